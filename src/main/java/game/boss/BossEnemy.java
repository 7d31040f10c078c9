/*
 * A boss enemy that stays pinned in place on a zero-gravity body and cycles through three attacks
 * driven by the base class's update hooks. updateMovement counts down the recovery timer. When it
 * runs out, it arms the next attack in the order 1, 2, 3 by setting base-class counters and flags.
 * updateAttack, updateSpecial and updateCharge then play a Spine animation and act once its track
 * passes a fraction of its end: they fire a GoldDanEntity, spawn a CannonEnemy, or dash at the
 * player and then stun. The fields mainFixture, baseScale, attackPhase, chargeStage and rushFlag
 * are shared by these methods and are reset each time an attack is armed.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import actors.CannonEnemy;
import actors.GoldDanEntity;
import com.badlogic.gdx.math.Vector2;
import hud.CoinSpawner;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import player.Player;
import com.badlogic.gdx.maps.MapObject;

public class BossEnemy extends Enemy{
	
	/**
	 * Read from the "Bullet_2" property in loadStats and handed to each CannonEnemy that
	 * updateSpecial spawns.
	 */
	public MapObject bullet2;
	/**
	 * Set to 1 by checkRush, retargetPlayer or updateMovement when distanceToTarget grows large
	 * enough. updateCharge ends the dash once it is at least 1, and arming attack 3 clears it to
	 * 0.
	 */
	public int rushFlag = 0;
	public float cooldown = 2f;
	public int attackStep = 0;
	public float idleTime= 0f;
	public int phase = 1;
	/**
	 * 1 while winding up or dashing, 2 once stunned. onHitBlocked only deals damage at stage 2 or
	 * above.
	 */
	public int chargeStage = 1;
	/**
	 * Computed once at the start of the charge and applied every frame after the wind-up animation
	 * ends.
	 */
	public Vector2 chargeVelocity = new Vector2();
	/**
	 * Reset to 0 when attack 1 or 2 is armed. It is raised to 1 on the first frame past the
	 * animation threshold, and that same frame takes the firing branch.
	 */
	public int attackPhase = 0; 
	/**
	 * The solid body box from createBodies. The charge turns it into a sensor, and every exit
	 * path, updateIdle and resetState turn it back.
	 */
	public Fixture mainFixture;
	public Vector2 startPos;
	/**
	 * The next attack for updateMovement to arm. Values 1 and 2 pick attacks 1 and 2, and any
	 * other value falls to the charge.
	 */
	public int attackIndex = 1;
	public float attackTimer;    
	public float maxSpeedAtk3 = 12f;
	public float chargeTime = 6f; 
	/**
	 * A reused spawn point for projectiles, recomputed before each shot.
	 */
	public Vector2 aimPoint = new Vector2(0,0);
	/**
	 * Captured in onSpawn after the Spine scale is set to 0.014. The charge shrinks the Spine to
	 * 0.7 times this value, and each exit restores it.
	 */
	public float baseScale = 1f;
	/**
	 * loadStats runs here, so health, attack counts and bullet configs come from the map
	 * properties before onSpawn builds the body.
	 */
	public BossEnemy(LevelManager level, Vector2 pos, MapObject cfg) {
		super(level, pos, cfg);
		setInvulnerable(true);
		this.loadStats();
		unloadAssets();
	}
	
	@Override
	public void checkRush() {
		super.checkRush();
		this.getBody().setLinearVelocity(0f, 0f); 
		// Example: with width 3, a distance of 7 exceeds 6, so the dash is flagged to end.
		if(isEngaged() && getCurrentTrack() != null && distanceToTarget > getWidth() * 2) {
			rushFlag = 1;
		}
	}
	
	@Override
	public void tick(float delta) {
		super.tick(delta);
		this.updateIdle(delta);
	}

	/**
	 * The order matters. resetState touches mainFixture, which only exists after createBodies, and
	 * the position calls read the body created there.
	 */
	@Override
	public void onSpawn() {
		super.onSpawn();
		initVisuals();
		this.createBodies();
		setOrigin(1);
		// The actor's x sits half a width left of the body origin, so the body is horizontally
		// centred on the sprite.
		this.setPosition(
				this.getBody().getPosition().x - getWidth() / 2f,
				this.getBody().getPosition().y
				);	
		this.setLastPosition(new Vector2(this.getBody().getPosition().x,this.getBody().getPosition().y));
		setAnchor(new Vector2(getAnchor()));  
		getSpine().setScale(0.014f);
	    getSpine().setPosition(getWidth()/2f,getHeight()/2f);
	    getSpine().mySpine.setPosition(0f, -getHeight()/2f,8);
		setScaleFactor(getScaleX());
		aimPoint = new Vector2(getX() - 0f, getY() + getHeight()); 
		setTracking(true);
		setFrozen(true);
		// baseScale is read after the 0.014 scale above, so this is the value that later restores
		// undo back to.
		baseScale = getSpine().getScaleX(); 
	    resetState();
		getSpine().setAnim("idle",true);
		setDodging(true);
	}
	/**
	 * Each idle frame undoes anything left over from a charge: velocity goes to zero, the body
	 * fixture becomes solid again, and the Spine scale and rotation are restored.
	 */
	@Override
	public void updateIdle(float delta) {
		super.updateIdle(delta);
		this.getBody().setLinearVelocity(0f, 0f);
		setPhase(2);
		if(mainFixture.isSensor()) {
	        mainFixture.setSensor(false);
		}
		getSpine().setScale(baseScale);
		getSpine().setRotation(0f);            
	 
	}
	
	
	/**
	 * Builds one dynamic body at the actor's position with gravity scale 0, carrying three
	 * fixtures, each with its own category and mask bits. The shapes are disposed at the end
	 * because libGDX copies a shape into the fixture when createFixture is called.
	 */
	public void createBodies() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(
        		getX(),
				getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        
        this.setBody(world.createBody(bodyDef));
        this.getBody().setGravityScale(0f);
        //chan nguoi
        final FixtureDef fixtureDef = new FixtureDef();
        PolygonShape body = new PolygonShape();
        // Example: with width 2 and height 4, the half extents are 0.896 by 2.2, centred 0.8 above
        // the origin.
        body.setAsBox(
        		getWidth()*1.4f*0.32f,
        		getHeight()*0.55f,
        		new Vector2(0f, getHeight()*0.2f),0.0f);        
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2434;
        fixtureDef.density = 1f;
        fixtureDef.shape = body; 
        // Fixture index 0 in the body's fixture list, which keeps creation order.
        this.setFixture(mainFixture = this.getBody().createFixture(fixtureDef)); 
        this.getBody().setUserData(this.getOwner()); 
        //giap
        final PolygonShape head = new PolygonShape(); 
        // A zero-height segment, half-width 0.7 times the width, at 0.3 times the height. It is
        // fixture index 1, which checkDeath keeps as a sensor.
        head.setAsBox(
        		getWidth()*1.4f*0.5f,
        		0f,  
        		new Vector2(
        				0f,
        				getHeight()*1.2f/2f/2f),0f); 
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.density = 0f;
        fixtureDef.shape =  head;
        // fixtureDef is reused, so isSensor stays true for the third fixture as well.
        fixtureDef.isSensor = true;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        this.getBody().setUserData(this.getOwner());
        //be banh
        final PolygonShape wheel = new PolygonShape(); 
        wheel.setAsBox(
        		getWidth()*1.4f*0.4f,
					getHeight()*1.4f*0.2f,  
        		new Vector2(
        				0f,
        			getHeight()*1.4f*0.5f),0f); 
        fixtureDef.filter.categoryBits = 64;    
        fixtureDef.filter.maskBits = 2;
        fixtureDef.density = 1f;
        fixtureDef.shape =  wheel;
        fixtureDef.isSensor = true;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        this.getBody().setUserData(this.getOwner());
        //release
        body.dispose();
        head.dispose();
        wheel.dispose();		
	}

	/**
	 * Damage only applies after the base call if the boss is neither dead nor invincible. Example:
	 * 100 health hit for 30 leaves 70.
	 */
	@Override
	public void takeDamage(int amount) { 
		super.takeDamage(amount);
		if (isDead() || isInvincible()) return; 
	 
		getHealthBar().add(-amount); 
		updateHealth();
		setHurt(true);
		// At zero or below, every attack flag is cleared and the death flag slot is set, so the
		// next attack and the death handling can see it.
		if (getHealthBar().getCurrent() <= 0) {	    
			setAttackEnabled(false);
			setLaunched(false);
			setGuarding(false);
			setCurrentAnim(null);
			setFlagSlot(true, 1);
			setLocked(false); 
		} 
	}

	/**
	 * Attack 1. While no attack is playing, it counts down the attack delay and then starts
	 * "atk12", using up one of the attack count. With the count at 0, it turns attack mode off and
	 * starts recovery.
	 */
	@Override
	public void updateAttack(float delta) {
		super.updateAttack(delta);
		if (isPaused()) return;
	 
		this.getBody().setLinearVelocity(0f, 0f); 
		if(!isAttacking()){
			if(getAttackCount() > 0) {
				if (getAttackDelay() > 0) { 
					setAttackDelay(getAttackDelay() - delta);	
				} else {   
					getSpine().setAnim("atk12",false);
					setCurrentAnim(getSpine().mySpine.state.getCurrent(0));
					setAttackCount(getAttackCount() - 1); 
					setLocked(true);
					
				}
			}else {
				setAttackEnabled(false); 
				setRecovering(true);
				setCurrentAnim(null);
				setRotation(0f);
			}
		}
		
		if (isAttacking() && getCurrentTrack() != null) {
			float elapsed = getCurrentTrack().getTrackTime();
			float duration = getCurrentTrack().getAnimationEnd();
			// Example: with an animation end of 1.0 s, the shot happens once track time reaches
			// 0.6 s.
			if (elapsed >= duration * 0.60f) {		
        		level.playSound("sf_puff");
				if(attackPhase == 0) {  
				    attackPhase = 1;
				}
				if(attackPhase == 1) {		
					// dir follows the line from the boss centre to the player centre, and its
					// angle sets the sprite rotation below.
					Vector2 toTarget =  getPlayer().getCenterBody().sub(getCenterBody());
					Vector2 dir = GDX.ChiaFloatVect(
							GDX.magnitude(
									toTarget.x,
									toTarget.y),
							toTarget);				
					float angle = dir.angle();
				     // With scaleX 1 the sprite faces the other way, so the angle is offset by 180
				     // degrees.
				     if (getScaleX() == 1) {
					        setRotation(angle - 180f);
					    } else {
					        setRotation(angle);
					    } 
					// The spawn point sits at 45% of the height, and at 80% of the width when
					// flipped or 20% otherwise.
					boolean isflip = getScaleX() == 1 ? false : true; 
			        aimPoint.y = getY() + (getHeight() * 0.45f);
			        if(isflip) {
			            aimPoint.x = getX() + (getWidth() * 0.8f);
			        } else {
			        	aimPoint.x = getX() + (getWidth() * 0.2f);
			        } 					
					GoldDanEntity effect = new GoldDanEntity(level,getBulletProperty(),aimPoint,(int) getScaleX(),0,1,this);
					effect.aimAtTarget();
					cooldown = 3f;  
					attackStep = 0;
					getSpine().resetNameAnm();
					// The shot ends the current swing: the delay is refilled for the next count,
					// idle plays again and the lock is released.
					setAttackDelay(getMaxAttackDelay());
					getSpine().setAnim("idle",true);
					setLocked(false);  
				}
			}
		}
	}

	/**
	 * Contact runs tick with zero delta, which applies updateIdle's resets (zero velocity, solid
	 * body fixture, restored Spine scale and rotation) at once.
	 */
	@Override
	public void onPlayerContact(Player player) {
		tick(0f);
	}

	/**
	 * Attack 2 follows the same layout as attack 1 but uses the warmup timer and counts. It fires
	 * later, at 90% of the animation, and spawns a CannonEnemy with bullet2 and no sprite
	 * rotation.
	 */
	@Override
	public void updateSpecial(float delta) {
		super.updateSpecial(delta);
		if (isPaused()) return;
		this.getBody().setLinearVelocity(0f, 0f); 
		if(!isAttacking()){
			if(getWarmupCount() > 0) {
				if (getWarmupTimer() > 0) { 
					setWarmupTimer(getWarmupTimer() - delta);
				} else {   
					getSpine().setAnim("atk12",false);
					setCurrentAnim(getSpine().mySpine.state.getCurrent(0));
					setAttackCount2(getWarmupCount() - 1); 
					setLocked(true);
					level.playSound("sf_puff");
				}
			}else {
				setLaunched(false); 
				setRecovering(true);
				setCurrentAnim(null);
			}
		}
		
		if (isAttacking() && getCurrentTrack() != null) {
			float elapsed = getCurrentTrack().getTrackTime();
			float duration = getCurrentTrack().getAnimationEnd();
			if (elapsed >= duration * 0.90f) {			
				if(attackPhase == 0) { 
				    attackPhase = 1;
				}
				if(attackPhase == 1) {										
					boolean isflip = getScaleX() == 1 ? false : true; 
			        aimPoint.y = getY() + (getHeight() * 0.45f);
			        if(isflip) {
			            aimPoint.x = getX() + (getWidth() * 0.8f);
			        } else {
			        	aimPoint.x = getX() + (getWidth() * 0.2f);
			        } 					
					// The facing sign passed as (int) getScaleX() tells the cannon which way the
					// boss points.
					new CannonEnemy(level,bullet2,aimPoint,(int) getScaleX(),this);
					cooldown = 3f;  
					attackStep = 0;
					getSpine().resetNameAnm();
					setWarmupTimer(getMaxWarmupTimer());
					getSpine().setAnim("idle",true);
					setLocked(false);  
				}
			}
		}
		
	}	
	
	/**
	 * Hits against a tile only hurt the boss while it is engaged and stunned (chargeStage 2). Each
	 * hit shakes and removes 50. Example: 120 health goes to 70, then 20, then -30, which sets the
	 * death flags.
	 */
	@Override
	public void onHitBlocked(PhysicsActor tile,Runnable onShake) {
		super.onHitBlocked(tile,onShake);
		if(!isEngaged() || (isEngaged() && chargeStage < 2)) return;
		this.getBody().setLinearVelocity(0f, 0f); 
		if (onShake != null) onShake.run();		
		setHurt(true);
		getHealthBar().add(-50);
		updateHealth();
		if (getHealthBar().getCurrent() <= 0) {	
			setAttackEnabled(false);
			setLaunched(false);
			setGuarding(false);
			setCurrentAnim(null);
			setFlagSlot(true, 1);
			setLocked(false);
		}
	}
	
	/**
	 * Attack 3 runs in three steps: a wind-up when no track exists, the dash after "atk3_in" ends,
	 * and landing or stun once a track passes 90%.
	 */
	@Override
	public void updateCharge(float delta) {
		super.updateCharge(delta);
		if (!isAttacking()) {
			if (getCurrentTrack() == null) { 
				this.getBody().setLinearVelocity(0f, 0f); 				
				turnTowardTarget(getPlayer().getCenterBody());
				getSpine().setAnim("atk3_in",false);		
				setCurrentAnim(getSpine().mySpine.state.getCurrent(0));				
				getSpine().setScale(baseScale * 0.7f);
				mainFixture.setSensor(true);
		  		
				// The aim is the player's horizontal centre at the top of the player, not the
				// player's centre.
				Vector2 toTarget = new Vector2(getPlayer().getCenterBody().x,getPlayer().getY() + getPlayer().getHeight()).sub(getCenterBody());
				Vector2 dir = GDX.ChiaFloatVect(GDX.magnitude(toTarget.x,toTarget.y),toTarget);				
				float angle = dir.angle();				
			     if (getScaleX() == 1) {
				        setRotation(angle - 180f);
				    } else {
				        setRotation(angle);
				    }
			     chargeVelocity.set(GDX.NhanFloatVect(5f,dir));
			     // targetPos records the dash start, so distanceToTarget in updateMovement
			     // measures how far the dash has travelled.
			     targetPos.set(getCenterBody());
			     level.playSound("sf_dashwater"); 
			}
			if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {			 
				this.getBody().setLinearVelocity(chargeVelocity);
				// Spins the Spine at 360 degrees per second while dashing.
				getSpine().setRotation(getSpine().getRotation() + 360f*delta);

				if(rushFlag >= 1) {
					Vector2 distance = computeDistance(getCenterBody(),getPlayer().getCenterBody());
					// A horizontal gap under 0.4 player widths when the dash ends cuts the stun
					// hover time to 95% of its maximum.
					if(distance.x < level.getPlayerWidth() * 0.4f) {
						setHoverTime(getMaxHoverTime() * 0.95f);
					}
					getSpine().setScale(baseScale);
					getSpine().setRotation(0f);
					getSpine().setAnim("atk3_out",false);
					setCurrentAnim(getSpine().mySpine.state.getCurrent(0));
					setLocked(true);
					chargeStage = 1;
					this.getBody().setLinearVelocity(0f, 0f); 
				}
			}
		}
		if (getCurrentTrack() != null && isAttacking() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.90f) {
			this.getBody().setLinearVelocity(0f, 0f);			
			// Example: with groundY 10 the limit is 8. A centre y of 5 plus a height of 4 gives 9,
			// so the attack ends here without a stun.
			if(this.getCenterBody().y + getHeight() >= level.getGame().getGroundY() * 0.80f ){				
                mainFixture.setSensor(false);
                setCurrentAnim(null);
				setLocked(false);
				setGuarding(false);
			    setRecovering(true);
			    setRotation(0f);
			    setPhase(2);
				getSpine().setScale(baseScale);
				getSpine().setRotation(0f);	
				return;
			}
			setSubPhase(2);
			// Only the first frame past the threshold enters the stun. "stun" loops, so its track
			// time stays past 90% and stage 2 runs every frame after that.
			if (chargeStage == 1) {
				turnTowardTarget(getPlayer().getCenterBody());
                mainFixture.setSensor(false);
                setRotation(0f);
				getSpine().setAnim("stun",true);		
				setCurrentAnim(getSpine().mySpine.state.getCurrent(0));
				setLocked(true);
				chargeStage = 2;
				level.playSound("sf_stuned");
				getSpine().setScale(baseScale);
				getSpine().setRotation(0f);	
			}
			if (chargeStage == 2) {
				this.getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0f);				
				// Hover time is the stun length. When it runs out, the boss recovers and the body
				// becomes solid again.
				if (getHoverTime() > 0f) {
					setHoverTime(getHoverTime() - delta);	
				} else {
					mainFixture.setSensor(false);
					setCurrentAnim(null);
					setLocked(false);
					setGuarding(false);
				    setRecovering(true);
				    setRotation(0f);
				    setPhase(2);
					getSpine().setScale(baseScale);
					getSpine().setRotation(0f); 
				}				
			}
		}
	}

	/**
	 * Reads the boss's tuning from map properties. Attack counts start at their maximums, and the
	 * home y is fixed at 4.
	 */
	@Override
	public void loadStats() {
		super.loadStats();
		this.setReady(true);
		this.setSpineName("boss_canoc");
		this.setBulletConfig(loadConfig("Bullet_1"));
		bullet2 = loadConfig("Bullet_2");
		int health = getIntProperty("Health");
		getHealthBar().setMax(health);
		setHomePosition(new Vector2(getHomeX(),4));	
		setMaxAttackCount1(getIntProperty("CountAtk_1"));
		setAttackCount(getMaxAttackCount1());
		setAttackTime1(getFloatProperty("TimeAtk_1"));
		setMaxAttackCount2(getIntProperty("CountAtk_2"));
		setAttackCount2(getMaxAttackCount2());
		setAttackTime2(getFloatProperty("TimeAtk_2"));		
		maxSpeedAtk3 = getFloatProperty("MaxSpeedAtk_3");
		chargeTime = getFloatProperty("TimeSpeedAtk_3");
		setAttackTime3(getFloatProperty("TimeAtk_3"));	
		setWaitTime(getFloatProperty("TimeWait"));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);		
	}

	/**
	 * Each call keeps fixture index 1 a sensor and stops the body.
	 */
	@Override
	public void checkDeath() {
		super.checkDeath();
		
		if(getBody() != null && !getBody().getFixtureList().get(1).isSensor()) {
			getBody().getFixtureList().get(1).setSensor(true);
		}
		this.getBody().setLinearVelocity(0f, 0f);
	    // Once nothing is playing and the boss is dying, it deactivates the body, shows "+1000",
	    // sets game stage 1000, spawns coins at the top centre, plays "die" and dispatches event
	    // 0.
	    if (!isAttacking() && getCurrentTrack() == null && isDying()) {
	        this.getBody().setActive(false);	        
	        
	        
	        level.spawnEffect("+1000",this.getBody().getWorldCenter(),Color.WHITE);
	        level.setGameStage(1000);			        
	        new CoinSpawner(level,10,10,
	        		new Vector2(
	        				getX() + getWidth()/2f,
							getY() + getHeight()),
	        		1);
	        getSpine().setAnim("die",false);
	        setCurrentAnim(getSpine().mySpine.state.getCurrent(0));
	        setLocked(true);
	        level.getGame().dispatchEvent(0,this);
	    }
	    
		// After the die animation ends, a finished level changes the body type. Otherwise the body
		// is reactivated and put into the idle state.
		if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isAttacking()) {
			if(isDying()) {
				if(level.tryFinishLevel() && this.getBody().isActive()) { 
					setBodyType(true,false,BodyDef.BodyType.DynamicBody);
				}else {
					this.getBody().setActive(true);	
					setIdleState(true); 
				}
				setLocked(false); 
			}
		}
	}



	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * In the constructor this runs after loadStats, so getSpineName() already returns
	 * "boss_canoc".
	 */
	@Override
	public void unloadAssets() {
		super.unloadAssets();
		LoaderGDX.unLoad(GNode.Kind.spine,getSpineName());
		LoaderGDX.unLoad(GNode.Kind.spine,"canho");
	}

	
	
	@Override
	public void release() {
		super.release();
		
	}

	/**
	 * Uses the same distance rule as checkRush, then faces the level's base position instead of
	 * the player.
	 */
	@Override
	public void retargetPlayer() {
		super.retargetPlayer();
		if(isEngaged() && getCurrentTrack() != null) {
			if(distanceToTarget > getWidth() * 2) {
				rushFlag = 1;
			}
		}
		this.turnTowardTarget(level.getBasePos());
	}
	/**
	 * Drives the attack cycle. When ready, not invincible and not paused, it counts down recovery
	 * while idling, then arms attackIndex and advances it.
	 */
	@Override
	public void updateMovement(float delta) {
		super.updateMovement(delta);
		// Outside an attack, the boss keeps turning to face the player.
		if(!isEngaged() && !sleeping && !isDead()) {
		    this.turnTowardTarget(getPlayer().getCenterBody());
		} 
		
			if (isReady()) {
	            boolean canAttack = !isInvincible() && !isPaused();
				if (canAttack) {
					if(getRecoveryTimer() > 0) {
						setRecoveryTimer(getRecoveryTimer() - delta);
						updateAnimation(delta, "idle"); 						
					}else {				
						// cycle through the three attack patterns
						if (attackIndex > 3) attackIndex = 1; 
						 switch (attackIndex) {
					        case 1:
					    		mainFixture.setSensor(false);
								setRecoveryTimer(getBaseRecovery());
								setAttackCount(getMaxAttackCount1());
								setLocked(false);
								setCurrentAnim(null);
								setAttackEnabled(true);
								setRecovering(false);
					        	attackPhase = 0;
					            break;
					        case 2:
					    		mainFixture.setSensor(false);
								setRecoveryTimer(getBaseRecovery());
								setAttackCount2(getMaxAttackCount2());
								setLocked(false);
								setCurrentAnim(null);
								setRotation(0f);
								setLaunched(true);
								setRecovering(false);
					        	attackPhase = 0;
					            break;						 
					        // Arming the charge clears all dash state and refills hover time, so
					        // each charge starts from stage 1 with no rush flag.
					        default:
					    		mainFixture.setSensor(false);
								setRecoveryTimer(getBaseRecovery());
								setHoverTime(getMaxHoverTime());
								setAttackCount3(getMaxAttackCount3());
								setCurrentAnim(null);						 
								setLocked(false);
								setRecovering(false);
								rushFlag = 0;
								attackTimer = 0f;
								idleTime = 0f;
								chargeStage = 1;
								targetPos.set(0,0);
								setGuarding(true);
					            break; 
					    }
						attackIndex++; 
					}
				} 
	        } 
			if(isEngaged()) {
		        // During a charge, targetPos is the dash start, so this is the distance travelled.
		        Vector2 toTarget =  new Vector2(getCenterBody().x,getCenterBody().y).sub(targetPos);
		        distanceToTarget = Math.abs(GDX.magnitude(toTarget.x,toTarget.y));
			}
			
			// The sprite is centred on the body horizontally and lowered by 35% of its height.
			this.setPosition(
					this.getBody().getPosition().x - getWidth() / 2f,
					this.getBody().getPosition().y - getHeight() * 0.35f
					);
			// Flags the end of a dash if any bounds test holds or the vertical velocity is exactly
			// zero, but only once a track plays and the boss has moved more than 0.7 widths.
			// Example: width 3 needs more than 2.1.
			if(isEngaged()) {
				if(rushFlag < 1 
						&& (this.getX() < level.getRightPos().x  
						|| getX() + getWidth() > level.getLeftPos().x  
						|| getY() + getHeight() >= level.getGame().getGroundY()
						|| this.getBody().getLinearVelocity().y == 0f)) {
					if(getCurrentTrack() != null) {
						if(distanceToTarget > getWidth() * 0.7f ) {
							rushFlag = 1;
						}
					}
				}					
			} 
					 
	}
	
	@Override
	public void reset() {
		super.reset();		
	}

	/**
	 * Returns the boss to a fresh idle cycle: full health, invincible, first recovery wait pending
	 * and attackIndex 1. Event 21 is dispatched. mainFixture must already exist.
	 */
	@Override
	public void resetState() {
		setPhase(2);
		getHealthBar().reset();
	    setBlocking(true);
	    getSpine().setAnim("idle",true);
	    setHomePosition(new Vector2(getHomePosition()));
		setScaleX(getBaseScaleX()); 
		setInvincible(true);
		setRecoveryTimer(getBaseRecovery());	
		mainFixture.setSensor(false);
		setRecovering(true);
		setRotation(0f);	
		attackIndex = 1;
		setDodging(true);
		level.getGame().dispatchEvent(21,this);
		getSpine().setScale(baseScale);
		getSpine().setRotation(0f);  
	}
	/**
	 * Attaches the anchor piece only if none is set yet, turns gravity on after createBodies left
	 * it at 0, records startPos only once, and wakes the boss.
	 */
	@Override
	public void onActivated(BasePiece anchorPiece) {
        if(anchorPiece != null && getPiece() == null) {
        	setPiece(anchorPiece);
        } 
    	if(this.getBody().getGravityScale() != 1f) 
    		this.getBody().setGravityScale(1f);
		setDodging(true);
		if(startPos == null) 
		startPos = new Vector2(getPlayer().getCenterBody().x,getY());
        sleeping = false;
	}
	
}
