package ads.common;

/**
 * Told how a rewarded ad load went, and when its reward is earned.
 */
public interface RewardedAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);

    void onUserEarnedReward();
}
