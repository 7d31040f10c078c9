/*
 * Horizontal moving platform configured from map properties in onTimeout, which the base
 * constructor calls. While the platform is not falling, onUpdate runs through updateStep. It first
 * counts down any pause, then measures the distance from originPos and picks updateHorizontal or
 * updateOneDir, which may flip velocity or start a pause. Finally it pushes velocity onto the
 * kinematic body. Player contact (attach, onPlayerMove) turns moving on, and onFocus resets it
 * from stops.
 */
package game.level;

import CalmeVo.GDX;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

/**
 * A simple moving platform
 */
public class PatrolMover extends PhysicsPlatform  {

	public PatrolMover(LevelManager levelReference,
	    Vector2 position, MapObject properties) {
		super(levelReference, position, properties);
	}
	
	@Override
	public void attach(PhysicsActor instigator, ContactLimit type) {
		super.attach(instigator, type);
		riding = true;
	}
	
	@Override
	public void beginRemoval()
	{
		super.beginRemoval();
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  if (speed < 0) {
	    direction6 = 1;
	  } else {
	    direction6 = -1;
	  }
	  
	  falling = true;
	  moving = riding = false;
	}
	
	@Override
	public void onTimeout() {
	  super.onTimeout();
	  materialName = ladderSkins[MathUtils.clamp(getIntProperty("Skin") - 1, 0, ladderSkins.length - 1)];
	  
	  moveDistance = getFloatProperty("DistMove");
	  velocity.x = 2;
    // MoveRight is stored through setCollidable and read back on the next line to pick the sign.
    // True keeps velocity.x at 2 and false makes it -2.
    setCollidable(getBoolProperty("MoveRight"));
    velocity.x = isCollidable() ? velocity.x : -velocity.x;
    
    stops = getBoolProperty("MoveStand");
    oneDir = getBoolProperty("OneDir");
    oneWay = getBoolProperty("OneDirDist");
    
    // One-direction platforms always wrap and always stop, so moving starts false until the player
    // steps on.
    if (oneDir) {
      wrapAround = true;
      stops = true; 
    }
      
    moving = !stops;

	}
	
	 
	
	@Override
	public void onLevelReset(boolean animate) {
	  super.onLevelReset(animate);
	}
	
	@Override
	public void onFocus() {
	  super.onFocus();
	  moving = !stops;
	}

	
  @Override
  public void onPlayerMove(boolean instigator, int type) {
    
    // A falling platform ignores player movement and stays in its current state.
    if (falling) {
      return;
    }
    
    moving = true;
  }
	
	@Override
	public void onUpdate(float deltaTime) {		
		super.onUpdate(deltaTime);
		// if is pausing
		if (pausing) {
			// While pauseLeft is positive the body is held still. Once it runs out, the platform
			// resumes in the forward direction.
			if (pauseLeft > 0) {
				getBody().setLinearVelocity(0, 0);
				pauseLeft -= deltaTime;
			} else {
				movingForward = true;
				pausing = false;
				moving = true;
			}
		}
		
		if (moving) {
			float distance = GDX.Distance(getCenterBody(), this.originPos);
			
			// delay counts down to zero, and both update methods require delay <= 0 before
			// reacting to the distance again.
			if (delay > 0) {
				delay -= deltaTime;
			}
			
			if (!oneDir) {
				updateHorizontal(distance, deltaTime);
			} else {
				updateOneDir(distance, deltaTime);
			}
			
			// apply velocity to the body
			this.getBody().setLinearVelocity(velocity);
		}
	}
	
	public final void updateHorizontal(float distance, float deltaTime) {
		// The outbound leg ends once the distance from originPos reaches moveDistance. Then
		// velocity is negated and delay is set to 0.5. For example, velocity.x 2 and moveDistance
		// 3 become -2 at a distance of 3. The return branch instead starts a pause and halts a
		// riding player.
		if (distance >= moveDistance && movingForward && delay <= 0) {
			delay = 0.5f;
			velocity.x = -velocity.x;
			movingForward = false;
		} 
		else if (distance >= moveDistance && !movingForward && delay <= 0) {
			pauseLeft = pauseDuration;
			moving = false;
			pausing = true;
			if (riding) world.getPlayer().getBody().setLinearVelocity(0, 0);
		}

	}
	
	@Override
	public void initPlatform()
	{
	  super.initPlatform();
	}
	
	/**
	 * Updates a platform that moves in one direction
	 */
	public final void updateOneDir(float distance, float deltaTime) {
		
		if (oneWay) {
			// startPos holds the velocity captured in loadSprite, so velocity.x equal to
			// startPos.x marks the outbound leg. A distance of 0.1 or less means the platform is
			// back at its origin.
			if (velocity.x == this.startPos.x && distance >= this.moveDistance && movingForward && delay <= 0) {
				delay = 1.0f;
				velocity.x = -velocity.x;
				movingForward = false;
			} else if (velocity.x != this.startPos.x && distance <= 0.1f && movingForward && delay <= 0) {
				delay = 1.0f;
				velocity.x = this.startPos.x;
				movingForward = false;
			} else if ((velocity.x == this.startPos.x && distance >= this.moveDistance && !movingForward && delay <= 0) 
					|| (velocity.x != this.speed && distance <= 0.1f && !movingForward && delay <= 0)) {
				pauseLeft = pauseDuration;
				moving = false;
				pausing = true;
				if (riding) getPhysicsContext().getBody().setLinearVelocity(0, 0);
			}
		} else if (wrapAround) {
			// When the platform's x passes the view's right edge, the body jumps back to originPos
			// with zero velocity. If stops is set, it stays halted there until restarted.
			if (this.getX() > world.getAssetHelper().getViewRight()) {
				this.getBody().setLinearVelocity(0, 0);
				this.getBody().setTransform(originPos, 0);
				velocity.set(0,0);
				if (stops)
					moving = false;
			}
		} else {
			// Once the platform's right edge passes left of x = 0, it halts and its body jumps
			// back to originPos.
			if (getX() + getWidth() < 0) {
				moving = false;
				this.velocity.set(0, 0);
				this.getBody().setLinearVelocity(0, 0);
				this.getBody().setTransform(originPos, 0);
			}
		}
	}
	
	
}
