/*
 * Runs a spine-animated sensor piece that, once touched by a fixture with mask 256, asks for its
 * body to turn kinematic and enables the player's lock. beginRemoval builds the spine actor, sizes
 * the piece from it, creates the static sensor body and stores the body's position in
 * savedVelocity. switchToKinematic only records the wanted type in bodyType and bodyTypeChanged,
 * and updateMovement applies it on its next call. updateMovement also puts the body back as a
 * static sensor at savedVelocity when a pause is pending and the player's phase is 0, and keeps
 * the actor aligned to the body.
 */
package app.piece;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/*
 * Flag — spine-animated piece with a static sensor body.
 *
 * On the first contact with mask 256 (via onEnter()):
 *   → switchToKinematic(): the body type is switched to Kinematic on the next
 *     update and the player's lock is enabled.
 *
 * updateMovement() turns the body back to Static at its saved position once a
 * pending pause is set and the player's phase is 0, and keeps the actor centred
 * on the body.
 */
public class Flag extends BasePiece {
    public boolean bodyTypeChanged = false;
    public BodyDef.BodyType bodyType;
    public boolean kinematicSwitched = false;

    /**
     * savedVelocity holds a copy of the origin here; beginRemoval reads it as the actor position
     * before replacing it with the body position.
     */
    public Flag(LevelManager w, Vector2 origin) {
        super(w);
        savedVelocity = new Vector2(origin);
        onReset();
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        GSpine spine;
        spriteLocked = true;

        spine = new GSpine("Flag", 0, 0, 12, this, "Fly", world.getGame().getUiStage());
        this.spine = spine;
        {

            // Size and scale are both divided by 100, so a spine 200 units wide becomes 2 wide
            // with a 0.01 scale.
            spine.setSize(
                spine.getWidth() / 100,
                spine.getHeight() / 100
            );

            spine.setScale(0.01f);

            spine.setOrigin(1);

            setSize(spine.getWidth(), spine.getHeight());

            spine.setPosition(0, 0);
            setPosition(
                savedVelocity.x,
                savedVelocity.y
            );

        }

        // createBody2 reads getX, getWidth and getHeight, so it must run after the size and
        // position above are set.
        createBody2();

        spine.setPosition(getWidth() * 1.53f, getHeight() / 2, 1);

        // This body position is what updateMovement restores with setTransform when it turns the
        // body back to static.
        savedVelocity = new Vector2(getBody().getPosition().x, getBody().getPosition().y);

        world.getGame().addToLayer(1, this);

        world.setListener(this);
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, "Flag");
    }

    public void setDynamicBody() {
        bodyType = BodyDef.BodyType.DynamicBody;
        bodyTypeChanged = true;
    }
    public void switchToKinematic() {
        // The guard means repeated contacts enable the player's lock once; updateMovement clears
        // kinematicSwitched again on restore.
        if (!kinematicSwitched) {
            kinematicSwitched = true;

            bodyType = BodyDef.BodyType.KinematicBody;
            bodyTypeChanged = true;

            world.getPlayer().enableLock();
        }
    }

    public void createBody2() {
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        PolygonShape shape;
        bodyDef = new BodyDef();
        {

            // The body sits at the actor position minus half its size, and updateMovement applies
            // the same half-size offset in reverse.
            bodyDef.position.set(
                getX() - getWidth() / 2,
                getY() - getHeight() / 2
            );

            bodyDef.type = BodyDef.BodyType.StaticBody;
        }

        setBody(world3.createBody(bodyDef));

        fixtureDef = new FixtureDef();
        shape = new PolygonShape();

        shape.setAsBox(getWidth() / 2, getHeight() / 2);
        Filter filter = fixtureDef.filter;
        // Category 2048 with mask 256 lets this sensor overlap only fixtures whose category has
        // bit 256 set.
        filter.categoryBits = 2048;
        filter.maskBits = 256;
        // sensor fixture
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());

        shape.dispose();
    }

    @Override
    public void onEnter() {
        super.onEnter();

        for (ContactInfo contact : contactState.getContactMap(1, false).values()) {
            Entity holder = contact.getTarget();
            contact.getCategory();
            short mask = contact.getMask();
            ContactLimit limit = holder.getComponent(ContactLimit.class);
            ContactTracker tracker = holder.getComponent(ContactTracker.class);

            if (mask == 256) {
                switchToKinematic();
            }

        }

    }


    @Override
    public void updateMovement(float delta) {
        // All three conditions must hold together; the restore puts the body back to static at the
        // saved position and clears both kinematicSwitched and pendingPause.
        if (pendingPause && getBody().getType() == BodyDef.BodyType.KinematicBody && world.getPlayer().getPhase() == 0) {
            getBody().setType(BodyDef.BodyType.StaticBody);
            getBody().setTransform(savedVelocity, 0);
            getFixture().setSensor(true);
            kinematicSwitched = false;
            pendingPause = false;
        }
        // Runs after the restore block in the same call, so a change requested meanwhile wins; the
        // fixture stops being a sensor before the new type is applied.
        if (bodyTypeChanged) {
            getFixture().setSensor(false);
            getBody().setType(bodyType);
            bodyTypeChanged = false;
        }

        // With the body at (5, 3) and a size of 2 by 1, the actor is placed at (4, 2.5).
        setPosition(
            getBody().getPosition().x - getWidth() / 2,
            getBody().getPosition().y - getHeight() / 2
        );
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // Requesting the pause sets up the condition that updateMovement needs to return the body
        // to static.
        requestPause(true);
    }
}
