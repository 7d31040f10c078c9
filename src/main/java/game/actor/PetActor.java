/*
 * Runs a pet's per-frame state machine on top of a physics actor and drives its Spine animation
 * from it. Callers set public boolean flags, mostly through setters. updateState first calls
 * updateStateFromInput to turn those flags into a State, then picks an animation name and loop
 * flag for that state, plays it, and stores the current track-0 entry in effect. It ends with
 * updateFacing, which adjusts horizontal velocity, mirroring and collidability. The per-state
 * update hooks are empty here and are called at fixed points in that sequence. onFocus and reset
 * return the pet to a standing, recoloured, repositioned state.
 */
package game.actor;
import com.badlogic.ashley.core.Entity;
import com.esotericsoftware.spine.AnimationState;

import CalmeVo.GSpine.GSpine;

import app.audio.AudioManager;
import app.physics.ColorFlashEffect;
import app.physics.PhysicsActor;
import app.piece.Countdown;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;

import anim.Animator;

import player.Player;
import player.Player2;

public class PetActor extends PhysicsActor {

    /**
     * Only DEAD, HIDING, BLOOM, FIRE, JUMPING, FALLING and RUNNING have their own case in
     * updateState. Every other state takes the default branch and plays "D_Idle" with looping on.
     */
    public enum State {
        FALLING,
        FIRE,
        JUMPING,
        CHOKE,
        SWIMING,
        HIDING,
        BLOOM,
        STANDING,
        SIT,
        STOPRUN,
        RUNNING,
        GROWING,
        GROWDOWN,
        DEAD
    }
	
	public Player bubble;
    /**
     * reset() sets value back to max. setSpine only adds the colour-fade listener when max exceeds
     * 100.
     */
    public  Timer2 timer = new Timer2();

    public float scaleBase = 1;
    public float facingScale = 1;
    public float offsetY = 0;
    public GSpine spine;
    public Vector2 velocity = new Vector2(0,0);
    public Vector2 gravity = new Vector2(0,0);
    public Animator animator;

     public boolean shielded;
     public boolean bouncing = false;
     public boolean dead = false;
     public String displayName = "";
     public float maxSpeed = 4;
     public float ySpeed;

     public boolean inWater = false;
     public boolean hovering = false;

     public boolean stuck = false;
     public float pulseTime = 0;
     public String label = "";
     public String petId = "";
     public boolean aggressive = false;
     public float speed = 0;
     public boolean damaged = false;
     public boolean stunned;
     public float health = 0;
     public float fleeTime = 0;



     public float dashTime = 0;
     public boolean sleeping = false;
     public boolean flying;

     public float getDashTime() {
		return dashTime;
	}

     public void setVelocity(Vector2 velocity) {
		this.velocity = velocity;
	}
    public  AnimationState.TrackEntry effect;

     public Countdown effects;

     public AnimationState.TrackEntry getEffect() {
		return effect;
	}
	public void setSpeed(float s){
		this.speed = s;
	}

	public  float getSpeed() {
		return speed;
	}

	public  void setMoving(boolean moving) {
		this.moving = moving;
	}

	public  float getHealth() {
		return health;
	}

	public  void setDead(boolean death,int type) {
	    this.dead = death;
	}
	public  boolean isFlying() {
		return flying;
	}
	/**
	 * The Countdown is created on the first call, bound to the current world, and reused by every
	 * later call.
	 */
	public  void addEffect(boolean loop,int type, int shift, String anim, float x , float y) {
        if(effects==null){
            effects = new Countdown(world);
        }
        effects.startWithPosition(loop,type, shift,anim, x,  y);
	}
	public  boolean isLanded() {
		return landed;
	}

	public boolean isShielded() {
		return shielded;
	}

	public  boolean isDead() {
		return dead;
	}
	public  boolean isBubbled() {
		return bubbled;
	}
	public  boolean isInWater() {
		return inWater;
	}

	public  boolean isDamaged() {
		return damaged;
	}
	public  boolean isStunned() {
		return stunned;
	}
	public  boolean isBraking() {
		return braking;
	}
	public boolean isStuck() {
		return stuck;
	}
	public float getMaxSpeed() {
		return maxSpeed;
	}
	public boolean isHidden() {
		return hidden;
	}
	public boolean isHovering() {
		return hovering;
	}
	public void playAnimation(String anim) {
		getAnimator().play(world.getAnimation(anim));
	}
	public boolean isAggressive() {
		return aggressive;
	}

	public boolean isSleeping() {
		return sleeping;
	}
	public boolean isBouncing() {
		return bouncing;
	}

	public boolean isFrozen() {
		return frozen;
	}
    public boolean isAirborne() {
        return airborne;
    }

	public boolean isMoving() {
		return moving;
	}
	/**
	 * The effect, dirty, frozen and spine-colour resets run before the body check, so they still
	 * apply when the pet has no body. Everything after that check needs a body.
	 */
	public void reset(){
        setEffect(null);
        setDirty(false);
        setFrozen(false);
        if(getSpine()!=null) {
            getSpine().stopSpineColor();
        }
        if(getBody()==null)
            return;
        // The gravity vector is passed as the body position, with an angle of 0.
        getBody().setTransform(getGravity(),0);
        // The body's x is treated as the horizontal centre, so half the width is subtracted. For
        // example, a body at x 10 with width 2 puts the actor at x 9.
        setPosition(getBody().getPosition().x-getWidth()/2,getBody().getPosition().y);
        if(getSpine()!=null) {
            getSpine().mySpine.dardColorr(Color.BLACK);
        }
        if(getSpine()!=null) {
            getSpine().mySpine.setRBGColorr(new Color(Color.WHITE));
        }
        // Refills the timer to its max and recomputes clamped.
        getTimer().reset();

        setDead(false,1);
        // A hovering pet has its body deactivated and is put in water. Any other pet is marked
        // bubbled instead.
        if(isHovering()&&getBody().isActive()){
            getBody().setActive(false);
        }
        if(isHovering()){
            enterWater(true);
        }else{
            setBubbled(true);
        }
        attachTo(false,null);

    }



	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	public void setLanded(boolean landed) {
		this.landed = landed;
	}
    public void updateFire(float v) {
    }

	public void setShielded(boolean shielded) {
		this.shielded = shielded;
	}

	public void setBubbled(boolean bubbled) {
		this.bubbled = bubbled;
	}
    public void updateDead(float v) {

    }
	public void setInWater(boolean inWater) {
		this.inWater = inWater;
	}
	public void enterWater(boolean dd) {
		setInWater(true);
	}
    public void setOwner3(PhysicsActor owner3) {
        this.owner3 = owner3;
    }
    public void updateFalling(float v) {

    }

    public ColorFlashEffect spineListener;
    public boolean readyFlag;
    public void setReadyFlag(boolean readyFlag) {
        this.readyFlag = readyFlag;
    }
    public void updateJumping(float v) {
    }

	/**
	 * A call with damaged false is ignored unless it passes the current health. Such a call can
	 * therefore only clear the damaged flag. For example, with health 10, setHealth(false, 5) does
	 * nothing, setHealth(false, 10) clears damaged, and setHealth(true, 5) stores both values.
	 */
	public void setHealth(boolean damaged, float health) {
		if (this.health != health && !damaged) {
			return;
		}
		this.damaged = damaged;
		this.health = health;
	}
    public void setBubble(Player b) {
        this.bubble = b;
    }
    public void updateRunning(float v) {
    }
    public void setSpineListener(ColorFlashEffect listener) {
        this.spineListener = listener;
    }

    /**
     * Stops the body, forces STANDING, then runs reset(). State derivation starts again from the
     * flags on the next updateState.
     */
    @Override
    public void onFocus() {
        super.onFocus();
        setReady(false);
        setLocked(false);
        if(getBody()!=null) {
            getBody().setLinearVelocity(0, 0);
        }
        state = State.STANDING;
        reset();
    }

    public void setSpine(GSpine spine) {

        // The spine must be assigned first, because the listener below is created through
        // getSpine().
        this.spine = spine;

        // The listener is added at most once, and only when the timer's max is above 100. With the
        // default max of 0, no listener is created.
        if(getTimer().max>100) {
            if(getSpineListener()==null) {
                setSpineListener(getSpine().addListSpineFadeColor("FullBody", new Color(0.647f, 0.953f, 0.988f, 0.5f), new Color(1, 0.196f, 0.196f, 0.3f), "", "", true));
            }
        }
    }
    public void onHide() {

    }
    public void updateHidden(float v) {

    }
    public void onTargetChanged(Player searching) {

    }
    public void onBloomComplete() {

    }

    public State state = State.STANDING;
    public boolean hidden;
    public boolean frozen;

    public boolean airborne;
    public boolean moving;
    public boolean braking = false;
    public boolean bubbled;
    public PhysicsActor owner3;
    public boolean landed;

    /**
     * Deriving the state first means the switch acts on this frame's flags. The defaults of
     * "D_Run" and looping on are what RUNNING ends up playing, because its case does not change
     * them.
     */
    public void updateState(float dt) {
        updateStateFromInput(dt);

        String anim = "D_Run";
        boolean loop = true;

        switch (state) {
            case DEAD:
                updateDead(dt);
                anim = "D_Idle";
                loop = false;
                break;
            case HIDING:
                anim = "D_Hinding";
                break;
            case BLOOM:
                // During bloom it is the world's main actor that is held still, not this pet.
                world.getMainActor().getBody().setLinearVelocity(0,0);
                anim = "D_Bloom";
                spine.setAnim(anim,false);
                setEffect(spine.mySpine.state.getCurrent(0));
                // Bloom finishes on the first frame in which the track time reaches the animation
                // end. For example, with a 1.2 s clip it finishes once trackTime is 1.2 or more.
                if(getEffect().getTrackTime()>=getEffect().getAnimationEnd()){
                    AudioManager.instance.stop("sf_eggbreak");
                    AudioManager.instance.play("sf_take_pet");
                    onBloomComplete();
                    // If isFlying() is still true on the next frame, updateStateFromInput picks
                    // BLOOM again. setAggressive clears that flag.
                    state = State.STANDING;
                    world.setBlooming(false);
                    setAttached(true);
                }
                loop =false;
                break;
            case FIRE:
                anim = "D_Shoot";
                spine.setAnim(anim,false);
                setEffect(spine.mySpine.state.getCurrent(0));
                updateFire(dt);
                loop = false;
                break;
            case JUMPING:
                // The jump hook runs only while the pet is not airborne. Running logic is added
                // when the pet is ready or locked. Both paths play "D_Jump" once.
                if(!isAirborne()){
                    updateJumping(dt);
                }
                if(isReady()||isLocked()){
                    updateRunning(dt);
                    anim = "D_Jump";
                    loop = false;
                    break;
                }
                anim = "D_Jump";
                loop = false;
                break;
            case FALLING:
                // setAirborne(false) also clears owner3.
                setAirborne(false);
                // Landing is detected only when vertical velocity is exactly 0. A velocity of -1.0
                // keeps the jump animation. A velocity of -0.5, any upward velocity, or no body at
                // all plays "idle".
                if(getBody()!=null&&getBody().getLinearVelocity().y<-0.8f){
                    updateFalling(dt);
                    anim = "D_Jump";
                    loop = false;
                }else if(getBody()!=null&&getBody().getLinearVelocity().y==0){
                    if(isReady()||isLocked()){
                        // anim keeps its "D_Run" default here, so a landing into RUNNING plays the
                        // run loop.
                        state = State.RUNNING;
                        loop = true;
                    }else{
                        state = State.STANDING;
                        anim = "idle";
                        loop = false;
                    }
                    setAttached(true);
                }else{
                    anim = "idle";
                    loop = false;
                }

                break;
            case RUNNING:
                updateRunning(dt);
                break;
            default:
                anim = "D_Idle";
        }

        // Whatever the switch chose is applied here. The resulting track-0 entry becomes effect,
        // which getEffect() exposes.
        spine.setAnim(anim,loop);
        setEffect(spine.mySpine.state.getCurrent(0));
        setEffect(getSpine().mySpine.state.getCurrent(0));
        updateFacing();
    }

    /**
     * Unless the pet is ready or locked, horizontal velocity is zeroed and vertical velocity is
     * kept.
     */
    public final void updateFacing() {
        if(getBody()!=null&&!isReady()&&!isLocked()){
            getBody().setLinearVelocity(0,getBody().getLinearVelocity().y);
        }
        // Worked example: a ready pet at scaleX 1 flips to -1 and becomes non-collidable. On later
        // frames it flips back to 1 only if it is locked, because collidable is now false.
        if((!isReady()&&isCollidable())||getScaleX()!=1){
            if((isLocked()||isCollidable())&&getScaleX()==-1){
                setScaleX(1);
                setCollidable(true);
            }
        }else{
            setScaleX(-1);
            setCollidable(false);
        }
    }

    /**
     * The checks run in priority order and the first match wins: dead, then HIDING (not
     * aggressive, flying or moving), then BLOOM, FIRE, JUMPING, then the running check, then
     * STANDING. If nothing matches, the previous state is kept.
     */
    public final void updateStateFromInput(float dt) {

         if (dead) {
            state = State.DEAD;
        }
        else if (!isAggressive()&&!isFlying()&&!isMoving()){
            state = State.HIDING;
        }
        else if (isFlying()){
             state = State.BLOOM;
        }
        else if (isSticky()){
            state = State.FIRE;
        }else if (isCaptured()){
            state = State.JUMPING;
        }
        else if (isLocked()||isReady()){
            // A jump or fall in progress is left in place, so FALLING can still detect landing in
            // updateState. Running logic still runs meanwhile.
            if(state == State.JUMPING||state == State.FALLING){
                updateRunning(dt);
            }else{
                state = State.RUNNING;
            }
        }
        else if (canStand()) {
            state = State.STANDING;

        }
    }


	public void setAnimator(Animator a) {
		this.animator = a;
	}

    public void setBraking(boolean braking) {
        this.braking = braking;
    }

    public void setStuck( boolean stuck) {
        this.stuck = stuck;
    }

    @Override
    public void onTouched(PhysicsActor t) {
    }
    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        if(getBody()!=null){
            getBody().setLinearVelocity(0,0);
        }

    }
    public String getLabel() {
        return label;
    }

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public float getScaleBase() {
        return scaleBase;
	}

    public void setFleeTime(float time) {
        this.fleeTime = time;
    }

    // Enum is only inspected for its ordinal.
    public void setPlayerType(Player2.Type type) {
        type.ordinal();
    }

    public float getFacingScale() {

        // For example, with facingScale 1, the result is 1 when dirty and -1 otherwise. After
        // reset() it is -1, because reset clears dirty.
        return isDirty()?facingScale:-facingScale;
	}

    public PhysicsActor getOwner2() {
        return owner3;
    }

    /**
     * Clearing airborne also drops owner3, so getOwner2() returns null afterwards.
     */
    public void setAirborne(boolean airborne) {
        if(!airborne){
            setOwner3(null);
        }
        this.airborne = airborne;
    }

	public Timer2 getTimer() {
		return timer;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setDashTime(float dashTime) {
		this.dashTime = dashTime;
	}

	public void setOffsetY(float offset) {
        this.offsetY = offset;
	}

	public void setEffect(AnimationState.TrackEntry effect) {
		this.effect = effect;
	}

    public ColorFlashEffect getSpineListener() {
        return spineListener;
    }

    public void setHovering(boolean hovering) {
        this.hovering = hovering;
    }

    public void setGravity(Vector2 gravity) {
        this.gravity = gravity;
    }

	public GSpine getSpine() {
		return spine;
	}

	public void setAggressive(boolean aggressive) {
		// Also clears flying, which stops updateStateFromInput from choosing BLOOM.
		this.aggressive = aggressive;
		setFlying(false);
	}

	public void setFrozen(boolean frozen2) {
		this.frozen = frozen2;
	}

	public Animator getAnimator() {
		return animator;
	}

	public void setSleeping(boolean sleeping) {
		this.sleeping = sleeping;
	}

	public Player getBubble() {
		return bubble;
	}

	public void setBouncing(boolean bouncing) {
		this.bouncing = bouncing;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public Vector2 getGravity() {
		return gravity;
	}


	/**
	 * A non-static inner class, so each instance belongs to one PetActor.
	 */
	public class Timer2 {
		public int value;
		public int max = 0;
		public int clamped;
		
		/**
		 * add(0) is needed so that clamped is recomputed from the restored value.
		 */
		public void reset() {
			value = max ;
			add(0);
		}

		/**
		 * value is floored at 0 but has no upper bound. Only clamped is limited to the range 0 to
		 * max. For example, with max 5 and value 3, add(4) gives value 7 and clamped 5, and
		 * add(-10) then gives 0 for both.
		 */
		public void add(int number) {
			value += number;
			if (value <= 0) {
				value = 0;
			}
			clamped = MathUtils.clamp(value, 0, max);
		}

	}

    // Back to standing once the pet is on the ground again (or was running).
    public boolean canStand() {
        return isAttached() || state == State.RUNNING;
    }

    // Per-frame steps and events the carrier (PlayerCharacter) builds on; the pet itself does nothing here.
    public void updateAirborne(float delta) {
    }

    public void updateMovement(float delta) {
    }

    public void updateAnimation(float delta) {
    }

    public void onTouchedEnemy(PhysicsActor actor) {
    }

    public void onSpawn() {
    }

    // The pet is breathing fire (its attack).
    public boolean isAttacking() {
        // Only FIRE counts as attacking. It is set when isSticky() is true and no higher-priority
        // state applies.
        return state == State.FIRE;
    }

	public boolean isGliding() {
		return isHovering();
	}

	public void onCollideWith(PhysicsActor t) {
		onTouched(t);
	}

    public boolean isGrounded() {
        return isAttached();
    }

    public void setGrounded(boolean attached) {
        setAttached(attached);
    }

    public PhysicsActor getStandingOn() {
        return getLastParent();
    }

    public void setStandingOn(boolean toggle, PhysicsActor actor) {
        attachTo(toggle, actor);
    }

	public void die(boolean death,int type) {
		setDead(death, type);
	}

    public Vector2 offsetBetween(Vector2 p1, Vector2 p2) {
        return computeDistance(p1, p2);
    }

    public Entity getEntity() {
        return getOwner();
    }
}
