package ballistics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Projectile math for the cannon and the lobbing enemies. Angles are in radians unless named
 * otherwise; a height is how far the launch point is above the target (negative when the target
 * is higher).
 */
public final class Ballistics {

    private Ballistics() {
    }

    /**
     * Launch speed that carries a projectile fired at angleRad above the horizontal over distance
     * horizontally while dropping height, under gravity g. Returns 0 when no speed reaches the
     * target at that angle.
     */
    public static float launchSpeed(float distance, float height, float g, float angleRad) {
        float cos = MathUtils.cos(angleRad);
        float denominator = 2.0f * cos * cos * (distance * MathUtils.sin(angleRad) / cos + height);
        if (denominator <= 0.0f) {
            return 0.0f;
        }
        return (float) Math.sqrt(g * distance * distance / denominator);
    }

    /**
     * The cannon's name for launchSpeed: horizontal distance h, drop height, gravity g.
     */
    public static float launchVelocity(float h, float height, float g, float angleRad) {
        return launchSpeed(h, height, g, angleRad);
    }

    /**
     * The point on the edge of a width by height box centred on target, in the direction
     * angleDeg (degrees, counter-clockwise from +x).
     */
    public static Vector2 offsetTarget(Vector2 target, float angleDeg, float width, float height) {
        return new Vector2(target.x + MathUtils.cosDeg(angleDeg) * width / 2.0f,
                target.y + MathUtils.sinDeg(angleDeg) * height / 2.0f);
    }

    /**
     * origin plus offset turned by angleDeg degrees counter-clockwise.
     */
    public static Vector2 rotatePoint(float angleDeg, Vector2 offset, Vector2 origin) {
        return new Vector2(offset).rotateDeg(angleDeg).add(origin);
    }
}
