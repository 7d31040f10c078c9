package ballistics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Points along the flight path of a projectile, for aiming enemies that jump or lob along it.
 */
public class Trajectory {

    /** Number of points sampled along the path. */
    public static final int POINT_COUNT = 30;

    public Array<Vector2> points;

    public Trajectory() {
        this(new Array<Vector2>());
    }

    /**
     * The path is written into the given list, so its owner sees every new computation.
     */
    public Trajectory(Array<Vector2> points) {
        this.points = points;
    }

    /**
     * Samples the path from origin for a launch at speed along angleRad above the horizontal,
     * over distance horizontally, under gravity g. direction 1 flies toward +x, -1 toward -x.
     */
    public void compute(Vector2 origin, float speed, float distance, float g, float angleRad, int direction) {
        points.clear();
        float vx = speed * MathUtils.cos(angleRad);
        float vy = speed * MathUtils.sin(angleRad);
        if (vx <= 0.0f) {
            return;
        }
        for (int i = 0; i < POINT_COUNT; i++) {
            float x = distance * i / (POINT_COUNT - 1);
            float t = x / vx;
            points.add(new Vector2(origin.x + direction * x, origin.y + vy * t - g * t * t / 2.0f));
        }
    }

    public Vector2[] getPoints() {
        Vector2[] result = new Vector2[points.size];
        for (int i = 0; i < points.size; i++) {
            result[i] = points.get(i);
        }
        return result;
    }
}
