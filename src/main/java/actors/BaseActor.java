package actors;

import config.ActorConfig;
import entity.BodyHolder;
import game.BaseEnemy;
import app.level2.LevelManager;
import math.Vector2;
import math.Vector3;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import player.Player;

/**
 * Base class for the projectiles. It holds facing, force and trail settings and sets itself up
 * fully inside its constructor.
 */
public class BaseActor extends BaseEnemy {

    public String[] skinNames;
    public int skinCount;
    public int imageType;
    public float elapsedTime;
    public float forceScale = 2.0f;

    // Current force
    public float force = 0f;
    // Horizontal facing direction
    public int facing = 1;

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

    public BaseActor(LevelManager levelManager, ActorConfig ghDef, Vector2 spawnPos, int inSeq, PhysicsActor instigator) {
        super(levelManager, spawnPos, ghDef);
        setInstigator(instigator);
        // inSeq becomes the horizontal sign; it mirrors the sprite and flips motion in subclasses.
        facing = inSeq;

        // Order matters here: config is read first, then images, body and scale use it. These
        // overrides run before subclass field initializers and constructor bodies, so they must
        // not depend on them.
        onIdle();        // Read settings from the config

        applyImageType();

        onReset();

        initVisuals();
        initBody();

        setScaleX (facing);

        setProjectile(true);
        setHarmful(true);

        attachToLevel();
    }

    public void applyImageType () {
        // Any other imageType leaves every mode unset.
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
        // Plays one trail effect every trailInterval seconds. Because trailTimer starts at 0, the
        // first one plays on the first update.
        if (hasTrail) {
            if (trailTimer > 0f) {
                trailTimer -= dt;
            } else {
                // 1 = centre alignment
                effects.playEffect(trailPrefix + "Trail", new Vector3(getX(1), getY(1), getRotation()),
                        false, false, 1f, true);

                trailTimer = trailInterval;
            }
        }

        // The level-finished check applies only once a body exists. updatePosition still runs
        // afterwards in this same call.
        if ((getBody() != null && effects.isLevelFinished())
                || getTargetActor().isDead() || isOffScreen() || isOutOfWorld()) {
            onDestroy();
        }

        updatePosition(dt);
    }

    public void updatePosition(float dt) {
    }

    public void onLateUpdate() {

    }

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

        // Contacts with any mask other than 2, 256 or 2048 are ignored. The handler receives the
        // actor from the contact's ContactTracker.
        for (ContactInfo o : contactRegistry.getContacts(1, false).values()) {

            BodyHolder extProxy = o.getTarget();
            ContactLimit cFilter = extProxy.getComponent(ContactLimit.class);
            ContactTracker tFilter = extProxy.getComponent(ContactTracker.class);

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
        // Focusing ends the actor at once.
        onDestroy();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

}
