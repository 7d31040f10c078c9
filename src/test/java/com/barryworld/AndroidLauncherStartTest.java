package com.barryworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Pref;

import com.badlogic.gdx.Gdx;

import app.ads2.AdsBridge;
import app.ads2.AdsController;
import app.screen.Hud;
import settings.GameSettings;

import java.lang.reflect.Field;

/**
 * The Android start under Robolectric: AndroidLauncher builds the activity, the bridge and the game
 * (AdsController), and each platform feature is tried through them as a new user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherStartTest {

    private AndroidLauncher launcher;
    private AdsBridge bridge;

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        bridge = launcher.bridge;
    }

    /**
     * What the game's create() builds first and that needs no GL (the backend stand-in starts no GL
     * surface, so create() does not run): the shared helper on the "Save" preferences, the save data
     * and the texts. The in-game HUD needs GL, so it stands as a bare object whose notice label was
     * never built: its showNotice shows nothing.
     */
    private static void startGameServices() throws Exception {
        new GDX();
        new Pref();
        new GameSettings();
        new Language();
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        Hud.instance = (Hud) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, Hud.class);
    }

    @Test
    public void startJoinsTheBridgeToTheGame() {
        assertNotNull(AdsController.instance);
        assertSame(bridge, AdsController.iAds);
        assertNotNull(AdsController.purchaseManager.entitlements.connection);
        assertNotNull(AdsController.purchaseManager.subscriptions.connection);
        // The backend is the game's Application, as libGDX's Android backend is.
        assertSame(launcher, Gdx.app);
        assertTrue(Gdx.files.internal("data/LanguageCSV.csv").exists());
    }

    @Test
    public void remoteIntComesFromTheDefaultsResource() {
        // remote_config_defaults.xml sets levelShowRate to 20; no server overrides it.
        assertEquals(20, AdsController.iAds.getRemoteInt("levelShowRate", 0));
        assertEquals(7, AdsController.iAds.getRemoteInt("noSuchKey", 7));
    }

    @Test
    public void rewardedRequestFindsNoAdAndSkips() throws Exception {
        startGameServices();
        assertFalse(AdsController.iAds.isRewardedReady());
        boolean[] reported = {true};
        AdsController.iAds.showRewarded(result -> reported[0] = result);
        assertFalse(reported[0]);

        int[] runs = {0, 0};
        AdsController.instance.showRewardedAd(() -> runs[0]++, () -> runs[1]++, "VideoGift");
        assertEquals(0, runs[0]);
        assertEquals(1, runs[1]);
    }

    @Test
    public void levelStartReachesAnalytics() {
        ShadowLog.clear();
        AdsController.iAds.logLevelStart(3);
        assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(l -> l.msg.equals("level_start_3")));
    }

    @Test
    public void reviewRequestCompletes() {
        ShadowLog.clear();
        AdsController.iAds.requestReview();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("review").stream().anyMatch(l -> l.msg.startsWith("review flow finished")));
    }

    @Test
    public void onlineFollowsTheConnectivityService() {
        assertTrue(AdsController.iAds.isOnline());
        ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AdsController.iAds.isOnline());
    }

    @Test
    public void storePageOpensThroughTheBackendNet() {
        AdsController.iAds.openStorePage("com.xidach");
        assertEquals("market://details?id=com.xidach",
                shadowOf(launcher).getNextStartedActivity().getData().toString());
    }

    @Test
    public void purchaseStaysUnpaid() throws Exception {
        startGameServices();
        AdsController.purchaseManager.selectStore(1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(AdsController.purchaseManager.isOwned(1, 1));
        assertFalse(AdsController.isAdFree());
        // A restore (as after "item already owned") finds no transactions either.
        AdsController.purchaseManager.restorePurchases();
        ShadowLooper.idleMainLooper();
        assertFalse(AdsController.isAdFree());
    }
}
