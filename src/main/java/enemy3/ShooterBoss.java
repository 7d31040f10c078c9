/*
 * Boss that patrols vertically between rope waypoints and fires projectiles at the player.
 * beginRemoval waits for the RopeGroup in controller2 to be ready, builds the rope, graphics and a
 * kinematic sensor body, and then reset loads the rope's points as waypoints. updateAI drives
 * phase 1 (travel between waypoints) and phase 2 (pause, then decide whether to attack). Attacking
 * hands control to updateBehavior through onAttack1, which plays attack animations and spawns a
 * ScaledEntity projectile partway through each. moving2 is the shared switch: updateAI only moves
 * the boss while it is true, and the attack-end and freeze paths set it back to true.
 */
package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import actors.ScaledEntity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import game.level.RopeGroup;
import game.level.Waypoint;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import player.Player;
import com.badlogic.gdx.maps.MapObject;
import app.physics.PhysicsActor;

public class ShooterBoss extends BaseEnemy {

    // Behavior
    public Array<Waypoint> waypoints;
    public boolean moving2 = false;
    /**
     * Index into waypoints of the current target; direction8 (+1 or -1) is added to it on each
     * turn and also signs the vertical velocity.
     */
    public int waypointIndex = 0;
    public int direction8 = -1;
    /**
     * Vertical speed magnitude; reset takes it from getBaseSpeed.
     */
    public float speed = 0;
    public boolean pendingFlag = false;
    public float elapsed = 0f;
    public float cooldown = 0f;
    public boolean sonBoss;
    /**
     * Incremented for each shot fired and zeroed by setMoving2.
     */
    public int attackCount = 0;
    public int phase = 1;
    /**
     * Rope length passed to addPointPair; hLine can raise it above 5 but never lower it.
     */
    public int lineLimit = 5;

    /**
     * Shot origins on either side at 20% of the height, rebuilt for each shot.
     */
    public Vector2 leftPoint, rightPoint;
    public RopeGroup controller2;

    public ShooterBoss(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);
        setOrigin(1);
        onIdle();
        onReset();
        // lineLimit is already settled by onIdle before controller2 is created.
        controller2 = new RopeGroup(this.level, position);
    }

    /**
     * Static accessor used from the anonymous Runnable in beginRemoval.
     */
    public static int getLineLimit(ShooterBoss boss) {
        return boss.lineLimit;
    }

    /**
     * The waypoint list is copied only on the first call, and later calls ignore points. The body
     * jumps to waypoint 0 with direction8 at -1, so the first arrival there flips direction to +1
     * and heads for waypoint 1. setMoving2 applies son-boss visibility and filters, and afterwards
     * moving2 is overwritten with moving1.
     */
    public void reset(boolean moving1, Array<Waypoint> points) {
        if (waypoints == null) waypoints = new Array<>(points);
        speed = getBaseSpeed();
        this.direction8 = -1;
        waypointIndex = 0;
        getBody().setTransform(waypoints.get(0).getPoint().x, waypoints.get(0).getPoint().y, 0);
        setSpawnPosition(
                new Vector2(
                        getBody().getWorldCenter().x,
                        getBody().getWorldCenter().y
                )
        );
        setMoving2(!isSonBoss());
        setVisible(!isSonBoss());
        getSpine().setAnim("idle", true);
        this.moving2 = moving1;
    }

    @Override
    public void turnAround() {
        super.turnAround();
    }

    /**
     * For a son boss, a pending reset runs first; then the fixture filter and visibility follow
     * the flag, with the alternate filter while moving and the hit filter while parked. The rope
     * segments follow the flag for every boss.
     */
    public void setMoving2(boolean moving1) {
        this.moving2 = moving1;
        if (isSonBoss()) {
            if (needsReset()) {
                reinitialize();
                updateHealthBar();
                reset(true, waypoints);
            }
            if (moving2) {
                applyAltFilter();
            } else {
                applyHitFilter();
            }
            setVisible(moving1);
        }
        controller2.setSegmentsVisible(moving1);
        attackCount = 0;
    }

    @Override
    public void updateAI(float delta) {

        if (IsDisabled())
            return;

        // rotate actor toward target
        if ((getPlayer().getX() < getX() && getScaleX() == 1) || (getPlayer().getX() > getX()) && getScaleX() == -1) {
            flip();
        }

        if (moving2) {
            if (phase == 1) {
                Vector2 actorPosition = getCenterBody();
                float distance = GDX.Distance(waypoints.get(waypointIndex).getPoint(), actorPosition);
                // Arrival means within 0.05 units of the target waypoint while direction8 is
                // nonzero. From index 0, direction -1 turns to +1 and the target becomes index 1;
                // reaching index 1 starts the phase-2 pause instead of turning.
                if (distance <= 0.05f && direction8 > 0 || distance <= 0.05f && direction8 < 0) {
                    getBody().setLinearVelocity(0, 0);
                    if (waypointIndex == 1) {
                        setDelay(getBaseDelay());
                        phase = 2;
                    } else {
                        direction8 = -direction8;
                        waypointIndex += direction8;
                    }
                } else {
                    // Movement here is vertical only: velocity y is direction8 times speed.
                    getVelocity().y = direction8 * speed;
                    getBody().setLinearVelocity(getVelocity());
                }
            }

            if (phase == 2) {
                getBody().setLinearVelocity(0, 0);
                // The pause counts down from getBaseDelay while the idle loop plays.
                if (getDelayLeft() > 0) {
                    setDelay(getDelayLeft() - delta);
                    getSpine().setAnim("idle", true);
                } else {
                    Vector2 startPos = getPlayer().getCenterBody();
                    Vector2 targetPos = new Vector2(startPos.x, getPlayer().getY());
                    Vector2 distance = computeDistance(getCenterBody(), targetPos);
                    // An attack starts if the player is not frozen and this is a son boss, or the
                    // player is not frozen and within 0.4 player widths horizontally (0.4 units
                    // for width 1), or the player stands on ground below the boss's Y.
                    if (!getPlayer().isFrozen() && isSonBoss() || (
                            !getPlayer().isFrozen() && distance.x <= level.getPlayerWidth() * 0.4f) ||
                            getPlayer().isOnGround() && getPlayer().getCenterBody().y < getY()
                    ) {
                        setTrack(null);
                        setDying(false);
                        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
                        moving2 = false;
                        setCooldown(0f);
                        // The attack runs getMaxJumps animations (2, set in onIdle); direction and
                        // index are turned now, so after the attack the boss heads back toward
                        // waypoint 0.
                        setAttackCount(getMaxJumps());
                        direction8 = -direction8;
                        waypointIndex += direction8;
                        setAttacking(true);
                    } else {
                        // Otherwise the boss turns back and resumes phase 1 without attacking.
                        direction8 = -direction8;
                        waypointIndex += direction8;
                        getSpine().setAnim("idle", true);
                        phase = 1;
                    }
                }
            }
        }
        // The sensor box is centred on the body, so half the width and half the height are
        // subtracted to get the actor's corner.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        // All setup waits until controller2 is ready, because reset, which fills waypoints from
        // the rope's points, runs only inside this callback.
        controller2.runWhenReady(new Runnable() {
            @Override
            public void run() {
                controller2.addPointPair(getOriginPoint(), getLineLimit(ShooterBoss.this)).buildSegments();
                controller2.getSegments().get(0).flipUp();
                // Graphics are drawn at 1.2 times the game scale factor.
                initGraphics(GameConstants.scaleFactor * 1.2f);
                createBody();
                createHealthBar(getWidth() / 2, getHeight() * 1.1f);
                setSpawnPosition(
                        new Vector2(
                                getBody().getPosition().x,
                                getBody().getPosition().y
                        )
                );
                setInitialVelocity(new Vector2(getVelocity()));
                setBaseScale(getScaleX());
                setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
                setMoving(true);
                setTappable(true);
                setDodging(true);
                reset(true, controller2.getPoints());
            }
        });
    }

    @Override
    public void attack(int damage) {
        if (isInvulnerable())
            return;
        setHit(true);
        getHealth().takeDamage(-damage);
        updateHealthBar();
        // At zero or below, the boss stops patrolling and enters the idle state with flag slot 1
        // set.
        if (getHealth().getValue() <= 0) {
            moving2 = false;
            setFlagSlot(true, 1);
            setFlagSlot(true, 1);
            setIdleState(true);
            setDying(false);
        }
    }

    @Override
    public void updateBehavior(float delta) {
        super.updateBehavior(delta);
        // A frozen player cancels the attack at once and returns the boss to patrolling in its
        // current phase.
        if (getPlayer().isFrozen()) {
            setAttacking(false);
            getSpine().setAnim("idle", true);
            moving2 = true;
            return;
        }

        if (isAttacking()) {
            // Each remaining attack waits out the cooldown, then starts one attack animation,
            // stores its track and decrements the remaining count; with 2 attacks, the boss fires
            // twice before resuming.
            if (getAttackCount() > 0) {
                if (getCooldown() > 0) {
                    setCooldown(getCooldown() - delta);
                } else {
                    getSpine().setAnim("attack", false);
                    setTrack(getSpine().mySpine.state.getCurrent(0));
                    setCooldown(getMaxCooldown());
                    setAttackCount(getAttackCount() - 1);
                    setDying(true);
                }
            } else {
                // With no attacks left, the boss goes back to idle and to the phase 1 patrol.
                setAttacking(false);
                setDying(false);
                getSpine().setAnim("idle", true);
                phase = 1;
                moving2 = true;
            }
        }

        if (getTimer() != null) {
            if (isAttacking()) {
                // The shot fires once the attack track passes 30% of its animation end, for
                // example 0.3 s of a 1 s animation; clearing the track afterwards keeps one
                // animation from firing twice.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.3f) {
                    attackCount++;
                    leftPoint = new Vector2(getX(), getY() + getHeight() * 0.2f);
                    rightPoint = new Vector2(getX() + getWidth(), getY() + getHeight() * 0.2f);
                    // Fires from the right point when scaleX is 1, otherwise from the left; with x
                    // 10 and width 2, the right point is at x 12.
                    onTargetMoved(getScaleX() == 1 ? rightPoint : leftPoint);
                    getSpine().resetNameAnm();
                    setDying(false);
                    setTrack(null);
                }
            }
        }
    }

    @Override
    public void onTargetMoved(Vector2 target) {
        super.onTargetMoved(target);
        // Spawns one ScaledEntity from the bullet property at the target point, passing the
        // negated knockback2 truncated to int, and aims it.
        new ScaledEntity(level, getBulletProperty(), target, (int) -this.knockback2, 0, 1, this).aimAtTarget();
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setInteractive(true);
        setBulletTexture(getProperty("Bullet"));
        setSkinIndex(getIntProperty("Skin"));
        setImageName(GameConstants.khiDuDayName);
        setDirection(getBoolProperty("FirstDirection"));
        setSpeedVector(new Vector2(0, getBaseSpeed()));
        // speed takes the negated vertical component of the speed vector just set.
        speed = -getVelocity().y;
        sonBoss = getBoolProperty("SonBoss");
        int hLine = getIntProperty("hLine");
        // hLine 8 raises lineLimit to 8; hLine 3 leaves it at 5.
        if (hLine > lineLimit)
            lineLimit = hLine;
        setAnimTime(2f);
        setDelay(getBaseDelay());
        setAttackSpeed(1f);
        // Number of attack animations per attack cycle in updateBehavior.
        setMaxJumps(2);
        getHealth().setMax(150);
        getHealth().reset();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // Outside the attack state, awards 300 score with an effect and plays die, after clearing
        // cur_animation. After 0.9 s, if the boss is still invulnerable, setDead(false) runs and
        // the rope segments are hidden.
        if (!isAttacking()) {
            setDying(true);
            level.spawnEffect("+300", getBody().getWorldCenter(), Color.YELLOW);
            level.addScore(300);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("die", false);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (isInvulnerable()) {
                        setDead(false);
                        controller2.setSegmentsVisible(false);
                    }
                }
            }, 0.9f);
        }
    }

    @Override
    public void onDestroy() {
        // The rope is torn down before the base class cleanup.
        if (controller2 != null) {
            controller2.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFocus() {
        super.onFocus();
        updateHealthBar();
        getSpine().setAnim("idle", true);
        phase = 1;
        // Parks the boss via setMoving2(false); reset(true) then returns it to waypoint 0 with
        // moving2 true again.
        setMoving2(false);
        reset(true, waypoints);
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        // Dragging stops all body motion.
        getBody().setLinearVelocity(0, 0);
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable interaction) {

    }

    /**
     * Kinematic, so Box2D moves it only by the velocities set in updateAI and gravity does not
     * apply. The single sensor fixture is index 0, which both filter methods change.
     */
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(physicsWorld.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape;

        // sensor fixture
        shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2, getHeight() / 2);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2178;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());

        getBody().setUserData(getOwner());
        shape.dispose();
    }

    /**
     * Used while a son boss is parked; it moves fixture 0 from category 16 to 64.
     */
    public void applyHitFilter() {
        Filter filter = new Filter();
        filter.categoryBits = 64;
        filter.maskBits = 128;
        getBody().getFixtureList().get(0).setDensity(1.0f);
        getBody().getFixtureList().get(0).setFilterData(filter);
    }

    /**
     * Used while a son boss is moving; it restores category 16, with mask 130.
     */
    public void applyAltFilter() {
        Filter filter = new Filter();
        filter.categoryBits = 16;
        filter.maskBits = 130;
        getBody().getFixtureList().get(0).setDensity(1.0f);
        getBody().getFixtureList().get(0).setFilterData(filter);
    }

    public boolean isSonBoss() {
        return sonBoss;
    }

    /**
     * mirrorPosition runs before the scale is negated, and the overlay, when present, is mirrored
     * to match.
     */
    public final void flip() {
        mirrorPosition(true, true);
        setScaleX(-getScaleX());
        if (getOverlay() != null) {
            getOverlay().setScaleX(-getOverlay().getScaleX());
        }
    }

    // The climbing speed onIdle puts in the speed vector: the vertical speed signed by facing.
    public float getBaseSpeed() {
        return getSpeedY();
    }

    // The attack state runs updateBehavior each frame.
    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        updateBehavior(delta);
    }
}
