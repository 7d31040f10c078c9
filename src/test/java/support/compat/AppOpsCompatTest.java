/*
 * Checks AppOpsCompat's app-op queries and their helper classes against the camera op under
 * Robolectric. No test sets a mode for the op, so every call that reaches an AppOpsManager is
 * expected to report MODE_ALLOWED; only the call given a null manager expects MODE_IGNORED.
 */
package support.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOpsCompatTest {
    /**
     * The camera op pairs with the CAMERA permission that the permissionToOp tests map.
     */
    static final String OP = AppOpsManager.OPSTR_CAMERA;

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The same AppOpsManager service that the helper tests pass in directly.
     */
    AppOpsManager appOps() {
        return context.getSystemService(AppOpsManager.class);
    }

    @Test
    public void checkOpPermissionAllowsAnOpNobodyDenied() {
        // The app's own uid and package name are passed together, as app-op checks match the uid
        // to the package.
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.checkOpPermission(context, Process.myUid(), OP, context.getPackageName()));
    }

    @Test
    public void checkOpNoThrowIgnoresWithoutAManager() {
        // A null manager is expected to yield MODE_IGNORED and not an exception.
        assertEquals(AppOpsManager.MODE_IGNORED, AppOpsCompat.AppOpsHelper.checkOpNoThrow(null, OP, 1, "p"));
    }

    @Test
    public void checkOpNoThrowAsksTheManager() {
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.AppOpsHelper.checkOpNoThrow(appOps(), OP, Process.myUid(), context.getPackageName()));
    }

    @Test
    public void getOpPackageNameIsTheContextsPackage() {
        assertEquals(context.getPackageName(), AppOpsCompat.AppOpsHelper.getOpPackageName(context));
    }

    @Test
    public void getAppOpsManagerFindsTheService() {
        assertNotNull(AppOpsCompat.AppOpsHelper.getAppOpsManager(context));
    }

    @Test
    public void noteOpAllowsAnOpNobodyDenied() {
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.noteOp(context, OP, context.getPackageName()));
    }

    @Test
    public void permissionToOpNamesTheOp() {
        assertEquals(OP, AppOpsCompat.permissionToOp(android.Manifest.permission.CAMERA));
    }

    @Test
    public void getSystemServiceFindsTheService() {
        // Generic lookup of a system service by class, expected to find AppOpsManager.
        assertNotNull(AppOpsCompat.AppOpsApi.getSystemService(context, AppOpsManager.class));
    }

    @Test
    public void noteProxyOpAllowsAnOpNobodyDenied() {
        // A proxy op notes the op for the named package; with no mode set it is allowed as well.
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.AppOpsApi.noteProxyOp(appOps(), OP, context.getPackageName()));
    }

    @Test
    public void noteProxyOpNoThrowAllowsAnOpNobodyDenied() {
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.AppOpsApi.noteProxyOpNoThrow(appOps(), OP, context.getPackageName()));
    }

    @Test
    public void apiPermissionToOpNamesTheOp() {
        // AppOpsApi's mapping is expected to agree with AppOpsCompat.permissionToOp.
        assertEquals(OP, AppOpsCompat.AppOpsApi.permissionToOp(android.Manifest.permission.CAMERA));
    }
}
