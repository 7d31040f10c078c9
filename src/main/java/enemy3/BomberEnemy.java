package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import actors.BombAlien;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import config.GameConstants;
import app.game.BaseEnemy;
import hud.CoinSpawner;
import app.level2.LevelManager;
import com.badlogic.gdx.maps.MapObject;
import app.physics.PhysicsActor;
import player.Player;
import com.badlogic.gdx.graphics.Color;

/**
 * Flying enemy that hovers near the player, drops bombs, and flies off
 * toward the right edge once the level signals it.
 */
public class BomberEnemy extends BaseEnemy {

    /**
     * Horizontal distance to the player within which moveTowardTarget slows to 4 units per second.
     */
    private static final float ATTACK_ACTIVATION_RANGE = 3.2F;
    /**
     * Passed to setAnimTime in initConfig.
     */
    private static final float FALL_TIME = 3.0f;
    /**
     * Death rewards: REWARD_SCORE feeds both the score and the "+500" effect, while the health and
     * coin counts go to CoinSpawner.
     */
    private static final int REWARD_SCORE = 500;
    private static final int REWARD_HEALTH = 10;
    private static final int REWARD_COINS = 10;
    /**
     * createHealthBar receives the width divided by this value.
     */
    private static final int HEALTH_OFFSET_DIVISOR = 2;
    private static final int HEALTH_MAX = 100;
    /**
     * Half extents, in world units, of the first sensor box built in initPhysics.
     */
    private static final float HITBOX_HALF_WIDTH = 0.40f;
    private static final float HITBOX_HALF_HEIGHT = 0.50f;

    /**
     * CheckOutCamera property. onFocus copies it into positionPending unless resetSuppressed is
     * set.
     */
    public boolean checkOutCameraDefault;
    /**
     * Set by initState. updateFlightPhase does nothing until it is true.
     */
    public boolean started;
    /**
     * attackStarted is false during the first approach. After that, returning true means gliding
     * to targetX, and false means holding for attackTimer.
     */
    public boolean attackStarted;
    public boolean returning;
    /**
     * World x of the glide target. It is rerolled after each arrival from the player's x plus
     * facingDirection times a random offset.
     */
    public float targetX = 0.0f;
    /**
     * 1 when the player is to the right of the bomber, -1 when the player is to the left.
     */
    public float facingDirection = 1.0f;
    public float initialDirection = -1.0F;
    /**
     * Set once level.isBusy() first returns true. From then on, updateAI only runs the exit
     * movement until onFocus clears it.
     */
    public boolean bombDropped = false;
    public Vector2 scratchVec2;
    /**
     * Bombs dropped by this bomber. addBullet prunes and appends entries, and updateBullets
     * destroys them.
     */
    public ArrayList<BombAlien> bullets;
    public ArrayList<BaseEnemy> attachedActors;
    public int spawnCount;
    public int frameCount2;
    public Vector2 scale;
    /**
     * Hold time in seconds at each glide target. It is set to 0.5 after every arrival in the glide
     * phase.
     */
    public float attackTimer;
    /**
     * Reused drop point for new bombs.
     */
    public Vector2 spawnPosition;
    /**
     * While true, updateAI waits for the bomber to stop being held and then picks a new targetX
     * once.
     */
    public boolean positionPending;
    /**
     * Set by onStunEnd so the onFocus call it makes keeps the current positionPending. onFocus
     * then clears it.
     */
    public boolean resetSuppressed;

    /**
     * Create a bomber enemy at level start.
     *
     * @param level level owner
     * @param position spawn position
     * @param config entity config
     */
    public BomberEnemy(LevelManager level, Vector2 position, MapObject config)
    {
        super(level, position, config);

        scratchVec2 = new Vector2();
        bullets = new ArrayList<BombAlien>();
        attachedActors = new ArrayList<BaseEnemy>();
        spawnCount = 0;
        frameCount2 = 0;
        scale = new Vector2(0f, 0f);
        attackTimer = 1.0f;
        spawnPosition = new Vector2();
        positionPending = false;
        resetSuppressed = false;
        // Collections and scratch vectors exist before initConfig and onReset run. onReset unloads
        // the spine name that initConfig has just set.
        initConfig();
        onReset();
    }

    /**
     * Skip turning while shielded.
     */
    @Override
    public void turnAround() {
        if (isShielded()) return;
        super.turnAround();
    }

    /**
     * Control flight phases and bomb-drop sequence.
     *
     * @param delta frame time
     */
    @Override
    public void updateAI(float delta) {

        // While positionPending is set and the bomber is held, the whole frame is skipped,
        // including the position sync. Once it is released, the target is rerolled a single time.
        // With the player 10 to the right and a roll of 2.0, targetX becomes 12.
        if (positionPending && isHeld() ) {
            return;
        }
        else if(positionPending && !isHeld()){
            facingDirection = getPlayer().getCenterBody().x > getCenterBody().x ? 1.0f : -1.0f;
            targetX = getPlayer().getBody().getWorldCenter().x + facingDirection * GDX.RandomFloat(1.0F, 3.8F);
            positionPending = false;
        }

        // Dead or invincible bombers also skip the position sync.
        if ((!isAlive() || isInvincible2())){
            return;
        }

        if (!bombDropped) {

            turnTowardTarget(getPlayer().getCenterBody());

            updateFlightPhase(delta);

            // When the wait timer runs out, bombs are armed from getMaxBombs (1, as set in
            // initConfig) with a full cooldown. isActive is cleared so that updateAttack captures
            // a track once that cooldown ends, and the wait is refilled for the next round.
            if (isFalling()) {

                if (getWaitTimer() > 0) {
                    setWaitTimer(getWaitTimer() - delta);
                }
                else {
                    setBombCount(getMaxBombs());
                    setCooldown(getCooldownMax());
                    setActive(false);
                    setDropping(true);
                    setWaitTimer(fallSpeed2());
                    setVisibleFlag(false);
                    level.playSound("sf_bombfall");

                }

            }

            // Checked every frame until it first returns true. After that, bombDropped keeps this
            // whole branch from running again.
            if (level.isBusy()) {
                // Stop attacking and retreat toward the right edge.
                getBody().setLinearVelocity(0, 0);
                setDropping(false);
                updateBullets();
                bombDropped = true;
            }

        }
        else {

            // Exit: while the body's x is past the right edge minus the width, the body moves left
            // at 5 units per second with its angle reset to 0. Once inside, the bomber goes idle
            // unless it is stuck or captured.
            if(getBody().getPosition().x>level.getGame().getRightEdge()-getWidth()){
                getBody().setTransform(getBody().getPosition().x - (delta * 5),getBody().getPosition().y, 0);
            }
            else if(!isStuck() && !isCaptured()){
                setIdleState(true);
            }

        }

        // The actor is centred on the body in x and drawn worldScale/100 below it in y.
        setPosition(
            getBody().getPosition().x - (getWidth() / 2),
            getBody().getPosition().y - (GameConstants.worldScale / 100.0F)
        );

    }

    /**
     * Move back to the right edge and reset once the stun ends.
     */
    @Override
    public void onStunEnd() {

        // After a stun the bomber jumps to the right edge minus its width at its current centre
        // height and reruns onFocus. resetSuppressed stops that onFocus from resetting
        // positionPending.
        super.onStunEnd();
        if (getBody() == null) return;
        resetSuppressed = true;
        getBody().setTransform(level.getGame().getRightEdge()-getWidth(), getBody().getWorldCenter().y, 0);
        onFocus();

    }

    /**
     * Initialize state.
     */
    @Override
    public void initState() {

        super.initState();
        // initPhysics and the health bar read getWidth and getHeight, so they run after
        // initGraphics.
        initGraphics(GameConstants.scaleFactor * 0.80f);
        initPhysics();

        createHealthBar(getWidth() / HEALTH_OFFSET_DIVISOR, getHeight() * 1.0f);


        if (getVelocity().x > 0) {

            setScaleX(-getScaleX());
            setLocked(true);

        }

        setStartPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setLastPosition(new Vector2(getVelocity()));
        setBaseScale(getScaleX());

        setPhysicsEnabled(true);
        setVisibleFlag(true);
        setOrigin(1);

        // started enables updateFlightPhase. The first targetX uses an offset between 1.0 and 3.8,
        // while later rerolls use 2.4 to 3.8.
        started = true;

        facingDirection =
            getPlayer().getCenterBody().x > getCenterBody().x ? 1.0f : -1.0f;

        targetX =
            getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(1.0F, 3.8F));
        getSpine().setAnim("idle", true);
        setFlying(true);



    }

    /**
     * Move to the right edge on spawn.
     */
    @Override
    public void onSpawn(){
        super.onSpawn();
        // Places the body at the right edge minus its width, keeping its current centre height.
        getBody().setTransform(level.getGame().getRightEdge() - getWidth(), getBody().getWorldCenter().y,0);
    }

    /**
     * Take a fixed hit of damage.
     *
     * @param speed incoming damage, unused here
     */
    @Override
    public void attack(int speed){

        // Every accepted hit removes a fixed 50 whatever the argument, so the 100 maximum health
        // lasts two hits. At zero, the movement flags and the track are cleared and isActive is
        // cleared, which lets onDead1 pay its rewards.
        if(isStuck() || isInvincible2()) return;

        getBody().setLinearVelocity(0,0);

        health2().damage(-50);
        updateHealthBar();
        flashHit(true);

        if (health2().getCurrent() <= 0) {

            setDropping(false);
            setDying(false);
            setMoving(false);
            setCurrentTrack(null);
            setFlagSlot(true,1);
            setActive(false);

        }

    }

    /**
     * Hold position at the top, count down, and drop bombs while attacking.
     *
     * @param delta frame time
     */
    @Override
    public void updateAttack(float delta){

        super.updateAttack(delta);
        getBody().setLinearVelocity(0,0);
        // Pins the body each frame 0.55 heights below the level top, the same height
        // moveTowardTarget aims for.
        getBody().setTransform(getBody().getPosition().x, level.getTopPos().y -getHeight() * 0.55F, 0);

        // When not firing and no bombs are left, the bomber just idles. Otherwise the cooldown
        // counts down, and then the layer-0 track is captured and isActive is set so the 40% check
        // below can fire.
        if(!isActive()){

            if (getBombCount() <= 0) {
                setDropping(false);
                setVisibleFlag(true);
                setActive(false);
                getSpine().setAnim("idle", true);
            }
            else {

                if(getCooldown() > 0){
                    setCooldown(getCooldown() - delta);
                    getSpine().setAnim("idle", true);
                }
                else {
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setActive(true);
                }
            }
        }

        // The bomb leaves once the current track reaches 40% of its end. setActive(false) then restarts
        // the cooldown for the next bomb.
        if(isActive() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.40f ) {

            // Each bomb spawns at the actor's horizontal centre at its y. The bomb count drops by
            // one, so with the single bomb from initConfig the next pass takes the idle branch.
            spawnPosition.y = getY();
            spawnPosition.x = getX() + (getWidth()/2);
            addBullet(new BombAlien(level, getBulletProperty(),spawnPosition,(int) -knockback2, this));
            setBombCount(getBombCount() -1);
            getSpine().mySpine.cur_animation = "";
            setCooldown(getCooldownMax());
            setActive(false);

        }

    }

    /**
     * Process contact damage
     *
     * @param actor collided actor
     * @param callback callback
     */
    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable callback) {

        // Contact is ignored while this bomber or the player is stuck, or while the player is
        // frozen. Otherwise the callback runs before the fixed 50 damage. The death branch matches
        // attack's but leaves the dying and moving flags alone.
        if (isStuck() || getPlayer().isStuck() || getPlayer().isFrozen()) return;
        getBody().setLinearVelocity(0,0);
        if (callback != null) callback.run();
        flashHit(true);
        health2().damage(-50);
        updateHealthBar();

        if (health2().getCurrent() <= 0) {

            setDropping(false);
            setCurrentTrack(null);
            setFlagSlot(true,1);
            setActive(false);
        }

    }

    /**
     * Read config values.
     */
    @Override
    public void initConfig() {

        super.initConfig();
        setStatic(true);
        setBulletName(getProperty("Bullet"));
        setSkinIndex(getIntProperty("Skin"));
        setSpineName(GameConstants.alienBayName);
        setDirection(getBoolProperty("FirstDirection"));
        // positionPending starts from the CheckOutCamera property.
        checkOutCameraDefault = getBoolProperty("CheckOutCamera");
        positionPending = checkOutCameraDefault;

        health2().setMax(HEALTH_MAX);
        health2().reset();
        setOffset(new Vector2(getSpeedX(), 0));
        scale = new Vector2(1, 1);
        // One bomb per round, with a 6 second stun.
        setAttackSpeed(2.0f);
        setMaxBombs(1);
        setAnimTime(FALL_TIME);
        setWaitTimer(fallSpeed2());
        setStunDuration(6.0f);

    }

    /**
     * Handle death rewards and animation.
     */
    @Override
    public void onDead1() {

        super.onDead1();
        // isActive guards the payout: attack and onPlayerInteract clear it at zero health, and
        // setActive(true) at the end stops a repeat call from adding 500 score and spawning coins
        // again. The bombs are destroyed first.
        if(!isActive()){

            updateBullets();
            setCarrying(true);
            setIdleState(true);
            level.spawnEffect("+" + REWARD_SCORE, getBody().getWorldCenter(), Color.WHITE);
            level.addScore(REWARD_SCORE);
            new CoinSpawner(level, REWARD_HEALTH, REWARD_COINS, new Vector2(getX()+getWidth()/2,getY()+getHeight()),1);
            getSpine().setAnim("die", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setWinning(true);
            setGrounded(true);
            setStunned(true);
            setActive(true);
        }

    }

    /**
     * Destroy the dropped bombs, then this enemy.
     */
    @Override
    public void onDestroy() {

        // Destroys the bombs this bomber dropped before the base teardown runs.
        updateBullets();
        super.onDestroy();

    }

    /**
     * Reset before gameplay.
     */
    @Override
    public void onFocus() {

        super.onFocus();
        // Hides the child group, clears the exit and status flags, and reruns resetFlight, which
        // also destroys bombs and rerolls targetX. positionPending is reset from the config value,
        // except right after onStunEnd.
        getChildGroup().setVisible(false);
        bombDropped = false;
        setHovering(false);
        setStunned(false);
        setFrozen(false);
        getSpine().setAnim("idle", true);
        resetFlight();
        if(!resetSuppressed){
            positionPending = checkOutCameraDefault;
        }
        resetSuppressed = false;
    }

    /**
     * Unload assets.
     */
    @Override
    public void onReset() {

        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, spineName());

    }

    /**
     * Update time-based movement and attack state.
     *
     * @param delta frame time
     */
    public final void updateFlightPhase(float delta) {



        // First approach: the bomber glides to targetX. On arrival it stops, rerolls targetX with
        // an offset between 2.4 and 3.8, and goes straight to returning with attackTimer at 0.
        if (started && !attackStarted) {

            if (moveTowardTarget(delta, 0.30f)) {

                getBody().setLinearVelocity(0, 0);
                facingDirection =
                    getPlayer().getCenterBody().x > getCenterBody().x ? 1.0f : -1.0f;

                targetX =
                    getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(2.4F, 3.8F));

                attackStarted = true;
                attackTimer = 0;
                returning = true;

            }
        }

        // Hold phase: a held bomber with time left snaps to the right edge minus its width at
        // cruise height and ends the hold. Otherwise the hold counts down by delta, and then
        // returning resumes.
        if (attackStarted && !returning) {

            if(isHeld() && attackTimer > 0){
                getBody().setTransform(level.getRightPos().x - getWidth(), level.getTopPos().y -getHeight() * 0.55F, 0);
                attackTimer = 0;
            }


            if (attackTimer > 0) {

                attackTimer -= delta;

            }
            else {

                returning = true;

            }

        }

        // Glide phase: on arrival the bomber starts a 0.5 second hold and picks its next target on
        // the player's current side.
        if (returning && attackStarted) {
            if (moveTowardTarget(delta, 0.30f)) {

                attackTimer = 0.5f;
                returning = false;

                // Get new secondary attack position
                facingDirection =
                    getPlayer().getCenterBody().x > getCenterBody().x ? 1.0f : -1.0f;

                targetX =
                    getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(2.4F, 3.8F));

            }
        }
    }

    /**
     * Add a new bomb to the list
     *
     * @param add new bomb
     */
    public final void addBullet(BombAlien add) {

        // Walks backward so removals do not shift indices not yet visited. It drops null entries
        // and bombs whose body is gone, then appends the new bomb unless it is already listed.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            if (bullets.get(i) != null) {
                if (bullets.get(i).getBody() == null) {
                    bullets.remove(bullets.get(i));
                }
            }
            else {
                bullets.remove(bullets.get(i));
            }
        }

        if (!bullets.contains(add)) {
            bullets.add(add);
        }

    }

    /**
     * Move toward the current target point.
     *
     * @param delta frame time
     * @param threshold arrival threshold
     * @return true when the target is reached while facing the player
     */
    public final boolean moveTowardTarget(float delta, float threshold) {

        // Speed per frame is 8 units per second, or 40 when held, and 4 within
        // ATTACK_ACTIVATION_RANGE of the player, a check that overrides the held speed. At delta
        // 0.016 that is 0.128, 0.64 or 0.064 units.
        float speed = isHeld() ? 40*delta : 8*delta;

            speed = computeDistance(getCenterBody(), getPlayer().getCenterBody()).x <= ATTACK_ACTIVATION_RANGE ? 4*delta : speed;

        Vector2 targetPosition = new Vector2(
            targetX,
            level.getTopPos().y -getHeight() * 0.55F
        );

        // Starts from the centre x and the body's y, steps toward the target by speed through
        // GDX.MoveTowards, and moves the body there with setTransform.
        Vector2 currentPosition = new Vector2(
            getCenterBody().x,
            getBody().getPosition().y
        );

        currentPosition = GDX.MoveTowards(
            currentPosition,
            targetPosition,
            speed
        );

        getBody().setTransform(currentPosition.x, currentPosition.y, 0);

        Vector2 returnPoint = computeDistance(getCenterBody(),targetPosition);

        // Arrival needs the x component of the remaining distance to be below threshold and the
        // sprite to face the player: scaleX 1 with the player to the left, or -1 with the player
        // to the right. Otherwise it returns false and the caller keeps gliding.
        if (returnPoint.x >= threshold) {
            return false;
        }

        return (getScaleX() == 1 && getPlayer().getCenterBody().x < getCenterBody().x) ||
                (getScaleX() == -1 && getPlayer().getCenterBody().x > getCenterBody().x);
    }

    /**
     * Build the enemy body and sensors.
     */
    public void initPhysics() {

        BodyDef stayDef = new BodyDef();
        stayDef.position.set(getX(), getY());
        stayDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(stayDef));
        // With gravity scale 0 the bomber stays in the air, and all of its motion comes from
        // setTransform.
        getBody().setGravityScale(0);

        FixtureDef stayFixtureDef = new FixtureDef();

        PolygonShape bumpHead = new PolygonShape();
        bumpHead.setAsBox(HITBOX_HALF_WIDTH, HITBOX_HALF_HEIGHT);
        // First sensor box, with fixed half extents and category 16.
        stayFixtureDef.filter.categoryBits = 16;
        stayFixtureDef.filter.maskBits = 130;
        stayFixtureDef.shape = bumpHead;
        stayFixtureDef.isSensor = true;
        getBody().createFixture(stayFixtureDef).setUserData(getOwner());

        stayFixtureDef.filter.categoryBits = 64;
        stayFixtureDef.filter.maskBits = 168;

        PolygonShape hitBox = new PolygonShape();
        // The second sensor box is sized from the sprite: half extents of 0.35 width by 0.25
        // height, centred 0.40 heights up. A 2 by 2 sprite gives a 1.4 by 1.0 box centred at y
        // 0.8.
        hitBox.setAsBox(getWidth() * 0.35F, getHeight() * 0.25F, new Vector2(0.0F, getHeight() * 0.40F), 0.0F);

        stayFixtureDef.shape = hitBox;
        stayFixtureDef.isSensor = true;
        stayFixtureDef.density = 0;

        getBody().createFixture(stayFixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());

        // Box2D copies shape data into each fixture, so the shapes are disposed once both fixtures
        // exist.
        bumpHead.dispose();
        hitBox.dispose();

    }

    /**
     * Destroy all dropped bombs that are still alive.
     */
    public final void updateBullets() {

        for (int i = 0; i < bullets.size(); i++) {

            // Calls onDestroy on each listed bomb that still has a body and is not already being
            // removed. Entries stay in the list, and addBullet prunes them on the next drop.
            if ((bullets.get(i) == null || bullets.get(i).getBody() != null) && !bullets.get(i).isRemoving()) {
                bullets.get(i).onDestroy();
            }

        }

    }

    /**
     * Reset the flight points for retasking
     */
    public void resetFlight()
    {

        // Puts the flight back into its first approach: bombs are destroyed, the wait timer is
        // refilled, attackStarted is cleared, and targetX is rerolled on the player's side.
        updateBullets();
        updateHealthBar();
        getSpine().setAnim("idle", true);
        setEngaged(false);
        setWaitTimer(fallSpeed2());
        attackStarted = false;

        facingDirection =
            getPlayer().getCenterBody().x > getCenterBody().x ? 1.0f : -1.0f;

        targetX =
            getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(2.4F, 3.8F));

        setVisibleFlag(true);

    }

    @Override
    public void onSceneLoaded(Player player){}

    // The attack state runs updateAttack each frame.
    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        updateAttack(delta);
    }
}
