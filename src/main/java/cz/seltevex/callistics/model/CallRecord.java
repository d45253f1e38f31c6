package cz.seltevex.callistics.model;

import com.b.a.a.a.h;
import cz.seltevex.callistics.util.PurchaseHelper;

public class CallRecord extends CallDetails {
	
	/**
	 * hidden is not copied, so getHidden stays null for records built here.
	 */
	public CallRecord(h detail) {
		this.setNote(detail.a);
		this.setContactName(detail.b);
		this.setPhoneNumber(detail.c);
		this.setSpam(detail.d);
		this.setCarrier(detail.e);
		this.setDuration(detail.f);
        this.setLocation(detail.o);
	}
	
	public static PurchaseHelper.Feature toCategory(String sId) {
		return PurchaseHelper.featureForSku(sId);
	}

}
