package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import data.ActorConfig;

public class SnowBall extends TargetingTurret {
    public SnowBall(LevelManager levelInstance, ActorConfig definition, e5.s_2 position, int direction, PhysicsActor focusTarget) {
        super(levelInstance, definition, position, direction, focusTarget);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.b.m(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(PhysicsBodyBuilder.e(bodyDef));

        // Fixture
        j5.d fixtureDef = new j5.d();
        CircleShape shape = new CircleShape();
        // A radius of width/2 makes the circle's diameter equal the actor width.
        shape.setRadius(getWidth()/2);

        j5.c filter = fixtureDef.f;
        filter.a = 0x0010;
        filter.b = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.a = shape;
        fixtureDef.e = true;
        fixtureDef.b = 0.0f;
        setFixture(getBody().d(fixtureDef));
        getBody().A(getOwner());
        // Native shape memory, released after the last use by fixtureDef.
        shape.dispose();
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinCount = 2;
        String skinName = "dan_tuyet";
        setImageName(skinName);
        imageType = getIntProperty("TypeImage");
        float newForce = e5.j_2.d(getFloatProperty("Force"), forceScale, 100);
        force = newForce;
    }

    @Override
    public void updatePosition(float delta) {


        super.updatePosition(delta);
        // 400 degrees per second against facing, slower than the 500 used by SnowBullet and
        // HammerBullet; about 6.7 degrees a frame at 60 fps.
        float rotAcc = -facing * (delta * 400f);
        setRotation(getRotation() + rotAcc);
    }
}
