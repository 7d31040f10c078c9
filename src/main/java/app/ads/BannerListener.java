/*
 * Wraps a Mobile Ads AdListener whose two events are relayed to the loader, the adapter's banner
 * callback and the inherited load callback.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import ads.common.BannerAdCallback;

/**
 * Turns the banner view's events into the adapter's banner callback and the held load callback.
 */
public class BannerListener extends AdListenerHolder {
    public final BannerAdCallback adCallback;
    public final BannerAdLoader loader;

    public final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            adCallback.onAdLoaded();
            // The inherited callback may be unset, so it is checked first; it hears only
            // successful loads.
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // The loader drops the banner from its container before the adapter hears of the
            // failure.
            loader.removeFromContainer();
            adCallback.onAdFailedToLoad(error.getCode(), error.getMessage());
        }
    };

    public BannerListener(BannerAdCallback adCallback, BannerAdLoader loader) {
        this.adCallback = adCallback;
        this.loader = loader;
    }

    public AdListener getAdListener() {
        return adListener;
    }
}
