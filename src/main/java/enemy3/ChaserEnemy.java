/*
 * Runs a BaseEnemy that shoots at the player. onIdle reads map properties and beginRemoval builds
 * the Box2D body. Each frame, updateAI counts down an attack cooldown while the player is
 * targeted. When the cooldown ends and the player is in range, updateAI sets up a burst (attack
 * timer, attacksLeft, chasing flag), and onAttack1 plays it out. onAttack1 starts the "attack"
 * animation and, while isStunned() holds and the recorded track passes 70% of its length, launches
 * a SnowBullet2 through onTargetMoved. Hits go through attack, and death through onDead1, whose
 * timer task clears deathPending; onEnter and onReleased bounce off or grab registry contacts.
 */
package enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import actors.SnowBullet2;
import com.badlogic.gdx.maps.MapObject;
import config.GameConstants;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.game.BaseEnemy;
import com.badlogic.gdx.graphics.Color;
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

public class ChaserEnemy extends BaseEnemy {
    /**
     * Set to 1 in updateAI when an attack can start; the range check only tests for the value 1.
     */
    public int attackState;
    /**
     * Becomes true in onAttack1 when, at the start of an attack, the X scale points toward the
     * player; cleared when a burst is set up, when a burst ends and on focus.
     */
    public boolean facingPlayer = false;
    /**
     * Copy of the X scale taken just before firing; onTargetMoved negates it and casts it to int
     * for the bullet direction, so a scale of 1 gives -1.
     */
    public float facingDirection = 1;
    /** Set while the die animation plays; the death task clears it. */
    public boolean deathPending = false;
    /**
     * Muzzle point rebuilt on every shot, 30% of the height above the body centre, as is
     * rightPoint.
     */
    public Vector2 leftPoint;
    /**
     * Offset from this enemy's centre to the player's centre, recomputed by updateAI through
     * computeOffset.
     */
    public Vector2 target = new Vector2();
    public Vector2 rightPoint;
    public boolean shotPending = false;


    public ChaserEnemy(LevelManager levelManager, Vector2 vector2, MapObject config) {
        super(levelManager, vector2, config);

        // onIdle must run first: it sets the spine name that onReset passes to LoaderGDX.unLoad.
        onIdle();
        onReset();
    }

    @Override
    public void updateAI(float delta) {
        // Dead or dying enemies skip all AI, including the final position sync.
        if (isDead()) {
            return;
        }
        if (isDying()) {
            return;
        }
        // The cooldown only runs while a target exists and the player is not defeated; the enemy
        // turns toward the player on every such frame.
        if (hasTarget() && !getPlayer().isDefeated()) {
            turnTowardTarget(getPlayer().getCenterBody());
            if (getAttackCooldown() > 0) {
                // Counts down by frame time: for example, 0.5 s left and a delta of 0.016 leaves
                // 0.484.
                setAttackCooldown(getAttackCooldown() - delta);
            } else {
                if (!isStunned()) {
                    target = computeOffset(getCenterBody(), getPlayer().getCenterBody());
                    attackState = 1;
                    setAttacking(true);
                }
                target = computeOffset(getCenterBody(), getPlayer().getCenterBody());
                // A burst starts only when the offset's x is at most half the player width and its
                // y at most twice this enemy's height. Either way, the cooldown is reloaded from
                // fallSpeed2(), so the range check runs once per cooldown period.
                if (attackState == 1 &&
                        !getPlayer().isDefeated() &&
                        (target.x <= level.getPlayerWidth() / 2.0f) &&
                        (target.y <= getHeight() * 2.0f)) {
                    facingPlayer = false;
                    setAttacking(facingPlayer);
                    // Burst state read by onAttack1: the timer delays the first shot by
                    // getAttackSpeed() seconds, and attacksLeft allows getMaxHits() shots (1 as
                    // set in onIdle). setTrack(null) keeps the shot check off until a new attack
                    // animation is recorded.
                    setAttackTimer(getAttackSpeed());
                    getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
                    setAttacksLeft(getMaxHits());
                    setChasing(true);
                    setTrack(null);
                    setTurning(false);
                    setAttackCooldown(fallSpeed2());
                    getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
                } else {
                    setAttackCooldown(fallSpeed2());
                }
            }
        }
        // Keeps the actor centred on the body's world centre.
        setPosition(getBody().getWorldCenter().x - (getWidth() / 2), getBody().getWorldCenter().y - (getHeight() / 2));
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        setMaxSpeed(GameConstants.largeScale * 1.3f);
        // The body must exist before the spawn point below reads its world centre.
        createBody();
        setHealthBarOffset(getWidth() / 2, getHeight() * 1.1f);
        // A positive horizontal speed mirrors the sprite and marks it as moving right; the
        // resulting X scale then also becomes the animation speed.
        if (getSpeed().x > 0.0f) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setSpawnPoint(new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y));
        // new Vector2(getSpeed()) is a copy, so later speed changes do not alter the stored value.
        setRespawnPoint(new Vector2(getSpeed()));
        setAnimSpeed(getScaleX());
        setReady(true);
        setTurning(true);
        setOrigin(1);
        getSpine().setAnim("idle", true);
    }

    @Override
    public void attack(int i) {
        if (isDying()) {
            return;
        }
        // A hit stops the body on both axes before damage is applied.
        getBody().setLinearVelocity(0.0f, 0.0f);
        // The argument is negated before takeDamage. At 0 health or below, slot flag 1 is set, the
        // idle state is entered and attacking stops.
        health2().takeDamage(-i);
        updateHealthBar();
        setFlashing(true);
        if (health2().current() <= 0) {
            setFlagSlot(true, 1);
            setIdleState(true);
            setAttacking(false);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Checks every contact BodyRegistry returns for (1, false). It bounces off a category-16
        // contact with mask 16, 256 or 4096, but only while this enemy's Y is below that actor's
        // top edge.
        for (ContactInfo contact : BodyRegistry.getBodies(1, false).values()) {
            Entity holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit limit = holder.getComponent(ContactLimit.class);
            PhysicsActor actor = holder.getComponent(ContactTracker.class).getActor();
            if (category == 16 && ((mask == 16) || (mask == 256) || (mask == 4096)) && getY() < actor.getY() + actor.getHeight()) {
                bounceOff(actor);
            }
        }
    }

    @Override
    public void onAttack1(float f) {
        super.onAttack1(f);
        if (!isStunned()) {
            if (attacksLeft() > 0) {
                if (getAttackTimer() > 0.0f) {
                    setAttackTimer(getAttackTimer() - f);
                } else {
                    // The player counts as faced when it is left of the enemy with X scale -1, or
                    // right of it with X scale 1; any other scale, such as 0.5, never matches.
                    if ((getPlayer().getX() < getX() && getScaleX() == -1.0f) || (getPlayer().getX() > getX() && getScaleX() == 1.0f)) {
                        facingPlayer = true;
                    }
                    getSpine().setAnim("attack", false);
                    // Recording the track entry lets the check below measure how far the attack
                    // animation has run.
                    setTrack(getSpine().mySpine.state.getCurrent(0));
                    // Each attack animation uses one shot; at 0, the next call takes the else
                    // branch and returns to idle.
                    setAttacksLeft(attacksLeft() - 1);
                    setAttacking(true);
                }
            } else {
                getSpine().setAnim("idle", true);
                setAttacking(false);
                setChasing(false);
                setTurning(true);
                if (facingPlayer) {
                    facingPlayer = false;
                }
            }
        }
        // Fires once the track time reaches 70% of the animation end; for example, an end of 1.0 s
        // fires at 0.7 s. The timer is then reloaded, so the next shot again waits
        // getAttackSpeed() seconds.
        if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.7f && isStunned()) {
            rightPoint = new Vector2(getCenterBody().x, getCenterBody().y + (getHeight() * 0.3f));
            leftPoint = new Vector2(getCenterBody().x, getCenterBody().y + (getHeight() * 0.3f));
            facingDirection = getScaleX();
            onTargetMoved(facingDirection > 0 ? rightPoint : leftPoint);
            setAttacking(false);
            setAttackTimer(getAttackSpeed());
            getSpine().setAnim("idle", true);
            shotPending = false;
        }
    }

    @Override
    public void onTargetMoved(Vector2 vector2) {
        super.onTargetMoved(vector2);
        // Each call spawns one SnowBullet2 at the given point with the bullet property and the
        // negated facing direction, and aims it at once.
        new SnowBullet2(level, getBulletProperty(), vector2, (int) -facingDirection, 0, 1, this).aimAtTarget();
    }

    @Override
    public void onReleased() {
        super.onReleased();
        for (ContactInfo contact : BodyRegistry.getBodies(1, true).values()) {
            Entity holder = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit limit = holder.getComponent(ContactLimit.class);
            PhysicsActor actor = holder.getComponent(ContactTracker.class).getActor();
            if (category == 32 && limit.maxContacts == 4) {
                grab((BasePiece) actor);
            }
            if (category == 4096 && (((mask == 16) || (mask == 256) || (mask == 4096)) && getBody().getLinearVelocity().y == 0.0f)) {
                bounceOff(actor);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setActive(true);
        // Reads the map properties "Bullet", "Skin" and "FirstDirection"; the start velocity is
        // horizontal only.
        setBulletType(getStringProperty("Bullet"));
        setSkinName(getIntProperty("Skin"));
        setSpineName(GameConstants.nguoiTuyetName);
        setDirection(getBoolProperty("FirstDirection"));
        setStartVelocity(new Vector2(getSpeedX(), 0.0f));
        setMovable(true);
        setAnimTime(1.0f);
        setAttackCooldown(fallSpeed2());
        setAttackSpeed(1.0f);
        setMaxHits(1);
        health2().setMax(150);
        health2().reset();
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (!isStunned()) {
            deathPending = true;
            // Only when not stunned: 6 coins appear at the sprite's top centre, a "+500" label is
            // shown and setGameStage receives 500.
            level.takeCoinsEffect(6, new Vector2(getX() + (getWidth() / 2.0f), getY() + getHeight()));
            level.spawnEffect("+500", getBody().getWorldCenter(), Color.WHITE);
            level.setGameStage(500);
            getSpine().setAnim("die", false);
            setAttacking(true);
            // The libGDX Timer runs this task 0.9 s later; until then, deathPending stays true and
            // dying is not cleared.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    deathPending = false;
                    setDying(false);
                }
            }, 0.9f);
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isJumping()) {
            setHolding(false);
        }
        // Falling raises gravity to 5 unless the enemy is captured; grab puts it back to 1.
        if (getBody().getGravityScale() != 5.0f && !isCaptured()) {
            getBody().setGravityScale(5.0f);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        updateHealthBar();
        setAttackCooldown(fallSpeed2());
        setTurning(true);
        getSpine().setAnim("idle", true);
        facingPlayer = false;
        setAttacking(false);
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, spineName());
    }

    public void grab(BasePiece piece) {
        // The carried piece is set even when it is null; only Brick and BrickItem pieces also get
        // setEffect(this).
        setCarried(piece);
        if (piece != null && ((piece instanceof Brick) || (piece instanceof BrickItem))) {
            piece.setEffect(this);
        }
        if (getBody().getGravityScale() != 1.0f) {
            getBody().setGravityScale(1.0f);
        }
        setHolding(true);
    }

    public void createBody() {
        // Builds a dynamic body with three fixtures from one reused FixtureDef, so filter and
        // isSensor values carry over unless overwritten; the first fixture is solid because
        // isSensor is still false.
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3474;
        fixtureDef.shape = polygonShape;
        // Half-extents of width/4 and height/2 give a box half the sprite's width and its full
        // height; for example, a 2 by 3 sprite gets a 1 by 3 box.
        polygonShape.setAsBox((getWidth() / 2.0f) / 2.0f, getHeight() / 2.0f);
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        EdgeShape edgeShape = new EdgeShape();
        // A sensor edge 1 unit wide, placed a quarter of the height below the centre.
        edgeShape.set(-0.5f, (-getHeight()) * 0.25f, 0.5f, (-getHeight()) * 0.25f);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 4352;
        fixtureDef.shape = edgeShape;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        PolygonShape polygonShape2 = new PolygonShape();
        // A flat sensor box with zero half-height and a half-width of 0.5 * unitWidth / 100,
        // placed 0.52 of the height below the centre.
        polygonShape2.setAsBox((0.5f * GameConstants.unitWidth) / 100.0f, 0.0f, new Vector2(0.0f, (-getHeight()) * 0.52f), 0.0f);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;
        fixtureDef.shape = polygonShape2;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());
        // Box2D copies shapes into fixtures, so the shapes can be disposed here without affecting
        // the fixtures.
        polygonShape2.dispose();
        polygonShape.dispose();
        edgeShape.dispose();
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable runnable) {
    }

    @Override
    public void onSceneLoaded(Player player) {
    }
}
