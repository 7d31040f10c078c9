/*
 * Runs a walking enemy with two forms, moving through SizeState from BIG to TRANFORM to SMALL. It
 * walks at its base horizontal speed while BIG, and a hit that doesn't kill switches it to
 * TRANFORM. onAttack1 then plays "B_hit" and toggles fixture sensors; once that track completes,
 * it switches to SMALL, which moves six times faster. attack and onPlayerInteract share the same
 * damage rules and both ignore hits during TRANFORM. onFocus restores BIG and its fixture state,
 * and onDead1 clears deathPending and dying after 0.99 s.
 */
package enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.maps.MapObject;
import config.GameConstants;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.game.BaseEnemy;
import com.badlogic.gdx.graphics.Color;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import player.Player;

public class ShapeShiftEnemy extends BaseEnemy {

    /**
     * In TRANFORM, hits are ignored and updateAI leaves the velocity unchanged.
     */
    public enum SizeState {
        BIG,
        TRANFORM,
        SMALL,
        DIE
    }

    public SizeState sizeState;
    /** Set while the die animation plays; the death task clears it. */
    public boolean deathPending = false;

    public ShapeShiftEnemy(LevelManager levelManager, Vector2 vector2, MapObject config) {
        super(levelManager, vector2, config);
        sizeState = SizeState.BIG;
        onIdle();
        onReset();
    }


    @Override
    public void updateAI(float f) {
        if (isDead()) {
            return;
        }
        // Speed multiplier: 1 while BIG and 6 otherwise, so a speed of 0.5 becomes 3 when SMALL.
        // The vertical velocity is kept from the physics step.
        float f2 = sizeState == SizeState.BIG ? 1.0f : 6.0f;
        if (sizeState != SizeState.TRANFORM) {
            getBody().setLinearVelocity(getSpeed().x * f2, getBody().getLinearVelocity().y);
        }
        // The actor is centred horizontally; its Y is the body centre with no height offset.
        setPosition(getBody().getWorldCenter().x - (getWidth() / 2), getBody().getWorldCenter().y);
    }


    @Override
    public void beginRemoval() {
        super.beginRemoval();
        setMaxSpeed(GameConstants.largeScale * 1.15f);
        createBody();
        // Replaces the maximum of 150 set in onIdle with 100.
        health2().setMax(100);
        // A positive horizontal speed mirrors the sprite and marks it as moving right.
        if (getSpeed().x > 0.0f) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setSpawnPoint(new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y));
        setRespawnPoint(new Vector2(getSpeed()));
        setAnimSpeed(getScaleX());
        setReady(true);
        setTurning(true);
        setOrigin(1);
        getSpine().setAnim("B_walk", true);
    }

    @Override
    public void attack(int i) {
        if (isDying() || sizeState == SizeState.TRANFORM) {
            return;
        }
        getBody().setLinearVelocity(0.0f, 0.0f);
        // Every hit deals 50, whatever the argument i is.
        health2().takeDamage(-50);
        setFlashing(true);
        // At 0 health or below, slot flag 1 is set and the enemy goes idle; otherwise it enters
        // TRANFORM with chasing on, which onAttack1 then handles.
        if (health2().current() <= 0) {
            setFlagSlot(true, 1);
            setIdleState(true);
            setAttacking(false);
        } else {
            sizeState = SizeState.TRANFORM;
            setChasing(true);
            setAttacking(false);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Bounces off category-16 contacts with mask 16, 256 or 4096 while this enemy's Y is below
        // that actor's top edge.
        for (ContactInfo contact : BodyRegistry.getBodies(1, false).values()) {
            Entity holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit limit = holder.getComponent(ContactLimit.class);
            PhysicsActor actor = holder.getComponent(ContactTracker.class).getActor();
            if (category == 16 && ((mask == 16) || (mask == 256) || (mask == 4096)) && getY() < actor.getY() + actor.getHeight()) {
                bounceOff(actor);
            }
        }
    }

    @Override
    public void onAttack1(float f) {
        super.onAttack1(f);
        if (!isStunned()) {
            // While not stunned, each call restarts "B_hit" without looping and records its track.
            // getFixture() becomes solid, and the fixture at index 2 (the second circle in
            // createBody's order) becomes a sensor.
            getSpine().setAnim("B_hit", false);
            setTrack(getSpine().mySpine.state.getCurrent(0));
            getFixture().setSensor(false);
            getBody().getFixtureList().get(2).setSensor(true);
            setAttacking(true);
        }
        // Once stunned and the recorded hit track is complete, the enemy runs "S_run" as SMALL
        // with chasing off, and getFixture() becomes a sensor again.
        if (getCurrentTrack() != null && isStunned() && getCurrentTrack().isComplete()) {
            getSpine().setAnim("S_run", true);
            getFixture().setSensor(true);
            sizeState = SizeState.SMALL;
            setChasing(false);
        }
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable runnable) {
        if (isDying() || sizeState == SizeState.TRANFORM) {
            return;
        }
        getBody().setLinearVelocity(0.0f, 0.0f);
        // The caller's runnable runs after the stop and before damage; null is skipped.
        if (runnable != null) {
            runnable.run();
        }
        setFlashing(true);
        health2().takeDamage(-50);
        if (health2().current() <= 0) {
            setFlagSlot(true, 1);
            setIdleState(true);
            setAttacking(false);
        } else {
            sizeState = SizeState.TRANFORM;
            setChasing(true);
            setAttacking(false);
        }
    }

    @Override
    public void onSceneLoaded(Player player) {
    }


    @Override
    public void onReleased() {
        super.onReleased();
        for (ContactInfo contact : BodyRegistry.getBodies(1, true).values()) {
            Entity holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit limit = holder.getComponent(ContactLimit.class);
            PhysicsActor actor = holder.getComponent(ContactTracker.class).getActor();
            // Category-32 contacts allowing 4 contacts are grabbed, and the actor must be a
            // BasePiece. Bouncing on category 16 has no velocity condition here.
            if (category == 32 && limit.maxContacts == 4) {
                grab((BasePiece) actor);
            }
            if (category == 16 && ((mask == 16) || (mask == 256) || (mask == 4096))) {
                bounceOff(actor);
            }
        }
    }


    @Override
    public void onIdle() {
        super.onIdle();
        setActive(true);
        setSkinName(getIntProperty("Skin"));
        // Reads the map properties "Skin", "IsMoveRight" and "DistMove"; the start velocity is
        // horizontal only.
        setSpineName(GameConstants.transformEnemyName);
        setMoveRight(getBoolProperty("IsMoveRight"));
        setStartVelocity(new Vector2(getSpeedX(), 0.0f));
        setMovable(true);
        setDistMove(getFloatProperty("DistMove"));
        setAnimTime(1.0f);
        setAttackCooldown(fallSpeed2());
        setAttackSpeed(0.5f);
        health2().setMax(150);
        health2().reset();
    }


    @Override
    public void onDead1() {
        super.onDead1();
        if (!isStunned()) {
            deathPending = true;
            // Only when not stunned: 4 coins, a "+500" label and game stage 500.
            level.takeCoinsEffect(4, new Vector2(getX() + (getWidth() / 2.0f), getY() + getHeight()));
            level.spawnEffect("+500", getBody().getWorldCenter(), Color.WHITE);
            level.setGameStage(500);
            getSpine().setAnim("S_die", false);
            setAttacking(true);
            // The libGDX Timer clears deathPending and dying 0.99 s later.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    deathPending = false;
                    setDying(false);
                }
            }, 0.99f);
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isJumping()) {
            setHolding(false);
        }
        // Falling always sets gravity to 5; grab restores it to 1.
        if (getBody().getGravityScale() != 5.0f) {
            getBody().setGravityScale(5.0f);
        }
    }


    @Override
    public void onFocus() {
        super.onFocus();
        updateHealthBar();
        setAttackCooldown(fallSpeed2());
        setTurning(true);
        setChasing(false);
        sizeState = SizeState.BIG;
        getSpine().setAnim("B_walk", true);
        getBody().getFixtureList().get(2).setSensor(false);
    }


    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, spineName());
    }

    public void grab(BasePiece piece) {
        // A piece is taken only when nothing is carried, so the first one is kept; gravity and
        // holding still change, even for null.
        if (piece != null && getCarried() == null) {
            setCarried(piece);
        }
        if (getBody().getGravityScale() != 1.0f) {
            getBody().setGravityScale(1.0f);
        }
        setHolding(true);
    }

    public void createBody() {
        // Creates four fixtures in an order that onAttack1 and onFocus rely on through
        // getFixtureList(): 0 is a flat category-32 sensor, 1 and 2 are solid category-16 circles,
        // and 3 is a category-64 sensor box near the top.
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // Zero half-height gives a flat sensor 0.4 of the width wide at the body origin.
        polygonShape.setAsBox(getWidth() * 0.2f, 0.0f);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius((getWidth() / 2.0f) / 2.0f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3474;
        fixtureDef.shape = circleShape;
        // The FixtureDef is reused, so isSensor must be reset to false here for the circles.
        fixtureDef.isSensor = false;
        // The first circle has radius width/4 and is centred width/4 above the origin; for
        // example, a width of 2 gives radius 0.5 at y 0.5.
        circleShape.setPosition(new Vector2(0.0f, (getWidth() / 2.0f) / 2.0f));
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        // The same CircleShape is resized to 0.2 of the width and moved to half the width up for
        // fixture 2; createFixture has already copied the first circle.
        circleShape.setRadius(getWidth() * 0.2f);
        circleShape.setPosition(new Vector2(0.0f, getWidth() * 0.5f));
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        PolygonShape polygonShape2 = new PolygonShape();
        // Half-extents of 0.3 width and 0.25 height, centred 0.68 of the height above the origin.
        polygonShape2.setAsBox(getWidth() * 0.3f, getHeight() * 0.25f, new Vector2(0.0f, getHeight() * 0.68f), 0.0f);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 168;
        fixtureDef.shape = polygonShape2;
        fixtureDef.isSensor = true;
        fixtureDef.density = 0.0f;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());
        // Each shape was copied into its fixtures, so all three can be disposed now.
        circleShape.dispose();
        polygonShape.dispose();
        polygonShape2.dispose();
    }
}
