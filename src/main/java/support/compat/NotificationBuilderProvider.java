/*
 * Single-method factory that produces a platform Notification.Builder on each request.
 */
package support.compat;

import android.app.Notification;

public interface NotificationBuilderProvider {
    Notification.Builder createBuilder();
}
