package player;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.math.Vector2;

import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import anim.Animator;
import effect.HitEffect;
import launch.LaunchData;
import anim.AnimationData;
import CalmeVo.GSpine.GSpine;
import app.level.Cannon;
import app.piece.ScriptedObject;
import app.piece.BasePiece;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import config.GameConstants;
import enemy3.ZombieBoss;
import game.actor.PlayerCharacter;

/**
 * Player-side actor that holds movement, combat and respawn flags, with one getter and setter per
 * flag. The body holder, contact components and physics binding are wired in init(); the player
 * logic is attached later by init(Player, World).
 */
public class Player extends Player2 {

		public LaunchData statusHandler;
		public World world;
		public boolean visible;
		public LevelManager levelManager;
		public Player player;
		public PlayerRefs actions;
		public PlayerBody physicsController;
		public PlayerStateMachine stateMachine;
		public HitEffect hitEffect;
		public BaseEnemy currentPlatform;
		public PhysicsActor animState;
		public Vector2 spawnPoint, knockback, recoil, lastSafePosition, wallJumpForce;
		public boolean stuck, stuck2, hurt, invincible, hanging, crouching, dashing, attacking, onWall, jumping, landed,
				wallJumping, charging, returning, holdingJump, sliding, invulnerable, suspended, preparingJump, turning,
				climbingLedge, grabbing, wallContact, onLedge, rolling, stop, touchingCeiling, jumpAllowed, airControlled,
				animating, facingRight, swimming, busy, blocking, hit, dying, respawning, rolled, inAir;
		public int phase, subPhase, swingCount, targetIndex;
		public float fallSpeed, gravity, dashSpeed, maxSpeed, jumpHeight, fallDistance, comboTimer, animTime, deathTimer,
				idleTime, attackRange, hitPause, hoverHeight, staggerTime, stunTimer;
		public boolean attackLocked;
	    
	    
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
	    public Player(LevelManager levelManager, float x, float y, GGroup parentMap) {
	
	        this.levelManager = levelManager;
	        this.world = levelManager.getWorld();
	        
	        parentMap.addActor(this);
	        
	        init();
	        init(this, this.world);
	    }
	    
	    /**
	     * Each component comes from the level's state machine and is then added to this actor.
	     * Registration is the last step, so the handler that is passed in already carries all
	     * three components. contactLimit starts at zero allowed contacts.
	     */
	    public final void init() {
	        PooledEngine sm = levelManager.getStateMachine();
	        
	        Entity identity = new Entity();
	        
	        this.setOwner(identity); 
	        
	        this.contactState = sm.createComponent(ContactTracker.class);
	        this.contactState.setActor(this);
	        
	        this.contactLimit = sm.createComponent(ContactLimit.class);
	        this.contactLimit.maxContacts = 0;

	        this.bodyBinding = sm.createComponent(PhysicsBinding.class);

	        this.addComponent(contactState);
	        this.addComponent(contactLimit);
	        this.addComponent(bodyBinding); 

	        // Register this actor's components with the level
	        sm.addEntity(this.getOwner());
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
	        setVelocity(new Vector2(getX(), getY() + getHeight() / 2f));
	        
	   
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
		        player.getPlayerRefs().getSecondaryParticle().setVisible(true);
		        player.getPlayerRefs().getSecondaryParticle().start();
		    }
		    this.attacking = val; 
		}

		public Vector2 getSpawnPoint() {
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

		public Vector2 getVelocity() {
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

		public void setKnockback(Vector2 knockback) {
			this.knockback = knockback;
		}

		

		public float getGravity() {
			return gravity;
		}

		
		public boolean isLanded() {
			return landed;
		}

		
		public void setRecoil(Vector2 recoil) {
			this.recoil = recoil;
		}



		

		public PlayerBody getPhysicsController() {
			return physicsController;
		}

		
		

		public boolean isWallJumping() {
			return wallJumping;
		}

		

		public void setWallJumpForce(Vector2 wallJumpForce) {
			this.wallJumpForce = wallJumpForce;
		}

		

		public PlayerRefs getPlayerRefs() {
			return actions;
		}

		public boolean isCharging() {
			return charging;
		}

		public void setLastSafePosition(Vector2 lastSafePosition) {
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
		
		

		

		public Vector2 getKnockback() {
			return knockback;
		}

		

		public boolean isSliding() {
			return sliding;
		}

		public void setJumping(boolean jumping) {
			this.jumping = jumping;
		}

		public Vector2 getRecoil() {
			return recoil;
		}

		

		public boolean isInvulnerable() {
			return invulnerable;
		}

		

		public void setDead(boolean dead) {
			this.isDead = dead;
		}

		public Vector2 getWallJumpForce() {
			return wallJumpForce;
		}

		public boolean isSuspended() {
			return suspended;
		}
		
		public void setLanded(boolean landed) {
			this.landed = landed;
		}

		public Vector2 getLastSafePosition() {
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

		
		public void setSpawnPoint(Vector2 spawnPoint) {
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
		    else if(!isAirControlled()&&jumpAllowed&&player.getBody().getLinearVelocity().y>0)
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

		public void setVelocity(Vector2 velocity) {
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

		// ---- Movement input, pose and level hooks called by the level, pieces and enemies ----
		public boolean movingLeft, movingRight, falling, held, jumpHeld, jumpRequested, autoRun, autoMove,
				inputLocked, paused, flying, flipped, playOnce, centeredOnBody = true, grown, powered,
				hitBlock, highlighted, cancelled, climbing, moving, disabled, kickPending, noSpine;
		public float jumpPower;
		public int frame, frameVariant;
		public String skin = "";
		public AnimationData item;
		public GSpine spine;
		public State prevState;

		/**
		 * The Spine skeleton of the player (GameConstants.playerName, "Barry"), made on first use
		 * as a child of this group on the level's world stage.
		 */
		public GSpine getSpine() {
			if (spine == null && !noSpine && levelManager != null) {
				spine = new GSpine(GameConstants.playerName, 0, 0, 12, this, GameConstants.idleAnim,
						levelManager.getGame().getUiStage());
				if (!skin.equals("")) spine.setSkinSpine(skin);
				// Drawn at 0.01 scale (world units are pixels / 100), feet at the group's bottom centre.
				spine.setScale(0.01f);
				spine.setPosition(getWidth() / 2, 0);
			}
			return spine;
		}

		public boolean hasNoSpine() {
			return getSpine() == null;
		}

		public Animator getAnimator() {
			return actions == null ? null : actions.getAnimator();
		}

		public Entity getBodyHolder() {
			return getOwner();
		}

		public Body getPhysicsBody() {
			return getBody();
		}

		// The body position while there is a body, else the actor's foot centre.
		public Vector2 getBodyPosition() {
			if (getBody() != null) return new Vector2(getBody().getPosition());
			return new Vector2(getX() + getWidth() / 2f, getY());
		}

		public Vector2 getStartPosition() {
			return spawnPoint != null ? spawnPoint : getBodyPosition();
		}

		public float getLeft() {
			return getX();
		}

		public PhysicsActor getStandingPiece() {
			return getLastParent();
		}

		public State getState() {
			return state;
		}

		public State getPrevState() {
			return prevState;
		}

		// The phase of the scripted sequence; 7 is reached once the finish fade is over.
		public int getStateId() {
			return getPhase();
		}

		/**
		 * Puts the player back at pos: builds the body there the first time, otherwise moves it,
		 * stops it and clears the death and sequence state.
		 */
		public void respawnAt(Vector2 pos) {
			setSpawnPoint(new Vector2(pos));
			// The level's reset (LevelManager.resetLevel) empties its engine; the player, kept from
			// the last level, joins it again so its contacts reach it (ContactSystem).
			PooledEngine engine = levelManager == null ? null : levelManager.getStateMachine();
			if (engine != null && getOwner() != null && !engine.getEntities().contains(getOwner(), true))
				engine.addEntity(getOwner());
			// A big body is dropped, so the small spawn body is built below.
			if (isBig() && getBody() != null) { physicsController.world.destroyBody(getBody()); setBody(null); }
			if (getBody() == null) {
				physicsController.createBodyAt(pos.x, pos.y);
			} else {
				getBody().setTransform(pos, 0);
				getBody().setLinearVelocity(0, 0);
				getBody().setType(BodyDef.BodyType.DynamicBody);
				getBody().setActive(true);
			}
			getBody().setGravityScale(1f);
			// The body's upper parts also meet enemies' bodies (2/3858: PlayerBody.setFilters).
			physicsController.setFilters();
			setDead(false);
			isDead = false;
			// Back at a Spawn point the player is small again (as PlayerBody.resetBody leaves it).
			setGrown(false);
			setJumping(false);
			setHit(false);
			setBusy(false);
			setPhase(0);
			// The flags of a finish sequence (enableLock, PlayerStateMachine phases 2-5) go too.
			setInputLocked(false);
			setRespawning(false);
			setBlocked2(false);
			setBlocking(false);
			setAutoRun(false);
			// A way down a pipe (enterGate) is over: the player comes out whole, in its own layer,
			// no longer held by the gate.
			if (isReturning() && levelManager != null) levelManager.getGame().setActorLayer(2, this);
			setReturning(false);
			setCharging(false);
			setLanded(false);
			setFrozen2(false);
			setVisible(true);
			state = State.STANDING;
			prevState = State.STANDING;
			jumpRequested = false;
			// A key let go while the round was over (the level drops it, LevelController.moveRobot)
			// is not held on into the new one.
			movingLeft = false;
			movingRight = false;
			getSpine();
			// The finish fade (PlayerStateMachine phase 6) left the skeleton at alpha 0: a replay
			// of the level keeps this player, so it comes back opaque.
			if (spine != null) spine.mySpine.setColorr(1f);
			updateMotion(0);
		}

		// Comes out of the "Return" point of the map.
		public void enterPipe(LaunchData data) {
			setStatusHandler(data);
			if (data != null && data.getPosition() != null) respawnAt(data.getPosition());
		}

		// LevelManager.cleanupLevel hands the body to the world before it calls this, so the body
		// is only dropped here (a second destroyBody on it aborts Box2D).
		public void destroy() {
			for (entity.Projectile p : thrown) if (p.getBody() != null) { p.physics.destroyBody(p.getBody()); p.setBody(null); p.remove(); }
			setBody(null);
			remove();
		}

		// Dies: a short hop with the body no longer colliding, then the level handles the loss.
		public void die() {
			if (isDead()) return;
			setDead(true);
			state = State.DEAD;
			setJumping(true);
			if (getBody() != null) {
				getBody().setLinearVelocity(0, 6f);
				if (physicsController != null) physicsController.setSensorsEnabled(true);
			}
			if (getSpine() != null) getSpine().setAnim(GameConstants.dieState, false);
			// The level takes the life (LevelController.finishGame: respawn at the checkpoint, or
			// the lose screen when none is left).
			if (levelManager != null && getBody() != null) levelManager.showDialog(new Vector2(getBody().getPosition()), -1, "Die");
		}

		public boolean isDead2() { return isDead() || state == State.DEAD; }
		public boolean isDefeated() { return isDead2(); }
		public boolean isKilled() { return isDead2(); }
		public boolean isImmune() { return isInvincible() || isInvulnerable(); }
		public boolean isStunned() { return isHurt(); }
		public boolean isDisabled() { return disabled || getBody() == null; }
		public boolean isInactive() { return !isActive() || isBusy(); }
		public boolean isPaused() { return paused; }
		public void pause() { paused = true; }
		public void resume() { paused = false; }

		// A trigger of type "Die": 2 asks the trigger to kill the player, 0 when it cannot die now.
		public int checkEntry(ScriptedObject trigger) {
			if (isDead2() || isImmune()) return 0;
			// A touch from before a respawn (the dead player falling back into the pit) can reach the
			// trigger after it: only a player still at the trigger dies.
			Vector2 at = getBody() == null ? null : getBody().getPosition();
			if (at == null || at.x < trigger.getX() - 1 || at.x > trigger.getX() + trigger.getWidth() + 1
					|| at.y < trigger.getY() - 1 || at.y > trigger.getY() + trigger.getHeight() + 1) return 0;
			die();
			return 2;
		}

		public boolean canBeHitBy(Cannon cannon) {
			return !isDead2() && !isBusy() && !isControlled();
		}

		// Enters (hit true) the cannon: the player is held by it until it fires.
		public void bumpFrom(boolean hit, Cannon cannon) {
			setControlled(hit, cannon);
			if (hit && getBody() != null) getBody().setLinearVelocity(0, 0);
		}

		public void onHitBy(ZombieBoss boss) {
			die();
		}

		/**
		 * The feet (category 8) touch an enemy's hit box (category 64; Player2.onEnter). Coming
		 * down onto its upper half stomps it: the enemy takes the player's hit (its score, its
		 * death) and the player bounces off. A touch below its upper half hurts the player: a life
		 * is lost. The feet's other edges still entering the hit box on the bounce (an enemy that
		 * outlives the stomp, a boss) do nothing.
		 */
		@Override
		public void onEntityContact(PhysicsActor other) {
			BaseEnemy enemy = other == null ? null : other.getShape();
			if (enemy == null || getBody() == null || enemy.getBody() == null) return;
			if (isDead2() || enemy.isDying() || enemy.isDefeated()) return;
			boolean above = getBody().getPosition().y >= enemy.getBody().getPosition().y + enemy.getHeight() * 0.5f;
			boolean fromAbove = getBody().getLinearVelocity().y <= 0 && above;
			if (fromAbove) {
				enemy.onPlayerInteract(this, () -> stompBounce());
			} else if (!above && !isImmune()) {
				die();
			}
		}

		// Side contact with an enemy's body (Player2.collideWith): a life is lost.
		@Override
		public void onEnemyCollision(PhysicsActor other) {
			BaseEnemy enemy = other == null ? null : other.getShape();
			if (enemy == null || isDead2() || isImmune() || enemy.isDying() || enemy.isDefeated()) return;
			die();
		}

		// The hop off a stomped enemy: half a jump's height, sound sf_player_stomp.
		public void stompBounce() {
			if (getBody() == null) return;
			getBody().setLinearVelocity(getBody().getLinearVelocity().x, jumpForce * 5f);
			setGrounded(false);
			state = State.JUMPING;
			if (levelManager != null) levelManager.playSound("sf_player_stomp");
		}

		public boolean canKick() { return !isDead2() && isOnGround(); }
		public boolean canPowerUp() { return !isDead2() && !inputLocked; }
		public boolean isPoweredUp() { return powered; }
		public boolean isBig() { return grown; }
		public boolean isShellForm() { return powered; }
		public boolean isShellHeld() { return held; }
		public boolean isChangingForm() { return state == State.GROWING || state == State.GROWDOWN; }
		// The head has met a brick from below (Player2.attack, before the brick's onAttach).
		public boolean isAttacking2() { return isAttacking; }
		public boolean isFlying() { return flying; }
		public boolean isFlipped() { return flipped; }
		public void setFlipped(boolean flipped) { this.flipped = flipped; }
		public boolean isPlayOnce() { return playOnce; }
		public boolean isCenteredOnBody() { return centeredOnBody; }
		public boolean isAutoMove() { return autoMove; }
		public void setAutoMove(boolean autoMove) { this.autoMove = autoMove; }
		public void setAutoRun(boolean autoRun) {
			this.autoRun = autoRun;
			// The finish run (PlayerStateMachine phase 5) stops at the level's right bound: the
			// fade (phase 6) follows, then the win (update, phase 7).
			if (!autoRun && getPhase() == 5) setPhase(6);
		}
		public void setAirborne(boolean airborne) { this.isAirborne = airborne; }
		public void setClimbing(boolean climbing) { this.climbing = climbing; this.isClimbing = climbing; }
		public void setMoving(boolean moving) { this.moving = moving; }
		public void setInputLocked(boolean locked) { this.inputLocked = locked; }
		// The spring's launch (SpringPlatform) cancels the jump held so far, so its
		// setJumpState(true, 14) that follows is a new press.
		public void setCancelled(boolean cancelled) { this.cancelled = cancelled; if (cancelled) jumpHeld = false; }
		public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
		public boolean hasHitBlock() { return hitBlock; }
		public void setHitBlock(boolean hitBlock) { this.hitBlock = hitBlock; }
		public void setGrown(boolean grown) { this.grown = grown; }
		public void setPowered(boolean powered) { this.powered = powered; }
		public void setFrozen2(boolean frozen) { setFrozen(frozen); }
		// The finish flag has come down the pole (Flag.switchToKinematic): input stops, and the
		// slide (phase 1) ends; phases 2-5 hold the player at the pole, then run it right.
		public void enableLock() {
			setInputLocked(true); movingLeft = false; movingRight = false;
			if (getPhase() == 1 && isHit()) {
				setPhase(2);
				setRespawning(true);
				setBlocked2(true);
				setBlocking(true);
			}
		}
		public void setTarget(PhysicsActor target) { setAnimState(target); }
		public void setFrame(int frame, int variant) { this.frame = frame; this.frameVariant = variant; }
		public AnimationData getItem() { return item; }
		public void addEffect(AnimationData effect) { this.item = effect; }
		public String getSkin() { return skin; }
		public void setSkin(String skin) {
			this.skin = skin;
			if (spine != null) spine.setSkinSpine(skin);
		}

		// LEFT key.
		public void setRunning(boolean pressed) { movingLeft = pressed; }
		// RIGHT key.
		public void setWalking(boolean pressed) { movingRight = pressed; }
		// DOWN key: crouch / enter a gate.
		public void setFalling(boolean pressed) { falling = pressed; setCrouching(pressed); if (pressed) enterGate(); }

		/**
		 * DOWN while standing on a gate (the one the level was handed, LevelManager.getInputHandler,
		 * with its type from setFrame): the player goes down the pipe (PlayerStateMachine, the
		 * way given by the gate type; sf_gopipe), and at its end the gate opens (activatePlayer).
		 */
		public void enterGate() {
			app.piece.Gate gate = levelManager == null ? null : levelManager.getInputHandler();
			if (gate == null || !gate.playerOnGate || !gate.isPlayerOver() || isCharging() || isDead2() || getBody() == null) return;
			setSwingCount(frame);
			setLanded(true);
			setCharging(true);
			setBusy(true);
			levelManager.refreshGame();
		}
		// SPACE key.
		public void setHeld(boolean pressed) { if (pressed && !held) throwWeapon(); held = pressed; }
		public void setMovingLeft(boolean pressed) { setRunning(pressed); }
		public void setMovingRight(boolean pressed) { setWalking(pressed); }

		/**
		 * UP key. A press (pressed going true) asks for a jump of the given power; the jump is
		 * made on the next update when the player stands or swims.
		 */
		public void setJumpState(boolean pressed, float power) {
			if (pressed && !jumpHeld) {
				jumpRequested = true;
				jumpPower = power;
			}
			if (!pressed) jumpRequested = false;
			jumpHeld = pressed;
		}

		public void stopJump() {
			jumpRequested = false;
			if (getBody() != null && getBody().getLinearVelocity().y > 0)
				getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0);
		}

		public void applyImpulse(Vector2 impulse) {
			if (getBody() != null) getBody().applyLinearImpulse(impulse, getBody().getWorldCenter(), true);
		}

		public void resetFallSpeed() {
			if (getBody() != null && getBody().getLinearVelocity().y < 0)
				getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0);
		}

		public void enterWater(boolean deep) {
			setSwimming(true);
			state = State.SWIMING;
			if (getBody() != null) getBody().setGravityScale(deep ? 0.2f : 0.4f);
		}

		public void exitWater() {
			setSwimming(false);
			if (getBody() != null) getBody().setGravityScale(1f);
		}

		public void powerUp(boolean grow) {
			// Growing builds the big body (PlayerBody.createBody, 1.2 tall; the spawn body is 0.85) at
			// the feet, shrinking the spawn one again (resetBody); the filters are set anew as on respawn.
			if (getBody() != null && physicsController != null && grow != isBig()) {
				if (grow) physicsController.createBody(); else physicsController.resetBody();
				physicsController.setFilters();
			}
			setGrown(grow);
			state = grow ? State.GROWING : State.GROWDOWN;
		}

		public void powerUpAuto() {
			powerUp(!isBig());
		}

		// Flag pole reached at pos: the finish sequence of PlayerStateMachine starts next update.
		public void kickOff(Vector2 pos, int fallValue) {
			// The pole is touched again (the body's contacts are made anew when phases 2 and 4 change
			// its type) while the sequence runs: it goes on.
			if (kickPending || getPhase() > 0) return;
			setKnockback(new Vector2(pos));
			setComboCount(fallValue);
			kickPending = true;
			finishReported = false;
			// Touching the flag finishes the level (afx_finish).
			if (levelManager != null) levelManager.tryFinishLevel();
		}

		// Passing over a ground piece lets a pending automatic walk go on.
		public boolean tryAdvance() {
			return !isDead2() && getBody() != null;
		}

		public void resetPose() {
			movingLeft = movingRight = falling = held = jumpRequested = false;
			setScaleX(1);
			state = State.STANDING;
			if (getSpine() != null) getSpine().setAnim(GameConstants.idleAnim, true);
		}

		// Walk-in at the start of a level: follows the body while the level moves it.
		public void updateEntrance(float delta) {
			updateMotion(delta);
		}

		/**
		 * Puts the actor on its body (feet at the body origin) and picks the Spine animation for
		 * the state.
		 */
		public void updateMotion(float delta) {
			if (getBody() == null) return;
			setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
			if (spine == null) return;
			String anim = GameConstants.idleAnim;
			if (state == State.DEAD) anim = GameConstants.dieState;
			else if (state == State.SWIMING || isSwimming()) anim = GameConstants.swimState;
			else if (state == State.JUMPING) anim = GameConstants.jumpState;
			else if (state == State.FALLING) anim = GameConstants.fallState;
			else if (state == State.RUNNING) anim = GameConstants.runAnim;
			if (!anim.equals(spine.mySpine.cur_animation)) spine.setAnim(anim, state != State.DEAD);
		}

		/**
		 * One frame: the scripted sequence (PlayerStateMachine) while it runs, otherwise input to
		 * velocity: LEFT/RIGHT run at runSpeed, UP jumps with the requested power, falls are
		 * capped at twice maxFallSpeed.
		 */
		@Override
		public void update(float delta) {
			super.update(delta);
			if (getBody() == null || paused) return;
			updateThrown(delta);
			boolean sequence = kickPending || getPhase() > 0 || isCharging() || isHoldingJump();
			if (stateMachine != null && sequence) {
				stateMachine.updateState(delta, kickPending, true, levelManager);
				kickPending = false;
				// The finish fade is over (phase 7): the level is won and its result shown.
				if (getPhase() == 7 && !finishReported && levelManager != null && levelManager.getHost() != null) {
					finishReported = true;
					levelManager.getHost().enterWinState();
					levelManager.getHost().completeLevel();
				}
				return;
			}
			if (isDead()) {
				updateMotion(delta);
				return;
			}
			prevState = state;
			Vector2 v = getBody().getLinearVelocity();
			float dir = 0;
			if (!inputLocked && !isBusy() && !isControlled()) {
				dir = ((movingRight || autoRun) ? 1 : 0) - (movingLeft ? 1 : 0);
			}
			float speed = isSwimming() ? swimSpeed * 2f : runSpeed;
			float vx = dir * speed;
			float vy = Math.max(v.y, -maxFallSpeed * 2f);
			boolean onGround = isOnGround() || Math.abs(v.y) < 0.01f;
			if (jumpRequested && (onGround || isSwimming())) {
				vy = jumpPower * jumpForce * 0.75f;
				jumpRequested = false;
				if (levelManager != null) levelManager.playSound("sf_player_jump");
				onGround = false;
				setGrounded(false);
				// A new jump: its head may hit one brick from below (Player2.onReleased, BasePiece.isFallingPastTop).
				setAirborne(true);
				isAttacking = false;
				setHitBlock(false);
			}
			setGrounded2(onGround);
			if (!isControlled()) getBody().setLinearVelocity(vx, vy);
			if (dir != 0) setScaleX(dir);
			if (isSwimming()) state = State.SWIMING;
			else if (!onGround) state = vy > 0 ? State.JUMPING : State.FALLING;
			else if (isCrouching()) state = State.SIT;
			else state = dir != 0 ? State.RUNNING : State.STANDING;
			updateMotion(delta);
		}

		public void setAwake(boolean awake) {
			if (getBody() != null) getBody().setAwake(awake);
		}

		public void setBodyActive(boolean active) {
			if (getBody() != null) getBody().setActive(active);
		}

		// Set once the win of a finished sequence is reported.
		public boolean finishReported;

		// The finish sequence is over (phase 7, after the fade).
		public boolean isFinished() {
			return getPhase() >= 7;
		}

		/**
		 * A pet egg asks for the player's power: the player is powered while it carries the
		 * pet, and the egg is told once that is done.
		 */
		public void tryStartPower(boolean start, PlayerCharacter source, Runnable onStarted) {
			if (isDead2()) return;
			setPowered(start);
			if (onStarted != null) onStarted.run();
		}

		// Knocked out (dead) or being put back after a loss.
		public boolean isKnockedOut() { return isDead2(); }
		public boolean isResetting() { return isRespawning() || getPhase() > 0; }

		// What the player stands on (the piece it is attached to), as a BasePiece when it is one.
		public BasePiece getGrabbed() {
			return getLastParent() instanceof BasePiece ? (BasePiece) getLastParent() : null;
		}

		// A boss grabs the player: it dies.
		public void engage(BaseEnemy boss) {
			die();
		}

		// BossRong's names for engage, isImmune and isBlocking.
		public void onAlert(BaseEnemy boss) { engage(boss); }
		public boolean isOccupied() { return isImmune(); }
		public boolean isTargeted() { return isBlocking(); }

		// ---- Riding the pet (app.actor.ProjectileActor); added for helper K ----
		public PlayerCharacter ridden;

		// Sits on the pet: the body stands on the seat point and is carried with it.
		public void mount(Vector2 seat) {
			setOnVehicle(true);
			if (getBody() != null) {
				getBody().setTransform(seat.x, seat.y, 0);
				getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0);
			}
		}

		public void setMount(boolean riding, PlayerCharacter pet, Vector2 seat) {
			setOnVehicle(riding);
			this.ridden = pet;
			if (riding && seat != null) mount(seat);
		}

		// The pet lands on something: its rider stands on it too.
		public void setStandingOn(boolean standing, PhysicsActor ground) {
			attachTo(standing, ground);
		}

		public boolean isGliding() { return isFlying(); }

		// Attacking from the pet's back: the enemy it runs into is beaten.
		public void onCollideWith(BaseEnemy enemy) {
			if (enemy != null && !enemy.isDefeated()) enemy.defeat();
		}

		// ---- Throwing the weapon (SPACE / the fire button, once LevelController.tryFastForward has paid) ----
		public app.weapon.ProjectileLauncher launcher;

		/**
		 * Throws the weapon chosen in the shop (MyWeapon) from the front edge at the feet (the
		 * weapons add their own height), facing the way the player runs. Riding the pet, the pet
		 * throws instead.
		 */
		public void throwWeapon() {
			if (getBody() == null || levelManager == null || isDead2() || ridden != null) return;
			if (launcher == null) launcher = new app.weapon.ProjectileLauncher(levelManager, levelManager.getProjectileLayer(), new Vector2(), 1f);
			boolean right = getScaleX() >= 0;
			Vector2 from = new Vector2(right ? getX() + getWidth() : getX(), getY());
			thrown.add(launcher.fire(getBody().getLinearVelocity().x, from, right));
			levelManager.playSound("sf_throw");
		}

		// The weapons in flight. A projectile ends its flight by dropping its body: it is updated
		// (flight, impact) until then, and forgotten after.
		public java.util.ArrayList<entity.Projectile> thrown = new java.util.ArrayList<>();

		public void updateThrown(float delta) {
			for (int i = thrown.size() - 1; i >= 0; i--) {
				if (thrown.get(i).getBody() != null) thrown.get(i).update(delta);
				if (thrown.get(i).getBody() == null) thrown.remove(i);
			}
		}
}
