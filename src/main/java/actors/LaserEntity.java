/*
 * A forced-motion projectile that picks one of two skins by the Skin setting and turns its image
 * by -90 degrees. Each onDestroy plays an impact sound and spawns an impact particle at the body
 * centre before the base destruction.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.level2.LevelManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.physics.PhysicsActor;

public class LaserEntity extends ForcedEntity {

    public LaserEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, float dir, int aimMode,
                       PhysicsActor instigator) {
        super(levelManager, ghDef,inAt, inSeq, dir, aimMode, instigator);
        // Runs after the base constructor, so the image already exists; getEffectActor returns the
        // same image as getImage.
        getEffectActor().setRotation(-90);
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
        // The same quarter-extent kinematic box as the other forced projectiles: half the actor's
        // width and height.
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
        skinNames = new String[] {"ef_ailenwalk_bullet", "ef_bullet_magic"};
        skinCount =  3;
        // Skin is 1-based; after subtracting 1 it is clamped to 0..1, so Skin 0 picks the first
        // name and Skin 5 the second.
        int indexD1 = getConfigInt("Skin") - 1;
        indexD1     = MathUtils.clamp(indexD1, 0, skinNames.length - 1);
        String aName = skinNames[indexD1];
        setImage(aName);
    }

    @Override
    public void onDestroy() {
        // Uses getBody(), so it needs the body that initBody created; the sound and particle come
        // before super.onDestroy on each call.
        effects.playSound("sf_laser_imp_1");
        effects.spawnParticle("ef_bulletalienwalk_imp", new Vector3(getBody().getWorldCenter().x,
                getBody().getWorldCenter().y, 0f), false, false, 1f, true);
        super.onDestroy();
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
    }
}
