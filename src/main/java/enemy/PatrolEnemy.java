/*
 * Defines a ground enemy with the nhim skin that walks back and forth under Box2D and dies once
 * its health reaches 0. The constructor runs onIdle, which reads FirstDirection and DistMove from
 * the map object, then places the actor and calls onReset. beginRemoval builds the visuals and the
 * body through createBodies and starts the walk animation. Each step, updateAI keeps the
 * horizontal speed in check and copies the body position back to the actor. Contact callbacks
 * bounce the enemy off some actors and hand a piece to setTarget.
 */
package enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

public class PatrolEnemy extends BaseEnemy {

    public PatrolEnemy(LevelManager game, Vector2 position, MapObject config) {
        super(game, position, config);
        setOrigin(1);
        onIdle();
        setPosition2(new Vector2(position.x, position.y));
        onReset();
    }

    @Override
    public void updateAI(float delta) {
        if (isPaused()) {
            return;
        }
        // velocity is only adjusted while not moving vertically
        if (getBody().getLinearVelocity().y == 0.0F) {
            // getPatrolRange() is compared against horizontal speed here. Once speed in the facing
            // direction reaches it, the current velocity goes through cpy().limit(getPatrolRange());
            // otherwise the initial x speed is restored.
            if (isFacingRight() && getBody().getLinearVelocity().x >= getPatrolRange()
                    || !isFacingRight() && getBody().getLinearVelocity().x <= -getPatrolRange()) {
                // Example: with a range of 2 and a right-facing speed of 2.5, limit scales the
                // vector to length 2, and since vy is 0 that makes vx 2. A speed of 1 is instead
                // replaced by the initial x velocity.
                getBody().setLinearVelocity(getBody().getLinearVelocity().cpy().limit(getPatrolRange()));
            } else {
                getBody().setLinearVelocity(getInitialVelocity().x, 0.0F);
            }
        }

        // The body sits at the actor's bottom centre, so x is shifted by half the width and y is
        // used as is.
        setPosition(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        initVisuals();
        createBodies();
        // A right-facing enemy is drawn mirrored with scale x -1, and that scale is then stored as
        // the base scale.
        if (isFacingRight()) {
            setScaleX(-1.0F);
        }

        setVelocity(new Vector2(getInitialVelocity()));
        setBaseScaleX(getScaleX());
        setMoving(true);
        getSpine().setAnim("walk", true);
    }

    @Override
    public void attack(int damage) {
        // The isDead guard grants the effect and the 100 points only once, even if more hits
        // arrive after death.
        if (!isDead()) {
            getHealth().changeBy(-damage);
            if (getHealth().getValue() <= 0) {
                setFlagSlot(true, 2);
                level.spawnEffect("+100", getBody().getPosition(), Color.WHITE);
                EffectManager.addScore(100);
                setIdleState(true);
                setDead(true);
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        for (ContactInfo contact : BodyRegistry.getContactMap(1, false).values()) {
            Entity target = contact.getTarget();
            short category = contact.getCategory();
            short mask = contact.getMask();
            ContactLimit limit = target.getComponent(ContactLimit.class);
            PhysicsActor actor = target.getComponent(ContactTracker.class).getActor();
            // Bounces only for contacts with category 16 and mask 16, 256 or 4096. It also needs
            // the other actor to be pinned, or this enemy's y to be below that actor's top edge
            // (its y plus its height).
            if (category == 16 && (mask == 16 || mask == 256 || mask == 4096)
                    && (actor.isPinned() || getY() < actor.getY() + actor.getHeight())) {
                bounceOff(actor);
            }
        }
    }

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);
        getBody().setType(BodyDef.BodyType.DynamicBody);
        setSleeping(false);
    }

    @Override
    public void onReleased() {
        super.onReleased();
        for (ContactInfo contact : BodyRegistry.getContactMap(1, true).values()) {
            Entity target = contact.getTarget();
            short category = contact.getCategory();
            contact.getMask();
            ContactLimit limit = target.getComponent(ContactLimit.class);
            PhysicsActor actor = target.getComponent(ContactTracker.class).getActor();
            // 32 is the category createBodies gives this enemy's box sensor. A contact with that
            // category whose limit is 4 passes the other actor to setTarget.
            if (category == 32 && limit.maxContacts == 4) {
                setTarget((BasePiece) actor);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setCollidable(true);
        setSkinName(GameConstants.nhimName);
        setDirection(getBoolProperty("FirstDirection"));
        setStartPosition(new Vector2(getStartX(), getStartY()));
        setPatrolling(true);
        setPatrolRange(getFloatProperty("DistMove"));
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // The isDying flag makes the die animation and the hide timer start only once; the body is
        // hidden half a second later.
        if (!isDying()) {
            setDying(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("die", false);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    PatrolEnemy.this.setBodyVisible(false);
                }
            }, 0.5F);
        }
    }

    @Override
    public void onDead2() {
        super.onDead2();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        // Landing while in the falling state deactivates the enemy.
        if (isOnGround()) {
            setActive(false);
        }

        // Gravity is raised to 5 while falling and is only written when it differs; setTarget sets
        // it back to 1.
        if (getBody().getGravityScale() != 5.0F) {
            getBody().setGravityScale(5.0F);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        if (getSpine() != null) {
            getSpine().setAnim("walk", true);
        }

        setStartPosition(new Vector2(getStartPosition()));
        setScaleX(getFacingScale());
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable callback) {
    }

    @Override
    public void onSceneLoaded(Player player) {
    }

    @Override
    public void updateDead1() {
        super.updateDead1();
    }

    public void setTarget(BasePiece piece) {
        // A target is assigned only when the enemy holds none yet, that is, when it has no hit
        // box. Gravity, activity and the walk animation are reset either way.
        if (piece != null && getHitBox() == null) {
            assignTarget(piece);
        }

        if (getBody().getGravityScale() != 1.0F) {
            getBody().setGravityScale(1.0F);
        }

        setActive(true);
        getSpine().setAnim("walk", true);
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        getBody().setLinearVelocity(0.0F, 0.0F);
    }

    public void createBodies() {
        // The body is created at the actor's current position. Both fixtures share one FixtureDef,
        // so every field is set before the createFixture it belongs to: zero friction and the
        // non-sensor flag apply only to the circle.
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));
        getBody().setGravityScale(1.0F);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape box = new PolygonShape();
        // Makes a flat sensor line at the body origin, with half-width 80 * 0.3 / 100 = 0.24 and
        // height 0.
        box.setAsBox((float) GameConstants.worldScale * 0.3F / 100.0F, 0.0F, new Vector2(0.0F, 0.0F), 0.0F);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = box;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        CircleShape circle = new CircleShape();
        // The radius is 80 * 0.4 / 100 = 0.32 and the centre sits 0.32 above the origin, so the
        // circle's bottom touches the body origin and the sensor line.
        circle.setRadius((float) GameConstants.worldScaleDiv * 0.4F / 100.0F);
        circle.setPosition(new Vector2(0.0F, (float) GameConstants.worldScaleDiv * 0.4F / 100.0F));
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3474;
        fixtureDef.shape = circle;
        fixtureDef.friction = 0.0F;
        fixtureDef.isSensor = false;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());
        // Box2D copies shapes into their fixtures, so both shapes can be disposed once the
        // fixtures exist.
        box.dispose();
        circle.dispose();
    }
}
