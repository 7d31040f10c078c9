/*
 * A bomb actor on a dynamic Box2D body that copies the body's position back to itself every frame.
 * If a scene loads while it is still alive, it plays an explosion sound, spawns a particle at its
 * center and destroys itself, and only then runs the base handling. While its top edge is below
 * the camera's y position, it raises flag slot 1.
 */
package actors;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;

public class BombAlien extends BaseActor {

    public boolean offScreen = false;
    
    public BombAlien(LevelManager stage, MapObject info, Vector2 pos, int id, PhysicsActor owner) {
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
        // Half-extents are a quarter of the actor size, so the box is half as wide and tall as the
        // image. Category 16 pairs only with fixtures whose category shares a bit with mask 2.
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fixturedef.filter.categoryBits = 16;
        fixturedef.filter.maskBits = 2;
        fixturedef.shape = shape;
        setFixture(getBody().createFixture(fixturedef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onSceneLoaded(Player player) {
        if(!isDead()) {
            level.playSound("sf_bombex_1");
            level.spawnParticle("ef_bomb_ex_1", new Vector3(getX(1), getY(1), 0),false, false, 1.1f, true);
            onDestroy();
        }
        super.onSceneLoaded(player);
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[]{"bomb_alien"};
        imageType = getIntProperty("TypeImage");
        // There is only one skin name, so the clamp sends every Skin value to index 0. For
        // example, Skin 3 gives clamp(2, 0, 0) = 0.
        String skinName = skinNames[MathUtils.clamp(getIntProperty("Skin")-1 , 0, skinNames.length - 1)];
        setImageName(skinName);
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        // offScreen is set and cleared within the same call, so the flag is raised again on every
        // frame the condition holds.
        if (getY()+getHeight() < level.getCamera().position.y && !offScreen) {
            offScreen = true;
        }
        if (offScreen) {
            offScreen = false;
            setFlagSlot(true, 1);
        }
        // The body position is the box center, so half the size is subtracted to get the actor's
        // bottom-left corner.
        setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y -  getHeight()/2);
    }

    @Override
    public void onRelease(PhysicsActor actor) {
        super.onRelease(actor);
    }
}
