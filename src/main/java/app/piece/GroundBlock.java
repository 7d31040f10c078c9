package app.piece;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import config.ActorConfig;
import e5.s_2;

/*
 * GroundBlock — ground tile piece.
 *
 * Two spawn paths:
 *   GroundBlock(LevelManager, ActorConfig) — without the "Special" property the
 *       base body is set up (initBody); with it a strip of "Width" blocks of
 *       0.8 x 0.8 is built (buildSegments).
 *   GroundBlock(LevelManager, s_2, float, float) — a single block of the given size.
 *
 * A frozen block grabs the actor on collision; otherwise the actor is attached
 * when standing on it and released when it leaves past a side.
 * scheduleHide() hides the block and deactivates its body; onFocus() restores it.
 */

public class GroundBlock extends BasePiece {
    public boolean landed = false;      // one-shot landing activation
    public int mode = 0;
    public boolean pendingHide = false;  // deferred body deactivation

    public void scheduleHide() {
        // The hide is applied at once and again on the next updateMovement(), which then clears
        // the flag. onFocus() undoes it.
        pendingHide = true;
        setScale(0);
        getBody().s(false);
    }

    public GroundBlock(LevelManager w, ActorConfig p) {

        super(w, p);

        // Config coordinates are scaled down by 100.
        float x = shapeData.a / 100.0F;
        float y = shapeData.b / 100.0F;

        boolean isMoving = getBoolProperty("Special");
        int platformCount = getIntProperty("Width");

        // Only the non-Special path applies the remaining config through initBody(). The extra
        // strip blocks are plain 0.8 blocks.
        if (!isMoving) {
            initBody();
        } else {
            buildSegments(w, new s_2(x, y), config, platformCount);
        }
        addToGroup(this, "Ground");
    }

    @Override
    public void onAttach(PhysicsActor actor, ContactLimit limit) {
        super.onAttach(actor, limit);

        // Landing fires only on a first contact while the actor is on top. landed takes the result
        // of tryAdvance(), so a failed advance is retried on the next such contact. onFocus()
        // resets it.
        if (!landed && limit.contacts == 0 && isStandingOn(actor)) {
            landed = getPhysicsContext().tryAdvance();
        }
    }

    @Override
    public void attach(PhysicsActor actor, ContactLimit limit) {
        super.attach(actor, limit);
        // A frozen block takes the actor whether or not it stands on top.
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
        // onTimeout() applies Through and NotCheckDieGround before the body exists.
        onTimeout();
        createBody();
        // 256 is also the value Flag.onEnter() checks contact masks against.
        setCategoryBits((short) 256);

        getBody().A(getOwner());

        if (texture != null) {
            setPosition(
                getBody().l().a - getWidth() / 2,
                getBody().l().b - getHeight() / 2
            );
        }

        if (isFrozen()) {
            getFixture().f(1f);
        }

        // The position is set again after resizing, so the actor stays centred on the body at the
        // new size.
        setSize(this.getPieceWidth(), this.getPieceHeight());

        setPosition(
            getBody().l().a - getWidth() / 2,
            getBody().l().b - getHeight() / 2
        );
        addToGroup(this, "Ground");
    }

    // Spawns (count-1) additional standalone GroundBlock instances beyond this one,
    // arranged in a horizontal strip.
    public final void buildSegments(LevelManager w, s_2 origin, ActorConfig p, int count) {
        // For example, count 3 at origin (2, 1) centres this block at (2.4, 1.4) and adds blocks
        // centred at x 3.2 and 4.0. A count of 1 or less builds only this block.
        int i = 1;

        this.setSize(0.8f, 0.8f);

        this.setPosition(
            origin.a + getWidth() / 2,
            origin.b + getHeight() / 2,
            1
        );

        this.createBody3();
        this.register();

        for (; i < count; i++) {
            float px = origin.a + getWidth() / 2 + i * (getWidth());
            float py = origin.b + getHeight() / 2;

            GroundBlock blk = new GroundBlock(w, new s_2(px, py), 0.8f, 0.8f);
            blk.register();
        }
    }

    public void createBody3() {
        j5.d fixtureDef;
        BodyDef bodyDef;
        PolygonShape shape;
        bodyDef = new BodyDef();
        {

            bodyDef.position.m(
                getX() + getWidth() / 2,
                getY() + getHeight() / 2
            );

            // Unlike the Flag and Gate bodies, this fixture is solid, not a sensor.
            bodyDef.type = BodyDef.BodyType.StaticBody;
        }

        setBody(PatrolEnemy.createBody(bodyDef));

        fixtureDef = new j5.d();
        shape = new PolygonShape();

        shape.setAsBox(getWidth() / 2, getHeight() / 2);

        j5.c filter = fixtureDef.f;
        filter.a = 256;
        filter.b = 7870;
        fixtureDef.a = shape;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().A(getOwner());

        shape.dispose();
    }

    public void setThrough(boolean b) {
        setPressable(b);

        // BodyRegistry is configured only when pass-through is turned on. Turning it off leaves
        // that setting unchanged.
        if (isPressable()) {
            BodyRegistry.configure(isPressable(), 0);
        }
    }

    public void register() {
        loadFromTile(findBackgroundTile());

        if (findBackgroundTile() != null) {
            // The background tile loses its owner after its data is loaded.
            findBackgroundTile().setOwner(null);
        }

        world.addSpawn(this);
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        setThrough(getBoolProperty("Through"));
        setIgnoreDieGround(getBoolProperty("NotCheckDieGround"));
    }

    /**
     * Blocks draw nothing themselves.
     */
    @Override
    public void draw(k4.a batch, float parentAlpha) {

    }

    @Override
    public void updateMovement(float delta) {
        if (pendingHide) {
            setScale(0);
            getBody().s(false);
            pendingHide = false;
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        setGrabbed(false, null);
        setScale(1);
        getBody().s(true);
        landed = false;
    }

    @Override
    public void onCollisionStay(PhysicsActor actor, ContactLimit c) {
        super.onCollisionStay(actor, c);

        // When not frozen, the actor is let go once it is past a side, and the attachment is
        // cleared on every stay. When frozen, the actor stays grabbed.
        if (!isFrozen()) {
            if (isBeyondSide(actor)) actor.onChildRemoved(this);

            setAttachedTo(null);
        } else {
            setGrabbed(true, actor);
        }
    }

    public GroundBlock(LevelManager w, s_2 position, float width, float height) {
        super(w);
        setSize(width, height);
        setPosition(position.a, position.b, 1);
        createBody3();
        addToGroup(this, "Ground");
    }
}
