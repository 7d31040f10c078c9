/*
 * Moves a platform back and forth through a chain of map waypoints drawn as rope. beginRemoval
 * moves the actor to the front of its parent. Once ropeGroup is initialized, loadPath reads Path_1
 * to Path_N into pairs of points, builds the segments and copies them to pathPoints, and resetPath
 * starts the walk at index 0 going forward. onUpdate steps the body toward the current point and
 * bounces at both ends. It starts only after onPlayerMove sets moving, since readProperties leaves
 * moving false.
 */
package game.level;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.Group;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;

import java.util.ArrayList;

public class RopePath extends PhysicsPlatform {
    /**
     * Upper limit on the Path_ entries read. loadPath stops earlier at the first missing or empty
     * one.
     */
    public int pathCount;

    public RopePath(LevelManager game, Vector2 origin, MapObject properties) {
        super(game, origin, properties);

        this.ropeGroup = new RopeGroup(game, originPos);
    }

    @Override
    public void onBeginContact(PhysicsActor a, ContactLimit b) {
        super.onBeginContact(a, b);

        riding = true;
        // computeLanding gets the platform's top-centre point and the contacting body's position.
        tempVector.set(computeLanding(new Vector2(getCenterBody().x, getCenterBody().y + (getHeight() / 2)), getPhysicsContext().getBody().getPosition()));
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();

        // Removing the actor and re-adding it to the same parent puts it last among its children,
        // so it draws on top. getParent must not be null here.
        Group parent = getParent();
        remove();
        parent.addActor(this);

        ropeGroup.runWhenReady(new Runnable() {
            @Override
            public void run() {
                startPath(RopePath.this);
                resetPath(true);
            }
        });
    }

    public static void startPath(RopePath ropePath) {
        ropePath.loadPath();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (speed < 0) {
            direction6 = 1;
        } else {
            direction6 = -1;
        }

        falling = true;
        moving = false;
        // active becomes false and the walk restarts from index 0, without moving the body.
        resetPath(false);
    }

    @Override
    public void readProperties() {
        super.readProperties();
        materialName = ladderSkins[MathUtils.clamp(getIntProperty("Skin") - 1, 0, ladderSkins.length - 1)];
        speed = 2.0f;
        pathCount = getIntProperty("SizePath");
        stops = true;
        moving = !stops;
    }

    @Override
    public void onLevelReset(boolean died) {
        super.onLevelReset(died);
    }

    @Override
    public void onFocus() {
        super.onFocus();

        moving = false;
        resetPath(false);
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);

        if (moving) {
            Vector2 center = getCenterBody();
            Vector2 destination = pathPoints.get(pathIndex).getPoint();

            // Within 0.1 of the target, the step flips at either end and then the index advances.
            // With nodes origin, P1, P2 the points are origin, P1, P1, P2, so the index runs
            // 0,1,2,3 and then 2,1,0. The duplicate P1 is passed on the next update because the
            // body is already within 0.1 of it.
            if (GDX.Distance(destination, center) <= 0.1f) {
                getBody().setLinearVelocity(0, 0);

                if ((pathIndex == 0 && pathStep == -1) || (pathIndex == pathPoints.size - 1 && pathStep == 1)) {
                    pathStep = -pathStep;
                }

                pathIndex += pathStep;
            }

            // destination was read before the index changed, so this update still aims at the
            // point just reached. Each call moves speed/100 = 0.02 units, not scaled by dt.
            Vector2 result = moveTowards(getCenterBody(), destination, speed / 100);
            getBody().setTransform(result.x, result.y, 0);
            setPosition(getBody().getPosition().x - (getWidth() / 2), getBody().getPosition().y - (getHeight() / 2));
        }
    }

    @Override
    public void onPlayerMove(boolean isCire, int moveDir) {
        if (falling) {
            return;
        }

        direction6 = moveDir;
        moving = true;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public final void loadPath() {
        ArrayList<Vector2> nodes = new ArrayList<>();
        Vector2 vector2;

        nodes.add(originPos);

        for (int i = 0; i < pathCount; i++) {
            // Each entry is "x/y" in pixels, with y measured down from the map top. "250/100" with
            // map height 10 becomes (2.5, 9).
            String path = properties.getProperties().get("Path_" + (i + 1), String.class);

            if (path == null || path.equals("")) {
                break;
            }

            String[] parts = path.split("/");
            float px = Float.parseFloat(parts[0]) / 100;
            float py = Float.parseFloat(parts[1]) / 100;
            float fSize = (world.getAssetHelper().getMapHeight()) - py;

            vector2 = new Vector2(px, fSize);
            nodes.add(vector2);
        }

        for (int i = 0; i < nodes.size(); i++) {
            // Node pairs (0,1), (1,2), (2,3) and so on are added, so inner nodes appear twice in
            // pathPoints. At least one Path_ entry is needed, or get(1) throws.
            if (i == 0 || (i > 0 && i + 1 <= nodes.size() - 1)) {
                ropeGroup.
                        addPoint(nodes.get(i), true).
                        addPoint(nodes.get(i + 1), true);
            }
        }

        ropeGroup.buildSegments();
        // pathPoints is a new Array over the same Waypoint objects as ropeGroup.
        pathPoints = new Array<>(ropeGroup.getPoints());
    }

    public void resetPath(boolean stop) {
        if (!addedToLayer) {
            remove();
            world.getGame().getLayer(11).addActor(this);
            addedToLayer = true;
        }

        // stop is copied into active: true from beginRemoval, false from onStart and onFocus.
        pathIndex = 0;
        pathStep = 1;
        active = stop;
    }
}
