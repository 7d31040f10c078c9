package game.level;

import CalmeVo.GDX;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

/**
 * A simple moving platform that goes up and down: the vertical twin of PatrolMover ("HorzGround"),
 * spawned for "VertGround" with the same map properties.
 */
public class VertPatrolMover extends PhysicsPlatform  {

	public VertPatrolMover(LevelManager levelReference,
	    Vector2 position, MapObject properties) {
		super(levelReference, position, properties);
	}

	@Override
	public void attach(PhysicsActor instigator, ContactLimit type) {
		super.attach(instigator, type);
		riding = true;
	}

	@Override
	public void onStart() {
	  super.onStart();
	  // Fall direction is the opposite sign of speed, as in PatrolMover.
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
	  // Speed is fixed at 2 and MoveRight, stored as the collidable flag, picks the sign: true
	  // moves up first, false moves down first.
	  velocity.y = 2;
	  setCollidable(getBoolProperty("MoveRight"));
	  velocity.y = isCollidable() ? velocity.y : -velocity.y;

	  stops = getBoolProperty("MoveStand");
	  oneDir = getBoolProperty("OneDir");
	  oneWay = getBoolProperty("OneDirDist");

	  // One-direction platforms wrap and wait for the player before moving.
	  if (oneDir) {
	    wrapAround = true;
	    stops = true;
	  }

	  moving = !stops;
	}

	@Override
	public void onFocus() {
	  super.onFocus();
	  moving = !stops;
	}

	@Override
	public void onPlayerMove(boolean instigator, int type) {
	  // Player movement does not restart a falling platform.
	  if (falling) {
	    return;
	  }
	  moving = true;
	}

	@Override
	public void onUpdate(float deltaTime) {
		super.onUpdate(deltaTime);
		if (pausing) {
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

			if (delay > 0) {
				delay -= deltaTime;
			}

			if (!oneDir) {
				updateVertical(distance, deltaTime);
			} else {
				updateOneDir(distance, deltaTime);
			}

			this.getBody().setLinearVelocity(velocity);
		}
	}

	/**
	 * Turns back once moveDistance from originPos is reached, then pauses for pauseDuration when the
	 * distance is reached again on the way back.
	 */
	public final void updateVertical(float distance, float deltaTime) {
		if (distance >= moveDistance && movingForward && delay <= 0) {
			delay = 0.5f;
			velocity.y = -velocity.y;
			movingForward = false;
		}
		else if (distance >= moveDistance && !movingForward && delay <= 0) {
			pauseLeft = pauseDuration;
			moving = false;
			pausing = true;
			if (riding) world.getPlayer().getBody().setLinearVelocity(0, 0);
		}
	}

	/**
	 * Updates a platform that moves in one direction: out and back once (OneDirDist), or on past
	 * the top of the view and back to its origin.
	 */
	public final void updateOneDir(float distance, float deltaTime) {
		if (oneWay) {
			if (distance >= this.moveDistance && movingForward && delay <= 0) {
				delay = 1.0f;
				velocity.y = -velocity.y;
				movingForward = false;
			} else if (distance <= 0.1f && !movingForward && delay <= 0) {
				pauseLeft = pauseDuration;
				moving = false;
				pausing = true;
				if (riding) world.getPlayer().getBody().setLinearVelocity(0, 0);
			}
		} else if (wrapAround) {
			// Past the top or bottom view edge, the body goes back to the origin.
			if (this.getY() > world.getGame().getViewTop() || this.getY() + getHeight() < world.getGame().getViewBottom()) {
				this.getBody().setLinearVelocity(0, 0);
				this.getBody().setTransform(originPos, 0);
				if (stops)
					moving = false;
			}
		}
	}
}
