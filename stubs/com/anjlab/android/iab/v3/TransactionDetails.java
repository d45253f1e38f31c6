package com.anjlab.android.iab.v3;

/**
 * Stand-in for the in-app billing library's record of a completed purchase.
 */
public class TransactionDetails {

    /**
     * Only the product id is kept, of the library's fuller purchase record.
     */
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
