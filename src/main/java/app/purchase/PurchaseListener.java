/*
 * Receives store callbacks and forwards completed purchases and already-owned errors to the app's
 * PurchaseManager singleton. A successful install resets the refresh cooldown, and the remaining
 * error and cancel callbacks do nothing. A purchase goes through Gdx.app.postRunnable here and
 * again inside PurchaseManager.handlePurchase before it reaches a store.
 */
package app.purchase;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseListener implements PurchaseObserver {
    @Override
    public void handleInstall() {
        try {
            // Exceptions are swallowed, so an install callback that arrives before
            // PurchaseManager.instance is set does not throw.
            PurchaseManager.instance.resetCooldown();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void handleInstallError(Throwable error) {
    }

    @Override
    public void handlePurchaseCanceled() {
    }

    @Override
    public void handleRestoreError(Throwable error) {
    }

    @Override
    public void handlePurchaseError(Throwable error) {
        Runnable e = () ->
        {
            // Only ItemAlreadyOwnedException errors trigger a restore; all others are ignored.
            if (error instanceof ItemAlreadyOwnedException) {
                PurchaseManager.instance.restorePurchases();
            }
        };
        // Posting moves the restore onto the application thread.
        Gdx.app.postRunnable(e);
    }

    @Override
    public void handlePurchase(Transaction purchase) {
        Runnable e = () ->
        {
            // Purchases whose isPurchased() is false are not handled.
            if (purchase.isPurchased()) {
                PurchaseManager.instance.handlePurchase(purchase);
            }
        };
        Gdx.app.postRunnable(e);
    }

    @Override
    public void handleRestore(Transaction[] purchases) {
        // Unlike handlePurchase, this runs directly rather than through Gdx.app.postRunnable, and null entries are skipped.
        for (Transaction purchase : purchases) {
            if (purchase != null && purchase.isPurchased()) {
                PurchaseManager.instance.handlePurchase(purchase);
            }
        }
    }
}
