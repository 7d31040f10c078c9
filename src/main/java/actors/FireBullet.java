/*
 * Kinematic fire bullet whose image and hit count are chosen by the map's Skin property. Its box
 * fixture, half the actor's size, is in category 0x0010 and collides with categories 0x0002,
 * 0x0100 and 0x0800.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class FireBullet extends ForcedEntity {

    public FireBullet(LevelManager levelInstance, MapObject blueprint, Vector2 position, int direction, float yOffset, int level, PhysicsActor focusTarget) {
        super(levelInstance, blueprint, position, direction, yOffset, level, focusTarget);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        // Kinematic, so gravity and collisions never move the body; only its set velocity does.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Hitbox nhỏ: dùng 1/4 kích thước gốc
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
        // The bullet is flagged airborne before its skin is chosen.
        setAirborne(true);
        skinNames = new String[] {"FireJump", "FireJumpB","BFire"};
        // Skin is not clamped here: it must be 1, 2 or 3, or the index falls outside this array
        // and the hit-count array below.
        String skinName = skinNames[getIntProperty("Skin") - 1];
        setImageName(skinName);
        int mapskinHitCount = getIntProperty("Skin") - 1;
        // The hit counts line up with skinNames: Skin 1 or 2 gives 6, and Skin 3 ("BFire") gives
        // 7.
        int hitCount = new int[] {6, 6, 7}[mapskinHitCount];
        setHitCount(hitCount);
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }
}
