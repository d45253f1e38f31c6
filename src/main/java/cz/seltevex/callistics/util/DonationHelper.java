/*
 * Maps the app's purchasable products to store SKU strings and back, and refreshes the stored SKU
 * details and purchase flags from a BillingProcessor. syncSkuDetails takes its SKU list from
 * getSkuMap and writes through SkuDetailDataSource. When a billing result is null, it falls back
 * to bare SKU records and to the purchased set read from the database at the start of the call.
 * shareApp stands apart: it opens a system chooser to share a text link to the app.
 */
package cz.seltevex.callistics.util;

import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.SkuDetailDataSource;
import cz.seltevex.callistics.model.greendao.MySkuDetail;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.model.greendao.generated.SkuDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonationHelper {
    /**
     * UNKNOWN has no SKU in getSkuMap; productForSku returns it only for a string it does not
     * recognise.
     */
    public enum Product {
        PREMIUM, ADS, MAIN_LIST, EXCLUDED_NUMBERS, EXCLUDED_APS, WIDGETS, CONTACT_LOG, EXPORT_IMPORT, UNKNOWN
    }

    /**
     * Stays null until getSkuMap first runs, so read it through that method rather than directly.
     */
    public static HashMap skuMap;

    /**
     * Builds the map on the first call and returns the same instance afterwards. EXCLUDED_NUMBERS
     * is put twice with the same value, so the map ends with eight entries, one for each Product
     * except UNKNOWN.
     */
    public static HashMap getSkuMap() {
        if (skuMap == null) {
            skuMap = new HashMap<>();
            skuMap.put(Product.PREMIUM, "cz.seltevex.callistics.premium");
            skuMap.put(Product.ADS, "cz.seltevex.callistics.noadds");
            skuMap.put(Product.MAIN_LIST, "cz.seltevex.callistics.main.lists");
            skuMap.put(Product.EXCLUDED_NUMBERS, "cz.seltevex.callistics.excluded.numbers");
            skuMap.put(Product.WIDGETS, "cz.seltevex.callistics.widgets");
            skuMap.put(Product.CONTACT_LOG, "cz.seltevex.callistics.contact.detail.log");
            skuMap.put(Product.EXCLUDED_APS, "cz.seltevex.callistics.excluded.apps");
            skuMap.put(Product.EXCLUDED_NUMBERS, "cz.seltevex.callistics.excluded.numbers");
            skuMap.put(Product.EXPORT_IMPORT, "cz.seltevex.callistics.export");
        }
        return skuMap;
    }

    /**
     * Works as the inverse of getSkuMap. Each SKU string in that map yields its Product, for
     * example "cz.seltevex.callistics.export" gives EXPORT_IMPORT, and any other string yields
     * UNKNOWN. A null sku throws NullPointerException, as any switch on a String does.
     */
    public static Product productForSku(String sku) {
        Product product;
        switch (sku) {
            case "cz.seltevex.callistics.premium":
                product = Product.PREMIUM;
                break;
            case "cz.seltevex.callistics.noadds":
                product = Product.ADS;
                break;
            case "cz.seltevex.callistics.main.lists":
                product = Product.MAIN_LIST;
                break;
            case "cz.seltevex.callistics.excluded.numbers":
                product = Product.EXCLUDED_NUMBERS;
                break;
            case "cz.seltevex.callistics.excluded.apps":
                product = Product.EXCLUDED_APS;
                break;
            case "cz.seltevex.callistics.widgets":
                product = Product.WIDGETS;
                break;
            case "cz.seltevex.callistics.contact.detail.log":
                product = Product.CONTACT_LOG;
                break;
            case "cz.seltevex.callistics.export":
                product = Product.EXPORT_IMPORT;
                break;
            default:
                product = Product.UNKNOWN;
                break;
        }
        return product;
    }

    /**
     * Get SKUs from market and check if they have been purchased. Save data to DB if available, otherwise use cached
     */
    public static void syncSkuDetails(final DaoSession session, BillingProcessor bp) {
        Map<String, String> status = new HashMap<String, String>();
        // Copies the map's values, so both the online request and the offline fallback cover the
        // same eight SKUs.
        final ArrayList<String> skuList = new ArrayList<String>(getSkuMap().values());

        //get what has been purchased last time
        List<SkuDetail> previouslyPurchased = SkuDetailDataSource.getAllPurchased(session);

        //get SKU detail
        List<SkuDetails> skuDetails = bp.a(skuList);
        // A null result counts as having no store data; each known SKU is then saved as a bare
        // SkuDetail that holds only the SKU string.
        if (skuDetails != null) {
            //online data available, save them to db
            for (SkuDetails sku : skuDetails) {
                // Each returned SkuDetails is wrapped in MySkuDetail before it is stored.
                SkuDetailDataSource.saveSkuDetail(session, new MySkuDetail(sku));
            }
            status.put("sku_list", "ONLINE");
        } else {
            //no online data, store bare SKUs
            for (String sku : skuList) {
                SkuDetailDataSource.saveSkuDetail(session, new SkuDetail(sku));
            }
            status.put("sku_list", "OFFLINE");
        }

        //get what have we purchased
        List<String> purchased = bp.e();
        // Null again means no store data; otherwise every SKU in the returned list is marked
        // purchased.
        if (purchased != null) {
            //online data available, save purchased state to db
            status.put("owned", "ONLINE");
            for (String sku : purchased) {
                SkuDetailDataSource.markPurchased(session, sku);
            }
        } else {
            //no online data, use previously purchased
            status.put("owned", "OFFLINE");
            // previouslyPurchased was read before any save in this method, so this re-marks the
            // SKUs that the database held as purchased when the sync began.
            for (SkuDetail sku : previouslyPurchased) {
                SkuDetailDataSource.markPurchased(session, sku.getSku());
            }
        }
    }

    /**
     * Sends a plain-text ACTION_SEND whose subject is the share_title string and whose body is the
     * app's store page address, shown in a chooser titled Share via.
     */
    public static void shareApp(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=cz.seltevex.callistics");
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
