/*
 * Reports whether this app may post notifications. From API 24 it asks NotificationManager
 * directly. On API 19 to 23 it calls AppOpsManager's hidden checkOpNoThrow(int, int, String)
 * through reflection, using the value of the hidden OP_POST_NOTIFICATION field. Reflection
 * failures and older platforms all answer true.
 */
package support.compat;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat {
    public static final Object enabledLock = new Object();
    public static Set<String> enabledPackages = new HashSet<>();
    public static final Object checkLock = new Object();

    public final Context context;
    public final NotificationManager manager;

    public NotificationManagerCompat(Context context) {
        this.context = context;
        // The manager is looked up once and reused for each areNotificationsEnabled call on this
        // instance.
        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @NonNull
    public static NotificationManagerCompat from(@NonNull Context context) {
        // Builds a new wrapper on each call, with no caching.
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.N) {
            return manager.areNotificationsEnabled();
        } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Older platforms only expose this check through a hidden AppOpsManager API.
            AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            // The check uses the app's own uid from ApplicationInfo and the package name from the
            // application context.
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Looks up the hidden overload that takes an int op code, an int uid and a package
                // name.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so Field.get ignores its object argument.
                int value = (Integer)opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled. Ignored, errored and other modes give
                // false.
                return (Integer)checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException e) {
                // Each catch returns true, so when the check cannot run, notifications are
                // reported as enabled.
                return true;
            } catch (NoSuchMethodException e) {
                return true;
            } catch (NoSuchFieldException e) {
                return true;
            } catch (InvocationTargetException e) {
                return true;
            } catch (IllegalAccessException e) {
                return true;
            } catch (RuntimeException e) {
                return true;
            }
        } else {
            // Below KitKat there is no check at all, and the answer is always true.
            return true;
        }
    }
}
