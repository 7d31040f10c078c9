// Stand-in for the ad network behind AdProvider (AppLovin MAX, by its name). No ad network is
// linked: no ad ever loads, isReady is always false, and every load or show reports failure to its
// callback at once. Fullscreen ads are allowed only while ads are switched on (setAdsEnabled), and
// then still fail.
package app.ads2;

import ad.AdListener;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class MaxAdManager implements AdProvider {

    public boolean enabled = false;

    public MaxAdManager() {
    }

    @Override
    public void init(Activity activity, AdListener adListener, FrameLayout bannerContainer, boolean additional) {
        Log.i("ads", "no ad network: no ads will load");
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean canShowFullscreen() {
        return enabled;
    }

    @Override
    public void loadAppOpen(AdCallback callback) {
        callback.onResult(false, false);
    }

    @Override
    public void showInterstitial(AdCallback callback) {
        callback.onResult(false, false);
    }

    @Override
    public void loadInterstitial(AdCallback callback) {
        callback.onResult(false, false);
    }
}
