package app.purchase;

import b4.i_2;

import h5.g_2;
import h5.l_2;
import h5.m_2;

public class PurchaseListener implements l_2 {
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
            if (error instanceof g_2) {
                PurchaseManager.instance.restorePurchases();
            }
        };
        i_2.a.n(e);
    }

    @Override
    public void d(m_2 purchase) {
        Runnable e = () ->
        {
            // Purchases whose c() is false are not handled.
            if (purchase.c()) {
                PurchaseManager.instance.handlePurchase(purchase);
            }
        };
        i_2.a.n(e);
    }

    @Override
    public void e(m_2[] purchases) {
        // Unlike d, this runs directly rather than through i_2.a.n, and null entries are skipped.
        for (m_2 purchase : purchases) {
            if (purchase != null && purchase.c()) {
                PurchaseManager.instance.handlePurchase(purchase);
            }
        }
    }
}
