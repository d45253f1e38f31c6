/*
 * Turns a SkuDetails object from the in-app billing library into the SkuDetail entity stored by
 * greenDAO, copying seven of its fields into the entity's setters.
 */
package cz.seltevex.callistics.model.greendao;

import com.anjlab.android.iab.v3.SkuDetails;

import cz.seltevex.callistics.model.greendao.generated.SkuDetail;
import cz.seltevex.callistics.util.DonationHelper;
import cz.seltevex.callistics.util.DonationHelper$Product;

public class MySkuDetail extends SkuDetail {


    public MySkuDetail(SkuDetails skuDetails) {
        setProductId(skuDetails.a);
        setTitle(skuDetails.b);
        setDescription(skuDetails.c);
        setSubscription(skuDetails.d);
        setPrice(skuDetails.e);
        setCurrency(skuDetails.f);
        setPriceText(skuDetails.h);
    }

    /**
     * Static and stateless: it only forwards the id to DonationHelper.productForSku.
     */
    public static DonationHelper$Product getProduct(String productId){
        return DonationHelper.productForSku(productId);
    }
}
