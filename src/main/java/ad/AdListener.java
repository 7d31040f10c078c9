/*
 * Declares the host platform's calls as abstract methods grouped by concern, and adds default
 * methods that only forward to them under other names. An implementation therefore writes each
 * behaviour once, and every alias reaches it. The nested single-method listeners carry one boolean
 * result back to the caller once a fullscreen, rewarded or app-open ad finishes.
 */
package ad;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.JsonValue;

/**
 * What the game asks of its host platform: ads, remote config, analytics, store links and asset
 * packs. The game holds it as AdsController.iAds. On Android AdsBridge implements it; on desktop
 * the launcher gives one with no ad network.
 */
public interface AdListener {

    /**
     * Single-method, so callers can pass a lambda; the boolean is whatever outcome the
     * implementation reports after the ad.
     */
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

    /**
     * Takes a boxed Boolean, so null is a possible argument that the implementation has to handle.
     */
    void setSignedIn(Boolean result);

    // ---- asset packs ----
    boolean hasItem(String key);

    void sendItem(String key);

    void openItem(String key);

    /**
     * Progress is reported as Integer values and completion as a String, each through its own
     * callback.
     */
    void requestItem(String key, GDX.Runnable_Path<Integer> progress, GDX.Runnable_Path<String> done);

    // ---- the same calls under the names the game's callers use ----
    default float getFloat(String key, float defaultValue) {
        return getRemoteFloat(key, defaultValue);
    }

    default int getInt(String key, int defaultValue) {
        return getRemoteInt(key, defaultValue);
    }

    default String getString(String key, String defaultValue) {
        return getRemoteString(key, defaultValue);
    }

    /**
     * getString and getConfigString both land on getRemoteString, with the caller's default passed
     * through untouched.
     */
    default String getConfigString(String key, String defaultValue) {
        return getRemoteString(key, defaultValue);
    }

    default void onLevelStart(int lv) {
        logLevelStart(lv);
    }

    default void onLevelWin(int lv) {
        logLevelCompleted(lv);
    }

    default void logLevelComplete(int lv) {
        logLevelCompleted(lv);
    }

    default void logLevelFail(int lv) {
        logLevelFailed(lv);
    }

    default void onRevive(int lv) {
        logLevelRevived(lv);
    }

    default void logSimpleEvent(String event) {
        logEvent(event);
    }

    /**
     * This overloads the abstract logEvent(String): with a params argument the call goes to
     * logEventWithParams instead.
     */
    default void logEvent(String event, JsonValue params) {
        logEventWithParams(event, params);
    }

    /**
     * isReady, isVideoReady, isVideoAvailable and isAvailable all answer with isRewardedReady.
     */
    default boolean isReady() {
        return isRewardedReady();
    }

    default boolean isVideoReady() {
        return isRewardedReady();
    }

    default boolean isVideoAvailable() {
        return isRewardedReady();
    }

    default boolean isAvailable() {
        return isRewardedReady();
    }

    default void showFullScreen(InterstitialListener listener) {
        showInterstitial(listener);
    }

    default void showVideo(RewardListener listener) {
        showRewarded(listener);
    }

    /**
     * Showing or hiding the banner is routed to setAdsEnabled.
     */
    default void setBannerVisible(boolean enable) {
        setAdsEnabled(enable);
    }

    default void rateGame() {
        rateApp();
    }

    default void openPackageUrl(String packageName) {
        openStorePage(packageName);
    }

    /**
     * isEnabled, isNetworkConnected and canShowOffers all answer with isOnline.
     */
    default boolean isEnabled() {
        return isOnline();
    }

    default boolean isNetworkConnected() {
        return isOnline();
    }

    default boolean canShowOffers() {
        return isOnline();
    }

    /**
     * The pack names map onto the item calls: ready to hasItem, release to sendItem, reset to
     * openItem, fetch to requestItem.
     */
    default boolean isPackReady(String key) {
        return hasItem(key);
    }

    default void releasePack(String key) {
        sendItem(key);
    }

    default void resetPack(String key) {
        openItem(key);
    }

    default void fetchPack(String key, GDX.Runnable_Path<Integer> progress, GDX.Runnable_Path<String> done) {
        requestItem(key, progress, done);
    }
}
