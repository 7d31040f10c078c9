/*
 * Bridges QueryInfo generation to a SignalResultListener. A failure forwards the error text, and a
 * success passes the stored ad unit id, the query string and the QueryInfo itself.
 */
package ads.signal;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import ads.scar.SignalResultListener;

public class SignalQueryCallback extends QueryInfoGenerationCallback
{

    public SignalResultListener listener;
    public String adUnitId;

    public SignalQueryCallback(String adUnitId, SignalResultListener listener)
    {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error)
    {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo)
    {
       listener.onSuccess(adUnitId,queryInfo.getQuery(),queryInfo);
    }
}
