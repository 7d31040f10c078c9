package ads.scar;

import android.content.Context;

import ads.config.UnityAdFormat;
import ads.model.SignalParams;

/**
 * Base of the signal providers: makes the signal an ad server needs for an ad unit, or reports
 * why it could not.
 */
public abstract class SignalProvider {
    public abstract void generateSignal(Context context, String adUnitId, UnityAdFormat adFormat, SignalParams params, SignalCallback callback);

    public abstract void generateSignalWithoutPlacement(Context context, UnityAdFormat adFormat, SignalParams params, SignalCallback callback);

    public void reportFailure(String errorMessage, SignalParams params, SignalCallback callback) {
        params.setErrorMessage(errorMessage);
        callback.onSignalsCollectionFailed(errorMessage);
    }
}
