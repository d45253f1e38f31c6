/*
 * Fills CallDetails from a billing SkuDetails: product id as note, title as contact name,
 * description as phone number, subscription flag as spam, currency as carrier, price value as
 * duration and price text as location.
 */
package cz.seltevex.callistics.model;

import com.anjlab.android.iab.v3.SkuDetails;
import cz.seltevex.callistics.util.PurchaseHelper;

public class CallRecord extends CallDetails {
	
	public CallRecord(SkuDetails detail) {
		this.setNote(detail.productId);
		this.setContactName(detail.title);
		this.setPhoneNumber(detail.description);
		this.setSpam(detail.isSubscription);
		this.setCarrier(detail.currency);
		this.setDuration(detail.priceValue);
        this.setLocation(detail.priceText);
	}
	
	public static PurchaseHelper.Feature toCategory(String sId) {
		return PurchaseHelper.featureForSku(sId);
	}

}
