// Stand-in for Google Play Billing's com.android.billingclient.api.ConsumeResponseListener (library not served here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
