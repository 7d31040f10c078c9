/*
 * Player2 is a physics actor that answers the contacts its contactState reports and keeps many
 * public movement and status flags. onEnter walks the current contacts of group 1 and picks a
 * branch by category and mask: the 8/64 pair goes to onEntityContact, 8 with 1024 or 256 attaches
 * a piece, and 2/16 goes to collideWith or to a vehicle bounce. onReleased walks group 1 with the
 * true flag and, while the player rises into bricks, picks the nearer brick to hit. setMount and
 * setControlled work together: firing while controlled drops control, and leaving control clears
 * the mount.
 */
package player;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Camera;

import app.game.BaseEnemy;
import app.level.Cannon;
import app.level.Vine;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.ashley.core.Entity;

import java.util.HashMap;

public class Player2 extends PhysicsActor {
    /**
     * Of these values, this class compares only JUMPING, in onReleased.
     */
    public enum State {

        FALLING,

        FIRE,

        JUMPING,

        CHOKE,

        SWIMING,

        STANDING,

        SIT,

        STOPRUN,

        RUNNING,

        GROWING,

        GROWDOWN,

        DRIVE,

        PLUGGIN,

        JOINT,

        DEAD
    }
    // Kind of player a pet belongs to (PetActor.setPlayerType).
    public enum Type {
    }
    public float friction = 0.65F;
    public float jumpForce = 1.0F;
    public float maxFallSpeed = 4.5F;
    public float runSpeed = 4.0F;
    public float swimSpeed = 1.0F;
    public float climbSpeed = 4.0F;
    public float crouchSpeed = 2.5F;
    public float slideSpeed = 4.5F;

    public boolean isGrounded = false;
    public boolean wasGrounded = false;

    public float gravityScale = 0.0F;
    public int jumpCount = 0;

    public float fallTime = 0.0F;
    public float hurtTimer = 0.0F;
    public boolean isDead = false;
    public boolean isOnFire = false;
    public boolean isSubmerged = false;
    public boolean isInvincible = false;

    public float stunTime = 0.0F;
    public boolean hasBrake = false;
    public Vector2 leftForce = new Vector2(0.0F, 0.0F);
    public Vector2 rightForce = new Vector2(0.0F, 0.0F);
    public Vector2 cursorPos = new Vector2();

    public boolean isLeftHeld = false;
    public boolean isRightHeld = false;
    public boolean isJumpHeld = false;
    public boolean isCrouchHeld = false;
    public boolean isRunHeld = false;
    public boolean isFireHeld = false;
    public boolean isUseHeld = false;

    public int comboCount = 0;
    public Vector2 lastImpulse = new Vector2(0.0F, 0.0F);
    public boolean isRiding = false;
    public boolean isSpawning = false;

    public float ropeLength = 0.0F;
    public Vector2 ropeAnchor = new Vector2(0.0F, 0.0F);
    public int ropeIndex = 0;

    public int ladderIndex = 0;
    public boolean isOnLadder = false;
    public float ladderTime = 0.0F;
    public boolean isHanging = false;
    public boolean isGrabbing = false;

    public int pickupCount = 0;
    public int hitCount = 0;
    public boolean isTeleporting = false;
    public float teleportTime = 0.0F;
    public Vector2 spawnPos = new Vector2(0.0F, 0.0F);

    public boolean isDying = false;
    public float bounceHeight = 0.0F;
    public boolean isBouncing = false;
    public boolean isRespawning = false;

    public boolean isInWater = false;
    public boolean isFlying = false;
    public boolean isOnVehicle = false;
    public boolean isMounted = false;
    public boolean isTurning = false;
    public boolean isControlled = false;

    /**
     * resetJumps sets this back to 1, and setControlled calls resetJumps whenever control is
     * switched on.
     */
    public int jumpsLeft = 1;
    /**
     * updateMountPosition moves the body under this vine's tip, and setMount and applyHit reset
     * the vine with 0.5 when the player leaves it.
     */
    public Vine mount;
    public boolean isFiring = false;

    public Cannon controlMode;
    public boolean isDriving = false;

    /**
     * While true, onEnter attaches no pieces and onReleased hits no blocks. Brick contacts then go
     * to onBrickContact instead.
     */
    public boolean isFrozen;

    /**
     * onEnter compares this with the other actor's shape, so that a hanging player does not
     * collide with the shape it hangs from.
     */
    public BaseEnemy lastGround;
    public Color animation;
    public PlayerRefs refs;
    public Vector2 velocity;
    public PlayerBody bodyBuilder;
    public Player playerActor;
    public boolean canSwim;
    public boolean isAirborne;
    public boolean isCrouching;
    public boolean isClimbing;
    public boolean isDucking;
    public boolean isSwimming;
    public boolean isSliding;
    public boolean isHoldingBox;
    public boolean isBlocked;
    public boolean isShielded;
    public boolean isPushing;
    public boolean isOnWall;
    public boolean isSlipping;
    public boolean isHurt;
    public boolean isDodging;
    /**
     * onEnter sets this when the player is above the other actor's upper part. collideWith reads
     * it once and clears it.
     */
    public boolean isFalling;
    public boolean isKnockedBack;
    public boolean isAttacking;
    public boolean isLanding;
    public boolean isClinging;
    public PhysicsActor riddenEntity;
    public float moveSpeed;
    public float stateTime;
    public float knockback;
    public float lastHitTime;
    public World world4;
    public Camera camera;
    public State state;
    public State previousState;
    public boolean pendingJump;

    @Override
    public void onEnter() {
        super.onEnter();

        // Reads group 1 with the false flag, while onReleased reads the same group with true.
        for (ContactInfo contact : this.contactState.getContactMap(1, false).values()) {
            Entity userData = contact.getTarget();
            short contactCategory = contact.getCategory();
            short contactMask = contact.getMask();
            ContactLimit contactLimit = userData.getComponent(ContactLimit.class);
            PhysicsActor otherActor = userData.getComponent(ContactTracker.class).getActor();
            // The 8/64 pair is passed to onEntityContact, which does nothing in this class.
            if (contactMask == 64 && contactCategory == 8) {
                onEntityContact(otherActor);
            } else {
                if (contactCategory == 8 && (contactMask == 1024 || contactMask == 256)) {
                    BasePiece enemy = (BasePiece) otherActor;
                    // A return here ends the whole loop and not just this contact, so later
                    // contacts are not handled during this call.
                    if (enemy == null) {
                        return;
                    }
                    if (isFrozen()) {
                        return;
                    }
                    // If the piece has no child named "MoveGround" and this actor has a parent,
                    // the parent is deselected before the attach.
                    if ((otherActor.getNamedChild("MoveGround") == null) && (this.getParentActor() != null)) {
                        this.getParentActor().setSelected(false);
                    }
                    // Attaches only to a piece that is not already selected, and passes this
                    // actor's own contactLimit field rather than the contact's.
                    if (!((BasePiece) otherActor).isSelected()) {
                        enemy.attach(this, this.contactLimit);
                    }
                } else {
                    // Every pair other than 2/16 is skipped.
                    if ((!(contactCategory == 2 && contactMask == 16))) {
                        continue;
                    }
                    if ((!otherActor.getShape().isVehicle())) {
                        // Worked example: the other actor's center y is 2.0 and its height 1.0, so
                        // the threshold is 2.3. A player y of 2.4 sets isFalling.
                        if ((this.getY() > (otherActor.getCenterBody().y + (otherActor.getHeight() * 0.3f)))) {
                            this.isFalling = true;
                        }
                        // When hanging, a collision counts only if lastGround is set and differs
                        // from the other's shape, so a hanging player with no lastGround never
                        // collides. When not hanging, every such contact collides.
                        if ((this.isHanging && (lastGround != null) && (!lastGround.equals(otherActor.getShape())))) {
                            collideWith(otherActor);
                        } else if ((!isHanging)) {
                            collideWith(otherActor);
                        }
                    } else {
                        // A vehicle shape counts only if its vehicle exists and is active. The
                        // player is then marked as on a vehicle and given a 0.15 hop.
                        if (otherActor.getShape().getVehicle() != null) {
                            if (otherActor.getShape().getVehicle().isActive()) {
                                this.setOnVehicle(true);
                                bounce(0.15f);
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onReleased() {
        super.onReleased();

        // countContacts sets the size of both arrays, and contactIndex fills them.
        HashMap<String, ContactInfo> groundContacts = this.contactState.getContactMap(1, true);
        int groundContactCount = this.contactState.countContacts(1, true);
        Float[] contactDistanceArray = new Float[groundContactCount];
        PhysicsActor[] ContactActorArray = new PhysicsActor[groundContactCount];
        int contactIndex = 0;

        for (ContactInfo contact : groundContacts.values()) {
            Entity userData = contact.getTarget();
            short contactCategory = contact.getCategory();
            short contactMask = contact.getMask();

            ContactLimit contactLimit = userData.getComponent(ContactLimit.class);
            PhysicsActor otherActor = userData.getComponent(ContactTracker.class).getActor();
            // This slot is written for every contact, but contactIndex advances only for
            // qualifying brick contacts, so the next contact overwrites the actor of a contact
            // that did not qualify.
            ContactActorArray[contactIndex] = otherActor;

            // Only contacts whose limit has maxContacts equal to 4 are examined.
            if ((contactLimit.maxContacts == 4)) {
                BasePiece enemy = (BasePiece) otherActor;
                if (enemy == null) {
                    return;
                }

                // A brick contact is mask 256 or an actor with a child named Brick or BrickItem.
                // While frozen it goes to onBrickContact, and the frozen check below then stops
                // the scan.
                if ((isFrozen() && (contactCategory == 8 && (contactMask == 256 || otherActor.getNamedChild("Brick") != null || otherActor.getNamedChild("BrickItem") != null)))) {
                    onBrickContact(otherActor);
                }

                if ((isFrozen())) {
                    return;
                }

                if ((state == State.JUMPING || isAirborne) && (otherActor.getNamedChild("Brick") != null || otherActor.getNamedChild("BrickItem") != null)) {
                    // The distance is measured from the body's world-center x, moved right by the
                    // width when isLocked() is true, at the center-body y. Example: center x 3.0,
                    // width 0.5 and locked gives 3.5.
                    contactDistanceArray[contactIndex] = enemy.distance(new Vector2(isLocked() ? this.getBody().getWorldCenter().x + this.getWidth() : this.getBody().getWorldCenter().x, this.getCenterBody().y), enemy.getCenterBody());

                    // with several blocks touched, only the closer of the last two is hit
                    if ((contactCategory == 4 && contactIndex >= groundContactCount - 1)) {
                        attack();
                        // The hit needs category 4 and an index that has reached the last slot.
                        // For example, with a count of 3 the hit waits for the third qualifying
                        // contact.
                        if ((groundContactCount == 1)) {
                            enemy.onAttach(this, contactLimit);
                        } else if ((contactDistanceArray[contactIndex] < contactDistanceArray[contactIndex - 1])) {
                            enemy.onAttach(this, contactLimit);
                        } else {
                            ((BasePiece) ContactActorArray[contactIndex - 1]).onAttach(this, contactLimit);
                        }
                    }

                    contactIndex++;
                }
            }
        }
    }

    /**
     * Hook with an empty body, reached from onEnter for the 8/64 pair.
     */
    public void onEntityContact(PhysicsActor other) {

    }

    /**
     * Hook with an empty body, reached from onReleased for brick contacts while frozen.
     */
    public void onBrickContact(PhysicsActor other) {

    }

    // The body (category 2) runs into an enemy's body (category 16). Coming down onto it
    // (isFalling, set by onEnter) is the stomp the feet report (onEntityContact); any other
    // collision hurts the player.
    public void collideWith(PhysicsActor other) {
        if (this.isFalling) {
            this.isFalling = false;
            return;
        }
        onEnemyCollision(other);
    }

    /**
     * Hook with an empty body, called by collideWith when the contact is not a stomp.
     */
    public void onEnemyCollision(PhysicsActor other) {
    }

    // Hits a block from below: the rise stops.
    public void attack() {
        this.isAttacking = true;
        // Only upward speed is cleared, so a player already falling keeps falling and horizontal
        // speed stays.
        if (this.getBody() != null && this.getBody().getLinearVelocity().y > 0) {
            this.getBody().setLinearVelocity(this.getBody().getLinearVelocity().x, 0.0f);
        }
    }

    // A small hop of the given upward speed (e.g. landing on a vehicle).
    public void bounce(float height) {
        if (this.getBody() != null) {
            // Clearing vertical speed first makes the hop the same whether the player was rising
            // or falling. The impulse acts at the world center, so it adds no spin, and the true
            // argument wakes the body.
            this.getBody().setLinearVelocity(this.getBody().getLinearVelocity().x, 0.0f);
            this.getBody().applyLinearImpulse(new Vector2(0.0f, height), this.getBody().getWorldCenter(), true);
        }
    }

    /**
     * While mounted, ground state comes from the weapon in refs, so refs and its weapon must be
     * set whenever isMounted is true.
     */
    public boolean isOnGround() {
        if ((isMounted())) {
            return this.refs.getWeapon().isAttached();
        }
        return this.isAttached();
    }

    public boolean isDriving() {
        return isDriving;
    }

    public void setDriving(boolean isDriving) {
        this.isDriving = isDriving;
    }

    public boolean isFiring() {
        return isFiring;
    }

    public void setFiring(boolean isFiring) {
        this.isFiring = isFiring;
    }

    public boolean isMounted() {
        return isMounted;
    }

    public void setMounted(boolean isMounted) {
        this.isMounted = isMounted;
    }

    public Vine getMount() {
        return mount;
    }

    public Cannon getControlMode() {
        return this.controlMode;
    }

    /**
     * When firing goes from true to false, the old mount is reset before it is replaced, so the
     * vine is released before the reference changes. Starting to fire while controlled releases
     * control, which also calls clearMount.
     */
    public void setMount(boolean isFiring, Vine mount) {
        if (this.isFiring() && !isFiring) {
            if (this.mount != null) {
                this.mount.reset(0.5f);
            }
        }
        this.setFiring(isFiring);
        this.mount = mount;
        if (this.isFiring() && this.isControlled()) {
            this.setControlled(false, null);
        }
    }

    public boolean isOnVehicle() {
        return isOnVehicle;
    }

    public void setOnVehicle(boolean isOnVehicle) {
        this.isOnVehicle = isOnVehicle;
    }

    public void onPositionSet(Vector2 pos) {
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    public void setFrozen(boolean isFrozen) {
        this.isFrozen = isFrozen;
    }

    public boolean isControlled() {
        return this.isControlled;
    }

    /**
     * When control goes from on to off, clearMount runs before the flag changes. controlMode is
     * overwritten either way, so turning control off with null clears it.
     */
    public void setControlled(boolean b, Cannon controlMode) {
        if (isControlled && !b) {
            clearMount();
        }
        isControlled = b;
        this.controlMode = controlMode;
        if (b) {
            resetJumps();
        }
    }

    public void clearMount() {
    }

    public void resetJumps() {
        jumpsLeft = 1;
    }

    /**
     * Reads back the attached flag, and drops the grab whenever the player is not attached.
     */
    public void setGrounded(boolean b) {
        this.setAttached(b);
        if (!isAttached()) {
            this.setGrabbed(false);
        }
    }

    /**
     * Places the body center half a height below the vine tip, with no rotation. Example: tip (5,
     * 3) and height 0.8 give (5, 2.6). The body must exist while a mount is set.
     */
    public void updateMountPosition(float delta) {
        if ((this.mount != null)) {
            Vector2 attachPos = this.mount.getTipPosition();
            this.getBody().setTransform(attachPos.x, attachPos.y - (this.getHeight() / 2.0f), 0.0f);
        }
    }

    public void onMountUpdate(float delta) {

    }

    /**
     * One or two hits swing the mount by the jump vector. Three or more hits reset the vine,
     * ground the player and stop firing, which clears the mount.
     */
    public void applyHit(int hits, Vector2 jumpVector) {
        if (hits <= 2) {
            if ((this.mount != null)) {
                this.mount.applySwing(jumpVector.x, jumpVector.y);
            }
        } else {
            if ((this.mount != null)) {
                this.mount.reset(0.5f);
            }
            this.setGrounded(true);
            this.setMount(false, null);
        }
    }
}
