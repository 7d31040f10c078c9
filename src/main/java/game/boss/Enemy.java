package game.boss;

import CalmeVo.GDX;

import actors.BaseEnemy;
import collision.FilterData;
import config.ActorConfig;
import entity.BodyHolder;
import geometry.PointList;
import graphics.Color;
import ik.IkMath;
import ik.IkSolverController;
import app.level2.LevelManager;
import math.MathUtil;
import math.Vector2;
import physics.ActionHandler;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import app.piece.Countdown;
import scene.Scene;
import weapons.Projectile;

/**
 * 敌人实体：在关卡起点与终点之间往返巡逻，并可通过 IK 求解器瞄准。
 */
public class Enemy extends BaseEnemy {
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
    public IkSolverController ikSolver;
    public Countdown timer;
    public float launchSpeed;
    public float aimAngleDeg;
    public ActionHandler pendingAction;
    public String anmo = "walk";
    public PointList pointList = new PointList();

    public float waitTime;

    //endregion

    /**
     * 构造方法
     * @param _gameplay 关卡管理器引用
     * @param _position 初始位置
     */
    public Enemy(LevelManager _gameplay, Vector2 _position, ActorConfig _view) {
        super(_gameplay, _position, _view);

        // Constructing an Enemy also registers it as the level's current player.
        _gameplay.setCurrentPlayer(this);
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
            FilterData filter = new FilterData();
            filter.categoryBits = 64;
            filter.maskBits = 2;
            getBody().getFixtureList().get(index).f(1.0F);
            getBody().getFixtureList().get(index).e(filter);
            fixtureRemoved = false;
        }
    }

    /**
     * 把指定固定装置切换为类别 64、掩码 138 的碰撞过滤
     */
    public void removeFixture(int index) {
        // Mirrors restoreFixture. The fixtureRemoved flag keeps the two calls alternating.
        if (index < getBody().getFixtureList().size && !fixtureRemoved) {
            FilterData filter = new FilterData();
            filter.categoryBits = 64;
            filter.maskBits = 138;
            getBody().getFixtureList().get(index).f(1.0F);
            getBody().getFixtureList().get(index).e(filter);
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

            final BodyHolder recipient = contactInfo.getTarget();
            short category = contactInfo.getCategory();

            ContactLimit contactLimit = recipient.getComponent(ContactLimit.class);
            PhysicsActor actor = recipient.getComponent(ContactTracker.class).getActor();

            if((category == 0x20) && contactLimit.type == 4){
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

            final BodyHolder recipient = contactInfo.getTarget();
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

    public final void resetState() {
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
            ikSolver = new IkSolverController(pointList);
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
        launchSpeed = MathUtil.clamp(launchSpeed = IkMath.computeSpeed(magnitude, height, GDX.magnitude(world.getGravity().x, world.getGravity().y * 1.0F), aimAngleDeg * 0.017453292F), 1.0F,
                35.0F);
        float clampedDistance = MathUtil.clamp(magnitude, 1.0F, 35.0F);
        // The direction comes from -scaleX cast to int: scale -1 gives 1, and a fractional scale
        // such as -0.5 truncates to 0.
        ikSolver.solve(origin, launchSpeed, clampedDistance, GDX.magnitude(world.getGravity().x, world.getGravity().y), this.aimAngleDeg * 0.017453292F, (int) -getScaleX());
    }

    public void prepareAttack() {}

    public void updateAttack(float delta) {}

    public void updateExit(float delta) {}

    public void shootAt(Vector2 target, Projectile projectile) {}

    public void updateMovement(float delta) {}

    public void onStart(){
        throw null;
    }

    public void applyEffect(BasePiece piece) {
        throw null;
    }

    @Override
    public void attack(int mode) {
    }

    @Override
    public void onSceneLoaded(Scene scene) {
    }

    @Override
    public void onPlayerInteract(PhysicsActor otherActor, Runnable revert) {
    }

    // endregion
}
