/*
 * Shared behaviour for shell enemies, run as a four-state machine held in state2. Player
 * interaction and kicks move a shell between WALKING, STANDING_SHELL and MOVING_SHELL, and a FLY
 * shell drops to WALKING when hit. updateAI drives the Box2D body each frame according to the
 * state and then syncs the actor position to the body. onEnter and onReleased react to contacts
 * using the fixture categories that createBodies assigns, and most methods dereference getBody(),
 * so createBodies must run first.
 */
package enemy;

import app.audio.AudioManager;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import config.GameConstants;

import com.badlogic.ashley.core.Entity;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Vector2;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

public abstract class ShellEnemy extends BaseEnemy {
    /**
     * onPlayerInteract moves FLY to WALKING, WALKING or MOVING_SHELL to STANDING_SHELL, and
     * STANDING_SHELL to MOVING_SHELL. kickBody also moves STANDING_SHELL to MOVING_SHELL, and
     * updateAI moves STANDING_SHELL back to WALKING.
     */
    public enum ShellState{
        WALKING,
        FLY,
        MOVING_SHELL,
        STANDING_SHELL
    }

    /**
     * The initial WALKING or FLY value comes from subclass spawn or focus code. While state2 is
     * null, updateAI takes the non-flying branch.
     */
    public ShellState state2;

    public int direction2 = 1;
    /**
     * The vertical distance from the start position at which a flyer turns back.
     */
    public float moveDistance = 0;
    /**
     * Cooldown in seconds between vertical turns, so a flyer that is still past moveDistance after
     * turning does not flip again on the next frame.
     */
    public float turnTimer = 0.5f;
    public float lastSpeed = 0;
    public float savedSpeed = 0;
    /**
     * When set, attack() is ignored, but onSceneLoaded can still kill the shell through hurt().
     */
    public boolean invincible3 = false;

    public boolean carried = false;

    public ShellEnemy(LevelManager levelManager, Vector2 location, MapObject properties) {
        super(levelManager, location, properties);
        // onIdle is virtual and runs here, before any subclass constructor body or field
        // initialiser. Overrides must therefore rely only on state set by the base constructors.
        onIdle();
    }

    @Override
    public void turnAround() {
        // A stopped shell never turns; the pending-turn and blocked flags are cleared instead.
        if (this.state2 == ShellState.STANDING_SHELL) {
            setTurnPending(false);
            setBlocked(false);
            return;
        }
        super.turnAround();
    }

    @Override
    public void updateAI(float delta) {
        // A paused or stunned enemy is held still and upright: its velocity is zeroed and its
        // angle reset to 0 while its position is kept.
        if (getBody() != null && !isDead() && !isLocked() && (isPaused() || isStunned())) {
            if (getBody() != null) {
                getBody().setLinearVelocity(0, 0);
                getBody().setTransform(getBody().getPosition(), 0);
            }
        }
        // Only pause ends the update; a stunned enemy carries on through the state logic below.
        if (isPaused()) {
            return;
        }

        if(this.state2 == ShellState.FLY && !isFlyingMode()){
            setFlyingMode(true);
        }

        if(this.state2 != ShellState.FLY && isFlyingMode()){
            setFlyingMode(false);
        }

        // stateTime advances only in the two shell states, and each transition into STANDING_SHELL
        // resets it to 0.
        if(this.state2 == ShellState.STANDING_SHELL || this.state2 == ShellState.MOVING_SHELL){
            setStateTime(getStateTime() + delta);
        }

        // After 5 seconds a standing shell stops and walks again.
        if(this.state2 == ShellState.STANDING_SHELL && getStateTime() > 5f){
            getBody().setLinearVelocity(0, 0);
            this.state2 = ShellState.WALKING;
            setCanWalk(true);
        }

        if (this.state2 != ShellState.FLY) {
            // cap the speed in the facing direction, otherwise keep walking
            if (this.state2 != ShellState.MOVING_SHELL && isFacingRight() && getBody().getLinearVelocity().x > getMaxSpeed() || this.state2 != ShellState.MOVING_SHELL && !isFacingRight() && getBody().getLinearVelocity().x < -getMaxSpeed()) {
                // Velocity is changed only while the vertical velocity is exactly 0, and never
                // while the enemy is knocked back.
                if (getBody().getLinearVelocity().y == 0) {
                    if(!isKnockedBack())
                        getBody().setLinearVelocity(getBody().getLinearVelocity().cpy().limit(getMaxSpeed()));
                }
            } else {
                if (getBody().getLinearVelocity().y == 0) {
                    if(!isKnockedBack())
                        getBody().setLinearVelocity(getSpeed().x, 0);
                }
            }
        } else {
            if (turnTimer > 0) {
                turnTimer -= delta;
            }

            // flying: move vertically and turn back after covering moveDistance
            if (getDistance(getCenterBody(), getStartPosition()).y >= moveDistance) {
                // The two clauses differ only in the comparison with lastSpeed, so the turn
                // happens whenever the distance is reached and turnTimer has run out.
                if (direction2 * getSpeed().y == lastSpeed && turnTimer <= 0 || direction2 * getSpeed().y != lastSpeed && turnTimer <= 0) {
                    direction2 = -direction2;
                    turnTimer = 0.5f;
                }
            }

            getBody().setLinearVelocity(0, direction2 * getSpeed().y);
        }

        // Centres the actor horizontally on the point from getPosition().
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void attack(int attack) {
        if (!isDead() && !invincible3) {
            hurt(attack);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        for (ContactInfo contactInfo : contactState.getContacts(1, false).values()) {
            Entity bodyHolder1 = contactInfo.getTarget();
            short categoryBits = contactInfo.getCategory();
            short maskBits = contactInfo.getMask();
            ContactLimit contactLimit = bodyHolder1.getComponent(ContactLimit.class);
            ContactTracker contactTracker = bodyHolder1.getComponent(ContactTracker.class);
            PhysicsActor physicsActor = contactTracker.getActor();

            // When a moving shell's round body (category 16) meets a matching contact, it deals 50
            // damage. It bounces off only if the target keeps more than 50 health, e.g. 120 drops
            // to 70 and bounces, while 80 drops to 30 and does not.
            if (categoryBits == 16 && (maskBits == 16 || maskBits == 4096) && contactLimit.maxContacts == 2
                && state2 == ShellState.MOVING_SHELL ) {
                physicsActor.getShape().attack(50);
                if (physicsActor.getShape().getHealth().getValue() > 50) {
                    bounceOff(physicsActor);
                }
            }
                // Against mask 256, a walking shell bounces when the other actor is pinned or when
                // the shell's y is below the other's top. A moving shell bounces only off unpinned
                // actors under the same height rule, and only while it is not moving upward.
                if (categoryBits == 16 && maskBits == 256) {
                    if ((state2 == ShellState.WALKING) &&
                        (physicsActor.isPinned() ||
                            (!physicsActor.isPinned() && getY() < physicsActor.getY() + physicsActor.getHeight())
                        )
                    ) {
                        bounceOff(physicsActor);
                    }

                    if ((state2 == ShellState.MOVING_SHELL) && !physicsActor.isPinned() && getY() < physicsActor.getY() + physicsActor.getHeight() && getBody().getLinearVelocity().y <= 0) {
                        bounceOff(physicsActor);
                    }
                }
        }
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);

        getBody().setLinearVelocity(0, 0);
        // Plays "out" once. Recovery finishes when the track entry's getTrackTime() reaches getAnimationEnd().
        if (!isRecovering()) {
            setTrackEntry(null);
            getSpine().setAnim("out", false);
            setTrackEntry(this.getSpine().mySpine.state.getCurrent(0));
            setRecovering(true);
        }
        if (getTrackEntry() != null && getTrackEntry().getTrackTime() >= getTrackEntry().getAnimationEnd() && isRecovering()) {
            // When recovery ends, the x speed takes the initial speed's magnitude. Facing right
            // keeps the current sign and not facing right reverses it, e.g. initial 2 with speed 3
            // gives 2 facing right and -2 otherwise.
            if (!isFacingRight())
                if (getSpeed().x > 0) {
                    getSpeed().x = -1 * getInitialSpeed().x;
                } else {
                    getSpeed().x = 1 * getInitialSpeed().x;
                }
            if (isFacingRight())
                if (getSpeed().x > 0) {
                    getSpeed().x = 1 * getInitialSpeed().x;
                } else {
                    getSpeed().x = -1 * getInitialSpeed().x;
                }
            setScaleX(getSpeed().x > 0 ? -1 : 1);
            setStateTime(0);
            setCanWalk(false);
            setRecovering(false);
            // Index 2 is the third fixture, the upper hitbox from createBodies. Deactivating and
            // then reactivating its body makes Box2D drop and rebuild that body's contacts. With
            // fewer than three fixtures, get(2) throws.
            getBody().getFixtureList().get(2).getBody().setActive(false);
            getBody().getFixtureList().get(2).getBody().setActive(true);
            getSpine().setAnim("walk", true);
        }
    }

    @Override
    public void onSceneLoaded(Player player) {
        // Kills an invincible shell outright when the player has a body, is not hurt and is
        // powered up. hurt() receives the full remaining health, e.g. 100 for 100, which leaves 0.
        if (player.getBody() != null && !player.isHurt() && player.isPoweredUp() && invincible3) {
            hurt(getHealth().getValue());
        }
    }

    @Override
    public void onPlayerInteract(PhysicsActor physicsActor, Runnable callBack) {
        if (callBack != null) {
            callBack.run();
        }

        setStateTime(0);

        float hitDirection = physicsActor.getScaleX();

        setTrackEntry(null);
        setRecovering(false);
        setCanWalk(false);

        // The else-if chain makes exactly one transition per call, so a walking shell needs two
        // interactions before it starts sliding.
        if (this.state2 == ShellState.FLY) {
            level.playSound("sf_enemy_fly_die");
            level.spawnEffect("+200", getBody().getWorldCenter(), Color.WHITE);
            this.state2 = ShellState.WALKING;
            getBody().setGravityScale(1);
            setDropped(true);
            getSpine().setAnim("hit", false);
        } else if (this.state2 == ShellState.WALKING) {
            getBody().setLinearVelocity(0, 0);
            savedSpeed = getSpeed().x;
            this.state2 = ShellState.STANDING_SHELL;
            getSpine().setAnim("hide", false);
            getSpeed().x = 0;
            setStateTime(0);
            getBody().setLinearVelocity(0, 0);
        } else if (this.state2 == ShellState.MOVING_SHELL) {
            // This is taken from the facing and not from the live speed, e.g. scaleX -1 with
            // initial 2 gives 2.
            savedSpeed = -getScaleX() * getInitialSpeed().x ;
            this.state2 = ShellState.STANDING_SHELL;
            getSpine().setAnim("hide", false);
            getBody().setLinearVelocity(0, 0);
            getSpeed().x = 0;
            setStateTime(0);
        } else if (state2 == ShellState.STANDING_SHELL) {
            this.state2 = ShellState.MOVING_SHELL;
            setCanTurn(false);
            // The shell is turned away from the hitter when both share a scaleX. It is then sent
            // at 8 in the hitter's direction, e.g. hitDirection -1 gives -8.
            if (getScaleX() == hitDirection) {
                setScaleX(-getScaleX());
            }
            getSpeed().x = hitDirection * 8;
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();
        for (ContactInfo contactInfo : contactState.getContacts(1, true).values()) {
            Entity contact = contactInfo.getTarget();
            short categoryBits = contactInfo.getCategory();
            short maskBits = contactInfo.getMask();
            ContactLimit contactLimit = contact.getComponent(ContactLimit.class);
            ContactTracker contactTracker = contact.getComponent(ContactTracker.class);
            PhysicsActor physicsActor = contactTracker.getActor();

            // Category 32 is the one createBodies gives the feet sensor. A standing shell touched
            // there by mask 8 is kicked only if the player can kick.
            if (categoryBits == 32 && maskBits == 8 && getPlayer().canKick()) {
                if (state2 == ShellState.STANDING_SHELL) {
                    AudioManager.instance.playRandom(1, 8, "kick");
                    kickBody(getPlayer());
                }
            }

            if (categoryBits == 32 && contactLimit.maxContacts == 4) {
                // The cast needs the contact's actor to be a BasePiece; any other type throws
                // ClassCastException.
                onRidden((BasePiece) physicsActor);
            }

            if (categoryBits == 32 && (maskBits == 16 || maskBits == 64) && contactLimit.maxContacts == 2
                && state2 == ShellState.MOVING_SHELL) {
                physicsActor.getShape().attack(50);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setHostile(true);
        setFacingRight(getBoolProperty("FirstDirection"));
        setLayer(getIntProperty("Skin"));
    }

    @Override
    public void onDead1() {
        super.onDead1();
    }

    @Override
    public void onDead2() {
        super.onDead2();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isRiding()) {
            setRiding(false);
        }
        // Non-flying shells fall with gravity scale 5; onRidden sets it back to 1.
        if (getBody().getGravityScale() != 5f && state2 != ShellState.FLY) {
            getBody().setGravityScale(5);
        }
    }

    public void kickBody(Player player) {
        float hitDirection = player.getScaleX();
        float hitX = player.getX();

        setStateTime(0);
        setTrackEntry(null);
        setRecovering(false);
        setCanWalk(false);

        // Only a standing shell is launched, but the timers and flags above are reset in every
        // state.
        if (state2 == ShellState.STANDING_SHELL) {
            setCanTurn(false);
            // The impulse is 12 away from the player's x, e.g. a player to the right pushes the
            // shell with -12. It is applied at the centre of mass, so it adds no spin.
            getBody().applyLinearImpulse(new Vector2(hitX > getBody().getPosition().x ? -12 : 12, 0),
                getBody().getWorldCenter(), true);
            if (getScaleX() == hitDirection) {
                setScaleX(-getScaleX());
            }
            getSpeed().x = hitDirection * 8;
            state2 = ShellState.MOVING_SHELL;
        }
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
    }

    public void onRidden(BasePiece player) {
        if (player != null && getRidingPiece() == null) {
            setRidingPiece(player);
        }
        if(player != null) carried = player.isFrozen();

        if (getBody().getGravityScale() != 1) {
            getBody().setGravityScale(1);
        }
        setRiding(true);
        if (state2 == ShellState.WALKING) {
            getSpine().setAnim("walk", true);
        }
    }

    @Override
    public void onTouchMoved() {
        super.onTouchMoved();
    }

    public void createBodies() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));

        // Mass is set before the fixtures are added. All three use density 0, and Box2D recomputes
        // mass data only for fixtures with positive density, so the mass of 5 stays.
        MassData massData = getBody().getMassData();
        massData.mass = 5f;
        getBody().setMassData(massData);

        // thin sensor at the feet
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // A half-height of 0 gives a flat sensor line at the body origin, with half-width
        // worldScale*0.25/100.
        polygonShape.setAsBox(GameConstants.worldScale * 0.25f / 100.0F, 0,
            new Vector2(0, 0), 0);

        // onEnter and onReleased test against the categories given to the three fixtures: 32, 16
        // and 64.
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1368;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getBodyHolder());

        // solid round body
        CircleShape circleShape = new CircleShape();
        // The radius equals the upward offset, so the circle's lowest point sits at the body
        // origin.
        circleShape.setRadius(GameConstants.worldScaleDiv/2/2 / 100.0F);
        circleShape.setPosition(new Vector2(0, GameConstants.worldScaleDiv/2/2 / 100.0F));

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3474;
        fixtureDef.shape = circleShape;
        // The same FixtureDef is reused, so isSensor and density are set again for each fixture;
        // otherwise the previous values would carry over.
        fixtureDef.density = 0;
        fixtureDef.isSensor = false;
        getBody().createFixture(fixtureDef).setUserData(getBodyHolder());

        // upper hitbox sensor
        PolygonShape hItbox = new PolygonShape();
        // A half-height of 0.35h centred at 0.8h covers 0.45h to 1.15h, e.g. 45 to 115 for a
        // height of 100.
        hItbox.setAsBox(getWidth() / 2, getHeight() * 0.35f, new Vector2(0, getHeight() * 0.8f), 0);

        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 136;
        fixtureDef.shape = hItbox;
        fixtureDef.isSensor = true;
        fixtureDef.density = 0;
        getBody().createFixture(fixtureDef).setUserData(getBodyHolder());
        getBody().setUserData(getBodyHolder());

        // createFixture copies each shape, so the shapes are disposed here, after all fixtures
        // exist, to free their native memory.
        polygonShape.dispose();
        circleShape.dispose();
        hItbox.dispose();
    }

    public final void hurt(int attack)
    {
        // The attack is subtracted, so a negative value adds health. For example, health 100 hit
        // by 50 twice reaches 0 and dies on the second hit.
        getHealth().add(-attack);
        if (getHealth().getValue() <= 0) {
            setDead(true, 1);
            setDying(true);
            level.spawnEffect("+100", getBody().getWorldCenter(), Color.WHITE);
            getSpine().setAnim("hide", false);
            setFadeOut(true);
        }
    }

    public ShellState getState() {
        return state2;
    }

    // The walking speed limit: the run speed.
    @Override
    public float getMaxSpeed() {
        return Math.abs(getSpeedX());
    }
}
