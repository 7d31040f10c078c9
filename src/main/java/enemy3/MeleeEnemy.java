/*
 * Defines a ground melee enemy that walks and, while the player stands on the piece it is mounted
 * on, speeds up by 1.5, turns toward the player and halts within reach. onAttack1 then plays a
 * one-shot attack. At 80% of the animation it tests for a hit, guarded by attackPending so the
 * test runs at most once per swing, and at the animation's end it walks again. Registry contacts
 * mount it on pieces through setTarget, which also applies an effect to bricks, and make it bounce
 * off other actors. The constructor runs onIdle for stats and map properties, then onReset;
 * beginRemoval builds the body.
 */
package enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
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
import app.piece.Brick;
import app.piece.BrickItem;
import player.Player;
import com.badlogic.gdx.graphics.Color;

public class MeleeEnemy extends BaseEnemy {
    public float hitTimer = 0f;
    /**
     * Set once the 80% mark of the current swing has been handled, so the hit test runs at most
     * once per swing; cleared when the swing ends.
     */
    public boolean attackPending = false;
    /**
     * Last offset to the player computed while chasing.
     */
    public Vector2 targetOffset = new Vector2();
    /**
     * Multiplier on the walk velocity: 1.5 while chasing the player on the shared piece, 1
     * otherwise.
     */
    public float speedScale = 1f;
    public MeleeEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);
        onIdle();
        onReset();
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        setSpeedScaleAndRotate(GameConstants.scaleFactor * 1.2f);
        // Unlike ChargeEnemy, the width is not shrunk, so the body and health bar use the full
        // width.
        createBody();

        setHealthBarFor(getWidth() / 2, getHeight() * 1.1f);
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
            // speedScale comes from the previous call's decision below, so a switch to chasing
            // takes effect on the next frame: a walk velocity of 2 becomes 3.
            getBody().setLinearVelocity(getVelocityVector().x * speedScale, getBody().getLinearVelocity().y);
            // Chasing needs all of these: player not frozen, this enemy mounted, player on the
            // ground and standing on the same piece, compared with equals.
            if (!getPlayer().isFrozen() && getMountedPiece() != null &&
                getPlayer().isOnGround() && getPlayer().getStandingPiece() != null &&
                getPlayer().getStandingPiece().equals(getMountedPiece())) {
                targetOffset = computeDistance(getCenterBody(), getPlayer().getCenterBody());
                speedScale = 1.5f;
                turnTowardTarget(getPlayer().getCenterBody());
                // Within reach means an x gap of at most 80% of the width and a y gap of at most
                // half the height; for width 60 the x limit is 48.
                if (!getPlayer().isFrozen() &&
                    targetOffset.x <= getWidth() * 0.8f &&
                    targetOffset.y <= getHeight() / 2f){
                    setAttacking(false);
                    setCooldown(getMaxSpeed());
                    getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
                    // Clearing the track makes onAttack1's track checks skip until a new attack
                    // animation is stored.
                    setCurrentTrack(null);
                    setIdle(true);
                    setWalking(false);
                }
            } else {
                // Leaving the shared piece drops back to normal speed on the next frame.
                speedScale = 1f;
            }
        }
        // No vertical offset: the circles built in createBody start at the body origin.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void onReleased() {
        super.onReleased();
        // Category 32 with a four-contact limit mounts via setTarget; category 16 with mask 16,
        // 256 or 4096 bounces with no height test.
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
        // Reads Skin, FirstDirection and DistMove from the map object; the cooldown is 0.5 and
        // health is refilled to 150.
        setSkinIndex(getIntProperty("Skin"));
        setSkinName(GameConstants.giapSatName);
        setDirection(getBoolProperty("FirstDirection"));
        setStartPosition(new Vector2(getStartX(), 0f));
        setEnabled(true);
        setMoveDistance(getFloatProperty("DistMove"));
        setAnimSpeed(1f);
        setPauseTime(getPauseDuration());
        setAttackSpeed(0.5f);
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
        // Unlike the end of a swing in onAttack1, this does not clear attackPending or the stored
        // track.
        super.onFocus();
        updateHealthBar();
        setPauseTime(getPauseDuration());
        setWalking(true);
        getSpine().setAnim("walk",true);
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        // A swing starts on calls where isHitStunned() is false: turn to face the player, play
        // attack once and store its track.
        if(!isHitStunned()){
            if ((getPlayer().getX() < getX() && getScaleX() == -1f) ||
                (getPlayer().getX() > getX() && getScaleX() == 1f)) {
                    turnAround();
            }
            getSpine().setAnim("attack",false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setAttacking(true);
        }
        if (getCurrentTrack() != null){
            // While isHitStunned() is true, the hit test fires once the track time reaches 80% of
            // the animation end: with an end of 1.0 s, at 0.8 s.
            if(!attackPending && isHitStunned()){
                Vector2 deltaPos = computeDistance(getCenterBody(), getPlayer().getCenterBody());
                if(getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f){
                    // Only a player still within reach is hit; attackPending is set either way, so
                    // a miss is not retried in the same swing.
                    if (deltaPos.x <= getWidth() * 0.8f &&
                        deltaPos.y <= getHeight() / 2) {
                        getPlayer().collideWith(this);
                    }
                    attackPending = true;
                }

            }
        }
        if (getCurrentTrack() != null){
            // At the animation's end the enemy resumes walking with a fresh pause time, and
            // attackPending is cleared for the next swing.
            if (isHitStunned() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() &&
                isHitStunned()) {
                setIdle(false);
                setPauseTime(getPauseDuration());
                setWalking(true);
                getSpine().setAnim("walk",true);
                attackPending = false;
            }
        }
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // On a call where isHitStunned() is false: the enemy_die sound, 500 points, the one-shot
        // die animation, and after 0.99 s the timer clears dying and calls setDead(false).
        if(!isHitStunned()){
            dying = true;
            level.spawnEffect(6, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
            level.playSound("enemy_die");
            level.spawnEffect("+500", getBody().getWorldCenter(), Color.WHITE);
            level.addScore(500);
            getSpine().setAnim("die",false);
            setAttacking(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    MeleeEnemy.this.dying = false;
                    MeleeEnemy.this.setDead(false);
                }
            }, 0.99f);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine,getSpineName());
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    public void setTarget(BasePiece target) {
        // The first non-null piece is kept as the mount, but setEffect runs on every Brick or
        // BrickItem passed in, whether mounted or not.
        if (target != null && getMountedPiece() == null){
            setMountedPiece(target);
        }
        if (target != null &&
            (target instanceof Brick || target instanceof BrickItem)){
            target.setEffect(this);
        }
        // Gravity returns to 1 and falling is flagged even for a null target.
        if(getBody().getGravityScale() != 1f) getBody().setGravityScale(1f);
        setFalling(true);
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable interactFlag) {
    }

    public void createBody() {
        // One FixtureDef serves three fixtures: a flat sensor, then two solid circles from one
        // CircleShape moved between createFixture calls; each fixture keeps the geometry it had
        // when created.
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bd));
        FixtureDef fd = new FixtureDef();

        PolygonShape bodyShape = new PolygonShape();
        // Zero half-height box with half-width worldScale / 100 at the body origin; category 32 is
        // what onReleased sends to setTarget.
        bodyShape.setAsBox(GameConstants.worldScale / 100.0f, 0f);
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
        // Both circles have radius width/4, centred at width/4 and width/2. For width 80: radius
        // 20, spanning 0–40 and 20–60 above the origin, overlapping by 20.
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
