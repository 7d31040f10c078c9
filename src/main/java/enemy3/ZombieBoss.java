/*
 * Implements a zombie enemy with a Box2D body, Spine animations and two behaviours chosen by mode.
 * Each frame updateAI steps a phase machine: mode-2 zombies start hidden in GODOWN, move to GOUP
 * when a timer fires, wait in WAITING for the emerge animation to finish, then act in ACTION,
 * where updateBehavior sets the attack flags. onAttack1 throws a projectile through onTargetMoved,
 * and onAttack2 checks a melee hit on the player. Both read progress from the stored current
 * track, which every phase and attack handler replaces or clears. Damage arrives through attack or
 * explodeIntoBones, and onDead1 pays out the score and then ends the actor.
 */
package enemy3;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import CalmeVo.Particle;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.piece.BasePiece;
import actors.ScaledEntity;
import config.GameConstants;
import player.Player;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

public class ZombieBoss extends BaseEnemy {
    /**
     * Set once a growl has played so it does not repeat; onFocus clears it so a refocused zombie
     * growls again.
     */
    public boolean growled = false;
    /**
     * Defaults to 1, and only the four-argument constructor assigns another value.
     */
    public int mode = 1;
    /**
     * GODOWN keeps the zombie hidden with an inactive body; GOUP lasts one frame and starts the
     * emerge animation; WAITING holds until that animation ends; ACTION runs the normal AI.
     */
    public enum ZombiePhase { GODOWN, WAITING, GOUP, ACTION; }
    /**
     * Starts in ACTION so a mode-1 zombie acts at once; hideUnderground switches mode 2 to GODOWN.
     */
    public ZombiePhase phase = ZombiePhase.ACTION;
    /**
     * The last player offset computed in the ACTION phase, shared with updateBehavior.
     */
    public Vector2 targetVector;


    /**
     * Reads map properties through onIdle, then runs onReset; unlike the mode constructor, it does
     * not register with the level or build the body.
     */
    public ZombieBoss(LevelManager lv, Vector2 pos, MapObject actorConfig) {
        super(lv, pos, actorConfig);

        onIdle();
        onReset();
    }

    public ZombieBoss(LevelManager lv, Vector2 pos, MapObject actorConfig, int mode) {
        super(lv, pos, actorConfig);
        lv.addActor(this);
        // Must be assigned before beginRemoval, which branches on mode == 2.
        this.mode = mode;
        onIdle();
        beginRemoval();
    }

    @Override
    public void onSceneLoaded(Player p) {
    }

    @Override
    public void beginRemoval() {
        // Builds graphics, body and health bar, records the start state, and for mode 2 hides the
        // zombie and schedules its emergence.
        super.beginRemoval();

        // The graphics use 85% of the global scale factor, so a factor of 2 gives 1.7.
        float scale = GameConstants.scaleFactor * 0.85f;


        initGraphics(scale);

        createPhysicsBody();
        createHealthBar(getWidth()/2, getHeight() * 1.2f);

        // A positive start x velocity mirrors the sprite and marks it flipped; zero or negative
        // leaves the default facing.
        if(getVelocity().x > 0) {
            setScaleX(-getScaleX());
            setFlipped(true);
        }
        {
            // Must follow createPhysicsBody, because it reads the body's position.
            setStartPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
            setStartVelocity(new Vector2(getVelocity()));
            setStartScaleX(getScaleX());
            setSpawned(true);
            setMoving(true);
            setOrigin(1);
            getSpineActor().setAnim("idle", true);
        }

        if(mode == 2) {
            getHurtboxGroup().setVisible(false);
            // doneDestroy(false) keeps the particle alive after it plays, so startEmerge can start
            // it again later.
            spawnEffect = level.spawnParticle("ef_spawn_object", new Vector3(getWidth()/2, 0, 0), false, false,
                    1, false, this);
            spawnEffect.doneDestroy(false);
            hideUnderground();
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    startEmerge();
                }
            }, 0.5f);
        }
    }


    @Override
    public void onAddedToWorld(World w) {
        // Frees the spawn particle if one is still held and drops the reference.
        super.onAddedToWorld(w);
        if(spawnEffect != null) {
            spawnEffect.destroy();
            spawnEffect = null;
        }
    }

    public boolean isGoingDown() {
        // True only while the zombie is hidden underground.
        return phase == ZombiePhase.GODOWN;
    }

    public void explodeIntoBones() {
        // Does nothing once dead; otherwise it removes exactly the current health, so 150 becomes
        // 0, and then runs the same death steps as a fatal attack.
        if(isDead())
            return;

        getBody().setLinearVelocity(0, 0);
        getHealth().change(-getHealth().getValue());
        updateHealthBar();
        level.playSound("sf_drop_bones");
        setDead(true, 1);
        setDisabled(true);
        setLocked(false);
    }

    public final void hideUnderground() {
        // Disables the body so it takes part in no collisions, hides the skeleton and moves the
        // actor to layer 0; updateAI re-applies this state on every GODOWN frame.
        phase = ZombiePhase.GODOWN;
        if(getBody().isActive()) {
            getBody().setActive(false);
        }
        if(getSpineActor().isVisible()) {
            getSpineActor().setVisible(false);
        }
        level.getGame().addToLayer(0, this);
    }

    public Particle spawnEffect;
    public void startEmerge() {
        // Returns early only when already in GOUP; a call from any other phase starts the particle
        // and schedules the phase switch again.
        if(phase == ZombiePhase.GOUP) return;

        spawnEffect.start();
        // After one second the phase becomes GOUP, and the stored track is cleared so the progress
        // of no earlier animation is read.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                phase = ZombiePhase.GOUP;
                setCurrentTrack(null);
            }
        }, 1);
    }

    @Override
    public void turnAround() {
        // The facing is kept fixed while rushing.
        if(isRushing()) return;
        super.turnAround();
    }

    public void equipItem(BasePiece piece) {
        // A piece is taken only when none is carried, yet gravity is reset to 1 and the carrying
        // flag is set even for a null piece; onFalling raises gravity to 5.
        if(piece != null && getCarriedPiece() == null) {
            setCarriedPiece(piece);
        }
        if(getBody().getGravityScale() != 1) {
            getBody().setGravityScale(1);
        }
        setCarrying(true);
    }

    public final void flipFacing() {
        // Mirrors position and scale together, and flips the hurtbox too so it stays aligned with
        // the sprite.
        mirrorPosition(true, true);
        setScaleX(-getScaleX());
        if(getHurtboxGroup() != null)
            getHurtboxGroup().setScaleX(-getHurtboxGroup().getScaleX());
    }


    /**
     * One-shot flag for the melee hit check of one onAttack2 cycle; it is cleared when the attack
     * animation ends.
     */
    public boolean rushTriggered = false;

    @Override
    public void onAttack2(float delta) {
        // On the first call the zombie turns toward the player, starts the attack animation, keeps
        // its track and locks. It turns when scaleX is exactly -1 with the player to the left, or
        // exactly 1 with the player to the right, so scaleX 1 is treated as facing left.
        super.onAttack2(delta);

        if(!isStateStarted()) {
            if((getPlayer().getX() < getX() && getScaleX() == -1) ||
                    (getPlayer().getX() > getX() && getScaleX() == 1))
                turnAround();

            getSpineActor().setAnim("attack", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setLocked(true);
        }

        if(getCurrentTrack() != null && !rushTriggered && isStateStarted()) {
            Vector2 dist = getDistance(getCenterBody(), getPlayer().getCenterBody());
            // Checked once, when the track's getTrackTime() reaches 40% of its getAnimationEnd(). rushTriggered is set even
            // on a miss, so each attack can hit at most once.
            if(getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4f) {
                // For example, with width 100 and height 120, a hit needs a distance of at most 65
                // in x and 60 in y.
                if(dist.x <= getWidth() * 0.65f && dist.y <= getHeight()/2) {
                    getPlayer().onHitBy(this);
                }
                rushTriggered = true;
            }
        }

        // When the attack track reaches its end, the zombie returns to running with a fresh idle
        // timer and re-arms rushTriggered for the next attack.
        if(getCurrentTrack() != null && isStateStarted() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
            if(isStateStarted()) {
                setAttack2Active(false);
                setIdleTime(getIdleDuration());
                setMoving(true);
                getSpineActor().setAnim("run", true);
                rushTriggered = false;
            }
        }
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        // The body is stopped on every call, so the zombie stands still for the whole throw.
        getBody().setLinearVelocity(0, 0);

        if(!isStateStarted()) {
            getSpineActor().setAnim("attack", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setLocked(true);

            if((getPlayer().getX() < getX() && getScaleX() == -1) ||
                    (getPlayer().getX() > getX() && getScaleX() == 1)) {
                // Uses flipFacing rather than turnAround, which also mirrors the position.
                flipFacing();
            }
        }

        // At 60% of the animation the zombie faces the player again and throws from a point half a
        // width to one side of its centre. With centre x 10 and width 2 the points are 9 and 11; a
        // positive scaleX picks 9. It then resumes running with both timers reset.
        if(getCurrentTrack() != null && isStateStarted() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {

            if((getPlayer().getX() < getX() && getScaleX() == -1) ||
                    (getPlayer().getX() > getX() && getScaleX() == 1)) {
                flipFacing();
            }

            velocity2 = new Vector2(getCenterBody().x - getWidth()/2, getCenterBody().y);
            targetPosition = new Vector2(getCenterBody().x + getWidth()/2, getCenterBody().y);

            onTargetMoved(getScaleX() > 0 ? velocity2 : targetPosition);
            getSpineActor().setAnim("run", true);
            setRunTime(getRunDuration());
            setIdleTime(getIdleDuration());
            setMoving(true);
            setAttack1Active(false);
        }
    }


    @Override
    public void onTargetMoved(Vector2 targetPos) {
        super.onTargetMoved(targetPos);

        level.playSound("sf_throw");
        // The int cast truncates, so a knockback2 of 5.7 gives a velocity of -5. The projectile's
        // x velocity does not depend on facing.
        int velX = (int) -knockback2;
        new ScaledEntity(level,getBulletConfig(),targetPos, velX,0,1,this).launch();
    }

    // mode 1 throws from a distance, mode 2 runs into melee range
    public final void updateBehavior(Vector2 localHunterPos, float delta) {
        if(mode == 1) {

            // The zombie runs while runTime stays above 0, counting down by delta. After that it
            // attacks if the player is close enough, or idles until idleTime runs out and then
            // restarts both timers. With the values from onIdle this gives 1.5 s of running and 3
            // s of idling.
            if(getRunTime() > 0) {
                getSpineActor().setAnim("run", true);
                getBody().setLinearVelocity(getVelocity().x, getBody().getLinearVelocity().y);
                setRunTime(getRunTime() - delta);
            } else {
                // The player counts as in range within 40% of the view width in x and twice the
                // zombie's height in y.
                if(!getPlayer().isDefeated() && localHunterPos.x <= level.getViewWidth() * 0.4f
                        && localHunterPos.y <= getHeight() * 2) {
                    setLocked(false);
                    getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
                    setAttack1Active(true);
                    setMoving(false);
                } else {
                    if(getIdleTime() > 0) {
                        getSpineActor().setAnim("idle", true);
                        setIdleTime(getIdleTime() - delta);
                    } else {
                        getSpineActor().setAnim("run", true);
                        setRunTime(getRunDuration());
                        setIdleTime(getIdleDuration());
                    }
                }
            }
        } else if(mode == 2) {
            getSpineActor().setAnim("run", true);

            // Only the right edge of the view turns the zombie, and only while it moves toward it.
            if(getX() + getWidth() >= level.getViewMax().x && getVelocity().x > 0) {
                turnAround();
            }
            // The current vertical velocity is kept so gravity still acts.
            getBody().setLinearVelocity(getVelocity().x, getBody().getLinearVelocity().y);

            if(!getPlayer().isDefeated()) {
                // Uses the same range as the melee hit test in onAttack2, so an attack starts only
                // where it can land.
                if(localHunterPos.x <= getWidth() * 0.65f && localHunterPos.y <= getHeight()/2) {
                    setLocked(false);
                    setRunTime(getRunDuration());
                    getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
                    setAttack2Active(true);
                    setMoving(false);
                }
            }
        }
    }

    @Override
    public void onDead1() {
        // On the first call the zombie drops six coins at its top centre, shows +300 and adds 300
        // to the score, then plays the death animation. health2 stays true until the timer ends
        // the actor 0.99 s later.
        super.onDead1();

        if(!isStateStarted()) {
            health2 = true;

            level.spawnCoins(6, new Vector2(getX() + getWidth()/2, getY() + getHeight()));
            level.spawnEffect("+300", getBody().getWorldCenter(), Color.WHITE);
            level.addScore(300);

            getSpineActor().setAnim("die", false);

            setLocked(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    health2 = false;
                    setAlive(false);
                }
            }, 0.99f);
        }
    }

    @Override
    public void onFalling() {
        // Falling drops the carry flag and sets gravity to 5 for a faster fall; equipItem restores
        // gravity to 1.
        super.onFalling();
        if(isCarrying())
            setCarrying(false);

        if(getBody().getGravityScale() != 5) {
            getBody().setGravityScale(5);
        }
    }

    @Override
    public void onFocus() {
        // Resets the health bar, the timers, running and the growl flag. A mode-2 zombie also
        // stops its particle and goes back underground, and only startEmerge brings it up again.
        super.onFocus();

        updateHealthBar();
        setRunTime(getRunDuration());
        setIdleTime(getIdleDuration());
        setMoving(true);
        getSpineActor().setAnim("run", true);
        growled = false;

        if(mode == 2) {
            getHurtboxGroup().setVisible(false);
            if(spawnEffect != null)
                spawnEffect.stop();

            hideUnderground();

        }
    }


    @Override
    public void onReleased() {
        super.onReleased();

        // Category 32 with maxContacts 4 is cast to BasePiece, so any other actor there throws
        // ClassCastException. Category 16 bounces only for the three listed masks.
        for(ContactInfo info : contactState.getContacts(1, true).values()) {
            // Each contact's target must carry ContactLimit and ContactTracker components, since
            // both are read before the category tests.
            final Entity body = info.getTarget();
            final short catBits = info.getCategory();
            final short maskBits = info.getMask();
            final ContactLimit counter = body.getComponent(ContactLimit.class);
            final PhysicsActor pa = body.getComponent(ContactTracker.class).getActor();

            if(catBits == 32 && counter.maxContacts == 4) {
                equipItem((BasePiece) pa);
            }

            if(catBits == 16 && (maskBits == 16 ||
                    maskBits == 256 ||
                    maskBits == 4096) ) {

                bounceOff(pa);
            }
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();

        setHostile(true);

        setBulletName(getStringProperty("Bullet"));
        setSkin(getIntProperty("Skin"));
        setTypeName(GameConstants.xuongMiniName);


        setFirstDirection(getBoolProperty("FirstDirection"));
        setVelocity(new Vector2(getSpeedX(), 0));
        setCanMove(true);
        setMoveDistance(getFloatProperty("DistMove"));

        setIdleDuration(3);
        setIdleTime(getIdleDuration());
        setRunDuration(1.5f);

        setRunTime(getRunDuration());
        getHealth().setMax(150);
        getHealth().reset();
    }

    @Override
    public void onEnter() {
        super.onEnter();

        for(ContactInfo info : contactState.getContacts(1, false).values()) {
            final Entity body = info.getTarget();
            final short catBits = info.getCategory();
            final short maskBits = info.getMask();
            final ContactLimit wlc = body.getComponent(ContactLimit.class);
            final PhysicsActor pa = body.getComponent(ContactTracker.class).getActor();

            if(catBits == 16 && (maskBits == 16 ||
                    maskBits == 256 ||
                    maskBits == 4096) ) {

                // The zombie bounces only while its bottom lies below the other actor's top: with
                // the other at y 2 and height 1, a y below 3 bounces.
                if(getY() < pa.getY() + pa.getHeight()) {
                    bounceOff(pa);
                }
            }
        }
    }

    @Override
    public void updateAI(float delta) {
        // A paused zombie skips everything, including the position sync. An inactive one skips
        // only the phase machine.
        if(isPaused())
            return;

        if(isActive()) {
            switch (phase) {
                case GODOWN:
                    if(getBody().isActive()) {
                        getBody().setActive(false);
                    }
                    if(getSpineActor().isVisible())
                        getSpineActor().setVisible(false);
                    break;

                case GOUP:
                    // Runs for one frame: it shows the skeleton, plays attack_out once, captures
                    // its track and moves to WAITING.
                    if(!getSpineActor().isVisible()) {
                        getSpineActor().setVisible(true);
                    }
                    getSpineActor().setAnim("attack_out", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    phase = ZombiePhase.WAITING;
                    break;

                case WAITING:
                    // While the track is null or unfinished, the zombie keeps waiting. Once the
                    // track ends, it growls if it has not yet, enables the body, moves to layer 21
                    // and shows its hurtbox.
                    if(getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                        if(!growled) {
                            level.playSound("sf_growling_zombie");
                            growled = true;
                        }
                        if(!getBody().isActive()) {
                            getBody().setActive(true);
                        }
                        phase = ZombiePhase.ACTION;
                        level.getGame().addToLayer(21, this);
                        getHurtboxGroup().setVisible(true);
                    }
                    break;

                case ACTION:
                    // Measured from the body centre to the player's centre x and bottom y.
                    Vector2 localHunterPos = targetVector = getDistance(getCenterBody(),
                            new Vector2(getPlayer().getCenterBody().x, getPlayer().getY()));

                    // Growls once, when the player comes within half the view width in x.
                    if (!growled && localHunterPos.x <= level.getViewWidth() * 0.5f) {
                        level.playSound("sf_growling_zombie");
                        growled = true;
                    }

                    updateBehavior(targetVector, delta);
                    break;

                default:
                    break;
            }
        }

        // Places the actor so that the body origin sits at its bottom middle, which matches the
        // fixtures built above the origin in createPhysicsBody.
        setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Unloads the Spine asset at getSpinePath through LoaderGDX.
        LoaderGDX.unLoad(GNode.Kind.spine, getSpinePath());
    }

    // a sensor box plus two stacked circles for the body
    public void createPhysicsBody() {
        // The body is a dynamic body at the actor's position. The sensor box has a half-width of
        // worldScale/200 and no height, and the two solid circles of radius width/4 sit at heights
        // width/4 and width/2; with width 2 that gives radius 0.5 at y 0.5 and 1.0.
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        FixtureDef fd = new FixtureDef();

        // The body is stored before any fixture is added, because every fixture is created through
        // getBody().
        setBody(physicsWorld.createBody(bd));

        PolygonShape body = new PolygonShape();
        body.setAsBox(((GameConstants.worldScale/2) / 100f), 0);

        CircleShape legLower = new CircleShape();
        legLower.setRadius(getWidth()/2/2);


        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1360;
        fd.shape = body;
        fd.isSensor = true;
        getBody().createFixture(fd).setUserData(getFixtureData());

        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 3474;
        fd.shape = legLower;
        fd.isSensor = false;

        // The first circle is placed before its fixture is created. Box2D copies the shape at
        // createFixture, so moving the shape afterwards does not shift this fixture.
        legLower.setPosition(new Vector2(0, getWidth()/2/2));
        getBody().createFixture(fd).setUserData(getFixtureData());

        legLower.setRadius(getWidth()/2/2);
        legLower.setPosition(new Vector2(0, getWidth()/2));
        getBody().createFixture(fd).setUserData(getFixtureData());

        // The body and all three fixtures share the same user data from getFixtureData.
        getBody().setUserData(getFixtureData());
        // Safe to dispose here, since the fixtures already hold their own copies of the shapes.
        legLower.dispose();
        body.dispose();
    }

    @Override
    public void onPlayerInteract(PhysicsActor data, Runnable runnable) {
    }

    @Override
    public void attack(int damage) {
        // Ignored once dead. Health of 150 hit for 100 leaves 50; a second hit for 100 reaches
        // zero or below and runs the death steps shared with explodeIntoBones.
        if(isDead())
            return;

        getBody().setLinearVelocity(0, 0);
        getHealth().change(-damage);
        updateHealthBar();
        setHurt(true);

        if(getHealth().getValue() <= 0) {
            level.playSound("sf_drop_bones");
            setDead(true, 1);
            setDisabled(true);
            setLocked(false);
        }
    }
}
