/*
 * An abstract character built on PetActor and driven by a Box2D body. It walks by impulses toward
 * a capped speed, jumps in timed shielded and hidden phases, stomps enemies, runs an egg-break
 * sequence that calls setHasPet, and culls itself off screen. The constructor puts it on draw
 * layer 21, records the spawn and restore points, and registers an Entity with contact components
 * in the level's PooledEngine. Each update runs teardown and water restore first, then the physics
 * step, then the egg-sequence and fall-death checks; onEnter and onReleased dispatch contacts by
 * category and mask. Gravity scale is only ever set to 1 or 4 here, chosen by ground stickiness
 * and jump phase.
 */
package game.actor;

import com.badlogic.gdx.math.MathUtils;

import CalmeVo.GSpine.GSpine;
import CalmeVo.Particle;

import app.piece.BasePiece;

import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.math.Vector2;

import app.audio.AudioManager;

import java.util.HashMap;

import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.ContactInfo;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

import com.badlogic.gdx.maps.MapObject;

import app.level2.LevelManager;

import app.game.BaseEnemy;

import player.Player;
import game.actor.PetActor.State;

import config.GameConstants;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.weapon.ProjectileLauncher;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;

/**
 * Subclasses supply onPetCollision, which onEnter calls when an enemy hits while getPet() is not
 * attacking, and onPostUpdate, which is the last step of updatePhysics.
 */
public abstract class PlayerCharacter extends PetActor {
    /**
     * The Box2D world taken from the level; updateAttachment and resetBody destroy the body
     * through it, so it must be the world that created the body.
     */
    public World physicsWorld;
    /**
     * updateOffset reuses this vector on every call, so a caller that keeps the returned vector
     * sees it change on the next call.
     */
    public Vector2 movementVector = new Vector2();
    /**
     * True from breakEgg until the sequence's first callback, onFocus, or the busy and distance
     * checks in update clear it; while it is true, breakEgg returns at once.
     */
    public boolean eggHitPending = false;
    /**
     * Passed as the count argument of runSequence in breakEgg; setStompCount replaces it.
     */
    public int stompCount = 1;
    public boolean pendingReset = false;
    /**
     * The last speed given to setJumpState; updateAirborne jumps with it on every grounded update.
     */
    public float jumpSpeed = 0.0f;

    /**
     * The order of steps matters. level must be assigned before initComponents, which reads
     * level.getStateMachine(). setSpawnPosition copies pos, so later changes to the caller's
     * vector move neither the spawn point nor the restore point.
     */
    public PlayerCharacter(LevelManager game, Vector2 pos, MapObject config) {
        // Joins layer 21 of the game first, before any field is set.
        game.getGame().addToLayer(21, this);
        this.config = config;
        physicsWorld = game.getWorld();
        // level, levelManager and the inherited world field all hold the same LevelManager.
        level = game;
        levelManager = game;
        world = game;
        setSpawnPosition(pos);
        setPosition(pos.x, pos.y, 1);
        setOrigin(1);
        initComponents();
        setShown(true);
    }

    /**
     * The callback that tryStompTarget hands to onPlayerInteract; stomp reduces its fixed amount
     * of 10 to 7 when the gravity scale is 1.
     */
    private void bounceAfterStomp() {
        stomp(10f);
    }

    /**
     * The callback passed to tryStartPower in onSpawn; it re-runs onTargetChanged with whatever
     * player the level holds at that moment, which also marks the actor as falling.
     */
    private void refreshTargetState() {
        onTargetChanged(this.level.getPlayer());
    }

    /**
     * Adds the falling flag after the base handling; onFocus clears it again.
     */
    @Override
    public void onTargetChanged(Player target) {
        super.onTargetChanged(target);
        setFalling(true);
    }

    /**
     * Runs from updateMovement and does nothing unless a direction is held; right wins when both
     * are held because direction tests rightHeld first. Below the target speed it pushes with
     * moveImpulse on each update; past the target it pulls back by moveSpeed times deltaTime.
     * Example, moving right with moveSpeed 2 and boost 0: the target is 2, so at vx 1.5 an impulse
     * of 0.5 is applied, while at vx 2.4 and 60 fps vx drops by about 0.033.
     */
    public final void updateWalking(float deltaTime) {
        if (isRightHeld() || isLeftHeld()) {
            // Ground is inferred when the actor is not jumping, not attached, and its vertical
            // velocity is exactly 0, the value updateStanding writes.
            if (!isJumping() && getBody().getLinearVelocity().y == 0.0f && !isAttached()) {
                setGrounded(true);
            }
            int direction = isRightHeld() ? 1 : -1;
            float speed = getMoveSpeed();
            float baseSpeed = getMoveImpulse();
            // The boost from the hidden jump phase (1.8) is added to the target, so moving right
            // the cap rises from 2 to 3.8.
            float target = speed * direction + getExtraSpeed();
            float backwardAdjust = -direction * (speed * deltaTime);
            // Only the sticky-ground branch scales the three values; blocked actors and those
            // standing on nothing keep them unscaled. isBlocked can clear the held directions
            // here, but direction is already fixed for this call.
            if (isBlocked()) {
            } else if (getStandingOn() == null) {
            } else {
                if (isGrounded() && getStandingOn().isSticky()) {
                    if (getBody().getLinearVelocity().y < 0 && getBody().getGravityScale() == 4) {
                        // On sticky ground, when getLinearVelocity().y is negative and getGravityScale() reads 4, target,
                        // pullback and push all drop to a fifth.
                        target *= 0.2f;
                        backwardAdjust *= 0.2f;
                        baseSpeed *= 0.2f;
                    }
                }
            }
            // Both range tests include the case where vx equals the target exactly; the first test
            // wins there, so the push is applied.
            if ((direction == 1 && getBody().getLinearVelocity().x <= target) || (direction == -1 && getBody().getLinearVelocity().x >= target)) {
                if ((!isAttached() || getBody().getLinearVelocity().y != 0.0f || getBody().getLinearVelocity().x == 0) && !isAttached() && isFloating() && getBody().getLinearVelocity().y != 0.0f) {
                    float vx = getBody().getLinearVelocity().x;
                }
                if (!isBlocked()) {
                    if (isGrounded()) {
                        // With an interval of 0.05, playStepSound resets its timer to 0.5, so
                        // sf_footstep_1 or sf_footstep_2 plays about once per 0.5 s of grounded
                        // walking.
                        playStepSound(true, 1, 2, "sf_footstep_", 0.05f, deltaTime);
                    }
                    // Applied at the world centre, so the push adds no spin.
                    getBody().applyLinearImpulse(new Vector2(direction * baseSpeed, 0), getBody().getWorldCenter(), true);
                }
            } else if ((direction == 1 && getBody().getLinearVelocity().x >= target) || (direction == -1 && getBody().getLinearVelocity().x <= target)) {
                // Only x is pulled back; y is kept, so a fall or a jump in progress is not
                // disturbed.
                getBody().setLinearVelocity(getBody().getLinearVelocity().x + backwardAdjust, getBody().getLinearVelocity().y);
            }
        }
    }

    /**
     * Stops the body, applies an upward impulse of amount, sets the bounce flag and the JUMPING
     * state, and spawns a Thump particle along with the stomp sound. The stomping flag set below
     * makes any further call return at once. It is set before the shielded or hidden check, so
     * that early return leaves the flag set too.
     */
    public void stomp(float amount) {
        if (isStomping()) {
            return;
        }
        setStomping(true);
        float vy = 0.0f;
        if (isJumping()) {
            vy = getBody().getLinearVelocity().y;
        }
        if (isShielded() || isHidden()) {
            return;
        }
        // While falling or at rest on a stomp target, the body's y snaps to the target's top edge
        // (getY plus getHeight), keeping x and zeroing the angle, so the bounce starts from that
        // surface.
        if (getStompTarget() != null && getBody().getLinearVelocity().y <= 0) {
            getBody().setTransform(getBody().getPosition().x, 0.0f + getStompTarget().getY() + getStompTarget().getHeight(), 0.0f);
        }
        // When getGravityScale() reads 1, the bounce is 70%: 10 becomes 7.
        if (getBody().getGravityScale() == 1) {
            amount = amount * 0.7f;
        }
        AudioManager.instance.play("sf_player_stomp");
        // The particle sits at the actor's bottom centre, 0.3 below getY, on game layer 3.
        Particle particle = new Particle("Thump").parent(level.getGame().getLayer(3)).pos(getX() + getWidth() / 2, getY() - (0.3f));
        particle.scalePixel(1.0f);
        particle.start();
        setStandingOn(false, null);
        // Velocity is zeroed and then set to (0, 1), so the impulse adds to a small upward speed
        // rather than to any fall speed.
        getBody().setLinearVelocity(0, 0);
        getBody().setLinearVelocity(0, 1);
        // The change in velocity is the impulse divided by the body's mass, so the same amount
        // bounces a heavier body lower.
        getBody().applyLinearImpulse(new Vector2(0, amount), getBody().getWorldCenter(), true);
        setBouncing(true);
        // playAction only assigns state here.
        playAction(State.JUMPING);
    }

    /**
     * Picks setGravityScale(4) on sticky ground and setGravityScale(1) otherwise, only while getLinearVelocity().y is not positive. Each call
     * is skipped when getGravityScale() already matches.
     */
    public final void updateStanding() {
        // Gravity is chosen only while the body is not rising, so a body still moving up after a
        // jump keeps the scale that jump set.
        if (getBody().getLinearVelocity().y <= 0.0f) {
            if (getStandingOn() != null && getStandingOn().isSticky() == false) {
                if (getBody().getGravityScale() != 1f)
                    getBody().setGravityScale(1f);
            }
            if (getStandingOn() != null && getStandingOn().isSticky()) {
                if (getBody().getGravityScale() != 4f)
                    getBody().setGravityScale(4f);
            }
        }
        // With a pet whose linked player is flying and the body rising, returning here skips the
        // zeroing of vertical speed below.
        if (hasPet() && getPet().isFlying() && getBody().getLinearVelocity().y > 0.0f) {
            return;
        }
        if (this.state != State.STANDING) {
            this.state = State.STANDING;
        }
        // Vertical velocity is zeroed on each call that gets this far, which is what lets
        // updateWalking detect ground by y == 0.
        getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0.0f);
        setHidden(false);
        // The jump flags reset only on the ground, so an airborne call keeps the jump in progress.
        if (isGrounded()) {
            setAirJumped(false);
            setJumping(false);
            setJumpOrigin(null);
        }
    }

    /**
     * Runs the jump phases after the base update, in this order: grounded jump, buffered jump,
     * shield countdown, hidden rise, then the fall check. When the actor is grounded and not
     * floating, jump(jumpSpeed) runs. With jumpSpeed 0 the impulse is zero, but jump still
     * ungrounds the body, sets gravity 4 and starts the shield timer.
     */
    @Override
    public void updateAirborne(float deltaTime) {
        super.updateAirborne(deltaTime);
        if (isGrounded()) {
            jump(jumpSpeed);
        }
        // speed counts the seconds since a buffered press, which setJumpState zeroes. Landing
        // within 0.2 s, say at 0.15, fires jump(13); landing at 0.3 only drops the buffer.
        if (isJumpBuffered()) {
            setSpeed(getSpeed() + deltaTime);
            if (isGrounded()) {
                if (getSpeed() <= 0.2f) {
                    jump(13f);
                }
                setJumpBuffered(false);
            }
        }
        // Shield phase: jump sets shielded with a timer of 0.15 or 0.2. When that timer runs out,
        // the shield ends, hidden is set unless the pet glides, and the timer restarts at 0.1 for
        // the hidden rise. A vertical velocity of exactly 0 also ends the shield. Releasing jump
        // earlier, in setJumpState, clears shielded, so the hidden rise never starts.
        if (isShielded()) {
            if (getJumpTimer() > 0.0f) {
                setJumpTimer(getJumpTimer() - deltaTime);
            } else {
                if (getPet() == null || !getPet().isGliding())
                    setHidden(true);
                setShielded(false);
                this.state = State.JUMPING;
                setJumpTimer(0.1f);
            }
            if (getBody().getLinearVelocity().y == 0) {
                setShielded(false);
            }
        }
        if (isHidden()) {

            // Adds 70 per unit of deltaTime to getLinearVelocity().y, about 1.17 per frame at 60 fps, until the
            // timer ends with setGravityScale(4) and boost 0.
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, getBody().getLinearVelocity().y + 70f * deltaTime);
            if (getJumpTimer() > 0.0f) {
                setJumpTimer(getJumpTimer() - deltaTime);
                // A boost of 1.8 raises the walking target in updateWalking during the hidden
                // phase only; when the phase ends it returns to 0 and gravity goes back to 4.
                setBoost(1.8f);
            } else {
                getBody().setGravityScale(4f);
                setBoost(0f);
                setHidden(false);
            }
            if (getBody().getLinearVelocity().y == 0) {
                setHidden(false);
            }
        }
        // This check runs last, so a falling body ends up FALLING even if the shield branch above
        // set JUMPING in the same update.
        if (getBody().getLinearVelocity().y < 0) {
            setBouncing(false);
            setJumping(false);
            this.state = State.FALLING;
        }
    }

    /**
     * Base movement runs first, then held-direction walking acts on the resulting velocity.
     */
    @Override
    public void updateMovement(float deltaTime) {
        super.updateMovement(deltaTime);
        updateWalking(deltaTime);
    }

    /**
     * Hanging with nonzero getLinearVelocity().y overrides a blocker. As a side effect, a blocked actor that is
     * neither grounded nor hanging loses both held directions.
     */
    public boolean isBlocked() {
        boolean blocked;
        if (getBlocker() != null) {
            blocked = true;
        } else {
            blocked = false;
        }
        if (isHanging() && getBody().getLinearVelocity().y != 0.0f) {
            blocked = false;
        }
        if (blocked && !isGrounded() && !isHanging()) {
            setRightHeld(false);
            setLeftHeld(false);
        }
        return blocked;
    }

    /**
     * The flags change only when a bound is crossed, so each callback fires once per crossing
     * rather than every frame. The actor counts as out horizontally only past the margins: with a
     * right bound of 10 and cullMarginRight 1, x must exceed 11.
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
            // Coming back horizontally calls onTouchDown; leaving calls onExitScreenX.
            onTouchDown();
            setOffscreenX(false);
        }
        if (!isOffscreenY() && outY) {
            setOffscreenY(true);
            onExitScreenY();
            // Leaving below the bottom hides the actor unless alwaysShown is set or the body is
            // disabled; leaving past the top only sets the flag and calls onExitScreenY. Returning
            // vertically always shows the actor again.
            if (!isAlwaysShown() && !isBodyDisabled()) {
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
        // A running skeleton is stopped while off screen on either axis; a stopped one is
        // restarted unless it is off screen on both axes.
        if ((isOffscreenX() && isOffscreenY()) || getSpine() == null || !getSpine().mySpine.isStop()) {
            if ((isOffscreenX() || isOffscreenY()) && getSpine() != null && !getSpine().mySpine.isStop() && getSpine() != null) {
                getSpine().mySpine.setStop(true);
            }
        } else if (getSpine() != null) {
            getSpine().mySpine.setStop(false);
        }
    }

    /**
     * The destroyed flag makes teardown run once: the body goes to physicsWorld.destroyBody, the reference
     * is cleared and the actor is removed.
     */
    public final void updateAttachment(float deltaTime) {
        if (isInvalidGone()) {
            if (isDestroyed() == false) {

                if (getBody() != null) {
                    physicsWorld.destroyBody(getBody());
                    setBody(null);
                    setDestroyed(true);
                    remove();
                }
            }
        }
        // After teardown the body is gone, so everything below, which all touches the body, is
        // skipped.
        if (getBody() == null) {
            return;
        }
        // In water, isActive() and bodyDisabled together select the step: first disable, then restore at
        // getRestorePosition and re-enable.
        if (isInWater() && (getBody().isActive() && isBodyDisabled() == false)) {
            getBody().setActive(false);
            setRestoring(false);
            setBodyDisabled(true);
        }
        // Both water blocks can run in one call. Once the first has deactivated and flagged the
        // body, this one matches at once and moves the body to restorePosition, the copy that
        // setSpawnPosition made of the spawn point.
        if (isInWater() && (getBody().isActive() == false && isBodyDisabled() == true)) {
            getBody().setTransform(getRestorePosition(), 0);
            // Subtracts half the size so the actor is centred on the body point getPosition().
            setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
            if (getSpine() != null) {
                getSpine().mySpine.setStop(false);
            }
            setShown(true);
            setRestoring(false);
            setBodyDisabled(false);
            getBody().setActive(true);
        }
        // Culling uses the actor's own width as the horizontal size.
        updateScreenBounds(getWidth());
    }

    /**
     * Stores each actor and its distance from the leading edge, which is getWorldCenter().x + width when moving
     * right. With getWorldCenter().x 2 and width 1 that edge is 3. In the last slot with category 4, the nearer
     * of the last two gets onAttach, and ties go to the earlier one.
     */
    public final void handleBrickCollision(PhysicsActor actor, ContactLimit limit, short category,
                                           short mask, int contactCount, int index, PhysicsActor[] actors,
                                           Float[] actorIndexes, Entity target) {
        actors[index] = actor;
        // Only contacts whose limit has maxContacts 4 take part; initComponents gives this actor's
        // own limit 5.
        if (limit.maxContacts == 4) {
            BasePiece piece = (BasePiece) actor;
            if (piece == null) {
                return;
            }
            // A piece without a Brick or BrickItem child returns before a distance is stored,
            // leaving its actorIndexes slot null; onReleased then reuses that slot.
            if (actor.getNamedChild("Brick") == null && actor.getNamedChild("BrickItem") == null)
                return;
            // The reference point sits at the height of getCenterBody(). Its x is the leading edge
            // only while rightHeld is set; otherwise it is the world centre x.
            actorIndexes[index] = piece.distance(new Vector2(isRightHeld() ? getBody().getWorldCenter().x + getWidth() : getBody().getWorldCenter().x, getCenterBody().y), piece.getCenterBody());
            // The choice waits for the slot at contactCount minus 1; earlier slots only record the
            // actor and its distance.
            if (category == 4 && index >= contactCount - 1) {
                if (contactCount == 1) {
                    piece.onAttach(actor, limit);
                    return;
                }
                // Both branches pass the current actor to onAttach. Only the receiving piece
                // differs: the current piece when it is strictly nearer, otherwise the piece in
                // the previous slot.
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

    /**
     * Reached from onEnter for category 8 with mask 1024 or 256. It leaves the riding platform
     * when the contacted actor has no MoveGround child, and activates the piece only once, passing
     * this actor's own contactLimit rather than the limit argument.
     */
    public final void handleMoveGround(PhysicsActor actor, ContactLimit limit, short mask, short category) {
        BasePiece piece = (BasePiece) actor;
        if (piece == null) {
            return;
        }
        if (actor.getNamedChild("MoveGround") == null && getRidingPlatform() != null) {
            getRidingPlatform().setRiding(false);
        }
        if (!piece.isActivated()) {
            piece.activate(this, contactLimit);
        }
    }

    /**
     * Pressing while getLinearVelocity().x is negative calls setLinearVelocity(0, 0). Releasing while rightHeld keeps getLinearVelocity().y and
     * sets x to 0. The flag is stored in rightHeld.
     */
    public void setMovingLeft(boolean value) {
        if (value && getBody().getLinearVelocity().x < 0) {
            getBody().setLinearVelocity(0, 0);
        }
        if (isRightHeld() && value) {
        } else if (isRightHeld()) {
            getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
        }
        setRightHeld(value);
    }

    /**
     * Pressing while moving right (x > 0) stops the body. Releasing while leftHeld is set zeroes x
     * and keeps y. The flag is stored in leftHeld.
     */
    public void setMovingRight(boolean value) {
        if (value && getBody().getLinearVelocity().x > 0) {
            getBody().setLinearVelocity(0, 0);
        }
        if (isLeftHeld() && value) {
        } else if (isLeftHeld()) {
            getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
        }
        setLeftHeld(value);
    }

    /**
     * Grounded and not floating: setGravityScale(4), peak at getY() + speed/5 (13 gives 2.6), timer 0.15.
     * Floating and not jumping: setGravityScale(1), timer 0.2. Both start the shield phase.
     */
    public final void jump(float speed) {
        if (isGrounded() && !isFloating()) {
            setGrounded(false);
            // Vertical speed is zeroed before the impulse, so the jump height does not depend on
            // how fast the body was falling or rising.
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0.0f);
            getBody().setGravityScale(4f);
            setJumpPeak(getY() + speed / 5);
            getBody().applyLinearImpulse(new Vector2(0f, speed), getBody().getWorldCenter(), true);
            setJumpTimer(0.15f);
            setShielded(true);
            this.state = State.JUMPING;
            this.level.playSound("sf_player_jump");
            setJumpOrigin(null);
        } else if (this.state != State.JUMPING && isFloating()) {
            setGrounded(false);
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0.0f);
            // Leaving the float stores the current floatingOn again along with the cleared flag.
            setFloating(false, getFloatingOn());
            getBody().setGravityScale(1f);
            this.level.playSound("sf_player_jump");
            getBody().applyLinearImpulse(new Vector2(0f, speed + 0), getBody().getWorldCenter(), true);
            setJumpTimer(0.2f);
            setShielded(true);
            this.state = State.JUMPING;
            setJumpOrigin(null);
        }
    }

    /**
     * Clears the buffer and stores speed on every call, so updateAirborne's grounded jump always
     * uses the latest value. Releasing while shielded and not hidden ends the shield, which skips
     * the hidden rise and gives a shorter jump. Pressing while FALLING buffers the jump and zeroes
     * the timer that updateAirborne counts.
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
        // Reads the group 1 contacts with false as the second argument; onReleased reads the same
        // group with true.
        HashMap<String, ContactInfo> contacts = bodyRegistry.getContacts(1, false);
        short category;
        PhysicsActor actor;
        ContactLimit limit;
        // Without a pet nothing is dispatched, although super.onEnter has already run.
        if (hasPet() == false)
            return;
        for (ContactInfo contact : contacts.values()) {
            Entity target = contact.getTarget();
            category = contact.getCategory();
            short mask = contact.getMask();
            limit = target.getComponent(ContactLimit.class);
            actor = target.getComponent(ContactTracker.class).getActor();
            // Category 8 goes to moving ground for masks 1024 or 256, and to the stomp path for
            // mask 64. Category 2 with mask 16 is an enemy hit, handled only while the actor is
            // alive.
            if (category == 8) {
                if (mask == 1024 || mask == 256) {
                    handleMoveGround(actor, limit, mask, category);
                }
                if (mask == 64) {
                    onTouchedEnemy(actor);
                }
            } else if (category == 2 && mask == 16 && isDead() == false) {
                // When getPet() is not attacking, onPetCollision gets the enemy and sf_hit_pet
                // plays; otherwise the enemy goes to getPet().onCollideWith.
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

    /**
     * Only a character with a pet can die by falling.
     */
    public void checkFallDeath(float deltaTime, boolean center) {
        if (hasPet()) {
            if (isDead()) {
                return;
            }
            // Death comes when the top edge drops below the level's mid y: y -3 with height 1
            // gives -2, which is under a mid y of -1.
            if (getY() + getHeight() < level.getMidPos().y) {
                die(true, 1);
                return;
            }
        }
        return;
    }

    /**
     * Always returns true. While a stomp is under way, the target is left unchanged. Otherwise the
     * actor's shape becomes the target that stomp snaps to, and the shape runs its interaction
     * with bounceAfterStomp as the callback.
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
        // Landing while falling stops the body, so the new ground does not take on the fall speed.
        if (isGrounded() == false) {
            if (getBody().getLinearVelocity().y < 0) {
                getBody().setLinearVelocity(0, 0);
            }
        }
        if (isGrounded()) {
            // getStandingOn is still the previous ground here. Stepping from sticky ground onto a
            // non-sticky child while gravity is 4 stops the body before updateStanding switches
            // gravity to 1.
            if (getStandingOn() != null && getStandingOn().isSticky()) {
                if (child.isSticky() == false) {
                    if (getBody().getGravityScale() == 4f) {
                        getBody().setLinearVelocity(0, 0);
                    }
                }
            }
        }
        // The new ground must be set before updateStanding, which picks gravity from it; the pet
        // then mirrors the same ground.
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
        // Only a grounded, non-jumping actor with negative getLinearVelocity().y starts falling, and its animation
        // refreshes immediately.
        if (isGrounded() == true && isJumping() == false) {
            if (getBody().getLinearVelocity().y < 0) {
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
        // Teardown and water handling run before physics, and physics runs only if a body still
        // exists, since teardown may have destroyed it.
        updateAttachment(deltaTime);
        if (getBody() != null)
            updatePhysics(deltaTime);
        // A disabled body skips the egg and fall checks for this update.
        if (isBodyDisabled()) {
            return;
        }
        if (!isInvalidGone() && !isDead() && getBody() != null) {
            // While an egg break is pending and there is no pet, a busy player or a player too far
            // away cancels the sequence with runSequence(false, ...) and clears the flag.
            if (hasPet() == false && eggHitPending) {
                Player player = level.getPlayer();
                if (player.isBusy()) {
                    level.runSequence(false, -1, new Vector2(0, 0), null, null);
                    eggHitPending = false;
                }
                // Cancels the pending egg break once the player is too far away
                Vector2 pos = offsetBetween(getCenterBody(), player.getCenterBody());
                // The x limit is a hundredth of the y limit: with worldScale 100, pos.x must be at
                // most 1.5 and pos.y at most 150 to keep the break pending.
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

    /**
     * Nothing is drawn while the actor is off screen on either axis, not shown, or has drawEnabled
     * false.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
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

    /**
     * Cancels a pending egg break with runSequence(false, ...) aimed at the body's centre x and
     * 1.2 heights above getY, and clears the falling flag that onTargetChanged sets.
     */
    @Override
    public void onFocus() {
        super.onFocus();
        eggHitPending = false;
        level.runSequence(false, -1, new Vector2(getCenterBody().x, getY() + getHeight() * 1.2f), null, null);
        setFalling(false);
    }

    @Override
    public void updateAnimation(float deltaTime) {
        super.updateAnimation(deltaTime);
        // Restores setGravityScale(4) on every animation update, replacing the 1 set on non-sticky ground.
        if (getBody().getGravityScale() != 4.0f) {
            getBody().setGravityScale(4f);
        }
    }

    /**
     * Builds one slot per group 1 contact (true as the second argument) for handleBrickCollision,
     * and breaks the egg for any contact whose mask equals its category and whose maxContacts is
     * 0.
     */
    @Override
    public void onReleased() {
        super.onEnter();
        HashMap<String, ContactInfo> contacts = bodyRegistry.getContacts(1, true);
        // The arrays are sized by countContacts, so the last index matches the contactCount that
        // handleBrickCollision tests against.
        PhysicsActor[] actors = new PhysicsActor[bodyRegistry.countContacts(1, true)];
        Float[] actorIndexes = new Float[actors.length];
        short category;
        PhysicsActor actor;
        ContactLimit limit;
        int slot = 0;
        for (ContactInfo contact : contacts.values()) {
            Entity target = contact.getTarget();
            category = contact.getCategory();
            short mask = contact.getMask();
            actor = target.getComponent(ContactTracker.class).getActor();
            limit = target.getComponent(ContactLimit.class);
            if (mask == category && limit.maxContacts == 0) {
                breakEgg(level.getPlayer());
            }
            if (hasPet()) {
                int index = slot;
                handleBrickCollision(actor, limit, category, mask, actors.length, index, actors, actorIndexes, target);
                // The slot advances only when a brick distance was stored. With two brick
                // contacts, the first fills slot 0 and the second fills slot 1, where the nearer
                // of the two is chosen.
                if (actorIndexes[index] != null) slot++;
            }
        }
    }

    /**
     * The actor's size comes from the skeleton: a skeleton with getWidth 250 and getHeight 180
     * gives an actor of 2.5 by 1.8. The skeleton sits at the bottom centre and is positioned again
     * after setSize, because getWidth changes.
     */
    public void createSpine() {
        GSpine mySpine = new GSpine(getSpineName(), 0, 0, 12, this, "idle", level.getGame().getSpineRenderer());
        setSpine(mySpine);
        getSpine().setScale(0.01f);
        getSpine().setPosition(getWidth() / 2, -0.05f);
        setSize(getSpine().getWidth() / 100 * 1f, getSpine().getHeight() / 100 * 1f);
        getSpine().setPosition(getWidth() / 2, 0);
        // A skin is applied only when the label is not empty; otherwise no skin is set here.
        if (!getLabel().equals("")) {
            getSpine().setSkinSpine(getLabel());
        }
        setOrigin(1);
    }

    /**
     * Must run after level is set. Each component is created from the level's PooledEngine and
     * added to the owner entity, and the entity is added to the engine last, so it joins with all
     * three components.
     */
    public void initComponents() {
        PooledEngine stateMachine = level.getStateMachine();
        setOwner(new Entity());
        bodyRegistry = stateMachine.createComponent(ContactTracker.class);
        bodyRegistry.setOwner(this);
        contactLimit = stateMachine.createComponent(ContactLimit.class);
        contactLimit.maxContacts = 5;
        bodyBinding = stateMachine.createComponent(PhysicsBinding.class);
        addComponent(bodyRegistry);
        addComponent(contactLimit);
        addComponent(bodyBinding);
        stateMachine.addEntity(getEntity());
    }

    /**
     * Static access to the level, used by breakEgg's anonymous Runnable.
     */
    public static LevelManager getGame(PlayerCharacter character) {
        return character.level;
    }

    /**
     * Returns a new vector on each call, at 47% of the width and 27% of the height: a 2 by 1 actor
     * gives (0.94, 0.27).
     */
    public Vector2 getHeadOffset() {
        return new Vector2(getWidth() * 0.47f, getHeight() * 0.27f);
    }

    public abstract void onPetCollision(BaseEnemy e);

    public abstract void onPostUpdate();

    /**
     * A null target leaves movementVector unchanged and returns its last value.
     */
    public Vector2 updateOffset(Player target) {
        if (target != null) {
            movementVector.set(getX() + getWidth() * 0.6f, getY() + getHeight() * 0.35f);
        }
        return movementVector;
    }

    /**
     * Returns at once when there is a pet, or the actor is dead, in BLOOM, egg-disabled or already
     * waiting. The sequence starts at the top centre. Its first Runnable plays sf_eggbreak, calls
     * setHasPet(true) and clears the pending flag; its second clears the level's end request.
     */
    public void breakEgg(Player pet) {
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

    /**
     * Without a pet and with a player present, the player is asked to start its power, with
     * refreshTargetState as the callback.
     */
    @Override
    public void onSpawn() {
        super.onSpawn();
        if (level.getPlayer() != null && hasPet() == false) {
            level.getPlayer().tryStartPower(true, this, () -> refreshTargetState());
        }
    }

    // ---- Movement, input and lifecycle state of the carrier (read by updateMovement/updateAirborne) ----
    public LevelManager level;
    /**
     * The map object read by getString, getBool, getInt and loadConfig; when it is null, the three
     * readers return their defaults.
     */
    public MapObject config;
    /**
     * The contact tracker created in initComponents; onEnter and onReleased read its contacts.
     */
    public ContactTracker bodyRegistry;
    /**
     * jumpTimer drives both the shield phase and the hidden phase. moveSpeed and moveImpulse set
     * updateWalking's cap and push. The cull margins widen the horizontal test in
     * updateScreenBounds.
     */
    public float jumpTimer, jumpPeak, boost, moveSpeed = 2f, moveImpulse = 0.5f, cullMarginLeft = 1f, cullMarginRight = 1f;
    public Vector2 jumpOrigin, spawnPosition = new Vector2(), restorePosition = new Vector2();
    /**
     * Set by tryStompTarget; stomp snaps onto its top edge while falling or at rest.
     */
    public BaseEnemy stompTarget;
    /**
     * A non-null blocker makes isBlocked true; floatingOn is stored together with the floating
     * flag.
     */
    public PhysicsActor blocker, floatingOn;
    /**
     * drawEnabled gates draw; alwaysShown keeps updateScreenBounds from hiding the actor below the
     * screen.
     */
    public boolean drawEnabled = true, alwaysShown;
    /**
     * Together with a linked player this makes hasPet true; setHasPet stores it.
     */
    public boolean petAttached;
    public boolean rightHeld;
    public boolean leftHeld;
    public boolean offscreenX;
    public boolean offscreenY;
    public boolean jumping;
    public boolean bodyDisabled;
    public boolean jumpBuffered;
    public boolean floating;
    public boolean stomping;
    public boolean invalidGone;
    public boolean hanging;
    public boolean restoring;
    public boolean jumpHeld;
    public boolean airJumped;
    public boolean destroyed;
    public boolean eggDisabled;
    public boolean falling;
    // Ridden: the egg was broken by the player (breakEgg) and the player still sits on the pet.
    public boolean hasPet() { return petAttached && isPlayerLinked(); }
    // Set when the egg breaks: the pet hatches (BLOOM, D_Bloom) and takes its rider in onBloomComplete.
    public void setHasPet(boolean value) {
        this.petAttached = value;
        // While the pet is not yet aggressive, true starts flying and the level's blooming. Once
        // it is aggressive and has no rider, true attaches the level's player instead. False only
        // stores the flag.
        if (value && !isAggressive()) {
            setFlying(true);
            level.setBlooming(true);
        } else if (value && !isPlayerLinked()) {
            onPlayerAttached(level.getPlayer());
        }
    }
    public boolean isRightHeld() { return rightHeld; }
    public void setRightHeld(boolean value) { this.rightHeld = value; }
    public boolean isLeftHeld() { return leftHeld; }
    public void setLeftHeld(boolean value) { this.leftHeld = value; }
    public boolean isOffscreenX() { return offscreenX; }
    public void setOffscreenX(boolean value) { this.offscreenX = value; }
    public boolean isOffscreenY() { return offscreenY; }
    public void setOffscreenY(boolean value) { this.offscreenY = value; }
    public boolean isJumping() { return jumping; }
    public void setJumping(boolean value) { this.jumping = value; }
    public boolean isBodyDisabled() { return bodyDisabled; }
    public void setBodyDisabled(boolean value) { this.bodyDisabled = value; }
    public boolean isJumpBuffered() { return jumpBuffered; }
    public void setJumpBuffered(boolean value) { this.jumpBuffered = value; }
    public boolean isFloating() { return floating; }
    /**
     * floatingOn is replaced on every call, including when the flag is cleared.
     */
    public void setFloating(boolean value, PhysicsActor on) { this.floating = value; this.floatingOn = on; }
    public boolean isStomping() { return stomping; }
    public void setStomping(boolean value) { this.stomping = value; }
    public boolean isInvalidGone() { return invalidGone; }
    public void setInvalidGone(boolean value) { this.invalidGone = value; }
    public boolean isHanging() { return hanging; }
    public void setHanging(boolean value) { this.hanging = value; }
    public boolean isRestoring() { return restoring; }
    public void setRestoring(boolean value) { this.restoring = value; }
    public boolean isJumpHeld() { return jumpHeld; }
    public void setJumpHeld(boolean value) { this.jumpHeld = value; }
    public boolean isAirJumped() { return airJumped; }
    public void setAirJumped(boolean value) { this.airJumped = value; }
    public boolean isDestroyed() { return destroyed; }
    public void setDestroyed(boolean value) { this.destroyed = value; }
    public boolean isEggDisabled() { return eggDisabled; }
    public void setEggDisabled(boolean value) { this.eggDisabled = value; }
    public boolean isFalling() { return falling; }
    public void setFalling(boolean value) { this.falling = value; }
    // The pet's rider: the player that broke the egg (breakEgg(Player pet)).
    public Player getPet() { return getLinkedPlayer(); }
    public float getJumpTimer() { return jumpTimer; }
    public void setJumpTimer(float t) { this.jumpTimer = t; }
    public void setJumpPeak(float y) { this.jumpPeak = y; }
    public void setJumpOrigin(Vector2 origin) { this.jumpOrigin = origin; }
    public void setBoost(float boost) { this.boost = boost; }
    public float getExtraSpeed() { return boost; }
    public float getMoveSpeed() { return moveSpeed; }
    public float getMoveImpulse() { return moveImpulse; }
    public BaseEnemy getStompTarget() { return stompTarget; }
    public void setStompTarget(BaseEnemy target) { this.stompTarget = target; }
    public PhysicsActor getBlocker() { return blocker; }
    public PhysicsActor getFloatingOn() { return floatingOn; }
    /**
     * Two separate copies, so moving one point changes neither the other nor the caller's vector.
     */
    public void setSpawnPosition(Vector2 pos) { this.spawnPosition = new Vector2(pos); this.restorePosition = new Vector2(pos); }
    public Vector2 getRestorePosition() { return restorePosition; }
    public boolean isDrawEnabled() { return drawEnabled; }
    public boolean isAlwaysShown() { return alwaysShown; }
    // The Spine skeleton of the carrier; subclasses name their own.
    public String getSpineName() { return textureName == null || textureName.isEmpty() ? getLabel() : textureName; }
    // Leaving / coming back into the camera view (updateScreenBounds).
    public void onExitScreenX() { setVisible(false); }
    public void onExitScreenY() { setVisible(false); }
    public void onEnterScreenY() { setVisible(true); }
    // Plays the walking sound every interval while moving: name + a number from first to last.
    public float stepTimer;
    public void playStepSound(boolean moving, int first, int last, String name, float interval, float delta) {
        if (!moving) return;
        stepTimer -= delta;
        if (stepTimer <= 0) {
            // The timer restarts at ten times the interval, so 0.05 gives one sound per 0.5 s of
            // movement.
            stepTimer = interval * 10;
            level.playSound(name + MathUtils.random(first, last));
        }
    }
    // Starts the animation of a state at once.
    public void playAction(State action) {
        // Only assigns state; nothing here touches the skeleton.
        this.state = action;
    }
    // One frame of the pet once its body is built: flags -> state -> spine animation (PetActor),
    // then the actor follows the body and the subclass does its after-update work.
    public void updatePhysics(float delta) {
        // Waits until bodyReady is set and a skeleton exists; then the state update, body
        // following and the subclass hook run in that order.
        if (!bodyReady || getSpine() == null) return;
        updateState(delta);
        followBody(delta);
        onPostUpdate();
    }
    // Jump flag with the jumps used so far.
    public int jumpsUsed;
    /**
     * An overload that also records jumpsUsed.
     */
    public void setJumping(boolean value, int count) {
        this.jumping = value;
        this.jumpsUsed = count;
    }

    // ---- The pet as a mount (app.actor.ProjectileActor): set-up, rider, body and attack ----
    public LevelManager levelManager;
    public ProjectileLauncher launcher;
    public Player linkedPlayer;
    /**
     * Empty until setTextureName or loadSpine sets it, so until then getSpineName falls back to
     * the label.
     */
    public String textureName = "";
    public int howToGet;
    /**
     * moveRight feeds isFlipped, bodyReady gates updatePhysics, hitLocked blocks takeHit, and
     * clearing flashing resets the skeleton's colour.
     */
    public boolean moveRight, bodyReady, hitLocked, recovering, flashing;

    // The level calls beginRemoval once its assets are loaded; the pet builds body and spine then.
    @Override
    public void beginRemoval() {
        super.beginRemoval();
        setUp();
    }

    // Builds body, launcher and spine (subclasses).
    public void setUp() {
    }

    // Reads the map object: its rectangle gives the size the body is built with (pixels / 100).
    public void loadConfig() {
        // A 64 by 96 rectangle gives an actor of 0.64 by 0.96; other map object types keep the
        // current size.
        readProperties();
        if (config instanceof RectangleMapObject) {
            Rectangle bounds = ((RectangleMapObject) config).getRectangle();
            setSize(bounds.width / 100f, bounds.height / 100f);
        }
    }

    // Queues the actor's assets with the loader; subclasses add their spine.
    public void unloadAssets() {
    }

    // Re-applies the state's animation at once.
    public void refresh() {
        // Passes zero time, and does nothing without a skeleton.
        if (getSpine() != null) {
            updateState(0f);
        }
    }

    /**
     * Each reader returns its default ("", false or 0) when there is no config or the key is
     * missing.
     */
    public String getString(String key) {
        return config == null ? "" : config.getProperties().get(key, "", String.class);
    }

    public boolean getBool(String key) {
        return config != null && config.getProperties().get(key, false, Boolean.class);
    }

    public int getInt(String key) {
        return config == null ? 0 : config.getProperties().get(key, 0, Integer.class);
    }

    // The body's spawn point: bottom centre of the map rectangle.
    public float getStartX() {
        return getX() + getWidth() / 2;
    }

    public float getStartY() {
        return getY();
    }

    public Vector2 getSpawnPosition() {
        return spawnPosition;
    }

    public void setTextureName(String name) {
        this.textureName = name;
    }

    public void setMoveRight(boolean moveRight) {
        this.moveRight = moveRight;
    }

    // Faces left unless the map says IsMoveRight.
    public boolean isFlipped() {
        return !moveRight;
    }

    public boolean isFacingRight() {
        // Reads the sign of scaleX, independently of moveRight, which isFlipped reads.
        return getScaleX() > 0;
    }

    public void setHowToGet(int howToGet) {
        this.howToGet = howToGet;
    }

    public int getHowToGet() {
        return howToGet;
    }

    // Builds the spine of the given skeleton (see createSpine).
    public void loadSpine(String name) {
        // textureName is set first because createSpine asks getSpineName for the skeleton.
        setTextureName(name);
        createSpine();
    }

    public AnimationState.TrackEntry getCurrentTrack() {
        // The current entry on track 0, or null when there is no skeleton.
        return getSpine() == null ? null : getSpine().mySpine.state.getCurrent(0);
    }

    public ProjectileLauncher getLauncher() {
        return launcher;
    }

    public void setLauncher(ProjectileLauncher launcher) {
        this.launcher = launcher;
    }

    // The moving platform the actor rides.
    public PhysicsActor getRidingPlatform() {
        return getParentActor();
    }

    // ---- body ----
    // Holds the FixtureDef the fixtures are built from.
    public PhysicsBinding getFixtureBuilder() {
        return getBodyBinding();
    }

    // The body's user data: the actor's entity, which the contact listener resolves.
    public Entity getBodyData() {
        return getOwner();
    }

    public void resetBody() {
        // Clears bodyReady, so updatePhysics stops until a new body is marked ready.
        if (getBody() != null) {
            physicsWorld.destroyBody(getBody());
            setBody(null);
        }
        setBodyReady(false);
    }

    public void setBodyHalfWidth(float halfWidth) {
        setUnitScale(halfWidth);
    }

    // The body origin is the bottom centre of the actor.
    public void setBodyPosition(Vector2 position) {
        // A 2-wide actor with its body at (5, 1) is placed at (4, 1).
        getBody().setTransform(position, 0);
        setPosition(position.x - getWidth() / 2, position.y);
    }

    public void setBodyReady(boolean bodyReady) {
        this.bodyReady = bodyReady;
    }

    public void setBodyEnabled(boolean enabled) {
        // Changes activity only when it differs from the requested value.
        if (getBody() != null && getBody().isActive() != enabled) {
            getBody().setActive(enabled);
        }
    }

    public void alignToBody(float delta, boolean angleCheck) {
        // Box2D angles are in radians and the actor's rotation is set in degrees; this happens
        // only when angleCheck is true and a body exists.
        if (angleCheck && getBody() != null) {
            setRotation(getBody().getAngle() * MathUtils.radiansToDegrees);
        }
    }

    // Per frame, after the state update: subclasses place the actor on the body.
    public void followBody(float delta) {
    }

    // ---- rider ----
    public Player getLinkedPlayer() {
        return linkedPlayer;
    }

    public void setLinkedPlayer(Player player) {
        this.linkedPlayer = player;
    }

    public boolean isPlayerLinked() {
        return linkedPlayer != null;
    }

    // The rider's seat: the top edge of the body.
    public Vector2 getAttachPoint() {
        // A body at (3, 2) with an actor height of 1.5 gives a seat at (3, 3.35).
        return new Vector2(getBody().getPosition().x, getBody().getPosition().y + getHeight() * 0.9f);
    }

    public void onPlayerAttached(Player player) {
    }

    public void onPlayerReleased(Player player) {
    }

    public void releasePlayer() {
        // Does nothing without a rider. The link is cleared before onPlayerReleased, so hasPet is
        // already false inside that hook.
        Player player = getLinkedPlayer();
        if (player == null) {
            return;
        }
        player.setMount(false, null, null);
        setLinkedPlayer(null);
        onPlayerReleased(player);
    }

    // Out of the egg: the pet is awake and takes its rider.
    @Override
    public void onBloomComplete() {
        // Aggressive is set before attaching, so a later setHasPet(true) without a rider attaches
        // the player instead of starting another bloom.
        super.onBloomComplete();
        setAggressive(true);
        if (petAttached && !isPlayerLinked() && level.getPlayer() != null) {
            onPlayerAttached(level.getPlayer());
        }
    }

    // ---- movement and attack flags, as the pet's state machine reads them (updateStateFromInput):
    // locked = moving right, ready = moving left (see updateFacing), sticky = attacking (FIRE).
    public void setWalking(boolean walking) {
        setLocked(walking);
    }

    public void setRunning(boolean running) {
        setReady(running);
    }

    public void setAttacking(boolean attacking) {
        setSticky(attacking);
    }

    // FIRE plays D_Shoot; the attack runs while it plays.
    @Override
    public void updateFire(float v) {
        // The attack logic runs on every fire update, after the base handling.
        super.updateFire(v);
        updateAttack(v);
    }

    public void updateAttack(float delta) {
    }

    // The moment the projectile leaves (subclasses fire the launcher).
    public void throwProjectile(float delta) {
    }

    // ---- hits ----
    public void setStunned(boolean stunned) {
        this.stunned = stunned;
    }

    public void setDamaged(boolean damaged) {
        this.damaged = damaged;
    }

    public void setRecovering(boolean recovering) {
        this.recovering = recovering;
    }

    public boolean isRecovering() {
        return recovering;
    }

    public void setHitLocked(boolean hitLocked) {
        this.hitLocked = hitLocked;
    }

    public boolean isHitLocked() {
        return hitLocked;
    }

    public void setFlashing(boolean flashing) {
        this.flashing = flashing;
        // Turning flashing off also stops the skeleton's colour effect; turning it on only sets
        // the flag.
        if (!flashing && getSpine() != null) {
            getSpine().stopSpineColor();
        }
    }

    public boolean isFlashing() {
        return flashing;
    }

    // A hit costs amount health; an unridden pet at 0 dies. Ignored while hitLocked.
    public void takeHit(boolean damaged, int amount) {
        // hitLocked is set before the damage, so further hits are ignored until
        // setHitLocked(false). With health 3 and amount 3, the value passed to setHealth is 0; an
        // unridden pet is then set dead, a ridden one is not, and onDamaged runs either way.
        if (isHitLocked() || isDead()) {
            return;
        }
        setHitLocked(true);
        setHealth(damaged, getHealth() - amount);
        if (!isPlayerLinked() && getHealth() <= 0) {
            setDead(true, amount);
        }
        onDamaged(amount);
    }

    public void onDamaged(float damage) {
    }

    // An enemy ran into the pet (onPetCollision).
    public void onEnemyContact(BaseEnemy enemy) {
    }

    // Back to the spawn point, alive and idle.
    public void respawn() {
        // Clears death and the attack and movement flags, then stops the body and moves it so its
        // bottom centre sits on the spawn point.
        setDead(false, 0);
        setAttacking(false);
        setWalking(false);
        setRunning(false);
        if (getBody() != null) {
            getBody().setLinearVelocity(0, 0);
            setBodyPosition(getSpawnPosition());
        }
    }
}
