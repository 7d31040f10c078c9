/*
 * Holds the state of one physics-driven combatant: many public flags and tunables, a nested Health
 * counter, and references to its Spine rig, animation, hitbox and effects. Each frame a caller
 * runs updateState and/or updateByState. Both derive an ActionState through resolveState from the
 * flags and the body's velocity, then dispatch to empty on* or update* hooks that a subclass can
 * override. updateState also flips the inherited locked flag to follow horizontal velocity, which
 * getSpeedX reads back as a sign, and then advances the animation. Health raises nearlyDead and
 * setFlagSlot routes a slot number to the dying or downed flags, so both feed back into
 * resolveState.
 */
package app.game;

import com.badlogic.gdx.physics.box2d.Body;
import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.Particle;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import com.badlogic.gdx.graphics.Color;

import math.MathUtil;
import com.badlogic.gdx.math.Vector2;

import app.physics.ColorFlashEffect;
import app.physics.PhysicsActor;

import app.piece.BasePiece;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Fighter extends PhysicsActor {
    /**
     * The constants do not map one to one onto the flags: resolveState turns the running flag into
     * FLY, stunned into IDLE and the inherited isCaptured into JUMPING.
     */
    public enum ActionState {
        IDLE, FLY, JUMPING, FALLING, STANDING,

        ATTACK_1, ATTACK_2, ATTACK_3,

        RUNNING, HURT, NEARDIE,

        DEAD_1, DEAD_2,

    }

    /**
     * Holds the last result of resolveState, overwritten at the start of both updateState and
     * updateByState; it is null until one of them runs.
     */
    public ActionState state;
    public String label = "";
    public float fadeScale = 1f;

    public void setParticle(Particle p) {
        this.particle = p;
    }

    //Particle Effect
    public Particle particle;


    public GGroup hurtboxGroup;

    public GGroup footGroup;
    public Body controller;

    public int hitCount;

    public void setHurtboxGroup(GGroup group) {
        this.hurtboxGroup = group;
    }

    public void setFootGroup(GGroup footGroup) {
        this.footGroup = footGroup;
    }

    public float gravityScale = 1;

    public void setGravityScale(float gravityScale) {
        this.gravityScale = gravityScale;
    }

    public float baseScale = 1f;

    public boolean flinching;

    public boolean attacking = false;
    public boolean moving = false;
    /**
     * resolveState maps this flag to FLY, not RUNNING; RUNNING comes only from grounded horizontal
     * velocity.
     */
    public boolean running;

    public boolean blocking = false;
    public boolean crouching = false;
    public boolean swimming = false;
    public boolean sliding;
    public boolean wallSliding = false;
    public boolean climbing = false;
    public boolean ledgeGrab = false;
    public boolean knockback = false;
    public boolean dodging = false;
    public boolean invincible;
    public boolean cornered = false;
    /**
     * resolveState reads this flag to allow RUNNING; it is separate from onGround, which
     * setFlagSlot sets.
     */
    public boolean grounded;

    public boolean stunned;
    public boolean hitStunned;
    /**
     * Distinct from invincible: only this flag gates the near-death check in Health.damage, while
     * setCornered raises invincible.
     */
    public boolean invulnerable = false;
    /**
     * dying and downed can be set directly or through setFlagSlot slots 1 and 2; either one makes
     * resolveState report a death state before any other check.
     */
    public boolean dying;
    public boolean downed;
    public boolean nearlyDead;
    /**
     * When true, resolveState reports HURT ahead of near death and every attack flag.
     */
    public boolean hit;

    public boolean shielded = false;

    public boolean guarding = false;

    public boolean stuck = false;
    public boolean paused = false;

    public boolean ignoringGravity;
    public boolean dashing = false;

    public boolean frozen;

    public boolean animating;


    public float speedY = 1;
    public float speedX = 1;


    public void setHitOffset(Vector2 hitOffset) {
        this.hitOffset = hitOffset;
    }

    public Vector2 hitOffset = new Vector2(0f, 0f);


    public Vector2 position = new Vector2(0f, 0f);
    public Vector2 velocity = new Vector2(0f, 0f);

    public void setVelocity(Vector2 velocity) {
        // Stores the given Vector2 itself, so later changes to the caller's vector show up here. The
        // same holds for setPosition, setHitOffset and setPivot.
        this.velocity = velocity;
    }

    /**
     * Stays null until setPivot or setFlagSlot with a true flag runs.
     */
    public Vector2 pivot;

    //Action

    public boolean canAttack = false;
    public boolean canMove = false;

    /**
     * Each flag selects ATTACK_1, ATTACK_2 or ATTACK_3 in resolveState, checked in that order, so
     * the first one set wins.
     */
    public boolean firstAttack;
    public boolean secondAttack;
    public boolean thirdAttack;


    /**
     * Stored only; no method here advances comboStep or compares it with maxCombo.
     */
    public int maxCombo = 1;
    public int comboStep = 0;

    //Visual
    public Image leftProjectile;
    public Image rightProjectile;
    /**
     * This inner-class instance belongs to this fighter; its damage method reads the fighter's
     * near-death and invulnerable flags, and setSpine reads its maxHp, which starts at 0.
     */
    public Health health = new Health();
    public GSpine spine;
    public Animation animation;
    public TextureRegion skeleton;
    public PhysicsActor parent = null;
    //Timer
    public float hitShake;
    public BasePiece hitBox;

    /**
     * Holds the fade-color effect that setSpine may create; a non-null value stops setSpine from
     * adding another.
     */
    public ColorFlashEffect weapon;

    public ParticleEffect effect;


    //Weapon
    public void setWeapon(ColorFlashEffect cff) {
        weapon = cff;
    }

    public ColorFlashEffect getWeapon() {
        return weapon;
    }

    public void setLeftProjectile(Image leftProjectile) {
        this.leftProjectile = leftProjectile;
    }

    public Image getLeftProjectile() {
        return leftProjectile;
    }

    public void setRightProjectile(Image rightProjectile) {
        this.rightProjectile = rightProjectile;
    }

    public Image getRightProjectile() {
        return rightProjectile;
    }

    public GSpine getSpine() {
        return spine;
    }

    public void setSpine(GSpine spine) {
        this.spine = spine;
        // strong fighters get a flashing tint on the whole body
        if (getHealth().maxHp > 100 && getWeapon() == null) {
            setWeapon(getSpine().addListSpineFadeColor("FullBody", new Color(0.647f, 0.953f, 0.988f, 0.5f),
                    new Color(1.0f, 0.196f, 0.196f, 0.3f), "", "", true));
        }
    }

    public void setAnimation(Animation i) {
        this.animation = i;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setSkeleton(TextureRegion s) {
        this.skeleton = s;
    }

    public TextureRegion getSkeleton() {
        return skeleton;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * Physic variable
     **/
    public boolean onGround = false;
    public boolean airborne = false;

    public Vector2 spawnPoint = new Vector2(0f, 0f);


    /**
     * Stored only; no method in this class counts jumps or compares them with these limits.
     */
    public int maxJumps = 1;
    public int jumpCount = 0;
    public int airJumps = 1;
    public int airJumpCount = 0;

    public void setFirstAttack(boolean b) {
        this.firstAttack = b;
    }

    public void setSecondAttack(boolean b) {
        this.secondAttack = b;

    }

    public void setThirdAttack(boolean b) {
        this.thirdAttack = b;


    }

    public void setGrounded(boolean b) {
        this.grounded = b;

    }


    public void setMaxJumps(int jumps) {
        this.maxJumps = jumps;
    }

    public int getMaxJumps() {
        return maxJumps;
    }

    public void setAirJumps(int jumps) {
        this.airJumps = jumps;
    }

    public int getAirJumps() {
        return airJumps;
    }

    public void setJumpCount(int jumpCount) {
        this.jumpCount = jumpCount;
    }

    public int getJumpCount() {
        return jumpCount;
    }

    public void setAirJumpCount(int airJumpCount) {
        this.airJumpCount = airJumpCount;
    }

    public int getAirJumpCount() {
        return airJumpCount;
    }

    public void setMaxCombo(int maxCombo) {
        this.maxCombo = maxCombo;
    }

    public int getMaxCombo() {
        return maxCombo;
    }


    public float stepSize = 1f;

    public float getStepSize() {
        return stepSize;
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public void setPivot(Vector2 v) {
        pivot = v;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public float getFadeScale() {
        return fadeScale;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    //Status

    public float attackWindow = 0.5f;
    public float attackSpeed = 1f;

    public float getAttackWindow() {
        return attackWindow;
    }

    /**
     * Stat multipliers and bonuses
     **/
    public float attackScale = 1f;
    /**
     * Stored only; nothing in this class applies these multipliers or bonuses.
     */
    public float attackBonus = 0f;
    public float defenseScale = 1f;
    public float defenseBonus = 0f;
    public float speedScale = 1f;
    public float speedBonus = 0f;
    public float jumpScale = 1f;
    public float jumpBonus = 0f;
    public float critScale = 1f;
    public float critBonus = 0f;

    public float getAttackScale() {
        return attackScale;
    }

    public void setAttackScale(float v) {
        attackScale = v;
    }

    public float getAttackBonus() {
        return attackBonus;
    }

    public void setAttackBonus(float v) {
        attackBonus = v;
    }

    public float getDefenseScale() {
        return defenseScale;
    }

    public void setDefenseScale(float v) {
        defenseScale = v;
    }

    public float getDefenseBonus() {
        return defenseBonus;
    }

    public void setDefenseBonus(float v) {
        defenseBonus = v;
    }

    public float getSpeedScale() {
        return speedScale;
    }

    public void setSpeedScale(float v) {
        speedScale = v;
    }

    public float getSpeedBonus() {
        return speedBonus;
    }

    public void setSpeedBonus(float v) {
        speedBonus = v;
    }

    public float getJumpScale() {
        return jumpScale;
    }

    public float getJumpBonus() {
        return jumpBonus;
    }

    public void setJumpBonus(float v) {
        jumpBonus = v;
    }

    public float getCritScale() {
        return critScale;
    }

    public void setCritScale(float v) {
        critScale = v;
    }

    public float getCritBonus() {
        return critBonus;
    }

    public void setCritBonus(float v) {
        critBonus = v;
    }

    /**
     * Physic
     **/
    public float slideSpeed = 0f;
    public float jumpSpeed = 1f;
    public float dashSpeed = 1f;


    public float energy = 0f;

    // Speed signed by the facing direction
    public float getSpeedX() {
        float speedX = this.speedX;
        // updateState sets locked true while the body moves right and false while it moves left.
        // With speedX 3 this returns 3 after rightward motion and -3 after leftward motion. A zero
        // x velocity keeps the last sign.
        return !isLocked() ? -speedX : speedX;
    }

    public float getSpeedY() {
        float speedY = this.speedY;
        // The sign comes from the inherited isDirty through isUpright, not from velocity: speedY 2
        // gives -2 whenever isDirty is false.
        return !isUpright() ? -speedY : speedY;
    }

    public boolean isMoving() {
        return moving;
    }

    public boolean isAttacking() {
        return attacking;
    }

    public boolean isCrouching() {
        return crouching;
    }


    public boolean isDashing() {
        return dashing;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public boolean isSliding() {
        return sliding;
    }

    public boolean isWallSliding() {
        return wallSliding;
    }

    public boolean isClimbing() {
        return climbing;
    }

    public boolean isLedgeGrab() {
        return ledgeGrab;
    }

    public boolean isKnockback() {
        return knockback;
    }

    public boolean isStuck() {
        return stuck;
    }

    /**
     * Defense States
     **/
    public boolean isGuarding() {
        return guarding;
    }


    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isCornered() {
        return cornered;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    public boolean isHit() {
        return hit;
    }

    public boolean invis = false;


    public boolean isGrounded() {
        return grounded;
    }

    public boolean isHitStunned() {
        return hitStunned;
    }

    public boolean isGhosted() {
        return ghosted;
    }

    public boolean ghosted = false;


    public void onIdle() {

    }

    public void onFalling() {
    }

    public void onJumping() {
    }

    public void onAttack1(float delta) {
    }

    public void onAttack2(float delta) {
    }

    public void onAttack3(float delta) {
    }

    public void onStanding() {
    }

    public void onDead1() {
    }

    public void onDead2() {
    }

    public void onHurt() {
    }

    public void onNearDie() {
    }


    public void updateJumping() {
    }

    public void updateDead1() {
    }

    public void updateDead2() {
    }

    public void updateStanding() {
    }

    public void updateHurt() {
    }

    public void updateNearDie() {
    }

    public void updateRunning() {
    }

    public void updateAttack1(float delta) {
    }

    public void updateAttack2(float delta) {
    }

    public void updateAttack3(float delta) {
    }


    /**
     * Keeps two values. rawHp is the running total: damage adds to it and floors it at 0 but does
     * not cap it. hp is rawHp clamped to the range 0 to maxHp, and it is what getCurrent reports.
     */
    public class Health {
        public int maxHp = 0, hp;
        public int rawHp;

        public void reset() {
            rawHp = maxHp;
            // damage(0) recomputes hp from the refilled rawHp and reruns the near-death check
            // without changing the total.
            damage(0);

        }

        /**
         * Only damage updates hp, so after setMax or setMaxValue this value stays stale until
         * reset or the next damage call.
         */
        public int getCurrent() {
            return hp;
        }

        /**
         * Unlike setMax, this leaves rawHp alone, so lowering the cap below rawHp shows in hp only
         * at the next damage call.
         */
        public void setMaxValue(int maxValue) {
            maxHp = maxValue;
        }

        /**
         * The argument is added, so negative values hurt and positive ones heal. Example with
         * maxHp 100 and rawHp 90: damage(50) gives rawHp 140 and hp 100, and a following
         * damage(-30) gives rawHp 110 while hp stays 100. Healing past the cap therefore absorbs
         * later hits.
         */
        public void damage(int i) {
            rawHp += i;
            if (rawHp <= 0) {
                rawHp = 0;
            }
            hp = MathUtil.clamp(rawHp, 0, maxHp);

            // at 30% health or less the fighter enters the near-death state
            if (getHealth().getCurrent() <= getHealth().maxHp * 0.3f) {

                // The flag is raised only while the fighter is invulnerable and not already nearly
                // dead, and nothing in this class clears it. Once set, resolveState keeps
                // reporting NEARDIE unless a higher check matches or a caller clears the flag.
                if (!isNearlyDead() && isInvulnerable()) {
                    setNearlyDead(true);

                }

            }
        }

        /**
         * This also resets rawHp to the new max but leaves hp untouched; reset or damage(0) brings
         * hp up to date.
         */
        public void setMax(int m) {
            maxHp = m;
            rawHp = m;

        }

        // The names callers use for the members above (the argument is added, as in damage).
        public void takeDamage(int i) { damage(i); }
        public void change(int i) { damage(i); }
        public void add(int i) { damage(i); }
        public void changeBy(int i) { damage(i); }
        public void adjust(int i) { damage(i); }
        public void reduce(int i) { damage(i); }
        public int current() { return getCurrent(); }
        public int getValue() { return getCurrent(); }
        public int value() { return getCurrent(); }
        public int getCurrentHealth() { return getCurrent(); }
        public void setMaxHealth(int m) { setMax(m); }
        public void refill() { reset(); }
    }

    public boolean isNearlyDead() {
        return nearlyDead;
    }

    public void setNearlyDead(boolean nearlyDead) {
        this.nearlyDead = nearlyDead;
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();

        // Stops the body after the inherited drag handling; the null check skips actors that have
        // no body.
        if (getBody() != null) {
            getBody().setLinearVelocity(0f, 0f);
        }
    }

    //LISTENER
    public void updateState(float delta) {
        // A body is required, because getBody() is used further down without a null check.
        state = resolveState();

        // RUNNING has no on* hook, and IDLE, FLY and STANDING all fall through to onStanding.
        switch (state) {
            case JUMPING:
                onJumping();
                break;
            case FALLING:
                onFalling();
                break;
            case RUNNING:
                break;
            case DEAD_1:
                onDead1();
                break;
            case ATTACK_1:
                onAttack1(delta);
                break;
            case ATTACK_2:
                onAttack2(delta);
                break;
            case ATTACK_3:
                onAttack3(delta);
                break;
            case DEAD_2:
                onDead2();
                break;
            case HURT:
                onHurt();
                break;
            case NEARDIE:
                onNearDie();
                break;
            default:
                onStanding();
                break;
        }
        // face the direction of horizontal movement
        if (getBody().getLinearVelocity().x < 0) {
            // Zero x velocity changes nothing, so the facing from the last nonzero x velocity is
            // kept.
            if (isLocked()) {
                setLocked(false);
            }
        }

        if (getBody().getLinearVelocity().x > 0) {
            if (!isLocked()) {
                setLocked(true);
            }
        }
        // Runs after the hooks, so animating set inside a hook takes effect in the same frame.
        updateAnimation(delta);
    }

    public void updateAnimation(float delta) {
        // animation must be set whenever animating is true, because getAnimation() is not
        // null-checked.
        if (isAnimating()) {
            getAnimation().Update(delta);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void updateByState(float delta) {
        // Recomputes the state instead of reusing the one from updateState, so flags changed
        // between the two calls can pick a different branch.
        state = resolveState();
        // FALLING, IDLE, FLY and STANDING all go to updateStanding; unlike updateState, RUNNING
        // has a hook here.
        switch (state) {
            case DEAD_1:
                updateDead1();
                break;
            case DEAD_2:
                updateDead2();
                break;
            case HURT:
                updateHurt();
                break;
            case NEARDIE:
                updateNearDie();
                break;
            case RUNNING:
                updateRunning();
                break;
            case ATTACK_1:
                updateAttack1(delta);
                break;
            case ATTACK_2:
                updateAttack2(delta);
                break;
            case ATTACK_3:
                updateAttack3(delta);
                break;

            case JUMPING:
                updateJumping();
                break;
            default:
                updateStanding();
                break;

        }
    }

    // Checks run in priority order: death, damage, attacks, then movement
    public ActionState resolveState() {
        // The first match wins: a fighter with both hit and firstAttack set reports HURT, and
        // dying outranks downed.
        if (isDying()) return ActionState.DEAD_1;
        if (isDowned()) return ActionState.DEAD_2;

        if (isHit()) return ActionState.HURT;
        if (isNearlyDead()) return ActionState.NEARDIE;

        if (isFirstAttack()) return ActionState.ATTACK_1;
        if (isSecondAttack()) return ActionState.ATTACK_2;
        if (isThirdAttack()) return ActionState.ATTACK_3;

        // isCaptured is inherited and yields JUMPING; it outranks every velocity check below.
        if (isCaptured()) return ActionState.JUMPING;

        // Only downward speed beyond 0.2 counts as falling, so small negative drift does not.
        // Falling outranks the running flag, so a running fighter dropping at -0.5 reports
        // FALLING.
        if (getBody().getLinearVelocity().y < -0.2f) return ActionState.FALLING;
        if (isRunning()) return ActionState.FLY;
        if (isStunned()) return ActionState.IDLE;
        // Horizontal motion counts only when grounded; a fighter moving in the air with none of
        // the flags set reports STANDING.
        if (getBody().getLinearVelocity().x != 0 && isGrounded()) return ActionState.RUNNING;


        return ActionState.STANDING;
    }

    public boolean isDying() {
        return dying;
    }

    public boolean isDowned() {
        return downed;
    }

    public boolean isFirstAttack() {
        return firstAttack;
    }

    public boolean isSecondAttack() {
        return secondAttack;
    }

    public boolean isThirdAttack() {
        return thirdAttack;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStunned() {
        return stunned;
    }

    public void setDying(boolean dying) {
        this.dying = dying;
    }

    public void setDowned(boolean downed) {
        this.downed = downed;
    }


    public void setCornered(boolean cornered) {
        // Setting cornered also turns invincible on, but clearing cornered leaves invincible as it
        // was.
        if (cornered) {
            setInvincible(cornered);
        }
        this.cornered = cornered;
    }

    public void setInvincible(boolean invincible) {
        this.invincible = invincible;
    }

    public void setHitStunned(boolean hitStunned) {
        this.hitStunned = hitStunned;
    }

    public void setKnockback(boolean knockback) {
        this.knockback = knockback;
    }

    public void setStuck(boolean stuck) {
        this.stuck = stuck;
    }

    public void setGhosted(boolean ghosted) {
        this.ghosted = ghosted;
    }

    public void setCrouching(boolean crouching) {
        this.crouching = crouching;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public void setGuarding(boolean guarding) {
        this.guarding = guarding;
    }

    public void setShielded(boolean shielded) {
        this.shielded = shielded;
    }

    public void setAttacking(boolean attacking) {
        this.attacking = attacking;
    }

    public void setDodging(boolean dodging) {
        this.dodging = dodging;
    }

    public void setDashing(boolean dashing) {
        this.dashing = dashing;
    }

    public void setClimbing(boolean climbing) {
        this.climbing = climbing;
    }

    public void setSliding(boolean sliding) {
        this.sliding = sliding;
    }

    public void setWallSliding(boolean wallSliding) {
        this.wallSliding = wallSliding;
    }

    public void setIgnoringGravity(boolean ignoringGravity) {
        this.ignoringGravity = ignoringGravity;
    }

    public boolean isIgnoringGravity() {
        return ignoringGravity;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }


    public void setHitShake(float hitShake) {
        this.hitShake = hitShake;
    }

    public void setEffect(ParticleEffect eff) {
        this.effect = eff;

    }

    public ParticleEffect getEffect() {
        return effect;
    }

    public float getHitShake() {
        return hitShake;
    }


    public float getStaggerTime() {
        return staggerTime;
    }


    public float staggerTime = 0f;
    public float recoil = 0f;

    public float getRecoil() {
        return recoil;
    }

    public void setRecoil(float recoil) {
        this.recoil = recoil;
    }


    public void setComboStep(int comboStep) {
        this.comboStep = comboStep;

    }

    public void setAttackSpeed(float attackSpeed) {
        this.attackSpeed = attackSpeed;
    }

    public float getAttackSpeed() {
        return attackSpeed;
    }

    public boolean isShielded() {
        return shielded;
    }

    public BasePiece getHitBox() {
        return hitBox;
    }


    public int getComboStep() {
        return comboStep;
    }

    public void setHitBox(BasePiece p) {
        this.hitBox = p;
    }

    public void setController(Body c) {
        this.controller = c;
    }

    public Body getController() {
        return controller;
    }

    public GGroup getHurtboxGroup() {
        return hurtboxGroup;
    }

    public GGroup getFootGroup() {
        return footGroup;
    }

    public void setStaggerTime(float v) {
        this.staggerTime = v;
    }

    public void setCanAttack(boolean b) {
        this.canAttack = b;
    }

    public void setCanMove(boolean b) {
        this.canMove = b;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int h) {
        this.hitCount = h;
    }

    public Health getHealth() {
        return health;
    }

    public int layer = 1;

    public int getLayer2() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }


    public void setInvis(boolean invis) {
        this.invis = invis;
    }

    public boolean isInvis() {
        return invis;
    }

    public void setParent(PhysicsActor parentTemp) {
        this.parent = parentTemp;
    }

    public PhysicsActor getParent() {
        return parent;
    }


    public boolean lowHealth = false;

    public String tag = "", tag2 = "";

    public void setBlocking(boolean v) {
        this.blocking = v;
    }

    public boolean isDodging() {
        return dodging;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public boolean isInvincible() {
        return invincible;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public boolean isCanAttack() {
        return canAttack;
    }

    public boolean isOnGround() {
        return onGround;
    }

    public boolean isAirborne() {
        return airborne;
    }


    // slot 1 drives the first death state, slot 2 the second
    public void setFlagSlot(boolean b, int v) {
        // The flag is also stored as onGround, and when it is true the pivot is set to the
        // inherited getCenterBody result.
        onGround = b;
        if (onGround) {
            if (onGround) {
                setPivot(getCenterBody());
            }
        }
        // Any slot other than 1 or 2 updates only onGround and the pivot.
        if (v == 1) {
            setDying(b);
        } else if (v == 2) {
            setDowned(b);
        }
    }

    public Vector2 getHitOffset() {
        return hitOffset;
    }

    /**
     * Returns the inherited isDirty flag; getSpeedY uses it to choose its sign.
     */
    public boolean isUpright() {
        return isDirty();
    }
}
