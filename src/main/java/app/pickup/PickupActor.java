/*
 * Base for pickups that pair a scene actor with a Box2D body and an Ashley entity. Both
 * constructors add the actor to layer 1, build the entity and its contact components in
 * initSensors, size the actor to worldScale / 100 square and then call the subclass's createBody.
 * Each update runs refresh, which tracks whether the actor is off screen and removes it after
 * markRemoving. refresh also stops or wakes the body when pendingStop is set, and otherwise
 * applies a pending bounce before calling updatePhysics. onEnter and onReleased turn sensor
 * contacts into onPlayerTouch, onWake, bounce and attach calls.
 */
package app.pickup;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;

import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;
import app.piece.ScriptedObject;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

    public abstract class PickupActor extends PhysicsActor {

    public GSpine spine;
    public Image animRegion;
    public TextureRegion skeletonData;
    public Animation animation;
    public World physicsWorld;
    public World world3;
    public LevelManager game;
    /**
     * Velocity that flipVelocity mirrors; applyBounce compares its x with bounceX.
     */
    public Vector2 velocity = new Vector2(0, 0);
    public boolean isFlipping = false;
    public Vector2 lastPos;
    public Vector2 startPos;
    public boolean pendingStop = false;
    public boolean isStopped = false;
    /**
     * Type number set by subclasses; 3 changes how refresh stops and wakes the body.
     */
    public int kind = 0;
    public boolean isOffscreen = false;

    public String dataString = "";

    /**
     * isActive is true while on screen, and wasInactive records that the last change was to off
     * screen; draw needs isActive true and wasInactive false.
     */
    public boolean isActive;
    public boolean wasInactive;

    public Vector2 getBodyOffset() {
        return bodyOffset;
    }

    /**
     * Homing velocity that Coin's followBody computes and applies; callers zero it when homing
     * ends.
     */
    public Vector2 bodyOffset = new Vector2(0, 0);
    public float maxSpeed = 4f;
    public float accelA = 2f;     // AccelA = khởi đầu
    public float accelB = 10f;      // AccelB = kết thúc
    public float smoothT = 0;
    public float elapsed;
    public boolean isBouncing = false;
    /**
     * Written by setBounceY with the side of the last bounce contact; applyBounce compares it with
     * velocity.x.
     */
    public float bounceX = 1;
    public float scaleY0 = 1;

    public boolean isFacing = false;
    public float scaleX0 = 1;
    public float bounceY= 1;

    /**
     * Reports the last updateOffscreen result.
     */
    public boolean isInactive() {
        return isOffscreen;
    }

    // While false, refresh() recomputes the offscreen state every frame.
    public boolean initDone = false;

    public abstract void updatePhysics(float deltaTime);

    public abstract void createBody();

    public boolean isBouncingNow() {
        return isBouncing;
    }

    public void flipVelocity(boolean x, boolean y) {
        if (x) velocity.x = -velocity.x;
        if (y) velocity.y = -velocity.y;
    }

    /**
     * Both velocity components flip when bounceX has the same sign as velocity.x. With bounceX 1
     * and velocity (2, 3), the result is (-2, -3). A velocity.x of 0 never flips.
     */
    public void applyBounce() {
        getBody().setLinearVelocity(0, 0);
        if (bounceX > 0 && velocity.x > 0 || bounceX < 0 && velocity.x < 0) {
            flipVelocity(true, true);
        }

        // Clearing facing and bouncing means each bounceFrom call causes one bounce.
        setFacing(false);
        setBouncing(false);
    }
    public void setFacing(boolean facing) {
        isFacing = facing;
    }

    public void setBouncing(boolean bouncing) {
        isBouncing = bouncing;
    }

    public void setBounceY(float bounce) {
        bounceX = bounce ;
    }

    public void setScaleX0(float scaleX) {
        scaleX0 = scaleX;
    }
    public void setBodyOffset(Vector2 fly) {
        this.bodyOffset = fly;
    }

    /**
     * initSensors runs before createBody, so the owner entity exists when a subclass stores it as
     * body user data. Subclass fields are still at their defaults when createBody is called.
     * Unlike the string constructor, this one does not call addActor2.
     */
    public PickupActor(LevelManager game, Vector2 vector, MapObject properties) {
        game.getGame().addToLayer(1, this);
        this.game = game;
        world = game;
        this.properties = properties;
        physicsWorld = game.getWorld();
        world3 = physicsWorld;
        dataString = this.getStringProperty("Data");
        initSensors();
        startPos = new Vector2(vector.x, vector.y);
        lastPos = new Vector2(vector.x, vector.y);
        int size = GameConstants.worldScale;
        setSize(size / 100f, size / 100f);
        setPosition(vector.x, vector.y);
        createBody();
    }

    /**
     * Same setup, but the data string is taken as given and no map properties are stored; the
     * actor is also handed to the level's addActor2 after its body exists.
     */
    public PickupActor(LevelManager game, Vector2 vector, String property) {
        game.getGame().addToLayer(1, this);
        this.game = game;
        world = game;
        this.dataString = property;
        physicsWorld = game.getWorld();
        world3 = physicsWorld;
        initSensors();
        startPos = new Vector2(vector.x, vector.y);
        lastPos = new Vector2(vector.x, vector.y);
        int size = GameConstants.worldScale;
        setSize(size / 100f, size / 100f);
        setPosition(vector.x, vector.y);
        createBody();
        game.addActor2(this);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        for (ContactInfo contactInfo : contactState.getContactMap(1, false).values()) {
            Entity target = contactInfo.getTarget();
            ContactLimit targetSensor = target.getComponent(ContactLimit.class);
            ContactTracker targetSensorContacts = target.getComponent(ContactTracker.class);
            contactInfo.getMask();
            targetSensorContacts.getActor();
            if (targetSensor.maxContacts == 0 || targetSensor.maxContacts == 5) {
                onPlayerTouch(getPlayer());
            }
            if (targetSensor.maxContacts == 4) onWake();
        }
    }


    @Override
    public void onReleased() {
        super.onReleased();
        for (ContactInfo contactInfo : contactState.getContactMap(1, true).values()) {
            Entity target = contactInfo.getTarget();
            short categoryBits = contactInfo.getCategory();
            short foreignMask = contactInfo.getMask();
            ContactLimit releasedSensor = target.getComponent(ContactLimit.class);
            ContactTracker releasedContacts = target.getComponent(ContactTracker.class);
            PhysicsActor act = releasedContacts.getActor();
            if (categoryBits == 512 && foreignMask == 2048 && act instanceof ScriptedObject) {
                ScriptedObject obj = (ScriptedObject) act;
                obj.attach(this, getOwner().getComponent(ContactLimit.class));
            }
            if (releasedSensor.maxContacts == 4 && categoryBits == 4096)
                flipVelocity(true, false);
            if (foreignMask == 2) onPlayerTouch(getPlayer());
            if (categoryBits == 4096 && foreignMask == 256) {
                bounceFrom(act);
            }
        }
    }

    public abstract void onPlayerTouch(Player player);

    /** Marks the pickup for removal; refresh destroys its body and removes it on the next update. */
    public void removeSelf() {
        markRemoving();
    }

    /**
     * Like removeSelf, this only marks the pickup; the body is destroyed later in refresh.
     */
    public void kill() {
        markRemoving();
    }

    public void setFixtureFromDef(Fixture fixture) {
        setFixture(fixture);
    }
    public void onWake() {}
    /**
     * The argument is not read: every call sets pendingStop, and refresh then stops a running body
     * or wakes a stopped one, depending on isStopped.
     */
    public void markPending(boolean marked) {
        pendingStop = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawing needs the pickup on screen, not stopped, and marked active.
        if (!isInactive() && !isStopped && !wasInactive && isActive) {
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Per-frame driver called from update. Visibility is worked out first, and a removed pickup
     * loses its body before anything else uses it. Off-screen pickups only follow their body. Stop
     * is checked before wake, and the stop branch clears pendingStop, so one request causes one
     * change per call.
     */
    public void refresh(float delta) {

        if(!initDone){
            updateOffscreen(getWidth());
        }
        // Spine animation follows visibility: paused while off screen and resumed back on screen,
        // unless the pickup is stopped.
        if (!isInactive() && spine != null && spine.mySpine.isStop()) {
            if (!isStopped && spine != null) {
                spine.mySpine.setStop(false);
            }
        } else if (isInactive()) {
            if (spine != null && !spine.mySpine.isStop()) {
                if (spine != null) spine.mySpine.setStop(true);
            }
        }
        // onTouchDown fires once on entering the screen and onTouchDragged once on leaving it; the
        // body's velocity is zeroed on the way out.
        if (!isInactive() && !isActive) {
            isActive = true;
            wasInactive = false;
            onTouchDown();
        } else if (isInactive() && isActive) {
            if (getBody() != null) getBody().setLinearVelocity(0, 0);
            isActive = false;
            wasInactive = true;
            onTouchDragged();
        }
        // Remove the physics body before removing the actor
        if (isRemoving() && !isInteractive()) {
            physicsWorld.destroyBody(getBody());
            setBody(null);
            // The removal test needs isInteractive to be false, so setting it true makes this
            // branch run only once.
            setInteractive(true);
            remove();
        }
        // A removed pickup has no body, so the rest of refresh is skipped.
        if (getBody() == null) {
            return;
        }
        // Off screen, the actor position tracks the body and no physics or stop logic runs.
        if (!isActive) {
            setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
            return;
        }
        // Stop. Normally this needs body isActive() to be true. kind 3 also stops when isActive() is false,
        // provided it is not stopped already.
        if (pendingStop && getBody().isActive() || pendingStop && !getBody().isActive() && kind == 3 && isStopped == false) {
            if (spine != null) spine.mySpine.setStop(true);
            getBody().setActive(false);
            pendingStop = false;
            isStopped = true;
        }
        // Wake. Kind 3 bodies keep setActive(false). Every woken body is moved back to startPos.
        if (pendingStop && !getBody().isActive() && isStopped) {
            if (spine != null) spine.mySpine.setStop(false);
            if (kind != 3)
                getBody().setActive(true);
            pendingStop = false;
            isStopped = false;
            getBody().setTransform(startPos, 0);
        }
        // Physics runs only for running, visible pickups; a pending bounce is applied first, so
        // updatePhysics sees the flipped velocity.
        if (!isStopped && !isInactive()) {
            if(isBouncingNow()) applyBounce();
            updatePhysics(delta);
        }
    }

    /**
     * scaleX0 comes from the other actor's x against this body's center x, and bounceX from
     * comparing the two centers. With the other center at x 2 and this one at 5, bounceX becomes
     * -1, so the next applyBounce flips velocity only if velocity.x is negative.
     */
    public void bounceFrom(PhysicsActor actor) {
        float bounceX;
        if(actor.getX() < getCenterBody().x) bounceX = -1f;
        else bounceX = 1f;
        float directionY;
        if(actor.getCenterBody().x < getCenterBody().x) directionY = -1f;
        else directionY = 1f;
        setScaleX0(bounceX);

        setBounceY(directionY);

        setFacing(true);
        setBouncing(true);
    }
    @Override
    public void onFocus() {
        // Moves the body back to startPos and centers the actor on it; skipped once refresh has
        // destroyed the body.
        super.onFocus();
        if (getBody() != null) {
            getBody().setTransform(startPos.x, startPos.y, 0);
            setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
        }
    }

    @Override
    public void onTouchMoved() {
        super.onTouchMoved();
    }
    /**
     * The actor is off screen when its horizontal span lies wholly past either side bound, or its
     * vertical span wholly below or above the view; for example, with a right bound of 10, an
     * actor at x 12 is off screen. The vertical case also calls onTouchMoved each time the check
     * runs.
     */
    public void updateOffscreen(float width) {
        float dis = getX();
        boolean offscreen = false;
        if (dis > game.getGame().getRight() || getX() + width < game.getGame().getLeft()) {
            offscreen = true;
        }

        dis = getY() + getHeight();
        if (dis < game.getGame().getBottom() || getY() > game.getGame().getTop()) {
            onTouchMoved();
            offscreen = true;
        }
        isOffscreen = offscreen;
    }
    /**
     * Creates the entity returned by getOwner and attaches three pooled components: a
     * ContactTracker pointing back at this actor, a ContactLimit of 3 and a PhysicsBinding. The
     * entity is then registered with the level's engine.
     */
    public void initSensors() {

        PooledEngine sensors = game.getStateMachine();

        setOwner(new Entity());

        contactState = sensors.createComponent(ContactTracker.class);
        contactState.setActor(this);
        contactLimit = sensors.createComponent(ContactLimit.class);
        contactLimit.maxContacts = 3;
        bodyBinding = sensors.createComponent(PhysicsBinding.class);
        addComponent(contactState);
        addComponent(contactLimit);
        addComponent(bodyBinding);

        sensors.addEntity(getOwner());
    }
    @Override
    public void update(float delta) {
        // Base update runs before refresh.
        super.update(delta);
        refresh(delta);
    }

    public Player getPlayer() {
        return game.getPlayer();
    }
}
