/*
 * A melee enemy that patrols, stops when the player is within reach, and plays a one-shot punch
 * clip that hits the player once partway through. The constructor runs onIdle, which reads skin,
 * facing, speed and patrol distance from the map object and sets health to 100. beginRemoval then
 * builds the body, the health bar and the walk clip. updateAI enters the attack state and
 * onAttack1 times the punch. The contact callbacks bounce off other bodies or pass the actor of a
 * category-32 contact to engage.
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
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

public class PunchEnemy extends BaseEnemy{

	public float hitDelay = 0;
	/**
	 * Set once the punch reaches its hit point, whether or not the player was in reach, so
	 * collideWith runs at most once per punch. It is cleared when the clip ends.
	 */
	public boolean attackDone = false;

	public PunchEnemy(LevelManager levelManager, Vector2 position, MapObject config) {
		super(levelManager, position, config);
		onIdle();
		onReset();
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
				// Each aggro update forces horizontal speed back to the base value and keeps the
				// vertical component, so gravity still acts.
				getBody().setLinearVelocity(getBaseVelocity().x, getBody().getLinearVelocity().y);

				Vector2 dist = computeDistance(getCenterBody(), getPlayer().getCenterBody());

				if(!getPlayer().isFrozen()) {
					// Reach test on the computeDistance result: for a 2 by 2 enemy, the player
					// must be within 1.3 horizontally and 1 vertically. A frozen player never
					// triggers it.
					if(dist.x <= getWidth() * 0.65f && dist.y <= getHeight() / 2f) {
						setAiActive(false);
						setCooldown(getAttackSpeed());

						getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);

						setAttacking(true);
						setWandering(false);
					}
				}
			}

			// The body origin is at the feet, because the foot sensor lies on it and the circles
			// sit above it. So the actor's left edge is half a width to the left of the origin and
			// its bottom is on the origin.
			this.setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
		}
	}

	@Override
	public void beginRemoval() {
		super.beginRemoval();

		initVisuals();
		createBody();

		this.setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
		createHealthBar(getWidth() / 2f, getHeight() * 1.1f);

		//Điều chỉnh chiều của đối tượng khi spawn
		if(getBaseVelocity().x > 0) {
			// A positive base velocity starts it moving right, so the art is mirrored and scaleX
			// becomes -1 for a right-facing enemy.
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

		// At zero health or less, flag slot 1 is raised, the idle state is set and AI is turned
		// off.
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

			// The bounce happens only while airborne and when the enemy's bottom is less than 0.1
			// above the other actor's top. With that top at 5, y 5.05 bounces (4.95 < 5) but y 5.2
			// does not.
			if(cat == 16) {
				if((mask == 16 || mask == 256 || mask == 4096)) {
					//Chạm lên trên
					if (getY() - 0.1f < actor.getY() + actor.getHeight() && isAirborne())
						bounceOff(actor);
				}
			}
		}
	}

	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);

		// Until isHitStunned reports true, each call first faces the player. Because scaleX -1
		// faces right, each test means the player is behind. It then sets the punch clip and
		// stores its track entry for the timing below.
		if(!isHitStunned()) {
			//Đổi chiều khi gặp player
			if((getPlayer().getX() < getX() && getScaleX() == -1) || (getPlayer().getX() > getX() && getScaleX() == 1))
				turnAround();

			//Chuyển sang animation tấn công.
			getSpine().setAnim("punch", false);
			setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
			setAiActive(true);
		}

		// The hit lands at 40% of the clip: for a clip ending at 1.0 s, reach is checked once
		// track time hits 0.4 s.
		if(getCurrentTrack() != null) {
			if(!attackDone && isHitStunned()) {
				Vector2 dist = computeDistance(getCenterBody(), getPlayer().getCenterBody());

				//Tấn công player
				if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4f) {
					//Nếu player đang đứng gần
					if (dist.x <= getWidth() * 0.65f && dist.y <= getHeight() / 2f)
						getPlayer().collideWith(this);

					attackDone = true;
				}
			}
		}

		if(getCurrentTrack() != null) {
			//Kết thúc hit stun
			if(isHitStunned() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
				// At the clip end the attack state ends, the patrol timer and looping walk clip
				// restart, and attackDone is cleared for the next punch.
				if (isHitStunned()) {
					setAttacking(false);
					setTimer(getDefaultTimer());
					setWandering(true);

					getSpine().setAnim("walk", true);
					attackDone = false;
				}
			}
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

			if(cat == 32) {
				if(contactLimit.maxContacts == 4) {
					engage((BasePiece) actor);
				}
			}

			if(cat == 16) {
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
		setSpineName(GameConstants.nguoiDaName);

		//Cài đặt về chiều đi
		setFacingRight(getBoolProperty("FirstDirection"));
		// Walking speed is 1.5 times the configured horizontal speed, so 2 becomes 3.
		setVelocity(new Vector2(getSpeedX() * 1.5f, 0f));

		setPatrolling(true);
		setDistance(getFloatProperty("DistMove"));
		setAnimDuration(1f);
		setTimer(getDefaultTimer());
		setAttackSpeed(0.5f);

		getHealth().setMax(100);
		getHealth().reset();
	}

	@Override
	public void onDead1() {
		super.onDead1();

		// Runs while isHitStunned is false: 4 coins at the actor's top center, a +500 label and
		// 500 points. Then, 0.99 s after the die clip starts, a Timer task clears dying and the
		// respawn flag.
		if(!isHitStunned()) {
			dying = true;
			level.spawnCoins(4, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()));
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

		// Falls with gravity scale 5; engage() sets it back to 1 on a category-32 contact.
		if (getBody().getGravityScale() != 5)
			getBody().setGravityScale(5);
	}

	@Override
	public void onFocus() {
		super.onFocus();

		updateHealthBar();
		setTimer(getDefaultTimer());
		setWandering(true);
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

		// Zero half-height makes this first fixture a flat sensor line through the origin,
		// reaching worldScale/100 to each side. Its category, 32, is the one onReleased tests
		// before calling engage.
		PolygonShape polygonShape = new PolygonShape();

		//Fixture 1: Cảm biến chân
		polygonShape.setAsBox(GameConstants.worldScale  / 100f, 0);
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1360;
		fixtureDef.shape = polygonShape;
		fixtureDef.isSensor = true;
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		//Fixture 2: Hitbox phòng thủ
		CircleShape circleShape = new CircleShape();
		// The solid circle has radius width/4 and is centered width/4 up, so it rests on the foot
		// line. For width 2 it spans y 0 to 1.
		circleShape.setRadius(getWidth() / 2f / 2f);
		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 3474;
		fixtureDef.shape = circleShape;
		fixtureDef.isSensor = false;
		circleShape.setPosition(new Vector2(0, getWidth() / 2f / 2f));
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		//Fixture 3 hitbox 1 vat cham
		circleShape.setRadius(getWidth() / 2f / 2f);
		// Uses the same def and filter, with the circle moved to 0.55 of the width (for width 2, y
		// 0.6 to 1.6). createFixture copies the shape, so moving it and later disposing it leave
		// the earlier fixtures intact.
		circleShape.setPosition(new Vector2(0, getWidth() * 0.55f));
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		//Đặt object data (data liên quan tới object game) cho body
		getBody().setUserData(getOwner());

		//Hủy các shape dùng để tạo mảnh ghép.
		circleShape.dispose();
		polygonShape.dispose();
	}
}
