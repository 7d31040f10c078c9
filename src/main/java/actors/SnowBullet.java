/*
 * Snow bullet on a dynamic body with default gravity and a sensor box half the actor's width and
 * height, drawn with the "BulletSnow" image. Its force comes from the Force property, clamped
 * between forceScale and 100. Each frame it spins against its facing direction at 500 degrees per
 * second.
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

public class SnowBullet extends TargetingTurret {
    public SnowBullet(LevelManager levelInstance, MapObject definition, Vector2 position, int direction, PhysicsActor focusTarget) {
        super(levelInstance, definition, position, direction, focusTarget);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // No gravityScale is set, so the default of 1 applies.
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-extents are a quarter of the size: a 40 by 40 actor gets a 20 by 20 box.
        shape.setAsBox(getWidth()/2/2f, getHeight()/2/2f);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        // The fixture is in category 0x0010 and collides with categories 0x0002, 0x0100 and
        // 0x0800.
        filter.maskBits = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.shape = shape;
        // As a sensor, the fixture reports contacts without being pushed by them.
        fixtureDef.isSensor = true;
        fixtureDef.friction = 0.0f;
        setFixture(getBody().createFixture(fixtureDef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[] {"BulletSnow"};
        skinCount = 2;
        String skinName = skinNames[0];
        setImageName(skinName);
        imageType = getIntProperty("TypeImage");
        // Force 150 clamps to 100, and a value below forceScale is raised to forceScale.
        float newForce = MathUtils.clamp(getFloatProperty("Force"), forceScale, 100);
        force = newForce;
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
        // Example: with facing 1 and delta 0.02 the rotation changes by -10 degrees this frame.
        float rotAcc = -facing * (delta * 500f);
        setRotation(getRotation() + rotAcc);
    }
}
