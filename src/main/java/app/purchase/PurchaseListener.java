package app.purchase;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseListener implements PurchaseObserver {
    @Override
    public void g() {
        try {
            // Any exception is swallowed, including a null instance before any manager exists.
            PurchaseManager.instance.resetCooldown();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void b(Throwable error) {
    }

    @Override
    public void c() {
    }

    @Override
    public void f(Throwable error) {
    }

    @Override
    public void a(Throwable error) {
        Runnable e = () ->
        {
            // Only g_2 errors trigger a restore; all others are ignored.
            if (error instanceof ItemAlreadyOwnedException) {
                PurchaseManager.instance.restorePurchases();
            }
        };
        Gdx.app.postRunnable(e);
    }

    @Override
    public void d(Transaction purchase) {
        Runnable e = () ->
        {
            // Purchases whose c() is false are not handled.
            if (purchase.isPurchased()) {
                PurchaseManager.instance.handlePurchase(purchase);
            }
        };
        Gdx.app.postRunnable(e);
    }

    @Override
    public void e(Transaction[] purchases) {
        // Unlike d, this runs directly rather than through Gdx.app.n, and null entries are skipped.
        for (Transaction purchase : purchases) {
            if (purchase != null && purchase.isPurchased()) {
                PurchaseManager.instance.handlePurchase(purchase);
            }
        }
    }
}
