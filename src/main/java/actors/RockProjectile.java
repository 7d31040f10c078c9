/*
 * Falling rock on a dynamic body whose gravity scale comes from the Force property. It is frozen
 * at creation and holds a LockDots that receives onParticleDone on destruction. Each frame the
 * actor is re-centered on its body. The rock destroys itself below the level's middle height, when
 * a scene loads while it is alive, on onDead1 unless removal has begun, and on every hit or
 * release. Destruction plays a rock explosion sound and breaks the rock into "bullet_bigrock"
 * pieces.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level.LockDots;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BlockCluster;
import com.badlogic.gdx.maps.MapObject;
import player.Player;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class RockProjectile extends BaseActor {

    /**
     * Notified from onDestroy; when it is null, destruction proceeds without a callback.
     */
    public LockDots destroyCallback;

    public RockProjectile(LevelManager levelInstance, MapObject actorDefinition, Vector2 startPosition, int facingDir, LockDots destroyNotify, PhysicsActor focusTarget) {
        super(levelInstance, actorDefinition, startPosition, facingDir, focusTarget);
        this.destroyCallback = destroyNotify;
        // The body must exist once super returns; centering the actor on it is followed by
        // freezing the rock.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
        setFrozen(true);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // gravityScale takes force as it is when the body is built; onIdle loads force from the
        // Force property.
        bodyDef.gravityScale = force;
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-extents are a quarter of the size, so the box is half the actor's width and
        // height.
        shape.setAsBox(getWidth()/2/2f, getHeight()/2/2f);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        // The fixture is in category 0x0010 and collides with categories 0x0002, 0x0100 and
        // 0x0800.
        filter.maskBits = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.shape = shape;
        // The owner is user data on both the fixture and the body, so contact code can reach it
        // from either.
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
        // Dropping below the level's middle y destroys the rock; the re-centering below still runs
        // this frame.
        if (getY() < level.getMidPos().y) {
            onDestroy();
        }
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onSceneLoaded(Player player) {
        super.onSceneLoaded(player);
        if (isDead() == false) {
            // A rock still alive when a scene loads is destroyed.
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
        skinNames = new String[] {"bullet_bigrock"};
        skinCount = getIntProperty("TypeBody");
        imageType = getIntProperty("TypeImage");
        setSkin(getIntProperty("Skin"));
        // Only one name exists, so any Skin clamps to index 0, "bullet_bigrock".
        int newSkinIdx =  MathUtils.clamp(getSkin() - 1, 0 , skinNames.length - 1);
        setImageName(skinNames[newSkinIdx]);
        force = getFloatProperty("Force");
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (isRemoving() == false) {
            // Skipped once removal has begun.
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        // Order: callback, sound, pieces at the body center, then the base teardown, which runs
        // last because the pieces read the body.
        if (destroyCallback != null) {
            destroyCallback.onParticleDone();
        }
        level.playSound("sf_rock_explose");

        new BlockCluster(getBody().getWorldCenter(), "bullet_bigrock", level, 0.25f, 0.5f);
        super.onDestroy();
    }

    @Override
    public void onHitTarget(PhysicsActor destroyable) {
        super.onHitTarget(destroyable);
        // No state check is made here or in onRelease; each call runs onDestroy.
        onDestroy();
    }

    @Override
    public void onRelease(PhysicsActor player) {
        super.onRelease(player);
        onDestroy();
    }
}
