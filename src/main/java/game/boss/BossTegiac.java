/*
 * Drives a boss enemy that walks toward its target and, each time its walk timer runs out,
 * switches between a throwing attack and a charging attack. updateMovement counts the walk timer
 * down and picks the attack from attackIndex. updateAttack plays "atk1" and fires a HammerBullet
 * partway through each throw. updateBoss runs the charge: it eases speed up over elapsed time,
 * lets checkEdgeAttack count wall hits in attackCount until three end the charge, then moves phase
 * from 1 through 3 while a stun timer runs. checkDeath plays the death rewards, and resetBoss
 * restores the start state.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import actors.HammerBullet;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.graphics.Color;
import hud.CoinSpawner;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Its fields are declared between the methods, but they are instance fields, so every method here
 * reads the same values.
 */
public class BossTegiac extends Enemy {

    /**
     * loadStats runs in the constructor body, after the field initializers, so maxSpeed and
     * speedAttackTime end up with the map's values and not the defaults 7 and 8.
     */
    public BossTegiac(LevelManager level, Vector2 pos, MapObject config) {
        super(level, pos, config);
        setHitEnabled(true);
        loadStats();
        unloadAssets();
    }

    @Override
    public void onAttackStep() {
        // Each active step adds to attackCount, the same counter that startAttack, checkEdgeAttack
        // and updateBoss test against 3.
        if (isAttackActive()) attackCount++;

        super.onAttackStep();
    }

    @Override
    public void postUpdate(float dt) {
        super.postUpdate(dt);
    }

    @Override
    public void updateFootstep(float dt) {
        super.updateFootstep(dt);
        playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, dt);
    }

    @Override
    public void initialize() {
        // createBody must come before setPosition, which reads the body position, and before
        // resetBoss, which calls attackFixture.setSensor and needs that fixture to exist.
        super.initialize();
        setupVisuals();
        createBody();
        setOrigin(1);
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
        setBodyPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setVelocity(new Vector2(getVelocity()));
        // The scale stored here is the one resetBoss puts back through setScaleX.
        setBaseScale(getScaleX());
        // For example, getY() of 2 and a height of 4 give y = 4.8. updateAttack overwrites both
        // coordinates before it fires.
        bulletSpawn = new Vector2(this.getX() - 0f, getY() + (getHeight() * 0.70f));
        setAwake(true);
        setGrounded(true);
        setLocked(true);
        resetBoss();
        getSpine().setAnim("idle", true);
        setInvincible(true);
    }


    /**
     * Counts wall hits and attack steps during a charge. At 3 or more the charge stops, and
     * updateMovement sets it back to 0 when the next charge starts.
     */
    public int attackCount = 0;
    public float currentSpeed = 0f;
    public float maxSpeed = 7f;
    public float speedAttackTime = 8.0f;
    /**
     * Always 1 or -1. Taken from the sign of the velocity, so a velocity of zero gives -1.
     */
    public int facing = 1;
    /**
     * The second fixture that createBody makes. checkDeath and resetBoss reach the same fixture
     * through getFixtureList().get(1).
     */
    public Fixture attackFixture;
    /**
     * Stays 1 while charging. The stun branch of updateBoss moves it to 2 and, in the same frame,
     * to 3. Damage taken while attacking counts only once it is 2 or higher.
     */
    public int phase = 1;
    public boolean wasWalking = false;
    /**
     * Goes 1, 2 and wraps back to 1: 1 sets up throws, 2 sets up a charge.
     */
    public int attackIndex = 1;

    /**
     * A single call can add 2 to attackCount, since onAttackStep also adds one when
     * isAttackActive() is true. The body is stopped even when the early return skips the step.
     */
    public final void startAttack() {
        getBody().setLinearVelocity(0, 0);
        attackCount++;
        if (isAttacking() && attackCount >= 3) return;
        onAttackStep();
    }

    /**
     * Example: right edge 10 gives a limit of 10.8. With getX() 7.5 and width 4, bossRight is
     * 11.1, so moving right starts an attack. The velocity sign check means only movement toward
     * the wall counts.
     */
    public final void checkEdgeAttack() {
        if (!isAttacking()) return;
        if (attackCount >= 3) return;
        float leftEdge = level.getLeftPos().x;
        float rightEdge = level.getRightPos().x + 0.8f;
        float bossRight = getX() + (getWidth() * 0.90f);
        float bossLeft = getX() + (getWidth() * 0.20f);
        if ((bossRight > rightEdge && getVelocity().x > 0) ||
                (bossLeft <= leftEdge && getVelocity().x < 0)) startAttack();
    }

    /**
     * One FixtureDef is reused for all four fixtures, so density and isSensor carry over from one
     * fixture to the next unless they are set again.
     */
    public void createBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));
        FixtureDef fd = new FixtureDef();
        // Shape
        PolygonShape shape = new PolygonShape();
        shape.setAsBox((getWidth() / 2) / 2, getHeight() * 0f);
        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1280;
        fd.shape = shape;
        setFixture(getBody().createFixture(fd));

        PolygonShape shape1 = new PolygonShape();
        // setAsBox takes half sizes, so this box is 0.6 of the width wide and spans y from 0 to
        // 0.7 of the height.
        shape1.setAsBox(getWidth() * 0.30f, getHeight() * 0.35f, new Vector2(0, getHeight() * 0.35f), 0);
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 2434;
        fd.density = 1.0f;
        fd.shape = shape1;
        attackFixture = getBody().createFixture(fd);

        PolygonShape shape2 = new PolygonShape();
        // A flat sensor line across the full width at a quarter of the height.
        shape2.setAsBox(getWidth() / 2, 0, new Vector2(0, (getHeight() / 2) / 2), 0);
        fd.filter.categoryBits = 4096;
        fd.filter.maskBits = 3328;
        fd.density = 0f;
        fd.shape = shape2;
        fd.isSensor = true;
        setFixture(getBody().createFixture(fd));

        PolygonShape shape3 = new PolygonShape();
        // Spans y from 0.38 to 0.90 of the height.
        shape3.setAsBox(getWidth() * 0.40f, getHeight() * 0.26f, new Vector2(0, getHeight() * 0.64f), 0);
        fd.filter.categoryBits = 64;
        fd.filter.maskBits = 2;
        fd.density = 1f;
        fd.shape = shape3;
        fd.isSensor = true;
        setFixture(getBody().createFixture(fd));

        getBody().setUserData(this.getOwner());
        // Box2D copies a shape into the fixture it creates, so the shapes can be disposed once all
        // the fixtures exist.
        shape.dispose();
        shape1.dispose();
        shape2.dispose();
        shape3.dispose();
    }

    public float smoothStart = 0f;
    public float elapsed = 0f;
    public Vector2 bulletSpawn = new Vector2(0f, 0f);

    /**
     * super.takeDamage runs before the guards below, so it runs even when this override then
     * ignores the hit.
     */
    @Override
    public void takeDamage(int amt) {
        super.takeDamage(amt);
        if (isDead()) return;
        if (isInvincible()) return;
        if (isAttacking()) {
            // While attacking, a hit counts only after updateBoss has moved phase to 2 or 3.
            if (phase < 2) return;
        }
        level.playSound("Hit_1");
        getBody().setLinearVelocity(0, 0);
        getHealth().change(-amt);
        updateHealth();
        setHurt(true);
        // On zero or less health the boss stops attacking, moving and being hittable. checkDeath
        // then handles the death sequence.
        if (getHealth().current() <= 0) {
            setCanAttack(false);
            setMoving(false);
            setHittable(false);
            setTrack(null);
            setFlagSlot(true, 1);
            setBusy(false);
        }
    }

    @Override
    public void updateAttack(float dt) {
        super.updateAttack(dt);
        if (isPaused()) return;
        // Horizontal velocity is zeroed every frame and vertical velocity is kept, so the boss
        // stands still but can still fall while throwing.
        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
        if (isStunned()) {
        } else if (getRemainingAttacks() > 0) {
            // Example: remaining attacks 3 and a delay of 0 start the first throw at once. Each
            // bullet then resets the delay to the cooldown, which spaces out the next throws.
            if (getAttackDelay() > 0f) setAttackDelay(getAttackDelay() - dt);
            else {
                getSpine().setAnim("atk1", false);
                setTrack(getSpine().mySpine.state.getCurrent(0));
                setRemainingAttacks(getRemainingAttacks() - 1);
                setBusy(true);
                level.playSound("sf_throw_1");
            }
        } else {
            setCanAttack(false);
            setIdle(true);
            setTrack(null);
        }
        if (isStunned() && getStunMeter() != null) {
            // The bullet leaves at 40 percent of the animation end. For an end of 1.0 that is a
            // track time of 0.4.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4f) {
                // With getX() 5 and width 4, a scaleX of 1 puts the spawn at 6.4; any other scale
                // puts it at 7.6.
                bulletSpawn.x = getScaleX() == 1.0f ? getX() + getWidth() * 0.35f : getX() + getWidth() * 0.65f;
                bulletSpawn.y = getCenterBody().y;
                fireBullet(bulletSpawn);
                getSpine().resetNameAnm();
                setAttackDelay(getAttackCooldown());
                setBusy(false);
                getSpine().setAnim("idle", true);
            }
        }
    }

    @Override
    public void handleInput(Player p) {
        super.handleInput(p);
    }

    @Override
    public void updateBoss(float dt) {
        super.updateBoss(dt);
        if (isStunned()) {
        } else {
            getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
            // With no stun meter the charge animation starts looping, and attackFixture becomes a
            // sensor so it no longer collides solidly.
            if (getStunMeter() == null) {
                getSpine().setAnim("atk3", true);
                setTrack(getSpine().mySpine.state.getCurrent(0));
                attackFixture.setSensor(true);
                level.playSound("sf_bullyell");
            }
            if (getStunMeter() != null) {
                // Movement begins only after 70 percent of the current track time has passed.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.70f) {
                    getSpine().setAnim("atk3", true);
                    setTrack(getSpine().mySpine.state.getCurrent(0));
                    // The blend fraction is elapsed / speedAttackTime, growing by dt each frame.
                    // For example, 4 / 8 gives 0.5.
                    currentSpeed = GDX.SmoothStep(smoothStart, maxSpeed, elapsed / speedAttackTime);
                    facing = getVelocity().x > 0 ? 1 : -1;
                    float moveVel = facing * currentSpeed;
                    getBody().setLinearVelocity(moveVel, getBody().getLinearVelocity().y);
                    // The value passed drops from 0.55 to 0.35 once at least one wall hit has been
                    // counted.
                    playFootstep(true, 1, 2, "sf_big_footstep_", attackCount < 1 ? 0.55f : 0.35f, dt);
                    elapsed += dt;
                    // Three counted hits stop the charge and return phase to 1, which ends the
                    // window where hits land.
                    if (attackCount >= 3) {
                        setBusy(true);
                        phase = 1;
                        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
                    }
                }
            }
        }
        // Phase 1 becomes 2 and then 3 within a single frame. Both level-number branches make the
        // same calls and differ only in order.
        if (getStunMeter() != null) {
            if (isStunned()) {
                getBody().setLinearVelocity(0, -2f);
                if (phase == 1) phase = 2;
                if (phase == 2) {
                    if (this.level.getLevelNumber() > 25) {
                        getSpine().setAnim("stun", true);
                        setTrack(getSpine().mySpine.state.getCurrent(0));
                        setBusy(true);
                        phase = 3;
                        setMode(3);
                        turnTowardTarget(getTarget().getCenterBody());
                        if (shouldNotify()) this.level.attachGroup(this, true, false, this.getSpineName());
                    } else {
                        setMode(3);
                        getSpine().setAnim("stun", true);
                        setTrack(getSpine().mySpine.state.getCurrent(0));
                        setBusy(true);
                        phase = 3;
                        turnTowardTarget(getTarget().getCenterBody());
                        if (shouldNotify()) this.level.attachGroup(this, true, false, this.getSpineName());
                    }
                }
                // Each frame takes dt off the stun timer while the loop sound plays. At zero,
                // attackFixture becomes solid again and the boss returns to idle.
                if (phase == 3) {
                    getBody().setLinearVelocity(getBody().getLinearVelocity().x, -2f);
                    if (getStunTimer() > 0f) {
                        playLoopSound(true, "sf_stuned", 2.0f, dt);
                        setStunTimer(getStunTimer() - dt);
                    } else {
                        level.stopSound("sf_stuned");
                        setState(3);
                        attackFixture.setSensor(false);
                        setTrack(null);
                        setBusy(false);
                        setMoving(false);
                        setIdle(true);
                        if (shouldNotify()) this.level.attachGroup(this, false, false, this.getSpineName());
                    }
                }
            }
        }
    }

    /**
     * Only collisions while attacking with phase 2 or higher count. Each one runs the collateral
     * callback and takes a fixed 50 health, so 200 health lasts four such collisions.
     */
    @Override
    public void onCollide(PhysicsActor other, Runnable collateral) {
        super.onCollide(other, collateral);
        if (isDead()) return;
        if (getTarget().isDead()) return;
        if (getTarget().isFrozen()) return;
        if (!isAttacking()) return;
        if (isAttacking() && phase < 2) return;
        this.getBody().setLinearVelocity(0, 0f);
        if (collateral != null) collateral.run();
        setHurt(true);
        getHealth().change(-50);
        updateHealth();
        if (shouldNotify()) this.level.attachGroup(this, false, true, this.getSpineName());
        if (getHealth().current() <= 0) {
            setCanAttack(false);
            setMoving(false);
            setHittable(false);
            setTrack(null);
            setFlagSlot(true, 1);
            setBusy(false);
        }
    }

    @Override
    public void fireBullet(Vector2 spawn) {
        super.fireBullet(spawn);
        // The direction is the negated scale cast to int. A scaleX of 1 fires with -1, and -1
        // fires with 1.
        new HammerBullet(this.level, getBulletProperty(), spawn, (int) -this.getScaleX(), this).fire();
    }

    /**
     * Each value is read by property name from the map object. The charge speed and ramp time
     * replace the field defaults.
     */
    @Override
    public void loadStats() {
        super.loadStats();
        setAnimated(true);
        setAssetName("boss_tegiac");
        setBulletName(getProperty("Bullet"));
        int health = getIntProperty("Health");
        getHealth().setMax(health);
        setOffset(new Vector2(getStartX(), 4f));
        setAttackCount1(getIntProperty("CountAtk_1"));
        setRemainingAttacks(getMaxAttacks());
        setAttackTime1(getFloatProperty("TimeAtk_1"));
        setAttackCount2(getIntProperty("CountAtk_2"));
        setIdleTime(getIdleTime());
        setAttackTime2(getFloatProperty("TimeAtk_2"));
        maxSpeed = (getFloatProperty("MaxSpeedAtk_2"));
        speedAttackTime = (getFloatProperty("TimeSpeedAtk_2"));
        setWaitTime(getFloatProperty("TimeWait"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void checkDeath() {
        super.checkDeath();
        // Keeps fixture 1, attackFixture, a sensor once death handling begins.
        if (getBody() != null && !getBody().getFixtureList().get(1).isSensor())
            getBody().getFixtureList().get(1).setSensor(true);
        // This block runs while isAlive() still holds. It gives a score effect of 1000, spawns
        // coins above the centre, and starts the non-looping "die" animation.
        if (!isStunned() && getStunMeter() == null) {
            if (!isAlive()) return;
            level.getGame().notify(0, this);
            if (shouldNotify()) this.level.attachGroup(this, false, false, this.getSpineName());
            getBody().setActive(false);
            level.spawnEffect("+1000", getBody().getWorldCenter(), Color.WHITE);
            level.setGameStage(1000);
            new CoinSpawner(this.level, 10, 10, new Vector2(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight()), 1);
            getSpine().setAnim("die", false);
            setTrack(getSpine().mySpine.state.getCurrent(0));
            setBusy(true);
        }
        if (getStunMeter() != null) {
            // Waits until the current track has reached its animation end before finishing or
            // restoring the body.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                if (!isStunned()) return;
                if (!isAlive()) return;
                if (level.tryFinishLevel() && getBody().isAwake()) {
                    setBodyType(true, false, BodyDef.BodyType.DynamicBody);
                } else {
                    getBody().setActive(true);
                    setIdleState(true);
                }
                setBusy(false);
            }
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        // Only a living boss is put to sleep; attachStage wakes it again.
        if (isAlive()) {
            setAwake(false);
        }
    }

    @Override
    public void clearState() {
        super.clearState();
    }

    @Override
    public void unloadAssets() {
        super.unloadAssets();
        // Unloads the spine asset by the name given by getSpineName.
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void trackPlayer() {
        super.trackPlayer();
        // Turns toward the level's base position and not toward the target.
        turnTowardTarget(this.level.getBasePos());
    }

    @Override
    public void updateMovement(float dt) {
        super.updateMovement(dt);
        if (isDead()) return;
        // Turns to face the target unless it is attacking or tracking is set; attachStage clears
        // tracking.
        if (isAlive() && !isAttacking() && !tracking)
            turnTowardTarget(getTarget().getCenterBody());
        if (isWalking() && !isInvincible() && !isPaused()) {
            if (getWalkTimer() > 0) {
                if (wasWalking) wasWalking = false;
                setWalkTimer(getWalkTimer() - dt);
                setAnimation(dt, "walk");
                playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, dt);
            } else {
                // The wrap happens before the switch, so after a charge sets the index to 3, the
                // next expiry runs case 1 again.
                if (this.attackIndex > 2) this.attackIndex = 1;
                switch (attackIndex) {
                    case 1:
                        attackFixture.setSensor(false);
                        setWalkTimer(getWalkDuration());
                        setAttackDelay(0);
                        setRemainingAttacks(getMaxAttacks());
                        setBusy(false);
                        setTrack(null);
                        setCanAttack(true);
                        setIdle(false);
                        break;
                    case 2:
                        setState(3);
                        attackFixture.setSensor(false);
                        setWalkTimer(getWalkDuration());
                        setStunTimer(getStunDuration());
                        setIdleTime(getIdleTime());
                        setTrack(null);
                        setBusy(false);
                        setIdle(false);
                        // Clears the charge counters so the speed ramp starts again from
                        // smoothStart and the three-hit limit is counted afresh.
                        attackCount = 0;
                        elapsed = 0f;
                        currentSpeed = 0f;
                        phase = 1;
                        setMoving(true);
                        break;
                }

                attackIndex++;
            }
        }
        // Runs every frame, so wall hits are checked even while walking. The actor's position is
        // then synced to the body, centred on its x.
        checkEdgeAttack();
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
    }


    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resetBoss() {
        // Sets fixture 1 back to solid, then restores health, animation, offset, scale and walk
        // timer to their start values.
        if (shouldNotify()) this.level.attachGroup(this, false, false, this.getSpineName());
        if (getBody() != null) {
            if (getBody().getFixtureList().get(1).isSensor())
                getBody().getFixtureList().get(1).setSensor(false);
        }
        setState(7);
        getHealth().reset();
        setRestored(true);
        getSpine().setAnim("idle", true);
        setOffset(new Vector2(getBaseOffset()));
        setScaleX(getBaseScale());
        setReady(true);
        setWalkTimer(getWalkDuration());
        attackFixture.setSensor(false);
        setIdle(true);
        level.getGame().notify(21, this);
    }

    @Override
    public void attachStage(BasePiece stage) {
        // Only the first non-null stage is kept. Gravity scale is forced back to 1, and tracking
        // is cleared so that facing the target resumes.
        if (stage != null) if (getAttachedStage() == null) setAttachedStage(stage);
        if (getBody().getGravityScale() != 1.0F) getBody().setGravityScale(1.0F);
        setAwake(true);
        tracking = false;
    }
}
