/*
 * Sells two subscription products in the same way EntitlementStore sells one-time ones.
 * onConnected registers each id as a subscription offer and installs a PurchaseListener, and
 * consume buys the product at a 1-based slot. Ownership for slot n is kept under prefKeys[n - 1].
 */
package app.purchase;

import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class SubscriptionStore extends PurchaseStore {
    public SubscriptionStore(int slot, OfferType t) {
        super(slot, t);
        this.productIds = new String[]{
                "game.barry.world.adventure.sub1",
                "game.barry.world.adventure.sub2",
        };
        this.prefKeys = new String[]{
                "iap_sub1_BarryWorld",
                "iap_sub2_BarryWorld",

        };
    }

    @Override
    public void onConnected(PurchaseManager connection) {
        super.onConnected(connection);
        this.storeType = OfferType.SUBSCRIPTION;
        this.connection = connection;
        PurchaseManagerConfig request = new PurchaseManagerConfig();
        for (String id : this.productIds) {
            Offer key = new Offer()
                    .setType(this.storeType)
                    .setIdentifier(id);
            request.addOffer(key);
        }
        this.connection.install(new PurchaseListener(), request, true);
    }

    @Override
    public void consume(int storeIndex) {
        super.consume(storeIndex);
        String productId = productIdAt(storeIndex);
        // A slot outside 1..2 maps to an empty id and starts no purchase.
        if (!productId.equals("")) {
            this.getConnection().purchase(productId);
        }
    }
}
