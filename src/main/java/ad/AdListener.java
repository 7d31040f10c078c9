package ad;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.JsonValue;

/**
 * What the game asks of its host platform: ads, remote config, analytics, store links and asset
 * packs. The game holds it as AdsController.iAds. On Android AdsBridge implements it; on desktop
 * the launcher gives one with no ad network.
 */
public interface AdListener {

    interface InterstitialListener {
        void onResult(boolean shown);
    }

    interface RewardListener {
        void onResult(boolean rewarded);
    }

    interface AppOpenListener {
        void onResult(boolean result);
    }

    /** A fullscreen-ad callback (ZenUtils passes it to showInterstitial). */
    interface Callback extends InterstitialListener {
    }

    // ---- remote config ----
    float getRemoteFloat(String key, float defaultValue);

    int getRemoteInt(String key, int defaultValue);

    String getRemoteString(String key, String defaultValue);

    // ---- analytics ----
    void logLevelStart(int lv);

    void logLevelCompleted(int lv);

    void logLevelFailed(int lv);

    void logLevelRevived(int lv);

    void logEvent(String event);

    void logEventWithParams(String event, JsonValue params);

    // ---- ads ----
    void initAds();

    boolean isRewardedReady();

    void showInterstitial(InterstitialListener listener);

    void showRewarded(RewardListener listener);

    void showAppOpen(AppOpenListener listener);

    void setAdsEnabled(boolean enable);

    // ---- store, review, misc ----
    void rateApp();

    void requestReview();

    void openStorePage(String packageName);

    boolean isOnline();

    void setSignedIn(Boolean result);

    // ---- asset packs ----
    boolean hasItem(String key);

    void sendItem(String key);

    void openItem(String key);

    void requestItem(String key, GDX.Runnable_Path<Integer> progress, GDX.Runnable_Path<String> done);
}
