/*
 * Saves the price of each SKU from a successful billing query into the "iab" shared preferences
 * under the key sku + "_price". A response that is not OK, or has a null or empty list, leaves the
 * preferences unchanged.
 */
package com.jalralin.collagemaker.store

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.jalralin.baseutils.utils.Logger
import com.jalralin.collagemaker.MyApplication

internal object SkuPriceSaver : SkuDetailsResponseListener {
  override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?) {
    Logger.debug("CloudStoreManager", "skuDetailsResponse code = $responseCode")
    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
      val contextTmp = CloudStoreManager.context
      // Fall back to the application context when the manager has no context yet
      val sharedPrefs = if (contextTmp == null)
        MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
      else
        contextTmp.getSharedPreferences("iab", Context.MODE_PRIVATE)
      val editor = sharedPrefs.edit()

      skuDetailsList.forEach {
        // A SKU that shows up more than once keeps the price of its last entry.
        editor.putString(it.sku + "_price", it.price)
      }
      // apply writes in the background, so the new prices may not be on disk yet when this method
      // returns.
      editor.apply()
    }
  }
}
