/*
 * Holds shared layout values that are computed once, in the static initializer, when the class is
 * first used. Screen size comes from Gdx.graphics and gutter heights from the HUD stage's
 * viewport, so both must already exist at that point. The sizes are Vector2 multipliers. Some are
 * chosen by scaleByAspect from the aspect ratio, with special values for 1280x720. All fields are
 * public and static and are never recomputed.
 */
package layout;

import com.badlogic.gdx.Gdx;

import app.ads2.AdsController;
import app.screen.Hud;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class UiScale {
    public static boolean enabled = true;

    public static float screenHeight;
    public static float ratioWide;
    public static float ratioNarrow;
    public static float scaledHeight;
    public static float topMargin;
    public static float bottomMargin;
    public static Vector2 bannerSize;
    public static Vector2 iconSize;
    public static Vector2 buttonSize;
    /** iconSize and buttonSize under the names WinLoseScreen reads them by. */
    public static Vector2 anchorPosition, delayPosition;
    public static Vector2 labelSize;
    public static Vector2 textSize;
    public static Vector2 leftOffset;
    public static Vector2 tileSize;
    public static Vector2 bigSize;
    public static Vector2 smallSize;
    public static Vector2 barSize;
    public static Vector2 boxSize;
    public static Vector2 spinnerSize;

    /**
     * This initializer runs before the static block because it appears earlier in the class, which
     * lets the block use screenWidth.
     */
    public static float screenWidth = Gdx.graphics.getWidth();

    public static Vector2 panelSize;

    static {
        screenHeight = Gdx.graphics.getHeight();

        ratioWide = 0.93f;
        ratioNarrow = 0.83f;

        // enabled is read only at load time. For example, 1920x1080 gives a scaledWidth of 1785.6
        // and a scaledHeight of 896.4. scaledWidth is declared later without an initializer, so
        // this value stays.
        scaledWidth = screenWidth * (enabled ? 0.93f : 0.83f);
        scaledHeight = screenHeight * (enabled ? 0.83f : 0.93f);
        topMargin = Hud.instance.uiStage.getViewport().getTopGutterHeight();
        bottomMargin = Hud.instance.uiStage.getViewport().getBottomGutterHeight();


        bannerSize = new Vector2(1, 3.5f);

        iconSize = new Vector2(1.1f, 1.1f);
        anchorPosition = iconSize;

        leftOffset = new Vector2(UiScale.scaledWidth, 0f);


// Compute values once and reuse
        boolean is1280x720 = (screenWidth == 1280 && screenHeight == 720);

        // A 1280x720 screen has a ratio of about 1.78, which is below 2, so the v1 of 0.95 is
        // used.
        buttonSize = new Vector2(
                scaleByAspect(
                        is1280x720 ? 0.95f : 1f,  // v1
                        1f,                            // v2
                        1f                             // v3
                ),
                1.55f
        );
        delayPosition = buttonSize;

        panelSize = new Vector2(
                scaleByAspect(1f, 1f, 1f),
                scaleByAspect(3f, 3f, 3f)
        );

        labelSize = new Vector2(1f, 3f);

        // Only a 1280x720 screen gets 1.2 and 1.1. Every other size gets 0.2 and 0.98 in all ratio
        // buckets.
        textSize = new Vector2(
                scaleByAspect(
                        is1280x720 ? 1.2f : 0.2f,  // v1
                        0.2f,                            // v2
                        0.2f                             // v3
                ),
                scaleByAspect(
                        is1280x720 ? 1.1f : 0.98f,         // v1
                        0.98f,                             // v2
                        0.98f                              // v3
                )
        );

        tileSize = new Vector2(1, 3.5f);
        bigSize = new Vector2(1, 9f);
        smallSize = new Vector2(1, 4);
        barSize = new Vector2(1, 2.5f);

        boxSize = new Vector2(1.1f, 1.2f);
        spinnerSize = new Vector2(0.98f, 1.25f);
    }


    /**
     * Scales a value based on aspect ratio, choosing v1, v2, or v3
     * depending on the ratio bucket.
     *
     * @param v1 value for ratio < 2
     * @param v2 value for ratio == 2
     * @param v3 value for ratio > 2
     * @return the chosen value based on aspect ratio
     */
    public static float scaleByAspect(float v1, float v2, float v3) {
        // Dividing the long side by the short side makes the result independent of orientation.
        // For example, 2160x1080 is exactly 2 and gives v2, while 2400x1080 is about 2.22 and
        // gives v3.
        float ratio = Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);

        if (ratio < 2) {
            return v1; // ratio < 2
        } else if (ratio > 2) {
            return v3; // ratio > 2
        } else {
            return v2; // ratio == 2
        }
    }
    public static float scaledWidth;
    public static void disableInput() {
        // Only resets the app-open flag on the AdsController instance.
        AdsController.instance.appOpenShown = Boolean.FALSE;
    }

    public static void layoutActor(Actor actor, Vector2 relativePosition) {
    }
}
