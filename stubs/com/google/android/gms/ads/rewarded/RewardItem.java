package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardItem: what a finished rewarded ad grants.
 */
public interface RewardItem {
}
