/*
 * Builds static ground tiles of category 256 and decides how actors stand on them. The map-object
 * constructor either sets up the base body through initBody or, when "Special" is set, lays out a
 * strip of 0.8-square blocks with buildSegments, each registered with the level through register.
 * In the contact callbacks, a frozen block grabs the actor, while an unfrozen one attaches an
 * actor only if isStandingOn holds and releases it in onCollisionStay once it is past a side.
 * scheduleHide and updateMovement share pendingHide to hide the block and deactivate its body, and
 * onFocus reverses that and clears landed.
 */
package app.piece;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/*
 * GroundBlock — ground tile piece.
 *
 * Two spawn paths:
 *   GroundBlock(LevelManager, ActorConfig) — without the "Special" property the
 *       base body is set up (initBody); with it a strip of "Width" blocks of
 *       0.8 x 0.8 is built (buildSegments).
 *   GroundBlock(LevelManager, Vector2, float, float) — a single block of the given size.
 *
 * A frozen block grabs the actor on collision; otherwise the actor is attached
 * when standing on it and released when it leaves past a side.
 * scheduleHide() hides the block and deactivates its body; onFocus() restores it.
 */

public class GroundBlock extends BasePiece {
    /**
     * Holds the result of tryAdvance, so once it is true onAttach stops trying again until onFocus
     * clears it.
     */
    public boolean landed = false;      // one-shot landing activation
    public int mode = 0;
    public boolean pendingHide = false;  // deferred body deactivation
    public boolean ignoreDieGround = false;  // NotCheckDieGround

    public void setIgnoreDieGround(boolean ignore) {
        ignoreDieGround = ignore;
    }

    public void scheduleHide() {
        // The hide takes effect at once here, and pendingHide makes updateMovement apply it one
        // more time on its next call.
        pendingHide = true;
        setScale(0);
        getBody().setActive(false);
    }

    public GroundBlock(LevelManager w, MapObject p) {

        super(w, p);

        float x = shapeData.x / 100.0F;
        float y = shapeData.y / 100.0F;

        boolean isMoving = getBoolProperty("Special");
        int platformCount = getIntProperty("Width");

        if (!isMoving) {
            initBody();
        } else {
            buildSegments(w, new Vector2(x, y), p, platformCount);
        }
        addToGroup(this, "Ground");
    }

    @Override
    public void onAttach(PhysicsActor actor, ContactLimit limit) {
        super.onAttach(actor, limit);

        // Advancing needs all three: not yet landed, a contact limit whose maxContacts is 0, and
        // the actor standing on the block.
        if (!landed && limit.maxContacts == 0 && isStandingOn(actor)) {
            landed = getPhysicsContext().tryAdvance();
        }
    }

    @Override
    public void attach(PhysicsActor actor, ContactLimit limit) {
        super.attach(actor, limit);
        // A frozen block grabs the actor whether or not it stands on top; only the unfrozen path
        // checks isStandingOn.
        if (isFrozen()) {
            actor.onChildAdded(this);
            actor.setGrabbed(true);

            setGrabbed(false, null);

            return;
        }

        if (!isStandingOn(actor)) {
            return;
        }

        setGrabbed(false, null);
        actor.onChildAdded(this);
    }

    public final void initBody() {
        // onTimeout runs first so the Through and NotCheckDieGround properties are applied before
        // the body is created.
        onTimeout();
        createBody();
        setCategoryBits((short) 256);

        getBody().setUserData(getOwner());

        if (texture != null) {
            setPosition(
                getBody().getPosition().x - getWidth() / 2,
                getBody().getPosition().y - getHeight() / 2
            );
        }

        if (isFrozen()) {
            getFixture().setFriction(1f);
        }

        // The size is set after the first placement, so the position is recomputed below with the
        // final width and height.
        setSize(this.getPieceWidth(), this.getPieceHeight());

        setPosition(
            getBody().getPosition().x - getWidth() / 2,
            getBody().getPosition().y - getHeight() / 2
        );
        addToGroup(this, "Ground");
    }

    // Spawns (count-1) additional standalone GroundBlock instances beyond this one,
    // arranged in a horizontal strip.
    public final void buildSegments(LevelManager w, Vector2 origin, MapObject p, int count) {
        // Starts at 1 because this block is the first segment; with origin (2, 1) and count 3 the
        // centres are at x 2.4, 3.2 and 4.0, and a count of 1 or less builds only this block.
        int i = 1;

        this.setSize(0.8f, 0.8f);

        this.setPosition(
            origin.x + getWidth() / 2,
            origin.y + getHeight() / 2,
            1
        );

        this.createBody3();
        this.register();

        for (; i < count; i++) {
            float px = origin.x + getWidth() / 2 + i * (getWidth());
            float py = origin.y + getHeight() / 2;

            GroundBlock blk = new GroundBlock(w, new Vector2(px, py), 0.8f, 0.8f);
            blk.register();
        }
    }

    /**
     * Places a static body at the actor's centre with category 256 and mask 7870, the same filter
     * for every strip block.
     */
    public void createBody3() {
        FixtureDef fixtureDef;
        BodyDef bodyDef;
        PolygonShape shape;
        bodyDef = new BodyDef();
        {

            bodyDef.position.set(
                getX() + getWidth() / 2,
                getY() + getHeight() / 2
            );

            bodyDef.type = BodyDef.BodyType.StaticBody;
        }

        setBody(world3.createBody(bodyDef));

        fixtureDef = new FixtureDef();
        shape = new PolygonShape();

        shape.setAsBox(getWidth() / 2, getHeight() / 2);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 256;
        filter.maskBits = 7870;
        fixtureDef.shape = shape;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());

        shape.dispose();
    }

    public void setThrough(boolean b) {
        setPressable(b);

        // The contact state is configured only when the block becomes pressable; turning it off
        // leaves the earlier configuration as it was.
        if (isPressable()) {
            contactState.configure(isPressable(), 0);
        }
    }

    public void register() {
        // The block loads its look from the background tile, then that tile's own tile is cleared
        // before the block is added to the level's spawns.
        loadFromTile(findBackgroundTile());

        if (findBackgroundTile() != null) {
            findBackgroundTile().setTile(null);
        }

        world.addSpawn(this);
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        setThrough(getBoolProperty("Through"));
        setIgnoreDieGround(getBoolProperty("NotCheckDieGround"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

    }

    @Override
    public void updateMovement(float delta) {
        if (pendingHide) {
            setScale(0);
            getBody().setActive(false);
            pendingHide = false;
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        setGrabbed(false, null);
        setScale(1);
        getBody().setActive(true);
        pendingHide = false;
        landed = false;
    }

    @Override
    public void onCollisionStay(PhysicsActor actor, ContactLimit c) {
        super.onCollisionStay(actor, c);

        // An unfrozen block clears its attachment on every stay callback, but releases the actor
        // as a child only once it is beyond a side.
        if (!isFrozen()) {
            if (isBeyondSide(actor)) actor.onChildRemoved(this);

            setAttachedTo(null);
        } else {
            setGrabbed(true, actor);
        }
    }

    /**
     * Builds one static block centred on the position; unlike the map constructor it does not
     * register itself, which is why buildSegments calls register on each block.
     */
    public GroundBlock(LevelManager w, Vector2 position, float width, float height) {
        super(w);
        setSize(width, height);
        setPosition(position.x, position.y, 1);
        createBody3();
        addToGroup(this, "Ground");
    }
}
