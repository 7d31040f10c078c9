/*
 * Kinematic physics actor drawn with a looping "doc" Spine animation and an image named by
 * GameConstants.danMucName. Its small box fixture is in category 0x0010 and collides with
 * categories 0x0002, 0x0100 and 0x0800. The base class handles its movement.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import config.GameConstants;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class DoctorUnit extends ForcedEntity {

    public DoctorUnit(LevelManager levelInstance, MapObject blueprint, Vector2 position, int direction, int level, int count, PhysicsActor focusTarget) {
        super(levelInstance, blueprint, position, direction, level, count, focusTarget);
        // The Spine is raised by half the actor's height relative to the actor.
        getSpine().setPosition(0, getHeight()/2);
        getSpine().setAnim("doc", true);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        // A kinematic body moves only by the velocity it is given; gravity and contacts never push
        // it.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-extents are a quarter of the half-size, so each side is a quarter of the
        // actor's: a 64 by 64 actor gets half-extents 8, a 16 by 16 box.
        shape.setAsBox( 0.5f*getWidth()/2/2f,  0.5f*getHeight()/2/2f);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        filter.maskBits = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0f;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinCount = 2;
        String skinName = GameConstants.danMucName;
        // The image name is fixed by the constant, whatever the map's Skin property says.
        setImageName(skinName);
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }
}
