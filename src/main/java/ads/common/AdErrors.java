package ads.common;

import ads.config.AdUnit;

/**
 * An error of the ad adapter, with the factories for the two it raises itself: a load asked for
 * without query info, and a show asked for before the ad loaded.
 */
public final class AdErrors {
    public final String type;
    public final String message;

    public AdErrors(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public static AdErrors missingQueryInfo(AdUnit unit) {
        return new AdErrors("QUERY_NOT_FOUND", "Missing queryInfoMetadata for ad " + unit.getKey());
    }

    public static AdErrors adNotLoaded(AdUnit unit) {
        return new AdErrors("AD_NOT_LOADED", "Cannot show ad that is not loaded for placement " + unit.getKey());
    }
}
