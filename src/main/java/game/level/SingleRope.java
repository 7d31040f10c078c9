/*
 * Runs a platform up and down a single vertical rope from world y 0 to its origin. readProperties
 * picks the head and rope skins and creates ropeGroup. beginRemoval then fills that group through
 * runWhenReady: a two-point path, the segment flipped downward, the body placed by resetRope and
 * the actor moved to layer 11. onUpdate sets vertical velocity toward the current end, redraws the
 * rope from the body's distance to the top point, and reverses at each end.
 */
package game.level;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.Group;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.Array;

import app.level2.LevelManager;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class SingleRope extends PhysicsPlatform {
    public int headSkinCount = 4;
    /**
     * Atlas name for ropeGroup, taken from pathSkins in readProperties.
     */
    public String groundName;

    public SingleRope(LevelManager game, Vector2 origin, MapObject properties) {
        super(game, origin, properties);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();

        Group parent = getParent();
        remove();
        parent.addActor(this);

        ropeGroup.runWhenReady(new Runnable() {
            @Override
            public void run() {
                startAt(SingleRope.this, originPos);
                // The flip must come before resetRope: it stores the region height as scale and
                // sets ratio to -1, and resetRope's segment update uses both.
                ropeGroup.getSegments().get(0).flipDown();
                resetRope();
                // resetRope has already put the actor in layer 11 once; adding it again places it
                // last there.
                getGame(SingleRope.this).getGame().getLayer(11).addActor(SingleRope.this);
            }
        });
    }

    public static LevelManager getGame(SingleRope ropeSingle) {
        return ropeSingle.world;
    }

    public static void startAt(SingleRope ropeSingle, Vector2 origin) {
        ropeSingle.buildPath(origin);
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
        riding = false;
    }

    @Override
    public void readProperties() {
        super.readProperties();
        // Skin_Head is 1-based and clamped into pipeSkins, so 0 picks the first entry.
        materialName = pipeSkins[MathUtils.clamp(getIntProperty("Skin_Head") - 1, 0, pipeSkins.length - 1)];
        // Skin_Head values above 4 have 3 subtracted: 6 gives 5, then 2, so the index passed to
        // MathUtils.clamp is 1.
        int skin_down_sel = (getIntProperty("Skin_Head") - 1);
        if (skin_down_sel > 3) {
            skin_down_sel -= 3;
        }

        groundName = pathSkins[MathUtils.clamp(skin_down_sel - 1, 0, pathSkins.length - 1)];
        speed = 2.0f;
        runDown = getBoolProperty("RunDown");
        // PlusY, clamped to 0..1, is the start height as a fraction of segmentLength.
        pauseTimer = MathUtils.clamp(getFloatProperty("PlusY"), 0.0f, 1.0f);
        stops = true;
        GDX.Show("UP_Ground :" + groundName);
        // ropeGroup is made here, so readProperties must run before beginRemoval uses it.
        ropeGroup = new RopeGroup(world, originPos, groundName);
    }

    @Override
    public void onLevelReset(boolean died) {
        super.onLevelReset(died);
    }

    @Override
    public void onFocus() {
        super.onFocus();

        moving = false;
        resetRope();
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);

        if (moving) {
            Vector2 center = getCenterBody();

            // ptr is the distance to the current target. dist is the body's distance from the top
            // point as a fraction of segmentLength.
            float ptr = GDX.Distance(pathPoints.get(pathIndex).getPoint(), center),
                    dist = (GDX.Distance(pathPoints.get(1).getPoint(), center) / segmentLength);

            // Motion continues while the top target is more than 0.05 away or the bottom target
            // more than 0.8 away. Arriving at the top with step 1, the step becomes -1 and the
            // index 0, so the body heads down at -2.
            if ((pathIndex == 1 && ptr > .05f) || (pathIndex == 0 && (ptr > 0.8f))) {
                // After the downward flip, dist 0.25 draws three quarters of scale.
                ropeGroup.updateSegment(0, dist, 0);

                velocity.y = speed * pathStep;
                getBody().setLinearVelocity(0, velocity.y);
            } else {
                getBody().setLinearVelocity(0, 0);

                pathStep = -pathStep;
                pathIndex += pathStep;
            }
        }
    }

    @Override
    public void onPlayerMove(boolean isCire, int moveDir) {
        // Ignored while falling; otherwise it only starts the motion, and the direction comes from
        // pathStep.
        if (falling) {
            return;
        }

        moving = true;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    //Build rope sprites along the path
    public final void buildPath(Vector2 origin) {
        ropeGroup.
                addPoint(new Vector2(origin.x, 0), false).
                addPoint(new Vector2(origin.x, origin.y), false).buildSegments();

        // pathPoints holds the group's two Waypoint objects in a new Array.
        pathPoints = new Array<>(ropeGroup.getPoints());
    }

    public void resetRope() {
        if (!addedToLayer) {
            remove();
            world.getGame().getLayer(11).addActor(this);
            addedToLayer = true;
        }

        this.pathStep = 1;
        this.pathIndex = 0;
        // segmentLength is the rope's height, and originPos becomes the bottom point.
        this.segmentLength = GDX.Distance(this.pathPoints.get(0).getPoint(), this.pathPoints.get(1).getPoint());
        this.originPos = new Vector2(this.pathPoints.get(0).point.x, this.pathPoints.get(0).getPoint().y);
        // PlusY 0.4 with a length of 5 puts the body 2 units above the bottom.
        getBody().setTransform(this.originPos.x, this.originPos.y + (this.pauseTimer * this.segmentLength), 0);

        if (!stops && !linked) {
            moving = true;
        }

        // The progress passed to MathUtils.clamp is 1 - pauseTimer, so 0.4 gives 0.6.
        float progress = MathUtils.clamp(1.0F - this.pauseTimer, 0.01f, 0.80f);
        // Clamped to 0.01..0.8, so PlusY 0 still gives 0.8 rather than 1.
        ropeGroup.updateSegment(this.segmentIndex, progress, 0.0f);

        int idx = 0;
        int stepp = runDown ? -1 : 1;
        this.pathStep = stepp;
        // RunDown sends the body toward the bottom point with step -1. Otherwise it targets the
        // top with step 1, replacing the values set above.
        this.pathIndex = (stepp != 1) ? idx : 1;
        this.built = true;
    }
}
