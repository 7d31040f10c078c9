/*
 * Rock bullet on a dynamic body with default gravity and a solid box the size of the whole actor.
 * Its force comes from the Force property, clamped between forceScale and 100. It spins against
 * its facing direction at 500 degrees per second. On destruction it plays a rock explosion sound
 * and breaks into "bullet_mole" pieces.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.piece.BlockCluster;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class MoleBullet extends TargetingTurret {
    public MoleBullet(LevelManager levelInstance, MapObject definition, Vector2 position, int direction, PhysicsActor focusTarget) {
        super(levelInstance, definition, position, direction, focusTarget);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // No gravityScale is set, so the default of 1 applies and the bullet falls.
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-extents are half the size, so the box covers the whole actor, and the fixture
        // is not a sensor, so it collides physically.
        shape.setAsBox(getWidth()/2, getHeight()/2);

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
        skinNames = new String[] {"bullet_mole"};
        skinCount = 2;
        String skinName = skinNames[0];
        setImageName(skinName);
        imageType = getIntProperty("TypeImage");
        // Force 150 clamps to 100, and a Force below forceScale is raised to forceScale.
        float newForce = MathUtils.clamp(getFloatProperty("Force"), forceScale, 100);
        force = newForce;
    }

    @Override
    public void onDestroy() {
        level.playSound("sf_rock_explose");
        float density = 0.25f;
        // The pieces are created at the body's world center before super.onDestroy, while the body
        // can still be read.
        new BlockCluster(getBody().getWorldCenter(), "bullet_mole", level, density, 0.5f);
        super.onDestroy();
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
        // Example: with facing 1 and delta 0.02 the rotation changes by -10 degrees.
        float rotAcc = -facing * (delta * 500f);
        setRotation(getRotation() + rotAcc);
    }
}
