/*
 * PlayerBody builds the player's Box2D body and keeps it in the Player through setBody and
 * setFixture. createBody replaces the body at the player's position using pixelOffset widths and
 * bottomMargin heights. createBodyAt builds one at a given point from spawnMargin and
 * cameraOffset, and resetBody uses createBodyAt. Both builders reuse one FixtureDef and change its
 * filter, shape, friction and sensor flag between createFixture calls. Both add fixtures in the
 * same order, so indices 0–4 are the category 8 foot parts, 5–9 the category 2 outline and head
 * circle, and 10 the category 4 sensor, which the index loops below rely on.
 */
package player;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.physics.PhysicsBinding;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.ashley.core.Entity;

public class PlayerBody {
    public Player player;
    public World world;
    public Entity camera;

    public PlayerBody(Player player, World world) {
        this.player = player;
        this.world = world;
        // The body's user data is the entity from player.getBodyHolder(), whatever the field name
        // suggests.
        this.camera = player.getBodyHolder();
    }

    public void createBody() {
        // The old body is destroyed and the player's reference cleared before a new body is made,
        // so no stale body stays in the world.
        this.world.destroyBody(this.getBody());
        this.setBody(null);
        BodyDef playerDef = new BodyDef();
        playerDef.position.set(this.player.getBodyPosition());
        playerDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(this.world.createBody(playerDef));
        // A fresh FixtureDef per build keeps the sensor flag and friction from the last build out
        // of the first fixtures.
        this.getUserBody().setEntity(new FixtureDef());
        PolygonShape footShape = new PolygonShape();
        // Dividing by 100 turns pixel constants into world units, so 16 pixels become 0.16. The
        // box is 80% of the half-width and centered 0.05 above the origin.
        footShape.setAsBox((GameConstants.pixelOffset / 100.0F) * 0.8f, 0.01f, new Vector2(0, 0.05f), 0);
        this.getUserBody().getEntity().filter.categoryBits = 8;
        // 1280 is 1024 plus 256, the two masks onEnter pairs with category 8.
        this.getUserBody().getEntity().filter.maskBits = 1280;
        this.getUserBody().getEntity().shape = footShape;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        this.setBodySize((GameConstants.pixelOffset / 100.0F) * 2, GameConstants.bottomMargin / 100.0F);
        this.getBody().setUserData(this.camera);
        EdgeShape physicsEdge = new EdgeShape();
        this.getUserBody().getEntity().filter.categoryBits = 8;
        // 1376 adds bits 64 and 32 to the foot mask, so these edges also meet mask 64, the pair
        // that goes to onEntityContact.
        this.getUserBody().getEntity().filter.maskBits = 1376;
        this.getUserBody().getEntity().shape = physicsEdge;
        // The edges have no friction so that the sides slide along walls. Box2D copies the def at
        // createFixture, so changing it later does not alter fixtures already made.
        this.getUserBody().getEntity().friction = 0.0f;
        physicsEdge.set(new Vector2(-GameConstants.pixelOffset / 100.0F, 0), new Vector2(GameConstants.pixelOffset / 100.0F, 0));
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        physicsEdge.set(new Vector2(-GameConstants.pixelOffset / 100.0F, 0.09f), new Vector2(GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        physicsEdge.set(new Vector2(-GameConstants.pixelOffset / 100.0F, 0), new Vector2(-GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        physicsEdge.set(new Vector2(GameConstants.pixelOffset / 100.0F, 0), new Vector2((GameConstants.pixelOffset / 100.0F), GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        EdgeShape breadShape = new EdgeShape();
        breadShape.set(-GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F, GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F);
        this.getUserBody().getEntity().filter.categoryBits = 2;
        // 3840 is bits 256, 512, 1024 and 2048 together.
        this.getUserBody().getEntity().filter.maskBits = 3840;
        this.getUserBody().getEntity().shape = breadShape;
        this.getUserBody().getEntity().friction = 0.0f;

        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        breadShape.set(GameConstants.pixelOffset / 100.0F, (GameConstants.bottomMargin - 10) / 100.0F, GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F);

        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        breadShape.set(-GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F, -GameConstants.pixelOffset / 100.0F, (GameConstants.bottomMargin - 10) / 100.0F);
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        //TOP OF HEAD
        breadShape.set(-GameConstants.pixelOffset / 100.0F,
                (GameConstants.bottomMargin - 10) / 100.0F,
                (GameConstants.pixelOffset / 100.0F),
                (GameConstants.bottomMargin - 10) / 100.0F);
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        CircleShape breadShape2 = new CircleShape();
        breadShape2.setRadius(GameConstants.pixelOffset / 100.0F);
        breadShape2.setPosition(new Vector2(0, (GameConstants.bottomMargin - 10) * 0.8f / 100.0F));
        //TOP OF HEAD
        this.getUserBody().getEntity().filter.categoryBits = 2;
        this.getUserBody().getEntity().filter.maskBits = 3840;
        this.getUserBody().getEntity().shape = breadShape2;
        // The head circle alone gets friction 1. The value carries over to the sensor made next.
        this.getUserBody().getEntity().friction = 1.0f;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));

        PolygonShape footShape2 = new PolygonShape();
        // This thin box sits just above the head edge, at bottomMargin plus 2. Its category 4 is
        // the value Player2.onReleased requires before it hits a block.
        footShape2.setAsBox(GameConstants.pixelOffset / 100.0F, 0.01f, new Vector2(0, (GameConstants.bottomMargin + 2) / 100.0F), 0);
        this.getUserBody().getEntity().filter.categoryBits = 4;
        this.getUserBody().getEntity().filter.maskBits = 1280;
        this.getUserBody().getEntity().shape = footShape2;
        // The sensor flag is set last, so no solid fixture in this build is affected.
        this.getUserBody().getEntity().isSensor = true;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        // Same values as the earlier call, so width and unit scale match the final fixture set.
        this.setBodySize((GameConstants.pixelOffset / 100.0F) * 2, GameConstants.bottomMargin / 100.0F);
        this.getBody().setUserData(this.camera);
        // Box2D copies shapes into fixtures, so the shapes can be freed once all fixtures exist.
        physicsEdge.dispose();
        breadShape.dispose();
        footShape2.dispose();
        breadShape2.dispose();
        footShape.dispose();
    }

    public void createBodyAt(float x, float y) {
        World physicsWorld = this.world;
        BodyDef physicsDef = new BodyDef();
        physicsDef.position.set(x, y);
        physicsDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(physicsWorld.createBody(physicsDef));
        this.getUserBody().setEntity(new FixtureDef());
        PolygonShape child = new PolygonShape();
        child.setAsBox((GameConstants.spawnMargin / 100.0F) * 0.8f, 0.01f, new Vector2(0, 0.05f), 0);
        this.getUserBody().getEntity().filter.categoryBits = 8;
        this.getUserBody().getEntity().filter.maskBits = 1280;
        this.getUserBody().getEntity().shape = child;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        EdgeShape copy = new EdgeShape();
        // Unlike createBody, the four edges here form a closed rectangle from 0 to minCount.
        copy.set(new Vector2(-GameConstants.spawnMargin / 100.0F, 0), new Vector2(GameConstants.spawnMargin / 100.0F, 0));
        this.getUserBody().getEntity().filter.categoryBits = 8;
        this.getUserBody().getEntity().filter.maskBits = 1376;
        this.getUserBody().getEntity().shape = copy;
        this.getUserBody().getEntity().friction = 0.0f;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        copy.set(new Vector2(-GameConstants.spawnMargin / 100.0F, 0), new Vector2(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        copy.set(new Vector2(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F), new Vector2(GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        copy.set(new Vector2(GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F), new Vector2(GameConstants.spawnMargin / 100.0F, 0));
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        EdgeShape expand = new EdgeShape();
        expand.set(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F, GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F);
        this.getUserBody().getEntity().filter.categoryBits = 2;
        this.getUserBody().getEntity().filter.maskBits = 3840;
        this.getUserBody().getEntity().shape = expand;
        this.getUserBody().getEntity().friction = 0.0f;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        // The sides and top reach cameraOffset instead of bottomMargin minus 10.
        expand.set(GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F, GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F);
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        expand.set(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F, -GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F);
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        float offsetScale = 0.8f;
        expand.set(-GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F, GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F);
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        CircleShape crop = new CircleShape();
        crop.setRadius(GameConstants.spawnMargin / 100.0F);
        // The circle center is placed at 80% of cameraOffset.
        crop.setPosition(new Vector2(0, (GameConstants.cameraOffset * offsetScale) / 100.0F));
        this.getUserBody().getEntity().filter.categoryBits = 2;
        this.getUserBody().getEntity().filter.maskBits = 3840;
        this.getUserBody().getEntity().shape = crop;
        this.getUserBody().getEntity().friction = 1.0f;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        PolygonShape pad = new PolygonShape();
        pad.setAsBox(GameConstants.spawnMargin / 100.0F, 0.01f, new Vector2(0, GameConstants.cameraOffset / 100.0F), 0);
        this.getUserBody().getEntity().filter.categoryBits = 4;
        this.getUserBody().getEntity().filter.maskBits = 1280;
        this.getUserBody().getEntity().shape = pad;
        this.getUserBody().getEntity().isSensor = true;
        this.addFixture(this.getBody().createFixture(this.getUserBody().getEntity()));
        this.getBody().setUserData(this.camera);
        // Size is set after the fixtures here, with a height of cameraOffset.
        this.setBodySize((GameConstants.spawnMargin / 100.0F) * 2, GameConstants.cameraOffset / 100.0F);
        copy.dispose();
        expand.dispose();
        pad.dispose();
        crop.dispose();
        child.dispose();
    }

    public void setFilters() {
        // Covers indices 5–9, the category 2 outline and head circle, so the body must already
        // hold at least ten fixtures.
        for (int i = 5; i < 10; i++) {
            Filter phit = new Filter();
            phit.categoryBits = 2;
            // 3858 adds bits 16 and 2 to the 3840 mask given at build time.
            phit.maskBits = 3858;
            this.getBody().getFixtureList().get(i).setFilterData(phit);
        }
    }

    public final Body getBody() {
        return this.player.getBody();
    }

    public final PhysicsBinding getUserBody() {
        return this.player.getBodyBinding();
    }

    public void resetBody() {
        // The position is read first, so the new body appears where the old one was.
        Vector2 playerPos = this.player.getBodyPosition();
        this.world.destroyBody(this.getBody());
        this.setBody(null);
        this.createBodyAt(playerPos.x, playerPos.y);
        // A rebuilt body uses the createBodyAt shape, and the grown and powered flags are cleared
        // to match it.
        this.player.setGrown(false);
        this.player.setPowered(false);
    }

    public final void setBody(Body body) {
        this.player.setBody(body);
    }

    public final void addFixture(Fixture fix) {
        this.player.setFixture(fix);
    }

    public void setSensorsEnabled(boolean b) {
        for (int i = 5; i < 10; i++) {
            // Fixture indices follow creation order, so this affects only the category 2 fixtures,
            // not the feet or the top sensor.
            this.getBody().getFixtureList().get(i).setSensor(b);
        }
    }

    public void setSolidEnabled(boolean b) {
        for (int i = 0; i < 5; i++) {
            // The flag is inverted here: passing false turns foot fixtures 0–4 into sensors, and
            // true makes them solid.
            this.getBody().getFixtureList().get(i).setSensor(!b);
        }
    }

    public final void setBodySize(float width, float height) {
        this.player.setSize(width, height);
        // Example: a width of 0.32 gives a unit scale of 0.16, which is half the width.
        this.player.setUnitScale(width / 2.0f);
    }
}
