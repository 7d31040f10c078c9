// Stand-in for libGDX's Android backend (com.badlogicgames.gdx:gdx-backend-android,
// AndroidApplication), which is not served as a usable jar. An Activity whose initializeForView
// keeps the game's ApplicationListener and returns the View that would show it. It starts no GL
// surface and no render loop, so the listener's create/render are not called here.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

public class AndroidApplication extends Activity {

    protected ApplicationListener listener;

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        return new View(this);
    }
}
