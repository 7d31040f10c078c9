package aim;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Turns a drag into an aim angle around a centre, as the cannon does: the touch is kept inside a
 * width by height area around the centre and the angle is read from the centre to it.
 */
public class AimController {

    public int mode;
    public Group layer;
    public Vector2 center;
    public float width;
    public float height;
    public Vector2 touch = new Vector2();
    public boolean touching;
    public float angle;

    public AimController(int mode, Group layer, Vector2 center, float width, float height) {
        this.mode = mode;
        this.layer = layer;
        this.center = new Vector2(center);
        this.width = width;
        this.height = height;
    }

    /**
     * Stores the touch (clamped to the aim area) and, while pressed, the angle to it.
     */
    public void setTouch(float x, float y, boolean pressed) {
        touching = pressed;
        touch.set(MathUtils.clamp(x, center.x - width / 2.0f, center.x + width / 2.0f),
                MathUtils.clamp(y, center.y - height / 2.0f, center.y + height / 2.0f));
        if (pressed) {
            angle = MathUtils.atan2(touch.y - center.y, touch.x - center.x) * MathUtils.radiansToDegrees;
            if (angle < 0.0f) {
                angle += 360.0f;
            }
        }
    }

    /**
     * Degrees counter-clockwise from +x, 0 to 360.
     */
    public float getAngle() {
        return angle;
    }
}
