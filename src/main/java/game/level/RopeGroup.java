/*
 * Holds a Waypoint list and the RopeSegment pieces built from it. Both lists exist only after
 * initialize, which runWhenReady reaches through beginRemoval, so points are added from inside the
 * action passed to runWhenReady. Each such call replaces the lists with empty ones, then runs that
 * action once. Points are added in pairs, and buildSegments draws one segment for each pair.
 */
package game.level;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.physics.PhysicsActor;

public class RopeGroup extends PhysicsActor {
    public Array<RopeSegment> segments;
    public Array<Waypoint> points;
    public LevelManager game;
    public TextureRegion region;
    public String texturePath, atlasName;
    /**
     * A single slot: runWhenReady fills it, and initialize runs it and then clears it.
     */
    public Runnable pendingAction;
    public Vector2 origin = new Vector2();

    public RopeGroup(LevelManager game, Vector2 origin) {
        this.game = game;
        this.origin.set(origin);
        this.texturePath = GameConstants.dotPathName;
        this.atlasName = GameConstants.linePathName;

        LoaderGDX.unLoad(GNode.Kind.atlas, atlasName + "_atlas");
    }

    public RopeGroup(LevelManager game, Vector2 origin, String atlasName) {
        this.game = game;
        this.origin.set(origin);
        this.texturePath = GameConstants.dotPathName;
        this.atlasName = atlasName;

        LoaderGDX.unLoad(GNode.Kind.atlas, atlasName + "_atlas");
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();

        initialize(texturePath, atlasName);
    }

    public void updateSegment(int idx, float a, float b) {
        segments.get(idx).update(a, b);
    }

    public void setSegmentsVisible(boolean visibility) {
        for (int i = 0; i < segments.size; i++) {
            segments.get(i).setVisible(visibility);
        }
    }

    public RopeGroup addPoint(Vector2 vector2, boolean flip) {
        points.add(new Waypoint(vector2, flip));
        return this;
    }

    // One segment for each pair of points starting at an even index
    public RopeGroup buildSegments() {
        // With five points this makes segments (0,1) and (2,3) and skips point 4. Segments are
        // appended, so a second call adds them again.
        for (int i = 0; i < points.size; i++) {
            if ((i + 1) % 2 == 0 || !(i + 1 < points.size)) {
                continue;
            }

            // Mode 1 makes the segment lay itself out at once from region, which initialize
            // loaded.
            RopeSegment segment = new RopeSegment(game).init(region, texturePath, 1, points.get(i), points.get(i + 1));
            segments.add(segment);
        }
        return this;
    }

    public RopeGroup addPointPair(Vector2 vector2, int index) {
        float defx = vector2.x, defy = vector2.y;
        points.add(new Waypoint(defx, defy, false));

        // The second point sits index × worldScaleDiv/100 below the first. Index 3 with
        // worldScaleDiv 100 puts it 3 units lower.
        defy = (vector2.y - (index * (GameConstants.worldScaleDiv / 100f)));
        points.add(new Waypoint(defx, defy, false));
        return this;
    }

    /**
     * Registers with the game at slot 0 and centres a 0.8 × 0.8 actor on origin, then loads the
     * region by atlasName.
     */
    public final void initialize(String path, String atlasName) {
        this.game.getGame().register(0, this);
        setSize(0.8f, 0.8f);
        setPosition(origin.x, origin.y, Align.center);

        this.segments = new Array<>();
        this.points = new Array<>();
        this.texturePath = path;
        this.atlasName = atlasName;
        this.region = LoaderGDX.getRegion(atlasName);

        // Cleared after running, so a later beginRemoval does not repeat the same build.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void dispose() {
        // Each segment removes its images and cancels its pending end-cap task before the group
        // leaves the stage.
        for (int i = 0; i < segments.size; i++) {
            segments.get(i).destroy();
        }

        remove();
        points.clear();
    }

    public Array<RopeSegment> getSegments() {
        return segments;
    }

    public Array<Waypoint> getPoints() {
        return points;
    }

    /**
     * The action runs during this call, since beginRemoval calls initialize directly.
     */
    public void runWhenReady(Runnable action) {
        pendingAction = action;
        beginRemoval();
    }
}
