package ads.scar;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the query info got for each ad unit id, for the ad loaders that later load that unit.
 */
public class QueryInfoSlot<T> {
    public final Map<String, T> entries = new HashMap<>();

    public void put(String adUnitId, T queryInfo) {
        entries.put(adUnitId, queryInfo);
    }

    public T get(String adUnitId) {
        return entries.get(adUnitId);
    }
}
