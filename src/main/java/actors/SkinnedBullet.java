package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import data.ActorConfig;

public class SkinnedBullet extends ForcedEntity {

    public SkinnedBullet(LevelManager levelInstance, ActorConfig definition, e5.s_2 position, int ownerId, float yOffset, int direction, PhysicsActor targetBody) {
        super(levelInstance, definition, position, ownerId, yOffset, direction, targetBody);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.b.m(getX(), getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(PhysicsBodyBuilder.e(bodyDef));

        // Fixture
        j5.d fixtureDef = new j5.d();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so an actor 40 wide gets a half-extent of 10 and a box 20
        // wide, half the sprite on each side.
        shape.setAsBox(getWidth()/2/2f, getHeight()/2/2f);

        j5.c filter = fixtureDef.f;
        filter.a = 0x0010;
        filter.b = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.a = shape;
        fixtureDef.b = 0.0f;
        setFixture(getBody().d(fixtureDef));
        getBody().A(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();
        // Skin is 1-based in the config; subtracting 1 turns it into an index into skinNames.
        skinNames = new String[] {"BulletLa", "BFlameGr", "dan_la", "dan_cam", "bullet_foxice"};
        skinCount = 2;
        setImageName(skinNames[e5.j_2.e(getIntProperty("Skin") - 1, 1, skinNames.length)]);
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }

}
