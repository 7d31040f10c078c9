package ads.common;

/**
 * Told how a banner load went.
 */
public interface BannerAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);
}
