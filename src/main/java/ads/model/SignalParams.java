package ads.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of one signal request: the query string got for each ad unit id, or the error
 * message of the last failure.
 */
public class SignalParams {
    public final Map<String, String> signals = new HashMap<>();
    public String errorMessage;

    public void addSignal(String adUnitId, String query) {
        signals.put(adUnitId, query);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
