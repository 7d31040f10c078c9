package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import config.GameConstants;
import data.ActorConfig;

public class DoctorUnit extends ForcedEntity {

    public DoctorUnit(LevelManager levelInstance, ActorConfig blueprint, e5.s_2 position, int direction, int level, int count, PhysicsActor focusTarget) {
        super(levelInstance, blueprint, position, direction, level, count, focusTarget);
        // The spine is raised by half the height, with "doc" looping.
        getSpine().setPosition(0, getHeight()/2);
        getSpine().setAnim("doc", true);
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
        // The half-extent is width/8, so a 64-wide actor gets a 16-wide box, a quarter of its
        // width.
        shape.setAsBox( 0.5f*getWidth()/2/2f,  0.5f*getHeight()/2/2f);

        j5.c filter = fixtureDef.f;
        filter.a = 0x0010;
        filter.b = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.a = shape;
        fixtureDef.b = 0.0f;
        setFixture(getBody().d(fixtureDef));
        getBody().A(getOwner());
        shape.dispose();
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinCount = 2;
        // The image comes from GameConstants.danMucName, not from the Skin property.
        String skinName = GameConstants.danMucName;
        setImageName(skinName);
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }
}
