/*
 * A flying enemy that homes in on the player, ignores attacks, and fades out while an effect runs
 * or the player is invulnerable. initConfig reads map properties, onSpawn builds a gravity-free
 * sensor body, and updateAI steers that body each frame and then copies its position back to the
 * actor. The fade state (alpha, fadeTime, faded) and the spawnedOut idle flag persist across
 * frames, and onFocus re-arms them. The wobble settings and the Random are static, so every
 * instance shares them.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

import java.util.Random;

public class FadingEnemy extends BaseEnemy {

    public boolean spawnOutCamera;
    public boolean faded;
    /**
     * Seconds between vertical wobble kicks; each kick adds a value in [minFlipSpeed,
     * maxFlipSpeed) to the vertical velocity, with a random sign.
     */
    public static float flipInterval = 0.2f;
    public static float minFlipSpeed = 0.1f;
    public static float maxFlipSpeed = 0.2f;


    public float flipTimer = 0f;
    public static Random random = new Random();
    public float alpha = 1f;
    public float fadeTime = 0;

    public boolean spawnedOut = false;

    public FadingEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);

        // The config is read before assets are released, because releaseAssets unloads the spine
        // named by the config.
        initConfig();
        releaseAssets();
    }

    @Override
    public void updateAI(float dt) {
        // An enemy spawned with SpawnOutCamera idles here until it first becomes active; the flag
        // is then cleared, so later inactivity no longer stops it at this check.
        if (spawnedOut && isInactive())
            return;
        if (spawnedOut && !isInactive()) {
            spawnedOut = false;
        }
        if (!getPlayer().isFrozen() && !getPlayer().isInvincible())
            turnIfFacingAway(getPlayer().getCenterBody(), 1);

        // When its horizontal scale differs from the player's, the enemy stops, plays the one-shot
        // hide animation and skips chasing for this frame.
        if (getScaleX() != getPlayer().getScaleX()) {
            getPhysics().setLinearVelocity(0, 0);
            getSpine().setAnim("hide", false);
            setPosition(getPhysics().getPosition().x - getWidth() / 2, getPhysics().getPosition().y - getHeight() / 2);
            return;
        }

        // Parsed as (body exists and an effect runs) or (player invulnerable and not yet faded).
        if (getPhysics() != null && effectManager.isRunning()
                || (getPlayer().isInvulnerable() && !faded)) {
            // alpha is sampled before fadeTime advances, so the first fading frame uses fadeTime
            // 0.
            alpha = GDX.SmoothStep(1f, 0f, fadeTime / 2f);
            getSpine().mySpine.setRBGColorA(new Color(1f, 1f, 1f, alpha));
            // An inactive Box2D body leaves the simulation, so its sensor stops reporting contacts
            // while it fades.
            if (getBody().isActive())
                getBody().setActive(false);
            if (alpha <= 0) {
                getPhysics().setLinearVelocity(0, 0);
                faded = true;
            }

            fadeTime += dt;
            return;
        }

        // A fully faded enemy stays put until onFocus clears faded.
        if (faded)
            return;

        Vector2 vect = getPlayer().getCenterBody().sub(getCenterBody());
        Vector2 finalVect = GDX.ChiaFloatVect(GDX.magnitude(vect.x, vect.y), vect);
        // Example: speedX -1.5 gives 0.2 + 1.5 = 1.7; while inactive, the same enemy gets 11.7.
        float speed = (0.2f + Math.abs(getSpeedX()) + (isInactive() ? 10 : 0));

        if (!getPlayer().isFrozen()) {
            if (getPlayer().isShellHeld()) {
                // When the player holds a shell and is no more than 2.4 to the right, or anywhere
                // to the left, the enemy backs off at (-scaleX*3, 1), which is (-3, 1) for scaleX
                // 1, instead of homing.
                if (vect.x <= 2.4f) {
                    setVelocity(new Vector2(-getScaleX() * 3f, 1));
                } else {
                    setVelocity(GDX.NhanFloatVect(speed, finalVect));
                }
            } else {
                setVelocity(GDX.NhanFloatVect(speed, finalVect));
            }
        } else {
            setVelocity(new Vector2(-getScaleX() * 3f, 1));
        }

        getSpine().setAnim("fly", true);

        // Biến động lên xuống
        flipTimer += dt;
        if (flipTimer >= flipInterval) {
            // Subtracting keeps the overshoot: with a 0.25 s frame the timer ends at 0.05 rather
            // than 0.
            flipTimer -= flipInterval;

            // Example: nextFloat 0.5 gives 0.1 + 0.1 * 0.5 = 0.15, negated half the time.
            float rand = minFlipSpeed + (maxFlipSpeed - minFlipSpeed) * random.nextFloat();
            float signedFlip = random.nextBoolean() ? -rand : rand;

            getVelocity().y += signedFlip;
        }

        // The velocity is not pushed only when the player is invulnerable and there is no body or
        // an effect is running.
        if ((getPhysics() == null || effectManager.isRunning()) && getPlayer().isInvulnerable()) {
        } else {
            getPhysics().setLinearVelocity(getVelocity());
        }

        // The box fixture is centred on the body origin, so half the size is subtracted to get the
        // actor's corner.
        setPosition(getPhysics().getPosition().x - getWidth() / 2, getPhysics().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onSpawn() {
        super.onSpawn();

        initVisuals();
        createFadingBody();
        setFlipped(true);
        super.setPosition2(new Vector2(getX(), getY()));
        setPosition(getPhysics().getPosition().x - getWidth() / 2, getPhysics().getPosition().y);
        getSpine().setAnim("fly", true);
        // A copy, so later changes to the live velocity leave the saved one alone.
        setSavedVelocity(new Vector2(getVelocity()));
        setMoving(true);
        setOrigin(Align.center);
        setTappable(true);
        setFrozen(true);
        setCanMove(true);

    }

    @Override
    public void initConfig() {
        super.initConfig();
        setSolid(true);
        setSpineName(GameConstants.maName);
        spawnOutCamera = getBoolProperty("SpawnOutCamera");
        setFrozen(true);
        // spawnedOut starts equal to SpawnOutCamera, which makes updateAI idle until the first
        // activation.
        spawnedOut = spawnOutCamera;

    }

    @Override
    public void onFocus() {
        super.onFocus();
        alpha = 1f;
        faded = false;
        if (!getBody().isActive())
            getBody().setActive(true);
        getSpine().mySpine.setRBGColorA(Color.WHITE);
        getSpine().setAnim(getSpineName() + "_di", true);
        spawnedOut = spawnOutCamera;
    }

    @Override
    public void attack(int power) {

    }

    @Override
    public void onPlayerInteract(PhysicsActor target, Runnable onPlayerDie) {

    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    @Override
    public void releaseAssets() {
        super.releaseAssets();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }


    public void createFadingBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Created at the actor's x and y; gravity scale 0 means only updateAI sets its motion.
        setBody(physicsWorld.createBody(bodyDef));
        getPhysics().setGravityScale(0);

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape polygonShape = new PolygonShape();
        // setAsBox takes half extents, so a 1.0 x 2.0 actor gets a 0.8 x 1.6 box.
        polygonShape.setAsBox(getWidth() * 0.4f, getHeight() * 0.4f);

        // Gán collision / physics cho fixture
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2066;
        fixtureDef.shape = polygonShape;
        // As a sensor, the fixture reports overlaps without any collision response.
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());

        // libGDX copies the shape into the fixture, so it can be disposed once createFixture
        // returns.
        polygonShape.dispose();
    }
}
