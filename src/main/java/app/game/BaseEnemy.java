/*
 * Provides the set-up and per-frame logic shared by Fighter-based enemies. The three-argument
 * initialize, run from the constructor, centres the actor on its spawn, links it to the level and
 * its physics world and registers an Ashley entity with contact components; initGraphics builds
 * its Spine, frame, texture or particle visuals. Each update passes through updateState, which
 * tears down a dying enemy's body, freezes a paused one, applies pending body types and stun
 * timing, plays the spinning death fall, or else syncs the actor to its body, culls it against the
 * camera and runs the subclass's updateAI. Turns are requested through jumpRequested and carried
 * out by turnAround inside updateState.
 */
package app.game;

import app.piece.BasePiece;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.physics.box2d.Fixture;

import com.esotericsoftware.spine.AnimationState;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.maps.MapObject;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.level2.LevelManager;

import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;

import player.Player;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

/**
 * Subclasses supply the per-frame AI, the damage response behind attack(int), a scene-load step
 * and player interaction. Because the constructor runs initialize, any override it reaches, such
 * as initComponents, executes before the subclass's own field initializers have run.
 */
public abstract class BaseEnemy extends Fighter {

    /**
     * The level's Box2D world, copied in initialize; updateState and resetBody destroy this
     * enemy's body through it.
     */
    public World physicsWorld;
    public LevelManager level;
    /**
     * Cache filled lazily by getPlayer and emptied by setTarget with anything that is not a
     * Player.
     */
    public Player player;
    /**
     * Body type that updateState applies once bodyTypePending is true and the body's current type
     * differs.
     */
    public BodyDef.BodyType bodyType;

    /**
     * Stays true while the body already has bodyType, so it only clears after an actual type
     * change.
     */
    public boolean bodyTypePending = false;
    /**
     * One-shot request: the next unpaused update calls setActive(wakeOnChange) on the body and
     * clears this flag.
     */
    public boolean bodyTypeChanged = false;
    public boolean wakeOnChange = false;
    public boolean active2 = false;
    /**
     * Latch of the death fall in updateState: false during the rising phase, set once the fall
     * starts, cleared again by recover().
     */
    public boolean turning = false;
    public boolean invincible2 = false;
    public boolean paused2 = false;
    /**
     * Read through isDead, which isDefeated and IsDisabled also consult.
     */
    public boolean dead = false;
    public int lives = 1;
    public boolean respawnOnFail = false;
    /**
     * Current speed of the death fall, reset to 9 or 4 on each rising frame and to 2 when the fall
     * begins; unrelated to the fallSpeed2() method further down.
     */
    public float fallSpeed2 = 10.0f;
    /**
     * Extra room on the left when updateViewport tests whether the enemy has left the view.
     */
    public float leftPadding = 0.0f;
    public boolean health2 = false;
    public float spineName = 0.0f;
    public Vector2 velocity2 = new Vector2();
    public Vector2 targetPosition = new Vector2();
    public float knockback2 = 1.0f;
    public String textureName = "";
    public boolean flashing = false;
    /**
     * Value that setFlashing(true) loads into stunTimer.
     */
    public float stunDuration = 0.0f;
    /**
     * Set on the first update made while the level is not paused and never cleared in this class.
     */
    public boolean hasSpawned = false;

    /**
     * Extra room on the right when updateViewport tests whether the enemy has left the view; e.g.
     * 2 keeps the enemy counted inside until its x passes the view's right edge plus 2.
     */
    public float horizontalMargin;
    public boolean flipped2;
    /**
     * Remaining stun time, counted down by delta in updateState while flashing.
     */
    public float stunTimer;
    /**
     * Set from outside; updateState turns it into a stun flash and clears it.
     */
    public boolean knockedBack;

    /**
     * All set-up lives in the final initialize, so a subclass constructor's own statements run
     * after the enemy is already placed, registered and holding 50 health.
     */
    public BaseEnemy(LevelManager stage, Vector2 spawn, MapObject aiController) {
        initialize(stage, spawn, aiController);
    }

    /**
     * Called from updateState on each unpaused frame that reaches the AI step, after any pending
     * turn; also called with delta 0 while paused, before the first unpaused frame, when a Spine
     * exists.
     */
    public abstract void updateAI(float delta);

    /**
     * Damage entry point: hitFromBelow passes the hit's damage and defeat passes all remaining
     * health.
     */
    public abstract void attack(int type);

    public abstract void onSceneLoaded(Player player);

    public abstract void onPlayerInteract(PhysicsActor actor, Runnable r);

    public void checkEdges(float delta) {
        if (isGhosted()) {
            return;
        }
        // An int built from two 0/1 flags joined by &, so it is 1 only when a hit box exists, the
        // actor's y is at least 1.6 below the stored position's y and isMoving() holds; e.g.
        // stored y 5 and actor y 3.3 gives 3.3 <= 3.4, so a moving enemy is marked fallen. Without
        // a hit box it is 0.
        float bodyY = getHitBox() != null ? (getY() <= getPosition().y - 1.6f ? 1 : 0) & (isMoving() ? 1 : 0) : 0;
        if (bodyY != 0) {
            setFallen(true);
        }
        // A knockback force of zero or less means no patrol distance was set (setMoveDistance
        // stores it here), so the walk is bounded only by the hit-box piece: passing its left
        // bound while moving left, or its right bound with the actor's right edge while moving
        // right, requests a turn.
        if (getKnockbackForce() <= 0.0f) {
            if (getHitBox() != null && ((getVelocityVector().x < 0.0f && getX() < getHitBox().getLeftBound()) || (getVelocityVector().x > 0.0f && getX() + getWidth() > getHitBox().getRightBound()))) {
                setJumpRequested(true);
            }
            return;
        }
        // Counts down by delta each call while positive; a patrol turn below reloads it from
        // pivotX.
        if (getPivotYValue() > 0.0f) {
            setPivotYValue(getPivotYValue() - delta);
        }
        // Only while canMove is false, which updateViewport leaves so while the enemy is not past
        // a horizontal view edge. Turns when the horizontal gap between body centre and stored
        // position reaches the patrol distance less 60% of the width while still moving away; e.g.
        // force 3 and width 1 give 2.4, so a centre 2.5 left of the stored x with velocity.x
        // negative stops the body and requests a turn.
        if (!isCanMove() && ((getDistanceToLevelCenter().x >= getKnockbackForce() - (getWidth() * 0.6f) && getCenterBody().x < getPosition().x && getVelocityVector().x < 0.0f) || (getDistanceToLevelCenter().x >= getKnockbackForce() - (getWidth() * 0.6f) && getCenterBody().x > getPosition().x && getVelocityVector().x > 0.0f))) {
            getBody().setLinearVelocity(0.0f, 0.0f);
            setPivotYValue(getPivotX());
            setJumpRequested(true);
        }
    }

    /**
     * reinitialize calls this for a shielded enemy; the idle flag ends up true in every case.
     */
    public void setIdleState(boolean b) {
        setIdle(true);
    }

    /**
     * Stops the body, then mirrorPosition(true, true) negates both velocity components, e.g. (1,
     * -2) becomes (-1, 2). A stunned enemy takes radius as its scaleX and changes only when its
     * scale differs from radius, so repeated calls while stunned settle on one facing; otherwise
     * scaleX is negated. When both the actor's and the health bar's scaleX are negated the two
     * flips cancel, so the bar keeps its on-screen orientation. Clearing bounced and jumpRequested
     * makes a requested turn run once.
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
        if (getHurtboxGroup() != null) {
            getHurtboxGroup().setScaleX(-getHurtboxGroup().getScaleX());
        }
        setBounced(false);
        setJumpRequested(false);
    }

    /**
     * side is the scaleX value meaning facing +x. Turns when the target lies right of the body
     * centre while scaleX equals -side, or left of it while scaleX equals side; e.g. side 1,
     * target x 8, centre 5 and scaleX -1 trigger turnAround. A target exactly at the centre never
     * causes a turn.
     */
    public void turnIfFacingAway(Vector2 target, float side) {
        float cx = getCenterBody().x;
        if ((target.x > cx && getScaleX() == -side) || (target.x < cx && getScaleX() == side)) {
            turnAround();
        }
    }

    /**
     * Unlike turnIfFacingAway this reads the sign of the walking velocity, not the scale, and does
     * nothing while isOnGround() is true; a velocity.x of 0 never turns.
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
     * Dodging or locked enemies ignore the contact. contactSide compares the other actor's x (its
     * left edge) with this body's centre and contactCenterSide its centre; each is -1 when the
     * other lies left and 1 otherwise, ties included. A pinned actor still requests the turn but
     * does not set bounced.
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
        // canMove and canAttack serve here as latches for outside-horizontally and
        // outside-vertically, so each enter or exit hook fires once per crossing rather than every
        // frame. Horizontal culling is skipped entirely while isIgnoringGravity() holds.
        boolean outsideH = !isIgnoringGravity() && (getX() - horizontalMargin > level.getGame().getViewRight() || getX() + width + leftPadding < level.getGame().getViewLeft());
        boolean outsideV = !isIgnoringVerticalBounds() && (getY() > level.getGame().getViewTop() || getY() + getHeight() < level.getGame().getViewBottom());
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
            // An invulnerable enemy gets onExitViewVertical only once the level reports the game
            // ready; others get it on every vertical exit.
            if (!isInvulnerable() || (isInvulnerable() && level.isGameReady())) {
                onExitViewVertical();
            }
            // Dropping out past the bottom of the view while attacking ends the attack, except for
            // shielded or flinching enemies.
            if (!isIgnoringVerticalBounds() && !isShielded() && !isFlinching() && getY() + getHeight() < level.getGame().getViewBottom() && isAttacking()) {
                setAttacking(false);
            }
        } else if (isCanAttack() && !outsideV) {
            // Coming back into view vertically restarts the attack for an enemy that is not on the
            // ground.
            setCanAttack(false);
            onEnterViewVertical();
            if (!isAttacking() && !isOnGround()) {
                setAttacking(true);
            }
        }
        // Pauses the Spine while either latch is set and resumes it once both clear; setStop is
        // only called when the stop state actually changes, and an enemy without a Spine skips
        // both paths.
        if ((isCanMove() || isCanAttack()) || getSpine() == null || !getSpine().mySpine.isStop()) {
            if ((isCanMove() || isCanAttack()) && getSpine() != null && !getSpine().mySpine.isStop() && getSpine() != null) {
                getSpine().mySpine.setStop(true);
            }
        } else if (getSpine() != null) {
            getSpine().mySpine.setStop(false);
        }
        // A flinching enemy that is off-screen on either axis is taken out of play, unless it is
        // already dying or ignores vertical bounds.
        if ((isCanMove() || isCanAttack()) && isFlinching() && !isDying() && !isIgnoringVerticalBounds()) {
            deactivate();
        }
    }

    /**
     * Builds graphics at the game-wide GameConstants.scaleFactor; initGraphics divides that scale
     * by 100 when sizing.
     */
    public void initVisuals() {
        initGraphics(GameConstants.scaleFactor);
    }

    /**
     * All three components are attached before the owner is passed to context.addEntity. maxContacts is
     * fixed at 2 for every enemy.
     */
    public void initComponents() {
        // The engine comes from the level, so level must already be set; initialize assigns it
        // just before calling this.
        PooledEngine context = level.getStateMachine();
        setOwner(new Entity());
        // Each component is also kept in its own field (contactState, contactLimit, bodyBinding)
        // so this class can reach it without a lookup on the entity; initialize copies
        // contactState into its alias fields afterwards.
        ContactTracker contactState = context.createComponent(ContactTracker.class);
        this.contactState = contactState;
        contactState.setActor(this);
        setShape(this);
        ContactLimit contactLimit = context.createComponent(ContactLimit.class);
        this.contactLimit = contactLimit;
        contactLimit.maxContacts = 2;
        PhysicsBinding bodyBinding = context.createComponent(PhysicsBinding.class);
        this.bodyBinding = bodyBinding;
        addComponent(this.contactState);
        addComponent(this.contactLimit);
        addComponent(bodyBinding);
        context.addEntity(getOwner());
    }

    /**
     * Builds a border image and a fill image inside a new group that becomes the hurtbox group.
     * Both are shrunk by 100, the pixel-to-world factor initGraphics also uses. The group is sized
     * to the border and placed with its top edge centred on (offsetX, offsetY) (libGDX Align.top
     * is 2), with a centred origin so a negated scaleX mirrors it in place.
     */
    public void createHealthBar(float offsetX, float offsetY) {
        setHurtboxGroup(new GGroup());
        addActor(getHurtboxGroup());
        Image img = UI.NewImage(LoaderGDX.GetTexture("borderbar_enemy"), getHurtboxGroup());
        img.setSize(img.getWidth() / 100.0f, img.getHeight() / 100.0f);
        getHurtboxGroup().setSize(img.getWidth(), img.getHeight());
        getHurtboxGroup().setPosition(offsetX, offsetY, 2);
        getHurtboxGroup().setOrigin(1);
        img.setPosition(0.0f, 0.0f);
        setLeftProjectile(UI.NewImage(LoaderGDX.GetTexture("fillbar_enemy"), getHurtboxGroup()));
        getLeftProjectile().setSize(getLeftProjectile().getWidth() / 100.0f, getLeftProjectile().getHeight() / 100.0f);
        // Align 1 is centre: centring the fill on half its own size puts its lower-left corner at
        // the group's origin, level with the border. Its origin on the left edge (Align.left, 8)
        // makes updateHealthBar's setScaleX(fillRatio) shrink it toward the left.
        getLeftProjectile().setPosition(getLeftProjectile().getWidth() / 2.0f, getLeftProjectile().getHeight() / 2.0f, 1);
        getLeftProjectile().setOrigin(8);
    }

    /**
     * Order matters: level must be set before initComponents reads its state machine, and the
     * contactState aliases are copied only after initComponents has created it. setPosition with
     * align 1 centres the actor on spawn, while setPosition2 stores a copy of spawn as the
     * position reinitialize and the patrol checks return to. Health starts at 50 of 50 and the
     * walking velocity at (1, -2).
     */
    public final void initialize(LevelManager stage, Vector2 spawn, MapObject aiController) {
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
        this.effectManager = this.EffectManager = this.world = stage;
        this.BodyRegistry = this.bodyRegistry = this.contacts = this.contactState;
        // The map object is the actor's properties (getIntProperty, getFloatProperty ... read it).
        this.properties = aiController;
        // Starts attacking; draw() paints only an attacking enemy.
        setAttacking(true);
    }

    /**
     * The four checks are independent, so a subclass enabling several gets all of those visuals
     * and the actor's size ends as the last one sets it. Sizes are divided by 100 to turn pixel
     * sizes into world units and the Spine's are also multiplied by scale, e.g. scale 2 on a 300
     * px wide skeleton gives width 6.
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
        // Frame textures are named getLabel() + "_" + i for i from 0 to getHitCount() - 1, e.g.
        // label L with 3 hits gives L_0, L_1, L_2; frame 0 also becomes the still image the
        // animation drives.
        if (isSwimming()) {
            setSkeleton(LoaderGDX.GetTexture(getLabel() + "_0"));
            setRightProjectile(UI.NewImage(getSkeleton(), this));
            getRightProjectile().setSize(getRightProjectile().getWidth() / 100.0f, getRightProjectile().getHeight() / 100.0f);
            setAnimation(new Animation(getRightProjectile(), getLabel(), 0.0f));
            for (int i = 0; i < getHitCount(); i++) {
                getAnimation().addTextureRegion(LoaderGDX.GetTexture(getLabel() + "_" + i));
            }
            getAnimation().Start(0.1f);
            setSize(getRightProjectile().getWidth(), getRightProjectile().getHeight());
            getRightProjectile().setPosition(0.0f, 0.0f);
            getRightProjectile().setOrigin(1);
        }
        // A single still image named exactly getLabel(), sized the same way as the frame image
        // above.
        if (usesTexture()) {
            setSkeleton(LoaderGDX.GetTexture(getLabel()));
            setRightProjectile(UI.NewImage(LoaderGDX.GetTexture(getLabel()), this));
            getRightProjectile().setSize(getRightProjectile().getWidth() / 100.0f, getRightProjectile().getHeight() / 100.0f);
            setSize(getRightProjectile().getWidth(), getRightProjectile().getHeight());
            getRightProjectile().setPosition(0.0f, 0.0f);
            getRightProjectile().setOrigin(1);
        }
        // A particle effect has no texture size, so the actor gets a fixed 0.8 by 0.8 box and the
        // effect plays in a child group placed at the actor's centre.
        if (usesParticle()) {
            setSize(0.8f, 0.8f);
            GGroup childGroup = new GGroup();
            addActor(childGroup);
            childGroup.setOrigin(1);
            childGroup.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
            setParticle(level.spawnParticleIn(getLabel(), new Vector3(childGroup.getWidth() / 2.0f, childGroup.getHeight() / 2.0f, 0.0f), false, false, 1.0f, true, childGroup));
            setParticleGroup(childGroup);
        }
        // setOrigin(1) computes the centre from the current size, so it has to follow the size
        // changes above; the death fall's rotation spins around this point.
        setOrigin(1);
    }

    /**
     * After Fighter's focus step, copies isInvincible() into invincible2 and runs reinitialize, so
     * a refocused enemy returns with full health, a white tint and its body at the stored
     * position.
     */
    @Override
    public void onFocus() {
        super.onFocus();
        applyInvincible(isInvincible());
        reinitialize();
    }

    /**
     * Hook updateState calls right after destroying a dying enemy's body, passing the world it was
     * removed from.
     */
    public void onAddedToWorld(World world) {
    }

    /**
     * The square root of a square is the absolute difference, so this returns the per-axis gap
     * between body centre and stored position, never negative: centre (3, 5) and position (1, 8)
     * give (2, 3). Without a body the result is (0, 0). A new vector is built on each call.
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
        // Centers the actor horizontally on the body's getPosition() point, with its bottom at that point's
        // y.
        setPosition(getBody().getPosition().x - (getWidth() / 2.0f), getBody().getPosition().y);
    }

    /**
     * Hook run by updateState when a guarding enemy's body is switched back on.
     */
    public void onSpawn() {
    }

    /**
     * A null answer from the level is not cached, so each call asks again until the level has a
     * player.
     */
    public Player getPlayer() {
        if (this.player == null) {
            this.player = this.level.getPlayer();
        }
        return this.player;
    }

    public boolean isAttacking2() {
        return isOnGround();
    }

    /**
     * Hook called once by updateState when the stun timer has run out, just before flashing is
     * cleared.
     */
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

    /**
     * After Fighter's hit handling, a weapon in use is cancelled and damaged is left false.
     */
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
     * Returns a reused enemy to its starting state: clears the hit, hold and fall flags, ends any
     * death fall through recover() and stops the Spine colour effect. Without a body it stops
     * there; otherwise the body moves back to the stored position at angle 0 and the actor is
     * placed with its bottom at the body's y.
     */
    public void reinitialize() {
        this.defeated = false;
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
        setPosition(getBody().getPosition().x - (getWidth() / 2.0f), getBody().getPosition().y);
        if (getSpine() != null) {
            // Sets the Spine to a black dark colour and a white tint, the same reset setFlagSlot
            // performs; an image-only enemy just gets a white tint.
            getSpine().mySpine.dardColorr(Color.BLACK);
        }
        if (getSpine() != null) {
            getSpine().mySpine.setRBGColorr(new Color(Color.WHITE));
        } else if (getRightProjectile() != null) {
            getRightProjectile().setColor(new Color(Color.WHITE));
        }
        // Health back to its maximum, then both flag slots cleared; with false, setFlagSlot only
        // unmutes the game for an invulnerable enemy.
        getHealth().reset();
        setFlagSlot(false, 2);
        setFlagSlot(false, 1);
        // A shielded enemy stays idle with its body off until updateState's guard step switches it
        // back on; any other enemy resumes attacking.
        if (isShielded() && getBody().isActive()) {
            getBody().setActive(false);
        }
        if (isShielded()) {
            setIdleState(true);
        } else {
            setAttacking(true);
        }
        setEngaged(false);
        // Box2D wakes a body that is given a non-zero velocity, so this tiny downward push gets a
        // resting gravity body moving again at once.
        if (getBody().getGravityScale() > 0.0f && getBody().getType().equals(BodyDef.BodyType.DynamicBody)) {
            getBody().setLinearVelocity(0.0f, -0.01f);
        }
        // Recomputes the view latches now instead of waiting for the next update, so a reused
        // enemy that starts off-screen is treated as such immediately.
        if (getBody() != null && !isDying()) {
            updateViewport(getWidth());
        }
    }

    /**
     * Fighter's update runs first; the level's isInteractive() value is then passed on as
     * isPaused, and true freezes the enemy.
     */
    @Override
    public void update(float dt) {
        super.update(dt);
        updateState(dt, this.level.isInteractive());
    }

    /**
     * Steps run in a fixed order and several return early: a dying enemy loses its body and stops
     * here, a paused level halts movement and returns, and the death fall returns before any AI
     * runs. Only a live, unpaused enemy outside the death fall reaches updateCommon, the viewport
     * check and updateAI.
     */
    public final void updateState(float delta, boolean isPaused) {
        // Horizontal drift of the death fall; stays 0 while sliding.
        float heldCrystal;
        // Tears a dying enemy down once: destroyBody, then body null and disposed true so this
        // block cannot repeat, then the actor leaves the stage. A player stuck to it first has its
        // animation state cleared.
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
        if (!isPaused && !this.hasSpawned) {
            this.hasSpawned = true;
        }
        heldCrystal = 0.0f;
        // While paused only horizontal motion is cancelled here, keeping gravity; the full stop
        // comes further down. Before the first unpaused frame a Spine enemy still runs
        // updateAI(0), so its AI can prepare with no time passing.
        if (isPaused && getBody() != null) {
            if (getBody().getLinearVelocity().x != 0.0f) {
                getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
            }
            if (!this.hasSpawned && getSpine() != null) {
                updateAI(0.0f);
            }
        }
        if (getBody() == null) {
            return;
        }
        // A guarding enemy whose body is on switches it off, stops being idle and becomes
        // shielded.
        if (isGuarding() && getBody().isActive() && !isShielded()) {
            getBody().setActive(false);
            setIdle(false);
            setShielded(true);
        }
        // A guarding, shielded enemy with its body off gets the body back at the stored position,
        // ends any death fall, runs the onSpawn hook, is centred on the body, resumes its Spine
        // and attacking, and drops the shield.
        if (isGuarding() && !getBody().isActive() && isShielded()) {
            getBody().setActive(true);
            getBody().setTransform(getPosition(), 0.0f);
            if (isClimbing()) {
                recover();
            }
            onSpawn();
            setPosition(getBody().getPosition().x - (getWidth() / 2.0f), getBody().getPosition().y - (getHeight() / 2.0f));
            if (getSpine() != null) {
                getSpine().mySpine.setStop(false);
            }
            setAttacking(true);
            setIdle(false);
            setShielded(false);
        }
        // Paused: a full stop (except for a dying enemy), and nothing below runs, so body-type
        // changes, stun timers and AI all wait.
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
            getBody().setActive(this.wakeOnChange);
            this.bodyTypeChanged = false;
        }
        // A knockback starts the stun flash unless the enemy is in its death fall;
        // setFlashing(true) loads stunTimer from stunDuration.
        if (isKnockedBack() && !isClimbing()) {
            setFlashing(true);
            setKnockedBack(false);
        }
        // stunTimer drops by delta and the stun ends on the first call that finds it at or below
        // zero: duration 0.5 at 0.2 per frame runs 0.5, 0.3, 0.1, -0.1 and ends on the fourth
        // call, calling onStunEnd once.
        if (isFlashing()) {
            float tmp = this.stunTimer;
            if (tmp > 0.0f) {
                this.stunTimer = tmp - delta;
            } else {
                onStunEnd();
                setFlashing(false);
            }
        }
        // Only the actor is moved during the fall; the body stays where it was and no AI or view
        // check runs.
        if (isOnGround() && isClimbing()) {
            // Grey out and spin, rise briefly, then fall until below the screen
            if (!isSliding()) {
                if (getSpine() != null) {
                    getSpine().mySpine.setRBGColorr(new Color(0.506f, 0.506f, 0.506f, 1.0f));
                } else if (getRightProjectile() != null) {
                    getRightProjectile().setColor(new Color(0.506f, 0.506f, 0.506f, 1.0f));
                }
                setOrigin(1);
                // 600 degrees per second, e.g. a 0.016 s frame adds 9.6 degrees.
                setRotation(getRotation() + (delta * 600.0f));
            }
            // Rises at 9 (or 4 while sliding) until 0.5 above the body's getPosition().y. Then turning
            // latches and the actor falls from speed 2, gaining 10% per frame (2, 2.2, 2.42, and
            // so on). Growth is per frame, not per second.
            if (getY() >= getBody().getPosition().y + 0.5f || this.turning) {
                if (!this.turning) {
                    this.fallSpeed2 = 2.0f;
                    this.turning = true;
                }
                float x = getX();
                if (!isSliding()) {
                    // Drifts at the walking velocity plus 3, e.g. velocity.x -1 gives 2 units per
                    // second to the right.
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
            // Once the actor's top is below y 0, recover() ends the fall; both paths return so the
            // rest of the update is skipped during the fall.
            if (getY() < (-getHeight())) {
                recover();
                return;
            }
            return;
        }
        // Normal frame: the actor follows the body, state-driven updates run only while airborne,
        // then the view latches are refreshed.
        updateCommon(delta);
        if (isAirborne()) {
            updateByState(delta);
        }
        updateViewport(getWidth());
        // AI runs only for an enemy that is not shielded, not dying and not off-screen vertically
        // (canAttack); one that is only off-screen horizontally still runs it.
        if (!isShielded() && !isDying() && !isCanAttack()) {
            if (isCornered()) {
                checkEdges(delta);
            }
            // A turn requested by checkEdges just above, by bounceOff or by a subclass is carried
            // out before the AI reads the direction.
            if (isJumpRequested()) {
                getBody().setLinearVelocity(0.0f, 0.0f);
                turnAround();
            }
            updateAI(delta);
            // stuck lasts only while the player holds the shell; while both hold, an active
            // dynamic gravity body is pulled down at 15 units per second, keeping its horizontal
            // speed.
            if (isStuck() && !getPlayer().isShellHeld()) {
                setStuck(false);
            }
            if (getBody() != null && getBody().isActive() && getBody().getType().equals(BodyDef.BodyType.DynamicBody) && getBody().getGravityScale() > 0.0f && getPlayer().isShellHeld() && isStuck()) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -15.0f);
            }
        }
    }

    /**
     * Each flip installs a new vector through setVelocityVector, so both velocityVector and the
     * fighter's velocity get the result, e.g. (1, -2) with only flipX becomes (-1, -2).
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

    /**
     * After Fighter's handling the weapon is locked and nearlyDead is left false.
     */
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
     * set that flag. The changed flag makes the next update call setActive(wake) once.
     */
    public void setBodyType(boolean changed, boolean wake, BodyDef.BodyType type) {
        this.bodyType = type;
        this.bodyTypeChanged = changed;
        this.wakeOnChange = wake;
    }

    public void setFlipped(boolean flipped) {
        this.flipped2 = flipped;
    }

    /**
     * Passes current and maximum health to the level's moveMapCamera; an invulnerable enemy at
     * zero health or below also hides the map.
     */
    public void updateHealth() {
        level.moveMapCamera(getHealth().getCurrent(), getHealth().maxHp);
        if (getHealth().getCurrent() <= 0 && isInvulnerable()) {
            level.setMapVisible(false);
        }
    }

    /**
     * The fill's x scale is hp over maxHp, computed in float so 20 of 50 gives 0.4 rather than
     * integer 0. The group hides at 0 hp or below and shows again once hp is positive, and each
     * visibility call happens only when the state differs.
     */
    public void updateHealthBar() {
        float fillRatio = ((float) getHealth().hp) / getHealth().maxHp;
        if (getHurtboxGroup() != null && getHealth().hp <= 0 && getHurtboxGroup().isVisible()) {
            getHurtboxGroup().setVisible(false);
        }
        if (getHurtboxGroup() != null && getHealth().hp > 0 && !getHurtboxGroup().isVisible()) {
            getHurtboxGroup().setVisible(true);
        }
        if (getHurtboxGroup() != null) {
            getLeftProjectile().setScaleX(fillRatio);
        }
    }

    /**
     * Returns this for chaining; with no level set it only returns.
     */
    public BaseEnemy attachToLevel() {
        LevelManager levelManager = this.level;
        if (levelManager != null) {
            levelManager.addActor2(this);
        }
        return this;
    }

    /**
     * Acts only once a body exists. Writes x into the stored position in place, creating a (0, 0)
     * one first if none exists, then moves the body to that x with angle 0.
     */
    public void setSpawnX(float x) {
        if (getBody() == null) {
            return;
        }
        if (getPosition() == null) {
            setPosition2(new Vector2());
        }
        getPosition().x = x;
        // Only x changes; the body keeps its current getPosition().y.
        getBody().setTransform(getPosition().x, getBody().getPosition().y, 0.0f);
    }

    /**
     * Turning the flash on reloads stunTimer from stunDuration; turning it off leaves stunTimer at
     * whatever value it had, such as the negative one at which updateState ended the stun.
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
     * Ends the death fall: clears attacking and climbing, releases the turning latch so the next
     * fall rises first, zeroes rotation and restores a white tint. Being final, subclasses cannot
     * change these steps.
     */
    public final void recover() {
        setAttacking(false);
        setClimbing(false);
        this.turning = false;
        setRotation(0.0f);
        if (getSpine() != null) {
            getSpine().mySpine.setRBGColorr(Color.WHITE);
        } else if (getRightProjectile() != null) {
            getRightProjectile().setColor(Color.WHITE);
        }
        if (isLedgeGrab()) {
            deactivate();
        }
    }

    public float getLevelHeight() {
        return this.level.getCameraY();
    }

    /**
     * Fighter stores the flag first. An invulnerable enemy mutes or unmutes the game with the new
     * value. Raising a flag plays the die sound for ordinary enemies, drops the target and the
     * cached player, and resets the tint as reinitialize does.
     */
    @Override
    public void setFlagSlot(boolean newValue, int index) {
        super.setFlagSlot(newValue, index);
        if (isInvulnerable()) {
            this.level.setGameMuted(newValue);
        }
        if (newValue) {
            if (!isInvulnerable()) {
                this.level.playSound("sf_enemy_die");
            }
            setTarget(null);
            if (getSpine() != null) {
                getSpine().mySpine.dardColorr(Color.BLACK);
            }
            if (getSpine() != null) {
                getSpine().mySpine.setRBGColorr(new Color(Color.WHITE));
            } else if (getRightProjectile() != null) {
                getRightProjectile().setColor(new Color(Color.WHITE));
            }
        }
    }

    /**
     * Paints only an enemy inside both view latches that is attacking and moving, and skips even
     * that one when it lies wholly below the level's mid position or wholly above its top
     * position; in every other case neither the actor nor its children are drawn.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isCanMove() && !isCanAttack() && isAttacking() && isMoving()) {
            if (getY() + getHeight() < level.getMidPos().y || getY() > level.getTopPos().y) {
                return;
            }
            super.draw(batch, parentAlpha);
        }
    }

    public void onEnter2() {
    }

    // ---- State flags and tuning values of the enemy AI (read and written by subclasses) ----
    public MapObject aiController;
    /**
     * Copy of the last vector passed to setVelocityVector; getVelocityVector returns the fighter's
     * velocity, not this field.
     */
    public Vector2 velocityVector = new Vector2();
    public Vector2 position2 = new Vector2();
    public GGroup particleGroup;
    /**
     * Last actor given to setTarget; getTarget returns the player instead.
     */
    public PhysicsActor target;
    // A rideable enemy's carrier; the player stands on it while it is active.
    public PhysicsActor vehicle;
    public PhysicsActor getVehicle() { return vehicle; }
    public boolean isVehicle() { return vehicle != null; }
    /**
     * Turn request: set by checkEdges and bounceOff, carried out in updateState and cleared by
     * turnAround.
     */
    public boolean jumpRequested;
    /**
     * When true, updateViewport never counts the enemy as off-screen vertically, and the
     * off-screen deactivation and attack-ending rules skip it.
     */
    public boolean ignoringVerticalBounds;
    public boolean idle;
    public boolean fallen;
    public boolean damaged;
    public boolean bounced;
    public boolean flinching;
    /**
     * Set once updateState has destroyed the body, so that teardown cannot run twice.
     */
    public boolean disposed;
    public boolean engaged;
    public boolean staggered;
    public boolean recoiling;
    public boolean hitReacting;
    public boolean held;
    public boolean blinking;
    /**
     * Patrol distance from the stored position; 0 or less makes checkEdges walk by hit-box bounds
     * only.
     */
    public float knockbackForce = 0f;
    /**
     * scaleX that a stunned enemy takes in turnAround.
     */
    public float radius = 1f;
    /**
     * Countdown reloaded from pivotX on each patrol turn and reduced by delta in checkEdges.
     */
    public float pivotYValue = 0f;
    public float pivotX = 0f;
    /**
     * -1 or 1 from bounceOff: the side on which the last actor bounced off lay.
     */
    public float contactSide = 0f;
    public float contactCenterSide = 0f;
    public boolean isJumpRequested() { return jumpRequested; }
    public void setJumpRequested(boolean jumpRequested) { this.jumpRequested = jumpRequested; }
    public boolean isIgnoringVerticalBounds() { return ignoringVerticalBounds; }
    public void setIgnoringVerticalBounds(boolean ignoringVerticalBounds) { this.ignoringVerticalBounds = ignoringVerticalBounds; }
    public boolean isIdle() { return idle; }
    // The flag recover() reads (isLedgeGrab): an enemy stilled by its death (setIdleState) is
    // deactivated once its death fall is over.
    public void setIdle(boolean idle) { this.idle = idle; this.ledgeGrab = idle; }
    public boolean isFallen() { return fallen; }
    public void setFallen(boolean fallen) { this.fallen = fallen; }
    public boolean isDamaged() { return damaged; }
    public void setDamaged(boolean damaged) { this.damaged = damaged; }
    public boolean isBounced() { return bounced; }
    public void setBounced(boolean bounced) { this.bounced = bounced; }
    public boolean isFlinching() { return flinching; }
    public void setFlinching(boolean flinching) { this.flinching = flinching; }
    public boolean isDisposed() { return disposed; }
    public void setDisposed(boolean disposed) { this.disposed = disposed; }
    public boolean isEngaged() { return engaged; }
    public void setEngaged(boolean engaged) { this.engaged = engaged; }
    public boolean isStaggered() { return staggered; }
    public void setStaggered(boolean staggered) { this.staggered = staggered; }
    public boolean isRecoiling() { return recoiling; }
    public void setRecoiling(boolean recoiling) { this.recoiling = recoiling; }
    public boolean isHitReacting() { return hitReacting; }
    public void setHitReacting(boolean hitReacting) { this.hitReacting = hitReacting; }
    public boolean isHeld() { return held; }
    public void setHeld(boolean held) { this.held = held; }
    public boolean isBlinking() { return blinking; }
    public void setBlinking(boolean blinking) { this.blinking = blinking; }
    public float getKnockbackForce() { return knockbackForce; }
    public void setKnockbackForce(float knockbackForce) { this.knockbackForce = knockbackForce; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getPivotYValue() { return pivotYValue; }
    public void setPivotYValue(float pivotYValue) { this.pivotYValue = pivotYValue; }
    public float getPivotX() { return pivotX; }
    public void setPivotX(float pivotX) { this.pivotX = pivotX; }
    public float getContactSide() { return contactSide; }
    public void setContactSide(float contactSide) { this.contactSide = contactSide; }
    public float getContactCenterSide() { return contactCenterSide; }
    public void setContactCenterSide(float contactCenterSide) { this.contactCenterSide = contactCenterSide; }
    // The walking velocity is the fighter's velocity (setVelocity), the stored position its position.
    public Vector2 getVelocityVector() { return getVelocity(); }
    public void setVelocityVector(Vector2 v) { this.velocityVector = v; setVelocity(v); }
    public Vector2 getPosition2() { return getPosition(); }
    public void setPosition2(Vector2 p) { this.position2 = p; setPosition(p); }
    public void setParticleGroup(GGroup group) { this.particleGroup = group; }
    // The target the enemy kinds aim at is the player (getPlayer's cached player); setTarget(null)
    // drops that cache so getPlayer fetches the player again.
    public Player getTarget() { return getPlayer(); }
    public void setTarget(PhysicsActor target) {
        this.target = target;
        this.player = target instanceof Player ? (Player) target : null;
    }
    // Which graphics initGraphics builds: a Spine skeleton named getLabel() unless a subclass says otherwise.
    public boolean usesSpine() { return true; }
    /**
     * Subclasses override these to choose graphics; since initGraphics checks each flag
     * separately, a kind using a texture or particle must also return false from usesSpine() to
     * avoid a Spine as well.
     */
    public boolean usesTexture() { return false; }
    public boolean usesParticle() { return false; }
    // Leaves the fight: no longer moving, attacking or colliding; removed as a dying enemy is (updateState).
    public void deactivate() {
        setCanMove(false);
        setCanAttack(false);
        setActive(false);
        if (getBody() != null) getBody().setActive(false);
        setDying(true);
    }
    public void applyInvincible(boolean invincible) { setInvincible(invincible); }
    // Stops the body where it is (the level calls this while a boss waits).
    public void haltMotion() {
        if (getBody() != null) getBody().setLinearVelocity(0, 0);
    }
    public boolean dormant;
    public boolean isDormant() { return dormant; }
    public void setDormant(boolean dormant) { this.dormant = dormant; }
    // A boss's entrance; true once it is over (the base has none).
    public boolean updateIntro(float delta) { return true; }
    public void startAttack() { setAttacking(true); }
    // Per-frame work every enemy shares: its Spine and its animation follow the body.
    public void updateCommon(float delta) {
        // Centres the actor on the body point: a body at (5, 3) with width 2 and height 1 puts the
        // actor's corner at (4, 2.5). reinitialize and snapToPlatform put the bottom at the body's
        // y instead.
        if (getBody() != null) setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() / 2f);
    }
    // Entering/leaving the camera view; subclasses react (e.g. start or stop moving).
    public void onEnterViewHorizontal() { }
    public void onExitViewHorizontal() { }
    public void onEnterViewVertical() { }
    public void onExitViewVertical() { }

    // ---- Tuning values and state flags the enemy kinds set and read (kept per enemy) ----
    public float actionTimer;
    public boolean aggressive;
    public boolean aggro;
    public boolean aiActive;
    public boolean alerted;
    public Vector2 anchor;
    public float animDuration;
    public float animSpeed;
    public float animTime;
    public boolean animated;
    public boolean animationDone;
    public boolean animationLocked;
    public String assetName;
    public boolean atEdge;
    public boolean attack1;
    public boolean attack1Active;
    public int attack1Count;
    public float attack1Time;
    public float attack1Timer;
    public boolean attack2;
    public boolean attack2Active;
    public int attack2Count;
    public float attack2Time;
    public int attack3Count;
    public float attack3Time;
    public boolean attackActive;
    public int attackCount;
    public int attackCount1;
    public int attackCount2;
    public float attackDelay;
    public boolean attackEnabled;
    public float attackInterval1;
    public float attackInterval2;
    public float attackTime;
    public float attackTime1;
    public float attackTime2;
    public float attackTime3;
    public float attackTimer;
    public boolean attackTimerFlag;
    public boolean attackable;
    public boolean attacking2;
    public boolean awake;
    public float baseScaleX;
    public Vector2 baseVelocity;
    public boolean blocked2;
    public boolean bodyActive;
    public Vector2 bodyPosition;
    public boolean boss;
    public String bulletName;
    public String bulletType;
    public boolean busy;
    public boolean canHit;
    public boolean canTurn;
    public boolean canWalk;
    public boolean carrying;
    public boolean casting;
    public boolean charging;
    public boolean chasing;
    public boolean collisionEnabled;
    public boolean combatActive;
    public float cooldown;
    public boolean cycleActive;
    public boolean damaging;
    public int dashCount;
    public float dashDelay;
    public Vector2 dashPosition;
    public Vector2 dashPositionOrigin;
    public float dashTime;
    public boolean deadState;
    public boolean defeated;
    public boolean detectable;
    public boolean disabled;
    public float distMove;
    public float distance;
    public boolean dropped;
    public boolean dropping;
    public boolean effectEnabled;
    public boolean enabledState;
    public float facing;
    public boolean facingLeft;
    public boolean facingRight;
    public boolean fadeOut;
    public int fallSpeed;
    public boolean falling;
    public boolean finished;
    public int firstAttackCount;
    public boolean firstDirection;
    public float flashTime;
    public boolean flipEnabled;
    public boolean flying;
    public boolean flyingMode;
    public boolean gameVisible;
    public boolean grabbable;
    public boolean gravityEnabled;
    public boolean grouped;
    public boolean hasHitbox;
    public int health;
    public boolean hitBoxEnabled;
    public boolean hitFlag;
    public boolean hitPaused;
    public int hitPhase;
    public String hitSound;
    public boolean hitTested;
    public Vector2 hitboxOffset;
    public boolean hittable;
    public boolean holding;
    public boolean holdingTarget;
    public Vector2 homePos;
    public Vector2 homePosition;
    public boolean hostile;
    public boolean hovering;
    public boolean hurt;
    public boolean idleActive;
    public int idleDuration;
    public float idleTime;
    public String imageName;
    public boolean inView;
    public boolean inactive;
    public Vector2 initialPosition;
    public float initialScale;
    public float initialScaleX;
    public Vector2 initialSpeed;
    public Vector2 initialVelocity;
    public boolean initialized;
    public boolean isBoss;
    public float jumpTimer;
    public boolean jumping;
    public boolean jumpingAttack;
    public boolean killed;
    public Vector2 lastPosition;
    public boolean launched;
    public int maxAttackCount1;
    public int maxAttackCount2;
    public int maxAttacks;
    public int maxBombs;
    public int maxHits;
    public float maxHoverTime;
    public int maxShots;
    public float maxSpeed;
    public int maxSwings;
    public int minionCount;
    public boolean minionsActive;
    public int mode;
    public boolean movable;
    public float moveDistance;
    public boolean moveRight;
    public Vector2 moveSpeed;
    public Vector2 moveVelocity;
    public Vector2 offset;
    public boolean onFloor;
    public boolean onLedge;
    public float patrolRange;
    public boolean patrolling;
    public boolean persistent;
    public int phase;
    public boolean physicsActive;
    public boolean physicsEnabled;
    public boolean playerNear;
    public boolean pounding;
    public Vector2 pushVelocity;
    public boolean pushed;
    public boolean ranged;
    public float recoverTime;
    public boolean recovering;
    public Vector2 resetPosition;
    public Vector2 respawnPoint;
    public boolean restored;
    public boolean retreating;
    public boolean returning;
    public boolean riding;
    public boolean roaming;
    public boolean rotating;
    public float runDuration;
    public boolean rushing;
    public Vector2 savedVelocity;
    public float scaleFactor;
    public int secondAttackCount;
    public float secondAttackTime;
    public boolean seeking;
    public boolean selectable;
    public int shotCount;
    public int skinIndex;
    public boolean skinned;
    public Vector2 sleepPosition;
    public boolean sleeping;
    public boolean slowed;
    public boolean solid;
    public Vector2 spawnDirection;
    public boolean spawnEnabled;
    public boolean spawnPlaced;
    public Vector2 spawnPoint;
    public Vector2 spawnPos;
    public Vector2 spawnPosition;
    public float spawnScaleX;
    public boolean spawned;
    public boolean spawning;
    public Vector2 speed;
    public float speedScaleAndRotate;
    public Vector2 speedVector;
    public boolean spineLoaded;
    public String spineNameValue;
    public boolean spinning;
    public String spriteName;
    public boolean standing;
    public Vector2 startPosition;
    public float startScaleX;
    public Vector2 startVelocity;
    public int stateValue;
    public boolean stateStarted;
    public float stateTime;
    public boolean staticValue;
    public boolean stationary;
    public boolean stopped;
    public int subPhase;
    public boolean summoning;
    public boolean targetable;
    public boolean tracked;
    public boolean trackedByCamera;
    public boolean tracking;
    public boolean turnFlag;
    public boolean turnPending;
    public boolean turning2;
    public String typeName;
    public boolean usesBullet;
    public boolean visibleFlag;
    public boolean vulnerable;
    public float waitTimer;
    public boolean waiting;
    public boolean walking;
    public boolean wandering;
    public boolean windingUp;
    public boolean winning;
    public float getActionTimer() { return actionTimer; }
    public void setAggressive(boolean value) { this.aggressive = value; }
    // Walking kinds (Punch, Rush, ShooterEnemy2) act while wandering: setWandering(true) turns it on.
    public boolean isAggro() { return aggro || wandering; }
    public void setAiActive(boolean value) { this.aiActive = value; }
    public void setAirborne(boolean value) { this.airborne = value; }
    public void setAlerted(boolean value) { this.alerted = value; }
    public void setAnchor(Vector2 value) { this.anchor = value; }
    // Platforms that never set an anchor swing from / fall back to their spawn position.
    public Vector2 getAnchor() { return anchor != null ? anchor : spawnPosition; }
    public void setAnimDuration(float value) { this.animDuration = value; }
    public float getAnimDuration() { return animDuration; }
    public void setAnimSpeed(float value) { this.animSpeed = value; }
    public void setAnimTime(float value) { this.animTime = value; }
    public void setAnimated(boolean value) { this.animated = value; }
    public boolean isAnimationDone() { return animationDone; }
    public void setAnimationLocked(boolean value) { this.animationLocked = value; }
    public void setAssetName(String value) { this.assetName = value; }
    public boolean isAtEdge() { return atEdge; }
    public void setAttack1(boolean value) { this.attack1 = value; }
    public void setAttack1Active(boolean value) { this.attack1Active = value; }
    public void setAttack1Count(int value) { this.attack1Count = value; }
    public int getAttack1Count() { return attack1Count; }
    public void setAttack1Time(float value) { this.attack1Time = value; }
    public float getAttack1Time() { return attack1Time; }
    public void setAttack1Timer(float value) { this.attack1Timer = value; }
    public float getAttack1Timer() { return attack1Timer; }
    public void setAttack2(boolean value) { this.attack2 = value; }
    public boolean isAttack2() { return attack2; }
    public void setAttack2Active(boolean value) { this.attack2Active = value; }
    public void setAttack2Count(int value) { this.attack2Count = value; }
    public int getAttack2Count() { return attack2Count; }
    public void setAttack2Time(float value) { this.attack2Time = value; }
    public float getAttack2Time() { return attack2Time; }
    public void setAttack3Count(int value) { this.attack3Count = value; }
    public void setAttack3Time(float value) { this.attack3Time = value; }
    public boolean isAttackActive() { return attackActive; }
    public void setAttackCount(int value) { this.attackCount = value; }
    public int getAttackCount() { return attackCount; }
    public void setAttackCount1(int value) { this.attackCount1 = value; }
    public void setAttackCount2(int value) { this.attackCount2 = value; }
    public void setAttackDelay(float value) { this.attackDelay = value; }
    public float getAttackDelay() { return attackDelay; }
    public void setAttackEnabled(boolean value) { this.attackEnabled = value; }
    public void setAttackInterval1(float value) { this.attackInterval1 = value; }
    public void setAttackInterval2(float value) { this.attackInterval2 = value; }
    public void setAttackTime(float value) { this.attackTime = value; }
    public float getAttackTime() { return attackTime; }
    public void setAttackTime1(float value) { this.attackTime1 = value; }
    public void setAttackTime2(float value) { this.attackTime2 = value; }
    public void setAttackTime3(float value) { this.attackTime3 = value; }
    public void setAttackTimer(float value) { this.attackTimer = value; }
    public float getAttackTimer() { return attackTimer; }
    public void setAttackTimerFlag(boolean value) { this.attackTimerFlag = value; }
    public void setAttackable(boolean value) { this.attackable = value; }
    public void setAttacking2(boolean value) { this.attacking2 = value; }
    public void setAwake(boolean value) { this.awake = value; }
    public boolean isAwake() { return awake; }
    /**
     * Writes baseScale and baseScaleX together, so getFacingScale and getOriginalScale, which read
     * baseScaleX, follow it.
     */
    public void setBaseScale(float value) { this.baseScale = value; this.baseScaleX = value; }
    public float getBaseScale() { return baseScale; }
    public void setBaseScaleX(float value) { this.baseScaleX = value; }
    public float getBaseScaleX() { return baseScaleX; }
    // The walking kinds set their velocity with setVelocity and read it back as the base velocity.
    public void setBaseVelocity(Vector2 value) { this.baseVelocity = value; setVelocity(value); }
    public Vector2 getBaseVelocity() { return getVelocity(); }
    public boolean isBlocked() { return blocked; }
    public void setBlocked2(boolean value) { this.blocked2 = value; }
    public void setBodyActive(boolean value) { this.bodyActive = value; }
    public void setBodyPosition(Vector2 value) { this.bodyPosition = value; }
    public void setBoss(boolean value) { this.boss = value; }
    public void setBulletName(String value) { this.bulletName = value; }
    public void setBulletType(String value) { this.bulletType = value; }
    public void setBusy(boolean value) { this.busy = value; }
    public void setCanHit(boolean value) { this.canHit = value; }
    public void setCanTurn(boolean value) { this.canTurn = value; }
    public void setCanWalk(boolean value) { this.canWalk = value; }
    public void setCarrying(boolean value) { this.carrying = value; }
    public boolean isCarrying() { return carrying; }
    public boolean isCasting() { return casting; }
    public void setCharging(boolean value) { this.charging = value; }
    public boolean isCharging() { return charging; }
    // A walking kind stands (grounded) once it rests on a piece, and leaves it when it falls.
    public void setChasing(boolean value) { this.chasing = value; setGrounded(value); }
    public void setCollisionEnabled(boolean value) { this.collisionEnabled = value; }
    public boolean isCombatActive() { return combatActive; }
    public void setCooldown(float value) { this.cooldown = value; }
    public float getCooldown() { return cooldown; }
    public void setCycleActive(boolean value) { this.cycleActive = value; }
    public void setDamaging(boolean value) { this.damaging = value; }
    public void setDashCount(int value) { this.dashCount = value; }
    public int getDashCount() { return dashCount; }
    public void setDashDelay(float value) { this.dashDelay = value; }
    public void setDashPosition(Vector2 value) { this.dashPosition = value; }
    // The point setDashPosition stores.
    public Vector2 getDashPositionOrigin() { return dashPositionOrigin != null ? dashPositionOrigin : dashPosition; }
    public void setDashTime(float value) { this.dashTime = value; }
    public void setDead(boolean value) { this.dead = value; }
    public boolean isDead() { return dead; }
    public void setDeadState(boolean value) { this.deadState = value; }
    /**
     * True once either defeated (set by defeat, cleared by reinitialize) or dead is set.
     */
    public boolean isDefeated() { return defeated || isDead(); }
    public void setDetectable(boolean value) { this.detectable = value; }
    public void setDisabled(boolean value) { this.disabled = value; }
    public boolean isDisabled() { return disabled; }
    public void setDistMove(float value) { this.distMove = value; }
    public void setDistance(float value) { this.distance = value; }
    public void setDropped(boolean value) { this.dropped = value; }
    public void setDropping(boolean value) { this.dropping = value; }
    public boolean isEffectEnabled() { return effectEnabled; }
    public void setEnabledState(boolean value) { this.enabledState = value; }
    public void setFacing(float value) { this.facing = value; }
    /**
     * True unless facingRight is set and facingLeft is not; with both false, as at construction,
     * the enemy counts as facing left.
     */
    public boolean isFacingLeft() { return facingLeft || !facingRight; }
    public void setFacingRight(boolean value) { this.facingRight = value; setDirection(value); }
    public boolean isFacingRight() { return facingRight; }
    public void setFadeOut(boolean value) { this.fadeOut = value; }
    public void setFallSpeed(int value) { this.fallSpeed = value; }
    public int getFallSpeed() { return fallSpeed; }
    public void setFalling(boolean value) { this.falling = value; }
    public boolean isFalling() { return falling; }
    public void setFinished(boolean value) { this.finished = value; }
    public void setFirstAttackCount(int value) { this.firstAttackCount = value; }
    public void setFirstDirection(boolean value) { this.firstDirection = value; }
    public void setFlashTime(float value) { this.flashTime = value; }
    public float getFlashTime() { return flashTime; }
    public void setFlipEnabled(boolean value) { this.flipEnabled = value; }
    public void setFlying(boolean value) { this.flying = value; }
    public void setFlyingMode(boolean value) { this.flyingMode = value; }
    public boolean isFlyingMode() { return flyingMode; }
    public void setGameVisible(boolean value) { this.gameVisible = value; }
    public void setGrabbable(boolean value) { this.grabbable = value; }
    public void setGravityEnabled(boolean value) { this.gravityEnabled = value; }
    public boolean isGrouped() { return grouped; }
    public void setHasHitbox(boolean value) { this.hasHitbox = value; }
    public void setHealth(int value) { this.health = value; }
    public void setHitBoxEnabled(boolean value) { this.hitBoxEnabled = value; }
    public void setHitFlag(boolean value) { this.hitFlag = value; }
    public boolean isHitPaused() { return hitPaused; }
    public void setHitPhase(int value) { this.hitPhase = value; }
    public void setHitSound(String value) { this.hitSound = value; }
    public void setHitTested(boolean value) { this.hitTested = value; }
    public boolean isHitTested() { return hitTested; }
    public void setHitboxOffset(Vector2 value) { this.hitboxOffset = value; }
    public void setHittable(boolean value) { this.hittable = value; }
    public void setHolding(boolean value) { this.holding = value; }
    public boolean isHoldingTarget() { return holdingTarget; }
    public void setHomePos(Vector2 value) { this.homePos = value; }
    public Vector2 getHomePos() { return homePos; }
    public void setHomePosition(Vector2 value) { this.homePosition = value; }
    public Vector2 getHomePosition() { return homePosition; }
    public void setHostile(boolean value) { this.hostile = value; }
    public void setHovering(boolean value) { this.hovering = value; }
    public void setHurt(boolean value) { this.hurt = value; }
    public boolean isHurt() { return hurt; }
    public boolean isIdleActive() { return idleActive; }
    public void setIdleDuration(int value) { this.idleDuration = value; }
    public int getIdleDuration() { return idleDuration; }
    public void setIdleTime(float value) { this.idleTime = value; }
    public float getIdleTime() { return idleTime; }
    public void setImageName(String value) { this.imageName = value; }
    public void setInView(boolean value) { this.inView = value; }
    public void setInactive(boolean value) { this.inactive = value; }
    public boolean isInactive() { return inactive; }
    public void setInitialPosition(Vector2 value) { this.initialPosition = value; }
    public void setInitialScale(float value) { this.initialScale = value; }
    public void setInitialScaleX(float value) { this.initialScaleX = value; }
    public float getInitialScaleX() { return initialScaleX; }
    public void setInitialSpeed(Vector2 value) { this.initialSpeed = value; }
    public Vector2 getInitialSpeed() { return initialSpeed; }
    public void setInitialVelocity(Vector2 value) { this.initialVelocity = value; }
    public Vector2 getInitialVelocity() { return initialVelocity; }
    public void setInitialized(boolean value) { this.initialized = value; }
    public void setIsBoss(boolean value) { this.isBoss = value; }
    public void setJumpTimer(float value) { this.jumpTimer = value; }
    public float getJumpTimer() { return jumpTimer; }
    public void setJumping(boolean value) { this.jumping = value; }
    public boolean isJumping() { return jumping; }
    public boolean isJumpingAttack() { return jumpingAttack; }
    public void setKilled(boolean value) { this.killed = value; }
    public void setLastPosition(Vector2 value) { this.lastPosition = value; }
    public void setLaunched(boolean value) { this.launched = value; }
    public void setMaxAttackCount1(int value) { this.maxAttackCount1 = value; }
    public int getMaxAttackCount1() { return maxAttackCount1; }
    public void setMaxAttackCount2(int value) { this.maxAttackCount2 = value; }
    public int getMaxAttackCount2() { return maxAttackCount2; }
    public void setMaxAttacks(int value) { this.maxAttacks = value; }
    public int getMaxAttacks() { return maxAttacks; }
    public void setMaxBombs(int value) { this.maxBombs = value; }
    public int getMaxBombs() { return maxBombs; }
    public void setMaxHits(int value) { this.maxHits = value; }
    public float getMaxHoverTime() { return maxHoverTime; }
    public void setMaxShots(int value) { this.maxShots = value; }
    public int getMaxShots() { return maxShots; }
    public void setMaxSpeed(float value) { this.maxSpeed = value; }
    public float getMaxSpeed() { return maxSpeed; }
    public void setMaxSwings(int value) { this.maxSwings = value; }
    public int getMaxSwings() { return maxSwings; }
    public void setMinionCount(int value) { this.minionCount = value; }
    public int getMinionCount() { return minionCount; }
    public void setMinionsActive(boolean value) { this.minionsActive = value; }
    public void setMode(int value) { this.mode = value; }
    public void setMovable(boolean value) { this.movable = value; }
    public boolean isMovable() { return movable; }
    // DistMove: how far the enemy patrols from its stored position (checkEdges reads it as getKnockbackForce).
    public void setMoveDistance(float value) { this.moveDistance = value; setKnockbackForce(value); }
    public void setMoveRight(boolean value) { this.moveRight = value; }
    public void setMoveSpeed(Vector2 value) { this.moveSpeed = value; }
    public Vector2 getMoveSpeed() { return moveSpeed; }
    public void setMoveVelocity(Vector2 value) { this.moveVelocity = value; }
    public Vector2 getMoveVelocity() { return moveVelocity; }
    // The speed vector the kinds set in their config hook is the walking velocity vector.
    public void setOffset(Vector2 value) { this.offset = value; setVelocityVector(value); }
    public void setOnFloor(boolean value) { this.onFloor = value; }
    public void setOnLedge(boolean value) { this.onLedge = value; }
    public void setPatrolRange(float value) { this.patrolRange = value; }
    public float getPatrolRange() { return patrolRange; }
    public void setPatrolling(boolean value) { this.patrolling = value; }
    public boolean isPaused() { return paused; }
    public void setPersistent(boolean value) { this.persistent = value; }
    public void setPhase(int value) { this.phase = value; }
    // What setBodyActive set: the boss's extra (stun) body is on.
    public boolean isPhysicsActive() { return bodyActive; }
    public void setPhysicsEnabled(boolean value) { this.physicsEnabled = value; }
    public boolean isPlayerNear() { return playerNear; }
    public void setPounding(boolean value) { this.pounding = value; }
    public Vector2 getPushVelocity() { return pushVelocity; }
    public boolean isPushed() { return pushed; }
    public void setRanged(boolean value) { this.ranged = value; }
    public void setRecoverTime(float value) { this.recoverTime = value; }
    public void setRecovering(boolean value) { this.recovering = value; }
    public boolean isRecovering() { return recovering; }
    public void setResetPosition(Vector2 value) { this.resetPosition = value; }
    public void setRespawnPoint(Vector2 value) { this.respawnPoint = value; }
    public void setRestored(boolean value) { this.restored = value; }
    public boolean isRetreating() { return retreating; }
    public boolean isReturning() { return returning; }
    public void setRiding(boolean value) { this.riding = value; }
    public boolean isRiding() { return riding; }
    public void setRoaming(boolean value) { this.roaming = value; }
    public boolean isRoaming() { return roaming; }
    public void setRotating(boolean value) { this.rotating = value; }
    public void setRunDuration(float value) { this.runDuration = value; }
    public float getRunDuration() { return runDuration; }
    public boolean isRushing() { return rushing; }
    // The velocity kept at respawn and restored on focus (read there as getHitOffset).
    public void setSavedVelocity(Vector2 value) { this.savedVelocity = value; setHitOffset(value); }
    public Vector2 getSavedVelocity() { return getHitOffset(); }
    public void setScaleFactor(float value) { this.scaleFactor = value; }
    public void setSecondAttackCount(int value) { this.secondAttackCount = value; }
    public void setSecondAttackTime(float value) { this.secondAttackTime = value; }
    public void setSeeking(boolean value) { this.seeking = value; }
    public void setSelectable(boolean value) { this.selectable = value; }
    public void setShotCount(int value) { this.shotCount = value; }
    public int getShotCount() { return shotCount; }
    /**
     * Also sets the fighter's layer, as setSkin and setSkinName(int) do.
     */
    public void setSkinIndex(int value) { this.skinIndex = value; setLayer(value); }
    public void setSkinned(boolean value) { this.skinned = value; }
    // Where a sleeping kind rests: the start position it stores once its body exists.
    public Vector2 getSleepPosition() { return sleepPosition != null ? sleepPosition : startPosition; }
    public void setSleeping(boolean value) { this.sleeping = value; }
    public void setSlowed(boolean value) { this.slowed = value; }
    public void setSolid(boolean value) { this.solid = value; }
    public void setSpawnDirection(Vector2 value) { this.spawnDirection = value; }
    public void setSpawnEnabled(boolean value) { this.spawnEnabled = value; }
    public void setSpawnPlaced(boolean value) { this.spawnPlaced = value; }
    public void setSpawnPoint(Vector2 value) { this.spawnPoint = value; }
    public Vector2 getSpawnPoint() { return spawnPoint; }
    public void setSpawnPos(Vector2 value) { this.spawnPos = value; }
    public void setSpawnPosition(Vector2 value) { this.spawnPosition = value; }
    public Vector2 getSpawnPosition() { return spawnPosition; }
    public void setSpawnScaleX(float value) { this.spawnScaleX = value; }
    public float getSpawnScaleX() { return spawnScaleX; }
    public void setSpawned(boolean value) { this.spawned = value; }
    public boolean isSpawning() { return spawning; }
    public void setSpeed(Vector2 value) { this.speed = value; }
    public Vector2 getSpeed() { return speed; }
    public void setSpeedScaleAndRotate(float value) { this.speedScaleAndRotate = value; }
    public void setSpeedVector(Vector2 value) { this.speedVector = value; }
    public boolean isSpineLoaded() { return spineLoaded; }
    // The Spine skeleton's name is the fighter's label (initGraphics builds getLabel()).
    public void setSpineName(String value) { setLabel(value); }
    public String getSpineName() { return getLabel(); }
    public void setSpinning(boolean value) { this.spinning = value; }
    public void setSpriteName(String value) { this.spriteName = value; }
    public void setStanding(boolean value) { this.standing = value; }
    public void setStartPosition(Vector2 value) { this.startPosition = value; }
    public Vector2 getStartPosition() { return startPosition; }
    public void setStartScaleX(float value) { this.startScaleX = value; }
    public float getStartScaleX() { return startScaleX; }
    // Read back through getSpeed (ChaserEnemy, ShapeShiftEnemy, PatrolEnemy).
    public void setStartVelocity(Vector2 value) { this.startVelocity = value; this.speed = value; }
    public Vector2 getStartVelocity() { return startVelocity; }
    /**
     * Stores an int in stateValue; the ActionState field set in initialize is separate.
     */
    public void setState(int value) { this.stateValue = value; }
    public boolean isStateStarted() { return stateStarted; }
    public void setStateTime(float value) { this.stateTime = value; }
    public float getStateTime() { return stateTime; }
    public void setStatic(boolean value) { this.staticValue = value; }
    public void setStationary(boolean value) { this.stationary = value; }
    public boolean isStopped() { return stopped; }
    public void setStunned(boolean value) { this.stunned = value; }
    public void setSubPhase(int value) { this.subPhase = value; }
    public void setSummoning(boolean value) { this.summoning = value; }
    public Vector2 getTargetPosition() { return targetPosition; }
    public void setTargetable(boolean value) { this.targetable = value; }
    public boolean isTargetable() { return targetable; }
    public void setTracked(boolean value) { this.tracked = value; }
    public void setTrackedByCamera(boolean value) { this.trackedByCamera = value; }
    public void setTracking(boolean value) { this.tracking = value; }
    public void setTurnFlag(boolean value) { this.turnFlag = value; }
    public void setTurnPending(boolean value) { this.turnPending = value; }
    public void setTurning(boolean value) { this.turning = value; }
    public boolean isTurning() { return turning; }
    public void setTurning2(boolean value) { this.turning2 = value; }
    /**
     * Also becomes the label, so a call before initGraphics changes the Spine and texture names it
     * loads.
     */
    public void setTypeName(String value) { this.typeName = value; setLabel(value); }
    public void setUsesBullet(boolean value) { this.usesBullet = value; }
    public void setVisibleFlag(boolean value) { this.visibleFlag = value; }
    public boolean isVulnerable() { return vulnerable; }
    public void setWaitTimer(float value) { this.waitTimer = value; }
    public float getWaitTimer() { return waitTimer; }
    public void setWaiting(boolean value) { this.waiting = value; }
    public boolean isWaiting() { return waiting; }
    public void setWalking(boolean value) { this.walking = value; }
    public boolean isWalking() { return walking; }
    public void setWandering(boolean value) { this.wandering = value; }
    public void setWindingUp(boolean value) { this.windingUp = value; }
    public void setWinning(boolean value) { this.winning = value; }

    // The Spine track entry of the animation the enemy is playing now (one slot, read under several names).
    public AnimationState.TrackEntry currentTrack;
    public AnimationState.TrackEntry getCurrentTrack() { return currentTrack; }
    public void setCurrentTrack(AnimationState.TrackEntry entry) { this.currentTrack = entry; }
    public AnimationState.TrackEntry getTrack() { return currentTrack; }
    public void setTrack(AnimationState.TrackEntry entry) { this.currentTrack = entry; }
    public AnimationState.TrackEntry getTrackEntry() { return currentTrack; }
    public void setTrackEntry(AnimationState.TrackEntry entry) { this.currentTrack = entry; }
    public void setCurrentEntry(AnimationState.TrackEntry entry) { this.currentTrack = entry; }
    public void setCurrentAnim(AnimationState.TrackEntry entry) { this.currentTrack = entry; }

    // ---- Helpers the enemy kinds share ----
    // The map object of the enemy's bullet (its "Bullet" property), handed to each shot.
    public MapObject getBulletProperty() { return getProperty("Bullet"); }
    public Entity getBodyHolder() { return getOwner(); }
    public void addFixture(Fixture fixture) { setFixture(fixture); }
    // Map-object properties of the enemy (0, 0 or null when absent).
    public float getConfigFloat(String key) { return getFloatProperty(key); }
    public int getConfigInt(String key) { return getIntProperty(key); }
    public int getIntStat(String key) { return getIntProperty(key); }
    public MapObject getConfig(String key) { return getProperty(key); }
    public Vector2 getDistance(Vector2 a, Vector2 b) { return computeDistance(a, b); }
    public Vector2 computeOffset(Vector2 a, Vector2 b) { return computeDistance(a, b); }
    public void setSound(AnimationState.TrackEntry entry) { this.currentTrack = entry; }
    // Turns to face the point (locked = facing +x, as getSpeedX reads it).
    public void lookAt(Vector2 point) { setLocked(point.x > getCenterBody().x); }
    /**
     * The accessors below read and write the hit box, not these two fields.
     */
    public BasePiece mountedPiece, carried;
    public BasePiece getMountedPiece() { return getHitBox(); }
    public void setMountedPiece(BasePiece piece) { setHitBox(piece); }
    public void setCarried(BasePiece piece) { setHitBox(piece); }
    // Footsteps while moving: every interval one of name+first..name+last.
    public float stepTimer;
    /**
     * Counts stepTimer down only while moving; at 0 or below it reloads it with interval times 10
     * and plays a random numbered sound, MathUtils.random(int, int) including both ends. E.g.
     * interval 0.05 gives a step every 0.5 s, and first 1, last 3 picks name1, name2 or name3.
     * stepTimer starts at 0, so the first moving frame plays at once, and while standing still the
     * timer keeps its leftover value.
     */
    public void playStepSound(boolean moving, int first, int last, String name, float interval, float delta) {
        if (!moving) return;
        stepTimer -= delta;
        if (stepTimer <= 0) {
            stepTimer = interval * 10;
            level.playSound(name + MathUtils.random(first, last));
        }
    }
    public void playFootstep(boolean moving, int first, int last, String name, float interval, float delta) {
        playStepSound(moving, first, last, name, interval, delta);
    }
    // The bullet's map object, as some kinds hand it over instead of its name.
    public MapObject bulletTemplate;
    public void setBulletTemplate(MapObject bullet) { this.bulletTemplate = bullet; }
    public void setBulletName(MapObject bullet) { this.bulletTemplate = bullet; }
    public void setBulletType(MapObject bullet) { this.bulletTemplate = bullet; }
    // FirstDirection: the facing getSpeedX follows.
    public void setFacing(boolean right) { this.facingRight = right; setDirection(right); }
    // Dies (or comes back) with the kind of death (which animation and reward follow).
    public int deathType;
    /**
     * Records the kind after setting the flag; the kind is kept even when dead is false.
     */
    public void setDead(boolean dead, int type) {
        setDead(dead);
        this.deathType = type;
    }

    // ---- The names the enemy kinds call shared members by; each is the member it delegates to ----
    // The level and the contact tracker under the names some kinds use
    // (set in initialize, after initComponents).
    public LevelManager effectManager, EffectManager;
    public ContactTracker BodyRegistry, bodyRegistry, contacts;
    public com.badlogic.gdx.physics.box2d.Body getPhysics() { return getBody(); }
    public GSpine getSpineActor() { return getSpine(); }
    public Health health2() { return getHealth(); }
    public String spineName() { return getLabel(); }
    public String getSpinePath() { return getLabel(); }
    public void setSkinName(String name) { setLabel(name); }
    // The skin number (the map object's "Skin") is the fighter's layer.
    public void setSkinName(int skin) { setLayer(skin); }
    public void setSkin(int skin) { setLayer(skin); }
    public int getStringParam(String key) { return getIntProperty(key); }
    public boolean getParam(String key) { return getBoolProperty(key); }
    public float getFloatParam(String key) { return getFloatProperty(key); }
    public AnimationState.TrackEntry getTimer() { return currentTrack; }
    public void setCurrentAnimation(AnimationState.TrackEntry entry) { this.currentTrack = entry; }
    public void setHealthBarFor(float offsetX, float offsetY) { createHealthBar(offsetX, offsetY); }
    public void setHealthBarOffset(float offsetX, float offsetY) { createHealthBar(offsetX, offsetY); }
    public GGroup getEnemyHealthBar() { return getHurtboxGroup(); }
    public float getFacingScale() { return getBaseScaleX(); }
    public MapObject getBulletConfig() { return getBulletProperty(); }
    // Hooks under the kinds' own names: config read and asset unload run from their constructors,
    // and the level's calls (reset, beginRemoval, the attack and death states) reach them too.
    public void initConfig() { }
    public void setupDefaults() { }
    public void releaseResources() { }
    public void releaseAssets() { }
    public void initState() { }
    public void onAttack(float delta) { }
    public void onDeath() { }
    /**
     * Fighter's reset runs first, then both release hooks, which are empty here.
     */
    @Override
    public void onReset() {
        super.onReset();
        releaseResources();
        releaseAssets();
    }
    /**
     * Calls the no-argument initialize(), an empty hook separate from the final three-argument
     * initialize the constructor uses.
     */
    @Override
    public void beginRemoval() {
        super.beginRemoval();
        initState();
        initialize();
    }
    /**
     * Subclass hooks run after Fighter's own step in this and onDead1.
     */
    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        onAttack(delta);
    }
    @Override
    public void onDead1() {
        super.onDead1();
        onDeath();
    }

    // ---- Tuning values: each kind's config hook sets one of these and reads it back under
    // another name on the next line (setAnimTime then fallSpeed2(), setAnimDuration then
    // getDefaultTimer(), setAnimSpeed then getPauseDuration(), setAttackSpeed then getCooldownMax()).
    public float fallSpeed2() { return animTime; }
    public float getBaseDelay() { return animTime; }
    public float getDefaultTimer() { return animDuration; }
    public float getPauseDuration() { return animSpeed; }
    public float getCooldownMax() { return getAttackSpeed(); }
    public float getMaxCooldown() { return getAttackSpeed(); }
    public int getMaxHits() { return maxHits; }
    // Speeds signed by facing (getSpeedY follows setDirection/setFlipY as getSpeedX does).
    public float getStartX() { return getSpeedX(); }
    public float getStartY() { return getSpeedY(); }
    public float getOffsetY() { return getSpeedY(); }
    public float getVerticalSpeed() { return getSpeedY(); }
    public void setFlipY(boolean upright) { setDirty(upright); }

    // ---- Countdowns and counters the kinds keep ----
    public float attackCooldown, pauseTime, delay, runTime;
    public int attacksLeft, bombCount;
    public float getAttackCooldown() { return attackCooldown; }
    public void setAttackCooldown(float value) { this.attackCooldown = value; }
    public int attacksLeft() { return attacksLeft; }
    public void setAttacksLeft(int value) { this.attacksLeft = value; }
    public float getPauseTime() { return pauseTime; }
    public void setPauseTime(float value) { this.pauseTime = value; }
    public void setDelay(float value) { this.delay = value; }
    public float getDelayLeft() { return delay; }
    /**
     * Writes actionTimer, the value getActionTimer and getWindupTimer both return.
     */
    public void setTimer(float value) { this.actionTimer = value; }
    public float getWindupTimer() { return actionTimer; }
    public float getRunTime() { return runTime; }
    public void setRunTime(float value) { this.runTime = value; }
    public int getBombCount() { return bombCount; }
    public void setBombCount(int value) { this.bombCount = value; }
    public float getDashSpeed() { return dashSpeed; }
    public void setDashSpeed(float value) { this.dashSpeed = value; }

    // ---- State the kinds test ----
    public boolean hasTarget() { return getPlayer() != null; }
    public boolean HasTarget() { return hasTarget(); }
    // Shooters count their cooldown down while not in an attack (setAttacking(false) starts one).
    public boolean isAggroed() { return isAttacking(); }
    public boolean IsDisabled() { return isDead(); }
    public boolean IsHalted() { return isStunned(); }
    // A defeated son boss is restored when it is shown again.
    public boolean needsReset() { return getHealth().getCurrent() <= 0; }
    // Cleared by the death timer (set with setAiActive(true) when the death starts).
    public void setRespawning(boolean value) { setAiActive(value); }
    public boolean spineEnabled = true;
    public void setSpineEnabled(boolean value) { this.spineEnabled = value; }
    // isAttackActive reads it: the shot of the current attack is under way.
    public void setFiring(boolean value) { this.attackActive = value; }
    public void setStartScale(float value) { setStartScaleX(value); }
    /**
     * Turning it on restarts stunTimer from stunDuration through setFlashing.
     */
    public void flashHit(boolean on) { setFlashing(on); }
    public void setActivated(boolean value) { setActive(value); }
    public void setBodyVisible(boolean value) { setVisible(value); }
    // The health bar group, flipped back when the enemy turns and shown while it fights.
    public GGroup getOverlay() { return getHurtboxGroup(); }
    public GGroup getShadow() { return getHurtboxGroup(); }
    public GGroup getChildGroup() { return getHurtboxGroup(); }
    public float getOriginalScale() { return getBaseScaleX(); }
    public void setBulletTexture(MapObject bullet) { setBulletTemplate(bullet); }
    // The piece the enemy stands on or holds is its hit box (its bounds limit the walk).
    public BasePiece getRidingPiece() { return getHitBox(); }
    public void setRidingPiece(BasePiece piece) { setHitBox(piece); }
    public BasePiece getCarriedPiece() { return getHitBox(); }
    public void setCarriedPiece(BasePiece piece) { setHitBox(piece); }
    public BasePiece getCarried() { return getHitBox(); }
    public void assignTarget(BasePiece piece) { setHitBox(piece); }
    // The owner entity each fixture and the body carry as user data.
    public Entity getFixtureData() { return getOwner(); }
    public Entity getFilterData() { return getOwner(); }
    public Vector2 shootPosition;
    // The start point of a rope-hung enemy's path: its spawn point.
    public Vector2 getLevel() { return getPosition2(); }
    public Vector2 getOriginPoint() { return getPosition2(); }
    // Drops the old body, if any, before createBody builds a new one.
    public void resetBody() {
        if (getBody() != null) {
            physicsWorld.destroyBody(getBody());
            setBody(null);
        }
    }
    // Per-frame attack work of some kinds (BoxMonster, ShooterBoss call it from onAttack1).
    public void updateBehavior(float delta) { }

    // Contacts buffered before the body left the world (destroyBody ends its contacts) reach no one:
    // the enemy is out of the level.
    @Override
    public void dispatchState(int index, boolean endContact) {
        if (getBody() == null) return;
        super.dispatchState(index, endContact);
    }

    // The facing (scaleX) a shooter hands its shot as the direction.
    public float bulletDamage = 1f;
    // The speed a walking kind is held to once it is moving (its run speed).
    public float getBoundary() { return Math.abs(getSpeedX()); }
    // The facing scale saved at spawn (setInitialScale), which the kind restores on focus.
    public float getGravity() { return initialScale; }

    public float getStunTimer() { return stunTimer; }
    public void setPaused2(boolean value) { this.paused2 = value; }

    // A piece the enemy stands on was hit from below (Brick, BrickItem): the enemy takes the hit.
    public void hitFromBelow(int damage) { attack(damage); }
    public Health getHealthPool() { return getHealth(); }
    public Health getHealthBar() { return getHealth(); }
    // Config read (platforms call it from their constructors) and set-up once the level adds the
    // actor (beginRemoval calls it).
    public void loadConfig() { readProperties(); }
    public void initialize() { }
    public float getSpeedFactor() { return getSpeedScale(); }
    public void onTap() { }
    // Dragging stops the actor.
    public void stopMoving() { }
    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        stopMoving();
    }

    // Beaten outright (the player's pet runs into it): takes a hit of all its remaining health.
    public void defeat() {
        // attack receives the whole current health, e.g. 30 left gives attack(30); what that does
        // is up to the subclass. defeated is set even when health was already 0, and isDefeated
        // reports it until reinitialize clears it.
        if (getHealth().getCurrent() > 0) attack(getHealth().getCurrent());
        defeated = true;
    }

    // Per-frame attack work of some kinds (AlienEnemy, BomberEnemy call it from onAttack1).
    public void updateAttack(float delta) { }
}
