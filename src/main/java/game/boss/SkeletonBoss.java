/*
 * A boss that cycles three attacks: magic bullet volleys, a dash along a curve between two
 * screen-edge points, and summoning minions into free slots. When the cooldown ends,
 * updateBehavior picks the attack from attackIndex (1, 2, 3, then 1 again). The fire, magic and
 * minion update methods then advance that attack by the animation's track time. A hit body and a
 * guard body share one head box, are toggled as a pair, and follow the main body on each behavior
 * update. initialize must run before resetState or any update, since it creates the bodies,
 * particles and minion array.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actors.MagicBullet;
import app.game.TrajectoryModel;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BasePiece;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import enemy3.ZombieBoss;

import hud.CoinSpawner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.Batch;

import player.Player;

import config.GameConstants;

import java.util.ArrayList;

import com.badlogic.gdx.maps.MapObject;

public class SkeletonBoss extends Enemy {
    /**
     * Dash endpoints at the left and right screen edges, inset half the boss width and set 0.65 of
     * its height below the top. They are created the first time attack 2 is chosen and stay null
     * until then.
     */
    public Vector2 leftPoint;
    public Vector2 rightPoint;
    /**
     * Edge the magic attack flies to first; the opposite edge, found by comparing against
     * leftPoint, is where the curve ends.
     */
    public Vector2 targetPoint = new Vector2(0f, 0f);
    public Vector2 offset = new Vector2(0f, 0f);
    public Body hitBody;
    public Body guardBody;
    /**
     * Curve for the magic dash; updateMagicAttack sets its control points once the boss reaches
     * targetPoint.
     */
    public TrajectoryModel bezierPath;
    public Vector2 startPosition;

    /**
     * Speed along the curve, read from Speed_Atk2; the approach and exit legs use a fixed factor
     * of 3 instead.
     */
    public float attack2Speed = 3f;
    public int   attackIndex = 1;
    public int   cycleIndex  = 1;
    public int   phase;
    public float phaseTime;
    public boolean guarding = false;
    public float attackTimer;
    /**
     * Picked once in initialize as a random value from startPosition.y up to 50 above it.
     */
    public float patrolLimit = 0f;

    /**
     * Indices into minions that may be filled next; collectDeadMinions rebuilds it and
     * updateMinionAttack takes one from the front per spawn.
     */
    public ArrayList<Integer> freeSlots;
    public MapObject minionData;
    /**
     * Minion slots, sized in initialize from the minion count; a slot stays null until its first
     * spawn.
     */
    public ZombieBoss[] minions;
    public Particle fireEffect;
    public Particle spawnEffect;
    public Particle dieEffect;
    public boolean laughPlayed;
    /**
     * Grows by 0.1 each time the body gets within 0.4 of the sampled curve point, so the dash
     * passes about ten waypoints.
     */
    public float magicProgress; // 0 → 1
    /**
     * Receives each curve sample, so the sampled point is written into the same vector every
     * frame.
     */
    public final Vector2 tempPoint = new Vector2();



    /**
     * loadConfig sets the spine name that unloadResources unloads, so the two must run in this
     * order.
     */
    public SkeletonBoss(LevelManager level, Vector2 pos, MapObject data){
        super(level,pos,data);
        setActivated(true);
        loadConfig();
        unloadResources();
    }

    @Override
    public void turnAround(){
        super.turnAround();
    }

    @Override
    public void syncPosition() {
        super.syncPosition();
        if(getBody().getGravityScale() !=1f){
            getBody().setGravityScale(1f);
            getBody().setLinearVelocity(0f,-2f);
        }
        setPosition(getBody().getPosition().x-getWidth()/2f,getBody().getPosition().y);
        if(getY()<= level.getCameraY()){
            setBusy(true);
        }
    }

    @Override
    public void updateState(float dt){
        super.updateState(dt);
        if(isVulnerable()&&!guarding){
            switchToGuardBody();
        }
        if(isAnimationDone()){
            setAttacking(false);
            setCurrentEntry(null);
            setCycleActive(false);
        }
        setSummoning(false);
        setCooldown(getDefaultCooldown());
        if(!isVulnerable()){
            setIdle(true);
        }
        setRotation(0f);
    }

    @Override
    public boolean updateIntro(float dt){
        if(!laughPlayed){
            level.playSound("sf_laughing_ghost");
            laughPlayed = true;
        }
        if(getBody()!=null){
            getBody().setTransform(getBody().getPosition().x,level.getGame().getScreenHeight()-getHeight(),0f);
        }
        return super.updateIntro(dt);
    }

    @Override
    public void initialize(){
        super.initialize();
        initGraphics(GameConstants.scaleFactor*0.9f);
        createMainBody();
        createHitBody();
        createGuardBody();

        setOrigin(1);
        // Places the body 1.15 heights below the top; with screen height 20 and boss height 4 its
        // y becomes 15.4.
        getBody().setTransform(getBody().getPosition().x,level.getGame().getScreenHeight()-getHeight()*1.15f,0f);
        setPosition(getBody().getPosition().x-getWidth()/2f,getBody().getPosition().y-getHeight()/2f);
        setSpawnPoint(new Vector2(getBody().getPosition().x,getBody().getPosition().y));
        setHomePosition(new Vector2(getHomePosition()));
        setBaseScale(getScaleX());

        // velocity2 serves below as a launch or spawn position, not as a speed.
        velocity2 = new Vector2(getX()-0f,getY()+ getHeight());
        setMoving(true);
        setFrozen(true);

        startPosition = new Vector2(getX(1),getY(1));
        bezierPath = new TrajectoryModel(level.getGame().getBounds());
        patrolLimit = GDX.RandomFloat(startPosition.y,startPosition.y+50f);

        dieEffect = level.spawnParticleIn("ef_bossxuong_die",new Vector3(getWidth()/2f,getHeight()*0.35f,0f),false,false,1.5f,false,this);
        dieEffect.doneDestroy(false);
        fireEffect = level.spawnParticleIn("ef_magic_fire",new Vector3(getWidth()*0.15f,getHeight()*0.9f,0f),false,false,1.5f,false,this);
        fireEffect.doneDestroy(false);
        spawnEffect = level.spawnParticleIn("ef_magic_spawn",new Vector3(getWidth()*0.15f,getHeight()*0.96f,0f),false,false,1.5f,false,this);
        spawnEffect.doneDestroy(false);

        // Sized from the minion count read in loadConfig; collectDeadMinions later lowers that
        // count, but the array keeps this size.
        minions = new ZombieBoss[getMinionCount()];
        freeSlots = new ArrayList<>();

        resetState();
        setMinionsActive(true);
    }
    @Override
    public void destroyBodies(World physicsWorld1) {
        super.destroyBodies(physicsWorld1);
        if(hitBody!=null){
            physicsWorld1.destroyBody(hitBody);
            hitBody = null;
        }
        if(guardBody!=null){
            physicsWorld1.destroyBody(guardBody);
            guardBody = null;
        }
        if(fireEffect!=null){
            fireEffect.destroy();
            dieEffect.destroy();
            spawnEffect.destroy();
            fireEffect= null;
        }
    }

    /**
     * A slot is free when it is empty, dead or going down. Example: with three slots where slot 0
     * is null, slot 1 is alive and slot 2 is dead, freeSlots becomes [0, 2], the minion count
     * becomes 2 and the boss stops to summon. With no free slot it returns to idle without
     * summoning.
     */
    public void collectDeadMinions(){
        freeSlots.clear();
        int found = 0;
        for(int i = 0; i < minions.length; i++){
            if(minions[i]==null){
                freeSlots.add(i);
                found++;
            }
            else if(minions[i]!=null&&(minions[i].isDead()||minions[i].isGoingDown())){
                freeSlots.add(i);
                found++;
            }
        }
        if(found>0){
            getBody().setLinearVelocity(new Vector2(0f,0f));
            setAttacking(false);
            setCurrentEntry(null);
            setCooldown(getDefaultCooldown());
            phase = 1;
            setMinionCount(found);
            setSummoning(true);
            setIdle(false);
        }else{
            setCooldown(getDefaultCooldown());
            setSummoning(false);
            setIdle(true);
            setCurrentEntry(null);
        }

    }


    /**
     * Gravity starts at 0, so the boss hovers until syncPosition or onRespawn restores it.
     * setAsBox takes half extents, so the trail sensor is 0.7 widths wide and 0.02 tall.
     */
    public void createMainBody(){
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(),getY());
        bodyDef.type    = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));
        getBody().setGravityScale(0f);

        FixtureDef fixtureDef   = new FixtureDef();
        PolygonShape trailSensorShape = new PolygonShape();
        trailSensorShape.setAsBox(getWidth()*0.35f,0.01f);
        fixtureDef.filter.categoryBits  = 32;
        fixtureDef.filter.maskBits      = 1280;
        fixtureDef.isSensor             = true;
        fixtureDef.shape                = trailSensorShape;
        setFixture(getBody().createFixture(fixtureDef));

        // Head sensor of 0.8 widths by 0.4 heights, shifted 0.05 widths right and 0.25 heights up
        // from the body origin. The same FixtureDef is reused, so its filter and friction are
        // overwritten.
        PolygonShape headShape = new PolygonShape();
        headShape.setAsBox(getWidth()*0.4f,getHeight()*0.2f,new Vector2(getWidth()*0.05f,getHeight()*0.25f),0f);
        fixtureDef.filter.categoryBits  = 16;
        fixtureDef.filter.maskBits      = 386;
        fixtureDef.friction                    = 1f;
        fixtureDef.shape                = headShape;
        fixtureDef.isSensor             = true;
        setFixture(getBody().createFixture(fixtureDef));

        getBody().setUserData(getOwner());
        // Shapes can be disposed once their fixtures exist, because Box2D copies the shape into
        // each fixture.
        trailSensorShape.dispose();
        headShape.dispose();
    }

    /**
     * Contact body used outside the dash; it is active from creation, while the hit body starts
     * inactive.
     */
    public void createGuardBody(){
        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.position.set(getX(),getY());
        bodyDef1.type    = BodyDef.BodyType.DynamicBody;
        guardBody = physicsWorld.createBody(bodyDef1);
        guardBody.setGravityScale(0f);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape headShape = new PolygonShape();
        // Same box as the hit body, 0.7 widths by 0.5 heights centred 0.47 heights up, so swapping
        // the two changes only the collision filter.
        headShape.setAsBox(getWidth()*0.35f,getHeight()*0.25f,new Vector2(0f,getHeight()*0.47f),0f);
        fixtureDef.filter.categoryBits  = 16;
        fixtureDef.filter.maskBits      = 386;
        fixtureDef.friction                    = 1f;
        fixtureDef.shape                = headShape;
        fixtureDef.isSensor             = true;
        guardBody.createFixture(fixtureDef);
        guardBody.setUserData(getOwner());
        headShape.dispose();
    }
    /**
     * Same head box as the guard body but with other filter bits; it starts inactive and is
     * enabled through switchToHitBody, which the magic dash calls.
     */
    public void createHitBody(){
        BodyDef bodyDef2 = new BodyDef();
        bodyDef2.position.set(getX(),getY());
        bodyDef2.type    = BodyDef.BodyType.DynamicBody;
        hitBody = physicsWorld.createBody(bodyDef2);
        hitBody.setGravityScale(0f);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape headShape = new PolygonShape();
        headShape.setAsBox(getWidth()*0.35f,getHeight()*0.25f,new Vector2(0f,getHeight()*0.47f),0f);
        fixtureDef.filter.categoryBits  = 64;
        fixtureDef.filter.maskBits      = 10;
        fixtureDef.shape                = headShape;
        fixtureDef.isSensor             = true;
        hitBody.createFixture(fixtureDef);
        hitBody.setUserData(getOwner());

        hitBody.setActive(false);
        headShape.dispose();
    }

    public void switchToGuardBody(){
        guardBody.setActive(true);
        hitBody.setActive(false);
    }

    @Override
    public void takeDamage(int damage) {
        if(isDead()||isInvincible2()) return;
        level.playSound("Hit_1");
        getBody().setLinearVelocity(0f,0f);
        getHealth().damage(-damage);
        updateHealth();

        setHurt(true);

        if(getHealth().getCurrent()<=0) {
            level.playSound("sf_machine");
            setCycleActive(false);
            setAlerted(false);
            setSummoning(false);
            setCurrentEntry(null);
            switchToGuardBody();
            setBusy(false);
            setFlagSlot(true,1);
            setAttacking(false);
        }

    }

    public void switchToHitBody(){
        guardBody.setActive(false);
        hitBody.setActive(true);
    }

    // ================================================================
    //  FIRE_ATTACK
    // ================================================================
    @Override
    public void updateFireAttack(float delta){
        super.updateFireAttack(delta);
        if(!isCasting()) {
            if (getTimeLeft() > 0f) {
                setTimeLeft(getTimeLeft() - delta);
                setBusy(true);
            } else if (getShotsLeft() > 0) {
                getSpine().setAnim("attack2", false);
                setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
                fireEffect.start();
                setAttacking(true);
            } else {
                setCycleActive(false);
                setIdle(true);
                setCurrentEntry(null);
            }
        }

        // The bullet leaves at 60% of the animation; for an animation ending at 1.5 it fires once
        // track time reaches 0.9. The spawn point sits 0.9 heights up, 0.15 widths from the left
        // edge when scaleX is 1 and 0.85 widths otherwise.
        if(isCasting()&&getMagicGauge().getTrackTime()>=(getMagicGauge().getAnimationEnd()*0.6f)) {
            level.playSound("sf_fire_magic");
            int flipSign = getScaleX() == 1f ? 0 : 1;
            velocity2.y = getY() + getHeight() * 0.9f;
            if (flipSign != 0) {
                velocity2.x = getX() + getWidth() * 0.85f;
            } else {
                velocity2.x = getX() + getWidth() * 0.15f;
            }
            fireProjectile(velocity2);
            // Each shot uses up one shot and restarts the recovery timer, which sends control back
            // to the waiting branch above.
            setShotsLeft(getShotsLeft() - 1);
            getSpine().mySpine.cur_animation = "";
            setTimeLeft(getRecoveryTime());
            setAttacking(false);
            getSpine().setAnim("idle",true);
        }
    }

    @Override
    public void handleEvent(Player player){
        super.handleEvent(player);
    }

    @Override
    public void updateMagicAttack(float dt){
        super.updateMagicAttack(dt);
        // ── Start conditions ──────────────────────────────
        if(!isCasting()) {
            Vector2 centerDel = new Vector2(targetPoint).sub(getCenterBody());
            float distMove    = GDX.magnitude(centerDel.x,centerDel.y);
            Vector2 dest      = GDX.NhanFloatVect(3f, GDX.ChiaFloatVect(distMove,centerDel));
            getBody().setLinearVelocity(dest);
            // The dash begins within half a width of the edge. The curve runs from targetPoint
            // through the player's x at 1.4 below the camera y to the other edge, and the hit body
            // takes over contacts. Example: a boss starting at rightPoint sweeps to leftPoint.
            if(distMove<=getWidth()/2f){
                level.playSound("sf_magic_show");
                getSpine().setAnim("attack3", true);
                setCurrentEntry(getSpine().mySpine.state.getCurrent(0));

                Vector2 finalPoint = targetPoint.equals(leftPoint) ? rightPoint : leftPoint;
                bezierPath.setControlPoints(targetPoint,
                    new Vector2(getPlayer().getBody().getPosition().x,level.getCameraY()-1.4f),
                    new Vector2(finalPoint.x,finalPoint.y));
                magicProgress = 0f;
                setAttacking(true);
                switchToHitBody();
                turnTowardTarget(finalPoint);
            }
        }

        if(isCasting()&&getMagicGauge()!=null){
            // Progress is clamped to 1 and the method returns early, so the curve is no longer
            // sampled during the exit leg.
            if(magicProgress>=1f){
                magicProgress = 1f;
                Vector2 flyDir = targetPoint.equals(leftPoint) ? rightPoint:leftPoint;
                Vector2 delta2 = new Vector2(flyDir).sub(getCenterBody());
                float distFly  = GDX.magnitude(delta2.x,delta2.y);
                Vector2 delta3 = GDX.ChiaFloatVect(distFly,delta2);
                Vector2 vel3   = GDX.NhanFloatVect(3f,delta3);

                getBody().setLinearVelocity(vel3);
                // Arriving ends the attack: the boss stops, goes idle and returns to the guard
                // body.
                if(distFly<=0.1f){
                    setAlerted(false);
                    setIdle(true);
                    setCurrentEntry(null);
                    getBody().setLinearVelocity(0f,0f);
                    switchToGuardBody();
                }
                return;
            }

            bezierPath.getPath().valueAt(tempPoint,magicProgress);
            Vector2 pointDelta = new Vector2(tempPoint).sub(getCenterBody());
            float dist         = GDX.magnitude(pointDelta.x,pointDelta.y);
            Vector2 moveDir    = GDX.ChiaFloatVect(dist,pointDelta);
            Vector2 velocity   = GDX.NhanFloatVect(attack2Speed,moveDir);
            getBody().setLinearVelocity(velocity);

            // Progress advances only while the body is within 0.4 of the sampled point, so a low
            // attack2Speed stretches the dash rather than skipping waypoints.
            if(dist<=.4f){
                magicProgress +=0.1f;
            }
        }
    }

    @Override
    public void onHit(PhysicsActor data, Runnable afterHit) {
        super.onHit(data, afterHit);
        if(isDead()) return;

        // Stop current movement so enemy locks in place when hit.
        getBody().setLinearVelocity(0f,0f);
        if (afterHit != null) afterHit.run();
        if (!isVulnerable()) return;

        setHurt(true);
        getHealth().damage(-50);
        updateHealth();
        if(getHealth().getCurrent()<=0) {
            level.playSound("sf_machine");
            setCycleActive(false);
            setAlerted(false);
            setSummoning(false);
            setCurrentEntry(null);
            switchToGuardBody();
            setBusy(false);
            setFlagSlot(true,1);
            setAttacking(false);
        }

    }

    @Override
    public void updateMinionAttack(float delta) {
        super.updateMinionAttack(delta);
        if(!isCasting()){
            if(getAttack1Timer()>0f){
                setAttack1Timer(getAttack1Timer()-delta);
                setBusy(true);
            }
            else if(getMinionCount()>0){
                getSpine().setAnim("attack1",false);
                setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
                fireEffect.start();
                setAttacking(true);
                spawnEffect.start();
            }
            else{
                setSummoning(false);
                setIdle(true);
                setCurrentEntry(null);
            }
        }
        // At 60% of the attack1 animation one minion appears at the level height. Its x is random
        // between the boss centre and one side: toward the left edge when scaleX is not 1,
        // otherwise toward the right edge.
        if(isCasting()&&getMagicGauge().getTrackTime()>=(getMagicGauge().getAnimationEnd()*0.6f)){
            level.playSound("sf_spawn_magic");
            int flipSign = getScaleX()==1f ? 0:1;
            velocity2.y = getLevelHeight();

            float minX = flipSign != 0 ? getCenterBody().x : level.getRightPos().x-1f;
            float maxX = flipSign != 0 ? level.getLeftPos().x+1f : getCenterBody().x;
            velocity2.x = MathUtils.random(minX,maxX);

            // Takes the front free slot. An empty slot gets a new ZombieBoss; a dead or going-down
            // minion is moved to the spawn point and emerges after (slot + 1) × 0.5 seconds, so
            // slot 2 waits 1.5 and reused minions rise one after another.
            final int slot   = freeSlots.get(0);
            freeSlots.remove(0);

            if(minions[slot]==null){
                minions[slot] = new ZombieBoss(level,velocity2,minionData,2);
            }else{
                if(minions[slot].isDead()||minions[slot].isGoingDown()){
                    minions[slot].setSpawnPoint(new Vector2(velocity2.x,velocity2.y));
                    minions[slot].getBody().setTransform(velocity2,0f);
                    if(minions[slot].isDead()){
                        minions[slot].onFocus();
                    }

                    // The task reads minions[slot] only when it fires, using the captured final
                    // slot index.
                    Timer.schedule(new Timer.Task(){
                        @Override
                        public void run() {
                            minions[slot].startEmerge();
                        }
                    },(slot+1)*.5f);
                }
            }
            setMinionCount(getMinionCount()-1);
            getSpine().mySpine.cur_animation = "";
            setAttack1Timer(getAttack1Cooldown());
            setAttacking(false);
            getSpine().setAnim("idle",true);
            spawnEffect.stop();
        }
    }

    @Override
    public void fireProjectile(Vector2 where){
        super.fireProjectile(where);
        // The bullet starts at where, with knockback2 negated and cast to int.
        new MagicBullet(level, getBulletProperty(),where,(int)-knockback2,0f,1,this).launch();
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        setTargetable(true);
        setSpineName("Boss_xuong");
        setBulletConfig(getProperty("Bullet_1"));

        minionData = getProperty("Object_2");

        int wallLive = getIntProperty("Health");
        getHealth().setMax(wallLive);
        setOffset(new Vector2(getPatrolRange(),4f));

        setAttack1Count(getIntProperty("CountAtk_1"));
        setShotsLeft(getMaxShots());
        setAttackTimer(getFloatProperty("TimeAtk_1"));
        attack2Speed        = getFloatProperty("Speed_Atk2");

        setAttack3Count(getIntProperty("CountAtk_3"));
        setMinionCount(getMaxMinions());
        setAttack3Time(getFloatProperty("TimeAtk_3"));
        setWaitTime(getFloatProperty("TimeWait"));

    }



    @Override
    public void draw(Batch batch,float gameTimeSeconds){
        super.draw(batch,gameTimeSeconds);
    }

    @Override
    public void updateDeath() {
        super.updateDeath();
        // While not dying, isActive() holds and no animation is casting, the actor keeps following its
        // body.
        if(!isDying()&&getBody().isActive()&&!isCasting()){
            syncPosition();
        }
        else {
            // Starts death: the body leaves physics, a +1000 text effect and a CoinSpawner appear
            // at the boss, living minions explode into bones, and the die animation plays once.
            if((!isCasting()&&getMagicGauge()==null)&&isDying()){
                getBody().setActive(false);

                level.spawnEffect("+1000",getBody().getWorldCenter(), Color.WHITE);
                level.setGameStage(1000);
                new CoinSpawner(level,10,10,new Vector2(getX()+getWidth()/2f,getY()+getHeight()),1);
                getSpine().setAnim("die",false);
                setCurrentEntry(getSpine().mySpine.state.getCurrent(0));
                setAttacking(true);
                for (int i = 0; i < minions.length; i++) {
                    if(minions[i]!=null&&!minions[i].isDead()){
                        minions[i].explodeIntoBones();
                    }
                }
                dieEffect.start();
                level.playSound("sf_bomb_expolse");
            }
            if(getMagicGauge()!=null){
                if((getMagicGauge().getTrackTime()>=getMagicGauge().getAnimationEnd())&&isCasting()&&isDying()) {
                    if (level.tryFinishLevel()&&getBody().isActive()) {
                        setBodyType(true,false, BodyDef.BodyType.DynamicBody);
                    }else{
                        getBody().setActive(true);
                        setIdleState(true);
                    }
                    setAttacking(false);
                }
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide(){
        super.onHide();
    }

    @Override
    public void reuse() {
        super.reuse();
        resetState();
        getBody().setGravityScale(0f);
        switchToGuardBody();
        laughPlayed = false;
        System.out.println("Reuse");
    }

    @Override
    public void unloadResources(){
        super.unloadResources();
        LoaderGDX.unLoad(GNode.Kind.spine,getSpineName());
    }

    @Override
    public void postUpdate(){
        super.postUpdate();
    }

    @Override
    public void preRender(){
        super.preRender();
    }


    @Override
    public void updateBehavior(float dt) {
        super.updateBehavior(dt);
        if(isDead()) return;

        if(isRetreating() &&!isInvincible2()) {
            setAttacking(false);
            setAttacking(false);
            setAlerted(false);
            setCycleActive(false);
            setIdle(true);
            playAnimation(dt, "idle");
        }
        if(!isInvincible2()&&!isVulnerable()) {
            turnTowardTarget(getPlayer().getCenterBody());
        }

        if(canAttack()&&!isInvincible2()&& !isRetreating() && !getPlayer().isResetting()) {
            if (getCooldown() > 0f) {
                setCooldown(getCooldown() - dt);
                playAnimation(dt, "idle");
                startTimedAction(true, "sf_magic_show", 5f, dt);
            }else {
                level.stopSound("sf_ufo");
                // attackIndex wraps after 3, so attacks run 1, 2, 3, 1 and onward; it advances
                // after the switch whichever case ran.
                if(attackIndex>3) attackIndex = 1;
                switch (attackIndex) {
                    // Fire volley setup: refills the shots and resets phase, cycle index and phase
                    // time.
                    case 1: {
                        getBody().setLinearVelocity(new Vector2(0f, 0f));
                        setAttacking(false);
                        setCurrentEntry(null);
                        setCooldown(getDefaultCooldown());
                        phase       = 1;
                        cycleIndex  = 1;
                        phaseTime   = 0f;
                        setShotsLeft(getMaxShots());
                        setCycleActive(true);
                        setIdle(false);
                        break;
                    }
                    case 2: {
                        if(leftPoint==null){
                            leftPoint  = new Vector2(level.getGame().getLeftEdge()+getWidth()/2f,
                                level.getGame().getScreenHeight()-getHeight()*0.65f);
                            rightPoint = new Vector2(level.getGame().getRightEdge()-getWidth()/2f,
                                level.getGame().getScreenHeight()-getHeight()*0.65f);
                        }
                        // The dash starts from the edge on the boss's own side of the base
                        // position: rightPoint when it is to the right, otherwise leftPoint.
                        if(getCenterBody().x > level.getBasePos().x){
                            targetPoint.set(rightPoint);
                        }else{
                            targetPoint.set(leftPoint);
                        }
                        setBurstCount(getMaxShots());
                        setCooldown(getDefaultCooldown());
                        setCurrentEntry(null);
                        setAttacking(false);
                        setIdle(false);
                        attackTimer = GDX.RandomFloat(5f,45f);
                        setAlerted(true);
                        break;
                    }

                    case 3: {
                        collectDeadMinions();
                        break;
                    }

                }
                attackIndex+=1;
            }
        }
        // getY() is still the previous actor y, because setPosition runs below. Example: body x 5,
        // width 2, actor y 3 and height 4 place both head bodies at (5.1, 4).
        offset.set(new Vector2(getBody().getPosition().x + getWidth() * 0.05f, getY()+ getHeight() * 0.25f));
        hitBody.setTransform(offset,0f);
        guardBody.setTransform(offset,0f);
        setPosition(getBody().getPosition().x-getWidth()/2f,getBody().getPosition().y);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void resetState() {
        switchToGuardBody();
        attackIndex   = 1;
        if(getBody()!=null){
            if(!getBody().getFixtureList().get(0).isSensor()){
                getBody().getFixtureList().get(0).setSensor(true);
            }
        }
        getHealth().reset();
        setAlive(true);

        getSpine().setAnim("idle", true);
        setOffset(new Vector2(getStartPosition()));
        setScaleX(getBaseScale());
        setInvincible(true);
        setCooldown(getDefaultCooldown());   // delay before the first cycle
        setIdle(true);
        setBusy(false);
        setOrigin(1);
        dieEffect.scalePixel(1.5f);
        dieEffect.stop();
        fireEffect.scalePixel(1.5f);
        fireEffect.stop();
    }

    @Override
    public void onRespawn(BasePiece piece) {
        if(!isDead()) return;
        if(piece!=null && getPiece()==null )setPiece(piece);
        if(getBody().getGravityScale()!=1f){
            getBody().setGravityScale(1f);
        }
        setBusy(true);
        hasTrail = false;
    }

}
