package ads.scar;

import ads.model.SignalParams;

/**
 * Files one ad unit's query result: on success the query goes into the params and the query info
 * into the slot; either way the caller's callback is told.
 */
public class SignalCallbackAdapter<T> implements SignalResultListener {
    public final SignalParams params;
    public final QueryInfoSlot<T> slot;
    public final SignalCallback callback;

    public SignalCallbackAdapter(SignalParams params, QueryInfoSlot<T> slot, SignalCallback callback) {
        this.params = params;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String adUnitId, String query, Object queryInfo) {
        params.addSignal(adUnitId, query);
        slot.put(adUnitId, (T) queryInfo);
        callback.onSignalsCollected(params);
    }

    @Override
    public void onFailure(String errorMessage) {
        params.setErrorMessage(errorMessage);
        callback.onSignalsCollectionFailed(errorMessage);
    }
}
