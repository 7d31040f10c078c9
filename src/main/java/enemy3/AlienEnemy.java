/*
 * Runs a ground enemy whose updateAI loop alternates between running for the cooldown and idling
 * for the wait timer. When the player comes close, it stops, clears isActive and sets the dropping
 * flag. updateAttack, called from onAttack1, then starts a one-shot "attack" animation, fires a
 * LaserEntity through onTargetMoved once the track passes 60%, and restores the run, cooldown and
 * wait cycle. isActive doubles as a latch: updateAI and attack clear it, and updateAttack and
 * onDead1 set it, so each of those steps runs once per pass. Contacts read in onEnter and
 * onReleased decide whether the alien bounces off another body or grabs a piece.
 */
package enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

import actors.LaserEntity;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import config.GameConstants;
import com.badlogic.ashley.core.Entity;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import com.badlogic.gdx.maps.MapObject;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import player.Player;
import com.badlogic.gdx.graphics.Color;

/**
 * Ground alien enemy that walks, stops when the player is close,
 * and fires laser projectiles.
 */
public class AlienEnemy extends BaseEnemy {


    /**
     * Makes the walk sound play once per focus: updateAI sets it the first time the cooldown runs
     * out, and onFocus clears it.
     */
    public boolean walkSoundPlayed = false;
    /** Set while the die animation plays; the death task clears it. */
    public boolean playingDeath = false;


    /** Create an alien enemy and read its configuration. */
    public AlienEnemy(LevelManager level, Vector2 position, MapObject config)
    {
        // initConfig runs before onReset, so onReset's spineName() call already sees the name that
        // setSpineName stored.
        super(level, position, config);
        initConfig();
        onReset();
    }

    /** Drive walking, idling, and the switch to attacking each frame. */
    @Override
    public void updateAI(float delta) {

        // A held alien skips the whole frame, including the position sync at the end.
        if (isHeld()) return;

        if (isFalling()) {

            // Run phase: the stored horizontal velocity is applied while the body's current
            // vertical velocity is kept, so gravity still acts, and the cooldown counts down by
            // delta.
            if (getCooldown() > 0) {
                getSpine().setAnim("run", true);
                getBody().setLinearVelocity(getVelocity().x, getBody().getLinearVelocity().y);
                setCooldown(getCooldown() - delta);
            }
            else {

                if(!walkSoundPlayed){
                    level.playSound("sf_alienwalk");
                    walkSoundPlayed = true;
                }

                // x is measured to the player's body centre, but y is measured to getY(), not to
                // the player's centre.
                Vector2 distance = computeDistance(getCenterBody(), new Vector2(getPlayer().getCenterBody().x, getPlayer().getY()));

                // Close-range test: with a player width of 1.0 the horizontal gap must be at most
                // 0.4, and the vertical gap at most twice this alien's height. A frozen player
                // never passes it.
                if (!getPlayer().isFrozen() && distance.x <= level.getPlayerWidth() * 0.4F && distance.y <= getHeight() *2.0F) {
                    // Clearing isActive lets the next updateAttack call start the attack
                    // animation. Zeroing horizontal velocity keeps the alien in place while it
                    // shoots.
                    setActive(false);
                    getBody().setLinearVelocity(0.0F, getBody().getLinearVelocity().y);
                    setDropping(true);
                    setVisibleFlag(false);
                }
                else if (getWaitTimer() > 0) {
                    // Idle phase: once the wait timer reaches zero, the else branch starts a new
                    // run with a full cooldown and a fresh wait from fallSpeed2().
                    getSpine().setAnim("idle", true);
                    setWaitTimer(getWaitTimer() - delta);
                }
                else {
                    getSpine().setAnim("run", true);
                    setCooldown(getCooldownMax());
                    setWaitTimer(fallSpeed2());
                }

            }
        }

        // Syncs the actor to the body. x is shifted by half the width so the actor is centred on
        // the body, and y is the body's y unchanged.
        setPosition(getBody().getPosition().x - (getWidth() / 2), getBody().getPosition().y);

    }

    /** Flip the alien unless it is currently dying. */
    @Override
    public void turnAround()
    {

        // A dead alien keeps its current facing while the die animation plays.
        if (isDead()) return;
        super.turnAround();

    }

    /** Bounce off bodies currently in overlap on entry. */
    @Override
    public void onEnter() {

        super.onEnter();
        // Reads the contact map for key 1 with flag false. A bounce needs category 16 with mask
        // 16, 256 or 4096, and this alien's y must also lie below the other actor's top edge.
        for (ContactInfo pair : bodyRegistry.getContactMap(1, false).values()) {

            Entity target = pair.getTarget();
            short category    = pair.getCategory();
            short mask        = pair.getMask();
            ContactLimit limit = target.getComponent(ContactLimit.class);
            PhysicsActor enemy = target.getComponent(ContactTracker.class).getActor();
            if (category == 16) {
                if (mask == 16 || mask == 256 || mask == 4096) {
                    if (getY() < enemy.getY() + enemy.getHeight()) {
                        bounceOff(enemy);
                    }
                }
            }

        }

    }

    /** Grab touching pieces and bounce off other bodies on release. */
    @Override
    public void onReleased() {

        super.onReleased();

        // Unlike onEnter, this reads the map with flag true and has no height check. A category 32
        // contact whose ContactLimit allows 4 contacts is cast to BasePiece and grabbed. A
        // category 16 contact with one of the three masks makes the alien bounce.
        for (ContactInfo pair : bodyRegistry.getContactMap(1, true).values()) {

            Entity target = pair.getTarget();
            short category = pair.getCategory();
            short mask = pair.getMask();
            ContactLimit limit = target.getComponent(ContactLimit.class);
            PhysicsActor actor = target.getComponent(ContactTracker.class).getActor();

            if (category == 32 && limit.maxContacts == 4) {
                grabTarget((BasePiece) actor);
            }

            if (
                category == 16 &&
                    (
                        mask == 16 ||
                            mask == 256  ||
                            mask == 4096
                    )
            )
            {
                bounceOff(actor);
            }
        }
    }

    /** Read alien-specific configuration values from the level properties. */
    @Override
    public void initConfig() {

        super.initConfig();
        // Property reads use the level's MapObject config held by the base class.
        setStatic(true);
        setBulletName(getProperty("Bullet"));
        setSkinIndex(getIntProperty("Skin"));
        setSpineName(GameConstants.alienDiboName);
        setDirection(getBoolProperty("FirstDirection"));
        // The offset is the horizontal speed from getSpeedX, with no vertical part.
        setOffset(new Vector2(getSpeedX(), 0));
        setPatrolling(true);
        setMoveDistance(getFloatProperty("DistMove"));
        setAnimTime(3);
        // Seeding the wait and the cooldown here means the first updateAI frame starts in the run
        // phase for a full cooldown.
        setWaitTimer(fallSpeed2());
        setAttackSpeed(1.5f);
        setCooldown(getCooldownMax());
        // Health is capped at 150 and refilled. attack subtracts each hit from this pool.
        health2().setMax(150);
        health2().reset();

    }

    /** Spawn coins, effects, and the death animation, then clear the death state after a delay. */
    @Override
    public void onDead1() {

        super.onDead1();

        // Only runs when attack has cleared isActive at zero health. setActive(true) below stops a
        // repeat call from paying out the 4 coins, the +300 effect and the 300 score again.
        if (!isActive()) {

            playingDeath = true;
            level.spawnCoins(4, new Vector2(getX() + getWidth()/2, getY() + getHeight()));
            level.spawnEffect("+300", getBody().getWorldCenter(), Color.WHITE);
            level.addScore(300);
            getSpine().setAnim("die", false);
            setActive(true);

            // After 0.99 seconds a libGDX Timer task clears playingDeath and turns blocking off.
            // The task is scheduled apart from the update loop.
            Timer.schedule(
                new Timer.Task() {
                    @Override
                    public void run() {
                        playingDeath = false;
                        setBlocking(false);
                    }
                }, 0.99f
            );
        }
    }

    /** Reset visuals and timers when the alien is reset. */
    @Override
    public void onFocus() {

        // Restores the patrol cycle: health bar, full cooldown, fresh wait timer, visible flag and
        // run animation. It also re-arms the one-time walk sound.
        super.onFocus();
        updateHealthBar();
        setCooldown(getCooldownMax());
        setWaitTimer(fallSpeed2());
        setVisibleFlag(true);
        getSpine().setAnim("run", true);
        walkSoundPlayed = false;

    }

    /** Unload cached spine graphics. */
    @Override
    public void onReset() {

        super.onReset();
        // Unloads the spine asset named by spineName(), which initConfig has already set when the
        // constructor reaches this call.
        LoaderGDX.unLoad(GNode.Kind.spine, spineName());

    }

    /** Build graphics, physics, and the health bar after spawn. */
    @Override
    public void initState() {

        super.initState();
        // createBodies and createHealthBar both read getWidth and getHeight, so they run after
        // initGraphics.
        initGraphics(GameConstants.scaleFactor * 0.90f);
        createBodies();
        createHealthBar(getWidth() / 2, getHeight() * 1.2f);


        // A positive starting x velocity mirrors the sprite and locks it.
        if (getVelocity().x > 0) {

            setScaleX(-getScaleX());
            setLocked(true);

        }

        setStartPosition(
            new Vector2(
                getBody().getPosition().x,
                getBody().getPosition().y
            )
        );

        // setLastPosition receives a copy of the velocity vector.
        setLastPosition(new Vector2(getVelocity()));
        setBaseScale(getScaleX());

        setPhysicsEnabled(true);
        setVisibleFlag(true);
        setOrigin(1);

        getSpine().setAnim("idle", true);

        // Scratch vectors that updateAttack refills with set() for the two muzzle points on each
        // shot.
        velocity2 = new Vector2();
        targetPosition = new Vector2();

    }

    /** Apply incoming damage and go idle when defeated. */
    @Override
    public void attack(int speed){

        // Stuck aliens ignore hits. The argument is negated before damage, so attack(50) calls
        // damage(-50). At zero health or below, the alien goes idle and isActive is cleared, which
        // lets onDead1 pay its rewards.
        if (isStuck()) {
            return;
        }

        getBody().setLinearVelocity(0,0);
        health2().damage(-speed);
        updateHealthBar();
        flashHit(true);

        if (health2().getCurrent() <= 0) {
            setFlagSlot(true, 1);
            setIdleState(true);
            setActive(false);
        }

    }

    /** Start the attack animation and fire once it is 60% through. */
    @Override
    public void updateAttack(float delta) {

        super.updateAttack(delta);
        // Velocity is zeroed every attack frame, so the alien holds still while the animation
        // plays.
        getBody().setLinearVelocity(0,0);

        // Only the first call after isActive has been cleared starts the animation. It stores the
        // track entry from layer 0 and sets isActive, so this block does not rerun each frame.
        if(!isActive()){

            getSpine().setAnim("attack", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setActive(true);

            // Flips when the player is on the left while scaleX is -1, or on the right while it is
            // 1. The same test runs again just before the shot, in case the player has moved.
            if(
                (getPlayer().getX() < getX() && getScaleX() == -1) ||
                    (getPlayer().getX() > getX() && getScaleX() == 1)
            ){
                flipFacing();
            }

        }

        if (getCurrentTrack() != null && isActive()) {

            // The shot leaves at 60% of the current track's end.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.60f) {

                level.playSound("sf_alien_shoot_1");

                if(
                    (getPlayer().getX() < getX() && getScaleX() == -1) ||
                        (getPlayer().getX() > getX() && getScaleX() == 1)
                ) {
                    flipFacing();
                }

                // Muzzle points sit 0.55 widths either side of the body centre, at 45% of the
                // height. A positive scaleX uses the left point (velocity2), otherwise the right
                // one. With centre x 5 and width 2 the points are 3.9 and 6.1.
                velocity2.set(getCenterBody().x - (getWidth() * 0.55f), getY()+getHeight()*0.45F);
                targetPosition.set(getCenterBody().x + (getWidth() * 0.55f), getY()+getHeight()*0.45F);
                onTargetMoved(getScaleX() > 0 ? velocity2: targetPosition);

                // Returns to the run phase with a full cooldown and a fresh wait, and clears the
                // dropping flag set in updateAI.
                getSpine().setAnim("run", true);
                setCooldown(getCooldownMax());
                setWaitTimer(fallSpeed2());
                setVisibleFlag(true);
                setDropping(false);

            }
        }

    }

    /** Fire a laser from the given point. */
    @Override
    public void onTargetMoved(Vector2 scratchVec2)
    {
        super.onTargetMoved(scratchVec2);
        // Each call creates a new LaserEntity at the given point, passing the negated knockback2
        // as an int and this alien as the owner, then aims it.
        LaserEntity bullet = new LaserEntity(level, getBulletProperty(), scratchVec2, (int)-knockback2, 0.0f ,1, this);
        bullet.aimAtTarget();

    }


    /** Restore gravity when dropping. */
    @Override
    public void onFalling()
    {

        super.onFalling();

        // Touching ground ends carry mode.
        if(isGrounded()){
            setCarrying(false);
        }


        // Falling uses gravity scale 5, while grabTarget sets it back to 1.
        if(getBody().getGravityScale() != 5.0F){
            getBody().setGravityScale(5.0F);
        }


    }


    /**
     * Latch onto a detected piece and switch to carry mode.
     *
     * @param target the grabbed piece
     */
    public void grabTarget(BasePiece target) {

        // While getHitBox() is non-null, later targets do not replace it.
        if (target != null && getHitBox() == null) {
            setHitBox(target);
        }

        if(getBody().getGravityScale() != 1){
            getBody().setGravityScale(1);
        }

        setCarrying(true);
    }

    /** Build the dynamic body with a foot sensor and two body circles. */
    public void createBodies()
    {
        // One FixtureDef is reused for three fixtures. Box2D copies the def's fields when each
        // fixture is created, so later edits do not change earlier fixtures.
        BodyDef stayDef = new BodyDef();
        stayDef.position.set(getX(), getY());
        stayDef.type = BodyDef.BodyType.DynamicBody;

        setBody(world.createBody(stayDef));

        FixtureDef stayFixtureDef = new FixtureDef();

        PolygonShape bumpHead = new PolygonShape();
        // Flat sensor box: its half-width is worldScale/2/100 (0.5 when worldScale is 100) and its
        // half-height is 0.
        bumpHead.setAsBox(GameConstants.worldScale / 2 / 100.0F, 0);
        stayFixtureDef.filter.categoryBits = 32;
        stayFixtureDef.filter.maskBits = 1360;
        stayFixtureDef.shape = bumpHead;
        stayFixtureDef.isSensor = true;
        getBody().createFixture(stayFixtureDef).setUserData(getOwner());

        CircleShape hitBox = new CircleShape();

        // Two solid circles, each with radius width/4, are stacked with centres at width/4 and
        // width/2 above the body origin. A width of 2 gives radius 0.5 with centres at 0.5 and
        // 1.0.
        hitBox.setRadius((getWidth() / 2 ) / 2);
        stayFixtureDef.filter.categoryBits = 16;
        stayFixtureDef.filter.maskBits = 3474;
        stayFixtureDef.shape = hitBox;
        stayFixtureDef.isSensor = false;
        hitBox.setPosition(new Vector2(0, (getWidth() / 2) / 2));
        getBody().createFixture(stayFixtureDef).setUserData(getOwner());


        hitBox.setRadius((getWidth() / 2) / 2);
        hitBox.setPosition(new Vector2(0, (getWidth() / 2)));
        getBody().createFixture(stayFixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());

        // Box2D copies shape data into each fixture, so the shapes can be disposed once all
        // fixtures exist.
        hitBox.dispose();
        bumpHead.dispose();
    }

    /**
     * Flip the sprite and its child group.
     */
    public final void flipFacing()
    {
        // Mirrors the position, then negates scaleX on this actor and on its child group, if there
        // is one, so attached children face the same way.
        mirrorPosition(true, true);
        setScaleX(-getScaleX());

        if (getChildGroup() != null) {
            getChildGroup().setScaleX(-getChildGroup().getScaleX());
        }

    }

    @Override
    public void onSceneLoaded(Player player){}

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable callback) {}

    // The attack state runs updateAttack each frame.
    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        updateAttack(delta);
    }
}
