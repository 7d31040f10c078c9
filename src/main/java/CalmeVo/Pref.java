/*
 * Static wrapper over the libGDX Preferences store named "Save". Every put method writes its value
 * and then flushes through setChange, so values are saved at once. The one-argument getters return
 * false, -1 or "" when a key is missing.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Pref {
    /**
     * Initialised when the class is first used, which needs Gdx.app to exist, so Pref must not be
     * touched before the application starts.
     */
    private static Preferences pref                 = Gdx.app.getPreferences("Save");
    private static boolean isChange = false;

    public static void flush() {
        pref.flush();
    }

    public static boolean getBool(String key) {
        return getBool(key, false);
    }

    public static boolean getBool(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    public static float getFloat(String key) {
        // A default of -1 cannot be told apart from a stored -1.
        return getFloat(key, -1f);
    }

    public static float getFloat(String key, float def) {
        return pref.getFloat(key, def);
    }

    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int def) {
        return pref.getInteger(key, def);
    }

    public static long getLong(String key) {
        return getLong(key, -1);
    }

    public static long getLong(String key, long def) {
        return pref.getLong(key, def);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return pref.getString(key, def);
    }

    public static void putBool(String key, boolean value) {
        pref.putBoolean(key, value);
        Pref.setChange();
    }

    public static void putFloat(String key, float value) {
        pref.putFloat(key, value);
        setChange();
    }

    public static void putInt(String key, int value) {
        pref.putInteger(key, value);
        setChange();
    }

    public static void putLong(String key, long value) {
        pref.putLong(key, value);
        setChange();
    }

    public static void putString(String key, String value) {
        pref.putString(key, value);
        setChange();
    }

    private static void setChange() {
        // Flushes on every put, so each write reaches storage immediately.
        flush();
    }

    public static void update() {
    }
}
