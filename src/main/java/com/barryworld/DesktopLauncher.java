package com.barryworld;

import CalmeVo.GDX;

import ad.AdListener;

import app.ads2.AdsController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * Desktop start: the game in an LWJGL3 window, run from the assets folder. Its host has no ad
 * network, remote config, store or network: no ad is ever ready or shown (each show reports false),
 * remote values are the callers' defaults, analytics go to the log, and it is offline.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Barry World");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new AdsController(new DesktopHost()), config);
    }

    /** The desktop's AdListener: everything the Android host does through outside services is absent. */
    public static class DesktopHost implements AdListener {

        @Override public float getRemoteFloat(String key, float defaultValue) { return defaultValue; }
        @Override public int getRemoteInt(String key, int defaultValue) { return defaultValue; }
        @Override public String getRemoteString(String key, String defaultValue) { return defaultValue; }

        @Override public void logLevelStart(int lv) { logEvent("level_start_" + lv); }
        @Override public void logLevelCompleted(int lv) { logEvent("level_completed_" + lv); }
        @Override public void logLevelFailed(int lv) { logEvent("level_failed_" + lv); }
        @Override public void logLevelRevived(int lv) { logEvent("level_revived_" + lv); }
        @Override public void logEvent(String event) { Gdx.app.log("analytics", event); }
        @Override public void logEventWithParams(String event, JsonValue params) {
            Gdx.app.log("analytics", event + " " + params.toJson(JsonWriter.OutputType.minimal));
        }

        /**
         * Runs first in the game's create(), once the purchase manager exists: the stores are joined
         * to the desktop's store, as the Android start joins them to Play Billing.
         */
        @Override public void initAds() {
            AdsController.purchaseManager.entitlements.onConnected(new NoStore());
            AdsController.purchaseManager.subscriptions.onConnected(new NoStore());
        }
        @Override public boolean isRewardedReady() { return false; }
        @Override public void showInterstitial(InterstitialListener listener) { listener.onResult(false); }
        @Override public void showRewarded(RewardListener listener) { listener.onResult(false); }
        @Override public void showAppOpen(AppOpenListener listener) { listener.onResult(false); }
        @Override public void setAdsEnabled(boolean enable) { }

        @Override public void rateApp() { Gdx.app.log("store", "no store on desktop: rateApp"); }
        @Override public void requestReview() { Gdx.app.log("store", "no store on desktop: requestReview"); }
        @Override public void openStorePage(String packageName) { Gdx.app.log("store", "no store on desktop: " + packageName); }
        @Override public boolean isOnline() { return false; }
        @Override public void setSignedIn(Boolean result) { }

        // Asset packs ship in the assets folder; the game's desktop branches never download them.
        @Override public boolean hasItem(String key) { return false; }
        @Override public void sendItem(String key) { }
        @Override public void openItem(String key) { }
        @Override public void requestItem(String key, GDX.Runnable_Path<Integer> progress, GDX.Runnable_Path<String> done) { }
    }

    /**
     * The desktop's store: there is none. It installs, knows no product (Information.UNAVAILABLE),
     * answers every purchase with an error and finds nothing to restore, so nothing is ever paid.
     */
    public static class NoStore implements com.badlogic.gdx.pay.PurchaseManager {

        private com.badlogic.gdx.pay.PurchaseObserver observer;

        @Override public String storeName() { return "desktop (no store)"; }

        @Override public void install(com.badlogic.gdx.pay.PurchaseObserver observer, com.badlogic.gdx.pay.PurchaseManagerConfig config, boolean autoFetchInformation) {
            this.observer = observer;
            observer.handleInstall();
        }

        @Override public boolean installed() { return observer != null; }

        @Override public void dispose() { observer = null; }

        @Override public void purchase(String identifier) {
            Gdx.app.log("store", "no store on desktop: " + identifier + " cannot be bought");
            if (observer != null)
                observer.handlePurchaseError(new com.badlogic.gdx.pay.GdxPayException("no store on desktop: " + identifier));
        }

        @Override public void purchaseRestore() {
            if (observer != null)
                observer.handleRestore(new com.badlogic.gdx.pay.Transaction[0]);
        }

        @Override public com.badlogic.gdx.pay.Information getInformation(String identifier) {
            return com.badlogic.gdx.pay.Information.UNAVAILABLE;
        }
    }
}
