/*
 * RatBoss is a boss enemy that, while roaming, walks until its wait timer runs out and then starts
 * one of three attacks in turn: a rock throw, a charge that ends in a stun, or a jump that lands
 * with a shockwave and then hands off to a LockDots action. updateBehavior picks the next attack
 * and sets the attacking, charging or jumping flag. updateAttack, updateCharge and updateJump each
 * step one of those modes forward and set roaming again when it ends. The fields hitCount,
 * stunState, jumpPhase and attackPhase carry each attack's progress from frame to frame.
 * createBody must run before resetState, because resetState reads bodyFixture and jumpAction.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import actors.BombEntity;
import actors.RockProjectile;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import app.level.LockDots;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import hud.CoinSpawner;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;
import app.piece.BasePiece;

public class RatBoss extends Enemy {
    /**
     * Created in initialize and released in onDestroyBody. It drives the last stage of the jump
     * attack; updateJump waits on isMoving and isWaiting.
     */
    public LockDots jumpAction;
    /**
     * The second fixture built in createBody. It becomes a sensor during a charge and turns solid
     * again when the stun ends or the next throw or charge starts.
     */
    public Fixture bodyFixture;
    public Vector2 jumpTarget = new Vector2(0f, 0f);
    public MapObject bullet2;
    /**
     * Counts blocked steps and edge hits during a charge. At 3 or more, updateCharge stops
     * horizontal motion and checkBoundaryTurn stops checking the edges.
     */
    public int hitCount = 0;
    /**
     * Seconds spent in the running part of the charge. Divided by speedTime, it sets how far
     * currentSpeed has moved toward maxSpeed.
     */
    public float chargeTime;
    public float currentSpeed = 0f;
    public float startSpeed;
    /**
     * loadStats replaces this and speedTime with the MaxSpeedAtk_2 and TimeSpeedAtk_2 stats.
     */
    public float maxSpeed = 7f;
    public float speedTime = 8f;
    public int facing = 1;
    // 1: charging, 2: charge stopped, 3: stunned
    public int stunState = 1;

    /**
     * Cleared when the roaming wait timer counts down; the shown code never sets it.
     */
    public boolean turning = false;
    // Cycles 1..3: throw, charge, jump
    public int attackPhase = 1;

    // Steps of the jump attack, 1..6
    public int jumpPhase = 1;

    public RatBoss(LevelManager level, Vector2 pos, MapObject data) {
        super(level, pos, data);
        setFlippable(true);
        // loadStats sets the spine name that unloadAssets passes to LoaderGDX.unLoad, so it must
        // come first.
        loadStats();
        unloadAssets();
        runAnimName = "run";
    }

    @Override
    public void onStep() {
        // Each blocked step counts toward the three hits that end a charge.
        if (isBlocked()) {
            hitCount += 1;
        }
        super.onStep();
    }

    @Override
    public void onUpdateBase(float delta) {
        super.onUpdateBase(delta);
    }

    @Override
    public void updateIdle(float delta) {
        super.updateIdle(delta);
        if (!isJumpingAttack()) {
            level.playSound("sf_mickey_show");
            setAnimationLocked(true);
        }
        playStepSound(true, 1, 2, "sf_big_footstep_", 0.55f, delta);
    }

    @Override
    public void fireBullet(Vector2 spawnPos, LockDots targetPos) {
        super.fireBullet(spawnPos, targetPos);
        new RockProjectile(
                level,
                bullet2,
                new Vector2(spawnPos.x, spawnPos.y),
                -1,
                targetPos,
                this
        );
    }

    @Override
    public void initialize() {
        super.initialize();
        setupDefaults();
        // The body is built before the actor is placed, because the actor's position, spawn data
        // and jumpTarget all come from the body. Subtracting half the width keeps the body's x on
        // the actor's horizontal centre.
        createBody();
        setOrigin(1);
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
        setSpawnPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setSpawnDirection(new Vector2(getVelocityVector()));
        setSpawnScaleX(getScaleX());
        jumpTarget = new Vector2(getX() - 0f, getY() + getHeight() * 0.7f);
        setStanding(true);
        setHasHitbox(true);
        setTrackedByCamera(true);
        // jumpAction and bodyFixture must both exist here, because resetState calls
        // jumpAction.setArmed and bodyFixture.setSensor.
        jumpAction = new LockDots(this, level);
        resetState();
        getSpineActor().setAnim("idle", true);
        getSpineActor().setPosition(getWidth() * 0.4f, -getHeight() * 0.025f);
        setReady(true);
    }

    @Override
    public void onDestroyBody(World world) {
        super.onDestroyBody(world);
        // The null check means a second call does nothing once the action has been removed.
        if (jumpAction != null) {
            jumpAction.setArmed(false);
            jumpAction.remove();
            jumpAction = null;
        }
    }

    /**
     * Halts the body and adds one hit. On the third hit of a charge it returns at once; otherwise
     * onStep runs, which can add another hit if the boss is blocked. Example: hitCount 2 becomes 3
     * and returns, so updateCharge then stops the run.
     */
    public final void performAttack() {
        getBody().setLinearVelocity(0f, 0f);
        hitCount += 1;
        if ((isCharging() && hitCount >= 3)) {
            return;
        }
        this.onStep();
    }

    public final void checkBoundaryTurn() {
        if (!isCharging() || hitCount >= 3) return;

        // True only when moving toward the edge: the right test uses 90% of the width past x, and
        // the left test uses 20% of the width against the left position plus 0.8.
        boolean nearRightBoundary =
                (getX() + getWidth() * 0.9f > level.getRightPos().x && getVelocityVector().x > 0);

        boolean nearLeftBoundary =
                (getX() + getWidth() * 0.2f <= level.getLeftPos().x + 0.8f && getVelocityVector().x < 0);
        if (nearRightBoundary || nearLeftBoundary) {
            performAttack();
        }
    }

    public void createBody() {
        // Builds four boxes on one reused FixtureDef. The filter, friction and sensor settings
        // carry over from one box to the next, so friction 1 applies to the last three and sensor
        // applies to the last two. setAsBox takes half extents.
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A thin foot strip half the actor's width wide, just below the origin.
        shape.setAsBox(getWidth() / 2f / 2f, getHeight() * 0.005f, new Vector2(0, -getHeight() * 0.01f), 0);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = shape;
        addFixture(getBody().createFixture(fixtureDef));
        PolygonShape shape1 = new PolygonShape();
        // Main body box, 0.6 of the width wide, spanning from the feet up to 0.7 of the height.
        shape1.setAsBox(getWidth() * 0.3f, getHeight() * 0.35f, new Vector2(0f, getHeight() * 0.35f), 0);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2434;
        fixtureDef.friction = 1f;
        fixtureDef.shape = shape1;
        bodyFixture = getBody().createFixture(fixtureDef);
        PolygonShape shape2 = new PolygonShape();
        // A zero-height sensor line across the full width at a quarter of the height.
        shape2.setAsBox(getWidth() / 2f, 0, new Vector2(0, getHeight() / 2f / 2f), 0);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.shape = shape2;
        fixtureDef.isSensor = true;
        addFixture(getBody().createFixture(fixtureDef));
        PolygonShape shape3 = new PolygonShape();
        // Upper sensor box, 0.8 of the width wide, spanning 0.38 to 0.9 of the height.
        shape3.setAsBox(getWidth() * 0.4f, getHeight() * 0.26f, new Vector2(0f, getHeight() * 0.64f), 0);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape3;
        fixtureDef.isSensor = true;
        addFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        // Box2D copies each shape into its fixture, so the shapes can be disposed once all four
        // fixtures exist.
        shape.dispose();
        shape1.dispose();
        shape2.dispose();
        shape3.dispose();
    }

    @Override
    public void takeDamage(int damage) {
        super.takeDamage(damage);
        // Dead or already hurt bosses take no more damage, and a charge ignores damage until
        // stunState reaches 2.
        if (isDead() || isHurt()) {
            return;
        }
        if (isCharging() && stunState < 2) {
            return;
        }
        if (isJumping() || isRoaming()) {
            // Integer division: 10 damage becomes 3 and 2 becomes 0 while jumping or roaming.
            damage = damage / 3;
        }
        level.playSound("Hit_1");
        getBody().setLinearVelocity(0f, 0f);
        getHealth().add(-damage);
        flashHurt();
        setHit(true);
        // Death clears every attack flag and the current track so that updateDeath can start the
        // die animation.
        if (getHealth().getValue() <= 0) {
            setAttacking(false);
            setCharging(false);
            setJumping(false);
            setCurrentTrack(null);
            startDeath(true, 1);
            setAnimationLocked(false);
        }
    }

    @Override
    public void updateAttack(float delta) {
        super.updateAttack(delta);
        if (isFrozen()) return;
        // Horizontal motion stops while attacking; vertical velocity is kept so gravity still
        // acts.
        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
        if (!isJumpingAttack()) {
            // Throws one rock each time the timer runs out until the count reaches zero; with
            // Attack1Count 3 there are three throws before roaming. This branch does not reset the
            // timer; that happens in the block below.
            if (getAttackCount() > 0) {
                if (getAttackTimer() > 0) {
                    setAttackTimer(getAttackTimer() - delta);
                } else {
                    getSpineActor().setAnim("attack1", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setAttackCount(getAttackCount() - 1);
                    setAnimationLocked(true);
                    level.playSound("sf_throw_1");
                }
            } else {
                setAttacking(false);
                setRoaming(true);
                setCurrentTrack(null);
            }
        }
        // Fires once the current track passes 40% of its end. Example: with scaleX 1 and width 4,
        // the shockwave lands at x + 1.4; when mirrored it lands at x + 2.6.
        if (isJumpingAttack() && getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4f) {
            jumpTarget.x = getScaleX() == 1 ? this.getX() + getWidth() * 0.35f : this.getX() + getWidth() * 0.65f;
            jumpTarget.y = getCenterBody().y;
            spawnShockwave(jumpTarget);
            getSpineActor().resetNameAnm();

            setAttackTimer(getAttack1Time());
            setAnimationLocked(false);
            getSpineActor().setAnim("idle", true);
        }
    }

    @Override
    public void onCollide(player.Player other) {
        super.onCollide(other);
    }

    @Override
    public void updateCharge(float delta) {
        super.updateCharge(delta);
        if (!isJumpingAttack()) {
            getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
            // A null track marks the first charge frame. The attack3 loop starts and the body
            // fixture becomes a sensor so the boss passes through.
            if (getCurrentTrack() == null) {
                getSpineActor().setAnim("attack3", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                bodyFixture.setSensor(true);
                level.playSound("sf_mickey_yell");
            }
            // Running only starts after 70% of the attack3 track. The speed passed to SmoothStep
            // uses chargeTime / speedTime; for example, with speedTime 8 and chargeTime 2 the
            // fraction is 0.25. A velocity of zero or less gives facing -1.
            if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.7f) {
                getSpineActor().setAnim("attack3", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                currentSpeed = GDX.SmoothStep(startSpeed, maxSpeed, chargeTime / speedTime);
                facing = getVelocityVector().x > 0 ? 1 : -1;
                float vx = facing * currentSpeed;
                getBody().setLinearVelocity(vx, getBody().getLinearVelocity().y);
                // Footsteps drop from volume 0.55 to 0.35 after the first hit.
                playStepSound(true, 1, 2, "sf_big_footstep_", hitCount < 1 ? 0.55f : 0.35f, delta);
                chargeTime += delta;
                // After the third hit the run stops and stunState is set back to 1 so that the
                // stun sequence below can begin.
                if (hitCount >= 3) {
                    setAnimationLocked(true);
                    stunState = 1;
                    getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
                }
            }
        }
        // The three stunState checks follow one another, so a frame that finds stunState 1 reaches
        // 3 within the same call. The downward velocity of -2 keeps the boss pressed to the ground
        // while stunned.
        if (getCurrentTrack() != null && isJumpingAttack()) {
            getBody().setLinearVelocity(0f, -2f);
            if (stunState == 1) {
                stunState = 2;
            }
            if (stunState == 2) {
                // Both branches apply the same stun animation, state 3 and turn toward the player;
                // they differ only in the order of the calls.
                if (level.getLevelNumber() > 25) {
                    getSpineActor().setAnim("stun", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setAnimationLocked(true);
                    stunState = 3;
                    addState(3);
                    lookAt(getPlayer().getCenterBody());
                    if (isGrouped()) {
                        level.attachGroup(this, true, false, getSpineName());
                    }
                } else {
                    addState(3);
                    getSpineActor().setAnim("stun", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setAnimationLocked(true);
                    stunState = 3;
                    lookAt(getPlayer().getCenterBody());
                    if (isGrouped()) {
                        level.attachGroup(this, true, false, getSpineName());
                    }
                }
            }
            if (stunState == 3) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -2f);
                // The stun lasts getAttack2Time seconds, since updateBehavior loads stunTimer with
                // it when the charge starts. When it expires the sensor is removed and the boss
                // goes back to roaming.
                if (getStunTimer() > 0) {
                    playLoopSound(true, "sf_stuned", 2f, delta);
                    setStunTimer(getStunTimer() - delta);
                } else {
                    level.stopSound("sf_stuned");
                    removeState(3);
                    bodyFixture.setSensor(false);
                    setCurrentTrack(null);
                    setAnimationLocked(false);
                    setCharging(false);
                    setRoaming(true);
                    if (isGrouped()) {
                        level.attachGroup(this, false, false, getSpineName());
                    }
                }
            }
        }
    }

    @Override
    public void onAttacked(PhysicsActor attacker, Runnable onFinished) {
        super.onAttacked(attacker, onFinished);
        if (isDead() || getPlayer().isDead() || getPlayer().isImmune()) return;
        // Taken together, the condition applies damage only while charging with stunState at 2 or
        // more. Each such call removes a fixed 50 health and runs onFinished.
        if (isCharging() && (!isCharging() || stunState >= 2)) {
            getBody().setLinearVelocity(0f, 0f);
            if (onFinished != null) {
                onFinished.run();
            }
            setHit(true);
            getHealth().add(-50);
            flashHurt();
            if (isGrouped()) {
                level.attachGroup(this, false, true, getSpineName());
            }
            if (getHealth().getValue() <= 0) {
                setAttacking(false);
                setCharging(false);
                setJumping(false);
                setCurrentTrack(null);
                startDeath(true, 1);
                setAnimationLocked(false);
            }
        }
    }

    @Override
    public void updateJump(float delta) {
        super.updateJump(delta);
        // The phase checks follow one another, so one frame can move through more than one phase
        // when its condition is already met.
        if (jumpPhase == 1) {
            getSpineActor().setAnim("attack2_jump 1", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            jumpPhase = 2;
        }
        if (jumpPhase == 2) {
            // Takes off once the windup track's getTrackTime() reaches 0.8 of its getAnimationEnd().
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {
                getSpineActor().setAnim("attack2_jump 2", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                getBody().setLinearVelocity(0f, 5f);
                setStanding(false);
                level.playSound("sf_jump_big");
                jumpPhase = 3;
                GDX.Show("Jump :", getBody().getGravityScale());

            }
        }
        if (jumpPhase == 3) {
            // A falling velocity means the boss has passed the top of its arc. The landing track
            // starts at 0.8 seconds in.
            if (getBody().getLinearVelocity().y < 0) {
                getSpineActor().setAnim("attack2_down", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                getCurrentTrack().setTrackTime(0.8f);
                jumpPhase = 4;
            }
        }
        if (jumpPhase == 4) {
            // Landing waits for both ground contact and the end of the landing track. The
            // 0.5-second pause replaces the jumpTimer loaded from getJumpDelay.
            if (isGrounded() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                level.playSound("sf_land_big");
                level.getGame().shake();
                setJumpTimer(0.5f);
                jumpPhase = 5;
            }
        }
        if (jumpPhase == 5) {
            if (getJumpTimer() > 0f) {
                setJumpTimer(getJumpTimer() - delta);
            } else {
                // The LockDots action is mirrored when the boss faces left and starts with the
                // viewport's width and height.
                jumpAction.setFlipped(getScaleX() != 1);
                jumpAction.start(new Vector2(level.getGame().getViewportWidth(), level.getGame().getCamera().viewportHeight));
                jumpPhase = 6;
            }
        }
        if (jumpPhase == 6) {
            moveWithAnim(delta, "run");
            playStepSound(true, 1, 2, "sf_big_footstep_", 1f, delta);
            // The jump ends only when the action has finished moving and is no longer waiting.
            if (!jumpAction.isMoving() && !jumpAction.isWaiting()) {
                setJumping(false);
                setRoaming(true);
                setCurrentTrack(null);
            }

        }
    }

    @Override
    public void spawnShockwave(Vector2 pos) {
        super.spawnShockwave(pos);
        // The cast negates scaleX, so a boss with scaleX 1 launches the bomb with direction -1,
        // and with -1 it launches with direction 1.
        new BombEntity(level, getBulletConfig(), pos, (int) -getScaleX(), this).launch();
    }

    @Override
    public void loadStats() {
        super.loadStats();
        setIsBoss(true);
        setSpineName("boss_chuot");
        setBulletConfig(getChildConfig("Bullet_1"));
        bullet2 = getChildConfig("Bullet_2");
        int health = getIntStat("Health");
        getHealth().setMax(health);
        setSpeed(new Vector2(getSpeedX(), 4f));
        setAttack1Count(getIntStat("CountAtk_1"));
        // The first throw round uses the full Attack1Count, and the charge count starts from
        // Attack2Count.
        setAttackCount(getAttack1Count());
        setAttack1Time(getFloatStat("TimeAtk_1"));
        setAttack2Count(getIntStat("CountAtk_2"));
        setChargeCount(getAttack2Count());
        setAttack2Time(getFloatStat("TimeAtk_2"));
        this.maxSpeed = getFloatStat("MaxSpeedAtk_2");
        this.speedTime = getFloatStat("TimeSpeedAtk_2");
        setWaitTime(getFloatStat("TimeWait"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void updateDeath() {
        super.updateDeath();
        if (getBody() != null) {
            // Index 1 is the second fixture created, which is made a sensor once the boss dies.
            if (!getBody().getFixtureList().get(1).isSensor()) {
                getBody().getFixtureList().get(1).setSensor(true);
            }
        }
        // The die sequence starts only on the ground with no track. Setting the die track then
        // blocks it from starting again. It sends event 0, turns off the body, shows +1000, sets
        // the game stage and spawns coins.
        if (!isJumpingAttack() && getCurrentTrack() == null) {
            if (isGrounded()) {
                level.getGame().sendEvent(0, this);
                if (isGrouped()) {
                    level.attachGroup(this, false, false, getSpineName());
                }
                getBody().setActive(false);
                level.spawnEffect("+1000", getBody().getWorldCenter(), Color.WHITE);
                level.setGameStage(1000);
                new CoinSpawner(level, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
                getSpineActor().setAnim("die", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setAnimationLocked(true);
            }
        }
        if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isJumpingAttack() && isGrounded()) {
            // Runs once the die track reaches its end.
            if (level.tryFinishLevel() && getBody().isActive()) {
                rebuildBody(true, false, BodyDef.BodyType.DynamicBody);
            } else {
                getBody().setActive(true);
                setFinished(true);
            }
            setAnimationLocked(false);
        }

    }

    @Override
    public void onGround() {
        super.onGround();
        if (isGrounded()) setStanding(true);
    }

    @Override
    public void reset() {
        super.reset();

    }

    @Override
    public void unloadAssets() {
        super.unloadAssets();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void onRelease() {
        super.onRelease();

    }

    @Override
    public void targetPlayer() {
        super.targetPlayer();
        // After the base logic, the boss turns toward level.getBasePos().
        lookAt(level.getBasePos());
    }

    @Override
    public void updateBehavior(float delta) {
        super.updateBehavior(delta);

        if (isDead()) return;

        // Facing follows the player except during a charge or while faceLocked is set.
        if (isGrounded() && !isCharging() && !faceLocked) {
            lookAt(getPlayer().getCenterBody());
        }

        if (isRoaming() && !isHurt() && !isFrozen()) {
            // While the wait timer runs, the boss walks; when it reaches zero, one attack starts
            // and attackPhase moves on.
            if (getWaitTimer() > 0f) {
                if (turning) {
                    turning = false;
                }
                setWaitTimer(getWaitTimer() - delta);
                moveWithAnim(delta, "run");
                playStepSound(true, 1, 2, "sf_big_footstep_", 1f, delta);
            } else {
                    // Wraps the cycle: after the jump, attackPhase becomes 4 and is set back to 1
                    // here, so the next attack is a throw.
                    if (attackPhase > 3) attackPhase = 1;
                if (attackPhase == 1) {
                    bodyFixture.setSensor(false);
                    setWaitTimer(getWaitTime());
                    setAttackTimer(0);
                    setAttackCount(getAttack1Count());
                    setAnimationLocked(false);
                    setCurrentTrack(null);
                    setAttacking(true);
                    setRoaming(false);

                } else if (attackPhase == 2) {
                    removeState(3);
                    bodyFixture.setSensor(false);
                    setWaitTimer(getWaitTime());
                    setStunTimer(getAttack2Time());
                    setChargeCount(getAttack2Count());
                    setCurrentTrack(null);
                    setAnimationLocked(false);
                    setRoaming(false);
                    // Each charge starts from zero hits, zero time and zero speed, with stunState
                    // at 1.
                    hitCount = 0;
                    chargeTime = 0;
                    currentSpeed = 0;
                    stunState = 1;
                    setCharging(true);

                } else if (attackPhase == 3) {
                    setWaitTimer(getWaitTime());
                    setJumpTimer(getJumpDelay());
                    setCurrentTrack(null);
                    setAnimationLocked(false);
                    setRoaming(false);
                    jumpPhase = 1;
                    setJumping(true);

                }
                attackPhase++;
            }
        }
        // The actor is placed from the body on every frame, so drawing follows the physics
        // position.
        checkBoundaryTurn();
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
    }

    @Override
    public void onDispose() {
        super.onDispose();

    }

    @Override
    public void resetState() {
        if (isGrouped()) {
            level.attachGroup(this, false, false, getSpineName());
        }
        if (getBody() != null) {
            // Makes the second fixture solid again after it was made a sensor on death.
            if (getBody().getFixtureList().get(1).isSensor()) {
                getBody().getFixtureList().get(1).setSensor(false);
            }
        }
        removeState(7);
        getHealth().refill();
        setAlive(true);
        getSpineActor().setAnim("idle", true);
        setSpeed(new Vector2(getBaseSpeed()));
        setScaleX(getSpawnScaleX());
        setEnabledState(true);
        // A full wait period passes before the first attack after a reset.
        setWaitTimer(getWaitTime());
        bodyFixture.setSensor(false);
        setRoaming(true);
        level.getGame().sendEvent(21, this);
        jumpAction.setArmed(false);
    }

    @Override
    public void onEnter(BasePiece piece) {
        // The first piece entered is kept; later ones do not replace it.
        if (piece != null) {
            if (getPiece() == null) {
                setPiece(piece);
            }
        }
        // Gravity scale is set back to 1 on entry, and facing is unlocked.
        if (getBody().getGravityScale() != 1f) {
            getBody().setGravityScale(1f);
        }
        setStanding(true);
        faceLocked = false;
    }

}
