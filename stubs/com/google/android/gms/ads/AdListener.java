package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: banner events. With no ad network in this build,
 * AdView.loadAd only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
