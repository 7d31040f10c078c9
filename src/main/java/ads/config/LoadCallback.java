package ads.config;

/**
 * Told when the ad an ad loader fetched has loaded (the SCAR adapter's load listener).
 */
public interface LoadCallback {
    void onAdLoaded();
}
