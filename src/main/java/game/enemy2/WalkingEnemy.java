/*
 * Drives a map-placed enemy that either walks or flies, backed by a Box2D body and a spine
 * animation. Construction reads the map object's properties through onIdle, respawn and createBody
 * build the body, and updateAI steers that body each frame and copies its position back to the
 * actor. Player hits, attacks and contact callbacks award points, change gravity or start a chase.
 * The flying field holds the configured mode, while flyActive holds the live one: a player hit
 * clears it and onFocus restores it.
 */
package game.enemy2;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import app.game.BaseEnemy;

import app.level2.LevelManager;

import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;

import app.piece.BasePiece;
import app.piece.Brick;
import app.piece.BrickItem;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

public class WalkingEnemy extends BaseEnemy {
    /**
     * Configured mode, read from the IsFly property; createBody, onFocus and respawn use it to
     * choose the hit box size and a kinematic body without gravity.
     */
    public boolean flying = false;
    public boolean flyActive = false;
    public int stage2 = 1;
    public float moveDistance = 0f;
    public float deathDelay = 0.5f;
    public float initialOffset = 0f;


    public WalkingEnemy(LevelManager levelManager, Vector2 position, MapObject data) {
        super(levelManager, position, data);
        setOrigin(Align.center);
        // onIdle runs first because it sets the spine name that onReset then passes to the loader
        // to unload.
        onIdle();
        onReset();
        setPosition2(new Vector2(position.x,position.y));
    }


    @Override
    public void updateAI(float delta) {
        // All steering below is skipped while isCanMove() reports true, leaving velocity and actor
        // position untouched for this frame.
        if(isCanMove())
            return;
        if (!flyActive) {
            if (isFlipped()) setFlipped(false);

            if (isGrounded()) {
                // At or past the limit in the facing direction, the whole velocity vector is
                // shortened to that length rather than overwritten. Example: with limit 2, facing
                // right, a velocity of (3, -1) has length 3.16 and becomes about (1.90, -0.63).
                if(isFacingRight() && getBody().getLinearVelocity().x >= this.getMaxSpeed()|| !isFacingRight() && getBody().getLinearVelocity().x <= -this.getMaxSpeed())
                {
                    getBody().setLinearVelocity(getBody().getLinearVelocity().cpy().limit(getMaxSpeed()));
                }
                else
                {
                    // Below the limit, horizontal speed comes from the velocity vector, while the
                    // vertical speed produced by gravity is kept.
                    getBody().setLinearVelocity(getVelocityVector().x,getBody().getLinearVelocity().y);
                }
            }

            if (!isGrounded() && getBody().getLinearVelocity().y == 0) {
                setChasing(true);
            }
        } else {
            if (!isFlipped())
                setFlipped(true);
            // A flying enemy holds its height because vertical velocity is forced to zero every
            // frame.
            getBody().setLinearVelocity(getVelocityVector().x,0);

        }
        // The actor's x is its left edge, so half the width is subtracted from the body's centre
        // x. Body y is used directly because createBody lays its fixtures out upward from the body
        // origin.
        setPosition(getBody().getPosition().x -getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        respawn(getPosition());
    }

    @Override
    public void attack(int value) {
        if (isOnGround()) return;
        getHealth().add(-value);
        // Damage is subtracted first, so any attack that brings health to zero or below scores.
        // For example, health 1 hit for 3 reaches -2 and awards 100 points.
        if (getHealth().getValue() <= 0) {
            setFlagSlot(true, 2);
            level.spawnEffect("+100", getBody().getWorldCenter(), Color.WHITE);
            EffectManager.addScore(100);
            setIdleState(true);
            setClimbing(true);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        for (ContactInfo contact : BodyRegistry.getGroupContacts(1, false).values()) {
            Entity holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit contactLimit = holder.getComponent(ContactLimit.class);
            ContactTracker tracker = holder.getComponent(ContactTracker.class);
            PhysicsActor contactActor = tracker.getActor();
            // Bounces only off contacts with category 16, the category createBody gives this
            // enemy's circle, and one of the three listed masks. The contact must also not be
            // pinned, and its top must lie above this enemy's y.
            if (category == 16 && (mask == 16 || mask == 256 || mask == 4096) && !contactActor.isPinned() && getY() < contactActor.getY() + contactActor.getHeight()) {
                bounceOff(contactActor);
            }
        }
    }

    @Override
    public void onSceneLoaded(Player player) {
        getBody().setLinearVelocity(0,getBody().getLinearVelocity().y);
    }

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);
        getBody().setType(BodyDef.BodyType.DynamicBody);
        setStunned(false);
    }

    @Override
    public void onPlayerInteract(PhysicsActor contactActor, Runnable action) {
        // A flying enemy hit by the player is shot down rather than defeated: it scores 200, falls
        // with gravity scale 5 and is stunned. Clearing flyActive sends the next interaction down
        // the ground path below.
        if (flyActive) {
            EffectManager.playSound("sf_enemy_fly_die");
            level.spawnEffect("+200",getBody().getWorldCenter(),Color.WHITE);
            EffectManager.addScore(200);
            setChasing(false);
            getPhysics().setGravityScale(5f);
            getSpine().setAnim("hit", false);
            flyActive = false;
            setStunned(true);
            if (action != null)
                action.run();
            return;
        }
        // Ground path: sets flag slot 1, scores 100 and idles. On both paths the action, when
        // given, runs after scoring.
        setFlagSlot(true, 1);
        level.spawnEffect("+100", getBody().getWorldCenter(), Color.WHITE);
        EffectManager.addScore(100);
        setInvulnerable(false);
        setIdleState(true);
        if (action != null)
            action.run();
    }

    @Override
    public void onReleased() {
        super.onReleased();
        for (ContactInfo contact : BodyRegistry.getGroupContacts(1, true).values()) {
            Entity holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit contactLimit = holder.getComponent(ContactLimit.class);
            ContactTracker tracker = holder.getComponent(ContactTracker.class);
            PhysicsActor contactActor = tracker.getActor();
            // Category 32 is the category createBody gives the base sensor. The matched actor is
            // cast to BasePiece, so it must be one.
            if (category == 32 && contactLimit.maxContacts == 4) {
                chase((BasePiece)contactActor);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        this.setInteractive(true);
        // Every setting here comes from the map object's properties, so skin, flight, move
        // distance, direction and speed are set per enemy.
        this.setSkin(this.getIntProperty("Skin"));
        this.setSpineName(GameConstants.slimeName);
        this.flying = this.getBoolProperty("IsFly");

        this.moveDistance = this.getFloatProperty("DistMove");
        this.flyActive = this.flying;
        this.setDirection(this.getBoolProperty("FirstDirection"));
        this.setVelocity(new Vector2(this.getSpeedX(), this.getSpeedY()));
        this.setCornered(true);
        this.setMoveDistance(getFloatProperty("DistMove"));
        // StopMove zeroes the horizontal part of the velocity vector, which updateAI copies into
        // the body on the ground, so the enemy stands still.
        if (getBoolProperty("StopMove"))
            getVelocityVector().x = 0.0f;
        if (flyActive) {
            this.setMoveDistance(moveDistance);
            this.setCornered(true);
        }
        if (getBoolProperty("isTutoKill"))
            EffectManager.registerTutorialTarget(this);
    }


    @Override
    public void onDead1() {
        super.onDead1();
        // A hit-stunned enemy skips the death animation and the timed removal.
        if (isHitStunned()) return;

        this.setInvulnerable(true);
        getSpine().mySpine.cur_animation = "";
        getSpine().setAnim("die", false);
        // libGDX Timer delays are in seconds, so the enemy is marked not alive half a second after
        // the die animation starts, giving it time to play.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                setAlive(false);
            }
        },0.5f);
    }

    @Override
    public void onDead2() {
        super.onDead2();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        // Landing ends a chase. A walking enemy falls with gravity scale 5, which is set only when
        // the scale is not already 5.
        if (isGrounded())
            setChasing(false);
        if (getPhysics().getGravityScale() != 5 && !flyActive) {
            getPhysics().setGravityScale(5f);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        if (getPhysics() != null)
            getBody().setTransform(getPosition(), 0);
        getSpine().mySpine.cur_animation = "";
        if (getSpine() != null)
            getSpine().setAnim("walk", true);
        // Flying overrides the walk animation and switches to a kinematic body with no gravity, so
        // only the velocity set in updateAI moves it.
        if (flying) {
            getSpine().setAnim("fly", true);
            getBody().setType(BodyDef.BodyType.KinematicBody);
            getPhysics().setGravityScale(0);
        }
        setVelocity(new Vector2(this.getHitOffset()));
        setScaleX(getGravity());
        this.flyActive = this.flying;
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine,getSpineName());
    }

    @Override
    public void updateDead1() {
        super.updateDead1();
    }

    public void chase(BasePiece body) {

        // The hit box is taken from the first piece chased and kept on later chases.
        if (body != null && getHitBox() == null) {
            setHitBox(body);
        }
        if (body != null && (body instanceof Brick || body instanceof BrickItem)) {
            body.setEffect(this);
        }
        if (getPhysics().getGravityScale() != 1) {
            getPhysics().setGravityScale(1f);
        }
        setChasing(true);
        getSpine().setAnim("walk", true);
    }


    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        getBody().setLinearVelocity(0,0);
    }

    public final void respawn(Vector2 origin) {
        initVisuals();
        createBody();
        // Facing right mirrors the actor with a negative x scale. The initial scale is recorded
        // after this, so it includes the flip.
        if (isFacingRight())
            setScaleX(-1f);
        setPosition(getBody().getPosition().x -getWidth() / 2, getBody().getPosition().y);
        setSavedVelocity(new Vector2(getVelocityVector()));
        setInitialScale(getScaleX());
        setMoving(true);
        if(getSpine() != null)
            getSpine().setAnim("walk", true);
        if (flying) {
            getSpine().setAnim("fly", true);
            getBody().setType(BodyDef.BodyType.KinematicBody);
            getPhysics().setGravityScale(0);
        }
    }

    // Builds a dynamic body with a sensor box at the base, a solid circle and a sensor hit box.
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));
        getPhysics().setGravityScale(1f);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape base_shape = new PolygonShape();
        // A half-height of 0 makes the base sensor a flat line through the body origin, with
        // half-width 0.25 * worldScale / 100.
        base_shape.setAsBox(0.25f * GameConstants.worldScale / 100f, 0.0f, new Vector2(0, 0), 0.0f);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = base_shape;
        fixtureDef.isSensor = true;
        getPhysics().createFixture(fixtureDef).setUserData(getFilterData());
        CircleShape circle_shape = new CircleShape();
        // The radius is worldScaleDiv / 4 / 100, and the centre is raised by the same amount so
        // the circle's bottom rests on the origin. For example, worldScaleDiv 200 gives radius 0.5
        // centred at (0, 0.5).
        circle_shape.setRadius((float) (GameConstants.worldScaleDiv / 2 / 2) / 100f);
        circle_shape.setPosition(new Vector2(0, (float) (GameConstants.worldScaleDiv / 2 / 2) / 100f));
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3474;
        fixtureDef.shape = circle_shape;
        fixtureDef.friction = 0;
        fixtureDef.isSensor = false;
        getPhysics().createFixture(fixtureDef).setUserData(getFilterData());
        PolygonShape player_shape = new PolygonShape();
        // The hit box starts at 0.3 of the height in both modes. Walking, it is centred at 0.55
        // with half-height 0.25, reaching 0.8; flying, it is centred at 0.65 with half-height
        // 0.35, reaching 1.0.
        player_shape.setAsBox(getWidth()*0.3f,getHeight() * (flying ? 0.35f:0.25f),new Vector2(0, (getHeight() * (flying ? 0.65f:0.55f))), 0.0f);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 168;
        fixtureDef.shape = player_shape;
        fixtureDef.friction = 0;
        fixtureDef.isSensor = true;
        getPhysics().createFixture(fixtureDef).setUserData(getFilterData());
        getPhysics().setUserData(getFilterData());
        // Shapes are disposed only after every fixture has been created, since createFixture
        // copies each shape and disposing one earlier would free it while it is still needed.
        player_shape.dispose();
        base_shape.dispose();
        circle_shape.dispose();
    }

    // The walking speed limit: the run speed.
    @Override
    public float getMaxSpeed() {
        // Math.abs yields a positive limit for either direction, which updateAI compares against
        // +x velocity when facing right and -x when facing left.
        return Math.abs(getSpeedX());
    }
}
