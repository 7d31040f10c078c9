/*
 * Static queries about the running platform and screen: the application type, whether assets are
 * packed in a jar, and whether the screen shape matches a known iPad aspect ratio.
 */
package CalmeVo;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

public class Device {

    public static boolean android() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean ios() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean desktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    // An empty listing of the font folder means the assets are packed inside a jar
    public static boolean jar() {
        return ((Gdx.files.internal("font")).list().length == 0);
    }

    public static boolean html() {
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    private static Array<Float> listRatioIpad = new Array<>();

    /**
     * Fills the ratio list on the first call, then compares exactly, e.g. 2048x1536 gives 4f/3 and
     * matches, while a ratio one float step away does not.
     */
    public static boolean ipad() {
        if (listRatioIpad.size == 0) {
            listRatioIpad.add(4f / 3);
            listRatioIpad.add(1.3339844f);
            listRatioIpad.add(1024f / 768);
            listRatioIpad.add(1.4316547f);
            listRatioIpad.add(1536f / 1152);
            listRatioIpad.add(1080f / 820);
        }
        if (listRatioIpad.contains(ratio(), false))
            return true;
        return false;
    }

    public static float getW() {
        return Gdx.graphics.getWidth();
    }

    public static float getH() {
        return Gdx.graphics.getHeight();
    }

    /**
     * Longer side over shorter, so portrait and landscape give the same value.
     */
    public static float ratio() {
        return Math.max(getW(), getH()) / Math.min(getW(), getH());
    }
}
