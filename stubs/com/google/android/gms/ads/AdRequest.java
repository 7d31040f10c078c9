package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.query.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served on Maven Central): what
 * a request would carry. No ad network is reached, so no request built here ever fills.
 */
public class AdRequest {
    /** The code a load fails with when no ad is served (AdRequest.ERROR_CODE_NO_FILL). */
    public static final int ERROR_CODE_NO_FILL = 3;

    public final AdInfo adInfo;
    public final String adString;
    public final String requestAgent;
    public final Map<Class<?>, Bundle> networkExtras;

    public AdRequest(Builder builder) {
        this.adInfo = builder.adInfo;
        this.adString = builder.adString;
        this.requestAgent = builder.requestAgent;
        this.networkExtras = new HashMap<>(builder.networkExtras);
    }

    public static class Builder {
        public AdInfo adInfo;
        public String adString;
        public String requestAgent;
        public final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
