package app.piece;

import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import player.Player;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/*
 * Gate — piece with a kinematic sensor body.
 *
 * Built either from an ActorConfig (TypeGate, IndexData, isTuto, indexTuto) with a
 * size chosen from the gate type, or directly as a growing vine whose texture
 * region is extended every frame until it reaches `vineLength`.
 *
 * `attach()` freezes the player and activates the gate.  While the player is no
 * longer above the gate, the freeze is lifted in updateMovement().
 */
public class Gate extends BasePiece {
    public int gateType = 0;
    // Index handed to the level when an open request activates the gate.
    public int indexData = 0;
    public boolean passed = false;  // set true once the gate action completes
    public boolean special = false;  // gate type 2, or special flag > 0
    public boolean openRequested = false;  // open request set through setOpen()
    public float vineLength = 0;  // growth target, taken from the level's player height
    public boolean growing;       // true while the vine is still climbing
    public boolean playerOnGate = false;  // true while the player is frozen by this gate
    public boolean active5 = false;
    // Tutorial settings read from the config.
    public boolean tutorial = false;
    public int tutorialIndex = 0;
    public int initialType;

    // Reads TypeGate, IndexData, isTuto and indexTuto from the config,
    // sets a small collision AABB, and creates a sensor body for proximity detection.
    public Gate(LevelManager w, MapObject p) {
        super(w, p);

        float baseX, baseY, gateWidth, gateHeight;

        this.gateType = initialType = getIntProperty("TypeGate");

        this.special = gateType == 2;

        this.indexData = getIntProperty("IndexData");
        tutorial = getBoolProperty("isTuto");
        tutorialIndex = getIntProperty("indexTuto");

        // Config coordinates are scaled down by 100.
        baseX = shapeData.getX() / 100.0F;
        baseY = shapeData.getY() / 100.0F;

        // baseX is shifted so the box lines up with the config point. With shapeData.getX() = 500 and type 1,
        // baseX goes from 5.0 to 4.6, and the 0.8-wide gate spans 4.6 to 5.4, centred on the
        // point.
        if (initialType == 1) {
            gateWidth = 0.8f;
            gateHeight = 0.3f;

            baseX -= 0.4f;
        } else {
            if (gateType == 3) {
                baseX -= 0.3f;
                gateWidth = 0.3f;
                gateHeight = 1.6f;
            } else {
                baseX -= 0.3f;
                gateWidth = 0.3f;
                gateHeight = 1.2f;
                // Only this default case lowers baseY, by half the 1.2 height.
                baseY -= 0.6f;
            }
        }

        setSize(gateWidth, gateHeight);
        setPosition(baseX, baseY);
        // The bottom-left actor position plus half the size gives the centre that
        // createSensorBody() expects.
        createSensorBody(getX() + getWidth() / 2, getY() + getHeight() / 2);

        w.getGame().addToLayer(1, this);
    }

    // Freezes the player on contact and tries to activate the gate.
    @Override
    public void attach(PhysicsActor actor, ContactLimit limit) {
        super.attach(actor, limit);
        // The freeze is set before activate(), so it holds even when activate() returns early.
        // updateMovement() lifts it.
        getPhysicsContext().setFrozen2(true);
        playerOnGate = true;
        activate(getPhysicsContext());
    }

    // Without an open request the gate is handed to the level; with one,
    // the level index advances and the gate is marked as passed.
    public void activate(Player player) {
        if (passed)
            return;

        // Without an open request the gate is only handed to the level and is not marked passed.
        // Every later contact repeats this hand-off.
        if (!openRequested && !passed) {
            world.setPlayerFrame(gateType, initialType);
            world.setInputHandler(this);
            return;
        }

        // With an open request the index is sent once. passed then blocks further calls until
        // onFocus() clears it.
        world.setEngineValue(indexData);

        passed = true;
        openRequested = false;
    }

    // ( Gate X Range ) AND ( Player Y going down or stopped above Gate )
    public boolean isPlayerOver() {
        Vector2 playerVelocity = getPhysicsContext().getBody().getLinearVelocity();

        // Both edges count as overlapping. Any positive b in the velocity makes this false even
        // over the gate, which lifts the freeze.
        return getPhysicsContext().getRight() >= getX() && getPhysicsContext().getLeft() <= getX() + getWidth() && playerVelocity.y <= 0;
    }

    // Creates a KinematicBody pinned at (x, y), attaches a small sensor fixture
    // matching the gate AABB, and registers this Gate as the user data owner.
    public void createSensorBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        setBody(world3.createBody(bodyDef));
        getBody().setGravityScale(0);
        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2, getHeight() / 2);
        {
            Filter filter = fixtureDef.filter;
            filter.categoryBits = 2048;
            // 2 is the mask value onReleased() attaches actors for.
            filter.maskBits = 2;
        }
        // sensor fixture
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    public Vector2 getCenter() {
        return new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
    }

    // Requesting open also activates immediately so the level index advances
    // even without player contact.
    public void setOpen(boolean open) {
        openRequested = open;

        if (open) {
            // activate() never reads its argument, so null is accepted. setOpen(false) only clears
            // the request.
            activate(null);
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();
        ContactLimit limit;
        for (ContactInfo contact : contactState.getContactMap(1, true).values()) {
            Entity holder = contact.getTarget();
            contact.getCategory();
            short mask = contact.getMask();

            limit = holder.getComponent(ContactLimit.class);
            PhysicsActor actor = holder.getComponent(ContactTracker.class).getActor();

            // Attach actors whose contact mask is 2.
            if (mask == 2) {
                attach(actor, limit);
            }
        }
    }

    // The player's body coming into the sensor (the start map of level 1, config.ContactHandler's
    // begin) stands on the gate: it is attached as onReleased does, so DOWN finds the gate
    // handed to the level while the player is on it.
    @Override
    public void onEnter() {
        super.onEnter();
        for (ContactInfo contact : contactState.getContactMap(1, false).values()) {
            Entity holder = contact.getTarget();
            if (contact.getMask() == 2) {
                attach(holder.getComponent(ContactTracker.class).getActor(), holder.getComponent(ContactLimit.class));
            }
        }
    }

    // Two jobs: (1) release the player freeze when they walk off the gate;
    // (2) advance the vine growth towards vineLength at vineLength / 2 per second.
    @Override
    public void updateMovement(float delta) {
        // Lift the freeze applied by attach() once the player walks off the gate.
        if (playerOnGate && !isPlayerOver()) {
            getPhysicsContext().setFrozen2(false);
            playerOnGate = false;
        }

        if (growing) {
            if (getSprite().getHeight() < vineLength) {
                // Growth is vineLength / 2 per second, so a vine goes from zero to full length in
                // about two seconds. With vineLength 3 and delta 1/60, each frame adds 0.025. The
                // texture region height follows the sprite in hundredths.
                float newH = getSprite().getHeight() + ((vineLength / 2) * delta);
                texture.setRegionHeight((int) (100 * newH));
                getSprite().setHeight(newH);
            } else {
                // The last step can overshoot. This branch sets the exact length and stops growth.
                growing = false;
                getSprite().setHeight(vineLength);
                texture.setRegionHeight((int) (vineLength * 100));
            }
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();

        passed = false;

        // Only vines have vineLength above zero. Config gates never set it, so they survive a
        // focus.
        if (vineLength > 0) {
            destroy();
        }
    }

    @Override
    public void onCollisionStay(PhysicsActor actor, ContactLimit c) {
        super.onCollisionStay(actor, c);
    }

    // Vine constructor: initialises the repeating vine texture, starts it at zero
    // height, and marks it growing so updateMovement() will extend it.
    public Gate(LevelManager w, Vector2 position, int type, int initial, int special, int index) {
        super(w);

        gateType = type;
        initialType = initial;
        indexData = index;

        if (special > 0) {
            this.special = true;
        }

        // The vine grows to the level's player height.
        vineLength = w.getPlayerHeight();
        Texture tex = (texture = LoaderGDX.GetTexture("vines")).getTexture();

        Texture.TextureWrap wrap = Texture.TextureWrap.Repeat;
        // Repeat wrapping lets the region grow taller than the texture by tiling it.
        tex.setWrap(wrap, wrap);

        texture = new TextureRegion(tex);
        // The region starts at zero height, and updateMovement() extends it.
        texture.setRegion(0, 0, tex.getWidth(), 0);

        setTextureWithSize(texture, tex.getWidth(), 0);
        texture.setRegionHeight(0);
        setHeight(vineLength);
        // b is raised by half the full length.
        setPosition(
            position.x,
            position.y + vineLength / 2
        );

        // Unlike the config constructor, this passes the actor position as is rather than its
        // centre.
        createSensorBody(getX(), getY());
        syncPosition(0);
        growing = true;
        w.getGame().addToLayer(1, this);
        world.playSound("sf_vine");
    }

    /** Skipping the gate's transition requests the open at once (GameScreen.handleEvent). */
    public void skip() {
        setOpen(true);
    }
}
