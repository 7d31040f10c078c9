/*
 * Loads an interstitial with InterstitialAd.load and shows it when an activity becomes ready.
 * fetchAd ignores its callback argument and passes the load callback of the AdProvider built in
 * the constructor, which is handed this loader.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;

import ads.common.AdErrorHandler;
import ads.common.AdErrors;
import ads.common.InterstitialAdCallback;
import ads.config.ActivityListener;
import ads.config.AdUnit;
import ads.config.LoadCallback;

public class InterstitialAdLoader extends AdLoader<InterstitialAd> implements ActivityListener {
    public InterstitialAdLoader(Context context, QueryInfo queryInfo, AdUnit config, AdErrorHandler errorHandler, InterstitialAdCallback adListener) {
        super(context, config, queryInfo, errorHandler);
        listener = new AdProvider(adListener, this);
    }

    @Override
    public void onActivityReady(final Activity activity) {
        // The ad field is filled only through setAd; while it is null, the handler gets a
        // not-loaded error instead of a show.
        if (ad != null) {
            ad.show(activity);
        } else
            errorHandler.handleError(AdErrors.adNotLoaded(config));
    }

    @Override
    public void fetchAd(AdRequest adRequest, LoadCallback callback) {
        InterstitialAd.load(context, config.getLabel(), adRequest, ((AdProvider) listener).getLoadCallback());
    }

}
