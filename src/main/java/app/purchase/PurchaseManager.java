/*
 * Holds the app-wide purchase state. The constructor publishes itself as instance and creates one
 * store for entitlements (type 1) and one for subscriptions (type 2). Most methods route by that
 * type number: 1 means entitlements and any other value means subscriptions. Ownership is read
 * from stored preference flags. Purchases reported by the listener go to the selected store, or to
 * both stores when none is selected, and restore or refresh asks the store connections to restore
 * purchases.
 */
package app.purchase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;

import CalmeVo.GDX;

import app.ads2.AdsController;

import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseManager {

    public boolean storeReady = false;
    public boolean refreshCooldown = false;

    public final String termsUrl = "https://studio.example/terms-of-use.html";
    public final String privacyUrl = "https://studio.example/privacy.html";
    public PurchaseStore activeStore;
    public EntitlementStore entitlements;
    public SubscriptionStore subscriptions;
    public static PurchaseManager instance = null;

    public PurchaseManager() {
        instance = this;

        entitlements = new EntitlementStore(1, OfferType.ENTITLEMENT);
        subscriptions = new SubscriptionStore(2, OfferType.SUBSCRIPTION);
    }

    /**
     * Returns an ISO 8601 duration: one week for type 1, one month for type 2, and an empty string
     * otherwise. productId is not used.
     */
    public static String getPeriodCode(int storeType, String productId) {
        String period = "";
        if (storeType == 1) {
            period = "P1W";
        } else if (storeType == 2) {
            period = "P1M";
        }
        return period;
    }

    public boolean isOwned(int storeType, int storeIndex) {
        if (storeType == 1) {
            return entitlements.isStoredOwned(storeIndex);
        } else {
            return subscriptions.isStoredOwned(storeIndex);
        }
    }

    public void resetCooldown() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                refreshCooldown = false;
            }
        }, 1.0f);
    }

    public Information getProductInfo(int eStore, int index, String productId) {
        if (GDX.isDesktop()) return null;
        if (eStore == 1) {
            return entitlements.getDetails(productId);
        } else {
            return subscriptions.getDetails(productId);
        }
    }

    public void handlePurchase(Transaction purchase) {
        Runnable listener = () ->
        {
            // When selectStore has chosen a store, the purchase is recorded and the shop is
            // notified at once. Otherwise each store records it only if the id is one of its own,
            // and no notification is sent.
            if (activeStore != null) {
                activeStore.recordAndNotify(purchase);
            } else {
                entitlements.recordIfKnown(purchase);
                subscriptions.recordIfKnown(purchase);
            }
        };
        Gdx.app.postRunnable(listener);
    }

    public void syncPurchases() {
        entitlements.syncOwned(storeReady);
        subscriptions.syncOwned(storeReady);
    }

    public void checkStoreReady() {
        // The store counts as ready only while online, and restores are requested only then.
        this.storeReady = AdsController.iAds.isOnline();
        if (this.storeReady) {
            entitlements.refresh();
            subscriptions.refresh();
        }
    }

    public boolean hasNoSubscription() {
        boolean noSub = true;
        // Subscription slots 1 and 2 are the two subscription products.
        if (isOwned(2, 1)) noSub = false;
        if (isOwned(2, 2)) noSub = false;
        return noSub;
    }

    public boolean hasAnyPurchase() {
        if (isOwned(1, 1)) return true;
        if (isOwned(1, 2)) return true;
        if (isOwned(2, 1)) return true;
        if (isOwned(2, 2)) return true;
        return false;
    }

    public boolean hasPremium() {
        // Entitlement slot 3 or any subscription counts as premium.
        if (isOwned(1, 3)) return true;
        if (isOwned(2, 1)) return true;
        if (isOwned(2, 2)) return true;
        return false;
    }

    public void restorePurchases() {
        if (activeStore != null) {
            activeStore.refresh();
        } else {
            entitlements.refresh();
            subscriptions.refresh();
        }
    }

    public void selectStore(int storeType, int storeSlot) {
        activeStore = (storeType == 1) ? entitlements : subscriptions;
        activeStore.consume(storeSlot);
    }

    public void refreshCooldown() {
        resetCooldown();
    }
}
