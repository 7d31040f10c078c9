package player;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.World;

import e5.s_2;

import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import entity.BodyHolder;
import entity.StateMachine;
import anim.Animator;
import effect.HitEffect;
import launch.LaunchData;

/**
 * Player-side actor that holds movement, combat and respawn flags, with one getter and setter per
 * flag. The body holder, contact components and physics binding are wired in init(); the player
 * logic is attached later by init(Player, World).
 */
public class PlayerActor extends ItemBase {

		public LaunchData statusHandler;
	    
	    
	    public boolean isStuck() { 
	        return stuck; 
	    }

	    // Only a call with the current duration or an active flag changes the stun state.
	    public void setStunnedFor(boolean val, float duration) {
	        // A clearing call takes effect only when the duration matches. For example, with
	        // stunTimer 0.5, setStunnedFor(false, 0.3) is ignored, while setStunnedFor(false, 0.5)
	        // clears hurt. Any call with val true always replaces both the flag and the timer.
	        if (this.stunTimer == duration || val) {
	            this.hurt = val;
	            this.stunTimer = duration;
	        }
	    }
	    
	    public boolean isHurt() { return hurt; }
	    public void setInvincible(boolean val) { this.invincible = val; }
	    

	    /**
	     * levelManager and world must be assigned before init() runs, because init() reads the
	     * state machine from levelManager. The actor joins parentMap first, so it already has a
	     * parent while its components are set up.
	     */
	    public PlayerActor(LevelManager levelManager, float x, float y, GGroup parentMap) {
	
	        this.levelManager = levelManager;
	        this.world = levelManager.getWorld();
	        
	        parentMap.addActor(this);
	        
	        init();
	        
	    }
	    
	    /**
	     * Each component comes from the level's state machine and is then added to this actor.
	     * Registration is the last step, so the handler that is passed in already carries all
	     * three components. contactLimit starts at zero allowed contacts.
	     */
	    public final void init() {
	        StateMachine sm = levelManager.getStateMachine();
	        
	        BodyHolder identity = new BodyHolder();
	        
	        this.setBodyHolder(identity); 
	        
	        this.contactTracker = sm.get(ContactTracker.class);
	        this.contactTracker.setActor(this);
	        
	        this.contactLimit = sm.get(ContactLimit.class);
	        this.contactLimit.maxContacts = 0;

	        this.bodyBinding = sm.get(PhysicsBinding.class);

	        this.addComponent(contactTracker);
	        this.addComponent(contactLimit);
	        this.addComponent(bodyBinding); 

	        // Register this actor's components with the level
	        sm.register(this.getStateHandler());
	    }
	    
		public boolean isInvincible() {
			return invincible;
		}

	    public void setGrounded2(boolean grounded) {
	        this.grounded = grounded;
	    }

	    

	    @Override
	    public void setVisibleState(boolean visible) {
	        this.visible = visible;
	    }

	    /**
	     * Must run after the constructor, since the animator needs levelManager. The velocity is
	     * set before the Animator is built because getVelocity() is passed to it. The initial
	     * value is the actor's vertical midpoint: at y 2 with height 1 it is (x, 2.5).
	     */
	    public void init(Player player, World world) {
	        
	        this.player = player;
	        actions = new PlayerRefs();
	        physicsController = new PlayerBody(player, world);
	        stateMachine = new PlayerStateMachine(player);
	        setVelocity(new s_2(getX(), getY() + getHeight() / 2f));
	        
	   
	        Animator myAnim = new Animator(levelManager, player, getVelocity(), 10f);
	        actions.setAnimator(myAnim);

	        this.setAnimTime(0.4f); 
	        
	    }

	    public boolean isGrounded() {
	        return grounded;
	    }
		
		public void setHanging(boolean hanging) {
			this.hanging = hanging;
		}

		public int getPhase() {
			return phase;
		}

		public boolean isHanging() {
			return hanging;
		}

		public void setCrouching(boolean crouching) {
			this.crouching = crouching;
		}

		public int getJumpCount() {
			return jumpCount;
		}

		public boolean isCrouching() {
			return crouching;
		}

		public void setDashing(boolean dashing) {
			this.dashing = dashing;
		}

		public int getSubPhase() {
			return subPhase;
		}

		public boolean isDashing() {
			return dashing;
		}

		/**
		 * The secondary particle is shown and restarted only on a false-to-true change. Repeated
		 * true calls do not restart it.
		 */
		public void setAttacking(boolean val) { 
		    if (this.attacking == false && val == true) {
		        player.getActions().getSecondaryParticle().setVisible(true);
		        player.getActions().getSecondaryParticle().start();
		    }
		    this.attacking = val; 
		}

		public s_2 getSpawnPoint() {
			return spawnPoint;
		}

		public boolean isAttacking() {
			return attacking;
		}

		public void setOnWall(boolean onWall) {
			this.onWall = onWall;
		}

		public BaseEnemy getCurrentPlatform() {
			return currentPlatform;
		}

		
		public boolean isOnWall() {
			return onWall;
		}

		public void setMoveSpeed(float moveSpeed) {
			this.moveSpeed = moveSpeed;
		}

		public s_2 getVelocity() {
			return velocity;
		}

		
		
		public boolean isJumping() {
			return jumping;
		}
		
		public void setFallSpeed(float fallSpeed) {
			this.fallSpeed = fallSpeed;
		}

		public PhysicsActor getAnimState() {
			return animState;
		}

		public boolean isDead() {
			return isDead;
		}

		public void setKnockback(s_2 knockback) {
			this.knockback = knockback;
		}

		

		public float getGravity() {
			return gravity;
		}

		
		public boolean isLanded() {
			return landed;
		}

		
		public void setRecoil(s_2 recoil) {
			this.recoil = recoil;
		}



		

		public PlayerBody getPhysicsController() {
			return physicsController;
		}

		
		

		public boolean isWallJumping() {
			return wallJumping;
		}

		

		public void setWallJumpForce(s_2 wallJumpForce) {
			this.wallJumpForce = wallJumpForce;
		}

		

		public PlayerRefs getActions() {
			return actions;
		}

		public boolean isCharging() {
			return charging;
		}

		public void setLastSafePosition(s_2 lastSafePosition) {
			this.lastSafePosition = lastSafePosition;
		}

		

		public PlayerStateMachine getStateMachine() {
			return stateMachine;
		}

		public boolean isReturning() {
			return returning;
		}

		public void setDashSpeed(float dashSpeed) {
			this.dashSpeed = dashSpeed;
		}

		public float getMoveSpeed() {
			return moveSpeed;
		}

		public boolean isHoldingJump() {
			return holdingJump;
		}

		
		/**
		 * statusHandler is also public, so it can be replaced without going through this setter.
		 */
		public void setStatusHandler(LaunchData statusHandler) {
			this.statusHandler = statusHandler;
		}
		
		

		

		public s_2 getKnockback() {
			return knockback;
		}

		

		public boolean isSliding() {
			return sliding;
		}

		public void setJumping(boolean jumping) {
			this.jumping = jumping;
		}

		public s_2 getRecoil() {
			return recoil;
		}

		

		public boolean isInvulnerable() {
			return invulnerable;
		}

		

		public void setDead(boolean dead) {
			this.isDead = dead;
		}

		public s_2 getWallJumpForce() {
			return wallJumpForce;
		}

		public boolean isSuspended() {
			return suspended;
		}
		
		public void setLanded(boolean landed) {
			this.landed = landed;
		}

		public s_2 getLastSafePosition() {
			return lastSafePosition;
		}

		public boolean isPreparingJump() {
			return preparingJump;
		}
		
		public void setWallJumping(boolean wallJumping) {
			this.wallJumping = wallJumping;
		}



		public float getDashSpeed() {
			return dashSpeed;
		}
		
		public boolean isTurning() {
			return turning;
		}

		public void setCharging(boolean charging) {
			this.charging = charging;
		}

		public float getMaxSpeed() {
			return maxSpeed;
		}

		
		public boolean isInAir() {
			return inAir;
		}

		public void setReturning(boolean returning) {
			this.returning = returning;
		}

		
		public float getJumpHeight() {
			return jumpHeight;
		}

		public void setPhase(int phase) {
			this.phase = phase;
		}

		public void setHoldingJump(boolean holdingJump) {
			this.holdingJump = holdingJump;
		}

		
		public float getFallDistance() {
			return fallDistance;
		}
		
		public void setJumpCount(int jumpCount) {
			this.jumpCount = jumpCount;
		}

		public void setComboTimer(float comboTimer) {
			this.comboTimer = comboTimer;
		}

		public float getComboTimer() {
			return comboTimer;
		}

		public void setSubPhase(int subPhase) {
			this.subPhase = subPhase;
		}

		public void setSliding(boolean sliding) {
			this.sliding = sliding;
		}


		public float getAnimTime() {
			return animTime;
		}

		public void setAttackLocked(boolean attackLocked) {
			this.attackLocked = attackLocked;
		}

		public void setInvulnerable(boolean invulnerable) {
			this.invulnerable = invulnerable;
		}

		public float getDeathTimer() {
			return deathTimer;
		}

		

		public void setClimbingLedge(boolean climbingLedge) {
			this.climbingLedge = climbingLedge;
		}

		public void setIdleTime(float idleTime) {
			this.idleTime = idleTime;
		}

		public float getAttackRange() {
			return attackRange;
		}

		public void setGrabbing(boolean grabbing) {
			this.grabbing = grabbing;
		}

		/**
		 * Clearing suspension also drops the current platform. Setting it to true keeps the
		 * platform.
		 */
		public void setSuspended(boolean suspended) {
			if (!suspended)
				setCurrentPlatform(null);
			this.suspended = suspended;
		}
		
		public float getHitPause() {
			return hitPause;
		}

		public void setWallContact(boolean wallContact) {
			this.wallContact = wallContact;
		}

		public void setAnimTime(float animTime) {
			this.animTime = animTime;
		}

		public float getHoverHeight() {
			return hoverHeight;
		}

		public void setOnLedge(boolean onLedge) {
			this.onLedge = onLedge;
		}

		
		public void setTurning(boolean turning) {
			this.turning = turning;
		}

		public int getSwingCount() {
			return swingCount;
		}

		public void setRolling(boolean rolling) {
			this.rolling = rolling;
		}
		

		public void setPreparingJump(boolean preparingJump) {
			this.preparingJump = preparingJump;
		}

		
		public int getComboCount() {
			return comboCount;
		}

		
		public void setStuck(boolean stuck) {
			this.stuck2 = stuck;
		}

		public void setDeathTimer(float deathTimer) {
			this.deathTimer = deathTimer;
		}

		
		public float getStaggerTime() {
			return staggerTime;
		}

		public void setHitEffect(HitEffect hitEffect) {
			this.hitEffect = hitEffect;
		}

		public void setAttackRange(float attackRange) {
			this.attackRange = attackRange;
		}

		

		
		public float getStunTimer() {
			return stunTimer;
		}

		
		public void setTargetIndex(int targetIndex) {
			this.targetIndex = targetIndex;
		}

		public void setHitPause(float hitPause) {
			this.hitPause = hitPause;
		}

		public boolean isClimbingLedge() {
			return climbingLedge;
		}

		
		public void setSpawnPoint(s_2 spawnPoint) {
			this.spawnPoint = spawnPoint;
		}

		
		public void setHoverHeight(float hoverHeight) {
			this.hoverHeight = hoverHeight;
		}

		

		public boolean isStop() {
			return stop;
		}

		

		

		public boolean isGrabbing() {
			return grabbing;
		}

		
		public void setTouchingCeiling(boolean touchingCeiling) {
			this.touchingCeiling = touchingCeiling;
		}

		public void setSwingCount(int swingCount) {
			this.swingCount = swingCount;
		}

		public boolean isWallContact() {
			return wallContact;
		}

		

		
		// A jump is refused while air-controlled, or while the body is still moving upwards.
		public void setJumpAllowed(boolean jumpAllowed) {
		    // A false request always passes through, so only a request to allow a jump is checked.
		    // The upward check applies only when not air-controlled.
		    if(isAirControlled()&&jumpAllowed)
		    	this.jumpAllowed = false;
		    else if(!isAirControlled()&&jumpAllowed&&player.getBody().i().b>0)
		    	this.jumpAllowed = false;
		    else
		    	this.jumpAllowed = jumpAllowed;
		}
		
		public void setComboCount(int comboCount) {
			this.comboCount = comboCount;
		}
		
		public boolean isOnLedge() {
			return onLedge;
		}

		
		public void setAirControlled(boolean airControlled) {
			this.airControlled = airControlled;
		}



		
		public void setStaggerTime(float staggerTime) {
			this.staggerTime = staggerTime;
		}

		
		public boolean isRolling() {
			return rolling;
		}

		
		public void setAnimating(boolean animating) {
			this.animating = animating;
		}

		
		public boolean isStuck2() {
			return stuck2;
		}

		
		public void setCurrentPlatform(BaseEnemy currentPlatform) {
			this.currentPlatform = currentPlatform;
		}
	
		public boolean isTouchingCeiling() {
			return touchingCeiling;
		}

		public void setFacingRight(boolean facingRight) {
			this.facingRight = facingRight;
		}

		
		public boolean isJumpAllowed() {
			return jumpAllowed;
		}

		public void setSwimming(boolean swimming) {
			this.swimming = swimming;
		}

		
		public boolean isAirControlled() {
			return airControlled;
		}

		
		public void setBusy(boolean busy) {
			this.busy = busy;
		}

		public boolean isAnimating() {
			return animating;
		}

		

		
		public void setBlocking(boolean blocking) {
			this.blocking = blocking;
		}

		public boolean isFacingRight() {
			return facingRight;
		}

		
		
		public void setBlocked2(boolean blocked) {
			this.blocked = blocked;
		}

		
		public void setStop(boolean stop) {
			this.stop = stop;
		}

		public boolean isSwimming() {
			return swimming;
		}

		public void setHit(boolean hit) {
			this.hit = hit;
		}

		public boolean isBusy() {
			return busy;
		}

		
		public void setDying(boolean dying) {
			this.dying = dying;
		}

		public boolean isBlocking() {
			return blocking;
		}

		
		public void setRespawning(boolean respawning) {
			this.respawning = respawning;
		}

		
		public boolean isBlocked() {
			return blocked;
		}

		public void setVelocity(s_2 velocity) {
			this.velocity = velocity;
		}

		public boolean isHit() {
			return hit;
		}

		public void setAnimState(PhysicsActor animState) {
			this.animState = animState;
		}

		public boolean isDying() {
			return dying;
		}
		
		public void setRolled(boolean rolled) {
			this.rolled = rolled;
		}

		

		public boolean isRespawning() {
			return respawning;
		}

		
		public void setDodging(boolean dodging) {
			this.stuck = dodging;
		}
}
