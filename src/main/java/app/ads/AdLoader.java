/*
 * Base for ad loaders: it builds an AdRequest from the query info and the unit's extra data, then
 * hands it to the subclass's fetchAd. Subclasses must assign listener in their constructors,
 * because load writes the callback into it before fetching.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import ads.common.AdErrorHandler;
import ads.common.AdErrors;
import ads.config.AdUnit;
import ads.config.LoadCallback;

public abstract class AdLoader<T> {
    public Context context;
    public AdUnit config;
    public T ad;
    public QueryInfo queryInfo;
    public AdErrorHandler errorHandler;
    /**
     * Each subclass constructor sets this; load dereferences it whenever a callback is given.
     */
    public AdListenerHolder listener;

    public AdLoader(Context context, AdUnit config, QueryInfo queryInfo, AdErrorHandler errorHandler) {
        this.context = context;
        this.config = config;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    public abstract void fetchAd(AdRequest request, LoadCallback callback);

    public void load(final LoadCallback callback) {
        if (queryInfo != null) {
            AdInfo adInfo = new AdInfo(queryInfo, config.getExtra());
            AdRequest adRequest = new AdRequest.Builder().setAdInfo(adInfo).build();
            // A null callback leaves the one already held by listener in place.
            if (callback != null) {
                listener.setCallback(callback);
            }
            fetchAd(adRequest, callback);
        } else
            errorHandler.handleError(AdErrors.missingQueryInfo(config));
    }

    public void setAd(final T ad) {
        this.ad = ad;
    }
}
