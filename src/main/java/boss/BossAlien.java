/*
 * Boss enemy placed near the top of the level that cycles between waiting, a shooting phase and a
 * dash. When the wait timer runs out, updateMovement sets either the attacking or the dashing
 * flag. updateAttack then fires the two AlienGun objects in turn, and updateDash flies the body
 * along a curve that dips toward the player; both end by setting waiting again. updateMovement
 * moves an idle body and a dash body to an offset from the main body every frame. Damage from
 * takeDamage or from collisions during a dash leads to updateDeath, which plays the death
 * animation, spawns coins and sets off the explosion.
 */
package boss;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import app.game.TrajectoryModel;
import config.GameConstants;
import game.boss.Enemy;
import player.Player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import hud.CoinSpawner;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.maps.MapObject;

public class BossAlien extends Enemy {

    /**
     * Curve parameter from 0 to 1 along dashPath. updateDash adds 0.10 each time the body comes
     * within 0.4 of the current curve point, so the curve is walked in about ten steps.
     */
    public float dashProgress;
    /**
     * rightPoint and leftPoint are built on the first dash and then kept. rightPoint sits half a
     * width in from getStartX and leftPoint half a width in from getEndX, both 0.65 heights below
     * the top.
     */
    public Vector2 rightPoint, leftPoint, spawnPos;
    public TrajectoryModel dashPath;

    /**
     * dashTarget holds a copy of one of the two dash points, which is why updateDash compares it
     * by value with equals. bodyOffset is rewritten on every updateMovement.
     */
    public Vector2 dashTarget = new Vector2(0, 0), bodyOffset = new Vector2(0, 0);
    /**
     * Set once in create to a random value between spawnPos.y and 50 above it.
     */
    public float hoverHeight = 0;
    /**
     * attackDelay is drawn from 5 to 45 when a dash starts; cooldown is zeroed when shooting
     * starts.
     */
    public float attackDelay, cooldown;
    /**
     * While this is false, each updateIdle call during a dash switches back to the idle body.
     */
    public boolean bombArmed = false;
    /**
     * phase picks the next action when the wait ends: 1 shoots, 2 dashes, and values above 2 wrap
     * back to 1.
     */
    public int state, phase = 1;

    public MapObject bullet2;
    public Particle bombEffect;
    /**
     * Two guns: index 0 sits one z step below the boss and index 1 one step above it.
     */
    public AlienGun[] guns;

    /**
     * The two extra bodies carry the same box shape; useIdleBody and useDashBody keep exactly one
     * of them switched on with setActive(true).
     */
    public Body dashBody, idleBody;

    public BossAlien(LevelManager gameManager, Vector2 pos, MapObject data) {
        super(gameManager, pos, data);
        acceptGHit(true);
        loadStats();
        unloadSpine();
    }
    @Override public void onUpdateBase() {super.onUpdateBase();}

    @Override public void updatePosition() {
        super.updatePosition();
        // Only the first call after gravity was zeroed, by createMainBody or reset, does anything
        // here. It restores gravity scale 1 and gives a downward velocity of 2; later calls see
        // scale 1 and skip.
        if (getBody().getGravityScale() != 1) {
            getBody().setGravityScale(1);
            getBody().setLinearVelocity(0, -2);
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
        // The boss counts as in view once its Y reaches the camera Y or goes below it.
        if (getY() <= levelManager.getCameraY()) {
            setInView(true);
        }
    }

    @Override
    public void updateIdle(float dt) {
        super.updateIdle(dt);
        // bombArmed is tested inside the dashing test, so only a dash without it falls back to the
        // idle body.
        if (isDashing()) if (!bombArmed) useIdleBody();
        if (isAttacking()) {
            guns[0].setActive(false);
            guns[1].setActive(false);

            setAnimating(false);
            setCurrentTrack(null);

            setAttacking(false);

            playAnim(dt, "idle");
        }

        // Every idle tick clears the stun and refills the wait timer to its full value.
        setStunned(false);
        setWaitTimer(getWaitTime());

        if (!isDashing()) setWaiting(true);

        setRotation(0);
    }

    @Override public void create() {
        super.create();
        initActor();

        // The bodies are built before resetState because it calls useIdleBody on idleBody and
        // dashBody. bombEffect is spawned before it for the same reason, since resetState scales
        // and stops that effect.
        createMainBody();
        createDashBody();
        createIdleBody();

        setOrigin(1);
        // The body is moved to 1.15 heights below the game's top, and the actor is then centered
        // on it.
        getBody().setTransform(getBody().getPosition().x, level.getGame().getTop() - getHeight() * 1.15f, 0);
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);

        setHomePos(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setSpawnPos(new Vector2(getHomePos()));
        setBaseScaleX(getScaleX());

        topLeft = new Vector2(getX() - 0, getY() + getHeight());

        setBoss(true);
        setFlying(true);

        spawnPos = new Vector2(getX(1), getY(1));
        dashPath = new TrajectoryModel(levelManager.getGame().getSize());

        hoverHeight = GDX.RandomFloat(spawnPos.y, spawnPos.y + 50);

        bombEffect = levelManager.spawnParticleIn("ef_explose_bomb", new Vector3(getWidth() / 2, getHeight() * 0.35f, 0), false, false, 1.5f, true, this);

        resetState();

        setTracked(true);

        // The guns come last because they need the parent and z index the boss has by this point.
        // One gets z − 1 and the other z + 1, so one draws behind the boss and one in front.
        guns = new AlienGun[2];
        guns[0] = new AlienGun(this, levelManager, getParent(), getZIndex() - 1);
        guns[1] = new AlienGun(this, levelManager, getParent(), getZIndex() + 1);
    }

    @Override public void destroyBodies(World world) {
        super.destroyBodies(world);
        // Each reference is nulled after use, so a repeated call neither destroys the same body
        // again nor removes the guns twice.
        if (dashBody != null) {world.destroyBody(dashBody); dashBody = null;}
        if (idleBody != null) {world.destroyBody(idleBody); idleBody = null;}
        if (guns != null) { guns[0].remove(); guns[1].remove(); guns = null; }
    }
    /**
     * Builds the main body with gravity scale 0 and two sensor fixtures from one reused
     * FixtureDef. The first is a thin strip 0.7 widths wide and 0.02 high. The second is a box 0.8
     * widths by 0.4 heights, shifted right and up. Filter, shape and sensor flag are set again
     * before the second fixture is created.
     */
    public void createMainBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setBody(world.createBody(bodyDef));
        getBody().setGravityScale(0);
        PolygonShape footBox = new PolygonShape();
        FixtureDef fix1Def = new FixtureDef();
        footBox.setAsBox(getWidth() * 0.35f, 0.01f);
        // collision category and mask bits
        fix1Def.filter.categoryBits = 0b0100000;
        fix1Def.filter.maskBits = 0b0000010100000000;
        fix1Def.isSensor = true;
        fix1Def.shape = footBox;
        setFixture(getBody().createFixture(fix1Def));

        PolygonShape body2 = new PolygonShape();
        body2.setAsBox(getWidth() * 0.4f, getHeight() * 0.2f, new Vector2(getWidth() * 0.05f, getHeight() * 0.25f ), 0);
        fix1Def.filter.categoryBits = 0b000010000;
        fix1Def.filter.maskBits = 0b000000110000010;
        fix1Def.density = 1f;
        fix1Def.shape = body2;
        fix1Def.isSensor = true;
        setFixture(getBody().createFixture(fix1Def));



        // All three bodies carry the same tag as their user data.
        getBody().setUserData(getTag());

        // Box2D copies the shape into the fixture, so the shapes can be disposed once the fixtures
        // exist.
        footBox.dispose();
        body2.dispose();
    }

    public void createIdleBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        idleBody = world.createBody(bodyDef);
        idleBody.setGravityScale(0);

        FixtureDef fixNoReact = new FixtureDef();

        PolygonShape tophole = new PolygonShape();
        // Same box as the dash body, 0.5 widths by 0.3 heights and raised 0.37 heights; only the
        // filter bits and density differ.
        tophole.setAsBox(getWidth() * 0.25f ,getHeight() * 0.15f, new Vector2(0, getHeight() * 0.37f), 0);
        fixNoReact.filter.categoryBits = 0b0000000000010000;
        fixNoReact.filter.maskBits = 0b0000000110000010;
        fixNoReact.density = 1f;
        fixNoReact.shape = tophole;
        fixNoReact.isSensor = true;

        idleBody.createFixture(fixNoReact);

        idleBody.setUserData(getTag());
        tophole.dispose();
    }

    public void createDashBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        dashBody = world.createBody(bodyDef);
        dashBody.setGravityScale(0);

        FixtureDef fixNoReact = new FixtureDef();

        PolygonShape tophole = new PolygonShape();
        tophole.setAsBox(getWidth() * 0.25f ,getHeight() * 0.15f, new Vector2(0, getHeight() * 0.37f), 0);
        fixNoReact.filter.categoryBits = 0b01000000;
        fixNoReact.filter.maskBits = 0b0001010;
        fixNoReact.shape = tophole;
        fixNoReact.isSensor = true;

        dashBody.createFixture(fixNoReact);

        dashBody.setUserData(getTag());
        // starts disabled; switched on only while dashing
        dashBody.setActive(false);
        tophole.dispose();
    }

    public void useIdleBody() { idleBody.setActive(true); dashBody.setActive(false); }

    public void useDashBody() { idleBody.setActive(false); dashBody.setActive(true); }

    /**
     * Does nothing while the boss is dead or spawning. Otherwise the body stops and dame is
     * subtracted: with 100 health a hit of 30 leaves 70. At zero or below, the guns are hidden,
     * the attack, dash and stun flags are cleared, the idle body is restored, and startDeath
     * begins the sequence that updateDeath finishes.
     */
    @Override
    public void takeDamage(int dame) {
        if (isDead()) return;
        if (isSpawning()) return;

        levelManager.playSound("Hit_1");

        getBody().setLinearVelocity(0, 0);
        getHealth().add(-dame);
        flashHit();

        setHit(true);

        if (getHealth().getCurrent() <= 0) {
            guns[0].setActive(false);
            guns[1].setActive(false);
            levelManager.playSound("sf_machine");

            setAttacking(false);
            setDashing(false);
            setStunned(false);

            setCurrentTrack(null);

            useIdleBody();

            setInView(false);
            startDeath(true, 1);
            setAnimating(false);
        }
    }
    /**
     * 1-based index of the next gun to fire; updateMovement resets it to 1 when shooting starts.
     */
    public int gunIndex = 1;
    /**
     * Reused buffer that valueAt fills with the current curve point, so no new vector is made each
     * frame.
     */
    public final Vector2 laserPoint = new Vector2();
    @Override
    public void updateAttack(float dt) {
        super.updateAttack(dt);

        // Between shots the attack timer counts down. When it is empty and shots remain, the shoot
        // animation starts and both guns are placed and aimed at the player. With no shots left,
        // the guns are hidden and the boss goes back to waiting.
        if (!isAnimating()) {
            if (getAttackTimer() > 0) {
                setAttackTimer(getAttackTimer() - dt);
                setInView(true);
            } else if (getShotsLeft() > 0) {
                getSpine().setAnim("shoot", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                state = 1;

                // When scaleX is not 1 the boss is mirrored and the guns swap sides: gun 0 goes to
                // 0.67 widths and gun 1 to 0.27 widths.
                guns[0].placeAt(getScaleX() != 1 ? getX() + getWidth() * 0.67f : getX() + getWidth() * 0.27f,
                        getY() + getHeight() * 0.03f, 1, getPlayer());

                guns[1].placeAt(getScaleX() != 1 ? getX() + getWidth() * 0.27f : getX() + getWidth() * 0.67f,
                        getY() + getHeight() * 0.03f, 1, getPlayer());

                guns[0].setActive(true);
                guns[1].setActive(true);

                guns[0].onShootStart();
                guns[1].onShootStart();

                setAnimating(true);
            } else {
                guns[0].setActive(false);
                guns[1].setActive(false);
                setAnimating(false);
                setCurrentTrack(null);
                setAttacking(false);
                setWaiting(true);
            }
        }

        if (isAnimating() && getCurrentTrack() != null) {
                // A shot happens only when the shoot animation has played to its end. The guns are
                // placed and aimed again first, so the shot uses the player's current position.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    guns[0].placeAt(getScaleX() != 1 ? getX() + getWidth() * 0.67f : getX() + getWidth() * 0.27f,
                            getY() + getHeight() * 0.03f, 1, getPlayer());

                    guns[1].placeAt(getScaleX() != 1 ? getX() + getWidth() * 0.27f : getX() + getWidth() * 0.67f,
                            getY() + getHeight() * 0.03f, 1, getPlayer());

                    levelManager.showMessage(0, 2, "sf_laser_shoot_");

                    // guns fire in turn
                    if (gunIndex > guns.length) gunIndex = 1;
                    GDX.Show("Gun :" + gunIndex);

                    // With two guns the order is 1, 2, 1, 2; for example, a CountAtk_1 of 3 fires
                    // gun 1, then gun 2, then gun 1.
                    guns[gunIndex - 1].fire(getBullet(), (int) getScaleX(), this);
                    gunIndex += 1;

                    // Each shot takes one from shotsLeft and refills the attack timer, so shots
                    // are spaced by the animation length plus TimeAtk_1.
                    setShotsLeft(getShotsLeft() - 1);
                    getSpine().mySpine.cur_animation = "";
                    setAttackTimer(getAttackTime());
                    setAnimating(false);
                }
        }
    }

    @Override public void onInput(Player player) { super.onInput(player); }
    @Override public void updateDash(float deltaTime) {
        super.updateDash(deltaTime);

        // Before the dash animation starts, the velocity is set from the direction to dashTarget
        // and the distance, with a factor of 3 passed to NhanFloatVect.
        if (!isAnimating()) {
            Vector2 dir = new Vector2(dashTarget).sub(getCenterBody());
            float dis = GDX.magnitude(dir.x, dir.y);
            float uniX = 3;

            Vector2 uVec = GDX.NhanFloatVect(uniX, GDX.ChiaFloatVect(dis, dir));
            getBody().setLinearVelocity(uVec);

            // Within half a width of dashTarget the dash begins. The curve runs from dashTarget,
            // through a point under the player 1.4 below the camera Y, to the opposite dash point.
            if (dis <= getWidth() / 2) {
                levelManager.playSound("sf_ufo_dash");
                getSpine().setAnim("dash", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                // equals compares coordinates, which works because dashTarget was set from one of
                // the points by value.
                Vector2 targetedPoint = dashTarget.equals(rightPoint) ? leftPoint : rightPoint;
                dashPath.setControlPoints(dashTarget,
                        new Vector2(getPlayer().getPhysicsBody().getPosition().x, level.getCameraY() - 1.4f),
                        new Vector2(targetedPoint.x, targetedPoint.y));
                dashProgress = 0f;
                setAnimating(true);
                useDashBody();
                moveTo(targetedPoint);
                levelManager.playSound("Dash");
            }
        }

        if (isAnimating() && getCurrentTrack() != null) {
            // Once the curve is done, the body heads for the opposite point with factor 3. The
            // dash ends when the body is within 0.1 of that point: it stops and switches back to
            // the idle body. The return skips the curve steering below.
            if (dashProgress >= 1f) {
                dashProgress = 1f;
                Vector2 tem = dashTarget.equals(rightPoint) ? leftPoint : rightPoint;
                Vector2 dir = new Vector2(tem).sub(getCenterBody());
                float dis = GDX.magnitude(dir.x, dir.y);

                float moveSpeed = 3;
                Vector2 uVec = GDX.NhanFloatVect(moveSpeed, GDX.ChiaFloatVect(dis, dir));
                getBody().setLinearVelocity(uVec);

                if (dis <= 0.1f) {
                    setDashing(false);
                    setWaiting(true);
                    setCurrentTrack(null);
                    getBody().setLinearVelocity(0, 0);
                    useIdleBody();
                }
                return;
            }

            // follow the curve point by point
            dashPath.getPath().valueAt(laserPoint, dashProgress);

            Vector2 dir = new Vector2(laserPoint).sub(getCenterBody());
            float dis = GDX.magnitude(dir.x, dir.y);

            // Curve steering uses factor 4. Progress advances only once the body is within 0.4 of
            // the current point, so a body held back keeps aiming at the same point.
            float moveSpeed = 4;
            Vector2 uVec = GDX.NhanFloatVect(moveSpeed, GDX.ChiaFloatVect(dis, dir));
            getBody().setLinearVelocity(uVec);

            if (dis <= 0.4f) {
                dashProgress += 0.10f;
            }
        }
    }

    /**
     * Any collision while alive stops the body and runs collaps if one is given. Only during a
     * dash does the boss also lose 50 health, so 120 becomes 70, followed by the same death
     * handling as takeDamage.
     */
    @Override
    public void onCollide(PhysicsActor physicsActor, Runnable collaps) {
        super.onCollide(physicsActor, collaps);
        if (isDead()) return;

        getBody().setLinearVelocity(0, 0);

        if (collaps != null) collaps.run();

        if (!isDashing()) return;

        setHit(true);
        getHealth().add(-50);

        flashHit();

        if (getHealth().getCurrent() <= 0) {
            guns[0].setActive(false);
            guns[1].setActive(false);
            levelManager.playSound("sf_machine");

            setAttacking(false);
            setDashing(false);
            setStunned(false);

            setCurrentTrack(null);

            useIdleBody();

            setInView(false);
            startDeath(true, 1);
            setAnimating(false);
        }
    }

    /**
     * Reads the config: shot count and delay come from CountAtk_1 and TimeAtk_1, dash count from
     * CountAtk_2, and both dash time and dash delay from TimeAtk_2. shotsLeft and dashesLeft start
     * full, and the vertical move speed is fixed at 4.
     */
    @Override public void loadStats() {
        super.loadStats();

        setRanged(true);
        setKind(GameConstants.BOSS_ALIEN);

        setBullet(getConfig("Bullet_1"));
        bullet2 = getConfig("Bullet_2");

        int health = getInt("Health");
        getHealth().setMax(health);
        setMoveSpeed(new Vector2(getSpeedX(), 4));

        setShotCount(getInt("CountAtk_1"));
        setShotsLeft(getShotCount());

        setAttackTime(getFloat("TimeAtk_1"));

        setDashCount(getInt("CountAtk_2"));
        setDashesLeft(getDashCount());
        setDashTime(getFloat("TimeAtk_2"));

        setDashDelay(getFloat("TimeAtk_2"));
        setWaitTime(getFloat("TimeWait"));

        GDX.Show("Alien :", "" + getShotCount() + "  " + getAttackTime());
    }

    @Override public void draw(Batch batch, float parentAlpha) { super.draw(batch, parentAlpha); }

    @Override
    public void updateDeath() {
        super.updateDeath();

        // While alive and not animating, this only keeps the actor placed on the body.
        if (!isDying() && getBody().isActive() && !isAnimating()) {
            updatePosition();
        } else {
            // First death tick: the body is disabled, the +1000 effect and stage call run, 10
            // coins spawn at the top center and the die animation starts. The track set here keeps
            // this block from running again.
            if (!isAnimating() && getCurrentTrack() == null && isDying()) {
                getBody().setActive(false);

                level.spawnEffect("+1000", getBody().getWorldCenter(), Color.WHITE);
                levelManager.setGameStage(+1000);

                new CoinSpawner(levelManager, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);

                getSpine().setAnim("die", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setAnimating(true);
            }
            if (getCurrentTrack() != null) {
                // When the die animation has played to its end, the bomb effect and its sound
                // start.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isAnimating()) {
                    if (isDying()) {

                        bombEffect.start();
                        levelManager.playSound("sf_bomb_expolse");

                        // tryFinishLevel is called first, so it runs even when isActive() is false.
                        if (level.tryFinishLevel() && getBody().isActive()) {
                            resetBody(true, false, BodyDef.BodyType.DynamicBody);
                        } else {
                            getBody().setActive(true);
                            setFinished(true);
                        }

                        // Clearing animating keeps the explosion from running again on later
                        // ticks, since the track time test below needs isAnimating.
                        setAnimating(false);
                    }
                }
            }
        }
    }

    @Override public void onShow() { super.onShow(); }
    @Override public void onHide() { super.onHide(); }
    @Override
    public void reset() {
        super.reset();
        resetState();

        guns[0].setActive(false);
        guns[1].setActive(false);


        // Gravity goes back to 0, so the next updatePosition again sets gravity scale 1 and a
        // velocity of −2.
        getBody().setGravityScale(0);

        useIdleBody();
    }
    @Override public void unloadSpine() { super.unloadSpine(); LoaderGDX.unLoad(GNode.Kind.spine, getSpineName()); }
    @Override public void onResume() {super.onResume();}
    @Override public void onPause() {super.onPause();}
    @Override public void updateMovement(float deltaTime) {
        super.updateMovement(deltaTime);

        if (isDead()) return;

        // A stopped boss that is not spawning drops every action and returns to waiting with the
        // idle animation.
        if (isStopped() && !isSpawning()) {
            setAnimating(false);
            setAnimating(false);
            setDashing(false);
            setAttacking(false);
            setWaiting(true);
            playAnim(deltaTime, "idle");
        }

        // Outside a dash, moveTo is called with the player's center on every tick.
        if (!isSpawning() && !isDashing()) {
            moveTo(getPlayer().getCenterBody());
        }

        if (isWaiting() && !isSpawning()) {
            if (!isStopped() && !getPlayer().isKilled()) {
                // While the wait timer runs, the idle animation and the looping UFO sound play.
                // When it expires, the sound stops and the current phase starts.
                if (getWaitTimer() > 0) {
                    setWaitTimer(getWaitTimer() - deltaTime);
                    playAnim(deltaTime, "idle");
                    loopSound(true, "sf_ufo", 5, deltaTime);
                } else {
                    levelManager.stopSound("sf_ufo");

                    // alternates between shooting (1) and dashing (2)
                    if (phase > 2) phase = 1;

                    // Shooting setup: the body stops, shots are refilled, firing restarts at gun 1
                    // and both guns are aimed. updateAttack takes over once attacking is set.
                    if (phase == 1) {
                        getBody().setLinearVelocity(new Vector2(0, 0));

                        setAnimating(false);
                        setCurrentTrack(null);

                        setWaitTimer(getWaitTime());
                        state = 1;
                        gunIndex = 1;
                        cooldown = 0;
                        setShotsLeft(getShotCount());

                        guns[0].placeAt(getScaleX() != 1 ? getX() + getWidth() * 0.67f : getX() + getWidth() * 0.33f,
                                        getY() + getHeight() * 0.03f, 1, getPlayer());

                        guns[1].placeAt(getScaleX() != 1 ? getX() + getWidth() * 0.22f : getX() + getWidth() * 0.67f,
                                getY() + getHeight() * 0.03f, 1, getPlayer());

                        setAttacking(true);
                        setWaiting(false);
                    } else {
                        if (rightPoint == null) {
                            rightPoint = new Vector2(
                                    levelManager.getGame().getStartX() + getWidth() / 2,
                                    levelManager.getGame().getTop() - getHeight() * 0.65f
                            );

                            leftPoint = new Vector2(
                                    levelManager.getGame().getEndX() - getWidth() / 2,
                                    levelManager.getGame().getTop() - getHeight() * 0.65f
                            );
                        }

                        // A boss to the right of the base position starts its dash from leftPoint,
                        // otherwise from rightPoint. updateDash then flies the curve to the other
                        // point.
                        if (getCenterBody().x > levelManager.getBasePos().x) dashTarget.set(leftPoint); else dashTarget.set(rightPoint);
                        setDashesLeft(getDashCount());
                        setWaitTimer(getWaitTime());
                        setCurrentTrack(null);
                        setAnimating(false);

                        setWaiting(false);

                        attackDelay = GDX.RandomFloat(5, 45);

                        setDashing(true);
                    }

                    // phase grows after either branch, going 1, 2, 3; the 3 wraps back to 1 at the
                    // next expiry.
                    phase += 1;
                }
            }
        }

        // The idle and dash bodies follow the main body, shifted 0.05 widths right and placed 0.25
        // heights above the actor's Y from before the setPosition below.
        bodyOffset.set(new Vector2(getBody().getPosition().x + getWidth() * 0.05f, getY() + getHeight() * 0.25f));

        idleBody.setTransform(bodyOffset, 0);
        dashBody.setTransform(bodyOffset, 0);

        // The actor is centered on the body in x, with its bottom at the body's y.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override public void onDispose() {super.onDispose();}

    /**
     * Needs bombEffect and both extra bodies, so it can only run after create has built them.
     * Restores phase 1, full health, the idle animation, base scale and a full wait timer. It also
     * forces the main body's first fixture to be a sensor.
     */
    @Override public void resetState() {
        useIdleBody();
        phase = 1;

        if (getBody() != null) if (!getBody().getFixtureList().get(0).isSensor()) getBody().getFixtureList().get(0).setSensor(true);
        getHealth().reset();

        setAlive(true);

        getSpine().setAnim("idle", true);
        setMoveSpeed(new Vector2(getDefaultMoveSpeed()));
        setScaleX(getBaseScaleX());
        setFlipEnabled(true);
        setWaitTimer(getWaitTime());
        setWaiting(true);

        setInView(false);

        setOrigin(1);

        bombEffect.scalePixel(1.5f);
        bombEffect.stop();
    }
    /**
     * Acts only on a dead boss. An existing piece is kept, and the given one is taken only when
     * none is set.
     */
    @Override public void onRespawn(BasePiece piece) {
        if (!isDead()) return;

        if (piece != null)
            if (getPiece() == null) setPiece(piece);

        if (getBody().getGravityScale() != 1) getBody().setGravityScale(1);

        setInView(true);
        respawnPending = false;
    }
}
