package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' QueryInfo (play-services-ads, not served on Maven Central): the
 * signal string that lets a server pick an ad. No ad network is reached here, so generate always
 * reports failure and no QueryInfo is made.
 */
public class QueryInfo {
    public final String query;

    public QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        callback.onFailure("No " + format + " signal: Google Mobile Ads is not part of this build.");
    }

    public String getQuery() {
        return query;
    }
}
