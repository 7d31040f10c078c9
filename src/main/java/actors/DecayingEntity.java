/*
 * Flies along its own rotation at a speed that rises smoothly from minForce to the configured
 * force over duration seconds. Each updatePosition recomputes that speed, builds the velocity from
 * the rotation and facing, sets it on the body with the body angle, and centres the actor on the
 * body.
 */
package actors;

import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;
import app.level2.LevelManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;
import player.Player;

public class DecayingEntity extends BaseActor {
    public int aimMode = 1;
    public float launchAngle = 0f;

    public float currentForce = 0;
    public float maxForce = 7f;
    public float duration = 5f;
    public float minForce = 1f;
    public float elapsed;

    public DecayingEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int angleSign,
                          float launchAngle, int aimMode, PhysicsActor instigator) {
        super(levelManager, ghDef, inAt, angleSign, instigator);
        this.launchAngle = launchAngle;
        this.aimMode = aimMode;
        // launchAngle in degrees drives the actor rotation, while the body gets launchAngle times
        // angleSign in radians; angleSign is also the facing given to the base.
        setRotation(launchAngle);
        // 0.017453292f converts degrees to radians
        getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y, (angleSign * this.launchAngle) * 0.017453292f);
    }

    @Override
    public void onSceneLoaded(Player scene) {
        super.onSceneLoaded(scene);
        if (!isStuck()) {
            onDestroy();
            setFlagSlot(true, 1);
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        imageType = getConfigInt("TypeImage");
        force = MathUtils.clamp(getConfigFloat("Force"), forceScale, 100);
        duration = getConfigFloat("Duration");
    }

    @Override
    public void onDead1() {
        super.onDead1();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void aimAtTarget() {
        super.aimAtTarget();
    }

    @Override
    public void updatePosition(float dt) {

        super.updatePosition(dt);
        //
        currentForce = GDX.SmoothStep(minForce, force, elapsed / duration);
        elapsed += dt;
        //
        float fX = MathUtils.cos(getRotation() * 0.017453292f) * (facing * currentForce);
        // With rotation 30, facing -1 and currentForce 4, the velocity is about (-3.46, -2), so a
        // facing of -1 reverses the whole direction.
        float fY = MathUtils.sin(getRotation() * 0.017453292f) * (facing * currentForce);
        //
        velocity().x = fX;
        velocity().y = fY;
        //
        getBody().setLinearVelocity(velocity());
        getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y, getRotation() * 0.017453292f);
        //
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() / 2f);
    }
}
