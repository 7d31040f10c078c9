package ballistics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws the predicted flight path of the cannon as a row of dots.
 */
public class TrajectoryRenderer {

    /** Dot radius in world units. */
    public static final float DOT_RADIUS = 0.06f;

    public ShapeRenderer renderer;
    public Trajectory trajectory = new Trajectory();

    public TrajectoryRenderer(ShapeRenderer renderer) {
        this.renderer = renderer;
    }

    public void clear() {
        trajectory.points.clear();
    }

    /**
     * Recomputes the path from start for a launch at speed along angleRad, over distance
     * horizontally, under gravity g, toward +x for direction 1.
     */
    public void update(Vector2 start, float speed, float distance, float g, float angleRad, int direction) {
        trajectory.compute(start, speed, distance, g, angleRad, direction);
    }

    public void render(OrthographicCamera camera) {
        if (trajectory.points.size == 0) {
            return;
        }
        renderer.setProjectionMatrix(camera.combined);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(Color.WHITE);
        for (Vector2 p : trajectory.points) {
            renderer.circle(p.x, p.y, DOT_RADIUS, 8);
        }
        renderer.end();
    }
}
