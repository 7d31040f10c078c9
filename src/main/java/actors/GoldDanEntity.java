/*
 * A forced-motion projectile with the fixed skin "dan_vang" and a small kinematic body; its aiming
 * and movement come from ForcedEntity.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;

public class GoldDanEntity extends ForcedEntity {
    public GoldDanEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, int dir, int aimMode, PhysicsActor instigator) {
        super(levelManager, ghDef, inAt, inSeq, dir, aimMode, instigator);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(physicsWorld.createBody(bodyDef));

        FixtureDef fDef  = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Quarter extents make the box half the actor's width and height, centred on the body, so
        // a 32 by 16 actor gets a 16 by 8 box.
        shape.setAsBox((getWidth()/2)/2, (getHeight()/2)/2);
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 2306;
        fDef.shape = shape;
        fDef.density = 0f;

        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onIdle() {
        // ForcedEntity.onIdle has already read TypeImage and Force before the image name is set.
        super.onIdle();
        skinCount =  2;

        String aName = "dan_vang";
        setImage(aName);
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
    }
}
