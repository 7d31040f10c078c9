/*
 * Builds AdMob requests from the shared AdConfig, so every request carries the same request agent
 * and AdMob network extras bundle, with an optional ad string added on top.
 */
package ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import config.AdConfig;

public class AdRequestFactory {

    public AdConfig config;

    public AdRequestFactory(AdConfig config) {
        this.config = config;
    }

    public  AdRequest buildRequest(){
        return createBuilder().build();
    }

    public  AdRequest buildRequestWithAdString(String adString){
        return createBuilder().setAdString(adString).build();
    }

    /**
     * Reads config on every call, so reassigning the public config field affects later requests.
     */
    public  AdRequest.Builder createBuilder(){
        return new AdRequest.Builder()
                .setRequestAgent(config.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, config.getNetworkExtras());
    }
}
