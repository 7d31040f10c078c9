/*
 * Projectile on a dynamic body whose gravity scale comes from the Force property, carrying a
 * LockDots that receives onParticleDone whenever the projectile is destroyed. onIdle reads its
 * skin, body and image settings from map properties. Each frame, updatePosition pins the body's
 * angle, mirrors that angle onto the actor and keeps the actor centered on the body. The
 * projectile destroys itself when it drops below the level's middle height, when a scene loads
 * while it is alive, or on onDead1 unless removal has already begun.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level.LockDots;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import player.Player;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class CallbackProjectile extends BaseActor {

    /**
     * Notified from onDestroy; when it is null, destruction proceeds without a callback.
     */
    public LockDots destroyCallback;

    public CallbackProjectile(LevelManager levelInstance, MapObject actorDefinition, Vector2 startPosition, int facingDir, LockDots destroyNotify, PhysicsActor focusTarget) {
        super(levelInstance, actorDefinition, startPosition, facingDir, focusTarget);
        this.destroyCallback = destroyNotify;
        // The body is read right after super returns, so the base constructor must already have
        // built it. The actor's lower-left corner is set to the body center minus half its size,
        // which centers the sprite on the body.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // gravityScale takes force as it is when the body is built. onIdle loads force from the
        // Force property, so the body uses that value only if onIdle ran before initBody.
        bodyDef.gravityScale = force;
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth()/2/2f, getHeight()/2/2f);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        // The fixture is in category 0x0010 and collides only with categories 0x0002 and 0x0800.
        filter.maskBits = 0x0002 | 0x0800;
        fixtureDef.shape = shape;
        // Both the fixture and the body carry the owner as user data, so contact code can reach
        // the owner from either one.
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
    }

    @Override
    public void onSceneLoaded(Player player) {
        super.onSceneLoaded(player);
        if (isDead() == false) {
            // A projectile that is still alive when a scene loads is destroyed rather than carried
            // over.
            onDestroy();
        }
    }

    @Override
    public void onPlayerInteract(PhysicsActor playerUnit, Runnable interactResult) {
        super.onPlayerInteract(playerUnit, interactResult);
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[] {"dan_cam", "FireJump"};
        skinCount = getIntProperty("TypeBody");
        imageType = getIntProperty("TypeImage");
        setSkin(getIntProperty("Skin"));
        // Skin is clamped to the two names: Skin 0 gives clamp(-1, 0, 1) = 0, "dan_cam"; Skin 2 or
        // Skin 7 gives index 1, "FireJump".
        int newSkinIdx =  MathUtils.clamp(getSkin() - 1, 0 , skinNames.length - 1);
        setImageName(skinNames[newSkinIdx]);
        setHitCount(6);
        force = getFloatProperty("Force");
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (isRemoving() == false) {
            // Skipped once removal has begun, so onDead1 does not start a second destroy.
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        // The callback fires before the base teardown, while the projectile still exists.
        if (destroyCallback != null) {
            destroyCallback.onParticleDone();
        }
        super.onDestroy();
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
        // Once the actor's y is below the level's middle y it is destroyed, but the rest of this
        // method still runs this frame.
        if (getY() < level.getMidPos().y) {
            onDestroy();
        }
        // keep the body at -PI/2 and show its angle in degrees
        getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y, -1.5707964f);
        // 57.295776 is 180/π, so the pinned angle of -π/2 radians shows as about -90 degrees.
        setRotation(getBody().getAngle() * 57.295776f);
        // Re-centers the actor on wherever the physics step moved the body.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }
}
