/*
 * A spinning flame projectile that inherits TargetingTurret's aiming, launch and destruction, but
 * builds its own dynamic sensor box half the actor's size. onIdle picks the image from Skin and
 * clamps the launch force. updatePosition adds a steady spin on top of the inherited
 * body-following.
 */
package actors;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class SpinningFlameBullet extends TargetingTurret {
    
    public SpinningFlameBullet(LevelManager stage, MapObject info, Vector2 pos, int id, PhysicsActor owner) {
        super(stage, info, pos, id, owner);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodydef = new BodyDef();
        bodydef.position.set(getX(), getY());
        bodydef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodydef));
        FixtureDef fixturedef  = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fixturedef.filter.categoryBits = 16;
        fixturedef.filter.maskBits = 2306;
        fixturedef.shape = shape;
        fixturedef.isSensor=true;
        fixturedef.friction = 0;
        setFixture(getBody().createFixture(fixturedef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[]{"BFlame", "BFlameGr"};
        skinCount = 2;
        // Skin is used directly as a 0-based index with no clamp, so only 0 (BFlame) and 1
        // (BFlameGr) are valid.
        String skinName = skinNames[getIntProperty("Skin")];
        setImageName(skinName);
        imageType = getIntProperty("TypeImage");
        // Force is kept between forceScale and 100, so a Force of 250 becomes 100.
        force = MathUtils.clamp(getFloatProperty("Force"), forceScale, 100);
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        // The bullet spins 500 degrees per second against facing. At dt 0.016 that is 8 degrees
        // per frame, clockwise when facing is 1.
        setRotation(getRotation() + ((-facing) * (dt * 500)));
    }
}
