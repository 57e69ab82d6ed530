/*
 * Connects the subscription screen to the billing layer: the constructor asks BillingManager for
 * details of the subscription SKUs, saveSkuPrices stores each returned price in the "iab"
 * preferences and announces that prices are ready, and startPurchase either reports a missing
 * network or launches the purchase flow. Purchase results come back through onPurchasesUpdated,
 * which logs failures to Firebase Analytics and posts one purchaseState event carrying a Boolean
 * outcome. Billing outcomes reach the screen through the inherited events LiveData, tagged with
 * purchaseState or skuLoadedState so observers can tell them apart. onCleared destroys the billing
 * manager, so no billing call may follow it.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import instagramstory.instastory.storymaker.R;

import java.util.List;

import unnamed.BillingSkus;
import unnamed.FragmentUtils;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.StoryUtils;
import unnamed.VipStatusUpdater;

public final class SubscribeProViewModel extends BaseViewModel implements PurchasesUpdatedListener {
   /**
    * Event id (1) for purchase outcomes; observers read it through getPurchaseState and compare it
    * with the id of each posted ViewEvent.
    */
   private final int purchaseState;
   /**
    * Event id (2), posted once SKU prices have been written to preferences.
    */
   private final int skuLoadedState;
   private BillingManager billingClient;

   public SubscribeProViewModel(Application app) {
      super(app);
      this.purchaseState = 1;
      this.skuLoadedState = 2;
      // Prices are saved only on a response code of 0; any other code leaves stored prices
      // untouched and posts no event.
      SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
         @Override
         public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
            if (result.getResponseCode() == 0) {
               SubscribeProViewModel.saveSkuPrices(SubscribeProViewModel.this, list);
            }
         }
      };
      // This view model is passed as the PurchasesUpdatedListener, so purchase results from this
      // manager arrive in onPurchasesUpdated.
      this.billingClient = new BillingManager(StoryUtils.INSTANCE.getAppContext(), this, false);
      this.billingClient.querySkuDetails("subs", BillingSkus.getSubscriptionSkus(), skuDetailsListener);
   }

   /**
    * Static and given the view model explicitly so the anonymous listener can call it; a null list
    * posts nothing, while an empty list still posts the skuLoadedState event.
    */
   public static final void saveSkuPrices(SubscribeProViewModel model, List list) {
      if (list != null) {
         for (SkuDetails skuDetails : (List<SkuDetails>) list) {
            Context context = StoryUtils.INSTANCE.getAppContext();
            String sku = skuDetails.getSku();
            String price = skuDetails.getPrice();
            // SKUs with an empty price are skipped, so any price stored earlier for them survives.
            if (!TextUtils.isEmpty(price)) {
               SharedPreferences preferences;
               if (context == null) {
                  preferences = FragmentUtils.getAppPreferences("iab", 0, "MyApplication.appContext…b\", Context.MODE_PRIVATE)");
               } else {
                  preferences = context.getSharedPreferences("iab", 0);
               }

               // Prices are keyed by SKU plus "_price", e.g. a SKU "pro_year" is stored under
               // "pro_year_price"; apply writes asynchronously.
               preferences.edit().putString(sku + "_price", price).apply();
            }
         }

         // LiveData.setValue must run on the main thread, so this relies on the details callback
         // being delivered there.
         model.getEvents().setValue(new BaseViewModel.ViewEvent(model.skuLoadedState));
      }
   }

   @Override
   public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
      // 0: OK, 1: user canceled, 7: item already owned
      int responseCode = result.getResponseCode();
      if (responseCode != 0) {
         if (responseCode != 1) {
            if (responseCode != 7) {
               Context context = StoryUtils.INSTANCE.getAppContext();
               // Unlisted codes get the code appended to a fixed message, e.g. code 3 yields that
               // message followed by "3", so analytics can separate causes.
               String event = FragmentUtils.newStringBuilder("购买Pro失败：").append(result.getResponseCode()).toString();
               // Analytics logging is skipped when no app context is available, but the failure
               // event is still posted below.
               if (context != null) {
                  Logger2.log("FbAnalyticsUtils", "UserEvent/" + event);
                  if (!TextUtils.isEmpty(event)) {
                     FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                     Bundle bundle = new Bundle();
                     bundle.putString("Content", event);
                     analytics.logEvent("UserEvent", bundle);
                  }
               }

               MutableLiveData<BaseViewModel.ViewEvent> events = this.getEvents();
               Object[] params = {Boolean.FALSE};
               events.setValue(new BaseViewModel.ViewEvent(this.purchaseState, params));
            } else {
               StoryUtils storyUtils = StoryUtils.INSTANCE;
               Context context = storyUtils.getAppContext();
               if (context != null) {
                  Logger2.log("FbAnalyticsUtils", "UserEvent/" + "购买Pro失败：已经购买");
                  if (!TextUtils.isEmpty("购买Pro失败：已经购买")) {
                     FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                     Bundle bundle = new Bundle();
                     bundle.putString("Content", "购买Pro失败：已经购买");
                     analytics.logEvent("UserEvent", bundle);
                  }
               }

               Context appContext = storyUtils.getAppContext();
               SharedPreferences preferences;
               if (appContext == null) {
                  preferences = FragmentUtils.getAppPreferences("iab", 0, "MyApplication.appContext…b\", Context.MODE_PRIVATE)");
               } else {
                  preferences = appContext.getSharedPreferences("iab", 0);
               }

               // An already-owned item is treated as success: the SubscribePro flag is stored as
               // true and the event carries TRUE.
               preferences.edit().putBoolean("SubscribePro", true).apply();
               MutableLiveData<BaseViewModel.ViewEvent> events = this.getEvents();
               Object[] params = {Boolean.TRUE};
               events.setValue(new BaseViewModel.ViewEvent(this.purchaseState, params));
            }
         } else {
            // A user cancel is logged with its own fixed message and reported as a FALSE outcome,
            // like the other failures.
            Context context = StoryUtils.INSTANCE.getAppContext();
            if (context != null) {
               Logger2.log("FbAnalyticsUtils", "UserEvent/" + "购买Pro失败：用户取消");
               if (!TextUtils.isEmpty("购买Pro失败：用户取消")) {
                  FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                  Bundle bundle = new Bundle();
                  bundle.putString("Content", "购买Pro失败：用户取消");
                  analytics.logEvent("UserEvent", bundle);
               }
            }

            MutableLiveData<BaseViewModel.ViewEvent> events = this.getEvents();
            Object[] params = {Boolean.FALSE};
            events.setValue(new BaseViewModel.ViewEvent(this.purchaseState, params));
         }
      } else {
         StoryUtils storyUtils = StoryUtils.INSTANCE;
         Context context = storyUtils.getAppContext();
         // run() is called directly, so the updater finishes on this thread before the
         // SubscribePro flag is read below; the reported outcome is whatever that flag holds
         // afterwards, false if it was never written.
         new VipStatusUpdater(context, list).run();
         MutableLiveData<BaseViewModel.ViewEvent> events = this.getEvents();
         Object[] params = new Object[1];
         Context appContext = storyUtils.getAppContext();
         SharedPreferences preferences;
         if (appContext == null) {
            preferences = FragmentUtils.getAppPreferences("iab", 0, "MyApplication.appContext…b\", Context.MODE_PRIVATE)");
         } else {
            preferences = appContext.getSharedPreferences("iab", 0);
         }

         params[0] = preferences.getBoolean("SubscribePro", false);
         events.setValue(new BaseViewModel.ViewEvent(this.purchaseState, params));
      }
   }

   public final void startPurchase(Activity activity, String skuId) {
      StoryUtils storyUtils = StoryUtils.INSTANCE;
      // Without a network no purchase flow starts; the attempt is logged, a toast with the
      // R.string.eq text is shown, and no event is posted.
      if (!NetworkUtils.isNetworkAvailable(storyUtils.getAppContext())) {
         Context context = storyUtils.getAppContext();
         if (context != null) {
            Logger2.log("FbAnalyticsUtils", "UserEvent/购买Pro失败：无网络");
            if (!TextUtils.isEmpty("购买Pro失败：无网络")) {
               FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
               Bundle bundle = new Bundle();
               bundle.putString("Content", "购买Pro失败：无网络");
               analytics.logEvent("UserEvent", bundle);
            }
         }

         String message = storyUtils.getAppContext().getString(R.string.eq);
         storyUtils.showToast(message, 0);
      } else {
         // The SKU type is looked up from the id rather than fixed to subscriptions as in the
         // constructor's query.
         this.billingClient.launchPurchaseFlow(activity, skuId, BillingSkus.getSkuType(skuId));
      }
   }

   @Override
   public void onCleared() {
      // Releases the billing manager when the view model is discarded; after this it must not be
      // used again.
      this.billingClient.destroy();
   }

   public final int getPurchaseState() {
      return this.purchaseState;
   }

   public final int getSkuLoadedState() {
      return this.skuLoadedState;
   }
}
