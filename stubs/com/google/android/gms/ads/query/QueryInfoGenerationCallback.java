package com.google.android.gms.ads.query;

/**
 * Stand-in for Google Mobile Ads' QueryInfoGenerationCallback: told whether QueryInfo.generate
 * made a query.
 */
public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String errorMessage) {
    }
}
