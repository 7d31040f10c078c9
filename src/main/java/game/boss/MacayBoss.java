/*
 * Runs a boss enemy that alternates between two attacks, with the state machines advanced through
 * the per-frame hooks updateMovement, updateAi (attack 1) and updateAttack (attack 2). Walking
 * counts down a walk timer, and each expiry flips `cycle` to start either a burst of thrown
 * bullets or an underground run. The run ramps its speed until `onLand` raises `hitsTaken`, then
 * plays an exit animation and may stun. Each timing check compares the current Spine track's time
 * against its animation end, so the track reference is the shared clock. A second Box2D body
 * (`physicsBody`) is teleported every movement update to the main body's x and to `targetY`, so
 * `targetY` and the rock fixture's sensor flag together decide where that solid box sits and
 * whether it blocks.
 */
package game.boss;
import com.badlogic.gdx.graphics.Color;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actors.SkinnedBullet;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.graphics.g2d.Batch;
import hud.CoinSpawner;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import player.Player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

public class MacayBoss extends Enemy {
    /**
     * `attackOrigin` is the spawn point handed to every SkinnedBullet. The volley's timer tasks
     * read and advance this field when they run, not when they are scheduled.
     */
    public Vector2 attackOrigin = new Vector2(0, 0), attackTarget = new Vector2(0, 0);
    /**
     * Separate rock body, created in createRockBody, destroyed in removeFromWorld and repositioned
     * on every updateMovement call.
     */
    public Body physicsBody;
    /**
     * The rock box fixture. It is a sensor during the sink-in part of attack 2 and solid
     * otherwise.
     */
    public Fixture bodyFixture;
    public Vector2 spawnPoint;
    /**
     * Counts onLand calls. It is reset to 0 when attack 2 starts, and reaching 1 ends the run in
     * updateAttack.
     */
    public int hitsTaken = 0;
    /**
     * `startSpeed` is not assigned in this class, so the ramp starts from 0. The ramp fraction is
     * runTime / speedRampTime, so 2 s into a 4 s ramp gives 0.5.
     */
    public float startSpeed, runTime, runSpeed = 0;
    /**
     * Default only; initStats overwrites this and speedRampTime from config.
     */
    public float maxSpeed = 10;
    public float speedRampTime = 4f;
    public int runDir = 1;
    /**
     * Attack-2 sub-stage: 1 is running, 2 is playing atk3_out and 3 is stunned. takeDamage and
     * hitByPlayer ignore hits while attack 2 is still in phase 1.
     */
    public int phase = 1;
    /**
     * Attack-1 throw kind: 1 fires a single bullet at 70% of the animation, 2 fires the volley at
     * 35%, 3 waits for the animation to end, and 0 is idle between throws.
     */
    public int attackState = 1;
    /**
     * 1 starts attack 1 and 2 starts attack 2; updateMovement wraps it back to 1 once it passes 2.
     */
    public int cycle = 1;
    /**
     * Y the rock body is placed at. Outside attack 2 it is pinned 0.15 × height above the main
     * body.
     */
    public float targetY = 0;

    /**
     * initStats must run before unloadAssets, because it sets the spine name that unloadAssets
     * uses. The boss is placed at the front of the level's enemy list.
     */
    public MacayBoss(LevelManager aScreen, Vector2 aPos, MapObject aData) {
        super(aScreen, aPos, aData);
        setInvulnerable(true);
        initStats();
        unloadAssets();
        aScreen.getEnemyList().insert(0, this);
    }

    /**
     * Zeroes velocity and counts a landing. updateMovement also calls this when a rightward run
     * crosses the camera edge, which ends the attack-2 run.
     */
    @Override
    public void onLand() {
        super.onLand();
        getBody().setLinearVelocity(0, 0);
        hitsTaken++;
    }

    /**
     * Order matters here: the main body must exist before its position is read, and reset touches
     * bodyFixture and physicsBody, so it must come after createRockBody.
     */
    @Override
    public void init() {
        super.init();
        prepare();
        createBody();
        createRockBody();

        setOrigin(1); // center
        // Centres the actor horizontally on the body, with its bottom edge at the body origin
        // where the foot edge lies.
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
        setStartPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setStartVelocity(new Vector2(getVelocity()));
        setStartScaleX(getScaleX());
        setSpawned(true);
        setPhysicsEnabled(true);
        reset();
        getSpine().setAnim("idle", true);
        getSpine().setY(-0.1f);
        setAwake(true);
    }

    @Override
    public void removeFromWorld(World world) {
        // The rock body is not handled by the superclass, so it is destroyed here and nulled so a
        // second call does not destroy it twice.
        super.removeFromWorld(world);
        if (physicsBody != null) {
            world.destroyBody(physicsBody);
            physicsBody = null;
        }
    }

    /**
     * Builds the main dynamic body with three fixtures in creation order: index 0 is the foot
     * edge, index 1 the body sensor and index 2 the head sensor. updateDeath relies on index 1.
     */
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape edgeShape = new EdgeShape();
        // A 0.7-unit-wide edge centred on the body origin that acts as the feet.
        edgeShape.set(new Vector2(-0.35f, 0), new Vector2(0.35f, 0));
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = (edgeShape);
        addFixture(getBody().createFixture(fixtureDef));
        //body
        PolygonShape bodyShape = new PolygonShape();
        bodyShape.setAsBox(getWidth() / 2f, 0, new Vector2(0, getHeight() / 2 / 2), 0);
        // The same FixtureDef is reused and its values are read at each createFixture call. Each
        // fixture therefore sets its own filter first, and the isSensor flag set below carries
        // over to the head.
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.shape = bodyShape;
        fixtureDef.isSensor = true;
        addFixture(getBody().createFixture(fixtureDef));
        //head
        PolygonShape headShape = new PolygonShape();
        // Head box: 0.7 × width wide and 0.4 × height tall, centred at 0.7 × height.
        headShape.setAsBox(getWidth() * 0.35f, getHeight() * 0.2f, new Vector2(0, getHeight() * 0.7f), 0);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = headShape;
        fixtureDef.isSensor = true;
        addFixture(getBody().createFixture(fixtureDef));

        // Both bodies carry the same owner as user data, so a contact on either one resolves to
        // the same object.
        getBody().setUserData(getOwner());

        // Box2D copies shapes into fixtures, so the native shapes can be freed once all the
        // fixtures exist.
        edgeShape.dispose();
        bodyShape.dispose();
        headShape.dispose();
    }

    /**
     * The rock box is 0.5 × width wide and spans from -0.1 × height to 0.6 × height around its
     * origin; for a height of 2 that is y -0.2 to 1.2. Its creation position is overridden by
     * updateMovement.
     */
    public void createRockBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        physicsBody = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2 / 2, getHeight() * 0.35f, new Vector2(0, getHeight() * 0.25f), 0);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2434;
        fixtureDef.friction = 1;
        fixtureDef.shape = shape;
        bodyFixture = (physicsBody.createFixture(fixtureDef));
        physicsBody.setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void takeDamage(int damage) {
        super.takeDamage(damage);
        // Dead or invincible bosses take no health loss here.
        if (isDead() || isInvincible()) {
            return;
        }
        // During the attack-2 run, before the exit starts, hits are ignored entirely.
        if (isAttack2() && phase < 2) {
            return;
        }
        level.playSound("Hit_1");
        getBody().setLinearVelocity(0f, 0f);
        getHealth().add(-damage);
        updateHealthBar();
        setHurt(true);
        // On death, the attack flags and the track are cleared so that updateDeath starts its own
        // die sequence from a null track.
        if (getHealth().getCurrent() <= 0) {
            setAttack1(false);
            setAttack2(false);
            setWaiting(false);
            setTrack(null);
            setDead(true, 1);
            setBusy(false);
        }
    }

    @Override
    public void onActivate(BasePiece piece) {
        // Keeps only the first piece it is given; later pieces do not replace it.
        if (piece != null) {
            if (getPiece() == null) {
                setPiece(piece);
            }
        }
        if (getBody().getGravityScale() != 1.0f) {
            getBody().setGravityScale(1.0f);
        }
        setAwake(true);
        // The spawn point is recorded once, from the hero's centre x and the boss's y.
        if (spawnPoint == null) spawnPoint = new Vector2(getHero().getCenterBody().x, getY());
        // Unlocking lets updateMovement resume retargeting the hero.
        targetLocked = false;
    }

    /**
     * Attack-1 driver. Velocity is zeroed every call so the boss throws in place. While it is not
     * busy, it either waits out attack1Timer or starts the next throw; with CountAtk_1 = 3 there
     * are three throws, each followed by attack1Delay.
     */
    @Override
    public void updateAi(final float dt) {
        super.updateAi(dt);
        if (isPaused()) {
            return;
        }
        getBody().setLinearVelocity(0, 0);
        if (!isBusy()) {
            if (getAttack1Count() > 0) {
                if (getAttack1Timer() > 0) {
                    if (getTrack() != null) {
                        // While waiting, a throw animation that has finished is swapped for idle.
                        if (getTrack().getTrackTime() >= getTrack().getAnimationEnd()) {
                            getSpine().setAnim("idle", true);
                        }
                    }
                    setAttack1Timer(getAttack1Timer() - dt);
                } else {
                    // updateMovement sets attack1Timer to 0, so the first throw starts on the
                    // first call.
                    attackState = GDX.RandomInt(1, 2);
                    getSpine().setAnim("atk" + attackState, false);

                    // Keeps the current track-0 entry so the percentage checks below measure this
                    // throw animation.
                    setTrack(getSpine().mySpine.state.getCurrent(0));
                    setAttack1Count(getAttack1Count() - 1);
                    setBusy(true);
                    level.playSound("sf_throw_1");
                }
            } else {
                setAttack1(false);
                setWalking(true);
                setTrack(null);
            }
        }
        // The three states are checked one after another in a single call. A throw fired here
        // moves to state 3, which then only acts once the animation has ended.
        if (attackState == 1) {
            if (isBusy()) {
                if (getTrack() != null) {
                    // The single bullet leaves once getTrackTime() passes 70% of getAnimationEnd(). The volley below starts
                    // at 35%.
                    if (getTrack().getTrackTime() >= getTrack().getAnimationEnd() * .7f) {

                        // Any scaleX other than 1 counts as facing, which moves the spawn from 35%
                        // to 65% of the width.
                        boolean facing = getScaleX() != 1;
                        attackOrigin.y = getY() + getHeight() * 0.35f;
                        attackTarget.y = (getY() + getHeight() * 0.25f);

                        if (facing) {
                            attackOrigin.x = (getX() + getWidth() * 0.65f);
                            attackTarget.x = (getX() + getWidth() * 0.65f);
                        } else {
                            attackOrigin.x = (getX() + getWidth() * 0.35f);
                            attackTarget.x = (getX() + getWidth() * 0.35f);
                        }
                        // The direction is -scaleX, so a scaleX of 1 fires toward -1 and -1 fires
                        // toward +1.
                        new SkinnedBullet(level, getBulletConfig(), attackOrigin, (int) -getScaleX(), 0, 1, this).fire();
                        // Moving to state 3 makes the bullet fire once per animation, not on every
                        // frame past 70%.
                        attackState = 3;
                    }
                }
            }
        }
        if (attackState == 2) {
            if (isBusy()) {
                if (getTrack() != null) {
                    if (getTrack().getTrackTime() >= getTrack().getAnimationEnd() * .35f) {

                        boolean facing = getScaleX() == 1;
                        facing = !facing;
                        attackOrigin.y = getY() + getHeight() * 0.55f;
                        attackTarget.y = (getY() + getHeight() * 0.35f);
                        if (facing) {
                            attackOrigin.x = (getX() + getWidth() * 0.8f);
                            attackTarget.x = (getX() + getWidth() * 0.8f);
                        } else {
                            attackOrigin.x = (getX() + getWidth() * 0.35f);
                            attackTarget.x = (getX() + getWidth() * 0.2f);
                        }

                        // The volley starts from the actor's left x at 20% of its height; each
                        // task then overwrites x.
                        attackOrigin = new Vector2(getX(), getY() + getHeight() * 0.2f);

                        // five bullets, 0.2s apart, each one higher than the last
                        for (int i = 0; i < 5; i++) {
                            // Final copies are needed so the anonymous task can capture the loop
                            // values.
                            final int index = i;
                            final boolean right = facing;
                            // Each task reads getX, getWidth and getScaleX when it runs, so the
                            // volley follows the boss as it moves. For index 3 facing right, x =
                            // getX() + 0.72 × width and the angle is 75.
                            Timer.schedule(new Timer.Task() {

                                @Override
                                public void run() {
                                    float targetX;

                                    if (right) {
                                        targetX = getX() + getWidth() * (0.6f) + index * (getWidth() * (0.04f));
                                    } else {
                                        targetX = getX() + getWidth() * (0.4f) - index * (getWidth() * (0.04f));
                                    }

                                    attackOrigin.x = targetX;
                                    // Angles step by 25: 0, 25, 50, 75 and 100.
                                    float angle = index * 25;

                                    new SkinnedBullet(level, MacayBoss.this.getBulletConfig(), attackOrigin, (int) -getScaleX(), angle, 2, MacayBoss.this).fire();
                                    attackOrigin.y += getHeight() * (0.1f);
                                }
                            }, i * (0.2f));
                        }
                        // Set right after scheduling, so the five tasks are queued only once even
                        // though they fire over the next 0.8 s.
                        attackState = 3;
                    }
                }
            }
        }
        // After the full animation ends, the boss returns to idle, rearms the throw delay and uses
        // state 0 so that none of these branches run until the next throw picks a state.
        if (attackState == 3) {
            if (isBusy()) {
                if (getTrack() != null) {
                    if (getTrack().getTrackTime() >= getTrack().getAnimationEnd()) {
                        getSpine().resetNameAnm();
                        getSpine().setAnim("idle", true);
                        setAttack1Timer(getAttack1Delay());
                        setBusy(false);
                        attackState = 0;
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(Player player) {
        super.onEvent(player);

    }

    /**
     * Attack-2 driver. With no track it starts atk3_in, makes the rock box a sensor and lowers
     * targetY. After the intro it runs at the ramped speed until a landing is counted, then the
     * busy block below plays atk3_out and decides between stunning and ending.
     */
    @Override
    public void updateAttack(float dt) {
        super.updateAttack(dt);

        if (!isBusy()) {

            getBody().setLinearVelocity(0, 0);

            if (getTrack() == null) {
                getSpine().setAnim("atk3_in", false);

                setTrack(getSpine().mySpine.state.getCurrent(0));
                bodyFixture.setSensor(true);

                // The rock body is moved 0.35 × height below the body origin while the boss is
                // underground.
                targetY = getBody().getPosition().y + -getHeight() * (0.35f);
                level.playSound("sf_rockfall");
            }

            if (getTrack() != null) {
                if (getTrack().getTrackTime() >= getTrack().getAnimationEnd()) {

                    getSpine().setAnim("atk3_loop", true);

                    setTrack(getSpine().mySpine.state.getCurrent(0));
                    // The speed follows runTime as a fraction of speedRampTime, starting from
                    // startSpeed and heading toward maxSpeed.
                    runSpeed = GDX.SmoothStep(startSpeed, maxSpeed, runTime / speedRampTime);
                    // The direction comes only from the sign of the stored velocity; zero or
                    // negative means left.
                    runDir = getVelocity().x > 0 ? 1 : -1;
                    float velocityX = runDir * runSpeed;

                    getBody().setLinearVelocity(velocityX, 0);
                    playLoopSound(true, "sf_run_under", 1.0f, dt);
                    runTime += dt;

                    // Setting busy and phase 1 lets the block below start atk3_out in this same
                    // call.
                    if (hitsTaken >= 1) {
                        setBusy(true);
                        phase = 1;
                        getBody().setLinearVelocity(0, 0f);
                    }
                }
            }
        }

        if (getTrack() != null) {
            if (isBusy()) {
                // While busy, the boss is pushed downward every frame.
                getBody().setLinearVelocity(0, -10f);
                if (phase == 1) {
                    getSpine().setAnim("atk3_out", true);

                    setTrack(getSpine().mySpine.state.getCurrent(0));
                    // The rock box turns solid again, and targetY returns to the normal 0.15 ×
                    // height offset.
                    bodyFixture.setSensor(false);
                    phase = 2;
                    targetY = getBody().getPosition().y + getHeight() * (0.15f);

                }
                if (phase == 2) {
                    if (getTrack().getTrackTime() >= getTrack().getAnimationEnd()) {
                        // Above a level progress of 25, a random pick chooses between a stun and
                        // ending the attack at once. At 25 or below, the boss always stuns.
                        if (level.getProgress() > 25) {
                            int atkIndex = GDX.RandomInt(1, 2);
                            if (atkIndex == 2) { // stun

                                enableFixture(2);
                                getSpine().setAnim("stun", true);
                                setTrack(getSpine().mySpine.state.getCurrent(0));
                                setBusy(true);
                                // Phase 3 lasts attack2Timer seconds, which updateMovement set to
                                // attack2Delay when the attack began.
                                phase = 3;

                                level.playSound("sf_stuned");
                            } else {
                                disableFixture(2);
                                bodyFixture.setSensor(false);
                                setTrack(null);
                                setBusy(false);
                                setAttack2(false);
                                setWalking(true);
                            }

                        } else {
                            enableFixture(2);
                            getSpine().setAnim("stun", true);
                            setTrack(getSpine().mySpine.state.getCurrent(0));
                            setBusy(true);
                            phase = 3;

                            level.playSound("sf_stuned");
                        }
                    }
                }
                if (phase == 3) {
                    // Keeps the horizontal velocity and presses the body down harder while
                    // stunned.
                    getBody().setLinearVelocity(getBody().getLinearVelocity().x, -20f);
                    if (getAttack2Timer() > 0) {
                        setAttack2Timer(getAttack2Timer() - dt);
                    } else {
                        disableFixture(2);
                        bodyFixture.setSensor(false);
                        // Clearing the track makes the next attack 2 start fresh from atk3_in.
                        setTrack(null);
                        setBusy(false);
                        setAttack2(false);
                        setWalking(true);
                    }
                }
            }
        }
    }

    @Override
    public void hitByPlayer(PhysicsActor physicActor, Runnable onKnockBack) {
        super.hitByPlayer(physicActor, onKnockBack);

        // Player hits only count during attack 2 in phase 2 or later. They deal a fixed 50 damage,
        // so a health of 200 falls in four hits.
        if (isAttack2()) {
            if (!(isAttack2() && (phase < 2))) {
                getBody().setLinearVelocity(0, 0);
                if (onKnockBack != null) onKnockBack.run();
                setHurt(true);
                getHealth().add(-50);
                updateHealthBar();
                if (getHealth().getCurrent() <= 0) {
                    setAttack1(false);
                    setAttack2(false);
                    setWaiting(false);
                    setTrack(null);
                    setDead(true, 1);
                    setBusy(false);
                }
            }
        }
    }

    /**
     * While busy, this counts down the wait timer. When it expires, it clears busy and waiting and
     * sets the attack-1 flag.
     */
    @Override
    public void updateDying(float delta) {
        super.updateDying(delta);
        isBusy();
        if (isBusy()) {
            if (getWaitTimer() > 0) {
                setWaitTimer(getWaitTimer() - delta);
            } else {
                setBusy(false);
                setWaiting(false);
                setAttack1(true);
            }
        }
    }

    @Override
    public void setTargetPlayer() {
        super.setTargetPlayer();
        setTarget(level.getHero());
    }

    @Override
    public void initStats() {
        super.initStats();
        setBoss(true);
        setBoss(true);
        setSpineName("boss_macay");
        setBullet(getConfig("Bullet"));
        int health = getConfigInt("Health");
        getHealth().setMax(health);
        setVelocity(new Vector2(getSpeedX(), 4));

        setMaxAttack1Count(getConfigInt("CountAtk_1"));
        setAttack1Count(getMaxAttack1Count());
        setAttack1Delay(getConfigFloat("TimeAtk_1"));

        setMaxAttack2Count(getConfigInt("CountAtk_2"));
        setAttack2Count(getMaxAttack2Count());
        setAttack2Delay(getConfigFloat("TimeAtk_2"));
        maxSpeed = getConfigFloat("MaxSpeedAtk_2");
        speedRampTime = getConfigFloat("TimeSpeedAtk_2");
        setWaitDelay(getConfigFloat("TimeWait"));

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void updateDeath() {
        super.updateDeath();
        targetY = getBody().getPosition().y;
        if (getBody() != null) {
            // Index 1 is the body box from createBody; this keeps it a sensor during death.
            if (!getBody().getFixtureList().get(1).isSensor()) {
                getBody().getFixtureList().get(1).setSensor(true);
            }
        }
        if (!isBusy()) {
            if (getTrack() == null) {
                if (isActive()) {
                    physicsBody.setActive(false);
                    getBody().setActive(false);
                    level.spawnEffect("+" + 1000, getBody().getWorldCenter(), Color.WHITE);
                    level.addScore(1000);
                    new CoinSpawner(level, 10, 10, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()), 1);
                    getSpine().setAnim("die", false);
                    setTrack(getSpine().mySpine.state.getCurrent(0));
                    setBusy(true);
                }
            }
        }
        if (getTrack() != null) {
            if (getTrack().getTrackTime() >= getTrack().getAnimationEnd()) {
                if (isBusy()) {
                    if (isActive()) {
                        if (level.isPlaying() && getBody().isActive()) {
                            resetBody(true, false, BodyDef.BodyType.DynamicBody);
                        } else {
                            getBody().setActive(true);
                            setFinished(true);
                        }
                        setBusy(false);
                    }
                }
            }
        }
    }

    @Override
    public void onAir() {
        super.onAir();
        if (isActive()) {
            setAwake(false);
        }
    }

    @Override
    public void unloadAssets() {
        super.unloadAssets();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Keeps the boss aimed at the hero, runs the walk and attack alternation, and finally moves
     * the rock body and the actor to follow the main body.
     */
    @Override
    public void updateMovement(float deltaTime) {
        super.updateMovement(deltaTime);
        if (isDead()) {
            return;
        }

        // Retargeting pauses during attack 2 and while targetLocked is set.
        if (isActive() && !isAttack2() && !targetLocked) {
            setTarget(getHero().getCenterBody());
        }
        if (isWalking()) {
            if (!isInvincible()) {
                if (!isPaused()) {
                    if (getWalkTimer() > 0) {
                        setWalkTimer(getWalkTimer() - deltaTime);
                        move(deltaTime, "walk");
                    } else {
                        // alternate between the two attacks
                        if (cycle > 2) {
                            cycle = 1;
                        }

                        if (cycle == 1) {

                            bodyFixture.setSensor(false);
                            setWalkTimer(getWalkDelay());
                            setAttack1Count(getMaxAttack1Count());
                            setBusy(false);
                            setTrack(null);
                            setAttack1Timer(0);
                            setAttack1(true);

                            setWalking(false);

                        } else {

                            bodyFixture.setSensor(false);
                            setWalkTimer(getWalkDelay());
                            setAttack2Timer(getAttack2Delay());
                            setAttack2Count(getMaxAttack2Count());
                            setTrack(null);
                            setBusy(false);
                            setWalking(false);

                            // The run counters and phase are cleared so that updateAttack starts a
                            // fresh ramp.
                            hitsTaken = 0;
                            runTime = 0.0f;
                            runSpeed = 0.0f;
                            phase = 1;
                            setAttack2(true);
                        }
                        cycle++;
                    }
                }
            }
        }
        // A rightward run whose right edge passes the camera edge counts as a landing, which ends
        // the run.
        if (isAttack2()) {
            if (getX() + getWidth() > level.getCameraEdge().x) {
                if (getVelocity().x > 0) {
                    onLand();
                }
            }
        }
        // Outside attack 2, targetY is kept 0.15 × height above the body origin; the comparison
        // only skips a redundant write.
        if (!isAttack2()) {
            if (targetY != getBody().getPosition().y + getHeight() * (0.15f)) {
                targetY = getBody().getPosition().y + getHeight() * (0.15f);

            }
        }

        // The rock body is teleported rather than simulated: its x follows the main body and its y
        // is targetY, with the angle fixed at 0.
        physicsBody.setTransform(getBody().getPosition().x, targetY, 0);
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void reset() {
        disableFixture(2);
        getHealth().refill();
        setAlive(true);
        getSpine().setAnim("idle", true);

        setVelocity(new Vector2(getStartVelocity()));
        setScaleX(getStartScaleX());
        setEnabled(true);
        setWalkTimer(getWalkDelay());
        bodyFixture.setSensor(false);
        physicsBody.setActive(true);
        setWalking(true);
        level.getEnemyList().insert(0, this);

    }

}
