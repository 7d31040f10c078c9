/*
 * Each request starts from a fresh builder that carries the config's request agent and an
 * AdMobAdapter extras bundle from the config, so requests share no builder state;
 * buildRequestWithText also sets the ad string.
 */
package ads2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import adconfig.AdConfig;

/**
 * Builds AdMob ad requests from the ad config
 */
public class AdRequestFactory {
    public AdConfig config;
    public AdRequestFactory(AdConfig config) {
        this.config = config;
    }
    public AdRequest buildRequest ()  {
        AdRequest.Builder builder = createBuilder();
        return builder.build();
    }
    public AdRequest buildRequestWithText(String query) {
        AdRequest.Builder builder = createBuilder();
        builder.setAdString (query);
        return builder.build();
    }
    /**
     * Reads the config on every call, so a change to it applies to the next request.
     */
    public AdRequest.Builder createBuilder() {
        AdRequest.Builder builder =  new AdRequest.Builder().setRequestAgent(config.getRequestAgent());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, config.getExtrasBundle());
        return builder;
    }
}
