package app.purchase;

import h5.m_2;

/**
 * Holds a purchase with its product id, the key under which stores queue it.
 */
public class PendingPurchase {
    public String productId = "";
    public m_2 purchase = null;

    public PendingPurchase(String productId, m_2 purchase) {
        this.productId = productId;
        this.purchase = purchase;
    }

    public String getProductId() {
        return productId;
    }

    public m_2 getPurchase() {
        return purchase;
    }
}
