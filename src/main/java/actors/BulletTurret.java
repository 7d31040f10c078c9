/*
 * A turret actor on a dynamic body that moves horizontally at a clamped speed. onIdle reads the
 * Force property into the force vector. updatePosition turns that vector into body velocity each
 * frame and syncs the actor to the body. onAttack1 sinks the body toward the game's bottom, or
 * deactivates it while off screen. Scene loading and death end in onDestroy, and a player touch
 * adds score and marks it killed.
 */
package actors;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import config.GameConstants;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;

public class BulletTurret extends BaseActor {
    
    public BulletTurret(LevelManager stage, MapObject info, Vector2 pos, int id, PhysicsActor owner) {
        super(stage, info, pos, id, owner);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodydef = new BodyDef();
        bodydef.position.set(getX(), getY());
        bodydef.type = BodyDef.BodyType.DynamicBody;
        bodydef.angle = 0;
        setBody(physicsWorld.createBody(bodydef));
        FixtureDef fixturedef  = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // This is a sensor box a quarter of the width wide and 0.45 of the height tall on each
        // side, centered 0.1 of the height below the body origin. Mask 2050 has bits 2 and 2048.
        shape.setAsBox(getWidth()*0.5f / 2, getHeight() * 0.45f, new Vector2(0, -getHeight() * 0.1f), 0);
        fixturedef.filter.categoryBits = 16;
        fixturedef.filter.maskBits = 2050;
        fixturedef.shape = shape;
        fixturedef.isSensor=true;
        getBody().createFixture(fixturedef).setUserData(getOwner());
        shape.dispose();
        PolygonShape fixtureShape = new PolygonShape();
        Vector2[] positions = new Vector2[]{
                new Vector2(-35,GameConstants.worldScaleDiv/2).scl(0.01f),
                new Vector2(35,GameConstants.worldScaleDiv/2).scl(0.01f),
                new Vector2(-3,3).scl(0.01f),
                new Vector2(3,3).scl(0.01f),
        };
        fixtureShape.set(positions);
        // The same FixtureDef is reused, so any field not reset here carries over from the first
        // fixture. Both fixtures are sensors, and both get the owner as user data.
        fixturedef.shape = fixtureShape;
        fixturedef.density = 0.5f;
        fixturedef.filter.categoryBits = 64;
        fixturedef.filter.maskBits = 8;
        fixturedef.isSensor=true;
        getBody().createFixture(fixturedef).setUserData(getOwner());
        fixtureShape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onAttack1(float dt) {
        super.onAttack1(dt);
        if (!isOnScreen()) {
            getBody().setActive(false);;
            setInactive(true);
        }
        if (isOnScreen()) {
            if (getY()+getHeight() > level.getGame().getBottom()) {
                // The body sinks 5 units per second: at dt 0.02 it drops 0.1 per call.
                // setTransform also resets the body's angle to 0.
                getBody().setTransform(getBody().getPosition().x,getBody().getPosition().y-dt*5,0);
            }else{
                // Once the top edge is at or below the game bottom, the turret destroys itself.
                onDestroy();
            }
        }
    }

    @Override
    public void onSceneLoaded(Player player) {
        super.onSceneLoaded(player);
        if (!isDead()) {
            level.spawnParticle("p_BulletTurret", new Vector3(getX(1), getY(1), 0),false, false, 1,true);
            onDestroy();
        }
    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable callback) {
        super.onPlayerInteract(actor, callback);
        if (!isDead() && !getPlayer().isDead() && !getPlayer().isInvincible()) {
            getBody().setLinearVelocity(0,0);
            level.spawnEffect("+200", getBody().getWorldCenter(), Color.WHITE);
            level.addScore(100);
            // callback may be null. When present, it runs before the sound plays and before the
            // actor is marked killed.
            if(callback != null) {
                callback.run();
            }
            level.playSound("enemy_die");
            setInactive(false);;
            setKilled(true);
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[]{"bullet_turret"};
        skinCount = getIntProperty("TypeBody");
        imageType = getIntProperty("TypeImage");
        // Only one skin exists, so the clamp keeps the index at 0 for any skin index.
        int index = MathUtils.clamp(getSkinIndex()-1, 0, skinNames.length - 1);
        setImageName(skinNames[index]);
        // The horizontal force is clamped to [2, 10]: a Force of 12 becomes 10, and 1 becomes 2.
        getForce().x = MathUtils.clamp(getFloatProperty("Force"), 2, 10);
        getForce().y = 0;
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // The isRemoving check keeps a turret that is already being removed from being destroyed a
        // second time.
        if (!isRemoving()) {
            onDestroy();
        }
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        if (!isStopped()) {
            // The turret moves against facing: with facing 1 and force 4, the x velocity is -4.
            // While stopped, this is skipped and the body keeps its current velocity.
            getBody().setLinearVelocity(getForce().x * -facing, getForce().y);
        }
        setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y -  getHeight()/2);
    }
    
}
