package com.android.billingclient.api;

/** Tests only: makes the billing stand-in answer purchases as paid, and back to unpaid with nothing owned. */
public final class PaidStore {

    private PaidStore() {
    }

    public static void answerPaid(boolean paid) {
        BillingClient.answersPaid = paid;
        if (!paid) {
            BillingClient.OWNED.clear();
        }
    }
}
