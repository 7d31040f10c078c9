package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMobAdapter: only its class is used, as the key under which
 * AdMob network extras are added to an AdRequest.
 */
public final class AdMobAdapter {
}
