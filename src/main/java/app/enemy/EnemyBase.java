/*
 * A walking enemy that, while it has a target, chooses one of two attack modes on each updateAI
 * pass. In mode 1 it keeps moving at its velocity vector until the ground block named by the map's
 * GroundJump object is within a random range. In mode 2 it stops and fires a volley that onAttack1
 * plays out, handing each release point to onTargetMoved, where subclasses spawn their projectile.
 * The busy flag, attack timer, jump count and current animation track are shared by updateAI and
 * onAttack1 and decide which of them acts. The constructor runs onIdle to read the map properties
 * that beginRemoval later needs to build the body and resolve the block.
 */
package app.enemy;

import CalmeVo.GDX;
import CalmeVo.LogicGDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import app.piece.Brick;
import app.piece.BrickItem;
import app.piece.GroundBlock;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import palette.GameColor;

import player.Player;

import com.badlogic.ashley.core.Entity;

import com.badlogic.gdx.maps.MapObject;

public class EnemyBase extends BaseEnemy {

	public EnemyBase(LevelManager level, Vector2 worldCoordinate, MapObject properties) {
		super(level, worldCoordinate, properties);
		// onIdle reads the map properties first, including hasJumpHeaven and jumpHeavenId, which
		// beginRemoval later uses to look up the target block.
		onIdle();
		onReset();
	}

	//----------------------------------------------------------------
	@Override
	public void turnAround() {
		// A turn already in progress is not restarted.
		if (isTurning())
			return;
		super.turnAround();
	}

	//----------------------------------------------------------------
	@Override
	public void onSceneLoaded(Player player) {
	}

	//----------------------------------------------------------------
	@Override
	public void updateAI(float delta) {
		// A dead enemy returns before the position sync at the end, so its sprite stays where it
		// was.
		if (isDead())
			return;
		// With no target or a frozen player nothing is decided, and only the position sync below
		// runs.
		if (!hasTarget() || getPlayer().isFrozen()) {

		} else if (getStunTimer() > 0) {
			// The walk countdown drops by delta each tick (3.0 becomes 2.984 at delta 0.016). The
			// horizontal velocity is kept from the velocity vector and the vertical one is
			// preserved.
			setSpeed(getStunTimer() - delta);
			getBody().setLinearVelocity(getVelocityVector().x, getBody().getLinearVelocity().y);
		} else {
			if (!isDying()) {
				// targetOffset is stored for the mode 2 height check further down.
				targetOffset = computeDistance(getCenterBody(), getPlayer().getCenterBody());
				// attackRange is a random value from 0.4 up to half the block's width, so a block
				// 4 wide gives 0.4 to 2.0.
				if (hasJumpHeaven)
					attackRange = GDX.RandomFloat(0.4f, target.getWidth() / 2.0f);
				attackMode = LogicGDX.rdInt(1, 2);
				// A player more than 1.5 enemy heights above forces mode 1. The check that follows
				// runs last and wins, so without a jump block the mode is always 2.
				if (getPlayer().getY() >= getY() + getHeight() * 1.5f)
					attackMode = 1;
				if (!hasJumpHeaven)
					attackMode = 2;
				// busy stays set while a mode is in progress and is cleared by whichever branch
				// below finishes it.
				setBusy(true);
			}
			if (attackMode == 1) {
				// Once the block is in range the enemy is captured, leaves the busy state and
				// restarts its walk countdown.
				if (isTargetInRange()) {
					setBusy(false);
					setTurning(false);
					setCurrentTrack(null);
					setCaptured(true);
					setSpeed(getBaseSpeed());
				}
				getBody().setLinearVelocity(getVelocityVector().x, getBody().getLinearVelocity().y);
			} else if (attackMode == 2 && (canJump && targetOffset.y <= getHeight() * 1.5f || !canJump)) {
				turning2 = false;
				setBusy(false);
				setAttackTimer(getJumpSpeed());
				getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
				setJumpCount(getMaxJumps());
				setOnLedge(true);
				setCurrentTrack(null);
				setTurning(false);
				setSpeed(getBaseSpeed());
				getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
			} else {
				// Any other case, such as mode 2 with the player too high, frees the enemy and
				// restarts its walk countdown.
				setBusy(false);
				setSpeed(getBaseSpeed());
			}
		}
		// The body position is its center, so half the size is subtracted to get the actor's
		// bottom-left corner.
		setPosition(getBody().getPosition().x - getWidth() / 2.0f, getBody().getPosition().y - getHeight() / 2.0f);
	}

	//----------------------------------------------------------------
	@Override
	public void beginRemoval() {
		super.beginRemoval();
		// The graphics are built before createFixtures because the fixture sizes come from
		// getWidth and getHeight.
		initGraphics(GameConstants.worldScale * 1.17f);
		createFixtures();
		createHealthBar(this.getWidth() / 2.0f, this.getHeight() * 1.1f);
		// An enemy spawned moving right is mirrored and locked in that direction.
		if (getVelocityVector().x > 0) {
			setScaleX(-getScaleX());
			setLocked(true);
		}
		// The spawn point copies the body position at creation, before any movement.
		setSpawnPoint(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		setVelocity(new Vector2(getVelocityVector()));
		setBaseScale(getScaleX());
		setMoving(true);
		setTurning(true);
		setOrigin(1);
		setShown(true);
		setAlive(true);
		// These are starting projectile points at 0.3 heights above center; onAttack1 recomputes
		// them for each throw.
		leftEdge = new Vector2(getX() - getWidth() / 2.0f, getCenterBody().y + getHeight() * 0.3f);
		rightEdge = new Vector2(getCenterBody().x, getCenterBody().y + getHeight() * 0.3f);
		getSpine().setAnim("walk", true);
		if (hasJumpHeaven) {
			// The block is looked up as "M" plus the id from the map. If it is found it becomes
			// pass-through; if not, the jump block behaviour is switched off, so mode 1 is never
			// chosen.
			target = (GroundBlock) level.getActor("M" + jumpHeavenId);
			if (target != null)
				target.setThrough(true);
			else
				hasJumpHeaven = false;
		}
	}

	//----------------------------------------------------------------
	@Override
	public void attack(int damage) {
		// Invincible enemies ignore the hit entirely, including the stop and the hit flag.
		if (isInvincible())
			return;
		getBody().setLinearVelocity(0, 0);
		getHealth().reduce(-damage);
		updateHealthBar();
		setHit(true);
		// At zero health or below the enemy is flagged killed in slot 1 and leaves the busy state
		// so the death handling can take over.
		if (getHealth().getValue() <= 0) {
			setFlagSlot(true, 1);
			setKilled(true);
			setBusy(false);
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onEnter() {
		super.onEnter();
		// Entries in category 16, the bits createFixtures gives the solid body fixture, cause a
		// bounce when their mask is 16, 256 or 4096 and the enemy's y is below the top of the
		// other actor.
		for (ContactInfo entry : contacts.getContactMap(1, false).values()) {
			Entity target = entry.getTarget();
			short category = entry.getCategory();
			short mask = entry.getMask();
			ContactLimit filter = target.getComponent(ContactLimit.class);
			PhysicsActor actor = target.getComponent(ContactTracker.class).getActor();
			if (category == 16 && (mask == 16 || mask == 256 || mask == 4096) && getY() < actor.getY() + actor.getHeight()) {
				bounceOff(actor);
			}
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);
		// New throws are scheduled only while no throw animation is running.
		if (!busy) {
			if (getJumpCount() > 0) {
				if (getAttackTimer() > 0) {
					// The timer counts down by delta; the throw starts on the first tick after it
					// reaches zero.
					setAttackTimer(getAttackTimer() - delta);
				} else {
					// Player to the left with scaleX -1, or to the right with scaleX 1, means the
					// enemy faces away, so it flips before throwing. Only exact scales of 1 and -1
					// match.
					if (getPlayer().getX() < getX() && getScaleX() == -1 || getPlayer().getX() > getX() && getScaleX() == 1) {
						turning2 = true;
						mirrorPosition(true, true);
						setScaleX(-getScaleX());
						if (getAttachedChild() != null) {
							// The attached health bar group is flipped too, which undoes the
							// mirroring it inherits from the parent.
							getAttachedChild().setScaleX(-getAttachedChild().getScaleX());
						}
					}
					getSpine().setAnim("throw", false);
					// Track 0 is recorded so the release check below can read its time against the
					// animation end.
					setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
					setJumpCount(getJumpCount() - 1);
					setBusy(true);
				}
			} else {
				// With no throws left the volley ends, the enemy walks again and turning is
				// re-enabled.
				getSpine().setAnim("walk", true);
				setBusy(false);
				setOnLedge(false);
				setTurning(true);
				if (turning2)
					turning2 = false;
			}
		}
		// release the projectile once the throw animation, begun with setBusy(true), is 70% through
		if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.7f && busy) {
			// The release points sit half a width either side of center, 0.1 heights above it. A
			// positive scaleX picks the left point, and facing keeps that scale for the
			// subclasses' bullet direction.
			leftEdge = new Vector2(getCenterBody().x - getWidth() / 2.0f, getCenterBody().y + getHeight() * 0.1f);
			rightEdge = new Vector2(getCenterBody().x + getWidth() / 2.0f, getCenterBody().y + getHeight() * 0.1f);
			onTargetMoved((facing = getScaleX()) > 0 ? leftEdge : rightEdge);
			setBusy(false);
			// The timer is reset so the next throw of the volley waits a full getJumpSpeed.
			setAttackTimer(getJumpSpeed());
			getSpine().setAnim("walk", true);
			attacking3 = false;
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onReleased() {
		super.onReleased();
		// category 32 (the foot sensor's bits) with a 4-contact limit marks a piece to grab.
		// category 4096 (the hurt edge's bits) causes a bounce only while vertical velocity is
		// exactly zero, that is, standing.
		for (ContactInfo entry : contacts.getContactMap(1, true).values()) {
			Entity target = entry.getTarget();
			short category = entry.getCategory();
			short mask = entry.getMask();
			ContactLimit filter = target.getComponent(ContactLimit.class);
			PhysicsActor actor = target.getComponent(ContactTracker.class).getActor();
			if (category == 32 && filter.maxContacts == 4) {
				grab((BasePiece) actor);
			}
			if (category == 4096 && (mask == 16 || mask == 256 || mask == 4096) && getBody().getLinearVelocity().y == 0.0f) {
				bounceOff(actor);
			}
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onIdle() {
		super.onIdle();
		setGameVisible(true);
		// The constructor runs this once, so the bullet template, skin, direction and walk time
		// all come from the map object.
		setBulletTemplate(getProperty("Bullet"));
		setSkinProperty(getSkinProperty("Skin"));
		setTrackId(GameConstants.defaultTrackId);
		setDirection(getBoolProperty("FirstDirection"));
		setLastPosition(new Vector2(getSpeedX(), 0.0f));
		setSpawnEnabled(true);
		// animTime 2.0 is what getBaseSpeed returns, so the walk countdown starts at 2 seconds;
		// variants may change it after this call.
		setAnimTime(2.0f);
		setSpeed(getBaseSpeed());
		hasJumpHeaven = getBoolProperty("JumpHeaven");
		// Jump block behaviour needs both the JumpHeaven flag and a GroundJump object whose "id"
		// gives the block number.
		if (hasJumpHeaven) {
			MapObject jumpData = getProperty("GroundJump");
			if (jumpData != null)
				jumpHeavenId = jumpData.getProperties().get("id", Integer.class).intValue();
			else
				hasJumpHeaven = false;
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onDead1() {
		super.onDead1();
		// Rewards are given only on the first call, before the enemy counts as dying: 6 coins at
		// the top center, a +500 score effect and game stage 500.
		if (!isDying()) {
			health2 = true;
			level.spawnCoins(6, new Vector2(getX() + getWidth() / 2.0f, getY() + getHeight()));
			level.spawnEffect("+500", getBody().getWorldCenter(), GameColor.scoreColor);
			level.setGameStage(500);
			getSpine().setAnim("die", false);
			setBusy(true);
			// After 0.99 seconds the health2 flag is cleared and the enemy is unpaused.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					health2 = false;
					setPaused2(false);
				}
			}, 0.99f);
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onFalling() {
		super.onFalling();
		if (isHurt())
			setDodging(false);
		// Gravity is raised to 5 while falling; a captured enemy keeps its current scale. This
		// undoes the scale of 1 that grab sets.
		if (getBody().getGravityScale() != 5 && !isCaptured())
			getBody().setGravityScale(5);
	}

	//----------------------------------------------------------------
	@Override
	public void onFocus() {
		// Regaining focus resets everything to plain walking, clearing the volley and jump flags.
		super.onFocus();
		updateHealthBar();
		setSpeed(getBaseSpeed());
		setTurning(true);
		getSpine().setAnim("walk", true);
		jumping = false;
		turning2 = false;
		setBusy(false);
	}

	//----------------------------------------------------------------
	@Override
	public void onJumping() {
		super.onJumping();
		if (!isDying()) {
			// jumping alternates between calls: when clear, an upward impulse of 9 is applied at
			// the center of mass; when set, resetEffect runs.
			if (!jumping) {
				getBody().applyLinearImpulse(new Vector2(0, 9), getBody().getWorldCenter(), true);
				setDodging(false);
			} else {
				resetEffect();
			}
			setBusy(true);
		}
		// Through operator precedence the condition holds whenever vertical velocity is exactly
		// zero. A landed enemy walks again and flips the jumping flag.
		if (isDying() && isHurt() && getBody().getLinearVelocity().y == 0.0f || getBody().getLinearVelocity().y == 0.0f) {
			setBusy(false);
			setCaptured(false);
			setTurning(true);
			getSpine().setAnim("walk", true);
			jumping = !jumping;
		}
	}

	//----------------------------------------------------------------
	@Override
	public void onReset() {
		super.onReset();
		// The spine asset is unloaded by its name through LoaderGDX.
		LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
	}

	//----------------------------------------------------------------
	public void grab(BasePiece p) {
		// The piece is kept as the hit box. Bricks and brick items also get this enemy as their
		// effect; a null piece skips that check.
		setHitBox(p);
		if (p != null && (p instanceof Brick || p instanceof BrickItem))
			p.setEffect(this);
		// Gravity drops to 1 while holding a piece; onFalling brings it back to 5.
		if (getBody().getGravityScale() != 1.0f)
			getBody().setGravityScale(1);
		setDodging(true);
	}

	@Override
	public void onPlayerInteract(PhysicsActor actor, Runnable callback) {

	}

	//----------------------------------------------------------------
	public boolean isTargetInRange() {
		// Only the x component of the distance is compared with attackRange. target must be set,
		// which beginRemoval guarantees whenever it leaves hasJumpHeaven true.
		Vector2 offset = computeDistance(getCenterBody(), target.getCenterBody());
		return offset.x <= attackRange;
	}

	//----------------------------------------------------------------
	public void createFixtures() {
		// The dynamic body starts at the actor's position, and the three fixtures reuse one
		// FixtureDef. Because isSensor is never reset, the first fixture must be the solid one.
		BodyDef bd = new BodyDef();

		bd.position.set(getX(), getY());
		bd.type = BodyDef.BodyType.DynamicBody;
		setBody(world.createBody(bd));

		FixtureDef fd = new FixtureDef();
		PolygonShape foot = new PolygonShape();
		EdgeShape hurtBox = new EdgeShape();
		PolygonShape hitBox = new PolygonShape();

		fd.filter.categoryBits = 16;
		fd.filter.maskBits = 3474;
		fd.shape = foot;
		// The half-extents are a quarter width and half the height, giving a box half as wide as
		// the sprite and as tall as it.
		foot.setAsBox(getWidth() / 2.0f / 2.0f, getHeight() / 2.0f);
		getBody().createFixture(fd).setUserData(getOwner());

		hurtBox.set(-0.5f, -getHeight() * 0.25f, 0.5f, -getHeight() * 0.25f);
		fd.filter.categoryBits = 4096;
		fd.filter.maskBits = 4352;
		fd.shape = hurtBox;
		fd.isSensor = true;
		getBody().createFixture(fd).setUserData(getOwner());

		// A zero-height sensor at 0.52 heights below center sits just under the foot box's bottom
		// edge, which is at 0.5 heights.
		hitBox.setAsBox(GameConstants.worldScale * 0.5f / 100.0f, 0.0f, new Vector2(0, -getHeight() * 0.52f), 0);
		fd.filter.categoryBits = 32;
		fd.filter.maskBits = 1360;
		fd.shape = hitBox;
		fd.isSensor = true;
		getBody().createFixture(fd).setUserData(getOwner());
		getBody().setUserData(getOwner());

		// Box2D copies shapes into fixtures, so the shapes can be disposed once all fixtures are
		// created.
		hitBox.dispose();
		foot.dispose();
		hurtBox.dispose();
	}

	/**
	 * The ground block chased in mode 1 and made pass-through by beginRemoval.
	 */
	public GroundBlock target;
	/**
	 * Projectile release points passed to onTargetMoved.
	 */
	public Vector2 leftEdge;
	public Vector2 rightEdge;
	/**
	 * 1 moves toward the block, 2 stops for a throw volley.
	 */
	public int attackMode;
	public float stateTimer = 0.0f;
	public boolean attacking3 = false;
	/**
	 * The scale at the last throw; subclasses fire with direction -1 times this value.
	 */
	public float facing = 1;
	public boolean jumping = false;
	public boolean hasJumpHeaven = false;
	public int jumpHeavenId = 0;
	/**
	 * The horizontal distance to the block that counts as reached in mode 1.
	 */
	public float attackRange = 0.0f;
	public Vector2 targetOffset = new Vector2();
	/**
	 * Set when the enemy flipped for a throw, cleared when the volley ends or focus returns.
	 */
	public boolean turning2 = false;
	/**
	 * When false, a volley starts regardless of how high the player is.
	 */
	public boolean canJump=true;

	//----------------------------------------------------------------
	// The walk countdown: onIdle and onFocus load it from getBaseSpeed (the time setAnimTime
	// sets), updateAI counts it down through getStunTimer.
	public void setSpeed(float value) {
		this.stunTimer = value;
	}

	public float getBaseSpeed() {
		return animTime;
	}

	// Delay before each throw of a volley.
	public float getJumpSpeed() {
		return jumpSpeed;
	}

	// The health bar group, flipped back when the enemy turns.
	public CalmeVo.ui.GGroup getAttachedChild() {
		return getHurtboxGroup();
	}

	// The skin number and the spine name (the fox skeleton).
	public int getSkinProperty(String key) {
		return getIntProperty(key);
	}

	public void setSkinProperty(int skin) {
		setLayer(skin);
	}

	public void setTrackId(String spineName) {
		// onIdle passes GameConstants.defaultTrackId, which is stored as the actor's label.
		setLabel(spineName);
	}

	// The jump is a single impulse; the landing check in onJumping restores walking.
	public void resetEffect() {
	}
}
