/*
 * Defines a ranged enemy that alternates walking and pausing and shoots when the player is near.
 * updateAI runs the cycle with two timers: the cooldown counts the walk phase and the pause time
 * counts the idle phase, during which the player is checked for and the enemy halted if in range.
 * onAttack1 stands still, plays a one-shot attack, faces the player, and at 90% of the animation
 * fires a ScaledEntity through onTargetMoved from the edge on its facing side. It then refills
 * both timers. flip mirrors sprite and shadow; turnAround never turns at an edge, and registry
 * contacts mount and bounce the enemy as in the other enemies.
 */
package enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import actors.ScaledEntity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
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

public class ShooterEnemy extends BaseEnemy {
    /**
     * Points half a width to each side of the body centre, recomputed just before each shot.
     */
    public Vector2 leftEdge;
    public Vector2 rightEdge;
    public float delayTimer = 0f;
    public boolean attackStarted = false;
    public String tag = "";

    public ShooterEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);
        onIdle();
        onReset();
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        setSpeedScaleAndRotate(GameConstants.scaleFactor * 1.2f);
        createBody();

        // The health bar sits at 1.2 times the height.
        setHealthBarFor(getWidth() / 2, getHeight() * 1.2f);
        if (getVelocityVector().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setSpawnPoint(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setLastPosition(new Vector2(getVelocityVector()));
        setFacing(getScaleX());
        setMoving(true);
        setWalking(true);
        setOrigin(1);
        getSpine().setAnim("walk",true);
    }

    @Override
    public void attack(int damage) {
        // Hits on a dead enemy are ignored; any other hit halts all motion, and health of zero or
        // less stops attacking.
        if (isDead()) return;
        getBody().setLinearVelocity(0f, 0f);
        getHealth().takeDamage(-damage);
        updateHealthBar();
        setHurt(true);
        if(getHealth().getCurrentHealth() <= 0){
            setFlagSlot(true,1);
            setIdleState(true);
            setAttacking(false);
        }
    }

    @Override
    public void turnAround() {
        // At an edge the shooter never turns; elsewhere the base class decides.
        if (isAtEdge()) return;
        super.turnAround();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Category-16 contacts with mask 16, 256 or 4096 bounce only when this enemy's y is below
        // the other actor's top.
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
    public void updateAI(float delta) {
        if (isPaused()) return;
        if (isActive()) {
            // Walk phase: drive the walk speed and count the cooldown down by frame time. With 1.5
            // s at 60 frames per second, that is 90 frames.
            if (getCooldown() > 0) {
                getBody().setLinearVelocity(getVelocityVector().x, getBody().getLinearVelocity().y);
                setCooldown(getCooldown() - delta);
            } else {
                // The distance is taken to the player's centre x but to its y position, not its
                // centre; the range is 40% of the level's attack range in x and twice this enemy's
                // height in y.
                Vector2 deltaPos = computeDistance(getCenterBody(), new Vector2(getPlayer().getCenterBody().x, getPlayer().getY()));
                if (!getPlayer().isFrozen() &&
                    deltaPos.x <= level.getAttackRange() * 0.4f &&
                    deltaPos.y <= getHeight() * 2f) {
                    setAttacking(false);
                    getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
                    setIdle(true);
                    setWalking(false);
                } else if (getPauseTime() > 0f) {
                    getSpine().setAnim("idle",true);
                    setPauseTime(getPauseTime() - delta);
                } else {
                    getSpine().setAnim("walk",true);
                    setCooldown(getMaxSpeed());
                    setPauseTime(getPauseDuration());
                }
            }
        }
        // Horizontal centring on the body with no vertical offset, matching circles that start at
        // the body origin.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void onReleased() {
        super.onReleased();
        for (ContactInfo entry : BodyRegistry.getContactMap(1,true).values()) {
            Entity myBody = entry.getTarget();
            short myCat = entry.getCategory();
            short myMask = entry.getMask();
            ContactLimit contactLimit = myBody.getComponent(ContactLimit.class);
            ContactTracker contactTracker = myBody.getComponent(ContactTracker.class);
            PhysicsActor opponent = contactTracker.getActor();
            // Category 32 with a four-contact limit mounts via setTarget.
            if (myCat == 32 &&
                contactLimit.maxContacts == 4){
                setTarget((BasePiece) opponent);
            }
            // Category-16 contacts bounce without the height test used in onEnter.
            if (myCat == 16 &&
                (myMask == 16 || myMask == 256 || myMask == 4096)) {
                bounceOff(opponent);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setUsesBullet(true);
        // Reads Bullet, Skin, FirstDirection and DistMove. The attack speed 1.5 also seeds the
        // first walk phase's cooldown, since getMaxSpeed returns it.
        setBulletName(getStringProperty("Bullet"));
        setSkinIndex(getIntProperty("Skin"));
        setSkinName(GameConstants.khiName);
        setDirection(getBoolProperty("FirstDirection"));
        setStartPosition(new Vector2(getStartX(), 0f));
        setEnabled(true);
        setMoveDistance(getFloatProperty("DistMove"));
        setAnimSpeed(3.0f);
        setPauseTime(getPauseDuration());
        setAttackSpeed(1.5f);
        setCooldown(getMaxSpeed());
        getHealth().setMaxHealth(150);
        getHealth().reset();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isGrounded()) setFalling(false);
        // Falling uses gravity scale 5; setTarget drops it to 1, and the != test avoids redundant
        // calls.
        if(getBody().getGravityScale() != 5f) getBody().setGravityScale(5f);
    }

    @Override
    public void onFocus() {
        super.onFocus();
        updateHealthBar();
        // Refilling both timers starts a fresh walk phase.
        setCooldown(getMaxSpeed());
        setPauseTime(getPauseDuration());
        setWalking(true);
        getSpine().setAnim("walk",true);
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        // Every call zeroes both velocity components, so the shooter stands still through the
        // whole attack.
        getBody().setLinearVelocity(0f,0f);
        // The starting call, with isHitStunned() false, plays the attack once, stores its track
        // and flips if facing away.
        if(!isHitStunned()){
            getSpine().setAnim("attack",false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setAttacking(true);
            // Positive scaleX counts as facing left: beginRemoval negates it for a rightward walk,
            // and the shot leaves from leftEdge when scaleX > 0.
            if ((getPlayer().getX() < getX() && getScaleX() == -1f) ||
                (getPlayer().getX() > getX() && getScaleX() == 1f)) {
                flip();
            }
        }
        if (getCurrentTrack() != null){
            // From 90% of the animation end, e.g. 0.9 s of 1.0 s, the facing is checked again in
            // case the player crossed over, and then the shot is fired.
            if (isHitStunned() &&
                getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.9f) {
                if ((getPlayer().getX() < getX() && getScaleX() == -1f) ||
                    (getPlayer().getX() > getX() && getScaleX() == 1f)) {
                    flip();
                }
                leftEdge = new Vector2(getCenterBody().x - getWidth() / 2, getCenterBody().y);
                rightEdge = new Vector2(getCenterBody().x + getWidth() / 2, getCenterBody().y);
                // For a centre x of 10 and width 4, leftEdge x is 8 and rightEdge x is 12; the one
                // on the facing side is passed on.
                onTargetMoved(getScaleX() > 0f ? leftEdge: rightEdge);
                getSpine().setAnim("walk", true);
                attackStarted = false;
                // Both timers are refilled, so a full walk phase follows the shot.
                setCooldown(getMaxSpeed());
                setPauseTime(getPauseDuration());
                setWalking(true);
                setIdle(false);
            }
        }
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // On a call where isHitStunned() is false: effects, 300 points, the one-shot die
        // animation, and after 0.99 s the timer clears dying and calls setDead(false).
        if(!isHitStunned()){
            dying = true;
            level.spawnEffect(6, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
            level.spawnEffect("+300", getBody().getWorldCenter(), Color.WHITE);
            level.addScore(300);
            getSpine().setAnim("die",false);
            setAttacking(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    ShooterEnemy.this.dying = false;
                    ShooterEnemy.this.setDead(false);
                }
            }, 0.99f);
        }
    }

    public final void flip() {
        // The position is mirrored first, then the sprite and, if present, its shadow, so both
        // keep facing the same way.
        ShooterEnemy.this.mirrorPosition(true, true);
        setScaleX(-getScaleX());
        if (getShadow() != null) getShadow().setScaleX(-getShadow().getScaleX());
    }

    @Override
    public void onTargetMoved(Vector2 range) {
        // range is the launch point. The ScaledEntity gets the bullet property and the negated
        // facing cast to int, so scaleX 1 passes -1 and scaleX -1 passes 1, and it is launched at
        // once.
        super.onTargetMoved(range);
        bulletDamage = getScaleX(); // the shot's direction is the facing, as in the other shooters
        ScaledEntity gravityProbe = new ScaledEntity(level, getBulletProperty(), range, (int)-bulletDamage,0,1,this);
        gravityProbe.launch();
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
        // Only the first non-null piece is mounted; gravity returns to 1 and falling is flagged
        // even for a null target.
        if (target != null && getMountedPiece() == null){
            setMountedPiece(target);
        }
        if(getBody().getGravityScale() != 1f) getBody().setGravityScale(1f);
        setFalling(true);
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable interactFlag) {
    }

    public void createBody() {
        // One FixtureDef serves all three fixtures: a flat sensor, then two solid circles from one
        // CircleShape moved between createFixture calls.
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bd));
        FixtureDef fd = new FixtureDef();

        PolygonShape bodyShape = new PolygonShape();
        // Zero half-height box with half-width worldScale / 2 / 100 at the body origin; category
        // 32 is what onReleased sends to setTarget.
        bodyShape.setAsBox(GameConstants.worldScale / 2 / 100.0f, 0f);
        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1360;
        fd.shape = bodyShape;
        fd.isSensor = true;
        getBody().createFixture(fd).setUserData(getOwner());

        CircleShape body = new CircleShape();
        body.setRadius(getWidth() / 2f / 2f);
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 3474;
        fd.shape = body;
        // isSensor must be reset, because the shared def still holds true from the sensor above.
        fd.isSensor = false;
        // Both circles have radius width/4, centred at width/4 and width/2. For width 80: spans
        // 0–40 and 20–60 above the origin.
        body.setPosition(new Vector2(0f, getWidth() / 2f / 2f));
        getBody().createFixture(fd).setUserData(getOwner());
        body.setRadius(getWidth() / 2f / 2f);
        body.setPosition(new Vector2(0f, getWidth() / 2f));
        getBody().createFixture(fd).setUserData(getOwner());

        getBody().setUserData(getOwner());
        // Disposal comes after createFixture, which copies each shape into its fixture.
        body.dispose();
        bodyShape.dispose();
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
