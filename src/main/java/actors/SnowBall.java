/*
 * Rolling snowball on a dynamic body with default gravity and a circular sensor fixture as wide as
 * the actor. Its force comes from the Force property, clamped between forceScale and 100. Each
 * frame it spins against its facing direction at 400 degrees per second.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class SnowBall extends TargetingTurret {
    public SnowBall(LevelManager levelInstance, MapObject definition, Vector2 position, int direction, PhysicsActor focusTarget) {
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
        CircleShape shape = new CircleShape();
        // A radius of half the width makes the circle's diameter equal the actor's width: a
        // 32-wide actor gets radius 16.
        shape.setRadius(getWidth()/2);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        filter.maskBits = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.shape = shape;
        // As a sensor, the fixture reports contacts without a collision response.
        fixtureDef.isSensor = true;
        fixtureDef.friction = 0.0f;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinCount = 2;
        String skinName = "dan_tuyet";
        setImageName(skinName);
        imageType = getIntProperty("TypeImage");
        // Force 150 clamps to 100, and a value below forceScale is raised to forceScale.
        float newForce = MathUtils.clamp(getFloatProperty("Force"), forceScale, 100);
        force = newForce;
    }

    @Override
    public void updatePosition(float delta) {


        super.updatePosition(delta);
        // Example: with facing 1 and delta 0.025 the rotation changes by -10 degrees; facing -1
        // reverses the spin.
        float rotAcc = -facing * (delta * 400f);
        setRotation(getRotation() + rotAcc);
    }
}
