/*
 * Base for projectile actors: its constructor runs a fixed setup sequence in which onIdle reads
 * the config, applyImageType picks a drawing mode from imageType, and onReset, initVisuals and
 * initBody build the visuals and the Box2D body, before the actor is mirrored by facing and
 * attached to the level. These hooks run inside this constructor, so a subclass override runs
 * before the subclass's own constructor body and field initializers. Each frame updateAI handles
 * the trail, checks the destroy conditions and then calls updatePosition, where subclasses move
 * their body. onEnter turns contacts into onRelease, onHitTarget or onTouch calls according to the
 * contact mask.
 */
package actors;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.ashley.core.Entity;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import player.Player;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BaseActor extends BaseEnemy {

    public String[] skinNames;
    public int skinCount;
    public int imageType;
    public float elapsedTime;
    /**
     * Lower bound the subclasses pass to MathUtils.clamp for the configured Force, so a Force of
     * 0.5 becomes 2; its initializer runs before this class's constructor body, so it is already
     * set when onIdle clamps.
     */
    public float forceScale = 2.0f;

    // Current force
    public float force = 0f;
    // Horizontal facing direction
    public int facing = 1;

    /**
     * When hasTrail is set, updateAI spawns a particle named trailPrefix + "Trail" at the actor
     * centre each time trailTimer is used up, then reloads the timer from trailInterval; with an
     * interval of 0 one is spawned every frame.
     */
    public boolean hasTrail = false;
    public float trailInterval = 0f;
    public float trailTimer = 0f;
    public String trailPrefix = "";

    public int level2 = 1;

    public int angle = 45;
    public int hitCount2 = 0;

    public boolean exploded = false;
    public float maxSpeed = 10f;
    public float delay;

    /** The level, under the name the projectile code uses for its effects and sounds. */
    public LevelManager effects;
    /** The actor that fired this one. */
    public PhysicsActor instigator;

    public void setInstigator(PhysicsActor instigator) {
        this.instigator = instigator;
    }

    /** Projectiles fly at the player. */
    public Player getTargetActor() {
        return getPlayer();
    }

    public float getConfigFloat(String key) {
        return getFloatProperty(key);
    }

    public int getConfigInt(String key) {
        return getIntProperty(key);
    }

    public Vector2 velocity() {
        return getVelocity();
    }

    public void setVelocityVector(Vector2 velocity) {
        setVelocity(velocity);
    }

    /** The launch vector; it is the velocity the body is given. */
    public Vector2 getForce() {
        return getVelocity();
    }

    // The visual actor (texture image) under the names the projectiles use.
    public Image getSprite() {
        return getImage();
    }

    public Image getImageActor() {
        return getImage();
    }

    public Image getEffectActor() {
        return getImage();
    }

    public int skin;

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getSkin() {
        return skin;
    }

    /**
     * Reads the Skin setting directly and does not depend on the skin field that setSkin stores.
     */
    public int getSkinIndex() {
        return getIntProperty("Skin");
    }

    public boolean isOnScreen() {
        return !isOffScreen();
    }

    // The shooters' names for aimAtTarget: starts the projectile's flight.
    public void launch() {
        aimAtTarget();
    }

    public void fire() {
        aimAtTarget();
    }

    /** Per-frame hook for projectiles; nothing by default. */
    public void tick(float delta) {
    }

    /** The texture or spine name initGraphics loads. */
    @Override
    public void setImageName(String name) {
        super.setImageName(name);
        setLabel(name);
    }

    /**
     * Unlike setImageName, this only sets the label and leaves the base image name as it is; the
     * subclasses' onIdle choose their skin through this method.
     */
    public void setImage(String name) {
        setLabel(name);
    }

    /** The image initGraphics makes for texture projectiles. */
    public Image getImage() {
        return getRightProjectile();
    }

    // What a projectile is drawn with (imageType, see applyImageType) and what it is.
    public boolean imageMode;
    public boolean particleMode;
    public boolean spineMode;
    public boolean projectile;
    public boolean harmful;

    public void setImageMode(boolean on) {
        imageMode = on;
    }

    /**
     * Stores nothing in this class and forwards to setSwimming, so imageType 1 sets none of the
     * mode fields below.
     */
    public void setAnimationMode(boolean on) {
        setSwimming(on);
    }

    public void setParticleMode(boolean on) {
        particleMode = on;
    }

    public void setSpineMode(boolean on) {
        spineMode = on;
    }

    public boolean usesSpine() {
        return spineMode;
    }

    public boolean usesTexture() {
        return imageMode;
    }

    public boolean usesParticle() {
        return particleMode;
    }

    public void setProjectile(boolean projectile) {
        this.projectile = projectile;
    }

    public void setHarmful(boolean harmful) {
        this.harmful = harmful;
    }

    /** Wholly outside the camera view. */
    public boolean isOffScreen() {
        // True as soon as the bounds lie wholly past any one camera edge; with the right edge at
        // 800, an actor at x 801 is off screen, but one at x 790 of width 20 is not, even though
        // half of it is outside.
        return getX() > level.getGame().getRight() || getX() + getWidth() < level.getGame().getLeft()
                || getY() > level.getGame().getTop() || getY() + getHeight() < level.getGame().getBottom();
    }

    /** Fallen below the bottom of the map. */
    public boolean isOutOfWorld() {
        // Uses world y 0 as the bottom; an actor at y -30 with height 20 has its top at -10 and
        // counts as out of the world.
        return getY() + getHeight() < 0;
    }

    public BaseActor(LevelManager levelManager, MapObject ghDef, Vector2 spawnPos, int inSeq, PhysicsActor instigator) {
        super(levelManager, spawnPos, ghDef);
        effects = levelManager;
        setInstigator(instigator);
        // inSeq is the facing sign, 1 or -1; it later becomes the x scale and the sign of the
        // subclasses' velocities.
        facing = inSeq;

        onIdle();        // Read settings from the config

        // Must follow onIdle, because the subclasses' onIdle is where imageType is read from the
        // TypeImage setting.
        applyImageType();

        onReset();

        initVisuals();
        // Subclass overrides create the Box2D body here; this class's own initBody does nothing.
        initBody();

        // A facing of -1 mirrors the actor horizontally.
        setScaleX (facing);

        // Set after onIdle and initBody; RandomWalkEntity clears harmful again in its own
        // constructor.
        setProjectile(true);
        setHarmful(true);

        attachToLevel();
    }

    /**
     * Maps imageType 0 to 3 onto image, animation, particle and spine mode; any other value turns
     * no mode on, and no mode is ever switched off here.
     */
    public void applyImageType () {
        switch (imageType) {
            case 0:
                setImageMode(true);
                break;
            case 1:
                setAnimationMode(true);
                break;
            case 2:
                setParticleMode(true);
                break;
            case 3:
                setSpineMode(true);
                break;
        }
    }

    @Override
    public void attack(int mode) {

    }

    @Override
    public void onSceneLoaded(Player scene) {

    }

    @Override
    public void onPlayerInteract(PhysicsActor instigator, Runnable callback) {

    }



    @Override
    public void updateAI(float dt) {
        if (hasTrail) {
            if (trailTimer > 0f) {
                trailTimer -= dt;
            } else {
                // 1 = centre alignment
                effects.spawnParticle(trailPrefix + "Trail", new Vector3(getX(1), getY(1), getRotation()),
                        false, false, 1f, true);

                trailTimer = trailInterval;
            }
        }

        // Destroys the actor when a body exists and the level reports cleared, when the player is
        // dead, or when the actor has left the camera view or fallen below the map; updatePosition
        // still runs below in the same call.
        if ((getBody() != null && effects.isCleared())
                || getTargetActor().isDead() || isOffScreen() || isOutOfWorld()) {
            onDestroy();
        }

        updatePosition(dt);
    }

    /**
     * Hook called at the end of every updateAI; subclasses move their body and keep the actor
     * aligned with it here.
     */
    public void updatePosition(float dt) {
    }

    public void onLateUpdate() {

    }

    /**
     * Does nothing here; launch and fire both delegate to it, and subclasses override it to set
     * the launch velocity or force.
     */
    public void aimAtTarget() {

    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
    }

    public void initBody() {

    }

    public void onHitTarget(PhysicsActor subject) {

    }

    @Override
    public void onEnter() {
        super.onEnter();

        // Only contacts from getContactMap(1, false) are examined, and each target entity must
        // carry a ContactTracker, whose actor is passed to the handler.
        for (ContactInfo o : contactState.getContactMap(1, false).values()) {

            Entity extProxy = o.getTarget();
            ContactLimit cFilter = extProxy.getComponent(ContactLimit.class);
            ContactTracker tFilter = extProxy.getComponent(ContactTracker.class);

            // Masks 2, 256 and 2048 are the three bits in the subclasses' maskBits 2306 (2 + 256 +
            // 2048); a contact with any other mask calls no handler.
            short mask = o.getMask();

            PhysicsActor subject = tFilter.getActor();

            // Dispatch by the mask of the contact
            if (mask == 2) {

                this.onRelease(subject);

            } else
            if (mask == 256) {

                this.onHitTarget(subject);

            } else
            if (mask == 2048) {

                this.onTouch(subject);

            }
        }
    }

    public void onTouch(PhysicsActor subject) {

    }

    public void onRelease(PhysicsActor subject) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // Runs onDestroy right after the base focus handling.
        onDestroy();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

}
