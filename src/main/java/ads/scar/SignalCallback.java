package ads.scar;

import ads.model.SignalParams;

/**
 * Told the outcome of a signal request.
 */
public interface SignalCallback {
    void onSignalsCollected(SignalParams params);

    void onSignalsCollectionFailed(String errorMessage);
}
