/*
 * An enemy that patrols back and forth from its spawn point on a kinematic body. Construction
 * reads skin, direction, patrol distance and horizontal speed through onIdle. beginRemoval then
 * creates the visuals and body and faces the sprite by its starting velocity. On each frame
 * updateAI turns the enemy when shouldTurnAround says so, pushes the stored velocity into the body
 * and places the sprite on it. Damage updates an optional health bar, and zero health plays the
 * die animation and awards 100 points.
 */
package game.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.physics.PhysicsActor;

import com.badlogic.gdx.maps.MapObject;

import app.game.BaseEnemy;
import app.level2.LevelManager;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import player.Player;

public class SwimEnemy extends BaseEnemy{

	public float moveDistance; // Khoảng cách di chuyển

	public SwimEnemy(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);
		onIdle();
		onReset();
		// The spawn position is the origin that shouldTurnAround measures from.
		setDashPosition(new Vector2(position.x, position.y));
	}

	@Override
	public void attack(int damage) {
		if (isDead()) return;
		getHealth().change(-damage);
		if(getEnemyHealthBar() != null) updateHealthBar();
		setDamaged(true);	
		if (getHealth().getValue() <= 0) {
			setFlagSlot(true,2);
			setAlive(false);
			setIdleState(true);
			getSpine().setAnim("die", false);
			String earnedPoints = "+" + 100;
			level.spawnEffect(earnedPoints, getController().getWorldCenter(), Color.WHITE);
			EffectManager.addScore(100);
			setFinished(true);
		}
	}
	
	@Override
	public void onIdle() {
		super.onIdle();
		setHittable(true);
		setSkin(getStringParam("Skin"));
		setDirection(getParam("FirstDirection"));
		moveDistance = getFloatParam("DistMove"); 
		setVelocityVector(new Vector2(getSpeedX(), 0));			
	}
	
	@Override
	public void onFocus() {
		super.onFocus();
		getSpine().setAnim("swim", true);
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
		// A positive x velocity flips the sprite and sets the locked flag.
		if (getVelocityVector().x > 0) {
			setScaleX(-getScaleX());
			setLocked(true);		
		}		
		setPosition(getController().getPosition().x - getWidth() / 2.0f, getController().getPosition().y);
		getSpine().setAnim("swim",true);
		setInitialVelocity(new Vector2(getVelocityVector()));
		setInitialScaleX(getScaleX());
		setInitialized(true);
		setOrigin(1);
	}

	@Override
	public void onSceneLoaded(Player player) {}

	@Override
	public void onPlayerInteract(PhysicsActor playerBody, Runnable onCollisionAction) {}

	@Override
	public void updateAI(float delta) {
		// Returns before moving whenever isCanMove() is true.
		if (isCanMove()) return;
		if (shouldTurnAround())
			turnAround();
		getController().setLinearVelocity(getVelocityVector());
		setPosition(getController().getPosition().x - getWidth() / 2.0f, getController().getPosition().y - getHeight() / 2.0f);
	}
	
	// Turns when the enemy has moved past moveDistance along its axis and is still heading away from its start point
	public boolean shouldTurnAround(){
		boolean shouldTurn = false;
		if (getController().getLinearVelocity().x != 0 && getController().getLinearVelocity().y == 0 && getDistanceToLevelCenter().x > moveDistance) {
			if ((getCenterBody().x < getDashPositionOrigin().x && getScaleX() == 1)
					|| (getCenterBody().x > getDashPositionOrigin().x && getScaleX() == -1)) {
				shouldTurn = true;
			}
		}
		// The vertical check applies only while x velocity is zero and y velocity is not, and it
		// compares y against moveDistance in the same way.
		if (getController().getLinearVelocity().x == 0 && getController().getLinearVelocity().y != 0 && getDistanceToLevelCenter().y > moveDistance) {
			if ((getCenterBody().y < getDashPositionOrigin().y && getVelocityVector().y < 0)
					|| (getCenterBody().y > getDashPositionOrigin().y && getVelocityVector().y > 0)) {
				shouldTurn = true;
			}
		}
		return shouldTurn;
	}

	public void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		setController(physicsWorld.createBody(bodyDef));
		getController().setGravityScale(0);
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// Half-extents of 0.4 give a box 80% of the sprite's size; unlike ChargeBoss, the fixture
		// is not a sensor.
		shape.setAsBox(getWidth() * 0.4f, (getHeight() * 0.4f));

		Filter filter = fixtureDef.filter;
		filter.categoryBits = 16;
		filter.maskBits = 2178;

		fixtureDef.shape = shape;

		getController().createFixture(fixtureDef).setUserData(getOwner());
		getController().setUserData(getOwner());
		shape.dispose();
	}
}
