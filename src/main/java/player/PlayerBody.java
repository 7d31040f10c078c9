package player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.physics.PhysicsBinding;
import config.GameConstants;
import e5.s_2;
import entity.BodyHolder;

/**
 * Builds the player's body. setFilters, setSensorsEnabled and setSolidEnabled reach fixtures by
 * position 0–4 and 5–9, in the order they are added here, so adding or reordering fixtures shifts
 * what those methods touch.
 */
public class PlayerBody {
    public Player player;
    public World world;
    public BodyHolder camera;

    public PlayerBody(Player player, World world) {
        this.player = player;
        this.world = world;
        this.camera = player.getBodyHolder();
    }

    public void createBody() {
        // The old body is handed to the world and the reference cleared before a new body is
        // built.
        this.world.t(this.getBody());
        this.setBody(null);
        BodyDef playerDef = new BodyDef();
        playerDef.b.d(this.player.getBodyPosition());
        playerDef.a_4 = BodyDef.BodyType.DynamicBody;
        this.setBody(this.world.e(playerDef));
        this.getUserBody().setEntity(new j5.d());
        PolygonShape footShape = new PolygonShape();
        // The foot is 80% of the body half-width. With pixelOffset 20, the half-width is 0.2 and
        // the foot is 0.16.
        footShape.t((GameConstants.pixelOffset / 100.0F) * 0.8f, 0.01f, new s_2(0, 0.05f), 0);
        // The same entity object is reused for every fixture. Each value set on it carries over to
        // later fixtures until it is set again, so the edges below inherit the 0.0 set here.
        this.getUserBody().getEntity().f.a = 8;
        this.getUserBody().getEntity().f.b = 1280;
        this.getUserBody().getEntity().a = footShape;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        this.setBodySize((GameConstants.pixelOffset / 100.0F) * 2, GameConstants.bottomMargin / 100.0F);
        this.getBody().A(this.camera);
        EdgeShape physicsEdge = new EdgeShape();
        this.getUserBody().getEntity().f.a = 8;
        this.getUserBody().getEntity().f.b = 1376;
        this.getUserBody().getEntity().a = physicsEdge;
        this.getUserBody().getEntity().b = 0.0f;
        physicsEdge.i(new s_2(-GameConstants.pixelOffset / 100.0F, 0), new s_2(GameConstants.pixelOffset / 100.0F, 0));
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        physicsEdge.i(new s_2(-GameConstants.pixelOffset / 100.0F, 0.09f), new s_2(GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        physicsEdge.i(new s_2(-GameConstants.pixelOffset / 100.0F, 0), new s_2(-GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        physicsEdge.i(new s_2(GameConstants.pixelOffset / 100.0F, 0), new s_2((GameConstants.pixelOffset / 100.0F), GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        EdgeShape breadShape = new EdgeShape();
        breadShape.h(-GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F, GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F);
        this.getUserBody().getEntity().f.a = 2;
        this.getUserBody().getEntity().f.b = 3840;
        this.getUserBody().getEntity().a = breadShape;
        this.getUserBody().getEntity().b = 0.0f;

        // The edge shape is reshaped after each fixture is added. Each fixture must be added
        // before the next reshape.
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        breadShape.h(GameConstants.pixelOffset / 100.0F, (GameConstants.bottomMargin - 10) / 100.0F, GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F);

        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        breadShape.h(-GameConstants.pixelOffset / 100.0F, GameConstants.minCount / 100.0F, -GameConstants.pixelOffset / 100.0F, (GameConstants.bottomMargin - 10) / 100.0F);
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        //TOP OF HEAD
        breadShape.h(-GameConstants.pixelOffset / 100.0F,
                (GameConstants.bottomMargin - 10) / 100.0F,
                (GameConstants.pixelOffset / 100.0F),
                (GameConstants.bottomMargin - 10) / 100.0F);
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        // Fixture position 9 is the last one reached by the 5–9 loops.
        CircleShape breadShape2 = new CircleShape();
        breadShape2.e(GameConstants.pixelOffset / 100.0F);
        // The circle sits at 80% of the head height. With bottomMargin 60, that is 0.5 × 0.8 =
        // 0.4.
        breadShape2.h(new s_2(0, (GameConstants.bottomMargin - 10) * 0.8f / 100.0F));
        //TOP OF HEAD
        this.getUserBody().getEntity().f.a = 2;
        this.getUserBody().getEntity().f.b = 3840;
        this.getUserBody().getEntity().a = breadShape2;
        this.getUserBody().getEntity().b = 1.0f;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));

        PolygonShape footShape2 = new PolygonShape();
        // The top pad sits 0.02 above bottomMargin/100. It is position 10, outside both index
        // loops.
        footShape2.t(GameConstants.pixelOffset / 100.0F, 0.01f, new s_2(0, (GameConstants.bottomMargin + 2) / 100.0F), 0);
        this.getUserBody().getEntity().f.a = 4;
        this.getUserBody().getEntity().f.b = 1280;
        this.getUserBody().getEntity().a = footShape2;
        this.getUserBody().getEntity().e = true;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        this.setBodySize((GameConstants.pixelOffset / 100.0F) * 2, GameConstants.bottomMargin / 100.0F);
        this.getBody().A(this.camera);
        // Shapes are disposed only after every fixture using them has been added.
        physicsEdge.dispose();
        breadShape.dispose();
        footShape2.dispose();
        breadShape2.dispose();
        footShape.dispose();
    }

    /**
     * Same fixture layout and order as createBody, sized by spawnMargin and cameraOffset, so the
     * index loops address the same parts.
     */
    public void createBodyAt(float x, float y) {
        World physicsWorld = this.world;
        BodyDef physicsDef = new BodyDef();
        physicsDef.b.m(x, y);
        physicsDef.a_4 = BodyDef.BodyType.DynamicBody;
        this.setBody(physicsWorld.e(physicsDef));
        this.getUserBody().setEntity(new j5.d());
        PolygonShape child = new PolygonShape();
        child.t((GameConstants.spawnMargin / 100.0F) * 0.8f, 0.01f, new s_2(0, 0.05f), 0);
        this.getUserBody().getEntity().f.a = 8;
        this.getUserBody().getEntity().f.b = 1280;
        this.getUserBody().getEntity().a = child;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        EdgeShape copy = new EdgeShape();
        copy.i(new s_2(-GameConstants.spawnMargin / 100.0F, 0), new s_2(GameConstants.spawnMargin / 100.0F, 0));
        this.getUserBody().getEntity().f.a = 8;
        this.getUserBody().getEntity().f.b = 1376;
        this.getUserBody().getEntity().a = copy;
        this.getUserBody().getEntity().b = 0.0f;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        copy.i(new s_2(-GameConstants.spawnMargin / 100.0F, 0), new s_2(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        copy.i(new s_2(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F), new s_2(GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F));
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        copy.i(new s_2(GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F), new s_2(GameConstants.spawnMargin / 100.0F, 0));
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        EdgeShape expand = new EdgeShape();
        expand.h(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F, GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F);
        this.getUserBody().getEntity().f.a = 2;
        this.getUserBody().getEntity().f.b = 3840;
        this.getUserBody().getEntity().a = expand;
        this.getUserBody().getEntity().b = 0.0f;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        expand.h(GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F, GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F);
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        expand.h(-GameConstants.spawnMargin / 100.0F, GameConstants.minCount / 100.0F, -GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F);
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        // Scales only the circle's height; with cameraOffset 50, the circle sits at 0.4.
        float offsetScale = 0.8f;
        expand.h(-GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F, GameConstants.spawnMargin / 100.0F, GameConstants.cameraOffset / 100.0F);
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        CircleShape crop = new CircleShape();
        crop.e(GameConstants.spawnMargin / 100.0F);
        crop.h(new s_2(0, (GameConstants.cameraOffset * offsetScale) / 100.0F));
        this.getUserBody().getEntity().f.a = 2;
        this.getUserBody().getEntity().f.b = 3840;
        this.getUserBody().getEntity().a = crop;
        this.getUserBody().getEntity().b = 1.0f;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        PolygonShape pad = new PolygonShape();
        pad.t(GameConstants.spawnMargin / 100.0F, 0.01f, new s_2(0, GameConstants.cameraOffset / 100.0F), 0);
        this.getUserBody().getEntity().f.a = 4;
        this.getUserBody().getEntity().f.b = 1280;
        this.getUserBody().getEntity().a = pad;
        this.getUserBody().getEntity().e = true;
        this.addFixture(this.getBody().d(this.getUserBody().getEntity()));
        this.getBody().A(this.camera);
        this.setBodySize((GameConstants.spawnMargin / 100.0F) * 2, GameConstants.cameraOffset / 100.0F);
        copy.dispose();
        expand.dispose();
        pad.dispose();
        crop.dispose();
        child.dispose();
    }

    public void setFilters() {
        // Gives fixtures 5–9 the 2/3858 pair, replacing the 3840 they were built with.
        for (int i = 5; i < 10; i++) {
            j5.c phit = new j5.c();
            phit.a = 2;
            phit.b = 3858;
            ((Fixture) this.getBody().f().get(i)).e(phit);
        }
    }

    public final Body getBody() {
        return this.player.getBody();
    }

    public final PhysicsBinding getUserBody() {
        return this.player.getBodyBinding();
    }

    /**
     * The position is read before the body is released, then the body is rebuilt with the spawn
     * layout and grown and powered are cleared.
     */
    public void resetBody() {
        s_2 playerPos = this.player.getBodyPosition();
        this.world.t(this.getBody());
        this.setBody(null);
        this.createBodyAt(playerPos.a, playerPos.b);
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
            ((Fixture) (this.getBody().f().get(i))).h(b);
        }
    }

    public void setSolidEnabled(boolean b) {
        for (int i = 0; i < 5; i++) {
            ((Fixture) (this.getBody().f().get(i))).h(b);
        }
    }

    /**
     * Unit scale is half the width. A width of 0.4 gives a unit scale of 0.2.
     */
    public final void setBodySize(float width, float height) {
        this.player.setSize(width, height);
        this.player.setUnitScale(width / 2.0f);
    }
}
