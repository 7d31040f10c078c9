// Stand-in for gdx-pay's Google Play Billing backend (com.badlogicgames.gdxpay:gdx-pay-android-googlebilling,
// PurchaseManagerGoogleBilling). There is no Play Store and no billing: the store connects, but it
// knows no product details (Information.UNAVAILABLE), every purchase fails with an error and a
// restore finds no transactions. Nothing here can make a product paid.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseManagerGoogleBilling implements PurchaseManager {

    private PurchaseObserver observer;
    private boolean installed;

    /** The activity would host the Play purchase screens; there are none here. */
    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        installed = true;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return installed;
    }

    @Override
    public void dispose() {
        installed = false;
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (observer != null)
            observer.handlePurchaseError(new GdxPayException("Billing is not available: " + identifier + " cannot be bought"));
    }

    @Override
    public void purchaseRestore() {
        if (observer != null)
            observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
