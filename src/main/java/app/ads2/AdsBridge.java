/*
 * Implements the game's AdListener on Android: it wraps the game view in a FrameLayout, hands that
 * layout and itself to an AdManager, and answers the game's ad, remote-config, analytics, review,
 * store and item calls. Ad calls pass through AdManager to its provider, and AdManager reads its
 * fullscreen gap back through getRemoteInt here. The remote getters read strings from RemoteConfig
 * and fall back to the caller's default on empty text or any exception, and the analytics calls
 * swallow every exception. onGameViewCreated sets the fields the other methods use, so it must run
 * before them.
 */
package app.ads2;

import CalmeVo.GDX;
import CalmeVo.Pref;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.badlogic.gdx.utils.JsonValue;
import com.barryworld.AndroidLauncher;
import com.barryworld.InAppUpdateManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import game.barry.world.adventure.R;

import ad.AdListener;
import com.badlogic.gdx.Gdx;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigSettings;

/**
 * Android host for ads, remote config and analytics.
 */
public class AdsBridge implements ad.AdListener {

    // ---- Core dependencies ----
    public RemoteConfig remoteConfig;
    public ItemBridge configBridge;
    public FirebaseAnalytics analytics;
    /**
     * Starts at 2, the value of Configuration.ORIENTATION_LANDSCAPE, until onConfigChanged reports
     * the actual orientation.
     */
    public int orientation = 2;
    public AdManager adManager = new AdManager();
    /**
     * Time in ms of the last call that passed the time gate in showAppOpen; 0 lets the first call
     * through.
     */
    public long lastAppOpenTime = 0;
    public GoogleSignInAccount signedInAccount = null;
    public AndroidLauncher launcher;
    public FrameLayout contentView;
    public InAppUpdateManager updateManager;
    public ReviewHelper reviewHelper;

    public AdsBridge(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    public void onGameViewCreated(View gameView) {
        // The same container becomes the activity's content view and is passed to AdManager as its
        // bannerContainer.
        contentView = new FrameLayout(launcher);
        contentView.addView(gameView);
        launcher.setContentView(contentView);
        // adManager.init runs before initRemoteConfig, so any getRemote* call made during init
        // finds remoteConfig null and returns its default, because the NullPointerException is
        // caught.
        adManager.init(launcher, this, contentView);
        initAnalytics();
        setupLayout();
        initRemoteConfig();
        setupInput();
        updateManager = new InAppUpdateManager(launcher);
        // Read right after fetchAndActivate is started, without waiting for its completion
        // listener, so it sees whatever values are active at that moment.
        if (getRemoteInt("hasNewVersion", 0) == 1)
            updateManager.startUpdate();
        reviewHelper = new ReviewHelper(launcher);
        configBridge = new ItemBridge(launcher);
    }

    public void initAnalytics() {
        try {
            // If this throws, analytics stays null, and every later log call fails inside its own
            // try and logs nothing.
            analytics = FirebaseAnalytics.getInstance(launcher);
        } catch (Exception ex) {
        }
    }

    public void setupLayout() {}

    public void setupInput() {}

    public void onConfigChanged(Configuration configuration) {
        orientation = configuration.orientation;
    }

    public void initRemoteConfig() {
        try {
            remoteConfig = RemoteConfig.getInstance();
            RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                    .setFetchInterval(3600L).build();
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            remoteConfig.setSettings(configSettings);
            // The listener only logs the outcome; the getters read whatever values are active when
            // they are called.
            remoteConfig.fetchAndActivate().addOnCompleteListener(launcher, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean success = task.getResult();
                        Log.i("remoteconfig", "ok");
                    } else {
                        Log.i("remoteconfig", "false");
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    // ================================================================
    // Analytics / Config
    // ================================================================

    @Override
    public boolean hasItem(String key) {
        return configBridge.hasItem(key);
    }

    @Override
    public float getRemoteFloat(String key, float defaultValue) {
        try {
            // Empty text and parse failures both yield the default: "1.5" returns 1.5 and logs
            // "key=1.5 str:1.5", while "abc" throws NumberFormatException, which is caught here.
            String str2 = remoteConfig.getString(key);
            if (str2.equals(""))
                return defaultValue;
            float s = Float.parseFloat(str2);
            String register = key + "=" + s + " str:" + str2;
            Log.i("test", register);
            return s;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    @Override
    public int getRemoteInt(String key, int defaultValue) {
        try {
            String str = remoteConfig.getString(key);
            if (str.equals(""))
                return defaultValue;
            // Integer.parseInt accepts no decimal point, so a stored "2.0" throws and the default
            // comes back instead of 2.
            int s = Integer.parseInt(str);
            String register = key + "=" + s + " str:" + str;
            Log.i("test", register);
            return s;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    @Override
    public String getRemoteString(String key, String defaultValue) {
        try {
            String s = remoteConfig.getString(key);
            return s.equals("") ? defaultValue : s;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    @Override
    public void logLevelStart(int lv) {
        try {
            Bundle bundle = new Bundle();
            // The level becomes part of the event name, so lv 3 gives "level_start_3", sent with
            // an empty bundle; the completed, failed and revived events follow the same pattern.
            analytics.logEvent("level_start_" + lv, bundle);
        } catch (Exception e) {
        }
    }

    @Override
    public void logLevelCompleted(int lv) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("level_completed_" + lv, bundle);
        } catch (Exception e) {
        }
    }

    @Override
    public void logLevelFailed(int lv) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("level_failed_" + lv, bundle);
        } catch (Exception e) {
        }
    }

    @Override
    public void logLevelRevived(int lv) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("level_revived_" + lv, bundle);
        } catch (Exception e) {
        }
    }

    // ================================================================
    // Lifecycle
    // ================================================================

    public void onDestroyAds() {
        try {
            if (adManager != null)
                adManager.onDestroyAds();
        } catch (Exception ex) {
        }
    }

    public void onPauseAds() {
        try {
            if (adManager != null)
                adManager.onPauseAds();
        } catch (Exception ex) {
        }
    }

    public void onResumeAds() {
        try {
            if (adManager != null)
                adManager.onResumeAds();
        } catch (Exception ex) {
        }
    }

    // ================================================================
    // Interstitial
    // ================================================================

    @Override
    public void showInterstitial(ad.AdListener.InterstitialListener listener) {
        // The result is passed through unchanged, including the true that AdManager sends when the
        // ad was throttled or refused by the provider.
        adManager.showFullscreen(result -> {
            listener.onResult(result);
        });
    }

    @Override
    public boolean isRewardedReady() {
        return adManager.isReady();
    }

    // ================================================================
    // Rewarded and app-open ads
    // ================================================================

    @Override
    public void showRewarded(ad.AdListener.RewardListener listener) {
        // Goes through adManager.showAppOpen, which calls provider.loadInterstitial.
        adManager.showAppOpen(result -> {
            listener.onResult(result);
        });
    }

    @Override
    public void showAppOpen(ad.AdListener.AppOpenListener listener) {
        // Two gates apply. The time since lastAppOpenTime must exceed the remote appOpenTime
        // (default 10000 ms), and the stored appOpenCount must exceed the remote appOpenCount
        // (default 2) while isShowAppOpen equals 1. Example with the count limit at its default
        // and isShowAppOpen at 1: stored counts 0, 1 and 2 each just report true and raise the
        // count, and the next call, at count 3, requests the ad.
        int appOpenTime = getRemoteInt("appOpenTime",10000);
        int appOpenCount = Pref.getInt("appOpenCount", 0);
        if (System.currentTimeMillis() - lastAppOpenTime > appOpenTime) {
            if (appOpenCount > getRemoteInt("appOpenCount", 2) &&
                    (getRemoteInt("isShowAppOpen", 0) == 1)) {
                // Goes through adManager.showRewarded, that is provider.loadAppOpen. The result is
                // posted to the libGDX thread with Gdx.app.postRunnable, while the other branches
                // call the listener directly on the calling thread.
                adManager.showRewarded(result ->
                        Gdx.app.postRunnable(() -> listener.onResult(result)));
            } else {
                listener.onResult(true);
                // The count rises only on this branch, so it stops growing once the ad branch is
                // taken; with isShowAppOpen at 0, it keeps rising on every call that passes the
                // time gate.
                Pref.putInt("appOpenCount", appOpenCount + 1);
            }
            // Stamped in both branches, so the time gate applies even when no ad was requested.
            lastAppOpenTime = System.currentTimeMillis();
        } else {
            listener.onResult(true);
        }
    }

    @Override
    public void setAdsEnabled(boolean enable) {
        // Goes to provider.setAdsEnabled, which switches all ads on or off.
        adManager.setAdsEnabled(enable);
    }

    // ================================================================
    // Link rating
    // ================================================================

    @Override
    public void rateApp() {
        try {
            String appPackageName = launcher.getApplicationContext().getPackageName();
            // If no app handles the market URI, the exception is caught and nothing opens.
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception anfe) {
        }
    }

    @Override
    public void requestReview() {
        // reviewHelper is created in onGameViewCreated, so this must run after that method.
        reviewHelper.requestReview();
    }

    @Override
    public void sendItem(String adConfig) {
        configBridge.sendItem(adConfig);
    }

    @Override
    public void setSignedIn(Boolean result) {
    }

    @Override
    public void openItem(String cloudID) {
        configBridge.openItem(cloudID);
    }

    @Override
    public void requestItem(String key, GDX.Runnable_Path<Integer> callback, GDX.Runnable_Path<String> failed) {
        configBridge.requestItem(key, callback, failed);
    }

    @Override
    public void logEvent(String event) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent(event, bundle);
        } catch (Exception ex) {
        }
    }

    @Override
    public void logEventWithParams(String event, JsonValue var) {
        try {
            Bundle bundle = new Bundle();
            // Numbers go in through asInt, so 2.7 is stored as 2; other values go in through
            // asString. Any exception while filling the bundle drops the whole event.
            for (JsonValue json : var) {
                if (json.isNumber())
                    bundle.putInt(json.name, json.asInt());
                else
                    bundle.putString(json.name, json.asString());
            }
            analytics.logEvent(event, bundle);
        } catch (Exception ex) {
        }
    }

    @Override
    public void openStorePage(String packageName) {
        Gdx.net.openURI("market://details?id=" + packageName);
    }

    @Override
    public boolean isOnline() {
        boolean isOnline = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network; any exception,
            // such as a null ConnectivityManager, also gives false.
            isOnline = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        } catch (Exception ex) {
        }
        return isOnline;
    }

    @Override
    public void initAds() {
    }

    // ================================================================
    // Activity lifecycle hooks
    // ================================================================

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
