/*
 * Holds two Mobile Ads listeners built once per instance: one for the load result and one for the
 * earned reward.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.common.RewardedAdCallback;

/**
 * The rewarded loader's listener: a loaded ad is stored in the loader, the outcome goes to the
 * adapter's rewarded callback and the held load callback, and an earned reward is passed on.
 */
public class RewardedListener extends AdListenerHolder {
    public final RewardedAdCallback adCallback;
    public final RewardedAdLoader loader;

    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            // The ad is stored in the loader before anyone is told, so code reacting to onAdLoaded
            // can already find it there.
            loader.setAd(rewardedAd);
            adCallback.onAdLoaded();
            // The inherited callback may be null and is only told of successes.
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // A failure goes to the adapter's callback alone, and the loader's ad is left as it
            // was.
            adCallback.onAdFailedToLoad(error.getCode(), error.getMessage());
        }
    };

    /**
     * The reward item's type and amount are ignored; only the fact that a reward was earned is
     * passed on.
     */
    public final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            adCallback.onUserEarnedReward();
        }
    };

    public RewardedListener(RewardedAdCallback adCallback, RewardedAdLoader loader) {
        this.adCallback = adCallback;
        this.loader = loader;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public OnUserEarnedRewardListener getRewardListener() {
        return rewardListener;
    }
}
