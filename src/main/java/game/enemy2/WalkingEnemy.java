package game.enemy2;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import config.GameConstants;

import e5.s_2;

import game.BaseEnemy;

import app.level2.LevelManager;

import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;

import app.piece.BasePiece;
import app.piece.Brick;
import app.piece.BrickItem;

import player.Player;

import y4.f;

/**
 * Enemy that walks on the ground or, when "IsFly" is set, moves on a kinematic body with no
 * vertical velocity.
 */
public class WalkingEnemy extends BaseEnemy {
    public boolean flying = false;
    public boolean flyActive = false;
    public int stage2 = 1;
    public float moveDistance = 0f;
    public float deathDelay = 0.5f;
    public float initialOffset = 0f;


    /**
     * onIdle reads the level properties and sets the spine name before onReset runs.
     */
    public WalkingEnemy(LevelManager levelManager, s_2 position, f data) {
        super(levelManager, position, data);
        setOrigin(Align.center);
        onIdle();
        onReset();
        setPosition2(new s_2(position.a,position.b));
    }


    @Override
    public void updateAI(float delta) {
        // No velocity is applied while isCanMove() is true.
        if(isCanMove())
            return;
        if (!flyActive) {
            if (isFlipped()) setFlipped(false);

            if (isGrounded()) {
                // At or past max speed in the facing direction, velocity is recomputed from
                // getMaxSpeed. Otherwise x comes from the velocity vector and y is kept.
                if(isFacingRight() && getPhysics().getVelocity().a >= this.getMaxSpeed()|| !isFacingRight() && getPhysics().getVelocity().a <= -this.getMaxSpeed())
                {
                    getPhysics().setVelocity(getPhysics().getVelocity().k().a(getMaxSpeed()));
                }
                else
                {
                    getPhysics().setVelocityXY(getVelocityVector().a,getPhysics().getVelocity().b);
                }
            }

            // Leaving the ground with exactly zero vertical velocity switches to chasing.
            if (!isGrounded() && getPhysics().getVelocity().b == 0) {
                setChasing(true);
            }
        } else {
            if (!isFlipped())
                setFlipped(true);
            // While flying, vertical velocity is forced to 0 every frame, so height never changes.
            getPhysics().setVelocityXY(getVelocityVector().a,0);

        }
        // Centres the actor on the body horizontally. For example, body x 5 and width 2 give actor
        // x 4.
        setPosition(getPhysics().getPosition().a -getWidth() / 2, getPhysics().getPosition().b);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        // Visuals and body are rebuilt at the current position right after removal starts.
        respawn(getPosition());
    }

    @Override
    public void attack(int value) {
        if (isOnGround()) return;
        getHealth().add(-value);
        if (getHealth().getValue() <= 0) {
            setFlagSlot(true, 2);
            EffectManager.showFloatingText("+100", getPhysics().getCenter(), j4.b.e);
            EffectManager.addScore(100);
            setIdleState(true);
            setClimbing(true);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Bounces off a non-pinned actor with category 16 and mask 16, 256 or 4096 when this enemy
        // is below that actor's top edge.
        for (ContactInfo contact : BodyRegistry.getGroupContacts(1, false).values()) {
            x3.f holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit contactLimit = holder.c(ContactLimit.class);
            ContactTracker tracker = holder.c(ContactTracker.class);
            PhysicsActor contactActor = tracker.getActor();
            if (category == 16 && (mask == 16 || mask == 256 || mask == 4096) && !contactActor.isPinned() && getY() < contactActor.getY() + contactActor.getHeight()) {
                bounceOff(contactActor);
            }
        }
    }

    @Override
    public void onSceneLoaded(Player player) {
        getPhysics().setVelocityXY(0,getPhysics().getVelocity().b);
    }

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);
        getPhysics().setBodyType(BodyDef.BodyType.DynamicBody);
        setStunned(false);
    }

    @Override
    public void onPlayerInteract(PhysicsActor contactActor, Runnable action) {
        // A flying enemy loses flight on the first player hit, gives 200 points and is stunned. A
        // later hit takes the walking path below.
        if (flyActive) {
            EffectManager.playSound("sf_enemy_fly_die");
            EffectManager.showFloatingText("+200",getPhysics().getCenter(),j4.b.e);
            EffectManager.addScore(200);
            setChasing(false);
            getPhysics().setSpeedLimit(5f);
            getSpine().setAnim("hit", false);
            flyActive = false;
            setStunned(true);
            if (action != null)
                action.run();
            return;
        }
        setFlagSlot(true, 1);
        EffectManager.showFloatingText("+100", getPhysics().getCenter(), j4.b.e);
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
            x3.f holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit contactLimit = holder.c(ContactLimit.class);
            ContactTracker tracker = holder.c(ContactTracker.class);
            PhysicsActor contactActor = tracker.getActor();
            // The cast requires every category-32 actor with a contact limit of 4 to be a
            // BasePiece.
            if (category == 32 && contactLimit.maxContacts == 4) {
                chase((BasePiece)contactActor);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        this.setInteractive(true);
        this.setSkin(this.getIntProperty("Skin"));
        this.setSpineName(GameConstants.slimeName);
        this.flying = this.getBoolProperty("IsFly");

        this.moveDistance = this.getFloatProperty("DistMove");
        // Flight state is also restored from "IsFly" in onFocus and cleared in onPlayerInteract.
        this.flyActive = this.flying;
        this.setDirection(this.getBoolProperty("FirstDirection"));
        this.setVelocity(new s_2(this.getSpeedX(), this.getSpeedY()));
        this.setCornered(true);
        this.setMoveDistance(getFloatProperty("DistMove"));
        // Must follow setVelocity, which would otherwise overwrite the zeroed x speed.
        if (getBoolProperty("StopMove"))
            getVelocityVector().a = 0.0f;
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
        // A hit-stunned enemy skips the die animation and the delayed death.
        if (isHitStunned()) return;

        this.setInvulnerable(true);
        getSpine().mySpine.cur_animation = "";
        getSpine().setAnim("die", false);
        // Marks the enemy dead 0.5 seconds after the die animation starts.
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
        if (isGrounded())
            setChasing(false);
        // Falling raises the speed limit to 5 unless the enemy is flying, which keeps its limit of
        // 0.
        if (getPhysics().getSpeedLimit() != 5 && !flyActive) {
            getPhysics().setSpeedLimit(5f);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        if (getPhysics() != null)
            getPhysics().moveTo(getPosition(), 0);
        getSpine().mySpine.cur_animation = "";
        if (getSpine() != null)
            getSpine().setAnim("walk", true);
        // Flying replaces the walk animation, makes the body kinematic and sets the speed limit to
        // 0.
        if (flying) {
            getSpine().setAnim("fly", true);
            getPhysics().setBodyType(BodyDef.BodyType.KinematicBody);
            getPhysics().setSpeedLimit(0);
        }
        setVelocity(new s_2(this.getHitOffset()));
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

        // The first body chased becomes the hit box, and later calls keep it.
        if (body != null && getHitBox() == null) {
            setHitBox(body);
        }
        if (body != null && (body instanceof Brick || body instanceof BrickItem)) {
            body.setEffect(this);
        }
        // Chasing always runs at a speed limit of 1.
        if (getPhysics().getSpeedLimit() != 1) {
            getPhysics().setSpeedLimit(1f);
        }
        setChasing(true);
        getSpine().setAnim("walk", true);
    }


    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        getPhysics().setVelocityXY(0,0);
    }

    public final void respawn(s_2 origin) {
        initVisuals();
        createBody();
        // Scale is flipped before setInitialScale, so the saved scale already reflects the facing.
        if (isFacingRight())
            setScaleX(-1f);
        setPosition(getPhysics().getPosition().a -getWidth() / 2, getPhysics().getPosition().b);
        setSavedVelocity(new s_2(getVelocityVector()));
        setInitialScale(getScaleX());
        setMoving(true);
        if(getSpine() != null)
            getSpine().setAnim("walk", true);
        if (flying) {
            getSpine().setAnim("fly", true);
            getPhysics().setBodyType(BodyDef.BodyType.KinematicBody);
            getPhysics().setSpeedLimit(0);
        }
    }

    // Builds a dynamic body with a sensor box at the base, a solid circle and a sensor hit box.
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.m(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(PhysicsBodyBuilder.createBody(bodyDef));
        getPhysics().setSpeedLimit(1f);
        j5.d fixtureDef = new j5.d();
        PolygonShape base_shape = new PolygonShape();
        // Half-width 0.25 * worldScale / 100 and half-height 0 give a flat strip at the body
        // origin. For example, worldScale 100 gives half-width 0.25.
        base_shape.setAsBox(0.25f * GameConstants.worldScale / 100f, 0.0f, new s_2(0, 0), 0.0f);
        fixtureDef.f.a = 32;
        fixtureDef.f.b = 1280;
        fixtureDef.a = base_shape;
        fixtureDef.e = true;
        getPhysics().createFixture(fixtureDef).setFilterData(getFilterData());
        CircleShape circle_shape = new CircleShape();
        // For example, worldScaleDiv 100 gives 25 / 100 = 0.25. Raising the centre by the radius
        // puts the circle's bottom at the body origin.
        circle_shape.setRadius((float) (GameConstants.worldScaleDiv / 2 / 2) / 100f);
        circle_shape.setPosition(new s_2(0, (float) (GameConstants.worldScaleDiv / 2 / 2) / 100f));
        fixtureDef.f.a = 16;
        fixtureDef.f.b = 3474;
        fixtureDef.a = circle_shape;
        // fixtureDef is reused, so fields set for the previous fixture carry over unless
        // overwritten.
        fixtureDef.b = 0;
        fixtureDef.e = false;
        getPhysics().createFixture(fixtureDef).setFilterData(getFilterData());
        PolygonShape player_shape = new PolygonShape();
        // For height 1, the walking box spans 0.30 to 0.80 and the flying box spans 0.30 to 1.00.
        player_shape.setAsBox(getWidth()*0.3f,getHeight() * (flying ? 0.35f:0.25f),new s_2(0, (getHeight() * (flying ? 0.65f:0.55f))), 0.0f);
        fixtureDef.f.a = 64;
        fixtureDef.f.b = 168;
        fixtureDef.a = player_shape;
        fixtureDef.b = 0;
        fixtureDef.e = true;
        getPhysics().createFixture(fixtureDef).setFilterData(getFilterData());
        getPhysics().applyFilter(getFilterData());
        // Shapes are disposed only after every fixture using them has been created.
        player_shape.dispose();
        base_shape.dispose();
        circle_shape.dispose();
    }

}
