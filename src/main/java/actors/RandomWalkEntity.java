/*
 * A harmless projectile with a gravity-free dynamic body that moves at the configured speed and,
 * at a fixed interval, steers up or down toward the player's y until its cooldown is used up.
 * updatePosition calls updateDirection and then sets the body velocity, with x multiplied by
 * facing. The random generator and the three direction settings are static, so every instance
 * shares them and each new instance's onIdle overwrites them for all.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.Random;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;
import player.Player;

public class RandomWalkEntity extends BaseActor {
    public static Random random = new Random();
    public static float directionInterval = 0.2f;
    public static float minDirection = 0.1f;
    public static float maxDirection = 0.2f;
    public float elapsed = 0f;
    /**
     * Drops only on interval ticks and only by that frame's dt, so it lasts far longer than 0.4 s:
     * at an interval of 0.2 and dt 1/60 there is one tick per 12 frames, each taking 0.0167 off,
     * giving 24 ticks or about 4.8 s of steering.
     */
    public float directionCooldown = 0.4f;

    public RandomWalkEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, PhysicsActor instigator) {
        super(levelManager, ghDef, inAt, inSeq, instigator);
        // Clears the harmful flag the base constructor has just set to true.
        setHarmful(false);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Gravity scale 0 keeps the body from falling, so its path comes only from the velocity
        // set each frame.
        bodyDef.gravityScale = 0f;
        setBody(physicsWorld.createBody(bodyDef));

        FixtureDef fDef  = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox((getWidth()/2)/2, (getHeight()/2)/2);
        fDef.filter.categoryBits = 16;
        // maskBits 130 is 128 + 2; of these, onEnter handles only mask 2, which goes to onRelease.
        fDef.filter.maskBits = 130;
        fDef.shape = shape;

        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    public void updateDirection(float dt) {
        // Every interval, steer vertically towards the target while the cooldown lasts
        elapsed += dt;
        if (elapsed >= directionInterval) {
            // Subtracting the interval instead of resetting keeps the overshoot, so ticks stay on
            // the interval's grid; an interval of 0 or less ticks every frame.
            elapsed -= directionInterval;
            random.nextFloat();
            random.nextBoolean();

            if (directionCooldown > 0f) {
                directionCooldown -= dt;
                // Sets a vertical speed of +2 or -2 toward the target's getY(); once the cooldown
                // runs out, velocity().y keeps its last value.
                if (getCenterBody().y < getTargetActor().getY()) {
                    velocity().y = 2f;
                } else {
                    velocity().y = -2f;
                }
            }

        }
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
        float fX = getSpeedX();
        float fY = getSpeedY();
        // Starts from getSpeedX and getSpeedY; updatePosition later multiplies x by facing.
        setVelocity(new Vector2(fX, fY));
        //
        directionInterval = getConfigFloat("Direction");
        minDirection = getConfigFloat("MinDirection");
        maxDirection = getConfigFloat("MaxDirection");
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
        // Change direction periodically
        updateDirection(dt);
        //
        getBody().setLinearVelocity(facing * velocity().x, velocity().y);
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() / 2f);
    }
}
