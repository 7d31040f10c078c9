/*
 * A forced-motion projectile that sets the spine animation "doc" and the skin "dan_doc" and has a
 * kinematic body the full size of the actor. Its aiming and movement come unchanged from
 * ForcedEntity.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;

public class DocEntity extends ForcedEntity {
    public DocEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, int dir, int aimMode, PhysicsActor instigator) {
        super(levelManager, ghDef,inAt, inSeq, dir, aimMode, instigator);
        getSpine().setAnim("doc", true);
        // Applied after the whole base construction, so it acts on the spine as it is after
        // initVisuals.
        getSpine().setPosition (0, getHeight() / 2);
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
        // Half-extents of width/2 and height/2 give a box exactly the actor's size, unlike the
        // quarter-extent boxes of the sibling projectiles; a kinematic body is moved by the
        // velocity set on it, not by forces.
        shape.setAsBox((getWidth()/2), (getHeight()/2));
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 2306;
        fDef.shape = shape;
        fDef.density = 0f;

        setFixture(getBody().createFixture(fDef));
        getBody().setUserData(getOwner());

        shape.dispose();
    }

    @Override
    public void onIdle() {
        // ForcedEntity.onIdle runs first, so TypeImage and Force are already read when the skin is
        // chosen.
        super.onIdle();
        skinNames = new String[] {
                // Skin id
                "dan_doc"};
        String aName = skinNames[0];
        setImage(aName);
    }
    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);

    }
}
