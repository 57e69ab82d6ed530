// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (library not served here).
package com.android.billingclient.api;

import java.util.List;

/**
 * A product the user owns. The stand-in store never sells anything, so none is ever made.
 */
public final class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The answer of BillingClient.queryPurchases: a response code and the owned purchases.
     */
    public static final class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
