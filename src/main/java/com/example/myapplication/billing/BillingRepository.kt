/*
 * Connects the Play Billing client to a local purchase table and publishes two LiveData streams:
 * whether each in-app product is owned, and its price details. startDataSourceConnections first
 * publishes what the table already holds, then connects. Once setup succeeds, product details are
 * queried and cached for launchBillingFlow, and owned purchases are queried to replace the table's
 * contents. Every purchase result goes through processPurchases, which stores it, acknowledges it
 * when needed and republishes the entitlements.
 */
package com.example.myapplication.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.example.myapplication.billing.localdb.AugmentedSkuDetails
import com.example.myapplication.billing.localdb.Entitlement
import com.example.myapplication.billing.localdb.LocalBillingDb

class BillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        /**
         * Product ids queried for details and reported as entitlements, in this order.
         */
        val INAPP_SKUS = listOf("vip", "noads", "calculator", "legs", "abs", "posture")

        private var INSTANCE: BillingRepository? = null

        /**
         * Synchronized on the companion; a call with a different Application object replaces the
         * kept instance instead of reusing it.
         */
        fun getInstance(application: Application): BillingRepository = synchronized(this) {
            INSTANCE?.takeIf { it.application === application }
                ?: BillingRepository(application).also { INSTANCE = it }
        }
    }

    private val billingClient = BillingClient.newBuilder(application)
        .enablePendingPurchases().setListener(this).build()
    private val purchaseDao = LocalBillingDb.create(application).purchaseDao()
    private val skuDetailsBySku = HashMap<String, SkuDetails>()

    val allEntitlements = MutableLiveData<List<Entitlement>>()
    val inappSkuDetailsListLiveData = MutableLiveData<MutableList<AugmentedSkuDetails>>()

    fun startDataSourceConnections() {
        publishEntitlements()
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // After a failed setup, details and entitlements stay as last published.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(INAPP_SKUS).setType(BillingClient.SkuType.INAPP).build()
        billingClient.querySkuDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                // Cached so launchBillingFlow can look a product up by id; until this callback
                // runs, launch requests are ignored.
                list.forEach { skuDetailsBySku[it.sku] = it }
                inappSkuDetailsListLiveData.postValue(list.map {
                    AugmentedSkuDetails(it.sku, it.price, it.priceCurrencyCode, it.priceAmountMicros)
                }.toMutableList())
            }
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Clearing first makes the table match the purchases just returned, dropping any
                // that are no longer reported.
                purchaseDao.deleteAll()
                processPurchases(purchases)
            }
        }
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Other result codes, such as a cancelled flow, change nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        }
    }

    private fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            purchaseDao.delete(purchase)
            purchaseDao.insert(purchase)
            // Pending purchases are stored but neither acknowledged nor counted as owned.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) {}
            }
        }
        publishEntitlements()
    }

    private fun publishEntitlements() {
        // A product counts as owned when any stored purchase in state PURCHASED lists it; e.g. a
        // single stored vip purchase yields true for vip and false for the other five.
        val bought = purchaseDao.getPurchases().map { it.data }
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .flatMap { it.skus }
        // postValue is used because this also runs from billing callbacks, which need not be on
        // the main thread.
        allEntitlements.postValue(INAPP_SKUS.map { Entitlement(it, it in bought) })
    }

    fun launchBillingFlow(activity: Activity, sku: String) {
        val skuDetails = skuDetailsBySku[sku] ?: return
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }
}
