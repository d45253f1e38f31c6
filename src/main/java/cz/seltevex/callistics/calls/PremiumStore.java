/*
 * Answers whether a feature is unlocked from the purchase rows stored in the CallDetails table,
 * and records new purchases there. isUnlocked scans every active row on each call. markPurchased
 * reads the row by product id, sets its flag and saves it back, so the next isUnlocked sees it.
 */
package cz.seltevex.callistics.calls;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import cz.seltevex.callistics.model.CallDetails;
import cz.seltevex.callistics.model.SkuDetailAdapter;
import cz.seltevex.callistics.util.PurchaseHelper;

import java.util.List;

/**
 * The products and purchases kept in the SkuDetail table (see SkuDetailAdapter: note holds the
 * product id, hidden holds "active", that is purchased). A feature is unlocked only by a stored
 * purchase of its product or of the premium product.
 */
public class PremiumStore {

    public static boolean isUnlocked(PurchaseHelper.Feature feature) {
        // Maps each stored product id to its feature. A PREMIUM purchase unlocks every feature, so
        // the first matching row ends the scan.
        for (CallDetails purchase : listPurchased()) {
            PurchaseHelper.Feature bought = PurchaseHelper.featureForSku(purchase.getNote());
            if (bought == feature || bought == PurchaseHelper.Feature.PREMIUM) {
                return true;
            }
        }
        // No active rows, or none matching, leaves the feature locked.
        return false;
    }

    public static List<CallDetails> listPurchased() {
        // Only rows whose active column is true count as purchases.
        return SQLite.select().from(CallDetails.class)
                .where(SkuDetailAdapter.activeColumn.eq(true))
                .queryList();
    }

    /**
     * Stores the product as given, replacing what was stored for its id.
     */
    public static void savePurchase(CallDetails product) {
        FlowManager.getModelAdapter(CallDetails.class).save(product);
    }

    /**
     * Marks the product as purchased, storing it with only its id when it is not stored yet.
     */
    public static void markPurchased(String productId) {
        // Reading the stored row first keeps the other values saved for the product, so only the
        // hidden flag changes.
        CallDetails product = SQLite.select().from(CallDetails.class)
                .where(SkuDetailAdapter.productIdColumn.eq(productId))
                .querySingle();
        if (product == null) {
            product = new CallDetails(productId);
        }
        // The hidden field is the one that the active column in listPurchased reads.
        product.setHidden(true);
        savePurchase(product);
    }
}
