/*
 * An enemy that patrols and, once the player is on the ground and getGrabbed() equals the piece
 * stored by engage as its hit box, stops and then charges in a looping attack clip. The charge
 * runs at three times its base speed. The constructor runs onIdle, which reads skin, direction,
 * speed and patrol distance and sets health to 150. beginRemoval builds the body, health bar and
 * walk clip. updateAI starts the attack, onAttack1 drives the charge, and turnAround ends it.
 */
package enemy3;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.piece.BasePiece;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import player.Player;
import config.GameConstants;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

public class RushEnemy extends BaseEnemy{

	public float hitDelay = 0;
	/**
	 * Set when the charge starts; while it holds, onAttack1 keeps applying the charge speed.
	 * turnAround and onFocus clear it.
	 */
	public boolean attackDone = false;

	public RushEnemy(LevelManager levelManager, Vector2 position, MapObject config) {
		super(levelManager, position, config);
		onIdle();
		onReset();
	}

	@Override
	public void turnAround() {
		super.turnAround();

		// After the base turn, a charge in progress with isFirstAttack true ends, and the enemy
		// drops the attack and goes back to the walk clip.
		if(isFirstAttack() && attackDone) {
			setAttacking(false);
			setTimer(getDefaultTimer());
			setWandering(true);

			getSpine().setAnim("walk", true);
			attackDone = false;
		}
	}

	@Override
	public void onPlayerInteract(PhysicsActor player, Runnable kill) {

	}

	@Override
	public void updateAI(float delta) {
		if(isDead())
			return;
		else {
			if(isAggro()) {
				getBody().setLinearVelocity(getBaseVelocity().x, getBody().getLinearVelocity().y);

				if(!getPlayer().isFrozen()) {
					// getHitBox stays null until engage stores a piece, so no charge can start
					// before that.
					if(getHitBox() != null && getPlayer().isOnGround() && getPlayer().getGrabbed() != null && getPlayer().getGrabbed().equals(getHitBox())) {
						setAiActive(false);
						setCooldown(getAttackSpeed());

						getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);

						setAttacking(true);
						setWandering(false);
					}
				}
			}

			// The box fixture is centered on the body origin with half-height 0.4 of the height.
			// This offset therefore puts the actor's bottom on the box's bottom.
			this.setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() * 0.4f);
		}
	}

	@Override
	public void beginRemoval() {
		super.beginRemoval();

		initVisuals();
		createBody();

		createHealthBar(getWidth() / 2f, getHeight() * 1.1f);

		//Điều chỉnh chiều của đối tượng khi spawn
		if(getBaseVelocity().x > 0) {
			setScaleX(-getScaleX());
			setMoveRight(true);
		}

		//Vị trí bắt đầu chuyển động
		setStartPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		setBaseVelocity(new Vector2(getBaseVelocity()));

		setBaseScale(getScaleX());
		setMoving(true);
		setWandering(true);

		setOrigin(1);
		getSpine().setAnim("walk", true);
		// Draws the animation 5% of the height lower, for example 0.1 for a height of 2.
		getSpine().setY(-getHeight() * 0.05f);
	}

	@Override
	public void onSceneLoaded(Player player) {

	}

	@Override
	public void attack(int damage) {
		if(isInvulnerable()) return;

		getBody().setLinearVelocity(0f, 0f);

		getHealth().takeDamage(-damage);
		updateHealthBar();
		setHurt(true);

		if(getHealth().getCurrent() <= 0) {
			setFlagSlot(true, 1);
			setIdleState(true);
			setAiActive(false);
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();

		for (ContactInfo info : BodyRegistry.getContactMap(1, false).values()) {
			Entity bodyHolder = info.getTarget();
			short cat = info.getCategory();
			short mask = info.getMask();

			ContactLimit contactLimit = bodyHolder.getComponent(ContactLimit.class);
			PhysicsActor actor = bodyHolder.getComponent(ContactTracker.class).getActor();

			// Bounces whenever its bottom is below the other actor's top; there is no airborne
			// check or margin here.
			if(cat == 16) {
				if((mask == 16 || mask == 256 || mask == 4096)) {
					//Chạm lên trên
					if (getY() < actor.getY() + actor.getHeight())
						bounceOff(actor);
				}
			}
		}
	}

	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);

		// Until isHitStunned reports true, each call faces the player, sets the looping attack
		// clip, stores its entry and marks the charge as started.
		if(!isHitStunned()) {
			//Đổi chiều khi gặp player
			if((getPlayer().getX() < getX() && getScaleX() == -1) || (getPlayer().getX() > getX() && getScaleX() == 1))
				turnAround();

			//Chuyển sang animation tấn công.
			getSpine().setAnim("attack", true);
			setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
			setAiActive(true);
			attackDone = true;
		}

		// Charge speed is three times the base x velocity, with the vertical part kept; a base of
		// 1.5 gives 4.5 on the same side.
		if(getCurrentTrack() != null) {
			//Xông tới player
			if(attackDone && !isHitStunned())
				getBody().setLinearVelocity(getBaseVelocity().x * 3, getBody().getLinearVelocity().y);
		}
	}

	@Override
	public void onReleased() {
		super.onReleased();

		for (ContactInfo info : BodyRegistry.getContactMap(1, true).values()) {
			Entity bodyHolder = info.getTarget();
			short cat = info.getCategory();
			short mask = info.getMask();

			ContactLimit contactLimit = bodyHolder.getComponent(ContactLimit.class);
			PhysicsActor actor = bodyHolder.getComponent(ContactTracker.class).getActor();

			// 32 is the foot sensor's category in createBody; a contact whose limit is 4 engages
			// that actor as a piece.
			if(cat == 32) {
				if(contactLimit.maxContacts == 4) {
					engage((BasePiece) actor);
				}
			}

			// 4096 is the category createBody gives the edge sensor.
			if(cat == 4096) {
				if((mask == 16 || mask == 256 || mask == 4096))
					bounceOff(actor);
			}
		}
	}

	@Override
	public void onIdle() {
		super.onIdle();

		setSolid(true);

		setSkinIndex(getIntProperty("Skin"));
		setSpineName(GameConstants.kyNhongName);

		//Cài đặt về chiều đi
		setMoveRight(getBoolProperty("IsMoveRight"));
		// Uses the configured speed unscaled, with direction taken from IsMoveRight.
		setVelocity(new Vector2(getSpeedX(), 0f));

		setPatrolling(true);
		setDistance(getFloatProperty("DistMove"));
		setAnimDuration(1f);
		setTimer(getDefaultTimer());
		setAttackSpeed(0.5f);

		getHealth().setMax(150);
		getHealth().reset();
	}

	@Override
	public void onDead1() {
		super.onDead1();

		if(!isHitStunned()) {
			dying = true;
			// Death gives 6 coins and 500 points, with the same 0.99 s Timer reset.
			level.spawnCoins(6, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()));
			level.spawnEffect("+500", getBody().getWorldCenter(), Color.WHITE);
			effectManager.addScore(500);

			getSpine().setAnim("die", false);
			setAiActive(true);

			Timer.schedule(new Timer.Task() {
				public void run() {
					dying = false;
					setRespawning(false);
				}
			}, 0.99f);
		}
	}

	@Override
	public void onFalling() {
		super.onFalling();

		if (isAirborne())
			setEngaged(false);

		if (getBody().getGravityScale() != 5)
			getBody().setGravityScale(5);
	}

	@Override
	public void onFocus() {
		super.onFocus();

		updateHealthBar();
		setTimer(getDefaultTimer());
		setWandering(true);
		// Cleared so onAttack1 applies no charge speed until a new charge starts.
		attackDone = false;

		getSpine().setAnim("walk", true);
	}

	@Override
	public void onReset() {
		super.onReset();

		LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
	}

	public void engage(BasePiece piece) {
		if(piece != null && getHitBox() == null)
			setHitBox(piece);

		if (getBody().getGravityScale() != 1)
			getBody().setGravityScale(1);

		setEngaged(true);
	}

	@Override
	public void onTouchDragged() {
		super.onTouchDragged();
	}

	public void createBody() {
		//Định nghĩa body. (Body là một khối vật lý, hay còn gọi là object trong game)
		BodyDef bodyDef = new BodyDef();

		//Set vị trí ban đầu của Body về vị trí của đối tượng
		bodyDef.position.set(getX(), getY());

		//Body có thể di chuyển được.
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		//Tạo Body và đặt lên world
		setBody(physicsWorld.createBody(bodyDef));

		//Tạo mảnh ghép cho đối tượng.
		FixtureDef fixtureDef = new FixtureDef();

		PolygonShape polygonShape = new PolygonShape();

		//Fixture 1: Hitbox phòng thủ
		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 3458;
		fixtureDef.shape = polygonShape;
		// Solid box with half-width width/4 and half-height 0.4 of the height, so a 2 by 2 enemy
		// gets a box 1 wide by 1.6 tall.
		polygonShape.setAsBox(getWidth() / 2f / 2f, getHeight() * 0.8f / 2f);
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		//Fixture 2: Cảm biến cạnh
		EdgeShape edgeShape = new EdgeShape();
		// Flat sensor edge 0.25 of the height below the origin, spanning 0.3 of the width to each
		// side. For 2 by 2 it runs from x -0.6 to 0.6 at y -0.5.
		edgeShape.set(-getWidth() * 0.3f, -getHeight() * 0.25f, getWidth() * 0.3f, -getHeight() * 0.25f);
		fixtureDef.filter.categoryBits = 4096;
		fixtureDef.filter.maskBits = 4352;
		fixtureDef.shape = edgeShape;
		fixtureDef.isSensor = true;
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		//Fixture 3: Cảm biến chân
		PolygonShape footShape = new PolygonShape();
		footShape.setAsBox(GameConstants.worldScale * 0.5f / 100f, 0, new Vector2(0, -getHeight() * 0.42f), 0);
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1360;
		fixtureDef.shape = footShape;
		fixtureDef.isSensor = true;
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		//Đặt object data (data liên quan tới object game) cho body
		getBody().setUserData(getOwner());

		//Hủy các shape dùng để tạo mảnh ghép.
		footShape.dispose();
		polygonShape.dispose();
		edgeShape.dispose();
	}
}
