package ads.common;

/**
 * Told how an interstitial load went.
 */
public interface InterstitialAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);
}
