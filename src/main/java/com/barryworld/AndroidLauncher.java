package com.barryworld;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

import app.ads2.AdsBridge;
import app.ads2.AdsController;

/**
 * Android start: runs the game (AdsController) with AdsBridge as its host for ads, remote config,
 * analytics, review, updates and asset packs, and connects the purchase stores to Play Billing.
 */
public class AndroidLauncher extends AndroidApplication {

    public AdsBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        bridge = new AdsBridge(this);
        View view = initializeForView(new AdsController(bridge), config);
        // Sets the content view and makes the review helper and asset-pack bridge, so it runs
        // before anything asks the bridge for them.
        bridge.onGameViewCreated(view);
        // Each store installs its own observer and products on its connection.
        AdsController.purchaseManager.entitlements.onConnected(new PurchaseManagerGoogleBilling(this));
        AdsController.purchaseManager.subscriptions.onConnected(new PurchaseManagerGoogleBilling(this));
    }

    @Override
    protected void onPause() {
        bridge.onPauseAds();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResumeAds();
    }

    @Override
    protected void onDestroy() {
        bridge.onDestroyAds();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bridge.onConfigChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.onActivityResult(requestCode, resultCode, data);
    }
}
