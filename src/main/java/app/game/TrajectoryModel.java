/*
 * Holds state for a projected curve: a path that returns null points and zero lengths until
 * setControlPoints replaces it with a quadratic Bezier, plus public vectors, step settings and
 * flags that other code reads and writes. The constructor keeps the given stage, creates a
 * ShapeRenderer and derives a pixel density from the display.
 */
package app.game;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class TrajectoryModel {
    public boolean enabled = false;
    // Empty path that yields no points until setControlPoints is called
    public Path<Vector2> path = new Path<Vector2>() {
        @Override
        public Vector2 valueAt(Vector2 point, float pct) {
            return null;
        }

        @Override
        public Vector2 derivativeAt(Vector2 out, float t) {
            return null;
        }

        @Override
        public float approximate(Vector2 v) {
            return 0;
        }

        @Override
        public float locate(Vector2 v) {
            return 0;
        }

        @Override
        public float approxLength(int samples) {
            return 0;
        }
    };
    public int stepIndex = 0;
    public float speedScale = 1f;
    public int sampleCount = 100;
    /**
     * Computed once at construction from sampleCount: 0.35 / 100 = 0.0035; changing sampleCount
     * later leaves it unchanged.
     */
    public float timeStep = 0.35f / sampleCount;
    public final Vector2 position = new Vector2();
    public final Vector2 velocity = new Vector2();
    public final Vector2 acceleration = new Vector2();
    public final Vector2 force = new Vector2();
    public Vector2 launchVelocity = new Vector2(4, 0);
    public boolean finished = false;
    public boolean running = false;
    public Vector2 offset = new Vector2();
    public float scale = 1f;
    public float maxStep = 4f;
    public Stage stage;
    public ShapeRenderer renderer;
    public float pixelDensity;

    public TrajectoryModel(Stage stage2) {
        stage = stage2;
        renderer = new ShapeRenderer();
        float density = Gdx.graphics.getDensity();
        // Scales 96 by the density that Gdx.graphics.getDensity() returns, so a density of 2 gives 192.
        pixelDensity = 96f * density;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Copies the three points, so later changes to the argument vectors do not move the curve, and
     * replaces the current path with a Bezier of three control points, which is quadratic.
     */
    public void setControlPoints(Vector2 start, Vector2 p1, Vector2 p2) {
        path = new Bezier<Vector2>(new Vector2[]{new Vector2(start.x, start.y),
                new Vector2(p1.x, p1.y),
                new Vector2(p2.x, p2.y)});
    }
}
