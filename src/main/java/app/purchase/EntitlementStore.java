/*
 * Sells three one-time products. onConnected registers each id in productIds as an entitlement
 * offer and installs a PurchaseListener, and consume starts a purchase for a 1-based slot.
 * prefKeys lines up with productIds, so slot n is stored under prefKeys[n - 1].
 */
package app.purchase;

import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class EntitlementStore extends PurchaseStore {
    public EntitlementStore(int slot, OfferType t) {
        super(slot, t);
        this.productIds = new String[]{
                "game.barry.world.adventure.pack1",
                "game.barry.world.adventure.pack2",
                "game.barry.world.adventure.pack3",
        };
        this.prefKeys = new String[]{
                "removedAds_BarryWorld",//1
                "removeadmoney_BarryWorld",//2
                "unlockAllSkin_BarryWorld",//3
        };
    }

    @Override
    public void onConnected(PurchaseManager connection) {
        super.onConnected(connection);
        this.storeType = OfferType.ENTITLEMENT;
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
        // productIdAt returns an empty string for a slot outside 1..3, so such a slot starts no
        // purchase. The connection is assigned only in onConnected, which must have run first.
        if (!productId.equals("")) {
            this.getConnection().purchase(productId);
        }
    }
}
