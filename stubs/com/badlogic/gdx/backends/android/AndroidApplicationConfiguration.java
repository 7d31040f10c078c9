// Stand-in for libGDX's Android backend (com.badlogicgames.gdx:gdx-backend-android,
// AndroidApplicationConfiguration): the launcher's settings for the game view. The launcher sets
// none, so the stand-in has no fields.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
