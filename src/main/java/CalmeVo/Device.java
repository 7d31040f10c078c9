package CalmeVo;

import b4.c;
import b4.i_2;

import com.badlogic.gdx.utils.Array;

public class Device {

    public static boolean android() {
        return i_2.a.getType() == c.a.Android;
    }

    public static boolean ios() {
        return i_2.a.getType() == c.a.iOS;
    }

    public static boolean desktop() {
        return i_2.a.getType() == c.a.Desktop;
    }

    // An empty listing of the font folder means the assets are packed inside a jar
    public static boolean jar() {
        return ((i_2.e.a("font")).i().length == 0);
    }

    public static boolean html() {
        return i_2.a.getType() == c.a.WebGL;
    }

    private static Array<Float> listRatioIpad = new Array<>();

    /**
     * Compares the screen ratio with the listed values by exact float equality. For example,
     * 2048x1536 gives 1.3333334, which equals 4f/3.
     */
    public static boolean ipad() {
        // The list is filled on the first call only.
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
        return i_2.b.getWidth();
    }

    public static float getH() {
        return i_2.b.getHeight();
    }

    public static float ratio() {
        // Long side over short side, so the result is the same in either orientation. Both
        // 1920x1080 and 1080x1920 give 1.7777778.
        return Math.max(getW(), getH()) / Math.min(getW(), getH());
    }
}
