package app.purchase;

import h5.i_2;
import h5.j_2;
import h5.h_2;
import h5.k_2;

public class EntitlementStore extends PurchaseStore {
    public EntitlementStore(int slot, i_2 t) {
        super(slot, t);
        // Order matters: product i pairs with prefKeys[i]. Slot 3 is the one hasPremium checks.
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
    public void onConnected(j_2 connection) {
        super.onConnected(connection);
        // Forces the type to ENTITLEMENT, then queries every listed id in one request.
        this.storeType = i_2.ENTITLEMENT;
        this.connection = connection;
        k_2 request = new k_2();
        for (String id : this.productIds) {
            h_2 key = new h_2()
                    .e(this.storeType)
                    .d(id);
            request.a(key);
        }
        this.connection.b(new PurchaseListener(), request, true);
    }

    @Override
    public void consume(int storeIndex) {
        super.consume(storeIndex);
        String productId = productIdAt(storeIndex);
        // An empty id means the slot was out of range, so nothing is sent.
        if (!productId.equals("")) {
            this.getConnection().a(productId);
        }
    }
}
