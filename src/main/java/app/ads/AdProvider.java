package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.common.InterstitialAdCallback;

/**
 * The interstitial loader's listener: a loaded ad is stored in the loader, and the outcome goes to
 * the adapter's interstitial callback and the held load callback.
 */
public class AdProvider extends AdListenerHolder {
    public final InterstitialAdCallback adCallback;
    public final InterstitialAdLoader loader;

    public final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            loader.setAd(interstitialAd);
            adCallback.onAdLoaded();
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            adCallback.onAdFailedToLoad(error.getCode(), error.getMessage());
        }
    };

    public AdProvider(InterstitialAdCallback adCallback, InterstitialAdLoader loader) {
        this.adCallback = adCallback;
        this.loader = loader;
    }

    public InterstitialAdLoadCallback getLoadCallback() {
        return loadCallback;
    }
}
