/*
 * Answers app-op permission checks across API levels. On Android Q and later, checkOpPermission
 * runs two non-throwing checks: one for the binder caller with the client package, then one for
 * clientUid with this app's op package name. Below Q it falls back to noteOp. noteOp records a
 * proxy op on API 23 and later and returns MODE_IGNORED earlier. The nested helper classes wrap
 * single platform calls.
 */
package support.compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AppOpsCompat {

  public static int checkOpPermission(
      @NonNull Context context,
      int clientUid,
      @NonNull String op,
      @NonNull String clientPackageName) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      AppOpsManager appOpsManager = AppOpsHelper.getAppOpsManager(context);
      // Binder.getCallingUid is the uid of the process whose IPC is being handled, or this
      // process's own uid outside a binder call.
      int mode = AppOpsHelper.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(),
          clientPackageName);

      // Any mode other than allowed, such as ignored, errored or default, is returned at once, and
      // the second check is skipped.
      if (mode != AppOpsManager.MODE_ALLOWED) {
        return mode;
      }

      mode =
          AppOpsHelper.checkOpNoThrow(
              appOpsManager, op, clientUid, AppOpsHelper.getOpPackageName(context));
      return mode;
    } else {
      // clientUid plays no part on this path. The result is noteOp's mode for the client package.
      return noteOp(context, op, clientPackageName);
    }
  }

  public static class AppOpsHelper {

    public static int checkOpNoThrow(
        @Nullable AppOpsManager appOpsManager,
        @NonNull String op,
        int clientUid,
        @NonNull String packageName) {
      // A missing manager is reported as MODE_IGNORED instead of causing a NullPointerException.
      if (appOpsManager == null) {
        return AppOpsManager.MODE_IGNORED;
      }

      return appOpsManager.checkOpNoThrow(op, clientUid, packageName);
    }

    @NonNull
    public static String getOpPackageName(@NonNull Context context) {
      return context.getOpPackageName();
    }

    @Nullable
    public static AppOpsManager getAppOpsManager(@NonNull Context context) {
      return context.getSystemService(AppOpsManager.class);
    }
  }



  public static int noteOp(@NonNull Context context, @NonNull String op, @NonNull String packageName) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // The NoThrow variant reports a denied op as a mode value instead of throwing
      // SecurityException.
      AppOpsManager appOpsManager = AppOpsApi.getSystemService(context, AppOpsManager.class);
      return AppOpsApi.noteProxyOpNoThrow(appOpsManager, op, packageName);
    } else {
      return AppOpsManager.MODE_IGNORED;
    }
  }

  @Nullable
  public static String permissionToOp(@NonNull String permission) {
    // Maps a permission name to its app-op name. Permissions without an op, and every call below
    // API 23, yield null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return AppOpsApi.permissionToOp(permission);
    } else {
      return null;
    }
  }

  public static class AppOpsApi {

    public static <T> T getSystemService(Context context, Class<T> serviceClazz) {
      return context.getSystemService(serviceClazz);
    }

    /**
     * The throwing counterpart, which can raise SecurityException when the package does not match
     * the caller.
     */
    public static int noteProxyOp(AppOpsManager appOps, String op, String packageName) {
      return appOps.noteProxyOp(op, packageName);
    }

    public static int  noteProxyOpNoThrow(AppOpsManager appOps, String op, String packageName) {
      return appOps.noteProxyOpNoThrow(op, packageName);
    }

    public static String permissionToOp(String permission) {
      return AppOpsManager.permissionToOp(permission);
    }
  }
}
