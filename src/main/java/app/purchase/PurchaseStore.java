/*
 * Base for a set of store products. productIds and prefKeys are parallel arrays filled by
 * subclasses, and slot numbers into them are 1-based. Ownership is a preference boolean per
 * product, while transactions reported in this session wait in the pending map, keyed by product
 * id. syncOwned clears stored flags that have no pending transaction when the store is ready.
 * reconcileOwned then flags pending purchases and notifies the shop screen for each owned one.
 * connection is the gdx-pay PurchaseManager imported here, not the app class of the same name.
 */
package app.purchase;

import com.badlogic.gdx.pay.Information;

import CalmeVo.GDX;

import app.screen.ShopScreen;

import settings.GameSettings;

import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.Transaction;

import java.util.HashMap;

public abstract class PurchaseStore {
    public int slot = 0;
    public OfferType storeType;
    public PurchaseManager connection;
    public String[] productIds;
    public String[] prefKeys;
    public HashMap<String, PendingPurchase> pending;

    public PurchaseStore(int slot, OfferType storeType) {
        this.slot = slot;
        this.storeType = storeType;
        pending = new HashMap<>();
    }

    public void consume(int storeIndex) {
    }

    public void setStoredFlag(String productId, boolean b) {
        int index = productIndex(productId);
        // An unknown id gives -1, so it never writes a flag.
        if (index > 0) {
            setPrefBoolean(index, b);
        }
    }

    // storeSlot is 1-based
    public boolean isStoredOwned(int storeSlot) {
        if (GDX.instance == null) return false;
        if (GDX.instance != null && GDX.instance.getPrefs() == null) return false;
        // Slot 0, a negative slot, or a slot past prefKeys.length reads as not owned, as does a
        // missing preferences object.
        if (storeSlot > 0 && prefKeys.length != 0) {
            if (storeSlot <= prefKeys.length) {
                boolean purchased = GDX.GetPrefBoolean(prefKeys[storeSlot - 1], false);
                return purchased;
            }
        }
        return false;
    }

    public Information getDetails(String productId) {
        Information product = connection.getInformation(productId);
        // A result equal to Information.h is reported as null, like a missing product.
        if (product != null && !product.equals(Information.UNAVAILABLE)) {
            return product;
        }
        return null;
    }

    // 1-based position of the product id, or -1 if unknown
    public int productIndex(String productId) {
        int index = -1;
        // The loop does not stop at a match, so with duplicate ids the last position wins.
        for (int i = 0; i < productIds.length; i++) {
            if (productIds[i].equals(productId)) {
                index = i + 1;
            }
        }
        return index;
    }

    public void addPending(Transaction purchase) {
        if (purchase == null) return;
        // Only the first transaction seen for an id is kept, and later ones with the same id are
        // ignored.
        if (!pending.containsKey(purchase.getIdentifier())) {
            PendingPurchase ent = new PendingPurchase(purchase.getIdentifier(), purchase);
            pending.put(purchase.getIdentifier(), ent);
        }
    }

    public void syncOwned(boolean isSuccessAndOwned) {
        for (int i = 0; i < productIds.length; i++) {
            String productId = productIds[i];
            // When the store is ready, a product flagged as owned but with no pending transaction
            // loses its flag. For a subscription, its Subs<n> setting is also emptied, where n is
            // the 1-based position; the second subscription uses Subs2.
            if (isStoredOwned(productIndex(productId)) && isSuccessAndOwned && (pending.size() == 0 || !pending.containsKey(productId))) {
                if (storeType.equals(OfferType.SUBSCRIPTION)) {
                    GameSettings.instance.setString("Subs" + (i + 1), "");
                }
                setStoredFlag(productId, false);
            }
        }
        reconcileOwned();
    }

    public final void reconcileOwned() {
        for (int i = 0; i < productIds.length; i++) {
            String productId = productIds[i];
            boolean ownedStored = isStoredOwned(productIndex(productId));
            PendingPurchase ent = pending.get(productId);
            // A pending purchase that is not yet flagged is flagged as owned, so the check below
            // sees it as owned and notifies.
            if (pending.containsKey(productId) && ent != null && !ownedStored) {
                setStoredFlag(productId, true);
            }
            if (isStoredOwned(productIndex(productId)) && ent != null) {
                notifyListener(productId, ent);
            }
        }
    }

    public void onConnected(PurchaseManager connection) {
    }

    public void recordIfKnown(Transaction purchase) {
        if (productIndex(purchase.getIdentifier()) > 0) {
            addPending(purchase);
        }
    }

    public void recordAndNotify(Transaction purchase) {
        String productId = purchase.getIdentifier();
        // Unlike recordIfKnown, this adds an unknown id to pending as well. notifyListener then
        // skips it because its index is -1.
        addPending(purchase);
        notifyListener(productId, pending.get(productId));
    }

    public void notifyListener(String productId, PendingPurchase ent) {
        int idx = productIndex(productId);
        if (idx > 0) {
            ShopScreen.instance.onPurchaseSuccess(productId, idx, this, ent);
        }
    }

    public PurchaseManager getConnection() {
        return this.connection;
    }

    public String productIdAt(int storeIndex) {
        if (storeIndex > 0 && productIds.length != 0) {
            if (storeIndex <= productIds.length) {
                return productIds[storeIndex - 1];
            }
            return "";
        }
        return "";
    }

    public void refresh() {
        flushConnection();
    }

    public final void flushConnection() {
        PurchaseManager connection = this.connection;
        if (connection != null) {
            connection.purchaseRestore();
        }
    }

    public final void setPrefBoolean(int slot, boolean value) {
        // The only caller, setStoredFlag, passes a positive 1-based index.
        GDX.SetPrefBoolean(this.prefKeys[slot - 1], value);
    }
}
