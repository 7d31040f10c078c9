/*
 * Treasure-chest enemy with two variants, chosen by the TypeBox map property. onIdle reads the map
 * properties, and beginRemoval then builds the visuals, the physics body and the health bar. Each
 * AI tick, updateAI checks whether the player is close enough, and if so setActive2(true) switches
 * to the attack state, whose per-frame work runs in updateBehavior via onAttack1. Variant 1 opens
 * and pays out coins and is never damaged. Variant 2 opens, then hops after the player, and can be
 * damaged only once jumpMode is set. The fixtureSwitched flag is shared by applyAltFilter and
 * applyHitFilter, so each filter change is applied only once.
 */
package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import app.piece.Brick;
import app.piece.BrickItem;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

public class BoxMonster extends BaseEnemy {

    public boolean spawned = false;
    /**
     * Variant selector, 1 or 2; onIdle loads it from TypeBox and turns zero or negative values
     * into 1, and other values match neither variant branch.
     */
    public int type = 1;
    /**
     * Holds the last setActive2 argument; attack uses it to decide whether a variant-2 hit deals
     * damage or only wakes the chest.
     */
    public boolean jumpMode = false;
    /**
     * Coins dropped on payout or death; onIdle sets it to 2, or to a GDX.RandomInt(2, 6) roll when
     * Gold is set.
     */
    public int rewardAmount = 1;
    /**
     * True while the solid fixture carries the alternate filter.
     */
    public boolean fixtureSwitched = false;

    public BoxMonster(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);
        // onIdle reads the map properties before onReset unloads the spine asset named by
        // getSpineName.
        onIdle();
        onReset();
    }

    @Override
    public void updateAI(float delta) {
        // A disabled chest neither activates nor has its actor position synced to the body.
        if (IsDisabled()){
            return;
        }

        if (HasTarget()) {
            Vector2 distance = computeDistance(getCenterBody(), getPlayer().getCenterBody());
            // Activation window: type 1 wakes within two widths horizontally and type 2 within
            // five, and both need a vertical component within one height and a player who is not
            // frozen; with width 1 and height 1 that is 2 or 5 units across and 1 unit up.
            if (type == 1) {
                if (!getPlayer().isFrozen() && distance.x <= getWidth()*2 && distance.y <= getHeight()) {
                    setActive2(true);
                }
            }
            if (type == 2) {
                if (!getPlayer().isFrozen() && distance.x <= getWidth()*5 && distance.y <= getHeight() ) {
                    setActive2(true);
                }
            }
        }
        // The solid fixture sits above the body origin, so the body position is the chest's bottom
        // centre, and subtracting half the width gives the actor's left-bottom corner.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void beginRemoval() {
        // Order matters here: the body must exist before the spawn position and velocity are read
        // from it, and the visuals must exist before setActive2(false) sets the idle animation and
        // hides the overlay.
        super.beginRemoval();
        initVisuals();
        createBody();
        createHealthBar(getWidth() / 2, getHeight() * 1.1f);
        setSpawnPosition(
                new Vector2(
                        getBody().getPosition().x,
                        getBody().getPosition().y
                )
        );
        setInitialVelocity(new Vector2(getVelocity()));
        setBaseScale(getScaleX());
        setMoving(true);
        setTurning(true);
        setOrigin(1);
        setActive2(false);
    }

    @Override
    public void attack(int damage) {
        if (isInvulnerable()) return;
        // A variant-2 chest that is still closed is only woken by a hit; that hit deals no damage.
        if (!jumpMode && type != 1) {
            setActive2(true);
            return;
        }
        if (type == 1) return;
        getBody().setLinearVelocity(0, 0);
        getHealth().takeDamage(-damage);
        updateHealthBar();
        setHit(true);
        // At zero or below, including a hit that overshoots past zero, the chest sets flag slot 1
        // and enters the idle state.
        if (getHealth().getValue() <= 0) {
            setFlagSlot(true, 1);
            setIdleState(true);
            setDying(false);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        int mask1 = 1;
        boolean mask1_slot = false;
        // Scans the bodies BodyRegistry reports for (1, false). An actor in category 16 whose mask
        // is 16, 256 or 4096 pushes the chest away via bounceOff, but only while the chest's Y is
        // below that actor's top edge; for an actor at y 2 with height 1, a chest at 2.5 bounces
        // and one at 3 does not.
        for (ContactInfo contactInfo : BodyRegistry.findBodies(mask1, mask1_slot).values()) {
            Entity holder = contactInfo.getTarget();
            short contactCat = contactInfo.getCategory();
            short contactMask = contactInfo.getMask();
            ContactLimit contactLimit = holder.getComponent(ContactLimit.class);
            PhysicsActor contactActor = holder.getComponent(ContactTracker.class).getActor();
            if (contactCat == 16) {
                if (contactMask == 16 || contactMask == 256 || contactMask == 4096) {
                    if (getY() < contactActor.getY() + contactActor.getHeight()) {
                        bounceOff(contactActor);
                    }
                }
            }
        }
    }

    @Override
    public void updateBehavior(float delta) {
        super.updateBehavior(delta);

        // Outside the attack state, each variant starts its opening animation and stores the
        // current track of layer 0.
        if (!isAttacking()) {
            if (type == 1) {
                getSpine().setAnim("open", false);
                setTrack(getSpine().mySpine.state.getCurrent(0));
                setDying(true);
            }
            if (type == 2) {
                // Variant 2 switches the solid fixture (index 1) to the alternate filter, and
                // turns under the same player-side and scale test used before each jump.
                applyAltFilter(1);
                if ((getPlayer().getX() < getX() && getScaleX() == -1) ||
                        (getPlayer().getX() > getX()) && getScaleX() == 1) {
                    turnAround();
                }
                getSpine().setAnim("open_evil", false);
                setTrack(getSpine().mySpine.state.getCurrent(0));
                setDying(true);
            }
        }

        if (isAttacking()) {
            if (type == 1) {
                // Variant 1 pays out once the opening track passes half its animation end, for
                // example 0.6 s of a 1.2 s animation; setAttacking(false) then keeps this branch
                // from paying twice.
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.5f) {
                    level.spawnCoins(rewardAmount, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
                    level.spawnEffect("+300", getBody().getWorldCenter(), Color.YELLOW);
                    setFlagSlot(true, 1);
                    setAttacking(false);
                    setIdleState(true);
                    setDead(false);
                }
            }
            if (type == 2) {
                // Variant 2 waits for the opening animation to finish; the overlay's visibility
                // acts as a once-only guard for starting the looping jump animation.
                if (getCurrentTrack().isComplete()) {
                    if (!getOverlay().isVisible()) {
                        getOverlay().setVisible(true);
                        getSpine().setAnim("jump_evil", true);
                        setTrack(getSpine().mySpine.state.getCurrent(0));
                    }
                    if (!IsDisabled() && !IsHalted()) {
                        float multiplier = 1f;
                        // Between jumps the cooldown counts down by the frame time.
                        if (getCooldown() > 0) {
                            setCooldown(getCooldown() - delta);
                            getSpine().resetNameAnm();
                        } else {
                            Vector2 distance = computeDistance(getCenterBody(), getPlayer().getCenterBody());
                            // A jump needs chest and player both on the ground, a player who is
                            // not frozen, and a vertical offset of at most half the chest's
                            // height.
                            if (isGrounded() && !getPlayer().isFrozen() && getPlayer().isOnGround() && distance.y <= getHeight() / 2.0f) {
                                if ((getPlayer().getX() < getX() && getScaleX() == -1) ||
                                        (getPlayer().getX() > getX()) && getScaleX() == 1) {
                                    turnAround();
                                }
                                Vector2 jump = new Vector2(0, 5);
                                // An upward impulse of 5 launches the hop, and the cooldown
                                // restarts from getMaxCooldown.
                                getBody().applyLinearImpulse(jump, getBody().getWorldCenter(), true);
                                getSpine().setAnim("jump_evil", false);
                                setTrack(getSpine().mySpine.state.getCurrent(0));
                                setCooldown(getMaxCooldown());
                                setJumping(false);
                                multiplier = 1.5f;
                            } else {
                                getSpine().setAnim("jump_evil", true);
                            }
                        }
                        // On the jump frame the chest moves 1.5 times faster horizontally, so a
                        // velocity x of 2 gives 3; other frames use the plain value, and the
                        // current vertical speed is kept.
                        getBody().setLinearVelocity(getVelocity().x * multiplier, getBody().getLinearVelocity().y);
                    } else {
                        // While disabled or halted, the chest is held still if it has a body.
                        if (getBody() != null) {
                            getBody().setLinearVelocity(0, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();
        int mask = 1;
        boolean mask_slot = true;
        // After release, bodies reported for (1, true) are checked. A category-32 contact limited
        // to four contacts is cast to BasePiece and bound to, and a category-4096 contact with
        // mask 16, 256 or 4096 bounces the chest.
        for (ContactInfo contactInfo : BodyRegistry.findBodies(mask, mask_slot).values()) {
            Entity holder = contactInfo.getTarget();
            short contactCat = contactInfo.getCategory();
            short contactMask = contactInfo.getMask();
            ContactLimit contactLimit = holder.getComponent(ContactLimit.class);
            PhysicsActor contactActor = holder.getComponent(ContactTracker.class).getActor();
            if (contactCat == 32) {
                if (contactLimit.maxContacts == 4) {
                    bindTo((BasePiece) contactActor);
                }
            }
            if (contactCat == 4096) {
                if (contactMask == 16 || contactMask == 256 || contactMask == 4096) {
                    bounceOff(contactActor);
                }
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setInteractive(true);
        setSkinIndex(getIntProperty("Skin"));
        setImageName(GameConstants.ruongName);
        setDirection(false);
        setSpeedVector(new Vector2(getSpeedX(), 0));
        setStatic(true);
        setMoveDistance(getFloatProperty("DistMove"));
        setAnimTime(1f);
        setDelay(getBaseDelay());
        setAttackSpeed(0.5f);
        getHealth().setMax(150);
        getHealth().reset();
        rewardAmount = 2;
        // Gold chests roll their coin count with GDX.RandomInt, from the base of 2 up to 6.
        boolean gold = getBoolProperty("Gold");
        if (gold) {
            rewardAmount = GDX.RandomInt(rewardAmount, 6);
        }
        // A missing or non-positive TypeBox falls back to variant 1.
        type = getIntProperty("TypeBox");
        if (type <= 0) {
            type = 1;
        }
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // The death payout runs only outside the attack state: coins, a +500 effect and 500 score,
        // then the die animation. health2 stays set until the timer clears it after 0.99 s and
        // calls setDead(false).
        if (!isAttacking()) {
            health2 = true;
            level.spawnCoins(rewardAmount, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
            level.spawnEffect("+500", getBody().getWorldCenter(), Color.YELLOW);
            level.addScore(500);
            getSpine().setAnim("die", false);
            setDying(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    health2 = false;
                    setDead(false);
                }
            }, 0.99f);
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        // While falling, the body uses gravity scale 5; bindTo sets it back to 1.
        if (isGrounded()) setJumping(false);
        if (getBody().getGravityScale() != 5f) getBody().setGravityScale(5f);
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // Restores the original facing, closes the chest through setActive2(false), and returns
        // the solid fixture to the hit filter.
        if (getScaleX() != getOriginalScale()) {
            turnAround();
        }
        setDirection(false);
        updateHealthBar();
        setActive2(false);
        applyHitFilter(1);
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    /**
     * The first piece bound becomes the hit box, and later calls keep it. Bricks and brick items
     * receive this chest as their effect. Gravity goes back to 1 and the jumping flag is set.
     */
    public void bindTo(BasePiece actor) {
        if (actor != null) {
            if (getHitBox() == null) setHitBox(actor);
        }
        if (actor != null) {
            if (actor instanceof Brick || actor instanceof BrickItem) {
                actor.setEffect(this);
            }
        }
        if (getBody().getGravityScale() != 1) getBody().setGravityScale(1);
        setJumping(true);
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        // Dragging stops all body motion.
        if (getBody() != null) {
            getBody().setLinearVelocity(0, 0);
        }
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable interaction) {
        
    }

    /**
     * Fixture order matters: the flat sensor is created first (index 0) and the solid box second
     * (index 1), and index 1 is what the filter methods receive.
     */
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape;
        PolygonShape shape1;

        // sensor fixture
        shape = new PolygonShape();
        // A box with zero half-height, that is a horizontal line as wide as the chest through the
        // body origin, at its bottom edge.
        shape.setAsBox(getWidth() / 2, 0);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());

        // solid fixture
        shape1 = new PolygonShape();
        // Shifted up by half the height, so the box spans from the origin to the chest's full
        // height.
        shape1.setAsBox(getWidth() / 2, getHeight() / 2, new Vector2(0, getHeight()/2), 0);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3456;
        fixtureDef.shape = shape1;
        fixtureDef.isSensor = false;
        getBody().createFixture(fixtureDef).setUserData(getOwner());

        getBody().setUserData(getOwner());
        // Box2D copies shapes into fixtures, so both shapes are disposed once the fixtures exist.
        shape.dispose();
        shape1.dispose();
    }

    public void applyHitFilter(int index) {
        // Acts only while the alternate filter is active, so calling it every frame reapplies
        // nothing; mask 1408 differs from the alternate 1410 only in the bit with value 2.
        if (index < getBody().getFixtureList().size && fixtureSwitched) {
            Filter filter = new Filter();
            filter.categoryBits = 16;
            filter.maskBits = 1408;
            getBody().getFixtureList().get(index).setDensity(1.0f);
            getBody().getFixtureList().get(index).setFilterData(filter);
            fixtureSwitched = false;
        }
    }

    public void applyAltFilter(int index) {
        // Acts only while the hit filter is active; an index beyond the fixture list is ignored.
        if (index < getBody().getFixtureList().size && !fixtureSwitched) {
            Filter filter = new Filter();
            filter.categoryBits = 16;
            filter.maskBits = 1410;
            getBody().getFixtureList().get(index).setDensity(1.0f);
            getBody().getFixtureList().get(index).setFilterData(filter);
            fixtureSwitched = true;
        }
    }

    /**
     * true enters the attack state: animation track cleared, cooldown full, horizontal motion
     * stopped, turning disabled. false leaves it: idle loop, overlay hidden, turning re-enabled.
     */
    public final void setActive2(boolean active) {
        jumpMode = active;
        if (jumpMode) {
            setDying(false);
            setTrack(null);
            setCooldown(getMaxCooldown());
            getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
            setAttacking(true);
            setTurning(false);
        } else {
            setAttacking(false);
            setTurning(true);
            getSpine().setAnim("idle", true);
            getOverlay().setVisible(false);
        }
    }

    // The attack state runs updateBehavior each frame.
    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        updateBehavior(delta);
    }
}
