/*
 * Three constants naming ad formats: interstitial, rewarded and banner.
 */
package ads.config;

public enum UnityAdFormat
{
    INTERSTITIAL,
    REWARDED,
    BANNER
}
