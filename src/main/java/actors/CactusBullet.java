/*
 * A projectile on a kinematic Box2D body, so Box2D gravity and collision response do not push it.
 * Its per-frame update is inherited unchanged. The constructor halves the image and sizes the
 * actor to match, initBody builds a box from that size, and onIdle picks the image from the Skin
 * property.
 */
package actors;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class CactusBullet extends ForcedEntity {
    
    public CactusBullet(LevelManager stage, MapObject info, Vector2 pos, int id, int index, int skinCount,
            PhysicsActor owner) {
        super(stage, info, pos, id, index, skinCount, owner);
        getImage().setSize(getImage().getWidth()*0.5f, getImage().getHeight()*0.5f);
        // The actor size follows the halved image, and the image is placed at the actor's origin.
        setSize(getImage().getWidth(), getImage().getHeight());
        getImage().setPosition(0,0);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodydef = new BodyDef();
        bodydef.position.set(getX(), getY());
        bodydef.type = BodyDef.BodyType.KinematicBody;
        setBody(physicsWorld.createBody(bodydef));
        FixtureDef fixturedef  = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half-extents of a quarter of the size give a box half as large as the image. Mask 2306
        // has bits 2, 256 and 2048.
        shape.setAsBox(getWidth()*0.5f / 2,getHeight() * 0.5f / 2);
        fixturedef.filter.categoryBits = 16;
        fixturedef.filter.maskBits = 2306;
        fixturedef.shape = shape;
        fixturedef.friction = 0;
        setFixture(getBody().createFixture(fixturedef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[]{"cactus_bullet", "BulletLa"};
        skinCount = 2;
        // Skin is 1-based with no clamp: 1 gives cactus_bullet, 2 gives BulletLa, and any other
        // value is out of range.
        String skinName = skinNames[getIntProperty("Skin")-1];
        setImageName(skinName);
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
    }
}
