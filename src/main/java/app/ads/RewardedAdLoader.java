/*
 * Loads a rewarded ad with RewardedAd.load and shows it when an activity becomes ready. The load
 * callback and the reward listener given to show both come from the RewardedListener built in the
 * constructor; fetchAd ignores its callback argument.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import ads.common.RewardedAdCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.common.AdErrorHandler;
import ads.common.AdErrors;
import ads.config.ActivityListener;
import ads.config.AdUnit;
import ads.config.LoadCallback;

public class RewardedAdLoader extends AdLoader<RewardedAd> implements ActivityListener {
    public RewardedAdLoader(Context context, QueryInfo queryInfo, AdUnit config, AdErrorHandler errorHandler, RewardedAdCallback adListener) {
        super(context, config, queryInfo, errorHandler);
        listener = new RewardedListener(adListener, this);
    }

    @Override
    public void onActivityReady(final Activity activity) {
        // Until setAd has stored a loaded ad, showing is replaced by a not-loaded error sent to
        // the error handler.
        if (ad != null) {
            ad.show(activity, ((RewardedListener) listener).getRewardListener());
        } else
            errorHandler.handleError(AdErrors.adNotLoaded(config));
    }

    @Override
    public void fetchAd(AdRequest adRequest, LoadCallback callback) {
        RewardedAd.load(context, config.getLabel(), adRequest, ((RewardedListener) listener).getLoadCallback());
    }

}
