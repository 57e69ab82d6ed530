// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (library not served here).
package com.android.billingclient.api;

import java.util.List;

/**
 * A product the user owns. The stand-in store makes one only when a test made it answer paid.
 */
public final class Purchase {
    private static int lastToken;

    private final String sku;
    private final String skuType;
    private final String purchaseToken;

    Purchase(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = sku + "." + (++lastToken);
    }

    public String getSku() {
        return sku;
    }

    String getSkuType() {
        return skuType;
    }

    String getPurchaseToken() {
        return purchaseToken;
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
