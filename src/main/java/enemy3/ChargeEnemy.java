/*
 * Defines a ground enemy that patrols and, when the player comes close, stops and then runs a
 * three-stage charge. The stages are a wind-up animation, a run at three times walking speed, and
 * a wind-down that starts when the run reaches an edge. The constructor runs onIdle to read map
 * properties and set stats, then onReset; beginRemoval builds the visuals and the Box2D body. Per
 * frame, updateAI drives walking and halts the enemy near the player, while onAttack1 advances the
 * charge through the charging flag and chargeState. turnAround, onFocus and onTouchDragged also
 * advance or reset that same state, so a change to the stage numbers must be made in each of them.
 */
package enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;
import config.GameConstants;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import player.Player;
import com.badlogic.gdx.graphics.Color;

public class ChargeEnemy extends BaseEnemy {
    /**
     * Set when onAttack1 starts the wind-up; cleared when the wind-down finishes, by onFocus, and
     * by onTouchDragged at an edge.
     */
    public boolean charging = false;
    /**
     * Charge stage: 1 while attack_in plays, 2 while running with attack_loop, 3 while attack_out
     * plays after an edge. It moves 1 to 2 to 3 and goes back to 1 on any reset.
     */
    public int chargeState = 1;

    public ChargeEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);
        onIdle();
        onReset();
    }

    @Override
    public void turnAround() {
        // At an edge during the run stage, the enemy switches to the one-shot attack_out and stage
        // 3 instead of turning; the track is stored so onAttack1 can tell when it has finished.
        if (isAtEdge() && charging && chargeState == 2){
            getSpine().setAnim("attack_out",false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            chargeState = 3;
        }
        // At an edge the enemy never turns, charging or not; away from edges the base class
        // decides.
        if (isAtEdge()) return;
        super.turnAround();
    }

    @Override
    public void updateAI(float delta) {
        if (isPaused()) return;
        if (isActive()) {
            // Only the horizontal speed is driven; the vertical component is kept so gravity still
            // acts.
            getBody().setLinearVelocity(getVelocityVector().x, getBody().getLinearVelocity().y);
            Vector2 deltaPos = computeDistance(getCenterBody(), getPlayer().getCenterBody());
            // The player must not be frozen, the x gap must be under 70% of the level's attack
            // range and the y gap within half this enemy's height. With an attack range of 10, the
            // x gap must be below 7.
            if (!getPlayer().isFrozen() &&
                deltaPos.x < level.getAttackRange() * 0.7f &&
                deltaPos.y <= getHeight() / 2f){
                setAttacking(false);
                // getMaxSpeed returns the attack speed, so after onIdle the cooldown becomes 0.5.
                setCooldown(getMaxSpeed());
                getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
                setIdle(true);
                setWalking(false);
            }
        }
        // Syncs the drawn actor to the body, lowered by 40% of the height, which is the
        // half-height of the solid box built in createBody, so the actor's bottom meets the box's
        // bottom.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() * 0.4f);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        initVisuals();
        // The body is built before the width is shrunk below, so the fixtures are sized from the
        // full width while the drawing offsets use the reduced one.
        createBody();

        // A rightward start velocity mirrors the sprite and marks the enemy as moving right.
        if (getVelocityVector().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setSpawnPoint(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        // A copy of the velocity vector is stored, so later changes to either vector do not reach
        // the other.
        setLastPosition(new Vector2(getVelocityVector()));
        setFacing(getScaleX());
        setMoving(true);
        setWalking(true);
        // The width becomes 40% of its value, e.g. 200 becomes 80; the spine offset and health bar
        // that follow use 80.
        setWidth(getWidth() * 0.4f);

        //Spine Offset
        getSpine().setX(getWidth() / 2f);
        setHealthBarFor(getWidth() / 2, getHeight() * 1.1f);
        setOrigin(1);
        getSpine().setAnim("walk",true);
    }

    @Override
    public void attack(int damage) {
        if (isDead()) return;
        // Any hit stops all motion, including a running charge.
        getBody().setLinearVelocity(0f, 0f);
        getHealth().takeDamage(-damage);
        updateHealthBar();
        setHurt(true);
        // The test is <= 0, so damage that drives health below zero is still caught.
        if(getHealth().getCurrentHealth() <= 0){
            setFlagSlot(true,1);
            setIdleState(true);
            setAttacking(false);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // Walks the registry's contacts for the arguments (1, false). An entry with category 16
        // and mask 16, 256 or 4096 makes the enemy bounce only if its y is below the other actor's
        // top. For an actor at y 5 with height 2 the top is 7: an enemy at y 6 bounces, one at y 7
        // does not.
        for (ContactInfo entry : BodyRegistry.getContactMap(1,false).values()) {
            Entity myBody = entry.getTarget();
            short myCat = entry.getCategory();
            short myMask = entry.getMask();
            ContactLimit contactLimit = myBody.getComponent(ContactLimit.class);
            ContactTracker contactTracker = myBody.getComponent(ContactTracker.class);
            PhysicsActor opponent = contactTracker.getActor();
            if (myCat == 16 &&
                (myMask == 16 || myMask == 256 || myMask == 4096)) {
                if (getY() < opponent.getY() + opponent.getHeight()){
                    bounceOff(opponent);
                }
            }
        }
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        // On calls where isHitStunned() is false the charge starts: the enemy faces the player,
        // plays attack_in once and stores its track for the completion checks below.
        if(!isHitStunned()){
            // beginRemoval negates scaleX for a rightward walk, so these two cases are the enemy
            // facing away from the player.
            if ((getPlayer().getX() < getX() && getScaleX() == -1f) ||
                (getPlayer().getX() > getX() && getScaleX() == 1f)) {
                turnAround();
            }
            getSpine().setAnim("attack_in", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setAttacking(true);
            charging = true;
        }
        // Later calls, while isHitStunned() is true, advance the stages.
        if (isHitStunned() && getCurrentTrack() != null) {
            if (charging) {
                // Stage 1 ends only when attack_in completes; the same call then falls into the
                // stage-2 branch, so the run speed applies at once.
                if (chargeState == 1 && getCurrentTrack().isComplete()) {
                    chargeState = 2;
                    getSpine().setAnim("attack_loop", true);
                }
                if (chargeState == 2) {
                    // The run uses triple the walking speed, e.g. 2 becomes 6, with the vertical
                    // speed kept; it lasts until turnAround at an edge sets stage 3.
                    getBody().setLinearVelocity(getVelocityVector().x * 3f, getBody().getLinearVelocity().y);
                } if (chargeState == 3 && getCurrentTrack().isComplete()) {
                    charging = false;
                    chargeState = 1;
                    setCurrentTrack(null);
                    setIdle(false);
                    setWalking(true);
                    getSpine().setAnim("walk", true);
                    turnAround();
                }
            }
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();
        // Same contact walk with (1, true). Category 32 with a four-contact limit goes to
        // setTarget as a BasePiece; category 4096, which createBody gives the edge sensor, bounces
        // with no height test.
        for (ContactInfo entry : BodyRegistry.getContactMap(1,true).values()) {
            Entity myBody = entry.getTarget();
            short myCat = entry.getCategory();
            short myMask = entry.getMask();
            ContactLimit contactLimit = myBody.getComponent(ContactLimit.class);
            ContactTracker contactTracker = myBody.getComponent(ContactTracker.class);
            PhysicsActor opponent = contactTracker.getActor();
            if (myCat == 32 && contactLimit.maxContacts == 4){
                setTarget((BasePiece) opponent);
            }
            if (myCat == 4096 &&
                (myMask == 16 || myMask == 256 || myMask == 4096)) {
                bounceOff(opponent);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setUsesBullet(true);
        // Reads the map properties Skin, IsMoveRight and DistMove.
        setSkinIndex(getIntProperty("Skin"));
        setSkinName(GameConstants.chargerName);
        setMoveRight(getBoolProperty("IsMoveRight"));
        setStartPosition(new Vector2(getStartX(), 0f));
        setEnabled(true);
        setMoveDistance(getFloatProperty("DistMove"));
        setAnimSpeed(1f);
        setPauseTime(getPauseDuration());
        setAttackSpeed(0.5f);
        // Health is capped at 150 and refilled, so each run of onIdle starts at full health.
        getHealth().setMaxHealth(150);
        getHealth().reset();
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // The death sequence runs only on a call where isHitStunned() is false; dying stays true
        // until the one-shot timer fires 0.99 s later and calls setDead(false).
        if(!isHitStunned()){
            dying = true;
            level.spawnEffect(6, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
            level.spawnEffect("+500", getBody().getWorldCenter(), Color.WHITE);
            level.addScore(500);
            getSpine().setAnim("die",false);
            setAttacking(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    ChargeEnemy.this.dying = false;
                    ChargeEnemy.this.setDead(false);
                }
            }, 0.99f);
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isGrounded()) setFalling(false);
        // Falling uses gravity scale 5; setTarget drops it to 1, and a later onFalling raises it
        // again. The != test skips the call when the scale is already right.
        if(getBody().getGravityScale() != 5f) getBody().setGravityScale(5f);
    }

    @Override
    public void onFocus() {
        // Returns the enemy from any charge stage to a plain walk: motion stopped, stage 1, no
        // stored track, charging off.
        super.onFocus();
        updateHealthBar();
        setPauseTime(getPauseDuration());
        getBody().setLinearVelocity(0f, 0f);
        chargeState = 1;
        setCurrentTrack(null);
        setIdle(false);
        setWalking(true);
        getSpine().setAnim("walk",true);
        charging = false;
    }

    @Override
    public void onReset() {
        super.onReset();
        // Unloads the spine asset by this enemy's spine name after the base reset; the constructor
        // calls this right after onIdle.
        LoaderGDX.unLoad(GNode.Kind.spine,getSpineName());
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    public void setTarget(BasePiece target) {
        // Only the first piece sticks: a non-null target is mounted only while none is mounted.
        // Gravity returns to 1 and falling is flagged either way, even for a null target.
        if (target!= null && getMountedPiece() == null) setMountedPiece(target);
        if(getBody().getGravityScale() != 1f) getBody().setGravityScale(1f);
        setFalling(true);
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable interactFlag) {

    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        // Being dragged at an edge cancels any charge, the same reset as onFocus but without the
        // health bar or pause time.
        if(isAtEdge()){
            getBody().setLinearVelocity(0f, 0f);
            charging = false;
            chargeState = 1;
            setCurrentTrack(null);
            setIdle(false);
            setWalking(true);
            getSpine().setAnim("walk", true);
        }
    }

    public void createBody() {
        // All three fixtures share one FixtureDef, so each inherits the fields it does not set;
        // the third stays a sensor because the second set isSensor.
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bd));
        FixtureDef fd = new FixtureDef();
        PolygonShape shape1 = new PolygonShape();
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 3458;
        fd.shape = shape1;
        // Solid box with half-width 20% of the width and half-height 40% of the height: for 100 by
        // 200 it is 40 by 160, centred on the body.
        shape1.setAsBox(getWidth() * 0.2f, (getHeight() * 0.8f)/2f);
        getBody().createFixture(fd).setUserData(getOwner());

        EdgeShape edgeShape = new EdgeShape();
        edgeShape.set(-getWidth() * 0.22f, -getHeight() * 0.25f, getWidth() * 0.22f, -getHeight() * 0.25f);
        fd.filter.categoryBits = 4096;
        fd.filter.maskBits = 4352;
        fd.shape = edgeShape;
        fd.isSensor = true;
        getBody().createFixture(fd).setUserData(getOwner());

        PolygonShape shape3 = new PolygonShape();
        // Flat box with zero half-height at 42% of the height below the centre, just under the
        // solid box's bottom edge at 40%; its category 32 is the one onReleased sends to
        // setTarget.
        shape3.setAsBox(GameConstants.worldScale * 0.5f / 100.0f, 0f,
            new Vector2(0f, (-getHeight() * 0.42f)), 0f);
        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1360;
        fd.shape = shape3;
        fd.isSensor = true;
        getBody().createFixture(fd).setUserData(getOwner());

        getBody().setUserData(getOwner());
        // The shapes are disposed only after createFixture, which copies their geometry into the
        // fixtures.
        shape3.dispose();
        shape1.dispose();
        edgeShape.dispose();
    }

    // The cooldown is the time onIdle sets with setAttackSpeed.
    @Override
    public float getMaxSpeed() {
        return getAttackSpeed();
    }

    // onIdle's start vector (getStartX(), 0) is the walking velocity.
    @Override
    public void setStartPosition(Vector2 value) {
        super.setStartPosition(value);
        setVelocityVector(value);
    }
}
