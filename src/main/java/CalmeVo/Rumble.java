package CalmeVo;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Camera;

import java.util.Random;

public class Rumble {
    private float duration; // thời gian tồn tại của rung
    private float elapsed; // thời gian đã trôi qua
    private float radius; // biên độ của rung

    private float randomAngle;

    private Vector3 original = new Vector3();
    private Random random = new Random();

    public void Shake(float radius, float duration, Vector3 trans) {
        this.original.set(trans);
        // Zeroing elapsed means a new Shake restarts the timer even during a running shake.
        this.elapsed = 0;
        this.duration = duration;
        this.radius = radius;

        this.randomAngle = random.nextFloat() % 360f;
    }

    public void checkShake(float delta, Camera camera) {
        if (elapsed < duration) {
            // The saved first two components are restored before each offset, so offsets don't add
            // up from step to step.
            camera.position.x = original.x;
            camera.position.y = original.y;

            // This fraction falls linearly from 1 to 0. Each offset lies in [-0.5, 0.5) times it and the radius,
            // so halfway through it is within ±0.25 times the radius.
            float elapsedDistance = (duration - elapsed) / duration;
            float rd_x = random.nextFloat() - 0.5f;
            float rd_y = random.nextFloat() - 0.5f;
            rd_x *= elapsedDistance * radius;
            rd_y *= elapsedDistance * radius;

            camera.translate(-rd_x, -rd_y, 0);
            camera.update();

            elapsed += delta;
            if (elapsed >= duration) {
                camera.position.x = original.x;
                camera.position.y = original.y;
                camera.update();
            }
        }
    }

}
