/*
 * An enemy that waits hidden until the player comes within 0.4 player widths horizontally. It then
 * shows its animation, rises out, turns toward the player, fires one MoleBullet and sinks back.
 * updateAI runs the windup wait and the trigger, and onAttack1 steps attackPhase from 1 to 3,
 * timing each step against the current animation track. During the attack, setFixture gives the
 * solid fixture another collision mask, and resetFixture restores it and hides the animation;
 * fixtureSwapped keeps the two in step. The constructor runs onIdle, which reads bullet, skin,
 * direction, speeds and patrol distance and sets health to 150.
 */
package enemy3;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actors.MoleBullet;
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
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

public class ShooterEnemy2 extends BaseEnemy{
	/**
	 * Last distance to the player, recomputed before each use in updateAI and onAttack1.
	 */
	public Vector2 targetVector;
	/**
	 * True while fixture 1 has the attack filter; setFixture and resetFixture act only when it
	 * changes state.
	 */
	public boolean fixtureSwapped = false;
	/**
	 * Holds 1 before the shot, 2 once fired or when the player is too high, and 3 while the sink
	 * clip plays. It is reset to 1 at each trigger.
	 */
	public int attackPhase = 1;
	public ShooterEnemy2(LevelManager levelManager, Vector2 position, MapObject config) {
		super(levelManager, position, config);
		setOrigin(1);
		onIdle();
		onReset();

		levelManager.getGame().addToLayer(0, this);
	}

	@Override
	public void onPlayerInteract(PhysicsActor player, Runnable kill) {

	}

	@Override
	public void updateAI(float delta) {
		if(isDead())
			return;
		else {
			// While getWindupTimer() stays above zero, the hurtbox group is hidden and the
			// attack_down clip is set on each update. After that, each update checks whether the
			// player is close enough to trigger.
			if(isAggro() && !isInvincible2() && !isDead()) {
				//Phase 1: Đứng lên đập xuống
				if(getWindupTimer() > 0) {
					//Ẩn nhóm hitbox của enemy
					if(getHurtboxGroup() != null && getHurtboxGroup().isVisible())
						getHurtboxGroup().setVisible(false);

					//Đợi cho animation chuẩn bị đập xuống
					setTimer(getWindupTimer() - delta);

					getSpine().setAnim("attack_down", false);

					// Acts only when vertical speed is zero. Moving faster than getBoundary()
					// against its facing is capped to that speed; otherwise it moves at the base x
					// speed. With boundary 2 and facing left, velocity (3, 0) becomes (2, 0).
					if(getBody().getLinearVelocity().y == 0) {
						if((isFacingLeft() && getBody().getLinearVelocity().x >= getBoundary()) || (!isFacingLeft() && getBody().getLinearVelocity().x <= -getBoundary()))
							getBody().setLinearVelocity(getBody().getLinearVelocity().cpy().limit(getBoundary()));
						else
							getBody().setLinearVelocity(getBaseVelocity().x, 0f);
					}
				}

				else {
					//Tấn công nếu nước nếu player đã gần
					targetVector = computeDistance(getCenterBody(), getPlayer().getCenterBody());

					// Triggers when the horizontal gap is under 0.4 player widths, which is below
					// 0.4 for a player 1 unit wide. Otherwise the patrol timer restarts.
					if(targetVector.x < level.getPlayerWidth() * 0.4f) {
						attackPhase = 1;
						setTimer(getDefaultTimer());
						setCooldown(0.5f);
						setTargetable(isTargetable());
						setAiActive(false);
						setCurrentEntry(null);

						setAttacking(true);
						setWandering(false);

						// The sound plays only if the player is also within one enemy height
						// vertically.
						if(targetVector.y <= getHeight())
							effectManager.playSound("sf_scoop");

						getSpine().setVisible(true);
						getSpine().setAnim("attack_out", false);
						setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
					} else {
						setTimer(getDefaultTimer());
						setWandering(true);
					}
				}
			}

			// The body box has half-height 0.3 of the height around the origin, so this offset
			// puts the actor's bottom on the box bottom.
			this.setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() * 0.3f);
		}
	}

	@Override
	public void beginRemoval() {
		super.beginRemoval();

		initVisuals();
		createBody();

		createHealthBar(getWidth() / 2f, getHeight() * 1.2f);

		if(isFacingLeft())
			setScaleX(-1f);

		//Vị trí bắt đầu chuyển động
		setStartPosition(new Vector2(getX(), getY()));
		setBaseVelocity(new Vector2(getBaseVelocity()));

		setBaseScale(getScaleX());
		setMoving(true);

		getSpine().setAnim("idle", true);
		// Stays hidden until a trigger in updateAI makes the animation visible.
		getSpine().setVisible(false);
		setWandering(true);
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

		// super runs even when dead; the rest is skipped.
		if(isDead()) return;

		getBody().setLinearVelocity(0f, 0f);

		// Starts from 60% of the attack_out clip, which is 0.6 s for a clip ending at 1.0 s.
		if(getCurrentTrack() != null && !isHitStunned() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {
			//Bật hitbox của enemy
			if(!fixtureSwapped) {
				setFixture(1);

				if(getHurtboxGroup() != null && !getHurtboxGroup().isVisible())
					getHurtboxGroup().setVisible(true);
			}

			//Tấn công nước nếu player đã gần
			if(getCooldown() > 0)
				setCooldown(getCooldown() - delta);
			else {
				// Runs once the 0.5 s cooldown set at the trigger runs out. Within 1.6 enemy
				// heights vertically, it turns toward the player and plays attack; otherwise it
				// jumps to phase 2 and skips the shot.
				targetVector = computeDistance(getCenterBody(), getPlayer().getCenterBody());

				//Xoay đầu vòi theo góc player
				if(targetVector.y <= getHeight() * 1.6f) {
					turnTowardTarget(getPlayer().getCenterBody());

					getSpine().setAnim("attack", false);
					setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
				} else {
					attackPhase = 2;
				}

				setAiActive(true);
			}
		}

		if(isHitStunned()) {
			if(getCurrentTrack() != null) {
				//Chờ kết thúc phase 1
				targetVector = computeDistance(getCenterBody(), getPlayer().getCenterBody());

				//Phase 2 hoặc kết thúc phase 1
				if((attackPhase == 1 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.85f)) {
					//Bắn đạn về phía player
					shootPosition = new Vector2(getCenterBody().x, getCenterBody().y + getHeight() * 0.65f);
					// The bullet starts 0.65 heights above the body center and takes the negated
					// scaleX as its direction, so scale 1 fires with -1 and scale -1 with 1.
					new MoleBullet(effectManager, getBulletProperty(), shootPosition, (int) -getScaleX(), ShooterEnemy2.this).fire();
					attackPhase = 2;
				}

				//Animation quay lại
				if(attackPhase == 2) {
					// Phase 2 runs in the same call as the shot, so the sink clip starts straight
					// after firing.
					getSpine().setAnim("attack_down", false);
					setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
					attackPhase = 3;
				}

				//Phase 3: Kết thúc tấn công
				if(attackPhase == 3 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
					// At the end of the sink clip the filter is restored, which also hides the
					// animation, and patrolling resumes.
					resetFixture(1);

					setAttacking(false);
					setWandering(true);
				}
			}
		}
	}

	@Override
	public void onAttack2(float delta) {
		super.onAttack2(delta);

		getBody().setType(BodyDef.BodyType.DynamicBody);
		setCharging(false);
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

		setBulletName(getProperty("Bullet"));
		setSkinIndex(getIntProperty("Skin"));
		setSpineName(GameConstants.chuotChuiName);

		//Cài đặt về chiều đi
		setFacingRight(getBoolProperty("FirstDirection"));
		setVelocity(new Vector2(getSpeedX(), getVerticalSpeed()));

		setPatrolling(true);
		setDistance(getFloatProperty("DistMove"));
		setMaxShots(1);
		setTargetable(isTargetable());
		setAttackSpeed(1f);
		setAnimDuration(3f);
		setTimer(getDefaultTimer());

		getHealth().setMax(150);
		getHealth().reset();
	}

	@Override
	public void onDead1() {
		super.onDead1();

		if(!isHitStunned()) {
			dying = true;
			// Death gives 6 coins and 300 points, with the same 0.99 s Timer reset.
			level.spawnCoins(6, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()));
			level.spawnEffect("+300", getBody().getWorldCenter(), Color.WHITE);
			effectManager.addScore(300);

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
	public void onDead2() {
		super.onDead2();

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

		if(getSpine() != null)
			getSpine().setAnim("attack_down", false);

		// Velocity becomes a copy of getHitOffset, and scale returns to the base facing.
		setVelocity(new Vector2(getHitOffset()));
		setScaleX(getBaseScaleX());
		resetFixture(1);

		setTimer(getDefaultTimer());
		setWandering(true);
	}

	@Override
	public void onReset() {
		super.onReset();

		LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
	}

	@Override
	public void updateDead1() {
		super.updateDead1();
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

		getBody().setLinearVelocity(0f, 0f);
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
		getBody().setGravityScale(1f);

		//Tạo mảnh ghép cho đối tượng.
		FixtureDef fixtureDef = new FixtureDef();

		//Fixture 1: Cảm biến chân
		PolygonShape polygonShape = new PolygonShape();
		// Flat foot sensor 0.35 of the height below the origin, 0.05 under the body box bottom.
		// For height 2 that is y -0.7 against -0.6.
		polygonShape.setAsBox(GameConstants.worldScale  * 0.25f / 100f, 0, new Vector2(0, -getHeight() * 0.35f), 0);
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1280;
		fixtureDef.shape = polygonShape;
		fixtureDef.isSensor = true;
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		PolygonShape bodyShape = new PolygonShape();
		// This is the second fixture created, the one index 1 refers to in setFixture and
		// resetFixture. Its full size is 0.6 of the width by 0.6 of the height, and it is created
		// with friction 0 while both swaps set friction 1.
		bodyShape.setAsBox(getWidth() * 0.3f, getHeight() * 0.3f, new Vector2(0, 0), 0);
		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 1296;
		fixtureDef.shape = bodyShape;
		fixtureDef.friction = 0;
		fixtureDef.isSensor = false;
		getBody().createFixture(fixtureDef).setUserData(getOwner());

		//Đặt object data (data liên quan tới object game) cho body
		getBody().setUserData(getOwner());

		//Hủy các shape dùng để tạo mảnh ghép.
		polygonShape.dispose();
		bodyShape.dispose();
	}

	//Khôi phục bộ lọc va chạm của fixture
	public void resetFixture(int index) {
		// Restores the creation filter (category 16, mask 1296) on the given fixture, but only
		// while a swap is active.
		if(index < getBody().getFixtureList().size && fixtureSwapped) {
			Filter filter = new Filter();
			filter.categoryBits = 16;
			filter.maskBits = 1296;
			getBody().getFixtureList().get(index).setFriction(1f);
			getBody().getFixtureList().get(index).setFilterData(filter);
			fixtureSwapped = false;
			getSpine().setVisible(false);
		}
	}

	//Đổi bộ lọc va chạm của fixture
	public void setFixture(int index) {
		// Swaps in mask 1426 and keeps category 16; it does nothing if already swapped or if the
		// index is out of range.
		if(index < getBody().getFixtureList().size && !fixtureSwapped) {
			Filter filter = new Filter();
			filter.categoryBits = 16;
			filter.maskBits = 1426;
			getBody().getFixtureList().get(index).setFriction(1f);
			getBody().getFixtureList().get(index).setFilterData(filter);
			fixtureSwapped = true;
		}
	}
}
