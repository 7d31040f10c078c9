package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import actors.SnowBall;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import com.badlogic.gdx.math.Vector2;
import hud.CoinSpawner;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import player.Player;
import com.badlogic.gdx.maps.MapObject;

public class BigfootBoss extends Enemy {
	public Vector2 jumpTarget;
	public int attackPhase;
	public Body physicsBody;
	public Fixture headFixture;
	public Fixture torsoFixture;
	public Vector2 topLeft = new Vector2(0f, 0f);
	public Vector2 lastPosition = new Vector2();
	public String stateName = "";
	public int stateCounter = 0;
	public int phase = 1;
	public int behaviorIndex = 1;
	public Vector2 shotOrigin = new Vector2();
	public boolean attackReady = false;
	
	public BigfootBoss(LevelManager levelManager, Vector2 position, MapObject config) {
		super(levelManager, position, config);
		setInvulnerable(true);
		initStats();
		unloadAssets();
	}

	/**
	 * Only lets the base class handle leaving the screen when the boss is not
	 * in its jump attack, or once the jump has gone past landing.
	 */
	@Override
	public void updateDeath() {
		if (!isActive() || isActive() && phase > 5) {
			super.updateDeath();
		}
	}

	@Override
	public void syncPhysics() {
		super.syncPhysics();
		// onAlert can raise the scale to 5; here it goes back to 1 and the body gets a downward
		// speed of 2.
		if (getBody().getGravityScale() != 1.0F) {
			getBody().setGravityScale(1.0F);
			getBody().setLinearVelocity(0.0F, -2.0F);
		}
		// Actor x is the body x minus half the width; y is the body y, at the feet.
		setPosition(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y);
		if (getY() <= levelManager.getGroundLevel()) {
			setGrounded(true);
		}
	}
	
	/**
	 * Sets up the visuals, the physics bodies and the starting state of the boss.
	 */
	@Override
	public void init() {
		super.init();
		initVisuals();
		createFixtures();
		createHitbox();
		setOrigin(1);
		setPosition(getBody().getPosition().x - (getWidth() / 2), getBody().getPosition().y - (getHeight() / 2));
		setStartPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		setInitialVelocity(new Vector2(getVelocity()));
		setInitialScale(getScaleX());
		topLeft = new Vector2(getX() - 0, getY() + getHeight());
		setSolid(true);
		setTargetable(true);
		resetBoss();
		getSpine().setAnim("idle", true);
	}


	/**
	 * Creates a physics body for the actor based on its current position
	 * and adds its feet, torso, head and sensor fixtures.
	 * Sets the bodyType to DynamicBody.
	 *
	 */
	public void createFixtures() {
	    BodyDef bodyDef = new BodyDef();
	    bodyDef.position.set(getX(), getY());
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    setBody(physicsWorld.createBody(bodyDef));
	    FixtureDef fixDef = new FixtureDef();
	    EdgeShape edge = new EdgeShape();
	    // The feet edge lies at the body origin, so the body position is the feet; this is why
	    // syncPhysics does not offset y.
	    edge.set(new Vector2(-0.35F, 0), new Vector2(0.35F, 0));
	    fixDef.filter.categoryBits = 32;
	    fixDef.filter.maskBits = 1280;
	    fixDef.shape = edge;
	    setFixture(getBody().createFixture(fixDef));
	    CircleShape circle = new CircleShape();
	    circle.setRadius(getWidth() * 0.25f);
	    circle.setPosition(new Vector2(0, getHeight() * 0.35f));
	    fixDef.filter.categoryBits = 16;
	    fixDef.filter.maskBits = 2434;
	    fixDef.density = 1f;
	    fixDef.shape = circle;
	    torsoFixture = getBody().createFixture(fixDef);
	    setFixture(torsoFixture);
	    // Box2D copies the shape when a fixture is created, so resizing the circle does not change
	    // the torso. The head also takes the torso's filter bits and density, since fixDef is
	    // reused unchanged.
	    circle.setRadius(getWidth() * 0.18f);
	    circle.setPosition(new Vector2(0, getHeight() * 0.65f));
	    headFixture = getBody().createFixture(fixDef);
	    setFixture(headFixture);
	    PolygonShape polygon = new PolygonShape();
	    // A flat strip of zero half-height at a quarter of the height. For width 2 and height 4:
	    // torso radius 0.5 at y 1.4, head radius 0.36 at y 2.6, strip half-width 0.5 at y 1.0.
	    polygon.setAsBox(getWidth() * 0.25f, 0.0f, new Vector2(0, (getHeight() / 2) * 0.5F), 0.0f);
	    fixDef.filter.categoryBits = 4096;
	    fixDef.filter.maskBits = 3328;
	    // isSensor is set last, so only this final fixture is a sensor.
	    fixDef.isSensor = true;
	    // The strip has no area, so it carries no mass (Box2D refuses a massive zero-area polygon).
	    fixDef.density = 0f;
	    fixDef.shape = polygon;
	    setFixture(getBody().createFixture(fixDef));
	    getBody().setUserData(getOwner());
	    // Shapes are disposed only after every fixture that uses them has been created.
	    edge.dispose();
		circle.dispose();
		polygon.dispose();
	}

	/**
	 * Creates the separate sensor body used while the boss is stunned,
	 * starting inactive.
	 */
	public void createHitbox() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		// No type is set, so this body keeps the BodyDef default; updateMovement moves it each
		// frame with setTransform.
		this.physicsBody = physicsWorld.createBody(bodyDef);
		FixtureDef fixHit = new FixtureDef();
		PolygonShape p = new PolygonShape();
		// Covers the full width and 40% of the height; width 2 and height 4 give a 2 by 1.6 box.
		p.setAsBox(getWidth() / 2f, getHeight() * 0.20f);
		fixHit.filter.categoryBits = 64;
		fixHit.filter.maskBits = 138;
		fixHit.shape = p;
		fixHit.isSensor = true;
		physicsBody.createFixture(fixHit);
		physicsBody.setUserData(getOwner());
		physicsBody.setActive(false);
		p.dispose();
	}
	/**
	 * Flips the stun hitbox and the main body together, only when isPhysicsActive reports the
	 * other state, so repeated calls do nothing.
	 */
	public void disableCollision() {
		if (isPhysicsActive()) {
			physicsBody.setActive(false);
			setBodyActive(false);
		}
	}

	public void enableCollision() {
		if (!isPhysicsActive()) {
			physicsBody.setActive(true);
			setBodyActive(true);
		}
	}

	/**
	 * Applies the specified damage to the actor. 
	 * Plays a sound effect, reduces the actor's health, 
	 * and sets the hit flag to true. 
	 * If the actor's health reaches zero, it is marked as dying.
	 *
	 * @param amount the amount of damage to apply
	 */
	@Override
	public void takeDamage(int amount) {
		if (!isDying() && !isInvincible()) {
			// While the jump attack is active, hits before phase 2 are ignored.
			if (isActive() && phase < 2) {
				return;
			}
			levelManager.playSound("Hit_1");
			getBody().setLinearVelocity(0, 0);
			getHealth().changeBy(-amount);
			updateHealth();
			setHitFlag(true);
			// At zero or below, all attack flags are cleared and flag slot 1 is set.
			if (getHealth().getCurrent() <= 0) {
				disableCollision();
				setSeeking(false);
				setCharging(false);
				setThirdAttack(false);
				setTrack(null);
				setFlagSlot(true, 1);
				setBusy(false);
			}
		}
	}
	

	/*
	 * Ranged attack: waits out the stagger time, then plays "atk1" and throws a
	 * snowball once 80% of the animation has passed, until no attacks are left.
	 */
	@Override
	public void updateCombat(float deltaTime) {
		super.updateCombat(deltaTime);
		if (!isCombatActive()) {
			if (getStaggerTime() > 0) {
				setStaggerTime(getStaggerTime() - deltaTime);
				setGrounded(true);
			} else {
				if (getAttacksLeft() > 0) {	
					getSpine().setAnim("atk1", false);
					setTrack(getSpine().mySpine.state.getCurrent(0));
					attackPhase = 1;
					setBusy(true);
				} else {
					setBusy(false);
					setTrack(null);
					setSeeking(false);
					setTurning(true);
				}
			}
		}

		if (isCombatActive()) {
			// Throws once at 80% of the animation; a 1.0 s animation throws at 0.8 s. Moving to
			// attackPhase 2 stops further throws.
			if (attackPhase == 1 && getCurrentTrack().getTrackTime() >= (getCurrentTrack().getAnimationEnd() * 0.8F)) {
				int face = (getScaleX() == 1) ? 0 : 1;
				shotOrigin.y = getY() + (getHeight() * 1.0f);
				if (face == 0) {
					shotOrigin.x = getX() + (getWidth() * 0.5f);
				} else {
					shotOrigin.x = getX() + (getWidth() * 0.5f);
				}
				// The direction passed is the opposite sign of scaleX.
				SnowBall tBall = new SnowBall(levelManager, getBulletProperty(), shotOrigin, (int)-getScaleX(), this);
				tBall.aimAtTarget();
				attackPhase = 2;
			}
			// One attack is used up only when the whole animation has finished; a stagger then
			// runs before the next.
			if (attackPhase == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
				attackPhase = 3;
				setAttacksLeft(getAttacksLeft() - 1);
				getSpine().mySpine.cur_animation = "";
				getSpine().setAnim("idle", true);
				setStaggerTime(getStaggerDuration());
				setBusy(false);
			}
		}

	}

	@Override
	public void onSceneLoaded(Player player) {
		super.onSceneLoaded(player);
	}

	/*
	 * Jump attack: phase 1 launches towards the player, 2 starts rising, 3 follows the
	 * patrol points, 4 waits for landing, 5 decides whether the boss gets stunned,
	 * 7 and 8 run the stun.
	 */
	@Override
	public void updateBossAi(float deltaTime) {
		super.updateBossAi(deltaTime);
		if (!isCombatActive()) {
			if (phase == 1) {
				getSpine().setAnim("atk3_loop", false);
				setTrack(getSpine().mySpine.state.getCurrent(0));
				// jumpTarget is created only in initBehavior, so that must run before the first
				// jump; only x follows the player, y stays at the value set there.
				jumpTarget.x = getPlayer().getCenterBody().x;
				launchTowards(jumpTarget, getCenterBody(), 65f);
				// With 1.5 s, phase 2 starts at 0.75 s (half the duration).
				getCurrentTrack().setTimeScale(1.5f);
				phase += 1;
				levelManager.playSound("sf_jump_big");
			}
			if (phase == 2 && getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.5F) {
				levelManager.playSound("sf_bullyell");
				getBody().setGravityScale(1.0f);
				patrolling = true;
				setGrounded(false);
				phase += 1;
			}
			if (phase == 3) {
				// Patrol points are visited in order at 5 units per second, roughly 0.083 per
				// frame at 60 fps; the next point is taken within 0.5 units.
				if (patrolIndex < getPatrolPoints().length && patrolling) {
					var vLook = GDX.MoveTowards(getCenterBody(), getPatrolPoints()[patrolIndex], 5.0f * deltaTime);
					// The center is moved, so half the height is taken off to get back to the feet
					// origin.
					getBody().setTransform(vLook.x, vLook.y - (getHeight() / 2), 0);
					var distanceVector = getCenterBody().sub(getPatrolPoints()[patrolIndex]);
					var dist = GDX.magnitude(distanceVector.x, distanceVector.y);
					if (dist < 0.5f)
						patrolIndex += 1;
				} else {
					// Runs when the points are used up or patrolling is off.
					phase += 1;
					setBusy(true);
				}
			}
		}
		if (getStateTimer() != null && isCombatActive()){
			if (phase == 4) {
				var recallVector = computeDistance((jumpTarget), new Vector2(getCenterBody().x, getY()));
				// Landing counts only when vertical speed is exactly zero.
				if (getBody().getLinearVelocity().y == 0) {
					levelManager.getGame().shakeScreen();
					var vector = computeDistance(getCenterBody(), getPlayer().getCenterBody());
					// The player is engaged only within 1.6 units horizontally and when not
					// knocked out.
					if (vector.x <= 1.6f && !getPlayer().isKnockedOut()) {
						getPlayer().engage(this);
					}
					getSpine().setAnim("atk3_out", false);
					setTrack(getSpine().mySpine.state.getCurrent(0));
					phase += 1;
					levelManager.playSound("sf_land_big");
				}
			}
			if (phase == 5) {
				if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
					if (getBody().getLinearVelocity().y == 0) {
						getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
						if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
							// After 25 on the level timer, a stun happens only when RandomInt
							// returns 2; before that, it always happens unless the player is
							// immune.
							if (levelManager.getTimer() > 25) {
								if (GDX.RandomInt(1, 2) == 2 && !getPlayer().isImmune()) {
									enableCollision();
									setBusy(true);
									// Phase 6 is never used; the stun goes straight from 5 to 7.
									phase = 7;
								} else {
									disableCollision();
									setTrack(null);
									setBusy(false);
									setCharging(false);
									setTurning(true);
								}
							} else {
								if (!getPlayer().isImmune()) {
									enableCollision();
									setBusy(true);
									phase = 7;
								} else {
									disableCollision();
									setTrack(null);
									setBusy(false);
									setCharging(false);
									setTurning(true);
								}
							}
						}
					}
				}
			}
			if (phase == 7) {
				if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
					// A forced downward speed of 5 keeps the boss held to the ground while
					// stunned.
					getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5);
					setStunTime(getStunDuration());
					getSpine().setAnim("stun", true);
					setTrack(getSpine().mySpine.state.getCurrent(0));
					turnTowardTarget(getPlayer().getCenterBody());
					phase = 8;
				}
			}
			if (phase == 8) {
				getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5);
				if (getStunTime() > 0) {
					setStunTime(getStunTime() - deltaTime);
				} else {
					// Once stun time runs out, both bodies are turned off, then the state timer
					// decides when the attack ends.
					if (isPhysicsActive()) {
						getSpine().setAnim("idle", true);
						setTrack(getSpine().mySpine.state.getCurrent(0));
						disableCollision();
					}
					if (!isPhysicsActive()) {
						if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
							setTrack(null);
							setBusy(false);
							setCharging(false);
							setTurning(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void takeHit(PhysicsActor actor, Runnable onHit) {
		super.takeHit(actor, onHit);
		// Applies only while active and at phase 2 or later, after the base class has handled the
		// hit; every such hit takes a fixed 50.
		if (isActive() && (!isActive() || phase >= 2)) {
			getBody().setLinearVelocity(0, 0);
			if (onHit != null) onHit.run();
			setHitFlag(true);
			getHealth().changeBy(-50);
			updateHealth();
			if (getHealth().getCurrent() <= 0) {
				disableCollision();
				setSeeking(false);
				setCharging(false);
				setThirdAttack(false);
				setTrack(null);
				setFlagSlot(true, 1);
				setBusy(false);
			}
		}
	}

	@Override
	public void updateSeek(float deltaTime) {
		super.updateSeek(deltaTime);
		if (!isCombatActive()) {
			turnTowardTarget(getPlayer().getCenterBody());
			getSpine().setAnim("atk2", false);
			setTrack(getSpine().mySpine.state.getCurrent(0));
			setBusy(true);
		}
		
		if (getStateTimer() != null && !attackReady && isCombatActive()) {
			Vector2 playerPositon = computeDistance(getCenterBody(), getPlayer().getCenterBody());
			// The melee hit lands from 55% of the animation, when the player is within one width
			// horizontally and 60% of the height vertically.
			if (getCurrentTrack().getTrackTime() >= (getCurrentTrack().getAnimationEnd() * 0.55F)) {
				if (playerPositon.x <= getWidth() && playerPositon.y <= getHeight() * 0.6f)
					getPlayer().engage(this);
			}

			// attackReady keeps the reset below from running before the animation ends.
			if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
				attackReady = true;
			}
		}

		if (attackReady && getCurrentTrack() != null && isCombatActive() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
			if (isCombatActive()) {
				setThirdAttack(false);
				setIdleTime(getIdleDuration());
				setTurning(true);
				getSpine().setAnim("walk", true);
				attackReady = false;
			}
		}
	}

	@Override
	public void initStats() {
		super.initStats();
		setDetectable(true);
		setSpineName("boss_bigfoot");
		setBulletType(getProperty("Bullet"));
		int health = getIntProperty("Health");
		getHealth().setMax(health);
		setSpawnPoint(new Vector2(getStartX(), getStartY()));
		setAttack1Count(getIntProperty("CountAtk_1"));
		setAttacksLeft(getMaxAttacks());
		setAttack1Time(getFloatProperty("TimeAtk_1"));
		setAttack2Count(getIntProperty("CountAtk_2"));
		setDashSpeed(getBaseDashSpeed());
		setAttack2Time(getFloatProperty("TimeAtk_2"));
		setWaitTime(getFloatProperty("TimeWait"));
	}


	/**
	 * Draws the actor by calling the superclass's draw method.
	 *
	 * @param batch the sprite batch to draw the actor with
	 * @param Delta the time passed since the last frame
	 */
	@Override
	public void draw(Batch batch, float Delta) {
		super.draw(batch, Delta);
	}

	@Override
	public void updateDeathSequence() {
		super.updateDeathSequence();
		if (isDefeated() || !getBody().isActive() || isCombatActive()) {
			if (!isCombatActive() && getStateTimer() == null) {
				if (isDefeated()) {	
					getBody().setActive(false);
					level.spawnEffect("+1000", getBody().getWorldCenter(), Color.WHITE);
					levelManager.addScore(1000);
					CoinSpawner coinSpawner = new CoinSpawner(levelManager, 10, 10,
							new Vector2(getX() + (getWidth() / 2), getY() + getHeight()), 1);
					getSpine().setAnim("die", false);
					setTrack(getSpine().mySpine.state.getCurrent(0));
					setBusy(true);
				}
			}
			if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isCombatActive()) {
				if (isDefeated()) {
					if (levelManager.isLevelRunning() && getBody().isActive()) {
						setBodyType(true, false, BodyDef.BodyType.DynamicBody);
					} else {
						getBody().setActive(true);
						setIdleState(true);
					}
					setBusy(false);
				}

			}
		} else {
			syncPhysics();
		}
	}
	@Override
	public void onAlert() {
		super.onAlert();
		if (isDefeated()) setGrounded(false);
		// Gravity goes to 5 except while following patrol points.
		if (getBody().getGravityScale() != 5) {
			if (!patrolling)
			getBody().setGravityScale(5);
		}
	}

	@Override
	public void updateTimers(float deltaTime) {
		super.updateTimers(deltaTime);
		if (isIdle()) {
			getSpine().setAnim("idle", true);
			setBusy(false);
			setTrack(null);
			setSeeking(false);
			setTurning(true);
		}
		
		// In phase 8 the stun can also end here, at 40% of the state timer.
		if (isActive() && phase == 8) {
			if (isPhysicsActive()) {
				getSpine().setAnim("atk3_out", false);
				setTrack(getSpine().mySpine.state.getCurrent(0));
				disableCollision();
			}
			if (!isPhysicsActive()) {
				if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4F) {
					setTrack(null);
					setBusy(false);
					setCharging(false);
					setTurning(true);
					getSpine().setAnim("idle", true);
				}
			}
		}
	}

	/**
	 * Removes this actor's bodies from the physics world, including the stun hitbox body.
	 *
	 * @param world the physics world that holds this actor's bodies
	 */
	@Override
	public void destroyBody(World world) {
		super.destroyBody(world);
		if (physicsBody != null) {
			world.destroyBody(physicsBody);
			// Set to null so a second call does not destroy the body again.
			physicsBody = null;
		}
	}

	@Override
	public void onSpawn() {
		super.onSpawn();
	}

	/**
	 * Unloads the spine assets used by this actor from the LoaderGDX.
	 */
	@Override
	public void unloadAssets() {
		super.unloadAssets();
		// Depends on initStats having run first, since that sets the spine name.
		LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Calls the superclass's setTargetPlayer method and turns
	 * the boss towards the player's position.
	 */
	@Override
	public void setTargetPlayer() {
		super.setTargetPlayer();
		turnTowardTarget(levelManager.getPlayerPosition());
	}

	@Override
	public void updateMovement(float deltaTime) {
		super.updateMovement(deltaTime);
		if (isDying()) {
			return;
		}

		if (isDefeated() && !isGrounded() && !isActive()) {
			if (!patrolling) {
				turnTowardTarget(getPlayer().getCenterBody());
			}
		}

		if (isEngaged() && !isInvincible() && !isFrozen()) {
			if (getIdleTime() > 0) {
				setIdleTime(getIdleTime() - deltaTime);
				setGrounded(true);
				moveAndAnimate(deltaTime, "walk");
			} else {
				Vector2 stageMagnitude = computeDistance(getCenterBody(), getPlayer().getCenterBody());
				// Behaviors cycle 1 then 2; after 3 the index becomes 4 and is reset to 1 on the
				// next pick.
				if (behaviorIndex > 2) {
					behaviorIndex = 1;
				}
				// A close player who is not blocking or immune forces the melee behavior, whatever
				// the cycle.
				if (!getPlayer().isBlocking() && !getPlayer().isImmune() 
						&& stageMagnitude.x <= getWidth() && stageMagnitude.y <= getHeight() * 0.7f) {
					behaviorIndex = 3;
				}
				if (behaviorIndex == 1) {
					getBody().setLinearVelocity(new Vector2(0, 0));
					setBusy(false);
					setTrack(null);
					setIdleTime(getIdleDuration());
					attackPhase = 1;
					setAttacksLeft(getMaxAttacks());
					setSeeking(true);
					setTurning(false);
				} else if (behaviorIndex == 2 && stageMagnitude.x >= levelManager.getPlayerWidth() * 0.4F) {
					setIdleTime(getIdleDuration());
					setStunTime(getChargeDuration());
					setDashSpeed(getDashSpeed());
					setBusy(false);
					setTurning(false);
					setCharging(true);
					setTrack(null);
					patrolIndex = 0;
					phase = 1;
				} else if (behaviorIndex == 3) {
					attackReady = false;
					setBusy(false);
					setRecoveryTime(getChargeDuration());
					getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
					setTrack(null);
					setThirdAttack(true);
					setTurning(false);
				} else setIdleTime(getIdleDuration());
				behaviorIndex++;
			}
		}

		if (isActive()) {	
			// Leaving the level bounds while moving outwards during the jump hands over to
			// updateDeath.
			if (((getX() + getWidth()) > level.getRightPos().x && getVelocity().x > 0) || (getX() <= level.getLeftPos().x + 0.8f && getVelocity().x < 0 )) {
				updateDeath();
			}
		}
		if (!isIdle() && !isActive()) {
			 lastPosition.set(new Vector2(getBody().getPosition().x, getBody().getPosition().y));		
		}
		if (isActive()) {
			if (getScaleX() == 1) {
				// While active, the stun hitbox sits 0.75 of the height above the body origin.
				lastPosition.set(new Vector2(getBody().getPosition().x, getBody().getPosition().y + (getHeight() * 0.75f)));
			}
			if (getScaleX() == -1) {
				lastPosition.set(new Vector2(getBody().getPosition().x, getBody().getPosition().y + (getHeight() * 0.75f)));
			}
		}
		// The hitbox body follows lastPosition every frame, including the last value kept while
		// idle.
		physicsBody.setTransform(lastPosition, 0f);
		setPosition(getBody().getPosition().x - (getWidth() / 2), getBody().getPosition().y);
	}

	@Override
	public void onSleep() {
		super.onSleep();
	}

	/**
	 * Reset the boss's state to its initial state.
	 * 
	 * This method makes the second fixture solid again, disables the stun hitbox,
	 * resets the boss's health, sets it to ready, sets its spawn point to its
	 * start position, resets its scale to the base scale, sets it to invincible,
	 * resets its idle time, and sets it to turning.
	 */
	@Override
	public void resetBoss() {
		// Index 1 is the second fixture made in createFixtures, the torso circle, as long as the
		// fixture list keeps creation order; a sensor torso is made solid again.
		if(getBody() != null && getBody().getFixtureList().get(1).isSensor()) getBody().getFixtureList().get(1).setSensor(false);
		disableCollision();
		getHealth().reset();
		setReady(true);
		getSpine().setAnim("idle", true);
		setSpawnPoint(new Vector2(getStartPosition()));	
		setScaleX(getBaseScale());
		setInvincible(true);
		setIdleTime(getIdleDuration());
		setTurning(true);
	}

	@Override
	public void initBehavior(BasePiece platform) {
		if (platform != null) {
			if (getAttached() == null) setAttached(platform);
		}
		if (getBody().getGravityScale() != 1) {
			getBody().setGravityScale(1);
		}
		setGrounded(true);
		if (jumpTarget == null)
			jumpTarget = new Vector2(getPlayer().getCenterBody().x, 2.4F);
		patrolling = false;
	}

	// Bigfoot's attacks are the fighter's three attack states (Fighter.updateState calls their
	// hooks each frame): the thrown snowballs (seeking), the jump (charging) and the blow.
	@Override
	public void setSeeking(boolean on) {
		setFirstAttack(on);
	}

	@Override
	public void setCharging(boolean on) {
		setSecondAttack(on);
	}

	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);
		updateCombat(delta);
	}

	@Override
	public void onAttack2(float delta) {
		super.onAttack2(delta);
		updateBossAi(delta);
	}

	@Override
	public void onAttack3(float delta) {
		super.onAttack3(delta);
		updateSeek(delta);
	}

	/** The jump attack is under way. */
	@Override
	public boolean isActive() {
		return isSecondAttack();
	}

	/**
	 * Bigfoot's busy flag is its animation flag (isCombatActive): the AI update (Enemy.onUpdate)
	 * moves it through its attacks, and the next pick waits for setTurning.
	 */
	@Override
	public boolean isBusy() {
		return false;
	}

	/** An attack's animation is playing (setBusy). */
	@Override
	public boolean isCombatActive() {
		return busy;
	}

	/** Ready to pick the next attack (setTurning: after the entrance and after each attack). */
	@Override
	public boolean isEngaged() {
		return isTurning();
	}

	// The map's timings (initStats): TimeWait between attacks, TimeAtk_1 between snowballs,
	// TimeAtk_2 for the stun after a jump.
	@Override
	public int getIdleDuration() {
		return (int) getWaitTime();
	}

	@Override
	public float getStaggerDuration() {
		return getAttack1Time();
	}

	@Override
	public float getStunDuration() {
		return getAttack2Time();
	}

	/**
	 * Bigfoot faces -x at scale 1 (its snowballs and jumps go the -scaleX way), so it turns by its
	 * scale rather than by its walking velocity.
	 */
	@Override
	public void turnTowardTarget(Vector2 target) {
		turnIfFacingAway(target, -1);
	}

	/** Bigfoot's name (init) for the flag BaseEnemy.draw draws a fighter by: it is moving. */
	@Override
	public void setSolid(boolean value) {
		super.setSolid(value);
		setMoving(value);
	}

	/** Bigfoot walks (Enemy.patrol) at the velocity it was set up with (init: setInitialVelocity). */
	@Override
	public Vector2 getMoveSpeed() {
		return getInitialVelocity();
	}
}
