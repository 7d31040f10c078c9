/*
 * A boss enemy that cycles through three attacks chosen in updateMovement: timed shots, a flare
 * sweep and a ground charge that ends in a stun. When the player is near and the attack cooldown
 * runs out, updateMovement primes the counters for the attack named by attackIndex. The per-attack
 * update methods then step through Spine animations, using the shared phase field as a small state
 * machine. Besides its main body, the boss owns extra circle bodies bound to skeleton slots.
 * syncParts moves them each movement update, and the attack code switches them on and off.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import actors.CallbackProjectile;
import actors.FireBullet;
import app.level.LockDots;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import com.esotericsoftware.spine.attachments.Attachment;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import config.GameConstants;
import com.badlogic.gdx.graphics.Color;
import hud.CoinSpawner;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.maps.MapObject;
import player.Player;
import com.esotericsoftware.spine.Slot;

public class BossMonster extends Enemy {

	/**
	 * Same body that createHeadBody stores in the "HeadFoot" part. It is created inactive,
	 * switched on only during the stun of the charge attack, and set to null by detachPhysics.
	 */
	public Body headBody;

	/**
	 * Spawned when the flare loop starts and removed when the loop ends, on resetAttack, on death,
	 * and before attack 2 starts again.
	 */
	public Particle flareEffect;

	// cycles through the three attacks: 1 = shot, 2 = flare, 3 = charge
	public int attackIndex = 1;
	/**
	 * Created in setupParts and moved during the flare loop. While it is active or finished,
	 * updateMovement stops counting the attack cooldown down.
	 */
	public LockDots attackController;
	/**
	 * Scratch vector reused for the spawn point of each shot and flare. It is overwritten before
	 * every use.
	 */
	public Vector2 flarePosition = new Vector2(0, 0);

	public Array<BodyAttachment> parts;

	/**
	 * Template for spawnBullet's projectiles, read from the "Bullet_2" property. "Bullet_1" goes
	 * to setBulletTemplate instead.
	 */
	public MapObject bulletTemplate;
	/**
	 * Counts arena edges reached during the charge. It is reset to 0 when attack 3 is chosen, and
	 * the charge ends once it is at least 1.
	 */
	public int passCount = 0;

	/**
	 * Ramp used by the charge: currentSpeed = SmoothStep(startSpeed, maxSpeed, elapsedTime /
	 * speedRampTime). For example, 2 s into a 4 s ramp, the fraction is 0.5. loadStats overwrites
	 * maxSpeed and speedRampTime.
	 */
	public float startSpeed;
	public float currentSpeed = 0f;
	public float maxSpeed = 10f;
	public float elapsedTime = 0f;
	public float speedRampTime = 4f;

	/**
	 * +1 when the move velocity's x is positive, otherwise -1, including at zero.
	 */
	public int runDirection = 1;

	// stage inside the current attack
	public int phase = 1;

	/**
	 * Mirrors the Spine skeleton to match the actor's scaleX after the base flip.
	 */
	@Override
	public void flipSprite() {
		super.flipSprite();
		if (getSpine() != null) {
			getSpine().mySpine.FlipScaleX(getScaleX());
		}
	}

	/**
	 * loadStats must run before unloadSpine, because it sets the spine name that unloadSpine
	 * passes to the loader.
	 */
	public BossMonster(LevelManager level, Vector2 origin, MapObject template) {
		super(level, origin, template);
		parts = new Array<>();

		setInteractable(true);
		loadStats();
		setStartPosition(origin);
		unloadSpine();
		level.getGame().addToLayer(0, this);
	}

	/**
	 * Adds a CallbackProjectile from bulletTemplate on top of the base projectile. It is built
	 * from a copy of pos, so the caller's vector is not shared.
	 */
	@Override
	public void spawnBullet(Vector2 pos, LockDots target) {
		super.spawnBullet(pos, target);

		CallbackProjectile bullet = new CallbackProjectile(level, bulletTemplate, new Vector2(pos.x, pos.y), -1, target,
				this);
		bullet.getSprite().setRotation(90);

	}

	/**
	 * Builds the skeleton, the main physics body and the slot-bound part bodies. The order
	 * matters: setSize shrinks the actor before initPhysics, because the fixture sizes are taken
	 * from getWidth and getHeight.
	 */
	@Override
	public void setupParts() {
		super.setupParts();

		parts = new Array<>();

		initVisuals();

		getSpine().setScale(1f);
		getSpine().mySpine.setScale(GameConstants.scaleFactor / 100f);

		// For example, a 200 x 300 actor becomes 130 x 120.
		setSize(getWidth() * 0.65f, getHeight() * 0.4f);
		getSpine().setPosition(getWidth() / 2, 0);
		level.getGame().getLayer(0).addActor(getSpine());

		initPhysics();
		setOrigin(Align.center);
		// Centres the actor on the new body, then stores that body position as the start point.
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
		setStartPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		setMoveVelocity(new Vector2(getMoveVelocity()));
		setBaseScale(getScaleX());

		flarePosition = new Vector2(getX() - 0, getY() + getHeight());

		attackController = new LockDots(this, level);

		setEnabled(true);
		setFrozen(true);

		// Runs after attackController exists and the spine is set up, since resetState sets the
		// idle animation.
		resetState();

		// attach physics bodies to the drill, head and body parts of the skeleton
		for (Slot bodyData : getSpine().mySpine.skeleton.getSlots()) {
			// Hides the "bulletsq" slot by setting its alpha to zero.
			if (bodyData.getData().getName().equals("bulletsq")) {
				bodyData.getColor().a = 0;

			}

			// instanceof is false for null, so slots without an attachment are skipped.
			if (bodyData.getAttachment() instanceof Attachment) {
				Attachment namedAttachment = bodyData.getAttachment();

				String attachName = namedAttachment.getName();

				if (attachName.equals("Group 12") || attachName.equals("than")) {
					String boneName = bodyData.getBone().getData().getName();

					// Both checks match the same bone. findPart makes sure only one "HeadFoot" and
					// one "Head" are created even if several drill slots match. The "body" parts
					// have no such guard, so each matching slot adds one.
					if (boneName.equals("drill")) {
						if (findPart("HeadFoot") == null)
							parts.add(new BodyAttachment("HeadFoot", bodyData, createHeadBody()));
					}

					if (boneName.equals("drill")) {
						if (findPart("Head") == null)
							parts.add(new BodyAttachment("Head", bodyData,
									createCircleBody(GameConstants.worldScale / 100f)));
					}

					if (boneName.equals("Neck") || boneName.equals("Element_1") || boneName.equals("Element_2"))
						parts.add(new BodyAttachment("body", bodyData,
								createCircleBody((GameConstants.worldScale / 2) / 100f)));

				}
			}
		}

	}

	/**
	 * The head body is also the "HeadFoot" part, so removeParts destroys it before the field is
	 * cleared.
	 */
	@Override
	public void detachPhysics(World physicsWorld) {
		super.detachPhysics(physicsWorld);
		removeParts(physicsWorld);
		headBody = null;
		parts.clear();
	}

	/**
	 * Setting each body to null afterwards means a second call destroys nothing twice.
	 */
	public final void removeParts(World physicsWorld) {
		for (int i = 0; i < parts.size; i++) {
			if (parts.get(i).getBody() != null) {
				physicsWorld.destroyBody(parts.get(i).getBody());
				parts.get(i).setBody(null);
			}
		}
	}

	/**
	 * Creates the body at the origin; syncParts moves it onto its slot later. It uses the same
	 * category and mask as the main body's solid fixture, and the shape is disposed once the
	 * fixture holds it.
	 */
	public final Body createCircleBody(float radius) {
		FixtureDef fixtureDef = new FixtureDef();

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(new Vector2(0, 0));
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		Body body = physicsWorld.createBody(bodyDef);

		CircleShape circle = new CircleShape();
		circle.setRadius(radius);

		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 2434;

		fixtureDef.shape = circle;
		body.createFixture(fixtureDef);

		body.setUserData(getOwner());
		circle.dispose();
		return body;
	}

	public void initPhysics() {
		createBodies();
	}

	/**
	 * One FixtureDef is reused for three fixtures, so filter and isSensor values carry over. That
	 * is why isSensor is set back to false for the last fixture. The edge spans 0.7 world units at
	 * the body origin.
	 */
	public final void createBodies() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setBody(physicsWorld.createBody(bodyDef));

		FixtureDef fixtureDef = new FixtureDef();

		EdgeShape edgeShape = new EdgeShape();
		edgeShape.set(new Vector2(-(0.35f * 1f), 0),
				new Vector2((0.35f * 1f), 0));

		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1280;

		fixtureDef.shape = edgeShape;
		setFixture(getBody().createFixture(fixtureDef));

		PolygonShape headBox = new PolygonShape();
		// Sensor box placed a quarter of the actor height above the body origin.
		headBox.setAsBox(getWidth() / 2, 0, new Vector2(0, getHeight() / 2 / 2), 0);

		fixtureDef.filter.categoryBits = 4096;
		fixtureDef.filter.maskBits = 1024;

		fixtureDef.shape = headBox;
		fixtureDef.isSensor = true;
		setFixture(getBody().createFixture(fixtureDef));

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(getWidth() * 0.55f, getWidth() * 0.1f, new Vector2(0, getHeight() * 0.05f), 0);

		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 2434;

		fixtureDef.shape = shape;
		fixtureDef.isSensor = false;
		setFixture(getBody().createFixture(fixtureDef));

		getBody().setUserData(getOwner());

		edgeShape.dispose();
		headBox.dispose();
		shape.dispose();

	}

	/**
	 * Radius is 35% of the shrunk actor width. The body starts inactive and is kept in headBody,
	 * so the stun steps can toggle it.
	 */
	public final Body createHeadBody() {
		FixtureDef fixtureDef = new FixtureDef();

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(new Vector2(0, 0));
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		headBody = physicsWorld.createBody(bodyDef);

		CircleShape circle = new CircleShape();
		circle.setRadius(getWidth() * 0.35f);

		fixtureDef.filter.categoryBits = 64;
		fixtureDef.filter.maskBits = 8;

		fixtureDef.shape = circle;
		headBody.createFixture(fixtureDef);

		headBody.setUserData(getOwner());
		circle.dispose();

		headBody.setActive(false);
		return headBody;
	}

	/**
	 * Hits are ignored while isActive() is true and phase is below 2. On a hit, the body stops and
	 * the negated amount is passed to damage. Reaching zero health stops all attacking and
	 * movement.
	 */
	@Override
	public void takeDamage(int damage) {
		if (isDead() || isInvincible2())
			return;

		if (isActive() && phase < 2)
			return;

		getBody().setLinearVelocity(0, 0);
		getHealth().damage(-damage);
		updateHealth();

		setHurt(true);

		if (getHealth().getCurrentHealth() <= 0) {
			setAttacking(false);
			setMoving(false);
			setCanHit(false);

			setCurrentTrack(null);
			setDirty(true);
			setFlagSlot(true, 1);

			setBusy(false);
		}
	}

	/**
	 * Linear search that returns the first part with the given name, or null when there is none.
	 */
	public final BodyAttachment findPart(String name) {
		for (int i = 0; i < parts.size; i++) {
			if (name.equals(parts.get(i).getName()))
				return parts.get(i);
		}
		return null;
	}

	/**
	 * Attack 1. While not attacking, the wait timer counts down; then atk1 plays if shots remain.
	 * The shot fires at 80% of the animation: with a 1 s animation, that is 0.8 s.
	 */
	@Override
	public void updateHealthAndAttack(float delta) {
		super.updateHealthAndAttack(delta);
		if (isHitPaused())
			return;

		if (!isAttacking()) {
			if (getWaitTimer() > 0) {
				setWaitTimer(getWaitTimer() - delta);
				setDirty(true);
			} else if (getAttackCount() > 0) {
				getSpine().setAnim("atk1", false);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

				setBusy(true);
			} else {
				setAttacking(false);
				setTurning(true);
				setCurrentTrack(null);

			}
		}
		if (isAttacking() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {
			level.playSound("sf_impact");
			// scaleX == 1 puts the flare left of the actor, otherwise right. For example, with x
			// 10 and width 2, that gives 9.5 or 12.3.
			int direction = getScaleX() == 1 ? 0 : 1;
			flarePosition.y = getY() + getHeight() * .6f;

			if (direction != 0) {
				flarePosition.x = (getX() + (getWidth() * 1.15f));

			} else {
				flarePosition.x = (getX() - (0.25f * getWidth()));

			}

			FireBullet bullet = new FireBullet(level, getBulletProperty(), flarePosition, (int) getScaleX(), 0, 1, this);
			bullet.getSprite().setRotation(90);
			bullet.aimAtTarget();
			setAttackCount(getAttackCount() - 1);

			// Clearing the animation name lets the next setAnim("atk1") start again after the wait
			// timer.
			getSpine().mySpine.cur_animation = "";
			setWaitTimer(getMaxWaitTime());
			setBusy(false);
			getSpine().setAnim("idle", true);

		}
	}

	@Override
	public void handleEvent(Player player) {
		super.handleEvent(player);

	}

	/**
	 * Places each part relative to the current spine position.
	 */
	public final void syncParts(float delta) {
		for (int i = 0; i < parts.size; i++) {
			parts.get(i).placeBody(getSpine().getX(), getSpine().getY(), delta);
		}
	}

	/**
	 * Attack 2 has three steps: phase 1 starts the loop at 90% of atk2_in, phase 2 runs the timed
	 * loop, and phase 3 finishes one swing at 90% of atk2_out.
	 */
	@Override
	public void updateSecondAttack(float delta) {
		super.updateSecondAttack(delta);
		if (isHitPaused())
			return;

		if (!isAttacking()) {

			if (getSwingCount() > 0) {
				getSpine().setAnim("atk2_in", false);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

				setAttackTimer(getAttackDuration());

				setBusy(true);
				phase = 1;
			} else {

				getSpine().setAnim("idle", true);
				setMoving(false);

				setTurning(true);
				setCurrentTrack(null);
			}
		}
		if (isAttacking() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.9f) {
			if (phase == 1) {
				getSpine().setAnim("atk2_loop", true);

				// Reversed when the boss is flipped. The target is the viewport's right edge at
				// 90% of its height.
				attackController.setReverse(getScaleX() == 1f ? false : true);
				attackController.moveTo(new Vector2(level.getGame().getViewportWidth(),
						level.getGame().getCamera().viewportHeight * 0.9f));
				phase = 2;

				int direction = getScaleX() == 1 ? 0 : 1;
				flarePosition.y = getY() + getHeight() * 0.8f;

				// Both branches put the flare at the actor's horizontal centre, whatever the
				// facing.
				if (direction != 0) {
					flarePosition.x = (getX() + (getWidth() * 0.5f));
				} else {
					flarePosition.x = (getX() + (getWidth() * 0.5f));

				}

				flareEffect = level.spawnParticleIn("ef_flareatk", new Vector3(flarePosition.x, flarePosition.y, 0),
						false, false, 1f, true, level.getGame().getLayer(0));

			}

			// Checked right after phase 1 sets phase 2, so the timer starts counting in the same
			// update.
			if (phase == 2) {
				playRepeatingSound(true, "sf_impact", 0.4f, delta);
				if (getAttackTimer() > 0) {
					setAttackTimer(getAttackTimer() - delta);
					setDirty(true);
				} else {
					phase = 3;
					getSpine().setAnim("atk2_out", false);
					setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

					if (flareEffect != null) {
						flareEffect.remove();
					}

				}
			}

			if (phase == 3 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.9f) {
				setSwingCount(getSwingCount() - 1);

				getSpine().mySpine.cur_animation = "";
				setAttackTimer(getAttackDuration());
				setBusy(false);
			}

		}
	}

	/**
	 * The condition reduces to isActive() && phase >= 3, that is, only during or after the stun of
	 * the charge. onComplete runs before the fixed 50-point hit is applied.
	 */
	@Override
	public void onStunned(PhysicsActor attacker, Runnable onComplete) {
		super.onStunned(attacker, onComplete);

		if (isActive() && (!isActive() || phase >= 3)) {

			getBody().setLinearVelocity(0, 0);

			if (onComplete != null)
				onComplete.run();

			setHurt(true);
			getHealth().damage(-50);
			updateHealth();

			if (getHealth().getCurrentHealth() <= 0) {
				headBody.setActive(false);
				setAttacking(false);
				setMoving(false);
				setCanHit(false);
				setCurrentTrack(null);

				setFlagSlot(true, 1);

				setBusy(false);
				setDirty(true);
			}
		}

	}

	/**
	 * Attack 3. The charge runs until passCount reaches 1. The attacking branch then plays
	 * atk3_out (phase 1), chooses stun or idle (phase 2), waits out the stun animation (phase 3)
	 * and the stun timer (phase 4), and finishes in phase 5.
	 */
	@Override
	public void updateThirdAttack(float delta) {
		super.updateThirdAttack(delta);

		if (!isAttacking()) {
			getBody().setLinearVelocity(0, 0);
			if (getStateTimer() == null) {
				getSpine().setAnim("atk3_in", false);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

				// Part bodies are switched off for the charge and back on in phase 1 of the
				// attacking branch.
				for (int i = 0; i < parts.size; i++) {
					parts.get(i).getBody().setActive(false);
				}

				level.playSound("sf_rockfall");
			}

			if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {

				getSpine().setAnim("atk3_loop", true);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				// elapsedTime grows only while the loop runs, so the speed climbs towards maxSpeed
				// over speedRampTime seconds.
				currentSpeed = GDX.SmoothStep(startSpeed, maxSpeed, elapsedTime / speedRampTime);
				// Xác định hướng hiện tại
				runDirection = getMoveVelocity().x > 0 ? 1 : -1;

				float newVelocityX = runDirection * currentSpeed;

				// Cập nhật tốc độ thân
				getBody().setLinearVelocity(newVelocityX, 0);

				playRepeatingSound(true, "sf_run_under", 1f, delta);

				elapsedTime += delta;

				if (passCount >= 1) {
					setBusy(true);
					phase = 1;

					getBody().setLinearVelocity(0, 0);

					turnTowardTarget(getPlayer().getCenterBody());
				}

			}
		}

		if (getStateTimer() != null && isAttacking()) {

			getBody().setLinearVelocity(0, -5f);

			if (phase == 1) {
				getSpine().setAnim("atk3_out", false);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				phase = 2;

				for (int i = 0; i < parts.size; i++) {
					parts.get(i).getBody().setActive(true);
				}
				headBody.setActive(false);

			}
			if (phase == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {

				// Above level 25, the stun happens only when RandomInt(1, 2) returns 2. Otherwise
				// phase 5 is set, and its block runs in the same update.
				if (level.getLevelNumber() > 25) {
					boolean stuned = GDX.RandomInt(1, 2) == 2 ? true : false;

					if (stuned) {
						getSpine().setAnim("stun", true);
						setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
						setBusy(true);
						phase = 3;

						headBody.setActive(true);
						level.playSound("sf_stuned");
					} else {
						getSpine().setAnim("idle", true);
						setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
						phase = 5;
					}
				} else {
					// activate the head body while stunned
					headBody.setActive(true);

					getSpine().setAnim("stun", true);
					setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
					setBusy(true);
					phase = 3;

					level.playSound("sf_stuned");

				}
			}
			if (phase == 3 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
				phase = 4;
			}

			if (phase == 4) {

				// Keeps the horizontal velocity and forces a downward speed of 5 while the stun
				// timer runs.
				getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5f);

				if (getStunTimer() > 0)
					setStunTimer(getStunTimer() - delta);
				else {
					getSpine().setAnim("idle", true);
					setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

					phase = 5;
				}

			}

			if (phase == 5) {
				headBody.setActive(false);
				setCurrentTrack(null);
				setBusy(false);
				setCanHit(false);
				setTurning(true);
			}

		}
	}

	/**
	 * Reads the tuning values from the map object's properties. TimeAtk_2 feeds both the idle and
	 * the recover time.
	 */
	@Override
	public void loadStats() {
		super.loadStats();

		setAggressive(true);

		setSpineName("boss_sau");

		setBulletTemplate(getProperty("Bullet_1"));

		bulletTemplate = getProperty("Bullet_2");

		int maxHealth = getIntProperty("Health");

		getHealth().setMaxHealth(maxHealth);

		setVelocityVector(new Vector2(getSpeedX(), 4f));
		setMaxAttacks(getIntProperty("CountAtk_1"));
		setAttackCount(getMaxAttacks());
		setAttackSpeed(getFloatProperty("TimeAtk_1"));
		setMaxSwings(getIntProperty("CountAtk_2"));
		setSwingCount(getMaxSwings());
		setIdleTime(getFloatProperty("TimeAtk_2"));
		setRecoverTime(getFloatProperty("TimeAtk_2"));
		maxSpeed = getFloatProperty("MaxSpeedAtk_3");
		speedRampTime = getFloatProperty("TimeSpeedAtk_3");
		setAnimTime(getFloatProperty("TimeWait"));

	}

	/**
	 * Death runs in two steps. The first triggers once the boss is not attacking, has no state
	 * timer and is dying: it stops effects and bodies, awards 1000 score and 10 coins, and plays
	 * "die". The second runs when that animation ends.
	 */
	@Override
	public void checkDeath() {
		super.checkDeath();

		// Index 1 is the second fixture in the body's fixture list.
		if (getBody() != null && !getBody().getFixtureList().get(1).isSensor()) {
			getBody().getFixtureList().get(1).setSensor(true);

		}

		if (!isAttacking() && getStateTimer() == null && isDying()) {

			attackController.setActive(false);
			if (flareEffect != null)
				flareEffect.remove();

			level.setPaused(false);
			for (int i = 0; i < parts.size; i++) {
				parts.get(i).getBody().setActive(false);

			}

			getBody().setActive(false);
			level.spawnEffect("+1000", getBody().getWorldCenter(), Color.WHITE);
			level.addScore(1000);

			new CoinSpawner(level, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);

			getSpine().setAnim("die", false);
			setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

			setBusy(true);

		}

		if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isAttacking()
				&& isDying()) {
			// When the level can finish and the body is awake, the body type is reset; otherwise
			// the body is reactivated and the boss marked dead.
			if (level.tryFinishLevel() && getBody().isAwake()) {
				setBodyType(true, false, BodyDef.BodyType.DynamicBody);
			} else {
				getBody().setActive(true);

				setDeadState(true);
			}

			setBusy(false);

		}

	}

	/**
	 * Removes the controller and spine before the base disposes the rest.
	 */
	@Override
	public void dispose() {
		attackController.setActive(false);
		attackController.remove();

		getSpine().remove();
		super.dispose();
	}

	/**
	 * Gravity is raised to 5 only while the target is not lost. applyEffect sets it back to 1.
	 */
	@Override
	public void resetSpeed() {
		super.resetSpeed();
		if (getBody().getGravityScale() != 5f && !lostTarget)
			getBody().setGravityScale(5f);
	}

	/**
	 * Undoes charge and stun state: head body off, part bodies on, skeleton flip re-synced and any
	 * flare removed.
	 */
	@Override
	public void resetAttack() {
		super.resetAttack();

		headBody.setActive(false);

		for (int i = 0; i < parts.size; i++) {
			parts.get(i).getBody().setActive(true);
		}

		resetState();

		attackController.setActive(false);
		getSpine().mySpine.FlipScaleX(getScaleX());

		if (flareEffect != null) {
			flareEffect.remove();

		}

	}

	@Override
	public void onLoad() {
		super.onLoad();

	}

	/**
	 * Depends on the spine name set in loadStats.
	 */
	@Override
	public void unloadSpine() {
		super.unloadSpine();
		LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
	}

	@Override
	public void onReset() {
		super.onReset();

	}

	/**
	 * Faces the level's base position after the base restores the target.
	 */
	@Override
	public void restoreTarget() {
		super.restoreTarget();
		turnTowardTarget(level.getBasePos());

	}

	/**
	 * Chooses and primes the next attack, stops the charge at the arena edges, and keeps the
	 * spine, the actor and the body aligned.
	 */
	@Override
	public void updateMovement(float delta) {
		super.updateMovement(delta);

		if (isDead())
			return;

		if (!isActive() && !lostTarget && !getPlayer().isDead())
			turnTowardTarget(getPlayer().getCenterBody());

		if (isPlayerNear() && !isInvincible2() && !isHitPaused() && !getPlayer().isDead()) {
			if (getAttackCooldown() > 0) {
				// The cooldown is frozen while the controller is active or finished.
				if (!attackController.isActive() && !attackController.isFinished())
					setAttackCooldown(getAttackCooldown() - delta);
				if (!isDying())
					setDirty(true);
			} else {
				GDX.RandomInt(1, 1);

				computeDistance(getCenterBody(), getPlayer().getCenterBody());

				// attackIndex runs 1, 2, 3 and is then incremented to 4, which becomes 1 at the
				// next choice.
				if (attackIndex > 3) {

					attackIndex = 1;
				}

				if (attackIndex == 1) {
					setAttackCooldown(getAttackDelay());
					setAttackCount(getMaxAttacks());
					setAttacking(true);
					setBusy(false);
					setTurning(false);
				} else if (attackIndex == 2) {
					if (flareEffect != null)
						flareEffect.remove();

					setAttackCooldown(getAttackDelay());
					setSwingCount(getMaxSwings());
					setMoving(true);
					setBusy(false);
					setTurning(false);
				} else if (attackIndex == 3) {
					setAttackCooldown(getAttackDelay());

					setStunTimer(getStunDuration());
					setAnimDuration(getAnimDuration());

					setCurrentTrack(null);
					setBusy(false);
					setTurning(false);

					passCount = 0;
					currentSpeed = 0f;
					elapsedTime = 0;
					// Phase 0 here means the charge is not in any attacking-branch step yet.
					phase = 0;

					setCanHit(true);
				}

				attackIndex++;

			}

		}

		// Runs before the spine is moved below, so the parts follow the spine position as it stood
		// before this update.
		syncParts(delta);

		// stop the charge when reaching either edge of the arena
		if (isActive() && ((getX() + getWidth() * 1.1f) > level.getRightPos().x && getMoveVelocity().x > 0
				|| (getX() <= (level.getLeftPos().x + 0.8f) && getMoveVelocity().x < 0))) {
			// Example: with x 18, width 2 and the right edge at 20, 18 + 2.2 = 20.2 > 20 while
			// moving right, so the charge stops.
			getBody().setLinearVelocity(0, 0);

			if (isActive())
				passCount++;
		}

		getSpine().setPosition(getX() + getWidth() / 2, getY());
		// Centres the actor horizontally on the body, with its bottom at the body's y.
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);

	}

	@Override
	public void onUpdateEnd() {
		super.onUpdateEnd();

	}

	/**
	 * Restores the first attack, full health, idle animation, spawn velocity, base scale,
	 * invincibility and a full cooldown.
	 */
	@Override
	public void resetState() {
		attackIndex = 1;
		getHealth().reset();
		setReady(true);
		getSpine().setAnim("idle", true);

		setVelocityVector(new Vector2(getSpawnPoint()));

		setScaleX(getBaseScale());
		setInvincible(true);

		setAttackCooldown(getAttackDelay());

		setTurning(true);
	}

	/**
	 * Keeps only the first non-null target. It also sets gravity to 1 and clears lostTarget, so
	 * resetSpeed may raise gravity again.
	 */
	@Override
	public void applyEffect(BasePiece target) {
		if (target != null && getTargetPiece() == null)
			setTargetPiece(target);
		if (getBody().getGravityScale() != 1f)
			getBody().setGravityScale(1f);

		setDirty(true);
		lostTarget = false;

	}

}
