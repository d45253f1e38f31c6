package com.anjlab.android.iab.v3;

/**
 * Stand-in for the in-app billing library's product details: what the store says of one product.
 */
public class SkuDetails {

    public final String productId;
    public final String title;
    public final String description;
    public final boolean isSubscription;
    public final String currency;
    public final Double priceValue;
    public final String priceText;

    /**
     * Takes each field directly, unlike the library, which reads them from the store's JSON.
     */
    public SkuDetails(String productId, String title, String description, boolean isSubscription,
                      String currency, Double priceValue, String priceText) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.isSubscription = isSubscription;
        this.currency = currency;
        this.priceValue = priceValue;
        this.priceText = priceText;
    }
}
