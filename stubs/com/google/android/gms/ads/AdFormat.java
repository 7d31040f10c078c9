package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdFormat: the kinds of ad a query is made for.
 */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
