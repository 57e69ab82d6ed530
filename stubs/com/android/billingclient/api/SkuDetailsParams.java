// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsParams (library not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Which products to list: their ids and their type ("subs" or "inapp").
 */
public final class SkuDetailsParams {
    private final List<String> skus;
    private final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    /**
     * Package-private here, so only this package can read the list; the library's SkuDetailsParams
     * offers public getSkusList and getSkuType instead.
     */
    List<String> getSkus() {
        return skus;
    }

    String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus = new ArrayList<>();
        private String skuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus, skuType);
        }
    }
}
