/*
 * Runs a statue that waits as a kinematic body at its sleep position and drops when the player
 * comes within half its width horizontally. updateAI turns the body dynamic so gravity, scaled by
 * the GravityDrop property, pulls it down. onReleased passes pieces under its base to grabTarget,
 * which plays the impact and starts the wait timer. When that timer runs out while isFalling
 * holds, the body turns kinematic again and rises at 2 units per second back to getSleepPosition,
 * where the triggered and sleeping flags reset. Each frame its x is pinned to the sleep position.
 * The main fixture's filter is swapped while the player is invulnerable or invincible.
 */
package enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.Filter;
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

/**
 * Stationary statue sentinel that stays dormant until the player approaches,
 * then wakes, performs a stomp landing, and sleeps again after a timer.
 */
public class StatueEnemy extends BaseEnemy {

    /**
     * Set when the player comes near. It is cleared back at the sleep position or by onFocus.
     */
    public boolean triggered = false;
    /**
     * True while the statue rises. It blocks both the switch to dynamic and the landing effect.
     */
    public boolean sleeping = false;
    /**
     * GravityDrop property, used as the body's gravity scale.
     */
    public int gravityDrop = 0;
    /**
     * Tracks whether the narrowed filter from applySleepFilter is applied, so each filter swap
     * happens once rather than every frame.
     */
    public boolean sleepFilterOn = false;


    /**
     * Create a statue enemy at level start.
     *
     * @param level level owner
     * @param position spawn position
     * @param config entity config
     */
    public StatueEnemy(LevelManager level, Vector2 position, MapObject config)
    {
        super(level, position, config);
        initConfig();
        onReset();
    }

    /**
     * Run the statue sleep/wake/fall state machine.
     *
     * @param delta frame time
     */
    @Override
    public void updateAI(float delta) {

        // A held statue skips the whole frame.
        if (isHeld()) return;

        // Syncs the filter first, so the collision mask matches the player's current state before
        // any trigger.
        updateAwakeState();

        // Trigger: a horizontal gap of up to half the width (0.5 for a width of 1), at most once
        // per cycle, and not while the player is frozen. The main fixture becomes solid.
        if (
            computeDistance(getCenterBody(), getPlayer().getCenterBody()).x <= getWidth() / 2 &&
                !triggered &&
                !getPlayer().isFrozen()
        ) {

            if(getFixture().isSensor()){
                getFixture().setSensor(false);
            }

            setVisibleFlag(false);
            triggered = true;

        }

        // Only a kinematic, non-rising statue switches to dynamic, so the switch runs once per
        // drop and hands the fall to gravity.
        if (
            triggered &&
                getBody().getType() == BodyDef.BodyType.KinematicBody &&
                !sleeping
        )
        {
            getBody().setType(BodyDef.BodyType.DynamicBody);
            getSpine().setAnim("awake", false);
        }

        // After landing the wait timer runs down. Then the main fixture becomes a sensor, so it
        // passes through other bodies, and the body turns kinematic so gravity stops acting on it.
        if (isFalling()) {

            if (getWaitTimer() > 0) {
                setWaitTimer(getWaitTimer() - delta);
            }
            else {

                if(!getFixture().isSensor()){
                    getFixture().setSensor(true);
                }

                setVisibleFlag(false);
                getBody().setType(BodyDef.BodyType.KinematicBody);
                sleeping = true;

            }
        }

        if (sleeping) {

            getSpine().setAnim("sleep", false);

            // Rises at 2 units per second until it reaches the sleep height. It then snaps exactly
            // onto the sleep position, makes the fixture solid again, and clears both flags so it
            // can trigger again.
            if (getBody().getPosition().y < getSleepPosition().y) {
                getBody().setLinearVelocity(0, 2.0F);
            }
            else {



                if(getFixture().isSensor()){
                    getFixture().setSensor(false);
                }

                getBody().setLinearVelocity(0, 0);
                getBody().setTransform(getSleepPosition(), 0);
                sleeping = false;
                triggered = false;

            }

        }

        // x is forced to the sleep position every frame, so in this loop the statue moves only
        // vertically.
        getBody().setTransform(getSleepPosition().x, getBody().getPosition().y, 0);

        // The drawn position is the body centre minus half the size on each axis.
        setPosition(
            getBody().getPosition().x - (getWidth() / 2),
            getBody().getPosition().y - (getHeight() / 2)
        );

    }

    /**
     * Initialize state.
     */
    @Override
    public void initState() {

        super.initState();
        initVisuals();
        createBodies();

        // The start position is captured from the body createBodies has just built.
        setStartPosition(new Vector2(
            getBody().getPosition().x,
            getBody().getPosition().y
        ));

        setLastPosition(new Vector2(getVelocity()));
        setBaseScale(getScaleX());

        setPhysicsEnabled(true);

        setOrigin(1);
        getSpine().setAnim("sleep", false);
        setTappable(true);
        setDodging(true);



    }

    /**
     * Land on pieces touching the base sensor.
     */
    @Override
    public void onReleased() {

        super.onReleased();

        // Only category 32 contacts whose ContactLimit allows 4 contacts count as landings.
        for (ContactInfo pair : bodyRegistry.getContactMap(1, true).values()) {

            Entity target = pair.getTarget();

            short category = pair.getCategory();
            pair.getMask();
            ContactLimit limit = target.getComponent(ContactLimit.class);
            PhysicsActor actor = target.getComponent(ContactTracker.class).getActor();

            if (category == 32 && limit.maxContacts == 4) {
                grabTarget((BasePiece) actor);
            }
        }

    }

    /**
     * Read statue-specific configuration values from the level properties.
     */
    @Override
    public void initConfig() {

        super.initConfig();
        setStatic(true);
        setSkinIndex(getIntProperty("Skin"));

        setSpineName(GameConstants.damaName);
        setAnimTime(2);
        // createBodies uses this value as the gravity scale of the body.
        gravityDrop = getIntProperty("GravityDrop");
        setWaitTimer(fallSpeed2());
    }

    /**
     * Reset the statue back to sleeping.
     */
    @Override
    public void onFocus() {

        super.onFocus();
        sleeping = false;
        triggered = false;
        // Back to kinematic and asleep. The filter is synced to invulnerability only, whereas
        // updateAwakeState also checks invincibility.
        getBody().setType(BodyDef.BodyType.KinematicBody);
        setVisibleFlag(false);
        getSpine().setAnim("sleep", false);

        if(getPlayer().isInvulnerable() && !sleepFilterOn){
            applySleepFilter();
        }
        else if(!getPlayer().isInvulnerable() && sleepFilterOn){
            applyAwakeFilter();
        }

    }

    /**
     * Unload cached spine graphics.
     */
    @Override
    public void onReset() {

        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, spineName());
    }

    /**
     * Play the landing impact and start the wait before sleeping again.
     */
    public void grabTarget(BasePiece target) {

        // The landing effect plays only for a triggered statue that is not rising and while
        // isFalling is false. Refilling the wait timer leads into the timed return in updateAI.
        if(triggered && !(isFalling()) && !sleeping){

            level.playSound("sf_statueimp");
            // The particle spawns at the statue's base, half a height below the body centre.
            level.spawnParticle(
                "Thomp",
                new Vector3(
                    getCenterBody().x,
                    getCenterBody().y - (getHeight() / 2),
                    0
                ),
                false,
                false,
                1.0f,
                true
            );

            setWaitTimer(fallSpeed2());
            setVisibleFlag(true);
        }

    }

    /**
     * Update awakened state depending on invulnerability or invincibility.
     */
    public final void updateAwakeState(){
        
        // Applies the sleep filter once when the player becomes invulnerable or invincible, and
        // the awake filter once when neither holds. sleepFilterOn stops either from being
        // reapplied.
        if (
            (getPlayer().isInvulnerable() || getPlayer().isInvincible()) && 
            !sleepFilterOn
        ){
            applySleepFilter();
            return;
        }
        
        if(!getPlayer().isInvulnerable() && !getPlayer().isInvincible() && sleepFilterOn){
            applyAwakeFilter();
        }
        
    }


    /**
     * Build the kinematic body with its solid fixture and base sensor.
     */
    public void createBodies()
    {
        BodyDef stayDef = new BodyDef();
        stayDef.position.set(getX(), getY());
        stayDef.type = BodyDef.BodyType.KinematicBody;

        setBody(world.createBody(stayDef));

        // Kinematic bodies ignore gravity, so this scale takes effect only once updateAI makes the
        // body dynamic.
        getBody().setGravityScale(gravityDrop);



        FixtureDef stayFixtureDef = new FixtureDef();

        PolygonShape bumpHead = new PolygonShape();
        // Main solid box at 90% of the sprite size, stored with setFixture. It is created first,
        // so it is also fixture 0, which the filter methods edit.
        bumpHead.setAsBox(getWidth() * 0.45f, getHeight() * 0.45f);
        stayFixtureDef.filter.categoryBits = 16;
        stayFixtureDef.filter.maskBits = 2306;
        stayFixtureDef.shape = bumpHead;
        stayFixtureDef.density = 1.0f;
        setFixture(getBody().createFixture(stayFixtureDef));
        getBody().setUserData(getOwner());

        PolygonShape hitBox = new PolygonShape();
        // Flat sensor with half-width worldScale/200, centred 0.55 heights below the centre, just
        // under the box's bottom edge at 0.45.
        hitBox.setAsBox(((GameConstants.worldScale *0.5f)/100), 0,new Vector2(0,-getHeight() * 0.55F),0);
        stayFixtureDef.filter.categoryBits = 32;
        stayFixtureDef.filter.maskBits = 1280;
        stayFixtureDef.density = 0f;
        stayFixtureDef.shape = hitBox;
        stayFixtureDef.isSensor = true;
        getBody().createFixture(stayFixtureDef).setUserData(getOwner());

        getBody().setUserData(getOwner());

        // Box2D copies shape data into each fixture, so the shapes are disposed once both fixtures
        // exist.
        bumpHead.dispose();
        hitBox.dispose();

    }

    /**
     * Narrow the collision mask of the main fixture.
     */
    public void applySleepFilter(){

        Filter filterData = new Filter();
        filterData.categoryBits = 16;
        // Mask 256 replaces the awake mask 258, and the category stays 16.
        filterData.maskBits = 256;

        getBody().getFixtureList().get(0).setDensity(1);
        getBody().getFixtureList().get(0).setFilterData(filterData);

        sleepFilterOn = true;

    }

    /**
     * Restore the collision mask of the main fixture.
     */
    public void applyAwakeFilter(){

        Filter filterData = new Filter();
        filterData.categoryBits = 16;
        // Mask 258 is the value applySleepFilter replaces.
        filterData.maskBits = 258;

        getBody().getFixtureList().get(0).setDensity(1);
        getBody().getFixtureList().get(0).setFilterData(filterData);

        sleepFilterOn = false;

    }
    /**
     * turnAround, attack and the player hooks below have empty bodies, so for a statue these calls
     * do nothing.
     */
    @Override
    public void turnAround(){}

    @Override
    public void attack(int damage){}

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable callback) {
    }

    @Override
    public void onSceneLoaded(Player player){}


}
