/*
 * Checks that NotificationManagerCompat reports whether the app's notifications are enabled from
 * the platform NotificationManager.
 */
package support.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerCompatTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void areNotificationsEnabledFollowsTheNotificationManager() {
        NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        assertTrue(compat.areNotificationsEnabled());
        // The compat object was made before this change and still reports it, so the value is read
        // from the manager on each call and not kept.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(compat.areNotificationsEnabled());
    }
}
