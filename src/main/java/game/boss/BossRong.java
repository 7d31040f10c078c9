/*
 * Drives a boss enemy that cycles through three rounds: a timed volley of fire bullets, a leaping
 * slam along path points, and a close-range melee swing. updateChase chooses the next round each
 * time the walk timer runs out. Each round is a small state machine with its own counter:
 * attackStage for shooting, phase for the leap, and chasing for melee. Each one advances frame by
 * frame against the progress of the current Spine track. Besides its dynamic main body, the boss
 * owns a separate sensor body, hitBody, which updateChase moves every frame and activateHitbox
 * switches on when a landing leads into the grab phase. Delayed Timer tasks fire the bullets and
 * write back into projectileSpacing and attackStage, so the frame update and the scheduled tasks
 * share those fields.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.piece.BasePiece;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.math.Vector2;
import player.Player;
import app.level2.LevelManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import hud.CoinSpawner;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.physics.PhysicsActor;
import actors.FireBullet;
import com.badlogic.gdx.maps.MapObject;

public class BossRong extends Enemy {
    /**
     * Landing point for the leap. onActivate creates it once with a fixed y of 2.4, and after that
     * each leap only rewrites its x to the target's centre.
     */
    public Vector2 jumpTarget;
    public Fixture torsoFixture;
    public Fixture headFixture;
    public Body hitBody;
    public int roundStep;
    /**
     * Set in onCreate to the sprite's left x and its top y (y plus height).
     */
    public Vector2 spawnPosition = new Vector2(0f, 0f);
    public String title = "";
    public int currentNode = 0;
    /**
     * Leap progress: 1 launch, 2 wait for half the take-off clip, 3 follow path points, 4 wait to
     * land, 5 landing clip, 7 grab window, 8 stun. updateChase resets it to 1 when a jump round
     * starts.
     */
    public int phase = 1;
    /**
     * Position that hitBody is moved to at the end of each updateChase. It keeps the previous
     * frame's value while the boss is idle and not attacking.
     */
    public Vector2 moveTarget = new Vector2();
    /**
     * Round selector for updateChase: 1 shoot, 2 jump, 3 melee. It is incremented after every
     * choice and wrapped back to 1 once it passes 2.
     */
    public int aiState = 1;
    /**
     * Spawn point for one volley. It is written just before the bullet tasks are scheduled and
     * read when each task runs.
     */
    public Vector2 bulletOrigin = new Vector2();
    /**
     * Melee follow-through flag. It is set when the atk2 clip finishes and cleared when the boss
     * returns to walking.
     */
    public boolean chasing = false;
    /**
     * Shooting combo stage: 2 waiting to fire, 3 waiting for the clip to end, 4 waiting for the
     * fifth bullet task, 5 ready to close the combo, 0 between volleys.
     */
    public int attackStage = 1;
    /**
     * Step between bullet offsets, either 25 or 10. The last task of a five-shot volley switches
     * it to 10, which makes the next volley four shots, and the clip-end step restores 25 when it
     * reads 10.
     */
    public float projectileSpacing = 25f;

    /**
     * initStats runs before unloadAssets, so the spine name it sets is the one passed to the
     * loader's unLoad call.
     */
    public BossRong(LevelManager world, Vector2 spawn, MapObject actorConfig) {
        super(world, spawn, actorConfig);
        setAutoRemove(true);
        initStats();
        unloadAssets();
    }

    @Override
    public void takeDamage(int damageAmount) {
        if (isDead() || isInvincible()) {
            return;
        }
        // In effect, hits are ignored while attacking in phase 1. Outside an attack, or during a
        // leap at phase 2 or later, damage goes through.
        if (isAttacking() && (!isAttacking() || phase < 2)) {
            return;
        }

        level.playSound("Hit_1");
        getBody().setLinearVelocity(0, 0);
        getHealth().adjust(-damageAmount);
        updateHealth();
        setHit(true);
        // At zero or below, every in-progress attack flag and the current track are cleared, so
        // the next frame starts non-busy. deactivateHitbox only switches the hitbox off if the
        // target is held.
        if (getHealth().getValue() <= 0) {
            deactivateHitbox();
            setWindingUp(false);
            setCharging(false);
            setStuck(false);
            setCurrentTrack(null);
            setFlagSlot(true, 1);
            setBusy(false);
            setOnFloor(true);
        }
    }

    /**
     * Enables the hitbox body and makes the boss grabbable, unless it already holds the target. It
     * is called from the leap's landing step when it moves into the grab phase.
     */
    public void activateHitbox() {
        if (isHoldingTarget()) {
            return;
        }
        hitBody.setActive(true);
        setGrabbable(true);
    }

    @Override
    public void alignBodyToSprite() {
        super.alignBodyToSprite();
        // A gravity scale other than 1 (resetAttack sets 5) is put back to 1, with a downward push
        // of 2 so the body keeps falling.
        if (getBody().getGravityScale() != 1) {
            getBody().setGravityScale(1);
            getBody().setLinearVelocity(0, -2);
        }
        // Centres the sprite horizontally on the body, with the sprite's bottom at the body's
        // origin, where the feet edge sits.
        setPosition(getBody().getPosition().x + (-getWidth() / 2),
                getBody().getPosition().y);
        // Reaching the camera's y or below counts as standing on the floor.
        if (getY() <= level.getCameraY()) {
            setOnFloor(true);
        }
    }

    @Override
    public void updateAnimation(float deltaTime) {
        super.updateAnimation(deltaTime);
        // Whenever idle, the clip and all attack flags are reset so any round can start fresh.
        if (isIdle()) {
            getSpine().setAnim("idle", true);
            setBusy(false);
            setCurrentTrack(null);
            setWindingUp(false);
            setReady(true);
        }
        // In a leap's stun phase, holding the target switches to the atk3_out clip. Once the
        // target is released, the leap ends at 40 percent of that clip instead of waiting for its
        // end.
        if (isAttacking() && phase == 8) {
            if (isHoldingTarget()) {
                getSpine().setAnim("atk3_out", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                deactivateHitbox();
            }
            if (!isHoldingTarget() && getAnimTimer() != null) {
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .4f) {
                    setCurrentTrack(null);
                    setBusy(false);
                    setCharging(false);
                    setReady(true);
                    getSpine().setAnim("idle", true);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
        // The main body must exist before the hitbox and before reset, because reset reads the
        // body's fixture list.
        createMainBody();
        createHitbox();
        setOrigin(1);
        // The sprite is placed after both bodies exist. Example: body at (10, 3) with width 2 and
        // height 4 puts the sprite at (9, 1).
        setPosition(getBody().getPosition().x + (-getWidth() / 2),
                getBody().getPosition().y + -getHeight() / 2);
        setStartPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setInitialVelocity(new Vector2(getVelocity()));

        setBaseScale(getScaleX());
        // Spawn point is the sprite's left edge at its top.
        spawnPosition = new Vector2(getX() - 0, getY() + getHeight());
        setFrozen(true);
        setLocked(true);

        // reset leaves the boss invincible, at full health and with its walk timer full.
        reset();
        getSpine().setAnim("idle", true);
    }

    @Override
    public void disposeBody(World world) {
        super.disposeBody(world);
        // hitBody is a second body created in this class, so it is destroyed here. Nulling it also
        // makes pending bullet tasks return without firing.
        if (hitBody != null) {
            world.destroyBody(hitBody);
            hitBody = null;
        }
    }

    /**
     * Builds the dynamic body from one FixtureDef reused for every fixture. Its filter is the same
     * object throughout, so each section overwrites the previous bits. Box2D copies the definition
     * and shape when createFixture runs, which lets one CircleShape serve for both torso and head.
     */
    public void createMainBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(box2dWorld.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        //Bottom
        EdgeShape bottomEdge = new EdgeShape();
        // A 0.7-wide edge at the body origin forms the feet; category 32, with mask bits 256 and
        // 1024.
        bottomEdge.set(new Vector2(-.35f, 0), new Vector2(.35f, 0));
        Filter feetFilter = fixtureDef.filter;
        feetFilter.categoryBits = 32;
        feetFilter.maskBits = 1280;
        fixtureDef.shape = bottomEdge;
        setFixture(getBody().createFixture(fixtureDef));
        //Torso
        CircleShape shape = new CircleShape();
        // The torso circle is sized from the sprite. With width 2 and height 4, it has radius 0.5
        // centred 1.4 above the feet.
        shape.setRadius(getWidth() * .25f);
        shape.setPosition(new Vector2(0f, getHeight() * .35f));
        Filter bodyFilter = fixtureDef.filter;
        bodyFilter.categoryBits = 16;
        bodyFilter.maskBits = 2434;
        fixtureDef.density = 1;
        fixtureDef.shape = shape;
        torsoFixture = getBody().createFixture(fixtureDef);
        setFixture(torsoFixture);
        //Head
        shape.setRadius(getWidth() * .18f);
        shape.setPosition(new Vector2(0f, getHeight() * .65f));
        headFixture = getBody().createFixture(fixtureDef);
        setFixture(headFixture);
        // Grab
        PolygonShape gragFixture = new PolygonShape();
        // The grab fixture is a zero-height box half the sprite width across, placed at a quarter
        // of the sprite height.
        gragFixture.setAsBox(getWidth() * .25f, 0, new Vector2(0f, getHeight() / 2 / 2), 0);
        Filter grabFilter = fixtureDef.filter;
        grabFilter.categoryBits = 4096;
        grabFilter.maskBits = 3328;
        // Sensor and zero density are set only now, so the three earlier fixtures stay solid.
        fixtureDef.isSensor = true;
        fixtureDef.density = 0f;
        fixtureDef.shape = gragFixture;
        setFixture(getBody().createFixture(fixtureDef));
        // User data is set on the body, not on each fixture.
        getBody().setUserData(getOwner());
        //dispose shapes
        bottomEdge.dispose();
        shape.dispose();
        gragFixture.dispose();
    }

    /**
     * Builds the separate hitbox body. No type is set, so BodyDef's default static type applies,
     * and updateChase places it with setTransform each frame. It starts inactive until
     * activateHitbox runs.
     */
    public void createHitbox() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        hitBody = box2dWorld.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        // Hitbox
        PolygonShape hitFixture = new PolygonShape();
        // The box covers the full sprite width and 70 percent of its height; mask 138 is bits 2, 8
        // and 128.
        hitFixture.setAsBox(getWidth() / 2, getHeight() * .35f);
        Filter hitboxFilter = fixtureDef.filter;
        hitboxFilter.categoryBits = 64;
        hitboxFilter.maskBits = 138;
        fixtureDef.shape = hitFixture;
        fixtureDef.isSensor = true;
        hitBody.createFixture(fixtureDef);
        hitBody.setUserData(getOwner());
        hitBody.setActive(false);
        //dispose shapes
        hitFixture.dispose();
    }

    @Override
    public void updateState(float deltaTime) {
        super.updateState(deltaTime);
        if (isPaused()) {
            return;
        }
        // The body is held still on every unpaused frame.
        getBody().setLinearVelocity(0, 0);
        if (!isBusy()) {
            if (getLives() > 0) {
                // Between volleys, the idle clip is restored once the previous track finishes, and
                // the pause counts down by the frame time.
                if (getFlashTime() > 0) {
                    if (getAnimTimer() != null) {
                        if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                            getSpine().setAnim("idle", true);
                        }
                    }
                    setFlashTime(getFlashTime() - deltaTime);
                } else {
                    // Attack 1
                    attackStage = 2;
                    getSpine().setAnim("atk1", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    // One life is spent per volley, so a shoot round fires getMaxLives volleys.
                    setLives(getLives() - 1);
                    setBusy(true);
                }
            } else {
                // With no volleys left, the round ends by clearing the wind-up flag.
                setWindingUp(false);
                setReady(true);
                setCurrentTrack(null);
            }
        }
        //Shoot
        if (attackStage == 2 && isBusy()) {
            if (getAnimTimer() != null) {
                // Bullets are scheduled once per volley, because the stage moves to 3 right after
                // scheduling.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .35f) {

                    int playerSide = 0;
                    // A scale of exactly 1 fires from 15 percent of the width; any other scale
                    // fires from 85 percent. Both fire at 55 percent of the height.
                    if (getScaleX() == 1) {
                        playerSide = 0;
                    } else {
                        playerSide = 1;
                    }
                    bulletOrigin.y = getY() + getHeight() * .55f;
                    if (playerSide == 1) {
                        bulletOrigin.x = getX() + getWidth() * .85f;
                    } else {
                        bulletOrigin.x = getX() + getWidth() * .15f;
                    }

                    // Tasks fire 0.2 seconds apart and read the spacing when they run. With
                    // spacing 25, all five are scheduled, with offsets -75, -50, -25, 0 and 25.
                    // With spacing 10, the loop breaks once b is 3, giving four bullets at -30,
                    // -20, -10 and 0.
                    for (var b = 0; b < 5; b++) {
                        int index = b;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                // Firing is skipped if the boss has died or its hitbox was
                                // disposed before the task ran.
                                if (getHealth().getValue() <= 0 || hitBody == null) {
                                    return;
                                }
                                float offset = -(getProjectileSpacing(BossRong.this) * 3)
                                        + (index * getProjectileSpacing(BossRong.this));
                                new FireBullet(getStage(BossRong.this), getBulletProperty(), bulletOrigin,
                                        (int) -getScaleX(), offset, 2, BossRong.this).aimAtTarget();
                                // Only the fifth task reaches this point, so only five-shot
                                // volleys flip the spacing and set stage 5 from inside a task.
                                if (index >= 5 - 1) {
                                    if (getProjectileSpacing(BossRong.this) == 25f) {
                                        setProjectileSpacing(BossRong.this, 10);
                                    } else if (getProjectileSpacing(BossRong.this) == 10) {
                                        setProjectileSpacing(BossRong.this, 25f);
                                    }
                                    //Back to switch animation attack
                                    setAttackStage(BossRong.this, 5);
                                }
                            }
                        }, (float) b * .2f);
                        if (projectileSpacing == 10 && b == 3) {
                            break;
                        }
                    }
                    attackStage = 3;
                }
            }
        }
        // Animation clear
        if (attackStage == 3 && isBusy()) {
            if (getAnimTimer() != null) {
                // When atk1 ends, the next stage depends on the spacing. If it still reads 25, the
                // combo waits in stage 4 for the fifth task to set stage 5. If it reads 10, it is
                // put back to 25 and the combo moves to stage 5 at once.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    getSpine().setAnim("idle", true);
                    attackStage = 4;
                    if (projectileSpacing == 10) {
                        projectileSpacing = 25;
                        attackStage = 5;
                    }
                }
            }
        }
        // Clear combo
        if (attackStage == 5 && isBusy() && getAnimTimer() != null) {
            // Closing the combo starts the between-volley pause from getComboCooldown and frees
            // the boss for the next volley.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                getSpine().resetNameAnm();
                setFlashTime(getComboCooldown());
                setBusy(false);
                attackStage = 0;
            }
        }
    }

    @Override
    public void updateBossAttack(float deltaTime) {
        super.updateBossAttack(deltaTime);
        if (!isBusy()) {
            if (phase == 1) {
                getSpine().setAnim("atk3_in", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                // Only x follows the target; y keeps the value set in onActivate.
                jumpTarget.x = getTarget().getCenterBody().x;
                launchToward(jumpTarget, getCenterBody(), 65f);
                // The take-off clip plays at 1.5 times speed.
                getCurrentTrack().setTimeScale(1.5f);
                phase = 2;
                level.playSound("sf_jump_big");
            }
            if (phase == 2) {
                if (getAnimTimer() != null) {
                    // Halfway through the take-off clip, gravity returns to 1 and path following
                    // begins.
                    if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .5f) {
                        getBody().setGravityScale(1);
                        leaping = true;
                        setOnFloor(false);
                        phase = 3;
                    }
                }
            }
            if (phase == 3) {
                // Moves the body centre toward each path point at 5 units per second using
                // setTransform, and a point counts as reached within 0.5 units. After the last
                // point, or once leaping is cleared, the boss is marked busy to wait for landing.
                if (pathIndex < getPathPoints().length && leaping) {
                    Vector2 currentPosition = getCenterBody();
                    Vector2 newPOsition = GDX.MoveTowards(
                            currentPosition, getPathPoints()[pathIndex], 5f * deltaTime);
                    // The body origin is at the feet, so half the sprite height is subtracted from
                    // the centre position.
                    getBody().setTransform(newPOsition.x, newPOsition.y - getHeight() / 2, 0);
                    Vector2 posDelta = getCenterBody().sub(getPathPoints()[pathIndex]);
                    float dist = GDX.magnitude(posDelta.x, posDelta.y);
                    if (dist < .5f) {
                        pathIndex++;
                    }
                } else {
                    phase = 4;
                    setBusy(true);
                }
            }
        }
        if (getAnimTimer() != null) {
            if (isBusy()) {
                if (phase == 4) {
                    // Zero vertical velocity is taken as the landing.
                    if (getBody().getLinearVelocity().y == 0) {
                        level.getGame().isCleared();
                        Vector2 dist = computeDistance(getCenterBody(), getTarget().getCenterBody());
                        // The slam reaches the target only within 1.6 units horizontally; vertical
                        // distance is not checked.
                        if (dist.x <= 1.6f && !getTarget().isDefeated()) {
                            getTarget().onAlert(this);
                        }
                        getSpine().setAnim("atk3_out", false);
                        setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                        phase = 5;
                        level.playSound("sf_land_big");
                    }
                }
                if (phase == 5) {
                    // After atk3_out finishes on the ground, the grab window (phase 7) opens only
                    // if the target is not occupied. Above level 25, it also needs
                    // GDX.RandomInt(1, 2) to return 2. Otherwise the leap ends here and the boss
                    // returns to ready.
                    if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                        if (getBody().getLinearVelocity().y == 0) {
                            getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
                            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                                if (level.getLevelNumber() > 25) {
                                    if (GDX.RandomInt(1, 2) == 2 && !getTarget().isOccupied()) {
                                        activateHitbox();
                                        setBusy(true);
                                        phase = 7;
                                    } else {
                                        deactivateHitbox();
                                        setCurrentTrack(null);
                                        setBusy(false);
                                        setCharging(false);
                                        setReady(true);
                                    }
                                } else {
                                    if(!getTarget().isOccupied()) {
                                        activateHitbox();
                                        setBusy(true);
                                        phase = 7;
                                    }else{
                                        deactivateHitbox();
                                        setCurrentTrack(null);
                                        setBusy(false);
                                        setCharging(false);
                                        setReady(true);
                                    }
                                }
                            }
                        }
                    }
                }
                if (phase == 7) {
                    if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                        // The end of the grab clip starts the stun: full stun time, a looping stun
                        // clip and a steady downward velocity of 5.
                        getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5f);
                        setStunTime(getMaxStunTime());
                        getSpine().setAnim("stun", true);
                        setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                        turnTowardTarget(getTarget().getCenterBody());
                        phase = 8;
                    }
                }

                if (phase == 8) {
                    getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5f);
                    // Stun counts down by the frame time. After that, a held target is dropped to
                    // the idle clip, and the leap ends once nothing is held and the current track
                    // has finished.
                    if (getStunTime() > 0) {
                        setStunTime(getStunTime() - deltaTime);
                    } else {
                        if (isHoldingTarget()) {
                            getSpine().setAnim("idle", true);
                            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                            deactivateHitbox();
                        }
                        if (!isHoldingTarget() && getAnimTimer() != null) {
                            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                                setCurrentTrack(null);
                                setBusy(false);
                                setCharging(false);
                                setReady(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void takeSpecialHit(PhysicsActor actor, Runnable onShatter) {
        super.takeSpecialHit(actor, onShatter);
        if (isAttacking() && (!isAttacking() || phase >= 2)) {
            getBody().setLinearVelocity(0, 0);
            if (onShatter != null) {
                onShatter.run();
            }
            setHit(true);
            getHealth().adjust(-50);
            updateHealth();
            if (getHealth().getValue() <= 0) {
                this.deactivateHitbox();
                setWindingUp(false);
                setCharging(false);
                setStuck(false);
                setCurrentTrack(null);
                setFlagSlot(true, 1);
                setBusy(false);
            }
        }
    }

    /**
     * Turns the hitbox off and makes the boss ungrabbable only when isHoldingTarget is true;
     * otherwise it changes nothing.
     */
    public void deactivateHitbox() {
        if (isHoldingTarget()) {
            hitBody.setActive(false);
            setGrabbable(false);
        }
    }

    @Override
    public void updateCharge(float deltaTime) {
        super.updateCharge(deltaTime);

        if (!isBusy()) {
            turnTowardTarget(getTarget().getCenterBody());
            getSpine().setAnim("atk2", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setBusy(true);
        }
        if (getAnimTimer() != null) {
            if (!chasing && isBusy()) {
                Vector2 dist = computeDistance(getCenterBody(), getTarget().getCenterBody());
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .55f) {
                    // The target is alerted on every frame it stays within one sprite width
                    // horizontally and 60 percent of the height vertically, from 55 percent of the
                    // clip to its end.
                    if (dist.x <= getWidth() && dist.y <= getHeight() * .6f) {
                        getTarget().onAlert(this);
                    }
                }
                // At the clip end, chasing is set. Because the block below sees the same finished
                // track, the boss also goes back to walking in that same frame.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    chasing = true;
                }
            }
            if (chasing) {
                if (isBusy()) {
                    if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                        if (isBusy()) {
                            setStuck(false);
                            // The walk timer is refilled, so updateChase walks for a full duration
                            // before picking the next round.
                            setWalkTime(getWalkDuration());
                            setReady(true);
                            getSpine().setAnim("walk", true);
                            chasing = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initStats() {
        super.initStats();
        setTargetable(true);
        setSpineName("boss_rong");
        setBulletTemplate(getProperty("Bullet"));
        var health = getIntProperty("Health");
        getHealth().setMax(health);
        setHomePosition(new Vector2(getHomeX(), getHomeY()));
        setAttackCount1(getIntProperty("CountAtk_1"));
        setLives(getMaxLives());
        setAttackTime1(getFloatProperty("TimeAtk_1"));
        setAttackCount2(getIntProperty("CountAtk_2"));
        setDashCooldown(getDashCooldown());
        setAttackTime2(getFloatProperty("TimeAtk_2"));
        setWaitTime(getFloatProperty("TimeWait"));

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void updateDeath(float deltaTime) {
        super.updateDeath(deltaTime);
        if (!isDefeated() && getBody().isActive() && !isBusy()) {
            alignBodyToSprite();
        } else {
            if (!isBusy()) {
                if (getAnimTimer() == null) {
                    if (isDefeated()) {
                        // The body is switched off so the defeated boss stops colliding while the
                        // die clip plays.
                        getBody().setActive(false);
                        level.spawnEffect("+1000", getBody().getWorldCenter(), Color.YELLOW);
                        level.setGameStage(1000);
                        // Ten coins spawn from the top centre of the sprite.
                        var counts = 10;
                        new CoinSpawner(level, counts, counts,
                                new Vector2(getX() + getWidth() / 2, getY() + getHeight()),
                                1);
                        getSpine().setAnim("die", false);
                        setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                        setBusy(true);
                    }
                }
            }
            if (getAnimTimer() != null) {
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    if (isBusy() && isDefeated()) {
                        boolean complete = level.tryFinishLevel();
                        if (complete && getBody().isActive()) {
                            setBodyType(true, false, BodyDef.BodyType.DynamicBody);
                        } else {
                            getBody().setActive(true);
                            setIdleState(true);
                        }
                        setBusy(false);
                    }
                }
            }
        }
    }

    @Override
    public void resetAttack() {
        super.resetAttack();
        if (isDefeated()) {
            setOnFloor(false);
        }
        if(getBody().getGravityScale() != 5f && !leaping){
            getBody().setGravityScale(5f);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();

    }

    @Override
    public void unloadAssets() {
        super.unloadAssets();
        // Unloads the spine data registered under the name set in initStats.
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void updateTarget() {
        super.updateTarget();
        // Faces the level's base position rather than the target.
        turnTowardTarget(level.getBasePos());
    }

    // Static accessors used by the delayed bullet task
    public static LevelManager getStage(BossRong self) {
        return self.level;
    }

    public static float getProjectileSpacing(BossRong self) {
        return self.projectileSpacing;
    }

    /**
     * These setters return the value just assigned.
     */
    public static float setProjectileSpacing(BossRong self, float projectileSpacing) {
        self.projectileSpacing = projectileSpacing;
        return projectileSpacing;
    }

    public static int setAttackStage(BossRong self, int attackStage) {
        self.attackStage = attackStage;
        return attackStage;
    }

    @Override
    public void updateChase(float deltaTime) {
        super.updateChase(deltaTime);
        if (isDead()) return;
        if (isDefeated() && !isStunned() && !isAttacking() && !leaping) {
            turnTowardTarget(getTarget().getCenterBody());
        }

        if (isIdleActive() && !isInvincible() && !isPaused()) {
            // Walk until the timer runs out
            if (getWalkTime() > 0) {
                setWalkTime(getWalkTime() - deltaTime);
                setOnFloor(true);
                walkAnimate(deltaTime, "walk");
            } else {
                //Choose the next round
                Vector2 dist = computeDistance(getCenterBody(), getTarget().getCenterBody());
                // Wrap the round counter
                if (aiState > 2) {
                    aiState = 1;
                }

                //Target free and close: melee round
                if (!getTarget().isTargeted() && !getTarget().isOccupied() && dist.x <= getWidth()
                        && dist.y <= getHeight() * .7f) {
                    // Melee overrides the scheduled round, and after the increment below aiState
                    // becomes 4, so the next choice wraps back to a shoot round. Example: dist.x
                    // 1.5 and dist.y 2 with width 2 and height 4 fall within 2 and 2.8, so melee
                    // is chosen.
                    aiState = 3;
                }

                // update state AI
                switch (aiState) {
                    // Shoot Round
                    case 1:
                        // Shoot round: refills the volley count and zeroes the pause, so
                        // updateState's first volley needs no wait.
                        projectileSpacing = 25;
                        getBody().setLinearVelocity(new Vector2(0, 0));
                        setBusy(false);
                        setCurrentTrack(null);
                        setWalkTime(getWalkDuration());
                        roundStep = 0;
                        setFlashTime(0);
                        setLives(getMaxLives());
                        setWindingUp(true);
                        setReady(false);
                        break;
                    // Jump Round
                    case 2:
                        // A jump round needs the target at least 40 percent of the player width
                        // away horizontally, and it resets pathIndex and phase for
                        // updateBossAttack. Closer than that, the boss just walks another full
                        // duration.
                        if (dist.x >= level.getPlayerWidth() * .4f) {
                            setWalkTime(getWalkDuration());
                            setStunTime(getStunDuration());
                            setDashCooldown(getLeapCooldown());
                            setBusy(false);
                            setReady(false);
                            setCharging(true);
                            setCurrentTrack(null);
                            pathIndex = 0;
                            phase = 1;
                        } else {
                            setWalkTime(getWalkDuration());
                        }
                        break;
                    // Melee Round
                    case 3:
                        // Clearing chasing makes updateCharge start from its first step.
                        chasing = false;
                        setBusy(false);
                        setAttackTimer(getStunDuration());
                        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
                        setCurrentTrack(null);
                        setStuck(true);
                        setReady(false);
                        break;
                    // Keep walking
                    default:
                        setWalkTime(getWalkDuration());
                }
                // The increment runs after every choice, including a jump that fell back to
                // walking, so rounds do not repeat back to back.
                aiState++;
            }
        }

        if (isAttacking()) {
            // While attacking, moving right past the right bound, or moving left to within 0.8 of
            // the left bound, counts as a wall hit.
            if (getX() + getWidth() > level.getRightPos().x && getVelocity().x > 0 ||
                    (getX() <= level.getLeftPos().x + .8f
                            && getVelocity().x < 0)) {
                onHitWall();
            }
        }
        // Update hitbox position
        if (!isIdle() && !isAttacking()) {
            // The hitbox follows the body only when the boss is neither idle nor attacking.
            moveTarget.set(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        }
        if (isAttacking()) {
            // While attacking, the hitbox is offset 10 percent of the width and raised 55 percent
            // of the height. Example: body at (10, 3) with width 2, height 4 and scale 1 gives
            // (9.8, 5.2).
            if (getScaleX() == 1) {
                moveTarget.set(new Vector2(getBody().getPosition().x - getWidth() * .1f,
                        getBody().getPosition().y + getHeight() * .55f));
            }
            if (getScaleX() == -1) {
                moveTarget.set(new Vector2(getBody().getPosition().x + getWidth() * .1f,
                        getBody().getPosition().y + getHeight() * .55f));
            }
        }

        // Requires hitBody, which exists from onCreate until disposeBody nulls it.
        hitBody.setTransform(moveTarget, 0);
        setPosition(getBody().getPosition().x + (-getWidth() / 2),
                getBody().getPosition().y);
    }

    @Override
    public void onHitWall() {
        // Wall hits reach the base class outside attacks and in leap phases after 5; phases up to
        // 5 ignore them.
        if (!isAttacking() || (isAttacking() && phase > 5)) {
            super.onHitWall();
        }
    }

    @Override
    public void onEnter(Player player) {
        super.onEnter(player);

    }

    @Override
    public void onRespawn() {
        super.onRespawn();

    }

    @Override
    public void reset() {
        // Makes the body's second fixture solid again if it was a sensor, then restores full
        // health, the idle clip, home position and base scale. The boss is left invincible, so
        // takeDamage ignores hits until that flag is cleared elsewhere.
        if (getBody() != null) {
            // Trigger
            if (getBody().getFixtureList().get(1).isSensor()) {
                getBody().getFixtureList().get(1).setSensor(false);
            }
        }
        deactivateHitbox();
        getHealth().reset();
        setHittable(true);
        getSpine().setAnim("idle", true);
        setHomePosition(new Vector2(getHomePos()));
        setScaleX(getBaseScale());
        setInvincible(true);
        setWalkTime(getWalkDuration());
        setReady(true);

    }

    @Override
    public void onActivate(BasePiece piece) {
        // Stores only the first piece and restores gravity 1. jumpTarget is created once, so later
        // activations keep its y of 2.4.
        if (piece != null && getPiece() == null) {
            setPiece(piece);
        }
        if(getBody().getGravityScale() != 1){
            getBody().setGravityScale(1);
        }
        setOnFloor(true);
        if (jumpTarget == null) {
            jumpTarget = new Vector2(getTarget().getCenterBody().x, 2.4f);
        }
        leaping = false;

    }
}
