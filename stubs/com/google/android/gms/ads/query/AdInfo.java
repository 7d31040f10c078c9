package com.google.android.gms.ads.query;

/**
 * Stand-in for Google Mobile Ads' AdInfo: a query together with the ad string served for it.
 */
public class AdInfo {
    public final QueryInfo queryInfo;
    public final String adString;

    public AdInfo(QueryInfo queryInfo, String adString) {
        this.queryInfo = queryInfo;
        this.adString = adString;
    }
}
