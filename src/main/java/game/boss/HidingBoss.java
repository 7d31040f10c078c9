/*
 * Runs a boss that alternates between two attacks and keeps several Box2D bodies in step with one
 * spine animation. When the idle timer runs out, updateMovement picks either the puff attack,
 * which updateAttack drives shot by shot, or the hiding attack, which updatePhases drives as
 * numbered phases. In the hiding attack the spine sinks, RisingSpike clones rise and the body
 * slides until turnAround records a stun tick. The edge body is the one physics moves;
 * updateMovement teleports the shield, hit and head bodies to it every frame. takeDamage and
 * takeDamageWith share one teardown at zero health, and checkDeath then rewards, animates and
 * respawns or parks the boss.
 */
package game.boss;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import actors.DoctorUnit;
import app.piece.BasePiece;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import config.GameConstants;
import hud.CoinSpawner;
import player.Player;
import com.badlogic.gdx.maps.MapObject;

public class HidingBoss extends Enemy {
	
	/**
	 * Chooses the attack when the idle timer runs out: 1 is the puff attack, 2 the hiding attack;
	 * updateMovement increments it after each choice and wraps values above 2 back to 1.
	 */
	public int attackPattern;
	/**
	 * Target position for the shield and hit bodies: updateMovement copies x from the main body
	 * every frame, and resetState fixes y half a unit below the main body.
	 */
	public Vector2 bodyPos;
	/**
	 * Bodies beside the main edge body; updateMovement moves them by teleport, and destroyBodies
	 * frees each one that is not null.
	 */
	public Body hitBody, shieldBody, sensorBody;
	/**
	 * currentSpeed is eased from startSpeed to maxSpeed as moveTime grows toward accelTime;
	 * loadStats replaces maxSpeed and accelTime with map property values.
	 */
	public float startSpeed, maxSpeed, accelTime, moveTime, currentSpeed;
	public int facing;
	/**
	 * Holds exactly two clones, created in onCreate; the hiding attack raises them one per sink,
	 * in index order.
	 */
	public RisingSpike[] clones; 
	public RisingSpike activeClone;
    /**
     * Next clone to raise; once it passes the last index, phase 4 moves on to phase 5 instead of
     * hiding again.
     */
    public int cloneIndex;
    /**
     * Finished clones, raised by countClone and capped at clones.length; phase 5 waits until it
     * reaches that length.
     */
    public int clonesDone;
    /**
     * Step of the hiding attack, numbered as listed above updatePhases; takeDamage ignores hits
     * while the boss is active and this is below 2.
     */
    public int phase;
	/**
	 * While true, both blocks of updatePhases are skipped; a rising clone sets it, and a new
	 * hiding attack or setHidden clears it.
	 */
	public boolean hidden;
	/**
	 * Counts turnAround calls during phase 3; a single tick ends the underground slide.
	 */
	public int stunTicks;
	/**
	 * Spine position taken in onCreate; every sink and rise depth is measured from its y.
	 */
	public Vector2 groundPos;
	/**
	 * Spawn point for puff projectiles, rewritten before each shot.
	 */
	public Vector2 flamePos;
	public int puffType;
    /**
     * Raised in takeDamage only when the boss is stunned and not awake.
     */
    public int hitCount;
    
    
	/**
	 * Defaults are set before loadStats, so property values read there win over maxSpeed 12 and
	 * accelTime 6; bodies and clones are built later, in onCreate.
	 */
	public HidingBoss(LevelManager effectManager, Vector2 spawnPos, MapObject config) {
        super(effectManager, spawnPos, config);
        this.flamePos = new Vector2(0, 0);
        this.stunTicks = 0;
        this.hitCount = 0;
		this.currentSpeed = 0f;
		this.maxSpeed = 12f;
		this.accelTime = 6f;
		this.facing = 1;
		this.phase = 1;
		this.bodyPos = new Vector2();
    	this.groundPos = new Vector2();
    	this.puffType = 1;
    	this.cloneIndex = 0;
        this.clonesDone = 0;
		this.attackPattern = 1;
		setPassive(true);
		loadStats();
		unloadAssets();
	}
	/**
	 * Set by loadStats from the PosXShip property divided by 100, so 250 becomes 2.5.
	 */
	public float startX = 0f;
	@Override
	public void turnAround() {
		super.turnAround();
		getBody().setLinearVelocity(0, 0);
		if(isActive() && phase == 3) stunTicks++;
	}
	@Override
	public void updateIdle(float delta) {
		super.updateIdle(delta);
		setTurning2(false);			
		// Resetting every idle frame keeps the tint white and the shield and hit bodies on between
		// attacks.
		resetClones();
		// Lifts a spine left below ground by a hiding attack back up at 20 units per second.
		if (getSpine().getY() < groundPos.y) getSpine().setY(getSpine().getY() + delta * 20);
		if (!isIdle()) {
			setIdleTimer(getIdleTime());
			setTurning(true);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initVisuals();
		// The edge body must come first: it becomes getBody(), which createHitBody reads for
		// bodyPos and the positioning lines below read too.
		createEdgeBody();
		createShieldBody();
		createHitBody();
		createHeadBody();
		setOrigin(1);
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);
		setDirection(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		setSpawnPosition(new Vector2(getVelocityVector()));
		setBaseScale(getScaleX());
		flamePos = new Vector2(getX(), getY() + getHeight());
		setAttackable(true);
		setMovable(true);
		// resetState touches hitBody, shieldBody and sensorBody, so it must run after all three
		// exist.
		resetState();
        getSpine().setAnim("idle", true);
		setReady(true);
		level.getEnemies().insert(0, this);
		// Recorded after resetState so the sink and rise depths use the settled spine position.
		groundPos.set(getSpine().getX(), getSpine().getY());
		clones = new RisingSpike[2];
		clones[0] = new RisingSpike(effectManager, new Vector2(getX(), getY()), this);
		clones[1] = new RisingSpike(effectManager, new Vector2(getX(), getY()), this);
	}
	@Override
	public void destroyBodies(World world) {
		super.destroyBodies(world);
		// Nulling each reference after destroying it means a second call skips bodies that are
		// already gone.
		if (sensorBody != null) { world.destroyBody(sensorBody); sensorBody = null; }
		if (hitBody != null) { world.destroyBody(hitBody); hitBody = null; }
		if (shieldBody != null) { world.destroyBody(shieldBody); shieldBody = null; }
	}
	/**
	 * Called as clones finish; with two clones a third call still leaves clonesDone at 2.
	 */
	public void countClone() {
	    clonesDone++;
	    if (clonesDone > clones.length) clonesDone = clones.length;
	}
	public void createHitBody() {
    	BodyDef bDef = new BodyDef();
    	bDef.position.set(getX(), getY());
    	bDef.type = BodyType.DynamicBody;  
    	hitBody = physicsWorld.createBody(bDef);
    	FixtureDef fDef = new FixtureDef();
    	PolygonShape pShape = new PolygonShape();
    	fDef.shape = pShape;
    	fDef.filter.categoryBits = 16;	
        fDef.filter.maskBits = 2434;
        // Half extents 0.35 width and 0.05 height centred 0.17 height up; with width 2 and height
        // 4 the box is 1.4 by 0.4 centred 0.68 above the origin.
        pShape.setAsBox(getWidth() * 0.35f, getHeight() * 0.05f, new Vector2(0, getHeight() * 0.17f), 0f);
        hitBody.createFixture(fDef);
        hitBody.setUserData(getOwner());
		// Takes x from the main body and y from this body; resetState later overwrites y.
		bodyPos.set(new Vector2(getBody().getPosition().x, hitBody.getPosition().y));
		// Disposing here is allowed because Box2D copies the shape into the fixture.
		pShape.dispose();
	}
	public void createShieldBody() {
    	BodyDef bDef = new BodyDef();
    	bDef.position.set(getX(), getY());
    	bDef.type = BodyType.DynamicBody;
    	shieldBody = physicsWorld.createBody(bDef);
        // Zero gravity stops the shield from falling between the teleports in updateMovement.
        shieldBody.setGravityScale(0f);
        FixtureDef fDef = new FixtureDef();
        CircleShape cShape = new CircleShape();
        // Radius is a quarter of the width, centred 0.35 width up; width 2 gives radius 0.5 at 0.7
        // above the origin.
        cShape.setRadius(getWidth() / 2 / 2);
        Vector2 cPos = new Vector2(0, getWidth() * 0.35f);
        cShape.setPosition(cPos);                    
        fDef.filter.categoryBits = 16;	
        fDef.filter.maskBits = 2434;
        fDef.friction = 1;
        fDef.shape = cShape;
        shieldBody.createFixture(fDef);
        shieldBody.setUserData(getOwner());
		cShape.dispose();
	}
	public void createEdgeBody() {
        BodyDef bDef = new BodyDef();

        bDef.position.set(getX(), getY());
        bDef.type = BodyType.DynamicBody;

        setBody(physicsWorld.createBody(bDef));

        FixtureDef fDef = new FixtureDef();

        EdgeShape eShape = new EdgeShape();
        float d = 0.35f;
        // Four edges form a thin frame 2·d = 0.7 wide and 0.05 tall; one EdgeShape is reset and
        // reused because createFixture copies the shape each time.
        eShape.set(new Vector2(- d, 0), new Vector2(d, 0));
        fDef.filter.categoryBits = 32;	
        fDef.filter.maskBits = 1280;
        fDef.shape = eShape;            	       
        setFixture(getBody().createFixture(fDef));
        
        // This top edge is the second fixture created; checkDeath and resetState switch it between
        // sensor and solid through index 1.
        eShape.set(new Vector2(- d, 0.05f), new Vector2(d, 0.05f));
        fDef.filter.categoryBits = 32;	
        fDef.filter.maskBits = 1280;
        fDef.shape = eShape;            	       
        setFixture(getBody().createFixture(fDef));
        
        eShape.set(new Vector2(- d, 0), new Vector2(- d, 0.05f));
        fDef.filter.categoryBits = 32;	
        fDef.filter.maskBits = 1280;
        fDef.shape = eShape;            	       
        setFixture(getBody().createFixture(fDef));
        
        eShape.set(new Vector2(d, 0), new Vector2(d, 0.05f));
        fDef.filter.categoryBits = 32;	
        fDef.filter.maskBits = 1280;
        fDef.shape = eShape;            	       
        setFixture(getBody().createFixture(fDef));
        
        PolygonShape pShape = new PolygonShape();
	    	// Zero-height strip 0.6 width wide at an eighth of the height; height 4 puts it 0.5
	    	// above the origin.
	    	pShape.setAsBox(getWidth() * 0.3f, 0f,  new Vector2(0, getHeight()/2 / 2 / 2), 0);
	    fDef.filter.categoryBits = 4096;	
        fDef.filter.maskBits = 3328;
        fDef.shape = pShape;
        // isSensor is set only after the four edges, so this strip is the only sensor fixture on
        // the body.
        fDef.isSensor = true;
        setFixture(getBody().createFixture(fDef));
        getBody().setUserData(getOwner());
        eShape.dispose();
        pShape.dispose();
        
	}
	public void createHeadBody() {
		BodyDef bDef = new BodyDef();
	    	bDef.position.set(getX(), getY());
	    // No type is set, so BodyDef's default static type applies and the body moves only by
	    // setTransform.
	    sensorBody = physicsWorld.createBody(bDef); 
	    FixtureDef fDef = new FixtureDef();
	    PolygonShape pShape = new PolygonShape();
	    	// Box 0.6 width by 0.6 height centred 0.4 height up.
	    	pShape.setAsBox(getWidth() * 0.3f, getHeight() * 0.3f, new Vector2(0, getHeight() * 0.4f), 0f);	    
	    fDef.filter.categoryBits = 64;	
	    fDef.filter.maskBits = 138;
	    fDef.shape = pShape;
	    fDef.isSensor = true;
	    sensorBody.createFixture(fDef);
	    sensorBody.setUserData(getOwner());
	    // Stays inactive until a stun in phase 5 turns it on.
	    sensorBody.setActive(false);
		pShape.dispose();
	}
	@Override
	public void takeDamage(int damage) {
		super.takeDamage(damage);
		if(isDead()|| isInvincible()) return;
		// No damage while active before the hiding attack reaches phase 2.
		if (isActive() && phase < 2) return;
		effectManager.playSound("Hit_1");
		getBody().setLinearVelocity(0, 0);
		getHealth().damage(-damage);
		updateHealth();	
		setHurt(true);
		if(isStunned() && !isAwake()) hitCount++;
		// The rest runs only once health is 0 or below; it matches the teardown in takeDamageWith.
		if (getHealth().getCurrent() > 0) return;
	    // Clears clones, turns off every auxiliary body, drops the spine to ground height and
	    // enters death mode.
	    resetClones();
	    sensorBody.setActive(false);
	    hitBody.setActive(false);
	    shieldBody.setActive(false);
	    getSpine().setY(groundPos.y);
	    setTurning2(false);
	    setAttacking2(false);
	    setRecovering(false);
	    setSound(null);
	    setDeathMode(true, 1);
	    setAttackTimerFlag(false);
	    setReady(true);
	    
	}
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	@Override
	public void updateAttack(float delta) {
        super.updateAttack(delta);
        if (isActive()) setTurning2(false);
        if (isPaused()) return;
		getBody().setLinearVelocity(0, 0);
		// Between shots, counts the attack timer down, then starts atk1 and spends one attack
		// count; with no counts left it hands back to turning.
		if (!isAttacking()) {
			if (getAttackCount() > 0) {
			    if (getAttackTimer() > 0) setAttackTimer(getAttackTimer() - delta);
			    else {
			        getSpine().setAnim("atk1", false);
			        setSound(getSpine().mySpine.state.getCurrent(0));
			        setAttackCount(getAttackCount() - 1);
			        setAttackTimerFlag(true);
			    }
			} else {
			    setTurning2(false);
			    setTurning(true);
			    setSound(null);
			    setRotation(0);
			}
		}
		if(isAttacking() && getCurrentTrack() != null) {
			// fire once the attack animation is 60% through
			if (getCurrentTrack().getTrackTime() < getCurrentTrack().getAnimationEnd() * 0.60f) return;
			boolean isLeft = false;
			float mScaleX = getScaleX();
	        // A scaleX of exactly 1 means facing right; any other value, such as -1, counts as
	        // left.
	        if (mScaleX == 1.0f) isLeft = false;
	        else isLeft = true;
	        effectManager.playSound("sf_puff");
			if(puffType == 1) {
			    // With x 10, y 10, width 2 and height 4, a left-facing shot starts at (11.1, 11.2)
			    // and a right-facing one at (10.7, 11.2).
			    float mFlameX, mFlameY = getY() + getHeight() * .3f;
			    if (isLeft) mFlameX = getX() + getWidth() * 0.55f;
				else mFlameX = getX() + getWidth() * 0.35f;
				flamePos.y = mFlameY;
				flamePos.x = mFlameX;
				DoctorUnit dr = new DoctorUnit(effectManager, getBulletProperty(), flamePos, (int)getScaleX(), 0, 1, this);
				dr.aimAtTarget();
				// The projectile starts at scale 0 and is grown by a 0.3 second circle-eased
				// action.
				dr.setScale(0);
				GAction.ScaleTo(dr, (int)getScaleX(), 1f, .3f, Interpolation.circle, null);
			}
			if(puffType == 2) {
			    float mFlameX, mFlameY = getY() + getHeight() * .3f;
				if (isLeft) mFlameX = getX() + getWidth() * 0.46f;
				else mFlameX = getX() + getWidth() * 0.26f;
				flamePos.y = mFlameY;
				flamePos.x = mFlameX;
			}
			getSpine().resetNameAnm();
			// Resetting the timer and returning to idle ends this shot, so the next one waits a
			// full attack time.
			setAttackTimer(getAttackTime());
			getSpine().setAnim("idle", true);
			setAttackTimerFlag(false);
		}
		
	}
	@Override
	public void onInput(Player abilities) {
		super.onInput(abilities);
	}
    /**
     * Puts the boss back in its visible, hittable state: white tint, both clones reset, shield and
     * hit bodies on, head sensor off; it returns early when not active.
     */
    public final void resetClones() {
	    if (!isActive()) return;
	    getSpine().mySpine.setRBGColorr(Color.WHITE);
	    clones[0].tryReset();
	    clones[1].tryReset();
	    sensorBody.setActive(false);
	    shieldBody.setActive(true);
	    hitBody.setActive(true);
	    setSound(null);
	    setAttackTimerFlag(false);
	    setAttacking2(false);
	}
	// Hiding attack: 1 hide, 2 sink and raise a clone, 3 move underground, 4 resurface,
	// 5 decide on a stun, 6 stunned, 7 climb back up.
	@Override
	public void updatePhases(float delta) {
        super.updatePhases(delta);
        // First block runs the sinking part; the phase checks run in order, so one frame can pass
        // through several phases.
        if (!isAttacking() && !hidden) {
            getBody().setLinearVelocity(0, 0);
            if(phase == 1) { 
                getSpine().setAnim("idle", false);
                setSound(getSpine().mySpine.state.getCurrent(0));
                shieldBody.setActive(false);
				hitBody.setActive(false);
				// Grey tint marks the boss as hidden.
				getSpine().mySpine.setRBGColorr(new Color(0.514f, 0.514f, 0.514f, 1));
                activeClone = clones[cloneIndex];
                stunTicks = 0;
                phase = 2;
                effectManager.playSound("sf_hiding");
            }
            // After the hide animation ends, sinks the spine 1 unit per second to 0.15 height
            // below ground; height 4 means 0.6 below, reached in 0.6 seconds.
            if(phase == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                if (getSpine().getY() > groundPos.y - getHeight() * 0.15f) {
                    getSpine().setY(getSpine().getY() - delta);
                } else {
                    // The clone rises at the boss position with its facing, and hidden pauses this
                    // method until it is cleared.
                    activeClone.rise((int)getScaleX(), new Vector2(getX(), getY()));
                    phase = 3;
                    hidden = true;
                    cloneIndex++;
                }
            }
            if (phase == 3) {
                // moveTime / accelTime is the easing fraction; with moveTime 3 and accelTime 6 the
                // fraction passed is 0.5.
                currentSpeed = GDX.SmoothStep(startSpeed, maxSpeed, moveTime / accelTime);
                // Zero velocity counts as facing -1.
                int newFacing = getVelocityVector().x > 0 ? 1 : -1;
                this.facing = newFacing;
                float finalSpeed = newFacing * currentSpeed;
                // Sinks deeper, to 0.6 height below ground, before sliding; height 4 means 2.4
                // below.
                if (getSpine().getY() > groundPos.y - getHeight() * 0.6f)
                    getSpine().setY(getSpine().getY() - delta);
                else
                    getBody().setLinearVelocity(finalSpeed, 0f);
                moveTime += delta;
                // turnAround supplies this tick when the slide meets a level edge.
                if (stunTicks >= 1) {
                    phase = 4;
                    getBody().setLinearVelocity(0, 0);
                }
            }
            if (phase == 4) {	            
                if (getSpine().getY() < groundPos.y - getHeight() * 0.15f) {
                    getSpine().setY(getSpine().getY() + delta);
                } else {
                    // With two clones, cloneIndex is 1 after the first sink, so phase 1 repeats;
                    // after the second it is 2 and phase 5 follows.
                    if (cloneIndex <= clones.length - 1) phase = 1;
                    else phase = 5;	      
                }	
                
            }
            // Waits until every clone has reported through countClone.
            if(phase == 5 && clonesDone >= clones.length) {
                setAttackTimerFlag(true);
                getSpine().mySpine.setRBGColorr(Color.WHITE);
            }
        }
        // Second block runs while the attack flag is set: stun, recovery and the climb out.
        if (isAttacking() && !hidden) {
            if(!hitBody.isActive()) hitBody.setActive(true);
            if(phase == 5) {
                // Above level 25, the stun happens only when RandomInt returns 2; any other result
                // goes straight to phase 7.
                if(effectManager.getLevelNumber() > 25) 
                {
                    int c = GDX.RandomInt(1, 2);
                    if(c == 2){
                        getSpine().setAnim("stun", true);
                        setSound(getSpine().mySpine.state.getCurrent(0));
                        setAttackTimerFlag(true);
                        phase = 6;
                        sensorBody.setActive(true);
                        effectManager.playSound("sf_stuned");
                    } else phase = 7;
                } else {
                    sensorBody.setActive(true);
                    getSpine().setAnim("stun", true);
                    setSound(getSpine().mySpine.state.getCurrent(0));
                    setAttackTimerFlag(true);
                    phase = 6;
                    effectManager.playSound("sf_stuned");			
                }
            }
            if(phase == 6) {
                // The stun length comes from setStunTimer in updateMovement when the hiding attack
                // began.
                if(getStunTimer() > 0) {
                    setStunTimer(getStunTimer()-delta);
                } else {
                    getSpine().setAnim("idle", true);
                    phase = 7;
                }
            }
            if(phase == 7) {
                // Climbs 1 unit per second back to groundPos, then restores the bodies and ends
                // the attack.
                if (getSpine().getY() < groundPos.y) getSpine().setY(getSpine().getY() + delta);
                else {
                    clones[0].tryReset();
                    clones[1].tryReset();
                    shieldBody.setActive(true);
                    sensorBody.setActive(false);
                    setSound(null);
                    setAttackTimerFlag(false);
                    setAttacking2(false);
                    setTurning(true);				      
                }      
            }
        } 
	}
	@Override
	public void takeDamageWith(PhysicsActor abilities, Runnable callback) {
        super.takeDamageWith(abilities, callback);
        // The condition reduces to isActive() && phase >= 2, the same gate takeDamage uses; each
        // hit removes a fixed 50 rather than a passed amount.
        if (isActive() && (!isActive() || phase >= 2)) {
            getBody().setLinearVelocity(0, 0);
            // The callback runs before health changes.
            if (callback != null) callback.run();
            setHurt(true);
            getHealth().damage(-50);
            updateHealth();	
            if (getHealth().getCurrent() > 0) return;
    	    resetClones();
            shieldBody.setActive(false);
    	    hitBody.setActive(false);
    	    sensorBody.setActive(false);
    	    getSpine().setY(groundPos.y);
    	    setTurning2(false);
    	    setAttacking2(false);
    	    setRecovering(false);
    	    setSound(null);
    	    setDeathMode(true, 1);
    	    setAttackTimerFlag(false);
    	    setReady(true);	    
        }
    }
	@Override 
    public void updateRecovery(float delta) {
        super.updateRecovery(delta);
        isAttacking();
        if(isAttacking()) {
            // Counts the hit timer down, then ends recovery and returns to turning.
            if(getHitTimer() > 0) setHitTimer(getHitTimer()-delta);
            else {
                setAttackTimerFlag(false);
                setRecovering(false);
                setTurning2(true);
            }
        }
    }
	@Override
	public void loadStats() {
		// Reads the map object's properties; every value here needs its key present in that
		// object.
		super.loadStats();
		setSpawnPlaced(true);
		setHitSound(GameConstants.bossMucName);
		setBullet(getProperty("Bullet_1"));
		int health = getIntProperty("Health");
		getHealth().setMax(health);
        setHitboxOffset(new Vector2(getHitWidth(), 4));
		setAttackCount1(getIntProperty("CountAtk_1"));
		setAttackCount(getAttackMax());
		setAttackInterval1(getFloatProperty("TimeAtk_1"));
		setAttackCount2(getIntProperty("CountAtk_2"));
		setAttackCooldown(getAttackCooldown());
		setAttackInterval2(getFloatProperty("TimeAtk_2"));
		maxSpeed = getFloatProperty("MaxSpeedAtk_2"); 
		accelTime = getFloatProperty("TimeSpeedAtk_2");
		startX = (getFloatProperty("PosXShip")/100f);
		setWaitTime(getFloatProperty("TimeWait"));     
	}
    @Override
	public void onDispose() {
        super.onDispose();
    }
	@Override
	public void unloadAssets() {
		super.unloadAssets();
		// Releases three spine asset entries.
		LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());	
		LoaderGDX.unLoad(GNode.Kind.spine, GameConstants.boss3XuctuName);
	    LoaderGDX.unLoad(GNode.Kind.spine, GameConstants.danMucName);
	}
	@Override
	public void onHide() { super.onHide(); }
	@Override
	public void attachTarget() {
	    super.attachTarget();
		// Faces the player whenever a target is attached.
		turnTowardTarget(effectManager.getPlayer());
	}
	@Override
	public void updateMovement(float delta) {
		super.updateMovement(delta);
        if (isDead()) return;
        // While not active, keeps facing the level's centre body.
        if (!isActive()) turnTowardTarget(getLevelStage().getCenterBody());
		if (isIdle() && !isInvincible() && !isPaused()) {
			if (getIdleTimer() > 0) {
				// During the idle wait the spine also rises toward ground at 20 units per second.
				if (getSpine().getY() < groundPos.y) 
					getSpine().setY(getSpine().getY() + 20 * delta);
				setIdleTimer(getIdleTimer() - delta);
				getSpine().setAnim("idle", true);
			}else {
				if (attackPattern > 2) attackPattern = 1;
				// Puff attack: refills the attack count and turns on the shooting state handled by
				// updateAttack.
				if (attackPattern == 1) {
					setIdleTimer(getIdleTime());
					setAttackCount(getAttackMax());
					setAttackTimerFlag(false);
					setSound(null);
					puffType = GDX.RandomInt(1, 1);
					setTurning2(true);
					setTurning(false);
				} else {
					setIdleTimer(getIdleTime());
					setStunTimer(getStunDuration());
					setAttackCooldown(getAttackCooldown());
					setSound(null);
					setAttackTimerFlag(false);
					setTurning(false);
                    hidden = false;
                    cloneIndex = 0;
                    clonesDone = 0;
                    stunTicks = 0;
                    moveTime = 0f;
                    currentSpeed = 0f;
                    phase = 1;
                    setAttacking2(true);
				}	
				attackPattern++;
			}
		}
		// With width 2, turns when x + 1.6 passes rightPos.x while moving right, or when x + 0.4
		// is at or left of leftPos.x + 0.8 while moving left.
		if (isActive() && ((getX() + getWidth() * 0.8f > level.getRightPos().x && getVelocityVector().x > 0) 
			|| (getX() + getWidth() * 0.2f <= level.getLeftPos().x + 0.8f && getVelocityVector().x < 0))) {
			turnAround();
		}
		bodyPos.x = getBody().getPosition().x;
		// Teleporting each frame keeps the shield, hit and head bodies on the main body's x,
		// whatever physics did to them.
		shieldBody.setTransform(bodyPos.x, bodyPos.y, 0); 
		hitBody.setTransform(bodyPos, 0f);
		sensorBody.setTransform(getBody().getPosition().x, sensorBody.getPosition().y, 0);
        // Offsets by half the width so the actor is centred on the body.
        setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);
	}
	@Override
    public void checkDeath() {
        super.checkDeath();
        // Turns the top edge fixture into a sensor so the dead body stops colliding on it;
        // resetState makes it solid again.
        if(getBody()!=null && !getBody().getFixtureList().get(1).isSensor())
            { getBody().getFixtureList().get(1).setSensor(true); }
        // With no attack flag and no animation track, grants 1000 points and coins once, then
        // plays die and sets the flag so this block is not entered again.
        if (!isAttacking() && getCurrentTrack() == null) {
			getBody().setActive(false);
			level.spawnEffect("+1000", getBody().getWorldCenter(), Color.WHITE);
            effectManager.addScore(1000);
            new CoinSpawner(effectManager, 10, 10, new Vector2(getX() + getWidth()/2, getY() + getHeight()), 1);
            getSpine().setAnim("die", false);
            setSound(getSpine().mySpine.state.getCurrent(0));
            setAttackTimerFlag(true);
        }
        if (getCurrentTrack() != null) {
            // When the die animation ends, either switches the body type for a respawn or
            // reactivates the body idle with all auxiliary bodies off.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isAttacking()) {
                if (level.canRespawn() && getBody().isActive()) {
                    setBodyType(true, false, BodyType.DynamicBody);
                } else {
                    getBody().setActive(true);
                    setIdleState(true);
                    shieldBody.setActive(false);
					hitBody.setActive(false);
					sensorBody.setActive(false);
                }
                setAttackTimerFlag(false);
            }
        }
    }
	@Override
    public void onActivate() {
        super.onActivate();
    }
	@Override
	public void resetState() {
        // Reverses the sensor switch from checkDeath.
        if(getBody()!=null && getBody().getFixtureList().get(1).isSensor())
            { getBody().getFixtureList().get(1).setSensor(false); }
	    getHealth().reset();
	    setDead(true);
	    getSpine().setAnim("idle", true);
	    setHitboxOffset(new Vector2(getHitWidthPosition()));
	    setScaleX(getDefaultScale());
	    setInvincible(true);
	    setIdleTimer(getIdleTime());
	    if(!hitBody.isActive()) hitBody.setActive(true);
		if(!shieldBody.isActive()) shieldBody.setActive(true);
		if(sensorBody.isActive()) sensorBody.setActive(false);
		// Places the shield and hit bodies half a unit below the main body for the teleports in
		// updateMovement.
		bodyPos.y = (getBody().getPosition().y -0.5f);
	    setTurning(true);
	    level.getEnemies().insert(0, this);
    }
	@Override
	public void setSpawnData(BasePiece spawnPiece) {
        // Keeps the first piece assigned; later calls do not replace it.
        if (spawnPiece != null && getPiece() == null) setPiece(spawnPiece);
        // Restores normal gravity on the main body if something changed it.
        if (getBody().getGravityScale() != 1.0f) getBody().setGravityScale(1f); 
        setReady(true);
        spawnedOnPiece = false;
    }
	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);
	}
}
