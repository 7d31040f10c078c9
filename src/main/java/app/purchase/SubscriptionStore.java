package app.purchase;

import h5.i_2;
import h5.j_2;
import h5.h_2;
import h5.k_2;

public class SubscriptionStore extends PurchaseStore {
    public SubscriptionStore(int slot, i_2 t) {
        super(slot, t);
        // Order matters: product i pairs with prefKeys[i] and slot i+1.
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
    public void onConnected(j_2 connection) {
        super.onConnected(connection);
        // Forces the type to SUBSCRIPTION whatever the constructor received. Every listed id then
        // goes into one request.
        this.storeType = i_2.SUBSCRIPTION;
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
        if (!productId.equals("")) {
            this.getConnection().a(productId);
        }
    }
}
