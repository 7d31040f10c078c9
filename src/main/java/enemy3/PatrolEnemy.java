/*
 * Moves a kinematic enemy up and down along a list of waypoints and keeps a RopeGroup (pathMover)
 * in step with its position. beginRemoval defers setup until pathMover is ready, then builds the
 * rope segments, creates the body and calls startPath with the rope's points. startPath places the
 * body and turns on moving, after which updateAI walks the waypoint index back and forth with a
 * pause at the ends. A fatal hit in attack stops the path and sets the rope segment to 1.0, and
 * onDead1 clears dying after 0.5 s.
 */
package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.maps.MapObject;
import config.GameConstants;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.game.BaseEnemy;
import com.badlogic.gdx.graphics.Color;
import app.level2.LevelManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;
import player.Player;
import com.badlogic.gdx.graphics.g2d.Batch;
import game.level.RopeGroup;
import game.level.Waypoint;

public class PatrolEnemy extends BaseEnemy {

    public boolean moving;
    public Array<Waypoint> waypoints;
    public int waypointIndex;
    /**
     * Either -1 or 1; the index moves by -walkDirection, so -1 walks toward higher indexes.
     */
    public int walkDirection = -1;
    public float speed;
    public boolean initialized;
    /**
     * Fraction of the first segment's length, clamped to 0..1, by which the start position is
     * shifted below waypoint 0.
     */
    public float pathOffset;
    /**
     * Distance between waypoints 0 and 1, set by startPath.
     */
    public float segmentLength;
    /**
     * Seconds spent idle at a path end before reversing.
     */
    public float pauseTime;
    public float pauseTimer;
    public int lineSize = 3;

    public RopeGroup pathMover;

    public PatrolEnemy(LevelManager levelManager, Vector2 vector2, MapObject config) {
        super(levelManager, vector2, config);
        waypoints = null;
        waypointIndex = 0;
        speed = 0.0f;
        initialized = false;
        pathOffset = 0.0f;
        segmentLength = 0.0f;
        pauseTime = 1.0f;
        pauseTimer = 0.0f;
        moving = false;
        setOrigin(1);
        onIdle();
        onReset();
        // The rope is created after onIdle, at the same spawn position.
        pathMover = new RopeGroup(levelManager, vector2);
    }

    @Override
    public void turnAround() {
        super.turnAround();
    }

    @Override
    public void updateAI(float delta) {
        if (isDead()) {
            return;
        }
        if (moving) {
            // An index outside 0..size-1 means an end was passed: the body stops, waits out
            // pauseTimer, then flips direction and steps the index back in. pauseTimer starts at
            // 0, so the first end reverses at once. With two waypoints: index 1, then 2 (no pause,
            // back to 1), then 0, then -1 (pauses 1 s, back to 0).
            if (waypointIndex < 0 || waypointIndex > waypoints.size - 1) {
                getBody().setLinearVelocity(0.0f, 0.0f);
                if (pauseTimer > 0.0f) {
                    getSpine().setAnim("idle", true);
                    pauseTimer -= delta;
                } else {
                    walkDirection = -walkDirection;
                    waypointIndex -= walkDirection;
                    pauseTimer = pauseTime;
                    getSpine().setAnim("walk", true);
                }
            } else {
                getSpine().setAnim("walk", true);
                Vector2 vector2 = getBody().getWorldCenter();
                // Needs at least two waypoints. progress is the distance from waypoint 1 over the
                // first segment's length; for example, 1 unit away on a 4-unit segment gives 0.25
                // for the rope.
                float distanceToWaypoint = GDX.Distance(waypoints.get(waypointIndex).getPoint(), vector2);
                float distanceToSecond = GDX.Distance(waypoints.get(1).getPoint(), vector2);
                float progress = distanceToSecond / segmentLength;
                // Within 0.05 units of the current waypoint, in either direction, the body stops
                // for this frame and the index advances by -walkDirection.
                if ((distanceToWaypoint <= 0.05f && walkDirection > 0) ||
                        (distanceToWaypoint <= 0.05f && walkDirection < 0)) {
                    getBody().setLinearVelocity(0.0f, 0.0f);
                    waypointIndex -= walkDirection;
                } else {
                    // Only the vertical speed is changed, to walkDirection times speed, before the
                    // whole speed vector is applied.
                    getSpeed().y = walkDirection * speed;
                    getBody().setLinearVelocity(getSpeed());
                }
                pathMover.updateSegment(0, progress, 0.0f);
            }
        }
        // The actor is centred horizontally on the body and placed 0.6 units below its centre.
        setPosition(getBody().getWorldCenter().x - (getWidth() / 2), getBody().getWorldCenter().y - 0.6f);

    }


    @Override
    public void beginRemoval() {
        super.beginRemoval();
        // Runs once pathMover is ready. Segments must be built before the first one is flipped,
        // and the body must exist before the spawn point and startPath read it.
        pathMover.runWhenReady(new Runnable() {
            @Override
            public void run() {
                pathMover
                        .addPointPair(getLevel(), lineSize)
                        .buildSegments();
                pathMover.getSegments().get(0).flipUp();
                resetBody();
                createBody();
                setHealthBarOffset(getWidth() / 2, getHeight() * 1.1f);
                setSpawnPoint(new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y));
                setRespawnPoint(new Vector2(getSpeed()));
                setAnimSpeed(getScaleX());
                setReady(true);
                getSpine().setAnim("idle", true);
                setFlipped(true);
                setActivated(true);
                // On this first call, the rope's points become the stored waypoint list.
                startPath(true, pathMover.getPoints());
            }
        });
    }

    @Override
    public void attack(int i) {
        if (isDying()) {
            return;
        }
        setFlashing(true);
        health2().takeDamage(-i);
        updateHealthBar();
        // At 0 health or below, movement stops and the rope segment is set to 1.0. Slot flag 2 is
        // set, and a "+100" label, 2 coins and game stage 100 are produced.
        if (health2().current() <= 0) {
            moving = false;
            pathMover.updateSegment(0, 1.0f, 0.0f);
            setFlagSlot(true, 2);
            level.spawnEffect("+100", getBody().getWorldCenter(), Color.WHITE);
            level.takeCoinsEffect(2, new Vector2(getX() + (getWidth() / 2.0f), getY() + getHeight()));
            level.setGameStage(100);
            setIdleState(true);
            setTurnFlag(true);
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        lineSize = 3;
        setActive(true);
        setSkinName(getIntProperty("Skin"));
        setLabel(GameConstants.nhenName);
        setStartVelocity(new Vector2(0.0f, getSpeedY()));
        pathOffset = getFloatProperty("plusY");
        // Clamps "plusY": for example, 1.4 becomes 1.0 and -0.2 becomes 0.
        pathOffset = MathUtils.clamp(pathOffset, 0.0f, 1.0f);
        // speed is the negated vertical start speed read at this point.
        speed = -getSpeed().y;
        // "SizeLine" can only raise lineSize above the default of 3, never lower it.
        if (getIntProperty("SizeLine") > lineSize) {
            lineSize = getIntProperty("SizeLine");
        }
        health2().setMax(100);
        health2().reset();
    }

    @Override
    public void draw(Batch batch, float f) {
        super.draw(batch, f);
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (!isStunned()) {
            setAttacking(true);
            level.spawnEffect("+300", getBody().getWorldCenter(), Color.WHITE);
            level.setGameStage(300);
            // Clears the stored current animation name before requesting "die".
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("die", false);
            // The libGDX Timer clears dying 0.5 s later.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setDying(false);
                }
            }, 0.5f);
        }
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable runnable) {
    }

    @Override
    public void onSceneLoaded(Player player) {
    }

    @Override
    public void dispose() {
        if (pathMover != null) {
            pathMover.dispose();
        }
        super.dispose();
    }

    @Override
    public void onFocus() {
        super.onFocus();
        updateHealthBar();
        getSpine().setAnim("idle", true);
        // Reuses the stored waypoints, restarting from index 0 and the offset start position.
        startPath(true, waypoints);
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, spineName());
    }


    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // Half-extents of 0.38 and 0.4 give a sensor box 76% of the width and 80% of the height. A
        // kinematic body ignores gravity and moves only by the velocity that updateAI sets.
        polygonShape.setAsBox(getWidth() * 0.38f, getHeight() * 0.4f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2178;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());
        polygonShape.dispose();
    }


    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        // Dragging halts the body; updateAI sets a velocity again on its next moving frame.
        getBody().setLinearVelocity(0.0f, 0.0f);
    }


    public void startPath(boolean z, Array<Waypoint> array) {
        // Only the first call copies the given array; later calls keep the stored list, whatever
        // array is passed.
        if (waypoints == null) {
            waypoints = new Array<>(array);
        }
        waypointIndex = 0;
        walkDirection = -1;
        segmentLength = GDX.Distance(waypoints.get(0).getPoint(), waypoints.get(1).getPoint());
        // Example: a segmentLength of 4 and a pathOffset of 0.25 put the body 1 unit below
        // waypoint 0, and the rope gets -1 * 1 / 4 = -0.25.
        getBody().setTransform(waypoints.get(0).getPoint().x, waypoints.get(0).getPoint().y - pathOffset * segmentLength, 0.0f);
        pathMover.updateSegment(0, walkDirection * (pathOffset * segmentLength) / segmentLength, 0.0f);
        setSpawnPoint(new Vector2((getBody().getWorldCenter()).x, (getBody().getWorldCenter()).y));
        moving = true;
        getSpine().setAnim("walk", true);
    }
}
