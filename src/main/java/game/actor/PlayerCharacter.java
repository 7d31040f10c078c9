package game.actor;

import CalmeVo.GSpine.GSpine;
import CalmeVo.Particle;

import app.piece.BasePiece;

import com.badlogic.gdx.physics.box2d.World;

import geometry.Vector2;

import app.audio.AudioManager;

import java.util.HashMap;

import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.ContactInfo;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;

import entity.BodyHolder;
import entity.StateMachine;

import settings.ActorConfig;

import app.level2.LevelManager;

import app.game.BaseEnemy;

import player.Player;
import player.PlayerState;

import config.GameConstants;

import graphics.Batch;

/**
 * Starts without a pet. hasPet gates contact handling, brick attachment and fall death, and
 * breakEgg is what sets it.
 */
public abstract class PlayerCharacter extends PetActor {
    public World physicsWorld;
    public Vector2 movementVector = new Vector2();
    /**
     * True from breakEgg until its sequence callback runs. The busy and distance checks in update
     * clear it, and so does onFocus.
     */
    public boolean eggHitPending = false;
    public int stompCount = 1;
    public boolean pendingReset = false;
    /**
     * Last speed passed to setJumpState. updateAirborne jumps with it whenever the actor is
     * grounded.
     */
    public float jumpSpeed = 0.0f;

    /**
     * level and config must be set before initComponents, which reads level's state machine.
     */
    public PlayerCharacter(LevelManager game, Vector2 pos, ActorConfig config) {
        game.getGame().addToLayer(21, this);
        this.config = config;
        physicsWorld = game.getWorld();
        level = game;
        setSpawnPosition(pos);
        setPosition(pos.x, pos.y, 1);
        setOrigin(1);
        initComponents();
        setShown(true);
    }

    private void bounceAfterStomp() {
        stomp(10f);
    }

    private void refreshTargetState() {
        onTargetChanged(this.level.getPlayer());
    }

    /**
     * Marks falling after the base handling, on every target change.
     */
    @Override
    public void onTargetChanged(Player target) {
        super.onTargetChanged(target);
        setFalling(true);
    }

    /**
     * Runs only while a direction is held, and right wins when both are. With speed 5, extra 1 and
     * moving left, target is -4. At deltaTime 1/60, backwardAdjust is +0.083.
     */
    public final void updateWalking(float deltaTime) {
        if (isRightHeld() || isLeftHeld()) {
            if (!isJumping() && getBody().i().y == 0.0f && !isGrounded()) {
                setGrounded(true);
            }
            int direction = isRightHeld() ? 1 : -1;
            float speed = getMoveSpeed();
            float baseSpeed = getMoveImpulse();
            float target = speed * direction + getExtraSpeed();
            float backwardAdjust = -direction * (speed * deltaTime);
            if (isBlocked()) {
            } else if (getStandingOn() == null) {
            } else {
                if (isGrounded() && getStandingOn().isSticky()) {
                    if (getBody().i().y < 0 && getBody().g() == 4) {
                        // On sticky ground, when i().y is negative and g() reads 4, target,
                        // pullback and push all drop to a fifth.
                        target *= 0.2f;
                        backwardAdjust *= 0.2f;
                        baseSpeed *= 0.2f;
                    }
                }
            }
            // At or below target in the held direction, the body gets a push. Past it, x is pulled
            // back by backwardAdjust. Exactly at target, only the push branch runs.
            if ((direction == 1 && getBody().i().x <= target) || (direction == -1 && getBody().i().x >= target)) {
                if ((!isGrounded() || getBody().i().y != 0.0f || getBody().i().x == 0) && !isGrounded() && isFloating() && getBody().i().y != 0.0f) {
                    float vx = getBody().i().x;
                }
                if (!isBlocked()) {
                    if (isGrounded()) {
                        playStepSound(true, 1, 2, "sf_footstep_", 0.05f, deltaTime);
                    }
                    getBody().c(new Vector2(direction * baseSpeed, 0), getBody().p(), true);
                }
            } else if ((direction == 1 && getBody().i().x >= target) || (direction == -1 && getBody().i().x <= target)) {
                getBody().u(getBody().i().x + backwardAdjust, getBody().i().y);
            }
        }
    }

    /**
     * isStomping blocks reentry. It is set before the shield and hidden check, so even a stomp
     * that returns early blocks later ones.
     */
    public void stomp(float amount) {
        if (isStomping()) {
            return;
        }
        setStomping(true);
        float vy = 0.0f;
        if (isJumping()) {
            vy = getBody().i().y;
        }
        if (isShielded() || isHidden()) {
            return;
        }
        if (getStompTarget() != null && getBody().i().y <= 0) {
            getBody().x(getBody().l().x, 0.0f + getStompTarget().getY() + getStompTarget().getHeight(), 0.0f);
        }
        // When g() reads 1, the bounce is 70%: 10 becomes 7.
        if (getBody().g() == 1) {
            amount = amount * 0.7f;
        }
        AudioManager.instance.play("sf_player_stomp");
        Particle particle = new Particle("Thump").parent(level.getGame().getLayer(3)).pos(getX() + getWidth() / 2, getY() - (0.3f));
        particle.scalePixel(1.0f);
        particle.start();
        // The standing surface is cleared before the upward push.
        setStandingOn(false, null);
        getBody().u(0, 0);
        getBody().u(0, 1);
        getBody().c(new Vector2(0, amount), getBody().p(), true);
        setBouncing(true);
        playAction(PlayerState.Mode.JUMPING);
    }

    /**
     * Picks t(4) on sticky ground and t(1) otherwise, only while i().y is not positive. Each call
     * is skipped when g() already matches.
     */
    public final void updateStanding() {
        if (getBody().i().y <= 0.0f) {
            if (getStandingOn() != null && getStandingOn().isSticky() == false) {
                if (getBody().g() != 1f)
                    getBody().t(1f);
            }
            if (getStandingOn() != null && getStandingOn().isSticky()) {
                if (getBody().g() != 4f)
                    getBody().t(4f);
            }
        }
        // A flying pet moving upward keeps the actor out of the standing state.
        if (hasPet() && getPet().isFlying() && getBody().i().y > 0.0f) {
            return;
        }
        if (this.state != State.STANDING) {
            this.state = State.STANDING;
        }
        getBody().u(getBody().i().x, 0.0f);
        setHidden(false);
        // Jump bookkeeping resets only when grounded, so the air jump refills on landing.
        if (isGrounded()) {
            setAirJumped(false);
            setJumping(false);
            setJumpOrigin(null);
        }
    }

    @Override
    public void updateAirborne(float deltaTime) {
        super.updateAirborne(deltaTime);
        if (isGrounded()) {
            jump(jumpSpeed);
        }
        // Jump buffer armed by setJumpState while falling. getSpeed accumulates deltaTime, and
        // landing within 0.2 of it fires a jump at 13. A later landing just drops the buffer.
        if (isJumpBuffered()) {
            setSpeed(getSpeed() + deltaTime);
            if (isGrounded()) {
                if (getSpeed() <= 0.2f) {
                    jump(13f);
                }
                setJumpBuffered(false);
            }
        }
        // Shield phase. When the timer runs out the actor turns hidden, unless the pet glides, and
        // gets a fresh 0.1 timer.
        if (isShielded()) {
            if (getJumpTimer() > 0.0f) {
                setJumpTimer(getJumpTimer() - deltaTime);
            } else {
                if (!getPet().isGliding())
                    setHidden(true);
                setShielded(false);
                this.state = State.JUMPING;
                setJumpTimer(0.1f);
            }
            if (getBody().i().y == 0) {
                setShielded(false);
            }
        }
        if (isHidden()) {

            // Adds 70 per unit of deltaTime to i().y, about 1.17 per frame at 60 fps, until the
            // timer ends with t(4) and boost 0.
            getBody().u(getBody().i().x, getBody().i().y + 70f * deltaTime);
            if (getJumpTimer() > 0.0f) {
                setJumpTimer(getJumpTimer() - deltaTime);
                setBoost(1.8f);
            } else {
                getBody().t(4f);
                setBoost(0f);
                setHidden(false);
            }
            if (getBody().i().y == 0) {
                setHidden(false);
            }
        }
        if (getBody().i().y < 0) {
            setBouncing(false);
            setJumping(false);
            this.state = State.FALLING;
        }
    }

    @Override
    public void updateMovement(float deltaTime) {
        super.updateMovement(deltaTime);
        updateWalking(deltaTime);
    }

    /**
     * Hanging with nonzero i().y overrides a blocker. As a side effect, a blocked actor that is
     * neither grounded nor hanging loses both held directions.
     */
    public boolean isBlocked() {
        boolean blocked;
        if (getBlocker() != null) {
            blocked = true;
        } else {
            blocked = false;
        }
        if (isHanging() && getBody().i().y != 0.0f) {
            blocked = false;
        }
        if (blocked && !isGrounded() && !isHanging()) {
            setRightHeld(false);
            setLeftHeld(false);
        }
        return blocked;
    }

    /**
     * The offscreen flags store the last state, so exit and enter callbacks run once per crossing.
     * Coming back on x calls onTouchDown.
     */
    public void updateScreenBounds(float sizeX) {
        boolean outX = getX() - cullMarginRight > level.getGame().getRightBound()
                || getX() + sizeX + cullMarginLeft < level.getGame().getLeftBound();
        boolean outY = getY() > level.getGame().getTopBound()
                || getY() + getHeight() < level.getGame().getBottomBound();
        if (!isOffscreenX() && outX) {
            onExitScreenX();
            setOffscreenX(true);
        } else if (isOffscreenX() && !outX) {
            onTouchDown();
            setOffscreenX(false);
        }
        if (!isOffscreenY() && outY) {
            setOffscreenY(true);
            onExitScreenY();
            if (!isAlwaysShown() && !isBodyDisabled()) {
                // Only leaving through the bottom hides the actor, and never when it is always
                // shown or its body is disabled.
                if (getY() + getHeight() < level.getGame().getBottomBound()) {
                    if (isShown())
                        setShown(false);
                }
            }
        } else if (isOffscreenY() && !outY) {
            setOffscreenY(false);
            onEnterScreenY();
            if (!isShown())
                setShown(true);
        }
        if ((isOffscreenX() && isOffscreenY()) || getSpine() == null || !getSpine().mySpine.isStop()) {
            if ((isOffscreenX() || isOffscreenY()) && getSpine() != null && !getSpine().mySpine.isStop() && getSpine() != null) {
                getSpine().mySpine.setStop(true);
            }
        } else if (getSpine() != null) {
            getSpine().mySpine.setStop(false);
        }
    }

    /**
     * The destroyed flag makes teardown run once: the body goes to physicsWorld.t, the reference
     * is cleared and the actor is removed.
     */
    public final void updateAttachment(float deltaTime) {
        if (isInvalidGone()) {
            if (isDestroyed() == false) {

                if (getBody() != null) {
                    physicsWorld.t(getBody());
                    setBody(null);
                    setDestroyed(true);
                    remove();
                }
            }
        }
        // Everything below needs a body.
        if (getBody() == null) {
            return;
        }
        // In water, q() and bodyDisabled together select the step: first disable, then restore at
        // getRestorePosition and re-enable.
        if (isInWater() && (getBody().q() && isBodyDisabled() == false)) {
            getBody().s(false);
            setRestoring(false);
            setBodyDisabled(true);
        }
        if (isInWater() && (getBody().q() == false && isBodyDisabled() == true)) {
            getBody().y(getRestorePosition(), 0);
            // Subtracts half the size so the actor is centred on the body point l().
            setPosition(getBody().l().x - getWidth() / 2, getBody().l().y - getHeight() / 2);
            if (getSpine() != null) {
                getSpine().mySpine.setStop(false);
            }
            setShown(true);
            setRestoring(false);
            setBodyDisabled(false);
            getBody().s(true);
        }
        updateScreenBounds(getWidth());
    }

    /**
     * Stores each actor and its distance from the leading edge, which is p().x + width when moving
     * right. With p().x 2 and width 1 that edge is 3. In the last slot with category 4, the nearer
     * of the last two gets onAttach, and ties go to the earlier one.
     */
    public final void handleBrickCollision(PhysicsActor actor, ContactLimit limit, short category,
                                           short mask, int contactCount, int index, PhysicsActor[] actors,
                                           Float[] actorIndexes, BodyHolder target) {
        actors[index] = actor;
        if (limit.type == 4) {
            BasePiece piece = (BasePiece) actor;
            if (piece == null) {
                return;
            }
            if (actor.getNamedChild("Brick") == null && actor.getNamedChild("BrickItem") == null)
                return;
            actorIndexes[index] = piece.distanceBetween(new Vector2(isRightHeld() ? getBody().p().x + getWidth() : getBody().p().x, getCenterBody().y), piece.getCenterBody());
            if (category == 4 && index >= contactCount - 1) {
                if (contactCount == 1) {
                    piece.onAttach(actor, limit);
                    return;
                }
                if (actorIndexes[index] < actorIndexes[index - 1]) {
                    piece.onAttach(actor, limit);
                    return;
                } else {
                    ((BasePiece) actors[index - 1]).onAttach(actor, limit);
                    return;
                }
            }
        }
    }

    public final void handleMoveGround(PhysicsActor actor, ContactLimit limit, short mask, short category) {
        BasePiece piece = (BasePiece) actor;
        if (piece == null) {
            return;
        }
        // A contact without a MoveGround child ends riding on the current platform. Activation
        // happens only once per piece.
        if (actor.getNamedChild("MoveGround") == null && getRidingPlatform() != null) {
            getRidingPlatform().setRiding(false);
        }
        if (!piece.isActivated()) {
            piece.activate(this, contactLimit);
        }
    }

    /**
     * Pressing while i().x is negative calls u(0, 0). Releasing while rightHeld keeps i().y and
     * sets x to 0. The flag is stored in rightHeld.
     */
    public void setMovingLeft(boolean value) {
        if (value && getBody().i().x < 0) {
            getBody().u(0, 0);
        }
        if (isRightHeld() && value) {
        } else if (isRightHeld()) {
            getBody().u(0, getBody().i().y);
        }
        setRightHeld(value);
    }

    public void setMovingRight(boolean value) {
        if (value && getBody().i().x > 0) {
            getBody().u(0, 0);
        }
        if (isLeftHeld() && value) {
        } else if (isLeftHeld()) {
            getBody().u(0, getBody().i().y);
        }
        setLeftHeld(value);
    }

    /**
     * Grounded and not floating: t(4), peak at getY() + speed/5 (13 gives 2.6), timer 0.15.
     * Floating and not jumping: t(1), timer 0.2. Both start the shield phase.
     */
    public final void jump(float speed) {
        if (isGrounded() && !isFloating()) {
            setGrounded(false);
            getBody().u(getBody().i().x, 0.0f);
            getBody().t(4f);
            setJumpPeak(getY() + speed / 5);
            getBody().c(new Vector2(0f, speed), getBody().p(), true);
            setJumpTimer(0.15f);
            setShielded(true);
            this.state = State.JUMPING;
            this.level.playSound("sf_player_jump");
            setJumpOrigin(null);
        } else if (this.state != State.JUMPING && isFloating()) {
            setGrounded(false);
            getBody().u(getBody().i().x, 0.0f);
            setFloating(false, getFloatingOn());
            getBody().t(1f);
            this.level.playSound("sf_player_jump");
            getBody().c(new Vector2(0f, speed + 0), getBody().p(), true);
            setJumpTimer(0.2f);
            setShielded(true);
            this.state = State.JUMPING;
            setJumpOrigin(null);
        }
    }

    /**
     * The buffer is cleared on every call. A release while shielded trims the timer to 0.2. A
     * press while falling re-arms the buffer and restarts its clock.
     */
    public void setJumpState(boolean v, float speed) {
        setJumpBuffered(false);
        this.jumpSpeed = speed;
        if (!v && !isHidden()) {
            if (isShielded()) {
                setJumpTimer(0.2f);
                setShielded(false);
            }
        }
        if (v && this.state == State.FALLING) {
            setJumpBuffered(true);
            setSpeed(0.0f);
        }
        if (v && isJumping() == false) {
            setJumping(true);
        }
        setJumpHeld(v);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        HashMap<String, ContactInfo> contacts = bodyRegistry.getContacts(1, false);
        short category;
        PhysicsActor actor;
        ContactLimit limit;
        // Without a pet, contacts are not scanned at all.
        if (hasPet() == false)
            return;
        for (ContactInfo contact : contacts.values()) {
            BodyHolder target = contact.getTarget();
            category = contact.getCategory();
            short mask = contact.getMask();
            limit = target.getComponent(ContactLimit.class);
            actor = target.getComponent(ContactTracker.class).getActor();
            // Category 8 with mask 1024 or 256 is moving ground, and with mask 64 an enemy.
            // Category 2 with mask 16 hits the pet: an attacking pet handles the enemy, otherwise
            // onPetCollision runs.
            if (category == 8) {
                if (mask == 1024 || mask == 256) {
                    handleMoveGround(actor, limit, mask, category);
                }
                if (mask == 64) {
                    onTouchedEnemy(actor);
                }
            } else if (category == 2 && mask == 16 && isDead() == false) {
                if (getPet().isAttacking() == false) {
                    BaseEnemy e = (BaseEnemy) actor;
                    onPetCollision(e);
                    level.playSound("sf_hit_pet");
                } else {
                    getPet().onCollideWith((BaseEnemy) actor);
                }
            }
        }
    }

    public void checkFallDeath(float deltaTime, boolean center) {
        if (hasPet()) {
            if (isDead()) {
                return;
            }
            // Dies once the top edge drops below the level's mid y.
            if (getY() + getHeight() < level.getMidPos().y) {
                die(true, 1);
                return;
            }
        }
        return;
    }

    /**
     * Always returns true. The shape is recorded first because stomp() places the body on its top
     * edge.
     */
    public final boolean tryStompTarget(PhysicsActor actor) {
        if (isStomping()) {
            return true;
        }
        setStompTarget(actor.getShape());
        actor.getShape().onPlayerInteract(this, () -> bounceAfterStomp());
        return true;
    }

    @Override
    public void onChildAdded(PhysicsActor child) {
        super.onChildAdded(child);
        if (isGrounded() == false) {
            if (getBody().i().y < 0) {
                getBody().u(0, 0);
            }
        }
        // This check reads the old standing surface, so it must run before setStandingOn replaces
        // it.
        if (isGrounded()) {
            if (getStandingOn() != null && getStandingOn().isSticky()) {
                if (child.isSticky() == false) {
                    if (getBody().g() == 4f) {
                        getBody().u(0, 0);
                    }
                }
            }
        }
        setStandingOn(true, child);
        updateStanding();
        if (hasPet()) {
            getPet().setStandingOn(true, child);
            getPet().onChildAdded(child);
        }
        setBouncing(false);
    }

    @Override
    public void onChildRemoved(PhysicsActor child) {
        super.onChildRemoved(child);
        // Only a grounded, non-jumping actor with negative i().y starts falling, and its animation
        // refreshes immediately.
        if (isGrounded() == true && isJumping() == false) {
            if (getBody().i().y < 0) {
                setGrounded(false);
                this.state = State.FALLING;
                updateAnimation(0f);
                setBouncing(false);
            }
        }
    }

    @Override
    public void onTouchDown() {
        super.onTouchDown();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // updateAttachment may null the body, so physics is guarded afterwards.
        updateAttachment(deltaTime);
        if (getBody() != null)
            updatePhysics(deltaTime);
        if (isBodyDisabled()) {
            return;
        }
        if (!isInvalidGone() && !isDead() && getBody() != null) {
            if (hasPet() == false && eggHitPending) {
                Player player = level.getPlayer();
                if (player.isBusy()) {
                    level.runSequence(false, -1, new Vector2(0, 0), null, null);
                    eggHitPending = false;
                }
                // Cancels the pending egg break once the player is too far away
                Vector2 pos = offsetBetween(getCenterBody(), player.getCenterBody());
                // With worldScale 100, the break stays pending only within 1.5 on x and 150 on y.
                if (pos.x <= GameConstants.worldScale * 1.5f / 100f && pos.y <= GameConstants.worldScale * 1.5f) {
                } else {
                    level.runSequence(false, -1, new Vector2(0, 0), null, null);
                    eggHitPending = false;
                }
            }
            checkFallDeath(deltaTime, level.isInteractive());
        }
    }

    @Override
    public void onTouchedEnemy(PhysicsActor actor) {
        super.onTouchedEnemy(actor);
        tryStompTarget(actor);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Skipped when off screen on either axis, hidden, or with drawing disabled.
        if (isOffscreenX() || isOffscreenY()) {
            return;
        }
        if (!isShown()) {
            return;
        }
        if (isDrawEnabled() == false) {
            return;
        }
        super.draw(batch, parentAlpha);
    }

    public void setStompCount(int val) {
        stompCount = val;
    }

    @Override
    public void onFocus() {
        super.onFocus();
        eggHitPending = false;
        // Runs the sequence 1.2 heights above the actor's base.
        level.runSequence(false, -1, new Vector2(getCenterBody().x, getY() + getHeight() * 1.2f), null, null);
        setFalling(false);
    }

    @Override
    public void updateAnimation(float deltaTime) {
        super.updateAnimation(deltaTime);
        // Restores t(4) on every animation update, replacing the 1 set on non-sticky ground.
        if (getBody().g() != 4.0f) {
            getBody().t(4f);
        }
    }

    @Override
    public void onReleased() {
        super.onEnter();
        HashMap<String, ContactInfo> contacts = bodyRegistry.getContacts(1, true);
        // One slot per contact, so handleBrickCollision can compare neighbouring distances.
        PhysicsActor[] actors = new PhysicsActor[bodyRegistry.countContacts(1, true)];
        Float[] actorIndexes = new Float[actors.length];
        short category;
        PhysicsActor actor;
        ContactLimit limit;
        for (ContactInfo contact : contacts.values()) {
            BodyHolder target = contact.getTarget();
            category = contact.getCategory();
            short mask = contact.getMask();
            actor = target.getComponent(ContactTracker.class).getActor();
            limit = target.getComponent(ContactLimit.class);
            // A contact whose mask equals its category, with limit type 0, breaks the egg.
            if (mask == category && limit.type == 0) {
                breakEgg(level.getPlayer());
            }
            if (hasPet()) {
                int index = 0;
                handleBrickCollision(actor, limit, category, mask, actors.length, index, actors, actorIndexes, target);
            }
        }
    }

    public void createSpine() {
        GSpine mySpine = new GSpine(getSpineName(), 0, 0, 12, this, "idle", level.getGame().getSpineRenderer());
        setSpine(mySpine);
        getSpine().setScale(0.01f);
        getSpine().setPosition(getWidth() / 2, -0.05f);
        // The spine is drawn at 0.01 scale, so a 250 by 180 spine gives a 2.5 by 1.8 actor.
        // Position is set again after setSize because the first call used the old width.
        setSize(getSpine().getWidth() / 100 * 1f, getSpine().getHeight() / 100 * 1f);
        getSpine().setPosition(getWidth() / 2, 0);
        // An empty label keeps the default skin.
        if (!getLabel().equals("")) {
            getSpine().setSkinSpine(getLabel());
        }
        setOrigin(1);
    }

    /**
     * Components come from the level's state machine and are attached before the entity is
     * registered with it.
     */
    public void initComponents() {
        StateMachine stateMachine = level.getStateMachine();
        setEntity(new BodyHolder());
        bodyRegistry = stateMachine.createComponent(ContactTracker.class);
        bodyRegistry.setOwner(this);
        contactLimit = stateMachine.createComponent(ContactLimit.class);
        contactLimit.type = 5;
        bodyBinding = stateMachine.createComponent(PhysicsBinding.class);
        addComponent(bodyRegistry);
        addComponent(contactLimit);
        addComponent(bodyBinding);
        stateMachine.addEntity(getEntity());
    }

    public static LevelManager getGame(PlayerCharacter character) {
        return character.level;
    }

    public Vector2 getHeadOffset() {
        return new Vector2(getWidth() * 0.47f, getHeight() * 0.27f);
    }

    public abstract void onPetCollision(BaseEnemy e);

    public abstract void onPostUpdate();

    /**
     * Returns the shared vector, overwritten in place and unchanged for a null target. Copy it to
     * keep a value.
     */
    public Vector2 updateOffset(Player target) {
        if (target != null) {
            movementVector.set(getX() + getWidth() * 0.6f, getY() + getHeight() * 0.35f);
        }
        return movementVector;
    }

    public void breakEgg(Player pet) {
        // eggHitPending ensures only one sequence runs. Its first callback grants the pet and
        // clears the flag, and the second clears the end request.
        if (hasPet() || isDead() || this.state == State.BLOOM || isEggDisabled() || eggHitPending) {
            return;
        }
        eggHitPending = true;
        Vector2 vec = new Vector2(getCenterBody().x, getY() + getHeight() * 1f);
        level.runSequence(true, stompCount, vec, new Runnable() {
            @Override
            public void run() {
                AudioManager.instance.play("sf_eggbreak");
                setHasPet(true);
                eggHitPending = false;
            }
        }, new Runnable() {
            @Override
            public void run() {
                PlayerCharacter.getGame(PlayerCharacter.this).setEndRequested(false);
            }
        });
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
        // Without a pet, asks the player to start its power. refreshTargetState then marks the
        // actor falling.
        if (level.getPlayer() != null && hasPet() == false) {
            level.getPlayer().tryStartPower(true, this, () -> refreshTargetState());
        }
    }

}
