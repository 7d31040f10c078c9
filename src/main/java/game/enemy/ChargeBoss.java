/*
 * An enemy that keeps returning to its dash-position origin, waits there, and then leaps along a
 * computed ballistic arc. updateAI moves chargeState through stage 1 (snap to the origin as a
 * kinematic body), stage 2 (hold while the hitShake timer runs down, then build the arc with
 * aimAt) and stage 3 (followPath moves the body point by point and tilts the sprite), and back to
 * stage 1 when the path ends. beginRemoval builds the body and sets the arc's target, and the
 * touch handlers switch the body between dynamic and kinematic. A fatal hit awards 100 points and
 * finishes the enemy.
 */
package game.enemy;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.physics.PhysicsActor;

import com.badlogic.gdx.maps.MapObject;

import app.game.BaseEnemy;
import app.level2.LevelManager;

import ballistics.Ballistics;
import ballistics.Trajectory;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import config.GameConstants;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import player.Player;

public class ChargeBoss extends BaseEnemy {
	public boolean attacking2=false,wasHit = false;
	public int pathIndex = 0;
	/**
	 * Values 1, 2 and 3 are the snap, hold and follow stages of updateAI.
	 */
	public int chargeState = 1;
	public Vector2 target;
	public Trajectory trajectory;
	/**
	 * moveSpeed comes from the Force parameter; launchAngle and maxTurnAngle are in degrees.
	 */
	public float moveSpeed = 5.0F,launchPower,maxTurnAngle,launchAngle;
	public float pathLength = 0;

	public ChargeBoss(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);		
		target = new Vector2();
		// The dash position keeps the spawn x but uses y 0.
		setDashPosition(new Vector2(position.x, 0));		
		onIdle();
		onReset();
	}
	
	@Override
	public void attack(int damage) {
		// Damage is ignored once isDead reports true. Reaching zero or below sets flag slot 2,
		// shows "+100" at the body center and adds 100 to the score.
		if (isDead()) return;
		getHealth().change(-damage);
		if (getHealth().getValue() <= 0) {
			setFlagSlot(true,2);
			String earnedPoints = "+" + 100;
			level.spawnEffect(earnedPoints, getController().getWorldCenter(), Color.WHITE);
			EffectManager.addScore(100);
			setIdleState(true);
			setFinished(true);
		}
	}
	
	@Override
	public void onIdle() {
		super.onIdle();
		setHittable(true);
		setSkin(getStringParam("Skin"));
		setTypeName(GameConstants.candocName);
		setDirection(getParam("FirstDirection"));
		// Dash speed copies the fall speed of 2 and later serves as the stage-2 hold time, which
		// is counted down by frame delta.
		setFallSpeed(2);
		setDashSpeed(getFallSpeed());
		moveSpeed=getFloatParam("Force");		
		setAggressive(true);
	}

	@Override
	public void onFocus() {
		super.onFocus();
		getSpine().setAnim("Swim", true);
		attacking2 = false;
		getController().setType(BodyDef.BodyType.DynamicBody );
		// Starts the hold timer used in stage 2 and puts the state machine back at stage 1.
		setHitShake(getDashSpeed());
		wasHit = false;
		chargeState = 1;
	}

	@Override
	public void onReset() {
		super.onReset();
		LoaderGDX.unLoad(GNode.Kind.spine, getSpinePath());
	}

	@Override
	public void beginRemoval() {
		super.beginRemoval();	
		initVisuals();
		createBody();
		setInitialVelocity(new Vector2(getVelocityVector()));
		setScaleX(-getUnitScale());		
		setInitialScaleX(getScaleX());
		setInitialized(true);
		setOrigin(1);
		setAggressive(true);
		getSpine().setAnim("attack",true);
		attacking2 = true;
		// The target lies unitScale * worldScale / 10 to one side of the dash origin and one body
		// height below it.
		target.set(new Vector2(getDashPositionOrigin().x + getUnitScale() * (GameConstants.worldScale*10) / 100.0F, getDashPositionOrigin().y-getHeight()));
	}

	@Override
	public void onSceneLoaded(Player player) {}

	@Override
	public void onTouchDown() {
		super.onTouchDown();
		if(getController().getType() != BodyDef.BodyType.DynamicBody) getController().setType(BodyDef.BodyType.DynamicBody );
	}

	@Override
	public void onPlayerInteract(PhysicsActor playerBody, Runnable onCollisionAction) {}

	@Override
	public void updateAI(float delta) {		
		if (chargeState==1) {
			if(getController().getType() != BodyDef.BodyType.KinematicBody) {
				getController().setType(BodyDef.BodyType.KinematicBody);
				getController().setGravityScale(0);	
				// Kinematic with zero gravity so the body stays at the origin; velocity is zeroed
				// so nothing carries over from the previous leap.
				getController().setTransform(getDashPositionOrigin(), 0);
				setPosition(getController().getPosition().x - getWidth() / 2.0f, getController().getPosition().y);	
				getController().setLinearVelocity(0, 0);
				setRotation(0);
				chargeState = 2;				
			}			
		}
		if (chargeState==2) {
			if(getController().getType().equals(BodyDef.BodyType.KinematicBody)) {
				// While the timer is positive, the body is pinned to the origin again on every
				// frame.
				if (getHitShake()> 0) {
					getController().setTransform(getDashPositionOrigin(), 0);
					setHitShake(getHitShake() - delta);
				}else {					
					getController().setType(BodyDef.BodyType.DynamicBody );
					getController().setLinearVelocity(0, 0);
					getController().setGravityScale(1);	
					pathIndex = 0;
					// Switches to a dynamic body with gravity, builds a fresh arc at 65 degrees,
					// and records the straight-line distance from the body center to the arc's
					// last point, which followPath treats as full progress.
					aimAt(target, getCenterBody(), 65);
					maxTurnAngle = 170;
					Vector2 lastPathPoint = getPath()[getPath().length - 1];
					Vector2 distanceToLastPoint = getCenterBody().sub(lastPathPoint);
					pathLength = GDX.magnitude(distanceToLastPoint.x,distanceToLastPoint.y);
					attacking2 = true;
					setHitShake(getDashSpeed());
					wasHit = false;
					chargeState = 3;
					setRotation(0);						
				}										
			}			
		}
		if (chargeState==3) {
			if (attacking2)				
			followPath(delta);
		}		
		// The sprite is placed so that its center matches the body position.
		setPosition(getController().getPosition().x - getWidth() / 2.0f, getController().getPosition().y - getHeight() / 2.0f);
	}
	
	@Override
	public void turnAround() {}


	/**
	 * Splits the offset to target into a vertical drop (height, positive when the target is lower)
	 * and a horizontal part. From that distance, the drop, the gravity magnitude and the angle it
	 * gets the launch speed; 0.017453292 converts degrees to radians, so 65 becomes about 1.134.
	 * The segment count is the horizontal distance clamped to 1..35, and the direction is the
	 * opposite sign of scaleX.
	 */
	public void aimAt(Vector2 target, Vector2 center, float angle) {
		if (trajectory == null) {
			trajectory = new Trajectory();
		}
		launchAngle = angle;
		
		Vector2 offset = new Vector2(target).sub(new Vector2(center.x, center.y));
		float height = -offset.y;
		Vector2 horizontal = GDX.ProjectVectorOnPlane(new Vector2(0, 1), offset);
		float distance = GDX.magnitude(horizontal.x,horizontal.y);
		launchPower = Ballistics.launchSpeed(distance, height, GDX.magnitude(physicsWorld.getGravity().x,physicsWorld.getGravity().y*1.0F), launchAngle*0.017453292F);
		float segments = MathUtils.clamp(distance,1, 35f);
		trajectory.compute(center, launchPower, segments, GDX.magnitude(physicsWorld.getGravity().x,physicsWorld.getGravity().y), launchAngle*0.017453292F,(int) -getScaleX());
		
	}

	/**
	 * Dragging halts the body and makes it kinematic; onTouchDown makes it dynamic again.
	 */
	@Override
	public void onTouchDragged() {
		super.onTouchDragged();	
		getController().setLinearVelocity(0, 0);
		if(getController().getType() != BodyDef.BodyType.KinematicBody ) getController().setType(BodyDef.BodyType.KinematicBody );		
	}

	public void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody ;
		setController(physicsWorld.createBody(bodyDef));
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// Half-extents of half the size make the box match the sprite. As a sensor it reports
		// overlaps without pushing anything, and the shape is disposed once the fixture has been
		// created from it.
		shape.setAsBox(getWidth() / 2.0f, (getHeight() / 2.0f));

		Filter filter = fixtureDef.filter;
		filter.categoryBits = 16;
		filter.maskBits = 2178;

		fixtureDef.shape = shape;
		fixtureDef.isSensor = true;
		fixtureDef.friction = 0;
		getController().createFixture(fixtureDef).setUserData(getOwner());
		getController().setUserData(getOwner());
		shape.dispose();	
		getController().setGravityScale(0);		
	}
	
	/**
	 * trajectory is created only in aimAt, so aimAt must have run before this is called.
	 */
	public Vector2[] getPath() {
		return trajectory.getPoints();
	}
	
	/**
	 * Moves the body center toward the current point by at most moveSpeed * delta and advances
	 * once within 0.1. The tilt grows with progress toward the last point: pathLength 10 with 5
	 * left gives progress 0.5, angle 0.5 * 170 = 85, and with unitScale 1 a rotation of 360 - 85 =
	 * 275. When the points run out, it stops attacking and returns to stage 1.
	 */
	public void followPath(float delta) {
		if (pathIndex < getPath().length) {
			float step = moveSpeed * delta;
			Vector2 nextPoint = GDX.MoveTowards(getCenterBody(), getPath()[pathIndex], step);
			getController().setTransform(nextPoint.x, nextPoint.y,0);

			Vector2 distanceToNextPoint = getCenterBody().sub(getPath()[pathIndex]);
			float distanceLength = GDX.magnitude(distanceToNextPoint.x,distanceToNextPoint.y);

			Vector2 distanceToTarget = getCenterBody().sub(getPath()[getPath().length - 1]);
			float targetDistance = GDX.magnitude(distanceToTarget.x,distanceToTarget.y);

			float rotationFactor = targetDistance / pathLength;
			rotationFactor = 1 - rotationFactor;

			float directionSign = -getUnitScale();
			rotationFactor = MathUtils.clamp(rotationFactor, 0, 1);
			rotationFactor = MathUtils.clamp(0, rotationFactor * maxTurnAngle, maxTurnAngle) * directionSign;
			setRotation(360 + rotationFactor);

			if (distanceLength < 0.1f) {
				pathIndex++;
			}
		} else {
			attacking2 = false;
			chargeState = 1;
			setRotation(0);
		}
	}
}
