/*
 * Static wrappers around android.util.Log. Each prefixes the caller's tag with "TRuntime." and
 * logs only when Log.isLoggable allows that level.
 */
package util.log;

import android.os.Build;
import android.util.Log;

/**
 * Util class for logging
 */
public final class LogUtil {
    public static String buildTag(String tag) {
        // Below API 26 the tag is cut to 23 characters. "TRuntime." takes 9, leaving 14 characters
        // of the caller name.
        if (Build.VERSION.SDK_INT < 26)
            tag = makeTag("TRuntime.", tag);
        else
            tag = "TRuntime." + tag;

        return tag;
    }

    public static String makeTag(String prefix, String tag) {
        tag = prefix + tag;
        // For example, a 20-character caller gives 29 characters, which is cut to 23.
        if (tag.length() > 23)
            tag = tag.substring(0, 23);

        return tag;
    }

    public static void warn(String caller, String message, Object arg) {
        String tag = buildTag(caller);
        // String.format runs only when the level is loggable, and message must hold format
        // specifiers matching arg.
        if (Log.isLoggable(tag, Log.WARN))
            Log.w(tag, String.format(message, arg));
    }
    public static void info(String caller, String message, Object arg) {
        String tag = buildTag(caller);
        if (Log.isLoggable(tag, Log.INFO))
            Log.i(tag, String.format(message, arg));
    }
    public static void error(String caller, String message, Throwable th) {
        String tag = buildTag(caller);
        if (Log.isLoggable(tag, Log.ERROR))
            Log.e(tag, message, th);
    }
    public static void debug(String caller, String message, Object arg) {
        String tag = buildTag(caller);
        if (Log.isLoggable(tag, Log.DEBUG))
            Log.d(tag, String.format(message, arg));
    }
    public static void debugArgs(String caller, String message, Object... args) {
        String tag = buildTag(caller);
        if (Log.isLoggable(tag, Log.DEBUG))
            Log.d(tag, String.format(message, args));
    }
}
