/*
 * Kinematic bullet whose image is chosen from five names by the clamped Skin property. Its box
 * fixture is half the actor's width and height, sits in category 0x0010 and collides with
 * categories 0x0002, 0x0100 and 0x0800. The base class handles its movement.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class SkinnedBullet extends ForcedEntity {

    public SkinnedBullet(LevelManager levelInstance, MapObject definition, Vector2 position, int ownerId, float yOffset, int direction, PhysicsActor targetBody) {
        super(levelInstance, definition, position, ownerId, yOffset, direction, targetBody);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        // Kinematic: gravity and contacts never move the body.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-extents are a quarter of the size: a 32 by 16 actor gets a 16 by 8 box.
        shape.setAsBox(getWidth()/2/2f, getHeight()/2/2f);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        filter.maskBits = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0f;
        setFixture(getBody().createFixture(fixtureDef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[] {"BulletLa", "BFlameGr", "dan_la", "dan_cam", "bullet_foxice"};
        skinCount = 2;
        // Skin is clamped to 1 to 5: Skin 4 gives "dan_cam", Skin 0 gives "BulletLa", and Skin 9
        // gives index 4, "bullet_foxice".
        setImageName(skinNames[MathUtils.clamp(getIntProperty("Skin") - 1, 0, skinNames.length - 1)]);
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }

}
