package ads.config;

/**
 * Constants follow declaration order, so reordering them changes their ordinals.
 */
public enum AdFormat2
{
    INTERSTITIAL,
    REWARDED,
    BANNER
}
