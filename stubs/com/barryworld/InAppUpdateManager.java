// Stand-in for Play In-App Updates (com.google.android.play:app-update) behind the launcher's
// update helper. There is no Play Store here, so there is never an update to start.
package com.barryworld;

import android.util.Log;

public class InAppUpdateManager {

    public AndroidLauncher launcher;

    public InAppUpdateManager(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    public void startUpdate() {
        Log.i("update", "no update available (no Play Store)");
    }
}
