/*
 * A rectangular map trigger whose behaviour comes from the "type" string read in onTimeout and
 * kept in kind. The constructor reads that type first, then sizes the piece from the map shape and
 * builds a kinematic sensor body around its centre. Contacts reach handleContact through attach,
 * which dispatches on kind to drive checkpoints, swimming, death zones, tutorial callbacks and
 * boss events. Work that needs more than one frame is queued in flags (bodyPending, opening,
 * dropping, deathPending) and finished in updateMovement. The triggered flag is a one-shot latch:
 * onFocus clears it, and contacts, onRemove and the tutorial callback set it.
 */
package app.piece;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import player.Player;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

/**
 *
 * CheckPoin : Vị trí hồi sinh của người chơi
 *
 * */

public class ScriptedObject extends BasePiece {

    /**
     * Checkpoint number, 1-based: taken from IndexData, then Index, then 1 if both give 0. For
     * TutorialGP, beginRemoval reloads it from IndexData and it becomes the callback slot.
     */
    public int checkpointIndex;
    public String kind = "";
    public boolean bodyPending = false;
    /**
     * While true, handleContact returns at once, so each trigger fires only once per focus.
     */
    public boolean triggered = false;
    /**
     * Only ever set to getPieceHeight() or 0 by openGate, so the exact equality tests in
     * updateMovement are reliable.
     */
    public float targetHeight = 0;
    public boolean opening;
    public float speed;
    /**
     * +1 grows the gate and -1 shrinks it; it multiplies speed*delta in updateMovement.
     */
    public int growDirection = 0;
    public Player player = null;
    /**
     * Set for Die contacts where checkEntry returns 2, and cleared in updateMovement once the
     * player is neither hurt nor dying.
     */
    public boolean deathPending = false;
    public boolean restarted = false;
    public float cooldown;
    /**
     * Created lazily and then reused, so every scheduleCallback call gets the same Runnable.
     */
    public Runnable tutorialCallback;

    public ScriptedObject(LevelManager level, MapObject config) {
        super(level, config);
        // Runs first so that kind and the checkpoint index are known before the body is made.
        onTimeout();
        setSize(shapeData.getWidth() / 100.0f, shapeData.getHeight() / 100.0f);
        // Rounds the pixel size down to a whole multiple of worldScale before converting to world
        // units; with a width of 250 and a worldScale of 32, (int)(250/32)=7, 7*32=224, giving
        // 2.24.
        setPieceWidth(((int) (shapeData.getWidth() / GameConstants.worldScale) * GameConstants.worldScale) / 100f);
        setPieceHeight(((int) (shapeData.getHeight() / GameConstants.worldScale) * GameConstants.worldScale) / 100f);
        setPosition(shapeData.getX() / 100f, shapeData.getY() / 100f);
        // Box2D places bodies by their centre, so the lower-left sprite position is moved by half
        // the size.
        createBody(getX() + (getWidth() / 2f), getY() + (getHeight() / 2f));
    }

    /**
     * Clears the latches so the trigger can fire again; BossPoint starts shrinking its gate
     * (direction 0) and BossGate starts growing it (direction 1).
     */
    public void onFocus() {
        super.onFocus();
        restarted = false;
        triggered = false;
        toggledHidden = false;
        if(kind.equals("BossPoint")) {
            openGate(true, 0);
        }
        if(kind.equals("BossGate")) {
            openGate(true, 1);
        }
    }

    private void markTutorialDone() {
        triggered = true;
    }

    public void onTimeout() {
        super.onTimeout();
        kind = properties.getProperties().get("type", String.class);
        if(kind.equals("Hidden")) {
            level.clearHints();
        }
        checkpointIndex = 0;
        // Both spellings are stored as "CheckPoint" so the switch in handleContact matches either
        // map value.
        if(kind.equals("CheckPoint") || kind.equals("CheckPoin")) {
            kind = "CheckPoint";
            checkpointIndex = getIntProperty("IndexData");
            if(checkpointIndex == 0) {
                checkpointIndex = getIntProperty("Index");
            }
            if(checkpointIndex == 0) {
                checkpointIndex = 1;
            }
        }
        speed = 5f;
        cooldown = 2f;
    }
    /**
     * Setting bodyPending makes the next updateMovement turn the body back into a gravity-free
     * kinematic sensor.
     */
    public void beginRemoval() {
        super.beginRemoval();
        bodyPending = true;
        if(kind.equals("TutorialGP")) {
            checkpointIndex = getIntProperty("IndexData");
        }
        if(kind.equals("PosVideo")) {
            level.setTargetPos(new Vector2( shapeData.getX() / 100f, shapeData.getY() / 100f));
        }
        if(kind.equals("BossPoint") || kind.equals("BossGate")) {
            if(!materialName.equals("")) {
                applyBossTexture();
            }
            if(kind.equals("BossPoint")) {
                level.setStartPoint(this);
            }
            if (kind.equals("BossGate")) {
                openGate(true, 1);
                level.setGoalPoint(this);
            }
        }
    }

    public void handleContact(PhysicsActor other) {
        if(triggered) {
            return;
        }
        // player stays null unless the contact is a Player and the physics context is not dead, so
        // most cases below do nothing for other actors.
        player = null;
        if(other instanceof Player) {
            if (!getPhysicsContext().isDead()) {
                player = (Player) other;
            }
        }
        switch (kind) {
            case "Hidden":
                // Hidden is the only case that passes the contact on even when player is null.
                level.createHint(player, other, this);
                break;
            case "TutoDriver":
                break;
            case "TutorialGP":
                if (!triggered && player != null) {
                    if (tutorialCallback == null) {
                        tutorialCallback = this::markTutorialDone;
                    }
                    level.scheduleCallback(checkpointIndex, tutorialCallback);
                }
                break;
            case "EndDriver":
                if (!triggered && player != null) {
                    triggered = true;
                }
                break;
            case "Die":
                if(player != null) {
                    deathResult = player.checkEntry(this);
                    // Only result 2 is deferred; updateMovement handles it once the player can be
                    // pushed.
                    if(deathResult == 2) {
                        deathPending = true;
                    }
                }
                break;
            case "BossPoint":
                if(!triggered && player != null) {
                    level.setRunning(true);
                    player.setMovingLeft(false);
                    player.setMovingRight(false);
                    player.getBody().setLinearVelocity(0,0);
                    triggered = true;
                }
                break;
            case "Swiming":
                if(player != null)
                    player.enterWater(false);
                break;
            case "SwimingOut":
                if(player != null) {
                    player.enterWater(true);
                }
                break;
            case "StopSwiming":
                if(player != null)
                    player.exitWater();
                break;
            case "OutSwiming":
                if(player != null) {
                    player.exitWater();
                }
                break;
            case "DropSwiming":
                // The dropping flag keeps this from running again until updateMovement clears it.
                if(!dropping) {
                    if(player != null) {
                        player.resetFallSpeed();
                        dropping = true;
                        getPhysicsContext().setAnimating(true);
                    }
                }
                break;
            case "CheckPoint":
                if(!triggered && player != null) {
                    triggered = true;
                    // The spawn index is 0-based, so checkpoint 3 sets index 2.
                    level.setSpawnIndex(checkpointIndex - 1);
                }
                break;
            case "MoveToPrincess":
                if (!triggered && player != null) {
                    // Winning triggers only once the current player's remaining progress count
                    // reaches zero.
                    if (level.getCurrentPlayer() != null && level.getCurrentPlayer().getProgress().getRemaining() <= 0) {
                        triggered = true;
                        level.setWinning(true);
                    }
                }
                break;
        }
    }

    /**
     * Loads the gate texture, sets the piece width from it (a 160 px texture gives 1.6), sets
     * repeat wrapping, rotates 180° about the piece centre, and then collapses height and region
     * height to 0 so the gate starts closed until openGate grows it.
     */
    public final void applyBossTexture() {

        texture = LoaderGDX.GetTexture(materialName);
        Texture config = texture.getTexture();
        texture.setRegionWidth(config.getWidth());
        texture.setRegionHeight(config.getHeight());
        texture = new TextureRegion(config);
        setPieceWidth(config.getWidth() / 100f);
        config.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        setSize(0.8f, getPieceHeight());
        setTextureWithSize(texture, getPieceWidth() * 100f, 0f);
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
        setOrigin(getPieceWidth() / 2f, getPieceHeight() / 2f);
        setRotation(180f);
        setY(getY() - getPieceHeight() / 2f);
        setSize(getPieceWidth(), 0f);
        texture.setRegionHeight(0);
    }

    // Kinematic sensor body centred at the given point.
    public void createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bodyDef));
        getBody().setGravityScale(0f);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f, getHeight() / 2f);
        Filter filter = fixtureDef.filter;
        filter.categoryBits = 2048;
        filter.maskBits = 4626;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        setFixture(getBody().createFixture(fixtureDef));
        // User data lets contact handling map the Box2D body back to its owner.
        getBody().setUserData(getOwner());
        // Box2D copies the shape into the fixture, so it can be disposed right away.
        shape.dispose();
    }


    public boolean suspended = false, toggledHidden = false;
    @Override
    public void updateMovement(float delta) {
        // The first time a Hidden trigger comes into view, its body is turned off and on, which
        // makes Box2D rebuild its contacts so overlaps that already exist are reported again.
        if(!isOutOfView() && !toggledHidden) {
            if(kind.equals("Hidden") && getBody() != null) {
                getBody().setActive(false);
                getBody().setActive(true);
                toggledHidden = true;
            }
        }
        if (bodyPending) {
            getBody().setType(BodyDef.BodyType.KinematicBody);
            getBody().setGravityScale(0);
            getFixture().setSensor(true);
            bodyPending = false;
        }
        if(opening) {
            // The gate grows while it is below full height or shrinks while it is above 0. For
            // example, speed 5 at delta 0.02 changes the height by 0.1 per frame.
            if ((targetHeight == getPieceHeight() && getHeight() < targetHeight) ||
                    (targetHeight == 0f && getHeight() > targetHeight)) {
                float newHeight = getHeight() + growDirection * (speed * delta);
                setSize(getWidth(), newHeight);
                // The region height in pixels follows the world height (×100), so the texture is
                // shown, not stretched.
                texture.setRegionHeight((int)(newHeight * 100));
                getSprite().setHeight(newHeight);
            } else {
                opening = false;
                // A fully grown gate becomes a static solid blocker.
                if (targetHeight == getPieceHeight()) {
                    getBody().setType(BodyDef.BodyType.StaticBody);
                    if(kind.equals("BossPoint")) {
                        level.setRunning(true);
                    }
                    getFixture().setSensor(false);
                }
                // A fully shrunk gate goes back to a kinematic sensor; a BossGate also resumes the
                // level after one second through the libGDX Timer.
                if (targetHeight <= 0f) {
                    getBody().setType(BodyDef.BodyType.KinematicBody);
                    if(kind.equals("BossGate")) {
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                ScriptedObject.this.level.setRunning(true);
                            }
                        }, 1f);
                    }
                    getFixture().setSensor(true);
                }
                // Snaps to the exact target, since the last step of growth may pass it.
                setSize(getWidth(), targetHeight);
                getSprite().setHeight(targetHeight);
                texture.setRegionHeight((int)(targetHeight * 100));
            }
        }
        if(dropping) {
            if(kind.equals("DropSwiming")){
                Vector2 distance = computeDistance(getCenterBody(), getPhysicsContext().getCenterBody());
                // Dropping ends when the player lands, or when the player's centre is farther
                // below than half this height plus the player's height and the player's top is
                // under this piece's bottom.
                if(getPhysicsContext().isOnGround() ||
                        ((distance.y > getHeight() / 2f + getPhysicsContext().getHeight()) && (getPhysicsContext().getY() + getPhysicsContext().getHeight() < getY()))) {
                    dropping = false;
                    getPhysicsContext().setAnimating(false);
                }
            }
        }
        if(deathPending) {
            // Turning the body off and on re-triggers contacts. A player standing still is given
            // an x velocity of 1 so the new contact can resolve.
            if(deathResult == 1) {
                getBody().setActive(false);
                getBody().setActive(true);
                if(getPhysicsContext().getBody().getLinearVelocity().x == 0 && getPhysicsContext().getBody().getLinearVelocity().y == 0)
                    getPhysicsContext().getBody().setLinearVelocity(1, getPhysicsContext().getBody().getLinearVelocity().y);
                deathPending = false;
            }
            if(deathResult == 2) {
                if (!getPhysicsContext().isHurt() && !getPhysicsContext().isDying()) {
                    getBody().setActive(false);
                    getBody().setActive(true);
                    if (getPhysicsContext().getBody().getLinearVelocity().x == 0 && getPhysicsContext().getBody().getLinearVelocity().y == 0)
                        getPhysicsContext().getBody().setLinearVelocity(1, getPhysicsContext().getBody().getLinearVelocity().y);
                    deathPending = false;
                }
            }
        }
    }

    /**
     * Ignored while a gate animation is already running. Direction 1 targets full height and any
     * other value targets 0. The roll sound plays only if the player's sound level is above 0. A
     * BossPoint with no texture skips the animation, and with direction 1 it sets the level
     * running at once.
     */
    public void openGate(boolean opening, int direction) {
        if(texture != null) {
            if(!this.opening && opening) {
                if (direction == 1) {
                    growDirection = 1;
                    targetHeight = getPieceHeight();
                } else {
                    growDirection = -1;
                    targetHeight = 0;
                }
                if(level.getCurrentPlayer() != null) {
                    if(!this.opening && opening) {
                        if(level.getCurrentPlayer().getProgress().soundLevel > 0) {
                            level.playSound("sf_roll_gate");
                        }
                    }
                }
                this.opening = opening;
            }
        } else {
            if(opening) {
                if(kind.equals("BossPoint")) {
                    if (direction == 1) {
                        level.setRunning(true);
                    }
                }
            }
        }
    }
    /**
     * Latching triggered stops any further contacts from acting before the removal completes.
     */
    public void onRemove() {
        triggered = true;
        if(kind.equals("Hidden")) {
            level.clearHints();
        }
        super.markRemoving();
    }
    /**
     * 1 means the death contact is handled on the next update; 2 means it waits until the player
     * recovers.
     */
    public int deathResult = 1;
    /**
     * Only Die triggers keep a pending death, so other kinds are left alone.
     */
    public final void clearDeathPending() {
        if(kind.equals("Die")) {
            deathPending = false;
        }
    }
    public boolean dropping = false;
    public Vector2 getCenterBody() {
        return super.getCenterBody();
    }
    /**
     * Each contact from map 1 is attached, which also runs handleContact; actors whose contact
     * mask equals 512 are also added to the "GameObject" group.
     */
    public void onReleased() {
        super.onReleased();
        for (ContactInfo contact : contactState.getContactMap((1), true).values()) {
            short playerID = contact.getMask();
            Entity holder = contact.getTarget();
            PhysicsActor actor = holder.getComponent(ContactTracker.class).getActor();
            attach(actor, holder.getComponent(ContactLimit.class));
            if(playerID == 512) {
                level.addToGroup("GameObject", actor);
            }
        }
    }

    /**
     * A contact whose mask equals 2 cancels a pending Die result.
     */
    public void onSelected() {
        super.onSelected();
        for (ContactInfo contact : contactState.getContactMap((2), true).values()) {
            short enemyID = contact.getMask();
            if(enemyID == 2) {
                clearDeathPending();
            }
        }
    }
    /**
     * Every attach runs the trigger logic, so attaching an actor counts as touching it.
     */
    public void attach(PhysicsActor other, ContactLimit call) {
        super.attach(other, call);
        handleContact(other);
    }

    /** The level's name for openGate: BossPoint closes behind the player, BossGate opens. */
    public void trigger(boolean opening, int direction) {
        openGate(opening, direction);
    }

    /** Where the camera pans to before the boss gate opens. */
    public Vector2 getTargetPosition() {
        return getCenterBody();
    }
}
