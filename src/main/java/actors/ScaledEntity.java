/*
 * A forced-motion projectile shrunk to 60% of its image size that spins its body as it flies. Its
 * skin is chosen from two names by the 1-based Skin setting.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;

public class ScaledEntity extends ForcedEntity {

    public ScaledEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, int dir, int aimMode,
                        PhysicsActor instigator) {
        super(levelManager, ghDef, inAt, inSeq, dir, aimMode, instigator);

        // initBody ran inside the base constructor, before this resize, so the body's box keeps
        // the earlier size; a 50 by 40 image becomes 30 by 24, and the actor takes that size.
        getImage().setSize(getImage().getWidth() * 0.6f, getImage().getHeight() * 0.6f);
        setSize(getImage().getWidth(), getImage().getHeight());
        getImage().setPosition(0, 0);
        setOrigin(1); // 1 = centre alignment
        // Replaces the configured force after onIdle, so any aimAtTarget after construction uses
        // 2.
        force =  2;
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
        super.onIdle();

        skinNames = new String[] {
                // Skin id
                "banana_bullet",
                "bullet_skeleton"};
        skinCount =  2;
        // Not clamped: Skin must be 1 or 2, or the array index is out of range.
        String aName = skinNames[getConfigInt("Skin") - 1];
        setImage(aName);
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        // Turns 5 radians per second against facing, about 0.083 rad per frame at dt 1/60; the
        // sprite rotation copies the body angle in degrees.
        getBody().setTransform(getBody().getPosition(), getBody().getAngle() + -facing * (dt * 5));
        // radians to degrees
        setRotation(getBody().getAngle() * 57.295776f);
    }
}
