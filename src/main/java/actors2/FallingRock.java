/*
 * A tap-triggered rolling rock. beginRemoval builds a shrunk image and a dynamic Box2D body with a
 * solid circle and a flat sensor. A touch moves the rock from READY to FALLING, and updateAI then
 * runs updateState every frame to spin and steer it. A matching contact reported to onReleased
 * switches it to DEAD, where it bursts into pieces. onFocus returns it to READY.
 */
package actors2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.maps.MapObject;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BlockCluster;

import config.GameConstants;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.ashley.core.Entity;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.math.Vector2;

import player.Player;

public class FallingRock extends BaseEnemy {

    public enum State {
        READY, FALLING, DEAD
    }
    /**
     * Set to READY by the constructor and onFocus, to FALLING by onTouchDown and to DEAD by
     * onReleased; updateState reads it each frame.
     */
    public State state;

    public FallingRock(LevelManager level, Vector2 spawnPt, MapObject data) {
        super(level, spawnPt, data);
        readProperties();
        onReset();
        setSpawnPosition(spawnPt);
        state = State.READY;
    }

    @Override
    public void beginRemoval(){
        super.beginRemoval();
        setupRock(getAnchor());
    }


    @Override
    public void onReleased() {
        super.onReleased();
        // Each contact entry is checked. 4096 is also the categoryBits that createRockBody gives
        // this rock's sensor fixture.
        for (ContactInfo info : BodyRegistry.getContactMap(1, true).values()) {
            Entity target = info.getTarget();

            short targetCategory = info.getCategory();
            short sensorCategory = info.getMask();

            ContactLimit limit = target.getComponent(ContactLimit.class);
            ContactTracker tracker = target.getComponent(ContactTracker.class);
            PhysicsActor pa = tracker.getActor();

            // a falling rock breaks when its sensor hits an unpinned blocker
            if (targetCategory == 4096 &&
                    sensorCategory == 256 && !pa.isPinned()) {
                    // A READY or already DEAD rock is left unchanged, so only a rock that has been
                    // dropped can break.
                    if (state == State.FALLING)
                        state = State.DEAD;
            }
        }
    }

    @Override
    public void updateAI(float dt) {
        updateState(dt);

    }



    @Override
    public void attack(int damage) {

    }

    @Override
    public void readProperties(){
        super.readProperties();
        setDirection(!getBoolProperty("FirstDirection"));
        setGravityEnabled(true);
        setAnimation(GameConstants.circleRockName);
        // Horizontal speed is three times the configured speed, so speedX 2 gives (6, 0);
        // updateState reapplies this x on every FALLING frame.
        setVelocity(new Vector2(getSpeedX() * 3, 0));
    }

    @Override
    public void onFocus() {
        super.onFocus();
        if (isSliding()) setBlocked2(true);

        setIgnoringGravity(false);
        state = State.READY;
        setFrozen(false);
    }

    @Override
    public void onBlur() {
        super.onBlur();
    }
    @Override
    public void onReset(){
        super.onReset();
    }

    @Override
    public void onTouchDown() {
        super.onTouchDown();
        if (state == State.READY) {
            // The rock starts frozen and ignoring gravity; updateState unfreezes it later, and
            // moving and attacking stay off.
            setIgnoringGravity(true);
            setFrozen(true);
            setCanMove(false);
            setCanAttack(false);
            state = State.FALLING;
        }
    }

    @Override
    public void onTouchUp() {
        super.onTouchUp();
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
    }

    @Override
    public void onTouchMoved() {
        super.onTouchMoved();
    }

    public final void updateState(float dt) {
        switch (state) {
            case READY:
                break;
            case FALLING:
                    // The rock spins 280 degrees per second against its direction: with dt 0.016
                    // and getDirection() 1, rotation drops by 4.48 each frame.
                    setRotation(getRotation() + (-getDirection())*(dt * 280f));
                    // Only x is overridden; the vertical velocity produced by physics is kept.
                    getBody().setLinearVelocity(getVelocity().x, getBody().getLinearVelocity().y);
                    // The rock unfreezes once its top edge (centre y plus half its height) is
                    // below the level's mid y.
                    if(getCenterBody().y + getHeight() / 2 < level.getMidPos().y) {
                        setFrozen(false);
                    }
                break;
            case DEAD:
                if(!isDying()) {
                    level.playSound("sf_rock_explose");
                    new BlockCluster(getCenterBody(), "circle_rock_piece", level, 1, 1.5f);
                    setDead(true);
                    setIdleState(true);
                    setBlocking(false);
                }
                break;
        }
        // This runs in every state and places the actor half a width and half a height from the
        // body position, keeping the image centred on the body.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() * 0.5f);
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    @Override
    public void onPlayerInteract(PhysicsActor pA, Runnable op) {
    }

    public final void setupRock(Vector2 spawnPt){
        initVisuals();

        // The hitbox shrinks to 70%: a 100x100 image gives a 70x70 hitbox, the actor takes that
        // size, and createRockBody then uses a radius of 35.
        getHitbox().setSize(getWidth() * 0.7f, getHeight() * 0.7f);

        setSize(getHitbox().getWidth(), getHitbox().getHeight());
        // 1 = center alignment
        setOrigin(1);

        createRockBody();

        setSpawnPosition(new Vector2(spawnPt.x, getBody().getPosition().y));
        setSavedVelocity(new Vector2(getVelocity()));
        setBaseScale(getScaleX());

        setMoving(true);
    }

    public void createRockBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY() + getHeight() / 2);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();

        // solid round body
        CircleShape shape = new CircleShape();
        shape.setRadius(getWidth() / 2);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 258;
        fixtureDef.shape = shape;
        // The same FixtureDef is reused for the sensor, so its filter and shape are overwritten
        // and isSensor is set only for the second fixture.
        setFixture(getBody().createFixture(fixtureDef));

        // flat sensor below the rock
        PolygonShape polygonShape = new PolygonShape();
        // A zero-height box 1.04 times the rock's width across, centred 0.2 of its height below
        // the body centre.
        polygonShape.setAsBox(getWidth() * 0.52f, 0, new Vector2(0, -getHeight() * 0.2f), 0);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.isSensor = true;
        fixtureDef.shape = polygonShape;

        setFixture(getBody().createFixture(fixtureDef));

        getBody().setUserData(getOwner());

        polygonShape.dispose();
        shape.dispose();

    }

    /** The texture name initGraphics loads. */
    public void setAnimation(String name) {
        setLabel(name);
    }

    /** The rock's image. */
    public Image getHitbox() {
        return getRightProjectile();
    }

    @Override
    public void setGravityEnabled(boolean enabled) {
        super.setGravityEnabled(enabled);
        // This keeps ignoringGravity the inverse of the flag, so enabling gravity clears it.
        setIgnoringGravity(!enabled);
    }
}
