/*
 * Builds custom-animation activity options behind an API-level check. On API 16 and later, create
 * returns a subclass that wraps the platform ActivityOptions, and its toBundle delegates to them.
 * On older platforms the base class returns a null bundle, meaning no options.
 */
package support.compat;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityOptionsCompat {

    @NonNull
    public static ActivityOptionsCompat create(
            @NonNull Context context, int enterResId, int exitResId) {
        // JELLY_BEAN is API 16, the first level with ActivityOptions.makeCustomAnimation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new ActivityOptionsApi16(
                    ActivityOptionsImpl.makeCustomAnimation(context, enterResId, exitResId));
        } else {
            return new ActivityOptionsCompat();
        }
    }

    @Nullable
    public Bundle toBundle() {
        return null;
    }

    public static class ActivityOptionsApi16 extends ActivityOptionsCompat {
        public final ActivityOptions options;

        public ActivityOptionsApi16(ActivityOptions options) {
            this.options = options;
        }

        @Override
        public Bundle toBundle() {
            return options.toBundle();
        }
    }

    /**
     * Static pass-throughs to the platform factories, kept in a nested class. In the code shown,
     * only makeCustomAnimation is used, by create.
     */
    public static class ActivityOptionsImpl {

        public static ActivityOptions makeCustomAnimation(
                Context context, int enterResId, int exitResId) {
            return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId);
        }

        public static ActivityOptions makeScaleUpAnimation(
                View source, int startX, int startY, int width, int height) {
            return ActivityOptions.makeScaleUpAnimation(source, startX, startY, width, height);
        }

        public static ActivityOptions makeThumbnailScaleUpAnimation(
                View source, Bitmap thumbnail, int startX, int startY) {
            return ActivityOptions.makeThumbnailScaleUpAnimation(source, thumbnail, startX, startY);
        }
    }
}
