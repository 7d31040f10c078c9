/*
 * Pairs a product id with its store transaction. PurchaseStore keeps these in its pending map,
 * keyed by the same id.
 */
package app.purchase;

import com.badlogic.gdx.pay.Transaction;

public class PendingPurchase {
    public String productId = "";
    public Transaction purchase = null;

    public PendingPurchase(String productId, Transaction purchase) {
        this.productId = productId;
        this.purchase = purchase;
    }

    public String getProductId() {
        return productId;
    }

    public Transaction getPurchase() {
        return purchase;
    }
}
