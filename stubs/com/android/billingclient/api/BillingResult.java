// Stand-in for Google Play Billing's com.android.billingclient.api.BillingResult (library not served here).
package com.android.billingclient.api;

/**
 * The outcome of a billing call: 0 OK, 1 user canceled, 7 item already owned, 8 item not owned.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
