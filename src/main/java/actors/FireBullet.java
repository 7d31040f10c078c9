package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import data.ActorConfig;

public class FireBullet extends ForcedEntity {

    public FireBullet(LevelManager levelInstance, ActorConfig blueprint, e5.s_2 position, int direction, float yOffset, int level, PhysicsActor focusTarget) {
        super(levelInstance, blueprint, position, direction, yOffset, level, focusTarget);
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
        // Hitbox nhỏ: dùng 1/4 kích thước gốc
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
        setAirborne(true);
        skinNames = new String[] {"FireJump", "FireJumpB","BFire"};
        // Skin must be 1 to 3: it indexes skinNames directly, so any other value throws
        // ArrayIndexOutOfBoundsException.
        String skinName = skinNames[getIntProperty("Skin") - 1];
        setImageName(skinName);
        int mapskinHitCount = getIntProperty("Skin") - 1;
        // Hit count follows the same Skin index: skins 1 and 2 get 6 hits, skin 3 gets 7. Keep
        // this array the same length as skinNames.
        int hitCount = new int[] {6, 6, 7}[mapskinHitCount];
        setHitCount(hitCount);
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }
}
