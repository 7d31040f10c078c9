/*
 * A dynamic-body projectile thrown by a force rather than a set velocity. It rebounds off hit
 * targets a limited number of times and is destroyed shortly after its body comes to rest. The
 * ForceX and ForceY settings are stored as the velocity vector, which fireAtAngle reads as force
 * sizes. Its sprite spins at a fixed rate, apart from the body.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;
import player.Player;

public class SpinningEntity extends BaseActor {
    public boolean stopped = false;
    /**
     * Seconds to wait after the body stops before destroying; it is never reloaded, so it counts
     * down once.
     */
    public float stopTimer = 0.1f;
    /**
     * Rebounds made by onHitTarget; they happen while it is 0 to 3, four in all, and the fifth hit
     * sets stopped.
     */
    public int hitCount3 = 0;

    public SpinningEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, PhysicsActor instigator) {
        super(levelManager, ghDef, inAt,inSeq, instigator);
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
        shape.setAsBox((getWidth()/2)/2, (getHeight()/2)/2);
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 2306;
        fDef.shape = shape;
        // Friction 0.7 makes the body lose speed while sliding on surfaces.
        fDef.friction =  0.7f;

        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    /**
     * x uses the sine of the angle shifted by π when facing left, which negates it, and y uses the
     * cosine of the unshifted angle; at 45 degrees with fl (10, 20) facing left this gives about
     * (-7.07, 14.14), applied at the body centre.
     */
    public void fireAtAngle(Vector2 fl, float angleDeg) {
        float angleR = angleDeg * 0.017453292f;
        // Mirror the horizontal component when facing left
        float angleX = facing == 1 ? 0f : 3.141592653f;
        float angleRes = angleR - angleX;
        float finX =  (float) (Math.sin(angleRes)) * fl.x;
        float finY = (float) (Math.cos(angleR)) * (fl.y);
        getBody().applyForce(new Vector2(finX, finY), getCenterBody(), true);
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
        float forceX = getConfigFloat("ForceX");
        float forceY = getConfigFloat("ForceY");
        setVelocity(new Vector2(forceX, forceY));
    }

    @Override
    public void onDead1() {
        super.onDead1();
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        // Check if stopped
        if (getBody().getLinearVelocity().x == 0f && getBody().getLinearVelocity().y == 0f && !stopped) {
            // Counts as stopped only when both velocity components are exactly 0.
            stopped = true;
        }
        if (stopped) {
            if (stopTimer > 0f) {
                stopTimer -= dt;
            } else {
                // Destroyed once stopTimer has run out, about 6 to 7 frames after stopping at dt
                // 1/60.
                onDestroy();
                stopped = false;
            }
        }
        //
        setRotation(getRotation() + -facing * (dt * 400f));
        // The rotation above is visual only, 400 degrees per second against facing, about 6.7
        // degrees per frame at dt 1/60; the actor is then centred on the body.
        setPosition(getBody().getPosition().x - getWidth()/2f, getBody().getPosition().y - getHeight()/2f);
    }

    @Override
    public void aimAtTarget() {
        super.aimAtTarget();
        // Launches with a single force at 45 degrees, built from the ForceX/ForceY vector.
        fireAtAngle(velocity(), 45f);
    }

    @Override
    public void onHitTarget(PhysicsActor subject) {
        super.onHitTarget(subject);
        if (hitCount3 > 3) {
            stopped = true;
        } else {
            // Clears the horizontal speed before pushing again with 70% of the vertical force, so
            // each rebound starts with zero x speed.
            getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
            fireAtAngle(new Vector2(velocity().x, velocity().y * 0.7f), 45f);
            hitCount3 ++;
        }
    }

    @Override
    public void onRelease(PhysicsActor subject) {
        super.onRelease(subject);
    }
}
