/*
 * Single-method callback contract that hands an Android Activity to its implementer.
 */
package ads.config;

import android.app.Activity;

public interface ActivityListener {
    void onActivityReady(Activity activity);
}
