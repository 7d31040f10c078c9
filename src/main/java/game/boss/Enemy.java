package game.boss;

import CalmeVo.GDX;

import app.game.BaseEnemy;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Color;
import ballistics.Ballistics;
import ballistics.Trajectory;
import app.level2.LevelManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import physics.ActionHandler;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import app.piece.Countdown;
import player.Player;
import entity.Projectile;
import app.level.LockDots;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

/**
 * 敌人实体：在关卡起点与终点之间往返巡逻，并可通过 IK 求解器瞄准。
 */
public class Enemy extends BossBase {
    //region 字段

    public Vector2 velocity = new Vector2(0, 0);
    /** 巡逻方向状态（0 / 1 交替） */
    public int behaviorState = 0;
    /** 中心是否位于关卡中点左侧（含中点） */
    public boolean Facing;
    /** 发生接触后置为 true */
    public boolean OnPlatform = false;
    public int maxSlopeDeg = 45;
    /** 为 true 时巡逻不再播放动画和移动 */
    public boolean halted = false;
    /** 当前动画名称缓存 */
    public String animName = "";
    public Vector2 offset = new Vector2();
    public int jumpCount = 0;
    public float speed = 2;

    /** 固定装置是否已切换到另一组碰撞过滤 */
    public boolean fixtureRemoved = false;
    public boolean isActIng = false;

    public boolean running = false;
    public boolean turning = false;
    public Trajectory ikSolver;
    public Countdown timer;
    public float launchSpeed;
    public float aimAngleDeg;
    public ActionHandler pendingAction;
    public String anmo = "walk";
    public Array<Vector2> pointList = new Array<Vector2>();

    public float waitTime;

    //endregion

    /**
     * 构造方法
     * @param _gameplay 关卡管理器引用
     * @param _position 初始位置
     */
    public Enemy(LevelManager _gameplay, Vector2 _position, MapObject _view) {
        super(_gameplay, _position, _view);

        // Constructing an Enemy also registers it as the level's current player.
        _gameplay.setCurrentPlayer(this);
        levelManager = _gameplay;
    }

    // region 方法

    /**
     * 获取 IK 求解器给出的点
     */
    public Vector2[] getIkPoints(){
        return ikSolver.getPoints();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * 获取固定装置是否已切换碰撞过滤
     */
    public boolean isFixtureRemoved() {
        return fixtureRemoved;
    }

    public boolean isActing() {
        return isActIng;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setTurning(boolean turning) {
        this.turning = turning;
    }

    public void setFixtureRemoved(boolean fixtureRemoved) {
        this.fixtureRemoved = fixtureRemoved;
    }

    public void setActing(boolean acting) {
        this.isActIng = acting;
    }

    /**
     * 把指定固定装置恢复为类别 64、掩码 2 的碰撞过滤
     */
    public void restoreFixture(int index) {
        // Does nothing when the index is past the list end or the fixture is not switched, so a
        // repeated call is a no-op.
        if (index < getBody().getFixtureList().size && fixtureRemoved) {
            Filter filter = new Filter();
            filter.categoryBits = 64;
            filter.maskBits = 2;
            getBody().getFixtureList().get(index).setFriction(1.0F);
            getBody().getFixtureList().get(index).setFilterData(filter);
            fixtureRemoved = false;
        }
    }

    /**
     * 把指定固定装置切换为类别 64、掩码 138 的碰撞过滤
     */
    public void removeFixture(int index) {
        // Mirrors restoreFixture. The fixtureRemoved flag keeps the two calls alternating.
        if (index < getBody().getFixtureList().size && !fixtureRemoved) {
            Filter filter = new Filter();
            filter.categoryBits = 64;
            filter.maskBits = 138;
            getBody().getFixtureList().get(index).setFriction(1.0F);
            getBody().getFixtureList().get(index).setFilterData(filter);
            fixtureRemoved = true;
        }
    }

    @Override
    public void onUpdate(float delta) {
        // Attacks update only while the player is alive and own health is positive. Movement below
        // does not depend on this.
        if (getPlayer().isAlive() && getHealth().getValue() > 0) {
            updateAttack(delta);
        }
        // Runs before the busy check, so a pushed enemy still patrols while busy.
        if (isPushed() && !isHitTested()) {
            patrol(delta, "Idle");
        }
        if (isBusy()) {
            return;
        }
        updateMovement(delta);
    }

    /**
     * 向左走出关卡终点，走出后停下并返回 isTurning()
     */
    public boolean walkOut(float delta) {
        if (getBody() != null && !getBody().isActive()) {
            getBody().setActive(true);
        }
        if (!isRunning() && !isMovable()) {
            setMovable(true);
        }
        getSpine().setAnim(anmo, true);
        walkTo(delta, new Vector2(-3.0F, 0.0F), getMaxSpeed());
        // Treats the body position as the horizontal centre. x is shifted by half the width, y is
        // copied as is.
        setPosition(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y);
        // Exit is reached once the right edge lies left of the end point. walkOut never clears
        // turning; onFocus does.
        if (getX() + getWidth() < level.getEndPoint().x) {
            setTurning(true);
            getBody().setLinearVelocity(0.0F, 0.0F);
            getSpine().setAnim("idle", true);
        }
        updateExit(delta);
        return isTurning();
    }

    /**
     * The Countdown is created lazily, and every later call reuses that one instance.
     */
    public void startTimer(boolean repeat, String label, float duration, float offset) {
        if (timer == null) {
            timer = new Countdown(level);
        }
        timer.start(repeat, label, duration, offset);
    }

    public void startRangedTimer(boolean repeat, int min, int max, String label, float duration, float offset) {
        if (timer == null) {
            timer = new Countdown(level);
        }
        timer.startRanged(repeat, min, max, label, duration, offset);
    }

    public void recover(float delta) {
        setShielded(false);
        setSlowed(false);
        setKnockedBack(false);
        setLayer(getDefaultLayer());
        // patrol sets a velocity that the next line zeroes again, so only the animation and patrol
        // state take effect.
        patrol(delta, animName);
        getBody().setLinearVelocity(0.0F, 0.0F);
        // Local copy, so the null check and reset use the same reference.
        ActionHandler pendingAction = this.pendingAction;
        if (pendingAction != null) {
            pendingAction.reset();
        }
        setCollidable(true);
        setRotation(0.0F);
    }

    /**
     * 遍历分组 1 的接触，对类别为 0x20 且限制类型为 4 的棋子施加效果
     */
    @Override
    public void onEnter() {
        super.onEnter();

        for (ContactInfo contactInfo : BodyRegistry.getBodiesOfGroup(1, false).values()) {

            final Entity recipient = contactInfo.getTarget();
            short category = contactInfo.getCategory();

            ContactLimit contactLimit = recipient.getComponent(ContactLimit.class);
            PhysicsActor actor = recipient.getComponent(ContactTracker.class).getActor();

            if((category == 0x20) && contactLimit.maxContacts == 4){
                // Assumes the actor of every matching recipient is a BasePiece; otherwise the cast
                // throws.
                applyEffect((BasePiece) actor);
            }
        }
    }

    /**
     * 遍历分组 1 的接触，类别 4096 且掩码为 16、2048 或 256 时触发接触回调
     */
    @Override
    public void onExit() {
        super.onExit();

        for (ContactInfo contactInfo : BodyRegistry.getBodiesOfGroup(1, true).values()) {

            final Entity recipient = contactInfo.getTarget();
            short category = contactInfo.getCategory();
            short mask = contactInfo.getMask();

            ContactLimit contactLimit = recipient.getComponent(ContactLimit.class);
            PhysicsActor actor = recipient.getComponent(ContactTracker.class).getActor();
            
            // Masks are compared for equality, not bit by bit, so a mask with extra bits set does
            // not match.
            if ((category == 4096)&&((mask == 16)||(mask == 2048)||(mask == 256))) {
                bounceOff(actor);
            }
        }
    }

    public void resetState() {
        setStunned(false);
        setGrounded(false);
        setShielded(false);
        setSlowed(false);
        setAnimating(false);
        setHitTested(false);
        if (getSpine() != null) {
            getSpine().stopSpineColor();
        }
        if (getSpine() != null) {
            getSpine()
                    .mySpine.dardColorr(Color.BLACK);
        }
        // White goes to the spine if one exists, otherwise to the fallback.
        if (getSpine() != null) {
            getSpine()
                    .mySpine.setRBGColorr(new Color(Color.WHITE));
        } else if (getFallback() != null) {
            getFallback().setColor(new Color(Color.WHITE));
        }
        getBody().setLinearVelocity(0.0F, 0.0F);
    }

    @Override
    public void onFocus() {
        super.onFocus();

        level.getGame().dispatch(21, this);
        onStart();
        // Cleared after onStart, so patrol restarts in state 0 and walkOut's turning flag is
        // reset.
        turning = false;
        halted = false;
        behaviorState = 0;
    }

    @Override
    public void setSkipUpdate(boolean skip) {
        // Resets only when dead, not hit-tested and skipping is turned on. This happens before
        // super applies the flag.
        if (isDead() && !isHitTested() && skip) {
            resetState();
        }
        super.setSkipUpdate(skip);
    }

    @Override
    public void setFlagSlot(boolean on, int index) {
        super.setFlagSlot(on, index);
        if (on) {
            resetState();
        }
    }

    @Override
    public void onRespawn() {
        setShielded(false);
        setSlowed(false);
        setKnockedBack(false);
        setLayer(getDefaultLayer());
        setCollidable(true);
        super.onRespawn();
    }

    @Override
    public void bounceOff(PhysicsActor actor) {
        super.bounceOff(actor);

        this.OnPlatform = true;
    }

    /**
     * 在起点与终点之间往返巡逻
     * @param delta 帧间隔时间
     * @param animName 巡逻时播放的动画
     */
    public void patrol(float delta, String animName) {
        this.animName = animName;
        // Horizontal speed is made non-negative here; the side and state below choose its sign.
        Vector2 moveSpeed = new Vector2(Math.abs(getMoveSpeed().x), getMoveSpeed().y);
        getDistance(getCenterBody(), getPlayer().getCenterBody());
        // Measured from the left edge (getX) at centre height, then padded by 0.8.
        Vector2 toStart = getDistance(new Vector2(getX(), getCenterBody().y), level.getStartPoint());
        toStart.x += 0.8F;
        Vector2 toEnd = getDistance(getCenterBody(), level.getEndPoint());
        float edgeDistance;
        if (getCenterBody().x > level.getMidPoint().x) {
            edgeDistance = toEnd.x;
        } else {
            edgeDistance = toStart.x;
        }
        boolean leftSide;
        if (getCenterBody().x > level.getMidPoint().x) {
            leftSide = false;
        } else {
            leftSide = true;
        }
        Facing = leftSide;
        // Both state checks run in one call, so switching to 1 applies state 1's direction in the
        // same frame. Example on the left side: state 0 moves +x until edgeDistance reaches about
        // 4.32, then state 1 moves -x until it is 1.6 or less.
        if (behaviorState == 0) {
            if (edgeDistance < 4.319999885559083) {
                float speedX = moveSpeed.x;
                moveSpeed.x = !leftSide ? -speedX : speedX;
            } else {
                behaviorState = 1;
            }
        }
        if (behaviorState == 1) {
            if (edgeDistance > 1.6) {
                float speedX = moveSpeed.x;
                moveSpeed.x = leftSide ? -speedX : speedX;
            } else {
                behaviorState = 0;
            }
        }
        // A push overrides the chosen direction, but behaviorState and Facing are still updated.
        if (isPushed()) {
            moveSpeed.x = getPushVelocity().x;
        }
        if (!halted) {
            if (getSpine() != null) {
                getSpine().setAnim(animName, true);
            }
            walkTo(delta, moveSpeed, getMaxSpeed());
        }
    }

    /**
     * 按给定速度设置刚体的水平速度，朝向方向上已达到速度上限时减去 delta
     * @param delta 帧间隔时间
     * @param targetVelocity 目标速度
     * @param maxSpeed 速度上限
     */
    public void walkTo(float delta, Vector2 targetVelocity, float maxSpeed) {
        // Equivalent to movable or running. Otherwise the velocity is left untouched.
        if (isMovable() || !isMovable() && isRunning()) {
            // At the cap, delta is subtracted regardless of direction. For example, target 2 and
            // delta 0.016 give 1.984. Vertical velocity is kept.
            if (isFacingRight() && getBody().getLinearVelocity().x >= maxSpeed || !isFacingRight() && getBody().getLinearVelocity().x <= -maxSpeed) {
                getBody().setLinearVelocity(targetVelocity.x - delta, getBody().getLinearVelocity().y);
            } else {
                getBody().setLinearVelocity(targetVelocity.x, getBody().getLinearVelocity().y);
            }
        }
    }

    /**
     * 根据目标与原点计算出射速度（角度以度为单位），并交给 IK 求解器
     */
    public void aimAt(Vector2 target, Vector2 origin, float aimAngleDeg) {
        // Built once over pointList, so the solver and this actor share that list.
        if (ikSolver == null) {
            ikSolver = new Trajectory(pointList);
        }
        this.aimAngleDeg = aimAngleDeg;
        Vector2 difference = new Vector2(target).sub(new Vector2(origin.x, origin.y));
        // Negated, so a target above the origin gives a negative height.
        float height = -difference.y;
        // Projecting onto the plane with normal (0,1) drops the vertical part, leaving the
        // horizontal distance.
        Vector2 projected = GDX.ProjectVectorOnPlane(new Vector2(0.0F, 1.0F), difference);
        float magnitude = GDX.magnitude(projected.x, projected.y);
        // 0.017453292 converts degrees to radians. The speed is clamped to [1, 35], so a computed
        // 50 becomes 35.
        launchSpeed = MathUtils.clamp(launchSpeed = Ballistics.launchSpeed(magnitude, height, GDX.magnitude(physicsWorld.getGravity().x, physicsWorld.getGravity().y * 1.0F), aimAngleDeg * 0.017453292F), 1.0F,
                35.0F);
        float clampedDistance = MathUtils.clamp(magnitude, 1.0F, 35.0F);
        // The direction comes from -scaleX cast to int: scale -1 gives 1, and a fractional scale
        // such as -0.5 truncates to 0.
        ikSolver.compute(origin, launchSpeed, clampedDistance, GDX.magnitude(physicsWorld.getGravity().x, physicsWorld.getGravity().y), this.aimAngleDeg * 0.017453292F, (int) -getScaleX());
    }

    public void prepareAttack() {}

    public void updateAttack(float delta) {}

    public void updateExit(float delta) {}

    public void shootAt(Vector2 target, Projectile projectile) {}

    public void updateMovement(float delta) {}

    public void onStart(){
    }

    public void applyEffect(BasePiece piece) {
        // The first piece the boss lands on is kept; the bosses add their own landing work.
        if (piece != null && getPiece() == null) setPiece(piece);
        attachStage(piece);
        onRespawn(piece);
        setSpawnData(piece);
        onEnter(piece);
        onActivated(piece);
        onActivate(piece);
        initBehavior(piece);
    }

    @Override
    public void attack(int mode) {
        takeDamage(mode);
    }

    @Override
    public void onSceneLoaded(Player scene) {
        handleEvent(scene);
        handleInput(scene);
        onInput(scene);
        onEvent(scene);
        onPlayerContact(scene);
        onEnter(scene);
        onCollide(scene);
    }

    @Override
    public void onPlayerInteract(PhysicsActor otherActor, Runnable revert) {
        onCollide(otherActor, revert);
        takeHit(otherActor, revert);
        hitByPlayer(otherActor, revert);
        onKnockback(otherActor, revert);
        takeDamageWith(otherActor, revert);
        onAttacked(otherActor, revert);
        onHitBlocked(otherActor, revert);
        onStunned(otherActor, revert);
        takeSpecialHit(otherActor, revert);
        onHit(otherActor, revert);
    }

    /**
     * Reads the boss's map properties (Health, CountAtk_n, TimeAtk_n, TimeWait ...). Each boss's
     * constructor calls it; the bosses read their own keys.
     */
    public void loadStats() {
    }

    /**
     * Each boss's constructor calls it after loadStats; the bosses unload their spines here.
     */
    public void unloadAssets() {
    }

    public void setWaitTime(float waitTime) {
        this.waitTime = waitTime;
    }

    public float getWaitTime() {
        return waitTime;
    }

    /** While busy with an attack, updateAI skips the movement update. */
    public boolean busy;

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** The piece the boss stands on, kept from its first landing. */
    public BasePiece piece;

    public BasePiece getPiece() {
        return piece;
    }

    public void setPiece(BasePiece piece) {
        this.piece = piece;
    }

    public float stunTime;

    public float getStunTime() {
        return stunTime;
    }

    public void setStunTime(float stunTime) {
        this.stunTime = stunTime;
    }

    /** Time until playLoopSound plays its sound again. */
    public float loopSoundTimer = 0;

    /**
     * Called every frame with on set while a sound should repeat: plays it at once, then every
     * interval seconds. A call with on cleared makes the next repeat start at once again.
     */
    public void playLoopSound(boolean on, String sound, float interval, float delta) {
        if (!on) {
            loopSoundTimer = 0;
            return;
        }
        loopSoundTimer -= delta;
        if (loopSoundTimer <= 0) {
            level.playSound(sound);
            loopSoundTimer = interval;
        }
    }

    // endregion

    // region boss members: the bosses call these on their base under their own names

    /** The layer a recovered boss goes back to (Fighter starts every actor on layer 1). */
    public int defaultLayer = 1;

    public int getDefaultLayer() {
        return defaultLayer;
    }

    /** The owner entity, stored as the boss body's user data. */
    public Entity getTag() {
        return getOwner();
    }

    /** The bullet config (MacayBoss hands it to its SkinnedBullets). */
    public MapObject getBulletConfig() {
        return bulletTemplate;
    }

    /** BossRong builds its bodies in this world; set before the subclasses' beginRemoval runs. */
    public World box2dWorld;

    @Override
    public void beginRemoval() {
        box2dWorld = physicsWorld;
        super.beginRemoval();
        // The bosses set up their graphics and bodies under these names.
        initialize();
        init();
        create();
        onCreate();
        setupParts();
    }

    public void initialize() {}
    public void init() {}
    public void create() {}
    public void onCreate() {}
    public void setupParts() {}

    @Override
    public void onAddedToWorld(World world) {
        super.onAddedToWorld(world);
        // The bosses destroy their extra bodies under these names.
        destroyBodies(world);
        destroyBody(world);
        removeFromWorld(world);
        onDestroyBody(world);
        detachPhysics(world);
        disposeBody(world);
    }

    public void destroyBodies(World world) {}
    public void destroyBody(World world) {}
    public void removeFromWorld(World world) {}
    public void onDestroyBody(World world) {}

    @Override
    public void onDead1() {
        super.onDead1();
        // The bosses' death handling under their own names.
        checkDeath();
        updateDeath();
        updateDeathSequence();
    }

    public void checkDeath() {}

    /** Damage taken through attack(int); the bosses override it. */
    public void takeDamage(int amount) {}

    // Player-contact, scene and landing hooks under the bosses' own names (see onSceneLoaded,
    // onPlayerInteract and applyEffect).
    public void handleEvent(Player player) {}
    public void handleInput(Player player) {}
    public void onInput(Player player) {}
    public void onEvent(Player player) {}
    public void onPlayerContact(Player player) {}
    public void onEnter(Player player) {}
    public void onCollide(Player player) {}
    public void onCollide(PhysicsActor other, Runnable revert) {}
    public void takeHit(PhysicsActor other, Runnable revert) {}
    public void hitByPlayer(PhysicsActor other, Runnable revert) {}
    public void onKnockback(PhysicsActor other, Runnable revert) {}
    public void takeDamageWith(PhysicsActor other, Runnable revert) {}
    public void onAttacked(PhysicsActor other, Runnable revert) {}
    public void onHitBlocked(PhysicsActor other, Runnable revert) {}
    public void attachStage(BasePiece piece) {}
    public void onRespawn(BasePiece piece) {}
    public void setSpawnData(BasePiece piece) {}
    public void onEnter(BasePiece piece) {}
    public void onActivated(BasePiece piece) {}
    public void onActivate(BasePiece piece) {}

    /** The boss flag each boss constructor sets, under the bosses' names: bosses take no contact damage. */
    public void setInteractable(boolean on) { setInvulnerable(on); }
    public void setAutoRemove(boolean on) { setInvulnerable(on); }
    public void setHitEnabled(boolean on) { setInvulnerable(on); }
    public void setPassive(boolean on) { setInvulnerable(on); }
    public void setFlippable(boolean on) { setInvulnerable(on); }
    public void setActivated(boolean on) { setInvulnerable(on); }
    public void setFacingLocked(boolean on) { setInvulnerable(on); }
    public void acceptGHit(boolean on) { setInvulnerable(on); }
    public void b2d(boolean on) { setInvulnerable(on); }

    public void playSoundLoop(boolean on, String sound, float interval, float delta) {
        playLoopSound(on, sound, interval, delta);
    }

    /** The image a boss without a spine draws with. */
    public Image getFallback() {
        return getRightProjectile();
    }

    public void detachPhysics(World world) {}
    public void disposeBody(World world) {}
    public void onStunned(PhysicsActor other, Runnable revert) {}
    public void takeSpecialHit(PhysicsActor other, Runnable revert) {}
    public void onHit(PhysicsActor other, Runnable revert) {}
    public void initBehavior(BasePiece piece) {}

    /** Stats and unload hooks the boss constructors call under these names. */
    public void initStats() {}
    public void loadConfig() {}
    public void unloadSpine() {}
    public void unloadResources() {}

    /** The level, under the name BossAlien uses. */
    public LevelManager levelManager;

    /** The spine name is the fighter's label. */
    @Override
    public void setSpineName(String name) {
        super.setSpineName(name);
        setLabel(name);
    }

    @Override
    public String getSpineName() {
        return getLabel();
    }

    /** The animation entry the bosses time their phases with. */
    public AnimationState.TrackEntry getStateTimer() {
        return getCurrentTrack();
    }

    public AnimationState.TrackEntry getAnimTimer() {
        return getCurrentTrack();
    }

    public AnimationState.TrackEntry getStunMeter() {
        return getCurrentTrack();
    }

    public Health getHealthBar() {
        return getHealth();
    }

    public float getFloatStat(String key) {
        return getFloatProperty(key);
    }

    public float getFloat(String key) {
        return getFloatProperty(key);
    }

    public int getInt(String key) {
        return getIntProperty(key);
    }

    public Player getHero() {
        return getPlayer();
    }

    /** Bullet and child configs are map objects read from the boss's properties. */
    public MapObject loadConfig(String key) {
        return getProperty(key);
    }

    public MapObject getChildConfig(String key) {
        return getProperty(key);
    }

    public MapObject findNode(String key) {
        return getProperty(key);
    }

    public MapObject getBullet() {
        return bulletTemplate;
    }

    public void setBullet(MapObject bullet) {
        setBulletTemplate(bullet);
    }

    public void setBulletConfig(MapObject bullet) {
        setBulletTemplate(bullet);
    }

    public void setBulletNode(MapObject bullet) {
        setBulletTemplate(bullet);
    }

    /** The piece the boss stands on, under the names the bosses use. */
    public BasePiece getAttached() {
        return getPiece();
    }

    public void setAttached(BasePiece piece) {
        setPiece(piece);
    }

    public BasePiece getAttachedStage() {
        return getPiece();
    }

    public void setAttachedStage(BasePiece piece) {
        setPiece(piece);
    }

    public BasePiece getTargetPiece() {
        return getPiece();
    }

    public void setTargetPiece(BasePiece piece) {
        setPiece(piece);
    }

    public BasePiece getLevelStage() {
        return getPiece();
    }

    /** The spawn x every boss puts in its speed/position vector: the signed run speed. */
    public float getHomeX() {
        return getSpeedX();
    }

    public float getStartX() {
        return getSpeedX();
    }

    public float getSpawnX() {
        return getSpeedX();
    }

    public float getHitWidth() {
        return getSpeedX();
    }

    public float getHomeY() {
        return 4;
    }

    public float getStartY() {
        return 4;
    }

    /** The speed vector a boss restores on reset: its run speed and the fixed 4 of loadStats. */
    public Vector2 getDefaultMoveSpeed() {
        return new Vector2(getSpeedX(), 4);
    }

    public Vector2 getBaseSpeed() {
        return getDefaultMoveSpeed();
    }

    public Vector2 getBaseOffset() {
        return getDefaultMoveSpeed();
    }

    public Vector2 getHitWidthPosition() {
        return getDefaultMoveSpeed();
    }

    /** The scale x the boss was set up with (kept with setBaseScale when its bodies are built). */
    public float getDefaultScale() {
        return getBaseScale();
    }

    public float getDefaultScaleX() {
        return getBaseScale();
    }

    /** The points of the jump arc aimAt last solved. */
    public Vector2[] getPathPoints() {
        return getIkPoints();
    }

    public Vector2[] getPatrolPoints() {
        return getIkPoints();
    }

    public int pathIndex = 0;
    public int patrolIndex = 0;
    public boolean leaping = false;

    /** Solves a jump arc from origin to target at the given angle (the bosses' leap). */
    public void launchToward(Vector2 target, Vector2 origin, float angleDeg) {
        aimAt(target, origin, angleDeg);
    }

    public void launchTowards(Vector2 target, Vector2 origin, float angleDeg) {
        aimAt(target, origin, angleDeg);
    }

    /** Walks the patrol with the given animation. */
    public void move(float delta, String animName) {
        patrol(delta, animName);
    }

    public void moveAndAnimate(float delta, String animName) {
        patrol(delta, animName);
    }

    public void moveWithAnim(float delta, String animName) {
        patrol(delta, animName);
    }

    public void walkAnimate(float delta, String animName) {
        patrol(delta, animName);
    }

    public void playAnim(float delta, String animName) {
        patrol(delta, animName);
    }

    public void playAnimation(float delta, String animName) {
        patrol(delta, animName);
    }

    public void updateAnimation(float delta, String animName) {
        patrol(delta, animName);
    }

    /** Sounds repeated every interval while on is set. */
    public void loopSound(boolean on, String sound, int interval, float delta) {
        playLoopSound(on, sound, interval, delta);
    }

    public void playRepeatingSound(boolean on, String sound, float interval, float delta) {
        playLoopSound(on, sound, interval, delta);
    }

    public void startTimedAction(boolean on, String sound, float interval, float delta) {
        playLoopSound(on, sound, interval, delta);
    }

    /** The fixture switch of restoreFixture/removeFixture under the names the bosses use. */
    public void enableFixture(int index) {
        restoreFixture(index);
    }

    public void disableFixture(int index) {
        removeFixture(index);
    }

    /** Rebuilds the body as the given type on the next update (see BaseEnemy.setBodyType). */
    public void rebuildBody(boolean changed, boolean wake, BodyDef.BodyType type) {
        setBodyType(changed, wake, type);
    }

    public void resetBody(boolean changed, boolean wake, BodyDef.BodyType type) {
        setBodyType(changed, wake, type);
    }

    /** Starts dying: dead flag and the death type, as BaseEnemy.setDead does. */
    public void startDeath(boolean dead, int type) {
        setDead(dead, type);
    }

    public void setDeathMode(boolean dead, int type) {
        setDead(dead, type);
    }

    /** A hit flash: the flashing state that BaseEnemy's update counts down. */
    public void flashHit() {
        setKnockedBack(true);
    }

    public void flashHurt() {
        setKnockedBack(true);
    }

    // Timers, counters and configured values the bosses keep on their base.
    public float attack1Delay, attack2Delay, attack2Timer, attackCooldown, hitTimer, idleTimer,
            hoverTime, recoveryTime, recoveryTimer, timeLeft, walkTime, walkTimer, warmupTimer, dashCooldown,
            staggerTime;
    public int attacksLeft, remainingAttacks, shotsLeft, swingCount, lives,
            maxAttack1Count, maxAttack2Count, burstCount, chargeCount, dashesLeft;

    public float getAttack1Delay() { return attack1Delay; }
    public void setAttack1Delay(float v) { attack1Delay = v; }
    public float getAttack2Delay() { return attack2Delay; }
    public void setAttack2Delay(float v) { attack2Delay = v; }
    public float getAttack2Timer() { return attack2Timer; }
    public void setAttack2Timer(float v) { attack2Timer = v; }
    public float getAttackCooldown() { return attackCooldown; }
    public void setAttackCooldown(float v) { attackCooldown = v; }
    public float getHitTimer() { return hitTimer; }
    public void setHitTimer(float v) { hitTimer = v; }
    public float getIdleTimer() { return idleTimer; }
    public void setIdleTimer(float v) { idleTimer = v; }
    public float getHoverTime() { return hoverTime; }
    public void setHoverTime(float v) { hoverTime = v; }
    public float getRecoveryTime() { return recoveryTime; }
    public void setRecoveryTime(float v) { recoveryTime = v; }
    public float getRecoveryTimer() { return recoveryTimer; }
    public void setRecoveryTimer(float v) { recoveryTimer = v; }
    public float getTimeLeft() { return timeLeft; }
    public void setTimeLeft(float v) { timeLeft = v; }
    public float getWalkTime() { return walkTime; }
    public void setWalkTime(float v) { walkTime = v; }
    public float getWalkTimer() { return walkTimer; }
    public void setWalkTimer(float v) { walkTimer = v; }
    public float getWarmupTimer() { return warmupTimer; }
    public void setWarmupTimer(float v) { warmupTimer = v; }
    public float getStunTimer() { return stunTimer; }
    public int getAttacksLeft() { return attacksLeft; }
    public void setAttacksLeft(int v) { attacksLeft = v; }
    public int getRemainingAttacks() { return remainingAttacks; }
    public void setRemainingAttacks(int v) { remainingAttacks = v; }
    public int getShotsLeft() { return shotsLeft; }
    public void setShotsLeft(int v) { shotsLeft = v; }
    public int getSwingCount() { return swingCount; }
    public void setSwingCount(int v) { swingCount = v; }
    public int getLives() { return lives; }
    public void setLives(int v) { lives = v; }
    /** BossRong counts its attack-1 volleys as lives: CountAtk_1. */
    public int getMaxLives() { return getIntProperty("CountAtk_1"); }
    public int getMaxAttack1Count() { return maxAttack1Count; }
    public void setMaxAttack1Count(int v) { maxAttack1Count = v; }
    public int getMaxAttack2Count() { return maxAttack2Count; }
    public void setMaxAttack2Count(int v) { maxAttack2Count = v; }
    public int getWarmupCount() { return attackCount2; }
    public void setBurstCount(int v) { burstCount = v; }
    public void setChargeCount(int v) { chargeCount = v; }
    public void setDashesLeft(int v) { dashesLeft = v; }
    public void setDashCooldown(float v) { dashCooldown = v; }

    // Configured values: the TimeWait / TimeAtk_n / CountAtk_n stats of the boss's map object.
    @Override
    public int getMaxAttacks() { return getIntProperty("CountAtk_1"); }
    @Override
    public int getMaxShots() { return getIntProperty("CountAtk_1"); }
    public float getWalkDuration() { return getWaitTime(); }
    public float getWalkDelay() { return getWaitTime(); }
    public float getMaxWaitTime() { return getWaitTime(); }
    public void setWaitDelay(float v) { setWaitTime(v); }
    public float getDefaultCooldown() { return getWaitTime(); }
    public float getBaseRecovery() { return getWaitTime(); }
    public float getComboCooldown() { return getWaitTime(); }
    public float getMaxStunTime() { return getWaitTime(); }
    public float getAttack1Cooldown() { return getFloatProperty("TimeAtk_1"); }
    public float getAttackDuration() { return getFloatProperty("TimeAtk_2"); }
    public float getDefaultAttackDelay() { return getFloatProperty("TimeAtk_1"); }
    public float getMaxAttackDelay() { return getFloatProperty("TimeAtk_1"); }
    public float getChargeDuration() { return getFloatProperty("TimeAtk_2"); }
    public float getStaggerDuration() { return getFloatProperty("TimeAtk_2"); }
    public float getDashCooldown() { return getIntProperty("CountAtk_2"); }
    public float getLeapCooldown() { return getIntProperty("CountAtk_2"); }
    public float getJumpDelay() { return getFloatProperty("TimeAtk_2"); }
    public float getMaxWarmupTimer() { return getFloatProperty("TimeAtk_2"); }
    public int getAttackMax() { return getIntProperty("CountAtk_1"); }
    public int getMaxAttackCount3() { return getIntProperty("CountAtk_3"); }
    public int getMaxMinions() { return getIntProperty("CountAtk_3"); }
    public float getBaseDashSpeed() { return dashSpeed; }
    public float getDashSpeed() { return dashSpeed; }
    public void setDashSpeed(float v) { dashSpeed = v; }
    public void setStaggerTime(float v) { staggerTime = v; }

    /**
     * Each frame the boss sits on its body: x centred, y at the body point (its feet), then the
     * bosses' own position hooks run.
     */
    @Override
    public void updateCommon(float delta) {
        super.updateCommon(delta);
        snapToPlatform();
        syncPhysics();
        syncPosition();
        updatePosition();
        alignBodyToSprite();
        // The fighter's state hooks, once the boss sits on its body: its attacks and its death
        // sequence (onAttack1-3, onDead1).
        updateState(delta);
    }

    public void syncPhysics() {}
    public void syncPosition() {}
    public void updatePosition() {}

    /**
     * A turn, under the names the bosses hook it by. Each of them passes on to the next, and the
     * last one turns (BaseEnemy.turnAround), so the turn happens once, where a boss calls super.
     */
    @Override
    public void turnAround() {
        flipSprite();
    }

    public void flipSprite() {
        checkRush();
    }

    public void checkRush() {
        onStep();
    }

    public void onStep() {
        onAttackStep();
    }

    public void onAttackStep() {
        onLand();
    }

    public void onLand() {
        onUpdateBase();
    }

    public void onUpdateBase() {
        super.turnAround();
    }

    // Hooks the bosses override (each calls super first).
    public void alignBodyToSprite() {}
    public void attachTarget() {}
    public void clearState() {}
    public void onActivate() {}
    public void onAir() {}
    public void onAlert() {}
    public void onDispose() {}
    public void onGround() {}
    public void onHide() {}
    public void onHitWall() {}
    public void onLoad() {}
    public void onPause() {}
    public void onRelease() {}
    public void onResume() {}
    public void onSleep() {}
    public void onStop() {}
    public void onUpdateBase(float delta) {}
    public void onUpdateEnd() {}
    public void pause() {}
    public void postUpdate() {}
    public void postUpdate(float delta) {}
    public void preRender() {}
    public void release() {}
    public void resetAttack() {}
    public void resetBoss() {}
    public void resetSpeed() {}
    public void respawn() {}
    public void restoreTarget() {}
    public void retargetPlayer() {}
    public void reuse() {}
    public void setTargetPlayer() {}
    public void stopAttack() {}
    public void targetPlayer() {}
    public void tick(float delta) {}
    public void trackPlayer() {}
    public void updateAi(float delta) {}
    public void updateBehavior(float delta) {}
    public void updateBoss(float delta) {}
    public void updateBossAi(float delta) {}
    public void updateBossAttack(float delta) {}
    public void updateCharge(float delta) {}
    public void updateChase(float delta) {}
    public void updateCombat(float delta) {}
    public void updateCutAttack(float delta) {}
    public void updateDash(float delta) {}
    public void updateDeath() {}
    public void updateDeath(float delta) {}
    public void updateDeathSequence() {}
    public void updateDying(float delta) {}
    public void updateFireAttack(float delta) {}
    public void updateFootstep(float delta) {}
    public void updateHealthAndAttack(float delta) {}
    public void updateIdle(float delta) {}
    public void updateJump(float delta) {}
    public void updateMagicAttack(float delta) {}
    public void updateMinionAttack(float delta) {}
    public void updatePhases(float delta) {}
    public void updateRecovery(float delta) {}
    public void updateRockfallAttack(float delta) {}
    public void updateSecondAttack(float delta) {}
    public void updateSeek(float delta) {}
    public void updateSpecial(float delta) {}
    public void updateTarget() {}
    public void updateThirdAttack(float delta) {}
    public void updateTimers(float delta) {}

    /** Projectile hooks: the bosses spawn their own bullets after calling super. */
    public void fireBullet(Vector2 from) {}
    public void fireBullet(Vector2 from, LockDots target) {}
    public void fireProjectile(Vector2 from) {}
    public void spawnBullet(Vector2 from, LockDots target) {}
    public void spawnProjectile(Vector2 target) {}
    public void spawnShockwave(Vector2 at) {}

        /** LockDots calls this for each dot it reaches; the bosses fire at the dot. */
    public void onLockPoint(Vector2 point, LockDots dots) {
        fireBullet(point, dots);
        spawnBullet(point, dots);
    }

    /** Builds the spine graphics at the default scale. */
    public void setupVisuals() {
        initVisuals();
    }

    public void initActor() {
        initVisuals();
    }

    public void prepare() {
        initVisuals();
    }

    /** BossTegiac marks itself a boss with setAnimated(true); only then it drives the boss bar. */
    public boolean shouldNotify() {
        return animated;
    }

    public boolean canAttack() {
        return isCanAttack();
    }

    /** The animation-timed entry SkeletonBoss casts with (set through setCurrentEntry). */
    public AnimationState.TrackEntry getMagicGauge() {
        return getCurrentTrack();
    }

    /** State slots of BaseEnemy.setFlagSlot. */
    public void addState(int index) {
        setFlagSlot(true, index);
    }

    public void removeState(int index) {
        setFlagSlot(false, index);
    }

    /** Puts the speed vector back to its loadStats value. */
    public void setupDefaults() {
        setSpeed(getDefaultMoveSpeed());
    }

    /** Walks toward a point at the run speed. */
    public void moveTo(Vector2 point) {
        walkTo(Gdx.graphics.getDeltaTime(), new Vector2(point).sub(getCenterBody()).nor().scl(Math.abs(getSpeedX())), getMaxSpeed());
    }

    public void turnTowardTarget(PhysicsActor actor) {
        turnTowardTarget(actor.getCenterBody());
    }

    public void setTarget(Vector2 position) {
        getTargetPosition().set(position);
    }

    public void setDirection(Vector2 direction) {
        setVelocityVector(direction);
    }

    public void setAnimation(float delta, String animName) {
        patrol(delta, animName);
    }

    /** The spine name: BossAlien, BossTegiac and HidingBoss set it under these names. */
    public void setKind(String name) {
        setLabel(name);
    }

    @Override
    public void setAssetName(String name) {
        super.setAssetName(name);
        setLabel(name);
    }

    @Override
    public void setHitSound(String name) {
        super.setHitSound(name);
        setLabel(name);
    }

    public void setAttackCount3(int v) { setAttack3Count(v); }
    public void setAttackCount(float v) { setAttackCount((int) v); }

    // Flags the bosses clear when they land on a piece.
    public boolean targetLocked, faceLocked, lostTarget, spawnedOnPiece, hasTrail, respawnPending;
    public Vector2 topLeft = new Vector2();
    public Vector2 targetPos = new Vector2();
    public float distanceToTarget;
    public String runAnimName = "run";

    // endregion

    // region the level's boss sequence (LevelManager.updateGameplay phases 1 to 3)

    /** The boss sequence starts (phase 0): the entrance (walkOut) runs until the boss is inside. */
    @Override
    public void onEnter2() {
        super.onEnter2();
        setTurning(false);
    }

    /** Phase 1: the boss walks in from beyond the arena's right edge; true once it is inside. */
    @Override
    public boolean updateIntro(float delta) {
        return walkOut(delta);
    }

    /**
     * Phase 2, half a second after the boss bar shows: the bar fills to the boss's health, and the
     * full bar (ScorePanel.updateTimers) lets the level go on to phase 3.
     */
    @Override
    public void startAttack() {
        updateHealth();
    }

    /** Phase 3 wakes the boss (it fights and can be hurt); a restarted round puts it to sleep. */
    @Override
    public void setDormant(boolean dormant) {
        super.setDormant(dormant);
        setInvincible(dormant);
    }

    /** The bosses read back the flag their setInvincible (BaseEnemy's) sets. */
    @Override
    public boolean isInvincible() {
        return isInvincible2();
    }

    /** Dying (flag slot 1) is the defeat the bosses' death sequences play out. */
    @Override
    public boolean isDefeated() {
        return super.isDefeated() || isDying();
    }

    /**
     * A boss (invulnerable: the boss flag) keeps its body when dying: its death sequence plays
     * the die animation and then finishes the level (BaseEnemy.updateState removes other enemies).
     */
    @Override
    public boolean isDisposed() {
        return super.isDisposed() || isInvulnerable();
    }

    // endregion

    /** The boss fight as the level's scripts read it: the princess waits for no health left,
     *  and the gate rolls with a sound while the boss still has health. */
    public Progress getProgress() {
        return new Progress(getHealth().getCurrent());
    }

    public static class Progress {
        public final int soundLevel;
        private final int remaining;

        Progress(int remaining) {
            this.remaining = remaining;
            this.soundLevel = remaining > 0 ? 1 : 0;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}
