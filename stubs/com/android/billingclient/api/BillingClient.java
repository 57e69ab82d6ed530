// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (library not served here): a store
// on this machine that connects at once, lists the app's products with prices, answers every purchase as not paid
// (user canceled) and owns no purchases. Only a test, from this package, can make it answer paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The products this store sells: id to {type, price}. */
    private static final Map<String, String[]> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("instagramstory.instastory.storymaker.vip.pro_onsale", new String[]{"subs", "$4.99"});
        PRODUCTS.put("instagramstory.instastory.storymaker.vip.pro", new String[]{"subs", "$9.99"});
        PRODUCTS.put("instagramstory.instastory.storymaker.vip.pro.3day", new String[]{"subs", "$4.99"});
        PRODUCTS.put("instagramstory.instastory.storymaker.vip.permanent", new String[]{"inapp", "$19.99"});
        PRODUCTS.put("instagramstory.instastory.storymaker.vip.permanent_half", new String[]{"inapp", "$9.99"});
    }

    /** False in the app: every purchase ends unpaid. Package-private, so only a test can set it. */
    static volatile boolean answersPaid;

    /** What was bought while the store answered paid, for every client of this store. */
    static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    // Like the real client, listeners are called on the main thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public int isFeatureSupported(String feature) {
        return OK;
    }

    /** Lists the asked products of the asked type that the store sells; unknown ids are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkus()) {
            String[] product = PRODUCTS.get(sku);
            if (product != null && product[0].equals(params.getSkuType())) {
                details.add(new SkuDetails(sku, product[1]));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(OK), details);
            }
        });
    }

    /** Every purchase ends unpaid, as if the user canceled it, unless a test made the store answer paid. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!answersPaid) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
                    return;
                }
                Purchase purchase = new Purchase(params.getSku(), params.getSkuType());
                OWNED.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(OK);
    }

    /** The purchases of the type the user owns: none, unless a test made the store answer paid. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            if (purchase.getSkuType().equals(skuType)) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(OK, owned);
    }

    /** Only an owned purchase can be consumed; the store owns nothing unless a test made it answer paid. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : OWNED) {
                    if (purchase.getPurchaseToken().equals(purchaseToken)) {
                        OWNED.remove(purchase);
                        listener.onConsumeResponse(new BillingResult(OK), purchaseToken);
                        return;
                    }
                }
                listener.onConsumeResponse(new BillingResult(ITEM_NOT_OWNED), purchaseToken);
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
