/*
 * A spike that the hiding boss raises from the arena's left or right edge runs a numbered state
 * machine in state3. rise() places it and starts the "up" animation. onAttack1 then waits, thrusts
 * with a screen-style shake, and tilts and retracts it. Finally it sinks the spike and hands
 * control back through level3.setHidden and level3.countClone. The Box2D body stays inactive
 * between attacks. While attacking, the actor's drawn position is synced by hand instead of in
 * updateAI.
 */
package game.boss;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import CalmeVo.GDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import player.Player;

import java.util.Random;

public class RisingSpike extends BossBase {

    /**
     * Phase of the attack: 0 dormant, 1 rising, 2 thrusting, 3 retracting, 4 sinking; only rise()
     * leaves 0.
     */
    public int state3 = 0;

    public Vector2 spawnPos = new Vector2();

    /**
     * Used as the Spine time scale during phases 2 and 3, so it speeds up the "atk" animation as
     * it grows.
     */
    public float extendAmount = 0;
    public float tiltAngle = 0;
    public float retractTime = 3.0F;

    /**
     * Side chosen in rise(): 1 means the right edge, any other value the left; it also signs the
     * tilt and the horizontal flip.
     */
    public int direction7;

    /**
     * Time spent in phases 2 and 3; it is zeroed by rise() and again on entering phase 3.
     */
    public float stateTime;
    public float maxTimer;
    public HidingBoss level3;


    public RisingSpike(LevelManager level, Vector2 position, HidingBoss level3) {
        super(level, position, null);
        this.level3 = level3;
        rand = new Random();
        setOrigin(1);
        onIdle();
        initVisuals();
        createBody();
        if (isFlipped()) {
            this.setScaleX(-1);
        }

        // The home position is copied from the placement so getGroundPosition() stays fixed even
        // as the body moves.
        setHomePosition(new Vector2(getPlacedPosition()));
        setBaseScaleX(this.getScaleX());
        setPersistent(true);

        getSpineActor().setAnim("down", false);
        // The body stays inactive so the spike cannot collide until phase 1 turns it on partway
        // through the rise.
        getBody().setActive(false);
        getBody().setTransform(getBody().getPosition(), 0);

        setSpawnPosition(new Vector2(position.x, position.y));

        this.level.getGame().addActorAt(0,this);
        level.addActor2(this);
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void updateAI(float delta) {
        if (isDisabled()) return;

        // Sync happens only outside attacks, because onAttack1 and rise() position the actor
        // themselves then.
        if (!isAttacking())
            this.setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - GameConstants.worldScale / 100f);
    }

    @Override
    public void attack(int dmg) {

    }

    public Vector3 shakeOrigin = new Vector3();

    public float shakeDuration, shakeStrength;

    public float shakeTime, shakeAngle;

    @Override
    public void onAttack1(float dt) {
        super.onAttack1(dt);

        if (isAlive()) {
            if (state3 == 1) {
                // Collision switches on once 40% of the "up" animation has played, not at its
                // start.
                if (getTrackEntry().getTrackTime() >= getTrackEntry().getAnimationEnd() * .4f && !getBody().isActive()) getBody().setActive(true);

                if (getTrackEntry().getTrackTime() >= getTrackEntry().getAnimationEnd()) {
                    // After the rise finishes, the spike idles until the attack delay counts down
                    // to zero.
                    if (getAttackDelay() > 0) {
                        getSpineActor().setAnim("idle", false);
                        setAttackDelay(getAttackDelay() - dt);
                    } else {
                        // The delay is refilled to twice the base wait, so the next cycle idles
                        // longer.
                        setAttackDelay(getBaseAttackDelay() * 2);
                        getSpineActor().setAnim("atk", false);
                        setTrackEntry(getSpine().mySpine.state.getCurrent(0));
                        getTrackEntry().setTrackTime(0);
                        maxTimer = getTrackEntry().getAnimationEnd();
                        state3 = 2;
                        startShake(5, 15);
                        // The fixture turns solid only for the thrust; phase 3 makes it a sensor
                        // again.
                        getFixture().setSensor(false);
                        getBody().setTransform(getBody().getPosition().x, getGroundPosition().y, 0);

                        this.setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - GameConstants.worldScale / 100f);
                    }
                }
            }

            if (state3 == 2) {

                getBody().getAngle();


                // 90 degrees in radians, signed by the rise direction
                float angle = direction7 * 90 * 0.017453292F;
                extendAmount = GDX.SmoothStep(0, maxTimer * .3f, stateTime / maxTimer);

                tiltAngle = GDX.SmoothStep(0, angle, stateTime / (maxTimer * 1.1f));


                // Phase 3 starts once extendAmount reaches the top bound passed to SmoothStep.
                // Until then, the time scale and body angle follow the curves.
                if (extendAmount >= maxTimer * .3f) {
                    level.playSound("sf_impact");
                    state3 = 3;
                    getFixture().setSensor(true);
                    getSpineActor().setAnim("atk", false);
                    setTrackEntry(getSpine().mySpine.state.getCurrent(0));
                    getTrackEntry().setTrackTime(0);
                    maxTimer = getTrackEntry().getAnimationEnd();
                    stateTime = 0;

                    // Leaving phase 2 reveals the boss.
                    level3.setHidden(false);
                } else {
                    getTrackEntry().setTimeScale(extendAmount);
                    getBody().setTransform(getBody().getPosition(), tiltAngle);
                }

                applyShake(dt);

                // stateTime is capped at maxTimer, so the SmoothStep fraction never passes 1 here.
                if (stateTime < maxTimer) stateTime += dt;
            }

            if (state3 == 3) {
                setDamaging(false);

                // 90 degrees in radians, signed by the rise direction
                float angle = direction7 * 90 * 0.017453292F;

                extendAmount = GDX.SmoothStep(.3f * maxTimer, maxTimer, stateTime / retractTime);

                // The tilt runs back from ±90° to 0 over half of retractTime, that is 1.5 at the
                // default 3.0, while extendAmount uses the full retractTime.
                tiltAngle = GDX.SmoothStep(angle, 0, stateTime / (retractTime * .5f));

                getTrackEntry().setTimeScale(extendAmount);
                getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y, tiltAngle);

                // Phase 4 starts only when tiltAngle comes out exactly 0.
                if (tiltAngle == 0) {
                    getSpineActor().setAnim("down", false);
                    setTrackEntry(getSpine().mySpine.state.getCurrent(0));
                    state3 = 4;
                }

                applyShake(dt);

                stateTime += dt;
            }

            if (state3 == 4) {
                // Each call lowers the body 0.08 world units while the "down" animation plays.
                getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y - .08f, tiltAngle);
            }

            if (state3 == 4 && getTrackEntry().getTrackTime() >= getTrackEntry().getAnimationEnd()) {
                maxTimer = getTrackEntry().getAnimationEnd();
                getBody().setActive(false);
                setAttacking(false);
                state3 = 0;

                // Once the spike is fully down, the owning boss is told this clone has finished
                // its cycle.
                level3.countClone();

                getSpineActor().setY(0);
            }
        }
    }

    @Override
    public void onDead1() {
        super.onDead1();
    }

    @Override
    public void onDead2() {
        super.onDead2();
    }

    @Override
    public void onFalling() {
        super.onFalling();
    }

    @Override
    public void onFocus() {
        super.onFocus();

        // A refocus sends the spike back to where it was constructed, restores its facing and
        // cancels any attack in progress.
        setResetPosition(new Vector2(getSpawnPosition()));

        this.setScaleX(getBaseScaleX());

        tryReset();
    }

    @Override
    public void updateDead1() {
        super.updateDead1();
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    public void startShake (float amplitude, float duration) {
        // The shake is centred on where the body stands when it starts; applyShake returns the
        // body there every step.
        shakeOrigin.set(new Vector3(this.getBody().getPosition().x, getBody().getPosition().y, 0));
        shakeTime = 0;
        shakeDuration = duration;
        shakeStrength = amplitude;
        shakeAngle = rand.nextFloat() % 360;
    }

    public Random rand;

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        getBody().setLinearVelocity(0,0);
    }

    public void applyShake (float dt) {

        if (shakeTime < shakeDuration) {

            // The body is snapped back to the origin first, so offsets replace each other instead
            // of drifting.
            getBody().setTransform(shakeOrigin.x, shakeOrigin.y, getBody().getAngle());



            // The remaining fraction fades the jitter out. With amplitude 5 and duration 15,
            // shakeTime 0 gives offsets up to ±0.025. shakeTime 7.5 halves that to ±0.0125.
            float time = ((shakeDuration - shakeTime) / shakeDuration);

            float x1 = (rand.nextFloat() - .5f) * shakeStrength * time;
            float y1 = (rand.nextFloat() - .5f) * shakeStrength * time;

            float x = getBody().getPosition().x - x1 / 100;
            float y = getBody().getPosition().y - y1 / 100;
            getBody().setTransform(x,y, getBody().getAngle());

            shakeTime += dt;
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();

        // A health of 1 means one hit destroys the spike.
        setStationary(true);
        setSpineName(GameConstants.boss3XuctuName);
        setHealth(1);
        setAttackDelay(getBaseAttackDelay());
    }

    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        this.setBody(world.createBody(bodyDef));
        // Zero gravity keeps the dynamic body where setTransform puts it.
        getBody().setGravityScale(0);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        float offsetX = getWidth() * .4f;
        float offsetY = getHeight() * .47f;

        // The box's bottom edge sits at the body origin. It has a half-height of 0.47×height and
        // is centred 0.47×height up, so it spans 0.94×height upward and 0.8×width across.
        Vector2 center = new Vector2(0, getHeight() * .47f);

        shape.setAsBox(offsetX, offsetY, center, 0);

        // collision filter bits
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2306;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0f;

        setFixture(getBody().createFixture(fixtureDef));

        getBody().setUserData(getOwner());

        // Box2D copies the shape into the fixture, so the shape can be disposed right after.
        shape.dispose();
    }

    public void rise(int d, Vector2 point) {
        // A call made while the spike is already in a cycle does nothing.
        if(state3 == 0) {
            getSpineActor().setY(0f);
            // The caller's point is overwritten. Its x becomes one spike-height plus 1.6 beyond
            // the level's right or left position, and its y is left unchanged.
            point.x = d == 1 ? level.getRightPos().x + (this.getHeight()+1.6f) : level.getLeftPos().x- (this.getHeight()+1.6f);

            direction7 = d;
            spawnPos.set(point);
            // The spike faces inward, so it is flipped for the right edge.
            setScaleX(-direction7);

            // The body starts upright at ground height.
            getBody().setTransform(point.x, getGroundPosition().y, 0);

            getSpineActor().setAnim("up", false);
            setTrackEntry(getSpine().mySpine.state.getCurrent(0));
            setEngaged(true);

            stateTime = 0;
            state3 = 1;
            setAttacking(true);
            this.setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - GameConstants.worldScale / 100f);
            level.playSound("sf_rising");
        }
    }

    public void tryReset() {

        // Only an attack in progress is cancelled; the Spine actor's Y offset is cleared in every
        // case.
        if (isAttacking()) {
            setDamaging(false);

            state3 = 0;
            setAttacking(false);
            getBody().setTransform(getBody().getPosition().x, getGroundPosition().y, 0);

            getSpineActor().setAnim("down", false);
            getBody().setActive(false);
        }
        getSpineActor().setY(0f);
    }

    @Override
    public void onTouch() {
        super.onTouch();
    }

    @Override
    public void onPlayerInteract(PhysicsActor physicsActor, Runnable action) {

    }

    /** Where the level placed the spike (BaseEnemy keeps a copy of the spawn point). */
    public Vector2 getPlacedPosition() {
        return getPosition2();
    }

    /** The resting point the spike sinks back to: its home position. */
    public Vector2 getGroundPosition() {
        return getHomePosition();
    }

    /** The wait between swings: the owning boss's TimeWait. */
    public float getBaseAttackDelay() {
        // If no boss is attached, the wait is 0, so phase 1 attacks as soon as the rise ends.
        return level3 != null ? level3.getWaitTime() : 0f;
    }
}
