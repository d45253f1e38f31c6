package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing library's BillingProcessor. There is no store here: it reaches
 * no billing service, so it has no product listing (null, as when the service is unreachable),
 * owns nothing, and every purchase ends unpaid with an error to the handler.
 */
public class BillingProcessor {

    /** Billing response code: the billing service is unavailable. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * What the app hears back from billing.
     */
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);
    }

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** No store is reached, so there is no listing. */
    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIds) {
        return null;
    }

    /** Nothing is ever paid for here. */
    public List<String> listOwnedProducts() {
        return new ArrayList<>();
    }

    /** Starts a purchase; it always ends unpaid. */
    public boolean purchase(Activity activity, String productId) {
        // Returns false at once, where the library opens the store's purchase screen and returns
        // true once it is shown.
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }
}
