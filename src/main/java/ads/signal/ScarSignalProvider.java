/*
 * Produces ad query signals through the Google Mobile Ads QueryInfo API. generateSignal builds a
 * default AdRequest, maps the ad format, and passes QueryInfo.generate a SignalQueryCallback. That
 * callback wraps a SignalCallbackAdapter built from the caller's params, the shared QueryInfoSlot
 * and the caller's callback, so generation results reach both. A request without a placement fails
 * at once through reportFailure.
 */
package ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import ads.config.UnityAdFormat;

import ads.model.SignalParams;

import ads.scar.QueryInfoSlot;
import ads.scar.SignalCallback;
import ads.scar.SignalCallbackAdapter;
import ads.scar.SignalProvider;

public class ScarSignalProvider extends SignalProvider
{

    /**
     * Shared slot handed to every adapter that generateSignal creates.
     */
    public QueryInfoSlot<QueryInfo> queryCallback;

    public ScarSignalProvider(QueryInfoSlot<QueryInfo> queryCallback)
    {
        this.queryCallback = queryCallback;
    }

    @Override
    public void generateSignalWithoutPlacement(Context context, UnityAdFormat adFormat, SignalParams params, SignalCallback callback)
    {
        // Reports the failure to the caller immediately, without calling the query API.
        reportFailure("GMA v2000 - SCAR signal retrieval without a placementId not relevant",params,callback);
    }

    @Override
    public void generateSignal(Context context, String adUnitId, UnityAdFormat adFormat, SignalParams params, SignalCallback callback)
    {
        AdRequest request = new AdRequest.Builder().build();
        // The adapter is built per request, so each generated query reports to the callback that
        // asked for it.
        SignalQueryCallback queryCallback = new SignalQueryCallback(adUnitId,
                new SignalCallbackAdapter<>(params, this.queryCallback, callback));
        QueryInfo.generate(context, toAdFormat (adFormat), request, queryCallback);
    }

    /**
     * Maps banner, interstitial and rewarded one to one.
     */
    public AdFormat toAdFormat(UnityAdFormat adFormat)
    {
        switch (adFormat)
        {
            case BANNER:
            {
                return AdFormat.BANNER;
            }
            case INTERSTITIAL:
            {
                return AdFormat.INTERSTITIAL;
            }
            case REWARDED:
            {
                return AdFormat.REWARDED;
            }
        }
        // return banner if you run out of options...
        return AdFormat.BANNER;
    }
}
