package app.ads2;

import ad.AdListener;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * AdProvider — implement this to add a new ads network.
 */
public interface AdProvider {

    /** One callback for all ad events. */
    public interface AdCallback {
        /**
         * Both flags come from the provider; AdManager forwards only success and drops isReward.
         */
        void onResult(boolean success, boolean isReward);
    }

    /** Initialize ads networks. */
    void init(Activity activity, AdListener adListener,
              FrameLayout bannerContainer, boolean additional);

    /** Enable or disable all ads. */
    void setAdsEnabled(boolean enabled);

    /**
     * Activity lifecycle hooks; AdManager calls them only once init has set a provider.
     */
    void onResume();
    void onPause();
    void onDestroy();

    /** Returns true if a rewarded ad can be shown right now. */
    boolean isReady();

    /** Returns true if a fullscreen ad may be shown. */
    boolean canShowFullscreen();

    /** Used for app-open ads. */
    void loadAppOpen(AdCallback callback);

    /** Show an interstitial ad. */
    void showInterstitial(AdCallback callback);

    /** Used for rewarded ads. */
    void loadInterstitial(AdCallback callback);
}
