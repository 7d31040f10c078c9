package ads.scar;

/**
 * Told the outcome of generating query info for one ad unit: the query string with the query info
 * it came from, or why it failed.
 */
public interface SignalResultListener {
    void onSuccess(String adUnitId, String query, Object queryInfo);

    void onFailure(String errorMessage);
}
