/*
 * Spins a dynamic-body bomb that carries a flare particle. The flare is spawned only after the
 * parent constructor has returned. onDestroy uses the flare as a one-shot guard: only a call that
 * finds it still set plays the explosion sound and spawns the explosion at the body centre, and
 * the flare is cleared in the same step.
 */
package actors;

import CalmeVo.Particle;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.level2.LevelManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.physics.PhysicsActor;

public class BombEntity extends TargetingTurret {
    public Particle flare;
    public BombEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, PhysicsActor instigator) {
        super(levelManager, ghDef, inAt, inSeq, instigator);
        // The flare sits at 5% of the width and 98% of the height, for example (2, 49) on a 40 by
        // 50 actor, and this actor is passed as its last argument.
        flare = effects.spawnParticleIn("ef_bomb_flare", new Vector3(getWidth() * 0.05f, getHeight()*0.98f, 0f), true, false
                , 1.1f, true, this);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(bodyDef));

        FixtureDef fDef  = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        // Half-extents of width/2 and 0.4 × height give a box as wide as the actor and 80% as
        // tall, for example 40 by 40 on a 40 by 50 actor.
        shape.setAsBox((getWidth()/2), (getHeight()*0.4f));
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 2306;
        fDef.shape = shape;

        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[] {"bullet_bigbomb"};
        skinCount =  2;
        imageType = getConfigInt("TypeImage");
        // Clamped to forceScale..100, so a Force of 150 becomes 100.
        force = MathUtils.clamp(getConfigFloat("Force"), forceScale, 100);
        String aName = this.skinNames[0];
        setImage(aName);
    }

    @Override
    public void onDestroy() {
        // Also destroy the particle flare
        if (flare != null) {
            flare.destroy();
            flare = null;

            effects.playSound("sf_bombex_1");

            effects.spawnParticle("ef_bigbomb_explose", new Vector3(getBody().getWorldCenter().x,
                    getBody().getWorldCenter().y, 0f), false, false, 1.5f, true);

        }
        super.onDestroy();
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        // Turns the body 8 radians per second against facing, about 0.13 rad per frame at dt 1/60;
        // the sprite rotation then copies the body angle in degrees.
        getBody().setTransform(getBody().getPosition(), getBody().getAngle() + -facing * (dt * 8));
        // radians to degrees
        setRotation(getBody().getAngle() * 57.295776f);
    }
}
