/*
 * Wraps the Play Billing client so that purchase queries, SKU lookups, consumption and purchase
 * flows run only once the client is connected. Work requested while the client is not ready goes
 * into a shared FIFO queue through connectThenRun, and the setup callback drains that queue when
 * the connection reports response code 0. Purchase queries run on an IO thread, and their combined
 * in-app and subscription results reach the registered PurchasesResultListener on the main thread.
 * If a connection started for a purchase fails, a retry dialog is shown; destroy drops the
 * listener and ends a ready connection.
 */
package com.jalralin.collagemaker.store.billing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.core.util.Pair
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import unnamed.ClickThrottle
import unnamed.Logger2 as Logger
import unnamed.FbAnalyticsUtils
import instagramstory.instastory.storymaker.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import io.reactivex.android.schedulers.AndroidSchedulers as MainSchedulers

/**
 * When queryAfterSetup is true, the first successful connection also triggers queryPurchases. The
 * result reaches a listener only if setPurchasesResultListener was called before that query
 * finishes.
 */
class BillingManager(
    context: Context,
    purchasesUpdatedListener: PurchasesUpdatedListener,
    queryAfterSetup: Boolean
) {
    private var billingClient: BillingClient? = null

    /**
     * Cached after the first successful setup. queryPurchases checks it again while it is still
     * false, so a later connection can turn it on.
     */
    private var subscriptionsSupported: Boolean = false

    /**
     * Guarded by its own monitor because tasks are added from caller threads and drained on the
     * setup callback. If setup fails, the tasks stay queued and run on the next successful setup.
     */
    private val pendingTasks = LinkedList<Runnable>()// IAB数据准备好 并且 初始化成功后执行
    /**
     * Holds the response code from the most recent setup attempt.
     */
    private var responseCode = 0

    private var purchasesResultListener: PurchasesResultListener? = null

    /**
     * Nothing in this class removes a token, so a given token is sent for consumption at most once
     * for the life of this manager.
     */
    private val pendingConsumeTokens = HashSet<String>() // 延迟消费队列

    /**
     * The connection starts immediately. The setup task is queued before any task that a caller
     * enqueues later, so it runs first when the queue is drained.
     */
    init {
        Logger.debug(TAG, "Creating Billing client.")

        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .build()

        Logger.debug(TAG, "Starting setup.")
        // 与Play商店服务连接
        connectThenRun(Runnable {
            Logger.debug(TAG, "Setup successful. Querying inventory.")
            // Runs inside the drained queue, so the client is connected when the feature check is
            // made.
            subscriptionsSupported = areSubscriptionsSupported(this)
            if (queryAfterSetup) {
                queryPurchases() // 已购买：查询 可以确认还没消费的token
            }
        })

    }

    // 查询已购买的信息 询问刚才调用启动购买流程方法的结果
    interface PurchasesResultListener {
        fun onPurchasesResult(responseCode: Int, purchases: List<Purchase>)
    }

    fun setPurchasesResultListener(resultListener: PurchasesResultListener) {
        purchasesResultListener = resultListener
    }

    /**
     * When the client is ready, the runnable runs synchronously on the caller's thread. Otherwise
     * it runs later on the thread that delivers the setup callback.
     */
    private fun runWhenConnected(runnable: Runnable) {
        if (billingClient!!.isReady) {// 是否IAB连上了
            runnable.run()
        } else {
            connectThenRun(runnable) //连接IAB 连接成功后 调用runnable
        }
    }


    /**
     * Consumes all pending tasks and blocks until they are completed.
     */
    private fun drainPendingTasks() {
        synchronized(pendingTasks) {
            // Tasks run in the order they were enqueued while the lock is held. A task that
            // enqueues again from another thread waits until the drain finishes.
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run()
            }
        }
    }

    private fun enqueueTask(runnable: Runnable?) {
        if (runnable != null) {
            synchronized(pendingTasks) {
                pendingTasks.add(runnable)
            }
        }
    }

    /**
     *
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener.
     * 获取已购买商品列表
     */
    fun queryPurchases() {
        // Both queries are synchronous calls, so they run on Schedulers.io() and only the listener
        // call is moved back to the main thread.
        runWhenConnected(Runnable {
            Observable.create(ObservableOnSubscribe<Pair<Int, List<Purchase>>> { emitter ->

                val queryList = ArrayList<Purchase>()

                var resultCode = 0

                /*
                 * 根据TYPE查询已购买的商品
                 * 一个SkuType表示一个商品类型
                 * "inapp" 商品类型
                 * "subs" 订阅的商品类型
                 */
                var start = System.currentTimeMillis()

                // 可以完全查询所有已拥有的商品信息
                val billingClient = billingClient
                // If destroy has already cleared the client, the emitted result is code 0 with an
                // empty list.
                if (billingClient != null) {
                    val result = billingClient.queryPurchases("inapp")
                    val inappResponseCode = result.responseCode
                    Logger.info(TAG, "getInAppPurchases success, response code:$inappResponseCode")

                    Logger.info(TAG, "Querying inapp purchases elapsed time: " + (System.currentTimeMillis() - start) + "ms")

                    // A non-zero in-app code skips the subscription query entirely. The listener
                    // then receives that code with an empty list.
                    if (inappResponseCode != 0) {
                        resultCode = inappResponseCode
                    } else if (result.purchasesList != null) {
                        queryList.addAll(result.purchasesList)
                    }

                    /*
                    * 获取订阅的商品
                    */
                    if (resultCode == 0) {
                        start = System.currentTimeMillis()

                        // 订阅标识
                        if (!subscriptionsSupported) {
                            subscriptionsSupported = areSubscriptionsSupported(this)
                        }

                        // 支持订阅的情况下 并且调用了订阅支持
                        if (subscriptionsSupported) {
                            val subResult = billingClient.queryPurchases("subs")
                            val subResultCode = subResult.responseCode
                            Logger.info(TAG, "Querying subscriptions elapsed time: " + (System.currentTimeMillis() - start) + "ms")
                            Logger.info(TAG, "Querying subscriptions result code: $subResultCode")
                            // A failed subscription query keeps the in-app purchases already
                            // collected. For example, 2 in-app purchases plus a failing subs query
                            // are reported as the subs error code with those 2 purchases.
                            if (subResultCode != 0) {
                                resultCode = subResultCode
                            } else if (subResult.purchasesList != null) {
                                queryList.addAll(subResult.purchasesList)
                            }
                        } else {
                            Logger.error(TAG, "The subscriptions unsupported")
                        }
                    }
                }
                emitter.onNext(Pair(resultCode, queryList))
                emitter.onComplete()
            }).subscribeOn(Schedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(Consumer<Pair<Int, List<Purchase>>> {

                    val purchasesResultListener = purchasesResultListener
                    // first is never null here, because resultCode is a non-null Int boxed into
                    // the Pair.
                    purchasesResultListener?.onPurchasesResult(it.first!!, it.second)
                })
        })

    }

    /**
     * Start a purchase flow
     */
    fun launchPurchaseFlow(activity: Activity?, sku: String?, skuType: String) {
        // 支持跳转Play商店支付 调用支付请求
        val purchaseTask = PurchaseTask(null, sku, skuType, activity)
        val billingClient = billingClient
        // If destroy has already cleared the client, the request is dropped silently.
        if (null != billingClient) {
            if (billingClient.isReady) { // 已经连接上 直接OK
                purchaseTask.run()
            } else {
                // 未连接 先连接，连接成功后再执行！
                connectThenRun(purchaseTask, activity, sku)
            }
        }
    }

    /**
     * Query sku details for the provided sku type.
     * 检验sku
     */
    fun querySkuDetails(skuType: String, skuList: List<String>, listener: SkuDetailsResponseListener) {
        runWhenConnected(Runnable {
            if (null != billingClient) {
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build()
                val client = billingClient
                client?.querySkuDetailsAsync(params, listener)
            }
        })
    }

    /**
     * Consume the purchase identified by the given token.
     * 唯一token用于特定购买交易的字符串，提供了一种方式来绑定购买和扣款信息。
     */
    fun consumePurchase(token: String, consumeResponseListener: ConsumeResponseListener) {

        // The check and the add are not under a lock, so calls are expected to come from one
        // thread.
        if (pendingConsumeTokens.contains(token)) {// 延迟消费队列是否包含当前的token
            Logger.info(TAG, "Token was already scheduled to be consumed - skipping...")
            return
        }

        // 本地加入到消耗队列
        pendingConsumeTokens.add(token)

        // 消耗
        runWhenConnected(Runnable {
            val client = billingClient
            client?.consumeAsync(token, consumeResponseListener)
        })
    }

    /**
     * The runnable is enqueued before startConnection. A setup callback that arrives quickly still
     * finds the runnable in the queue.
     */
    private fun connectThenRun(runnable: Runnable, activity: Activity? = null, sku: String? = null) {

        enqueueTask(runnable)
        // 连接事件监听
        billingClient?.startConnection(BillingSetupListener(activity, sku))
    }

    /**
     * 注册连接监听
     */
    private inner class BillingSetupListener(
        private val activity: Activity?,
        private val sku: String?
    ) : BillingClientStateListener {
        override fun onBillingSetupFinished(responseCode: Int) {
            Logger.debug(TAG, "Setup finished. Response code: $responseCode")
            // After destroy clears the client, late setup callbacks neither run queued tasks nor
            // show a dialog.
            if (null == billingClient) return

            if (responseCode == 0) {
                // 执行等待中的任务
                drainPendingTasks()
            } else {
                FbAnalyticsUtils.logUserEvent(activity, "购买时调用GP失败：$responseCode")
                // Connections started from init or runWhenConnected pass a null activity and sku,
                // so showPurchaseDialog returns early for them. Only launchPurchaseFlow
                // connections show the dialog.
                showPurchaseDialog(activity, sku)
            }


            this@BillingManager.responseCode = responseCode
        }

        /**
         * No reconnect is attempted here. A later call through runWhenConnected or
         * launchPurchaseFlow starts a new connection when the client is not ready.
         */
        override fun onBillingServiceDisconnected() {
        }
    }

    /**
     *
     * 支付Runnable
     */
    private inner class PurchaseTask(
        private val runnable: Runnable?,
        private val sku: String?,
        private val skuType: String,
        private val activity: Activity?
    ) : Runnable {
        /**
         * Without an activity, no billing flow is launched, but the chained runnable still runs.
         */
        override fun run() {
            if (activity != null) {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSku(sku)
                    .setType(skuType)
                    .build()

                val client = billingClient
                client?.launchBillingFlow(activity, flowParams)

            }
            runnable?.run()
        }
    }

    /**
     * 连接失败时，提示重新购买的对话框
     */
    private inner class PurchaseDialogTask internal constructor(
        private val activity: Activity,
        private val sku: String
    ) : Runnable {

        private inner class PurchaseConfirmListener : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // The retry always uses the "inapp" type, whatever type the first attempt used.
                launchPurchaseFlow(activity, sku, "inapp")
            }
        }

        override fun run() {
            val alertDialog = AlertDialog.Builder(activity)
            alertDialog.setTitle(R.string.f7)
            alertDialog.setMessage(R.string.f6)
            alertDialog.setPositiveButton(R.string.aw, PurchaseConfirmListener())
            alertDialog.setNegativeButton(R.string.an, DismissDialogListener.DISMISS_LISTENER)
            alertDialog.show()
        }

    }

    /**
     * A single shared instance serves every dialog, because it only dismisses and holds no state.
     */
    private class DismissDialogListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {

            val DISMISS_LISTENER = DismissDialogListener()
        }
    }

    fun showErrorDialog(activity: Activity?) {
        try {
            // This method and showPurchaseDialog use the same throttle key and 500 ms interval.
            // Whichever dialog is requested first within that window is the only one shown.
            if (activity != null &&
                ClickThrottle.canClick("sclick:show_dialog", 500)
            ) {
                // The dialog is posted with runOnUiThread because this may be called from a
                // billing callback thread. Any exception is caught and only printed.
                activity.runOnUiThread(ErrorDialogTask(activity))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun showPurchaseDialog(activity: Activity?, sku: String?) {
        try {
            if (activity == null || sku == null) return

            if (ClickThrottle.canClick("sclick:show_dialog", 500)) {
                activity.runOnUiThread(PurchaseDialogTask(activity, sku))

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private class ErrorDialogTask internal constructor(private val activity: Activity) : Runnable {

        /**
         * The private constructor means only the two companion instances exist. The branch is
         * chosen by the stored which, not by the onClick argument.
         */
        private class DialogButtonListener private constructor(private val which: Int) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                when (this.which) {
                    // Both buttons do nothing beyond the dialog's own dismissal.
                    DialogInterface.BUTTON_POSITIVE -> run { }
                    DialogInterface.BUTTON_NEGATIVE -> {
                    }
                    else -> throw NullPointerException()
                }
            }

            companion object {

                val POSITIVE_CLICK = DialogButtonListener(DialogInterface.BUTTON_POSITIVE)
                val NEGATIVE_CLICK = DialogButtonListener(DialogInterface.BUTTON_NEGATIVE)
            }
        }

        override fun run() {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.d_)
            builder.setMessage(R.string.c6)
            builder.setPositiveButton(R.string.eg, DialogButtonListener.POSITIVE_CLICK)

            builder.setNegativeButton(R.string.an, DialogButtonListener.NEGATIVE_CLICK)
            builder.create()
            builder.show()
        }
    }

    /**
     * 销毁
     */
    fun destroy() {
        Logger.debug(TAG, "Destroying the manager.")
        purchasesResultListener = null
        if (billingClient != null) {
            // The connection is ended and the client cleared only when the client reports ready.
            // Otherwise the client and any queued tasks are kept.
            if (billingClient!!.isReady) {
                billingClient?.endConnection()
                billingClient = null
            }
        }
    }


    companion object {
        private const val TAG = "BillingManager"

        /**
         * Maps each purchase by its SKU.
         */
        fun toSkuMap(purchases: List<Purchase>): Map<String, Purchase> {
            val result = HashMap<String, Purchase>()
            for (purchase in purchases) {
                val sku = purchase.sku
                result[sku] = purchase
            }
            return result
        }

        private fun areSubscriptionsSupported(manager: BillingManager): Boolean {
            val billingClient = manager.billingClient
            // A null client counts as unsupported. Otherwise only response code 0 means
            // subscriptions are supported.
            val responseCode = billingClient?.isFeatureSupported("subscriptions") ?: return false
            if (responseCode != 0) {
                Logger.warn(TAG, "areSubscriptionsSupported() got an error response: $responseCode")
            }
            return responseCode == 0
        }
    }
}
