/*
 * Routes the host's ad requests to one AdProvider, which init creates as a MaxAdManager, and adds
 * a time gate to fullscreen ads whose interval is read back through the AdListener's getRemoteInt.
 * The show methods wrap each provider callback so that only its success flag reaches the caller.
 * init must run before isReady, the show methods and setAdsEnabled, because they use provider
 * without a null check; only the lifecycle methods check it for null.
 */
package app.ads2;

import ad.AdListener;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * AdManager — forwards ad requests to the current AdProvider.
 */
public class AdManager {

    public Activity activity;
    public AdListener adapter;
    public FrameLayout bannerContainer;
    public long    lastFullscreenTime = 0;
    public AdProvider provider = null;

    // ---- Callbacks ----

    public interface RewardCallback    { void onResult(boolean success); }
    public interface FullscreenCallback { void onResult(boolean success); }
    public interface AppOpenCallback    { void onResult(boolean success); }

    // ================================================================
    // init
    // ================================================================

    public void init(Activity activity, AdListener adapter, FrameLayout bannerContainer) {
        this.activity = activity;
        this.adapter = adapter;
        this.bannerContainer = bannerContainer;
        provider = new MaxAdManager();
        provider.init(activity, adapter, bannerContainer,true);
    }

    public boolean isReady() {
        return provider.isReady();
    }

    /**
     * Goes through provider.loadAppOpen, and the provider's isReward flag is dropped.
     */
    public void showRewarded(RewardCallback callback) {
        provider.loadAppOpen(new AdProvider.AdCallback() {
            @Override
            public void onResult(boolean success, boolean isReward) {
                callback.onResult(success);
            }
        });
    }

    public void setAdsEnabled(boolean enabled) {
        provider.setAdsEnabled(enabled);
    }

    // ================================================================
    // Fullscreen
    // ================================================================

    public void showFullscreen(FullscreenCallback callback) {
        // When the provider refuses, the callback still gets true, the same value a throttled call
        // gets, so callers cannot tell a skipped ad from a shown one.
        if (!provider.canShowFullscreen()) {
            callback.onResult(true);
            return;
        }
        // Minimum gap in ms, default 100_000. Example: with the last request at t, a call at
        // t+60_000 gives 60_000 > 100_000, which is false, so no ad is requested and the callback
        // gets true; a call at t+100_001 requests the ad. lastFullscreenTime starts at 0, so the
        // first call always passes.
        int delta= adapter.getRemoteInt("fullscreenTime", 100_000);
        if (System.currentTimeMillis() - lastFullscreenTime > delta) {
            provider.showInterstitial(new AdProvider.AdCallback() {
                @Override
                public void onResult(boolean success, boolean isReward) {
                    callback.onResult(success);
                }
            });
            // Stamped when the interstitial is requested, not when its callback fires, so the gap
            // counts from the request.
            lastFullscreenTime = System.currentTimeMillis();
        }else{
            callback.onResult(true);
        }
    }

    public void showAppOpen(AppOpenCallback callback) {
        provider.loadInterstitial(new AdProvider.AdCallback() {
            @Override
            public void onResult(boolean success, boolean isReward) {
                callback.onResult(success);
            }
        });
    }

    // ================================================================
    // Lifecycle
    // ================================================================

    public void onDestroyAds() {
        if (provider != null) {
            provider.onDestroy();
        }
    }

    public void onPauseAds() {
        if (provider != null) {
            provider.onPause();
        }
    }

    public void onResumeAds() {
        if (provider != null) {
            provider.onResume();
        }
    }
}
