/*
 * Checks under Robolectric that each factory in ActivityOptionsCompat returns options that can be
 * turned into a Bundle; what the bundle holds is not checked.
 */
package support.compat;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityOptionsCompatTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createGivesOptionsThatMakeABundle() {
        assertNotNull(ActivityOptionsCompat.create(context, 1, 2).toBundle());
    }

    @Test
    public void makeCustomAnimationMakesOptions() {
        assertNotNull(ActivityOptionsCompat.ActivityOptionsImpl.makeCustomAnimation(context, 1, 2).toBundle());
    }

    @Test
    public void makeScaleUpAnimationMakesOptions() {
        // The source view is never attached to a window here, and options are still expected back.
        assertNotNull(ActivityOptionsCompat.ActivityOptionsImpl.makeScaleUpAnimation(new View(context), 0, 0, 10, 10).toBundle());
    }

    @Test
    public void makeThumbnailScaleUpAnimationMakesOptions() {
        // Any bitmap does as the thumbnail; only the presence of the resulting bundle is checked.
        Bitmap thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertNotNull(ActivityOptionsCompat.ActivityOptionsImpl.makeThumbnailScaleUpAnimation(new View(context), thumbnail, 0, 0).toBundle());
    }
}
