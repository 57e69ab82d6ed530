// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails (library not served here).
package com.android.billingclient.api;

/**
 * A product as the store lists it: its id and its formatted price.
 */
public final class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
