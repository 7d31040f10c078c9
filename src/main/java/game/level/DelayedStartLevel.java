/*
 * Platform that falls a moment after it is first started. The first onStart sets started, requests
 * a pause and schedules a libGDX Timer task 0.1 s later. That task sets direction6 to -1 and
 * falling to true, so the base updateMovement then moves the body through updateVertical. onFocus
 * clears falling, moving and started, so the platform can be started again.
 */
package game.level;

import com.badlogic.gdx.utils.Timer;

import app.level2.LevelManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;

import com.badlogic.gdx.maps.MapObject;

/**
 * Platform that starts falling shortly after it is first started
 */
public class DelayedStartLevel extends PhysicsPlatform  {

  public boolean started = false;
	public DelayedStartLevel(LevelManager levelReference,
	    Vector2 position, MapObject properties) {
		super(levelReference, position, properties);
	}
	
	@Override
	public void attach(PhysicsActor instigator, ContactLimit type) {
		super.attach(instigator, type);
		
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Only the first onStart schedules a fall. The task checks started again, so an onFocus
	  // within the 0.1 s cancels the fall.
	  if (!started) {
	    started = true;
	    requestPause(true);
	    Timer.schedule(new Timer.Task() {
  	    @Override
  	    public void run() {
  	      if (started) {
            direction6 = -1;
            falling = true;
          }
  	    }
  	  }, 0.1f);
	  }  
	}
	
	@Override
	public void onTimeout() {
	  super.onTimeout();
	  reversed = true;
	  
    // Skin is 1-based and is clamped into the two ladder skins. For example, Skin 0 picks
    // "Ladder_Long" and Skin 5 picks "Ladder_Short".
    materialName = ladderSkins[MathUtils.clamp(getIntProperty("Skin") - 1, 0, ladderSkins.length - 1)];
    speed = 1;
    stops = true;
	}
	
	@Override
	public void onLevelReset(boolean animate) {
	  super.onLevelReset(animate);
	  moving = false;
	}
	
	@Override
	public void onFocus() {	  
	  super.onFocus();
	  falling = false;
	  moving = false;
	  started = false;
	  
	}
	 
	

}
