/*
 * Coin pickup moved through three phases by PickupActor.refresh. A resting coin starts homing
 * toward the player once it is within half the viewport width, and a touch while it is homing
 * collects it. A touch while it is not homing, launched or pending calls activate, which throws it
 * upward; a fast enough fall then counts as landing. Coins given setLaunch instead get one solid,
 * bouncing impulse and settle as static sensors when they stop or their fade timer runs out.
 * updatePhysics owns homing and passes non-homing coins to updateState, and onFocus and
 * beginRemoval reset or rebuild the coin.
 */
package app.pickup;

import CalmeVo.Animation;
import CalmeVo.GDX;
import CalmeVo.UI;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BasePiece;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

public class Coin extends PickupActor {
    /**
     * Spawn point copied in both constructors; initCoin puts spawnPos, landPos and the actor back
     * on it.
     */
    public float startX, startY;
    /**
     * spawnPos is overwritten with the resting place when a setLaunch flight settles; activate
     * reads landPos to derive landY.
     */
    public Vector2 spawnPos, landPos;
    public boolean alreadyCollected = false;
    public BasePiece followTarget;

    /**
     * Set by initCoin and used once in updatePhysics to make the body a dynamic sensor again.
     */
    public boolean needsRespawn = false;
    /**
     * Requests a single rewrite of every fixture filter to mask 3330 during a setLaunch flight;
     * set by onWake, and by updatePhysics for special coins.
     */
    public boolean needsFilterReset;
    /**
     * Blocks a second launch from repeated touches until onFocus clears it.
     */
    public boolean pendingLaunch = false;
    public boolean isLaunching = false;
    /**
     * launchX and launchY are the impulse applied when a setLaunch coin first turns solid; landY
     * is landPos.y plus 0.8, written by activate.
     */
    public float launchX, landY = 0, launchY = 0;
    /**
     * Ends a setLaunch flight when set; updateState acts on it and clears it in the same call.
     */
    public boolean fallDone = false;
    public boolean wasLaunchReset = false;
    public boolean isFollowing = false;
    public boolean isSpecial;
    /**
     * Only the string constructor sets this; when true, initCoin launches the coin and marks it
     * collected at once.
     */
    public boolean startsActive;
    public boolean launched;

    public boolean fadeOut = false; // Mặc định là false
    /**
     * Seconds left before a fading setLaunch coin gets mask 3330 back and is treated as fallen;
     * updateState subtracts deltaTime from it.
     */
    public float fadeTimer = 1.0f;

    public LevelManager level;
    public String configString;
    public boolean filterReset;

    /**
     * Map-placed coin: kind is fixed at 1 and the spawn point comes from position; this
     * constructor calls onReset, while the string constructor calls initCoin.
     */
    public Coin(LevelManager level, Vector2 position, MapObject actorConfig) {
        super(level, position, actorConfig);
        dataString = this.getStringProperty("Data");
        kind = 1;
        this.level = level;
        this.startX = position.x;
        this.startY = position.y;
        this.onReset();
    }

    /**
     * Runs only while launched is false. It sets gravity scale 5, makes the body a dynamic sensor
     * and applies an upward impulse of 5 × 2.5 = 12.5 at the world center. updateState then counts
     * the coin as landed once it falls at 7.5 or faster. landPos must already be set, by initCoin
     * or by the isLaunching branch below.
     */
    public void activate() {
        // For a setLaunch coin, the current body position becomes landPos, so landY is measured
        // from where the coin rests.
        if (isLaunching) {
            getBody().setLinearVelocity(0, 0);
            landPos = new Vector2(getBody().getPosition().x, getBody().getPosition().y);
        }
        if (!launched) {
            // Bay lên
            if (getBody().getGravityScale() != 5) getBody().setGravityScale(5);
            super.setScale(1f);
            launched = true;
            // For example, landPos.y = 3.0 gives landY = 3.8.
            landY = landPos.y + 0.8f;
            // Bật lại va chạm
            getFixture().setSensor(true);
            getBody().setType(BodyDef.BodyType.DynamicBody);
            // Bay lên sau đó rơi xuống
            getBody().applyLinearImpulse(
                    new Vector2(0, getBody().getGravityScale() * 2.5f),
                    getBody().getWorldCenter(), true
            );
        }
    }

    /**
     * One flag sets isLaunching, isSpecial and wasLaunchReset together. A coin set this way is
     * killed in onFocus, killed rather than stopped when a collect launch lands, and may request
     * the mask rewrite through isLaunched. The impulse itself is applied in updateState.
     */
    public void setLaunch(boolean launch, float launchX, float launchY) {
        this.launchX = launchX;
        this.launchY = launchY;
        isLaunching = launch;
        isSpecial = launch;
        wasLaunchReset = launch;
    }

    @Override
    public void beginRemoval() {
        // After the base behaviour, initCoin rebuilds the sprite and returns the coin to its start
        // point.
        super.beginRemoval();
        initCoin();
    }

    @Override
    public void onWake() {
        // Called from PickupActor.onEnter for a target whose ContactLimit is 4; the mask rewrite
        // it requests happens in updateState, and only while isLaunching is set.
        super.onWake();
        needsFilterReset = true;
    }

    @Override
    public void onPlayerTouch(Player player) {
        // Dead players collect nothing. fallDone is set before branching, so a setLaunch coin
        // touched mid-flight settles in the next updateState.
        if (player.isDead()) return;
        fallDone = true;
        // A homing coin is collected here: the effects play, and markPending makes refresh
        // deactivate the body on its next pass.
        if (isFollowing) {
            setBodyOffset(new Vector2(0, 0));
            level.playTakeCoin();
            level.spawnEffect("+5", getBody().getWorldCenter(), Color.GOLD);
            level.spawnParticle("sf_takecoin", new Vector3(getX(1), getY(1), 0), false, false, 1f, true);
            markPending(true);
            isFollowing = false;
            return;
        }
        if (isFollowing) return;
        // Otherwise a resting coin is launched once; pendingLaunch stays set until onFocus clears
        // it.
        if (!launched && !isLaunching && !pendingLaunch) {
            pendingLaunch = true;
            level.playTakeCoin();
            activate();
        }
    }

    @Override
    public void updatePhysics(float deltaTime) {

        if (needsRespawn) {
            getBody().setType(BodyDef.BodyType.DynamicBody);
            getFixture().setSensor(true);
            needsRespawn = false;
        }
        // The frame index comes from the level, so every visible coin shows the same spin frame.
        if (!isInactive() && animation != null) {
            animation.UpdateAll(level.getCoinFrame());
        }
        // Homing can only start while the scene runs and no collect launch is in flight.
        if (level.isSceneRunning() && !launched) {

            if (!isFollowing) {
                if(isLaunched()){
                    needsFilterReset =true;
                }
                // chưa tới gần thì chưa bay theo
                if (GDX.Distance(getPlayer().getCenterBody(), getCenterBody()) <= level.getGame().getViewport().getWorldWidth() * 0.5f) {
                    getBody().setLinearVelocity(0, 0);
                    getBody().setType(BodyDef.BodyType.DynamicBody);
                    getFixture().setSensor(true);
                    getBody().setGravityScale(0);
                    isFollowing = true;
                }
            }
            if (isFollowing) {
                followBody(deltaTime);
            }
        }
        // If the player is hurt or dead, or the scene stops, a homing coin is dropped in place as
        // a static sensor. launched is cleared so the coin can home or launch again.
        if ((getPlayer().isHurt() && isFollowing) ||
                (getPlayer().isDead() && isFollowing) ||
                (!level.isSceneRunning() && isFollowing)) {
            setBodyOffset(new Vector2(0, 0));
            getBody().setLinearVelocity(0, 0);
            launched = false;
            if (getBody().getType() != BodyDef.BodyType.StaticBody) {
                getFixture().setSensor(true);
                getBody().setType(BodyDef.BodyType.StaticBody);
            }
            isFollowing = false;
        }

        // Launch and landing logic runs only for coins that are not homing, because followBody
        // controls the velocity while homing.
        if (!isFollowing) {
            updateState(deltaTime);
        }

        // The actor is kept centered on the body: a 1×1 coin whose body is at (4, 2) gets its
        // corner at (3.5, 1.5).
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
        // Coin mà rơi ra khỏi màn hình thì hủy vậy thôi
        if (getY() + getHeight() < 0) kill();
    }

    @Override
    public void onFocus() {
        // Restarts the coin for a new focus. Homing timers go to zero and setLaunch coins are
        // removed. Other coins become static sensors, are woken through markPending if refresh had
        // stopped them, and are moved back to startPos by PickupActor.onFocus.
        launched = false;
        isFollowing = false;

        elapsed = 0;
        smoothT = 0;
        if (isLaunching || wasLaunchReset) kill();
        if (!isLaunching && !wasLaunchReset) {
            setBodyOffset(new Vector2(0, 0));
            getBody().setLinearVelocity(0, 0);
            if (getBody().getType() != BodyDef.BodyType.StaticBody) {
                getFixture().setSensor(true);
                getBody().setType(BodyDef.BodyType.StaticBody);
            }
            if (isStopped) {
                markPending(true);
            }
            super.onFocus();
            pendingLaunch = false;
        }
    }

    @Override
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));
        getBody().setGravityScale(0);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(GameConstants.worldScale *0.7f/2 / 100);
        Filter filter = fixtureDef.filter;
        filter.categoryBits = 512;
        if (!isLaunching) filter.maskBits = 3330;
        else filter.maskBits = 3328;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        setFixture(getBody().createFixture(fixtureDef));
        // Links the body to the Ashley entity that initSensors created.
        getBody().setUserData(getOwner());
        // Box2D copies the shape into the fixture, so the shape can be disposed once the fixture
        // exists.
        shape.dispose();
    }

    /**
     * Runs each frame for a coin that is not homing. It pins kind 3 coins to their target, then
     * drives a setLaunch flight: start impulse, mask rewrite, fade countdown and stop detection.
     * Next it settles a finished flight, and last it checks a collect launch for landing.
     */
    public final void updateState(float deltaTime) {
        // Kind 3 coins are moved onto followTarget's body each frame when both bodies exist.
        if (this.kind == 3 && this.getBody() != null) {
            PhysicsActor followedActor = this.followTarget;
            if (followedActor != null && followedActor.getBody() != null)
                this.getBody().setTransform(this.followTarget.getBody().getPosition().x, this.followTarget.getBody().getPosition().y, 0.0F);
        }
        if (isLaunching) {
            // The fixture is a sensor only until this block runs, so the impulse is applied once
            // per flight; with gravity scale 1 the impulse is exactly (launchX, launchY).
            if (getFixture().isSensor()) {
                getBody().setGravityScale(1);
                getBody().setType(BodyDef.BodyType.DynamicBody);
                getFixture().setSensor(false);
                getFixture().setRestitution(0.6f);
                getBody().applyLinearImpulse(new Vector2(launchX, launchY * getBody().getGravityScale()), getBody().getWorldCenter(), true);
            }
            // filterReset keeps this rewrite to a single pass.
            if (needsFilterReset && !filterReset) {
                for (int i = 0; i < getBody().getFixtureList().size; i++) {
                    Filter filter = new Filter();
                    filter.categoryBits = 512;
                    filter.maskBits = 3330;
                    getBody().getFixtureList().get(i).setFilterData(filter);
                }
                filterReset = true;
                needsFilterReset = false;
            }
            // Only mode 2 coins fade. With frames of 0.25 s, fadeTimer goes 1.0, 0.75, 0.5, 0.25,
            // 0.0, and the fifth frame restores mask 3330 and sets fallDone.
            if (fadeOut && !fallDone) {
                if (fadeTimer > 0) {
                    fadeTimer -= deltaTime;
                } else {
                    for (int i = 0; i < getBody().getFixtureList().size; i++) {
                        Filter filter = new Filter();
                        filter.categoryBits = 512;
                        filter.maskBits = 3330;
                        getBody().getFixtureList().get(i).setFilterData(filter);
                    }
                    fallDone = true;
                }
            }
            // A dynamic body whose getLinearVelocity() reads (0, 0) also ends the launch.
            if (getBody().getLinearVelocity().y == 0 && getBody().getLinearVelocity().x == 0 && getBody().getType() == BodyDef.BodyType.DynamicBody) {
                fallDone = true;
            }
        }
        // Settling keeps the coin where it stopped, records that point as spawnPos and turns it
        // into a static sensor with no restitution. fallDone is cleared even when no flight is
        // active, so a flag left by onPlayerTouch does not carry over.
        if (fallDone) {
            if (isLaunching) {
                getFixture().setSensor(true);
                isLaunching = false;
                fallDone = false;
                spawnPos = new Vector2(getBody().getPosition().x, getBody().getPosition().y);
                getFixture().setRestitution(0.0f);
                getBody().setType(BodyDef.BodyType.StaticBody);
                getFixture().setSensor(true);
                getBody().setLinearVelocity(0, 0);
            }
            fallDone = false;
        }
        // Chạm đất
        if (launched && getBody().getLinearVelocity().y <= getBody().getGravityScale() * -1.5f && getBody().getType() == BodyDef.BodyType.DynamicBody) {
            // Reached only while launched, when the body is DynamicBody and getLinearVelocity().y <= -1.5 × getGravityScale().
            // If getGravityScale() is 5, that means getLinearVelocity().y <= -7.5. Clearing launched and switching to StaticBody
            // at the end makes this run once per launch.
            level.spawnEffect("+50", new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y + getHeight()), Color.WHITE);
            level.setGameStage(50);
            level.spawnEffect("+5", getBody().getWorldCenter(), Color.GOLD);
            // Coins already collected or set up by setLaunch vanish on landing with the collect
            // sound; others are stopped through markPending, so refresh deactivates them.
            if (alreadyCollected || isSpecial) {
                level.playTakeCoin();
                kill();
            } else {
                markPending(true);
            }
            level.spawnParticle("sf_takecoin", new Vector3(getX(1), getY(1), 0), false, false, 1f, true);
            launched = false;
            getBody().setType(BodyDef.BodyType.StaticBody);
        }
    }


    /**
     * Builds the spin image from the level's first 14 layer-B regions, scaled from pixels by 1/100
     * and shrunk to 95%: a 64-pixel region becomes 0.608 units. The actor takes that size and the
     * image is centered in it. setCoinTiming gives the level the 1/20 s frame time and 14 frames,
     * and the level supplies the shared frame read in updatePhysics.
     */
    public void createSprite() {
        skeletonData = level.getLayerB()[0];
        animRegion = UI.NewImage(skeletonData, this);
        animRegion.setSize(animRegion.getWidth() / 100 * 0.95f, animRegion.getHeight() / 100 * 0.95f);
        animation = new Animation(animRegion, "coin_rotate_0", 0);
        for (int i = 0; i < 14; i++) {
            animation.addTextureRegion(level.getLayerB()[i]);
        }
        animation.Start(1 / 20f);
        super.setSize(animRegion.getWidth(), animRegion.getHeight());
        animRegion.setPosition(getWidth() / 2, getHeight() / 2, 1);
        animRegion.setOrigin(1);
        level.setCoinTiming(1 / 20f, 14);
    }

    /**
     * Rebuilds the sprite and returns the coin to its start point; both branches request the
     * dynamic-sensor reset in updatePhysics. A startsActive coin is launched and marked collected
     * at once, so it is killed rather than stopped when it lands. Kind 3 bodies are made inactive,
     * and refresh keeps them that way when it wakes them.
     */
    public void initCoin() {
        createSprite();
        spawnPos = new Vector2(startX, startY);
        landPos = new Vector2(startX, startY);
        setPosition(startX, startY);
        if (startsActive) {
            needsRespawn = true;
            activate();
            setCollected(true);
        } else {
            needsRespawn = true;
        }
        if (kind == 3)
            getBody().setActive(false);
    }

    /**
     * Reports isSpecial, which setLaunch or the fourth field of the string data sets.
     */
    public boolean isLaunched() {
        return isSpecial;
    }

    // Bay theo body
    public final void followBody(float delta) {
        isFollowing = true;
        // Tính hướng từ coin → player
        Vector2 direction = getPlayer().getCenterBody().sub(getCenterBody());

        // Tính delta đại diện cho tốc độ
        Vector2 delta0 = GDX.ChiaFloatVect(
                GDX.magnitude(direction.x, direction.y), direction
        );

        // Dùng tốc độ + dt để dịch chuyển dần
        smoothT = GDX.SmoothStep(accelA, accelB, elapsed / 2f);
        setBodyOffset(GDX.NhanFloatVect(smoothT, delta0));
        getBody().setLinearVelocity(getBodyOffset());

        elapsed = elapsed + delta;
    }

    public void setCollected(Boolean collected) {
        alreadyCollected = collected;
    }
    /**
     * Builds a coin from comma-separated data: kind, config string, startsActive and an optional
     * isSpecial. For "3,a,true" the coin gets kind 3, configString "a" and startsActive true, and
     * isSpecial keeps its default. Fewer than three fields throws ArrayIndexOutOfBoundsException,
     * a non-integer kind throws NumberFormatException, and any boolean text other than "true" in
     * any case reads as false.
     */
    public Coin(LevelManager level, Vector2 position, String property,  int mode) {
        super(level, position, property);
        this.dataString = property;
        String[] args = this.dataString.split(",");
        this.kind = Integer.parseInt(args[0]);
        this.configString = args[1];
        this.startsActive = Boolean.parseBoolean(args[2]);
        if (args.length > 3) {
            this.isSpecial = Boolean.parseBoolean(args[3]);
        }

        // Mode 2 turns on the fade countdown in updateState; every other mode leaves fadeOut
        // false.
        if (mode == 2) {
            this.fadeOut = true;
        }

        this.level = level;
        this.startX = position.x;
        this.startY = position.y;
        this.initCoin();
    }
}
