package app.game;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

import behavior.ActorConfig;

import config.GameConstants;

import e5.Vector2;
import e5.Vector3;

import j4.Color;

import k4.Batch;

import l5.Image;

import app.level2.LevelManager;

import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;

import player.Player;

import x3.f;
import x3.l_2;

/**
 * Subclasses supply updateAI, attack, onSceneLoaded and onPlayerInteract. canMove is true while
 * off-screen horizontally and canAttack is true while off-screen vertically; these flags are set
 * only in updateViewport.
 */
public abstract class BaseEnemy extends Fighter {

    public World physicsWorld;
    public LevelManager level;
    public Player stage;
    public BodyDef.BodyType bodyType;

    public boolean bodyTypePending = false;
    public boolean bodyTypeChanged = false;
    public boolean wakeOnChange = false;
    public boolean active2 = false;
    public boolean turning = false;
    public boolean invincible2 = false;
    public boolean paused2 = false;
    public boolean dead = false;
    public int lives = 1;
    public boolean respawnOnFail = false;
    public float fallSpeed2 = 10.0f;
    public float leftPadding = 0.0f;
    public boolean health2 = false;
    public float spineName = 0.0f;
    public Vector2 velocity2 = new Vector2();
    public Vector2 targetPosition = new Vector2();
    public float knockback2 = 1.0f;
    public String textureName = "";
    public boolean flashing = false;
    public float stunDuration = 0.0f;
    public boolean hasSpawned = false;

    public float horizontalMargin;
    public boolean flipped2;
    public float stunTimer;
    public boolean knockedBack;

    /**
     * initialize runs inside this constructor, before any subclass field initializers, so
     * overrides it reaches (such as initComponents) must not rely on subclass fields.
     */
    public BaseEnemy(LevelManager stage, Vector2 spawn, ActorConfig aiController) {
        initialize(stage, spawn, aiController);
    }

    public abstract void updateAI(float delta);

    public abstract void attack(int type);

    public abstract void onSceneLoaded(Player player);

    public abstract void onPlayerInteract(PhysicsActor actor, Runnable r);

    public void checkEdges(float delta) {
        if (isGhosted()) {
            return;
        }
        // Both sides are ints joined by &, so both conditions are always evaluated. The flag is 1
        // only with a hitbox, Y at least 1.6 below the stored position, and moving.
        float bodyY = getHitBox() != null ? (getY() <= getPosition().y - 1.6f ? 1 : 0) & (isMoving() ? 1 : 0) : 0;
        if (bodyY != 0) {
            setFallen(true);
        }
        // With no knockback force, the only effect is a turn request when moving past the hitbox
        // bound in the current direction; updateState performs the turn.
        if (getKnockbackForce() <= 0.0f) {
            if (getHitBox() != null && ((getVelocityVector().x < 0.0f && getX() < getHitBox().getLeftBound()) || (getVelocityVector().x > 0.0f && getX() + getWidth() > getHitBox().getRightBound()))) {
                setJumpRequested(true);
            }
            return;
        }
        // Counts down by delta on each call while positive.
        if (getPivotYValue() > 0.0f) {
            setPivotYValue(getPivotYValue() - delta);
        }
        // While on-screen horizontally, stop and turn once the horizontal distance from the stored
        // position reaches force minus 60% of width while still moving away. For example, force 5
        // and width 2 give a threshold of 3.8.
        if (!isCanMove() && ((getDistanceToLevelCenter().x >= getKnockbackForce() - (getWidth() * 0.6f) && getCenterBody().x < getPosition().x && getVelocityVector().x < 0.0f) || (getDistanceToLevelCenter().x >= getKnockbackForce() - (getWidth() * 0.6f) && getCenterBody().x > getPosition().x && getVelocityVector().x > 0.0f))) {
            getBody().setLinearVelocity(0.0f, 0.0f);
            setPivotYValue(getPivotX());
            setJumpRequested(true);
        }
    }

    public void setIdleState(boolean b) {
        setIdle(true);
    }

    /**
     * Stops the body and negates both velocity components. When stunned, scaleX is set to
     * getRadius() only if it differs, so repeated calls do not toggle it back.
     */
    public void turnAround() {
        getBody().setLinearVelocity(0.0f, 0.0f);
        if (isStunned()) {
            if (getRadius() != getScaleX()) {
                mirrorPosition(true, true);
                setScaleX(getRadius());
            }
        } else {
            mirrorPosition(true, true);
            setScaleX(-getScaleX());
        }
        // The child group's scale is negated on every call, whichever branch ran above.
        if (getHurtboxGroup() != null) {
            getHurtboxGroup().setScaleX(-getHurtboxGroup().getScaleX());
        }
        // Clearing the request keeps updateState from turning again on the next frame.
        setBounced(false);
        setJumpRequested(false);
    }

    /**
     * side is the scaleX value for facing +x. The float equality matches only exactly side or
     * -side.
     */
    public void turnIfFacingAway(Vector2 target, float side) {
        float cx = getCenterBody().x;
        if ((target.x > cx && getScaleX() == -side) || (target.x < cx && getScaleX() == side)) {
            turnAround();
        }
    }

    /**
     * Decides by the sign of the velocity rather than by scaleX, and only while isOnGround() is
     * false.
     */
    public void turnTowardTarget(Vector2 target) {
        if (!isOnGround()) {
            float cx = getCenterBody().x;
            if ((target.x > cx && getVelocityVector().x < 0.0f) || (target.x < cx && getVelocityVector().x > 0.0f)) {
                turnAround();
            }
        }
    }

    public void onTargetMoved(Vector2 position) {
    }

    /**
     * Does nothing while dodging or locked. Each side value is -1 when the other actor is to the
     * left: the first compares the other's x, the second compares its body center. A pinned actor
     * still causes a turn but no bounce.
     */
    public void bounceOff(PhysicsActor other) {
        if (isDodging() || isLocked()) {
            return;
        }
        float dir2 = other.getX() < getCenterBody().x ? -1.0f : 1.0f;
        float dir3 = other.getCenterBody().x < getCenterBody().x ? -1.0f : 1.0f;
        setContactSide(dir2);
        setContactCenterSide(dir3);
        if (!other.isPinned()) {
            setBounced(true);
        }
        setJumpRequested(true);
    }

    // Culls the enemy against the camera bounds and pauses its spine while hidden
    public void updateViewport(float width) {
        // horizontalMargin extends the right test and leftPadding the left one. Actors ignoring
        // gravity or vertical bounds are never outside on that axis.
        boolean outsideH = !isIgnoringGravity() && (getX() - horizontalMargin > level.getGame().getViewRight() || getX() + width + leftPadding < level.getGame().getViewLeft());
        boolean outsideV = !isIgnoringVerticalBounds() && (getY() > level.getGame().getViewTop() || getY() + getHeight() < level.getGame().getViewBottom());
        // Flags change only on a crossing, so each enter or exit callback fires once per crossing.
        if (isCanMove() && !outsideH) {
            onEnterViewHorizontal();
            setCanMove(false);
        } else if (!isCanMove() && outsideH) {
            onExitViewHorizontal();
            if (!isIgnoringGravity()) {
                setCanMove(true);
            }
        }
        if (!isCanAttack() && outsideV) {
            if (!isIgnoringVerticalBounds()) {
                setCanAttack(true);
                getBody().setLinearVelocity(0.0f, 0.0f);
            }
            // Same as: not invulnerable, or the game is ready.
            if (!isInvulnerable() || (isInvulnerable() && level.isGameReady())) {
                onExitViewVertical();
            }
            if (!isIgnoringVerticalBounds() && !isShielded() && !isFlinching() && getY() + getHeight() < level.getGame().getViewBottom() && isAttacking()) {
                setAttacking(false);
            }
        } else if (isCanAttack() && !outsideV) {
            setCanAttack(false);
            onEnterViewVertical();
            if (!isAttacking() && !isOnGround()) {
                setAttacking(true);
            }
        }
        if ((isCanMove() && isCanAttack()) || getSpine() == null || !getSpine().mySpine.isStop()) {
            if ((isCanMove() || isCanAttack()) && getSpine() != null && !getSpine().mySpine.isStop() && getSpine() != null) {
                getSpine().mySpine.setStop(true);
            }
        } else if (getSpine() != null) {
            getSpine().mySpine.setStop(false);
        }
        // A flinching actor that leaves the view on either axis is deactivated, unless it is dying
        // or ignores vertical bounds.
        if ((isCanMove() || isCanAttack()) && isFlinching() && !isDying() && !isIgnoringVerticalBounds()) {
            deactivate();
        }
    }

    public void initVisuals() {
        initGraphics(GameConstants.scaleFactor);
    }

    /**
     * All three components are attached before the owner is passed to context.c. maxContacts is
     * fixed at 2 for every enemy.
     */
    public void initComponents() {
        l_2 context = level.getStateMachine();
        setOwner(new f());
        ContactTracker contactState = context.m(ContactTracker.class);
        this.contactState = contactState;
        contactState.setActor(this);
        setShape(this);
        ContactLimit contactLimit = context.m(ContactLimit.class);
        this.contactLimit = contactLimit;
        contactLimit.maxContacts = 2;
        PhysicsBinding bodyBinding = context.m(PhysicsBinding.class);
        this.bodyBinding = bodyBinding;
        addComponent(this.contactState);
        addComponent(this.contactLimit);
        addComponent(bodyBinding);
        context.c(getOwner());
    }

    public void createHealthBar(float offsetX, float offsetY) {
        setHurtboxGroup(new GGroup());
        addActor(getHurtboxGroup());
        Image img = UI.NewImage(LoaderGDX.GetTexture("borderbar_enemy"), getHurtboxGroup());
        // Sizes are divided by 100 throughout this class, so a 120 px texture becomes 1.2 units.
        img.setSize(img.getWidth() / 100.0f, img.getHeight() / 100.0f);
        getHurtboxGroup().setSize(img.getWidth(), img.getHeight());
        getHurtboxGroup().setPosition(offsetX, offsetY, 2);
        getHurtboxGroup().setOrigin(1);
        img.setPosition(0.0f, 0.0f);
        setLeftProjectile(UI.NewImage(LoaderGDX.GetTexture("fillbar_enemy"), getHurtboxGroup()));
        getLeftProjectile().setSize(getLeftProjectile().getWidth() / 100.0f, getLeftProjectile().getHeight() / 100.0f);
        // Centered at half its own size, which puts its lower-left corner at the group's origin.
        // Origin 8 is the left edge in libGDX alignment, so setScaleX in updateHealthBar shrinks
        // the fill toward the left.
        getLeftProjectile().setPosition(getLeftProjectile().getWidth() / 2.0f, getLeftProjectile().getHeight() / 2.0f, 1);
        getLeftProjectile().setOrigin(8);
    }

    /**
     * Fields are stored before initComponents, which reads level. setMaxValue comes before reset,
     * so health starts full at 50.
     */
    public final void initialize(LevelManager stage, Vector2 spawn, ActorConfig aiController) {
        stage.getGame().addToLayer(21, this);
        this.aiController = aiController;
        this.physicsWorld = stage.getWorld();
        this.level = stage;
        setPosition(spawn.x, spawn.y, 1);
        setPosition2(new Vector2(spawn));
        setVelocityVector(new Vector2(1.0f, -2.0f));
        this.state = ActionState.STANDING;
        getHealth().setMaxValue(50);
        getHealth().reset();
        setOrigin(1);
        initComponents();
        setAttacking(true);
    }

    /**
     * The four branches are independent; any later branch that runs overrides the size set by an
     * earlier one. Spine sizes use the same /100 scale.
     */
    public void initGraphics(float scale) {
        if (usesSpine()) {
            setSpine(new GSpine(getLabel(), 0.0f, 0.0f, 12, level.getGame().getLayer(0), GameConstants.runAnim, level.getGame().getRootGroup()));
            getSpine().setSize((getSpine().getWidth() * scale) / 100.0f, (getSpine().getHeight() * scale) / 100.0f);
            getSpine().setScale(scale / 100.0f);
            addActor(getSpine());
            setSize(getSpine().getWidth(), getSpine().getHeight());
            getSpine().setPosition(getWidth() / 2.0f, 0.0f);
            getSpine().setSkinSpine_Index(1);
            getSpine().setSkinSpine_Index(getLayer2());
        }
        if (isSwimming()) {
            setSkeleton(LoaderGDX.GetTexture(getLabel() + "_0"));
            setRightProjectile(UI.NewImage(getSkeleton(), this));
            getRightProjectile().setSize(getRightProjectile().getWidth() / 100.0f, getRightProjectile().getHeight() / 100.0f);
            setAnimation(new Animation(getRightProjectile(), getLabel(), 0.0f));
            // Frames are named label_0 through label_(hitCount-1).
            for (int i = 0; i < getHitCount(); i++) {
                getAnimation().addTextureRegion(LoaderGDX.GetTexture(getLabel() + "_" + i));
            }
            getAnimation().Start(0.1f);
            setSize(getRightProjectile().getWidth(), getRightProjectile().getHeight());
            getRightProjectile().setPosition(0.0f, 0.0f);
            getRightProjectile().setOrigin(1);
        }
        if (usesTexture()) {
            setSkeleton(LoaderGDX.GetTexture(getLabel()));
            setRightProjectile(UI.NewImage(LoaderGDX.GetTexture(getLabel()), this));
            getRightProjectile().setSize(getRightProjectile().getWidth() / 100.0f, getRightProjectile().getHeight() / 100.0f);
            setSize(getRightProjectile().getWidth(), getRightProjectile().getHeight());
            getRightProjectile().setPosition(0.0f, 0.0f);
            getRightProjectile().setOrigin(1);
        }
        if (usesParticle()) {
            setSize(0.8f, 0.8f);
            GGroup childGroup = new GGroup();
            addActor(childGroup);
            childGroup.setOrigin(1);
            childGroup.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
            setParticle(level.spawnParticleIn(getLabel(), new Vector3(childGroup.getWidth() / 2.0f, childGroup.getHeight() / 2.0f, 0.0f), false, false, 1.0f, true, childGroup));
            setParticleGroup(childGroup);
        }
        setOrigin(1);
    }

    @Override
    public void onFocus() {
        super.onFocus();
        applyInvincible(isInvincible());
        reinitialize();
    }

    public void onAddedToWorld(World world) {
    }

    /**
     * Returns per-axis absolute distances, not a Euclidean length, since sqrt(d*d) is |d|. Center
     * (3,5) and position (1,9) give (2,4). Without a body it returns (0,0).
     */
    public Vector2 getDistanceToLevelCenter() {
        Vector2 distance = new Vector2(0.0f, 0.0f);
        if (getBody() == null) {
            return distance;
        }
        float bodyCX = getCenterBody().x;
        float bodyCY = getCenterBody().y;
        float px = getPosition().x;
        float py = getPosition().y;
        float dx = (float) Math.sqrt((bodyCX - px) * (bodyCX - px) + 0.0f);
        float dy = (float) Math.sqrt((bodyCY - py) * (bodyCY - py) + 0.0f);
        return new Vector2(dx, dy);
    }

    public void snapToPlatform() {
        // Centers the actor horizontally on the body's l() point, with its bottom at that point's
        // y.
        setPosition(getBody().l().x - (getWidth() / 2.0f), getBody().l().y);
    }

    public void onSpawn() {
    }

    /**
     * Fetched once and cached. A null result is retried on the next call.
     */
    public Player getPlayer() {
        if (this.stage == null) {
            this.stage = this.level.getPlayer();
        }
        return this.stage;
    }

    public boolean isAttacking2() {
        return isOnGround();
    }

    public void onStunEnd() {
    }

    public boolean isFlipped() {
        return this.flipped2;
    }

    public boolean isFlashing() {
        return this.flashing;
    }

    public boolean isInvincible2() {
        return this.invincible2;
    }

    @Override
    public void onHurt() {
        super.onHurt();
        if (getWeapon() != null) {
            getWeapon().cancel();
        }
        setDamaged(false);
    }

    public boolean isKnockedBack() {
        return this.knockedBack;
    }

    /**
     * Everything after the early return, including the health reset and clearing flag slots 1 and
     * 2, happens only when a body exists.
     */
    public void reinitialize() {
        setDamaged(false);
        setTarget(null);
        setHeld(false);
        setHitReacting(false);
        setRecoiling(false);
        setBlinking(false);
        setClimbing(false);
        setFallen(false);
        recover();
        setNearlyDead(false);
        setStaggered(false);
        if (getSpine() != null) {
            getSpine().stopSpineColor();
        }
        if (getBody() == null) {
            return;
        }
        getBody().setTransform(getPosition(), 0.0f);
        setPosition(getBody().l().x - (getWidth() / 2.0f), getBody().l().y);
        if (getSpine() != null) {
            getSpine().mySpine.dardColorr(Color.i);
        }
        if (getSpine() != null) {
            getSpine().mySpine.setRBGColorr(new Color(Color.e));
        } else if (getRightProjectile() != null) {
            getRightProjectile().setColor(new Color(Color.e));
        }
        getHealth().reset();
        setFlagSlot(false, 2);
        setFlagSlot(false, 1);
        if (isShielded() && getBody().q()) {
            getBody().s(false);
        }
        if (isShielded()) {
            setIdleState(true);
        } else {
            setAttacking(true);
        }
        setEngaged(false);
        if (getBody().g() > 0.0f && getBody().getType().equals(BodyDef.BodyType.DynamicBody)) {
            getBody().setLinearVelocity(0.0f, -0.01f);
        }
        if (getBody() != null && !isDying()) {
            updateViewport(getWidth());
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        updateState(dt, this.level.isInteractive());
    }

    /**
     * isPaused comes from level.isInteractive(). Disposal runs first; with the body nulled, the
     * later getBody() check returns before any physics step.
     */
    public final void updateState(float delta, boolean isPaused) {
        float heldCrystal;
        if ((isDying() && !isDisposed()) && getBody() != null) {
            if (isStuck() && getPlayer() != null && getPlayer().getBody() != null && !getPlayer().hasNoSpine()) {
                getPlayer().setAnimState(null);
            }
            this.physicsWorld.destroyBody(getBody());
            onAddedToWorld(this.physicsWorld);
            setBody(null);
            setDisposed(true);
            remove();
        }
        // hasSpawned latches on the first unpaused frame. Until then a paused actor with a spine
        // still gets updateAI(0) so it can pose.
        if (!isPaused && !this.hasSpawned) {
            this.hasSpawned = true;
        }
        heldCrystal = 0.0f;
        if (isPaused && getBody() != null) {
            if (getBody().i().x != 0.0f) {
                getBody().setLinearVelocity(0.0f, getBody().i().y);
            }
            if (!this.hasSpawned && getSpine() != null) {
                updateAI(0.0f);
            }
        }
        if (getBody() == null) {
            return;
        }
        if (isGuarding() && getBody().q() && !isShielded()) {
            getBody().s(false);
            setIdle(false);
            setShielded(true);
        }
        if (isGuarding() && !getBody().q() && isShielded()) {
            getBody().s(true);
            getBody().setTransform(getPosition(), 0.0f);
            if (isClimbing()) {
                recover();
            }
            onSpawn();
            setPosition(getBody().l().x - (getWidth() / 2.0f), getBody().l().y - (getHeight() / 2.0f));
            if (getSpine() != null) {
                getSpine().mySpine.setStop(false);
            }
            setAttacking(true);
            setIdle(false);
            setShielded(false);
        }
        // Returns only after the guard and shield handling above, so those still run while paused.
        if (isPaused) {
            if (!isDying() && getBody() != null) {
                getBody().setLinearVelocity(0.0f, 0.0f);
            }
            return;
        }
        if (this.bodyTypePending && !getBody().getType().equals(this.bodyType)) {
            getBody().setType(this.bodyType);
            this.bodyTypePending = false;
        }
        if (this.bodyTypeChanged) {
            getBody().s(this.wakeOnChange);
            this.bodyTypeChanged = false;
        }
        if (isKnockedBack() && !isClimbing()) {
            setFlashing(true);
            setKnockedBack(false);
        }
        // Ends one frame after the timer reaches zero or below. A duration of 0.5 with delta 0.2
        // gives 0.3, 0.1, -0.1, and onStunEnd on the fourth frame.
        if (isFlashing()) {
            float tmp = this.stunTimer;
            if (tmp > 0.0f) {
                this.stunTimer = tmp - delta;
            } else {
                onStunEnd();
                setFlashing(false);
            }
        }
        if (isOnGround() && isClimbing()) {
            // Grey out and spin, rise briefly, then fall until below the screen
            if (!isSliding()) {
                if (getSpine() != null) {
                    getSpine().mySpine.setRBGColorr(new Color(0.506f, 0.506f, 0.506f, 1.0f));
                } else if (getRightProjectile() != null) {
                    getRightProjectile().setColor(new Color(0.506f, 0.506f, 0.506f, 1.0f));
                }
                setOrigin(1);
                setRotation(getRotation() + (delta * 600.0f));
            }
            // Rises at 9 (or 4 while sliding) until 0.5 above the body's l().y. Then turning
            // latches and the actor falls from speed 2, gaining 10% per frame (2, 2.2, 2.42, and
            // so on). Growth is per frame, not per second.
            if (getY() >= getBody().l().y + 0.5f || this.turning) {
                if (!this.turning) {
                    this.fallSpeed2 = 2.0f;
                    this.turning = true;
                }
                float x = getX();
                if (!isSliding()) {
                    // Horizontal drift is the velocity x plus 3, or none while sliding.
                    heldCrystal = getVelocityVector().x + 3.0f;
                }
                setPosition(x + (heldCrystal * delta), getY() - (this.fallSpeed2 * delta));
                this.fallSpeed2 += this.fallSpeed2 / 10.0f;
            } else {
                this.fallSpeed2 = isSliding() ? 4.0f : 9.0f;
                float x2 = getX();
                if (!isSliding()) {
                    heldCrystal = getVelocityVector().x + 3.0f;
                }
                setPosition(x2 + (heldCrystal * delta), getY() + (this.fallSpeed2 * delta));
            }
            // recover runs once the actor's top passes below y = 0.
            if (getY() < (-getHeight())) {
                recover();
                return;
            }
            return;
        }
        updateCommon(delta);
        if (isAirborne()) {
            updateByState(delta);
        }
        updateViewport(getWidth());
        // AI and turning run only when the actor is not shielded, not dying, and on-screen
        // vertically.
        if (!isShielded() && !isDying() && !isCanAttack()) {
            if (isCornered()) {
                checkEdges(delta);
            }
            if (isJumpRequested()) {
                getBody().setLinearVelocity(0.0f, 0.0f);
                turnAround();
            }
            updateAI(delta);
            if (isStuck() && !getPlayer().isShellHeld()) {
                setStuck(false);
            }
            if (getBody() != null && getBody().q() && getBody().getType().equals(BodyDef.BodyType.DynamicBody) && getBody().g() > 0.0f && getPlayer().isShellHeld() && isStuck()) {
                getBody().setLinearVelocity(getBody().i().x, -15.0f);
            }
        }
    }

    /**
     * Negates the chosen components of the velocity vector; the position is not changed.
     */
    public void mirrorPosition(boolean flipX, boolean flipY) {
        if (flipX) {
            float vx = getVelocityVector().x;
            float vy = getVelocityVector().y;
            setVelocityVector(new Vector2(-vx, vy));
        }
        if (flipY) {
            float vx2 = getVelocityVector().x;
            float vy2 = getVelocityVector().y;
            setVelocityVector(new Vector2(vx2, -vy2));
        }
    }

    @Override
    public void onNearDie() {
        super.onNearDie();
        if (getWeapon() != null) {
            getWeapon().setLocked(true);
        }
        setNearlyDead(false);
    }

    /**
     * updateState applies the type only while bodyTypePending is true, and this method does not
     * set that flag. The changed flag makes the next update call s(wake) once.
     */
    public void setBodyType(boolean changed, boolean wake, BodyDef.BodyType type) {
        this.bodyType = type;
        this.bodyTypeChanged = changed;
        this.wakeOnChange = wake;
    }

    public void setFlipped(boolean flipped) {
        this.flipped2 = flipped;
    }

    public void updateHealth() {
        level.moveMapCamera(getHealth().getValue(), getHealth().maxValue);
        if (getHealth().getValue() <= 0 && isInvulnerable()) {
            level.setMapVisible(false);
        }
    }

    public void updateHealthBar() {
        // For example, 20 of 50 health gives 0.4. The fill image is assumed to exist whenever the
        // group does, as createHealthBar creates both.
        float fillRatio = ((float) getHealth().value) / getHealth().maxValue;
        if (getHurtboxGroup() != null && getHealth().value <= 0 && getHurtboxGroup().isVisible()) {
            getHurtboxGroup().setVisible(false);
        }
        if (getHurtboxGroup() != null && getHealth().value > 0 && !getHurtboxGroup().isVisible()) {
            getHurtboxGroup().setVisible(true);
        }
        if (getHurtboxGroup() != null) {
            getLeftProjectile().setScaleX(fillRatio);
        }
    }

    /**
     * Returns this for chaining. Does nothing when level is null.
     */
    public BaseEnemy attachToLevel() {
        LevelManager levelManager = this.level;
        if (levelManager != null) {
            levelManager.addActor2(this);
        }
        return this;
    }

    public void setSpawnX(float x) {
        if (getBody() == null) {
            return;
        }
        if (getPosition() == null) {
            setPosition2(new Vector2());
        }
        getPosition().x = x;
        // Only x changes; the body keeps its current l().y.
        getBody().setTransform(getPosition().x, getBody().l().y, 0.0f);
    }

    /**
     * Every call with true restarts the timer from the full stun duration.
     */
    public void setFlashing(boolean flashing) {
        this.flashing = flashing;
        if (flashing) {
            setStunTimer(getStunDuration());
        }
    }

    public void setStunDuration(float duration) {
        this.stunDuration = duration;
    }

    public void setInvincible(boolean invincible) {
        this.invincible2 = invincible;
    }

    public void setStunTimer(float time) {
        this.stunTimer = time;
    }

    public void setKnockedBack(boolean knockedBack) {
        this.knockedBack = knockedBack;
    }

    public float getStunDuration() {
        return this.stunDuration;
    }

    /**
     * Clears the death-fall state (climbing, turning, rotation, tint). A ledge-grabbing actor is
     * also deactivated.
     */
    public final void recover() {
        setAttacking(false);
        setClimbing(false);
        this.turning = false;
        setRotation(0.0f);
        if (getSpine() != null) {
            getSpine().mySpine.setRBGColorr(Color.e);
        } else if (getRightProjectile() != null) {
            getRightProjectile().setColor(Color.e);
        }
        if (isLedgeGrab()) {
            deactivate();
        }
    }

    public float getLevelHeight() {
        return this.level.getCameraY();
    }

    @Override
    public void setFlagSlot(boolean newValue, int index) {
        super.setFlagSlot(newValue, index);
        // Invulnerable actors mute or unmute the game and never play the die sound.
        if (isInvulnerable()) {
            this.level.setGameMuted(newValue);
        }
        if (newValue) {
            if (!isInvulnerable()) {
                this.level.playSound("sf_enemy_die");
            }
            setTarget(null);
            if (getSpine() != null) {
                getSpine().mySpine.dardColorr(Color.i);
            }
            if (getSpine() != null) {
                getSpine().mySpine.setRBGColorr(new Color(Color.e));
            } else if (getRightProjectile() != null) {
                getRightProjectile().setColor(new Color(Color.e));
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn, children included, unless the actor is on-screen on both axes,
        // attacking, moving, and vertically between the level's mid and top positions.
        if (!isCanMove() && !isCanAttack() && isAttacking() && isMoving()) {
            if (getY() + getHeight() < level.getMidPos().y || getY() > level.getTopPos().y) {
                return;
            }
            super.draw(batch, parentAlpha);
        }
    }

    public void onEnter2() {
    }
}
