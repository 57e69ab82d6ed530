// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener (library not served here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
