/*
 * Gives screens a view model over the shared BillingRepository: read-only LiveData for
 * entitlements and price details, plus one purchase method per product id. Creating it starts the
 * repository's connections. A buy call launches the flow only when that product's details have
 * already loaded.
 */
package com.example.myapplication.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.example.myapplication.billing.localdb.AugmentedSkuDetails
import com.example.myapplication.billing.localdb.Entitlement

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * getInstance returns the same repository for the same Application, so all view models share
     * its LiveData.
     */
    private val repository = BillingRepository.getInstance(application)

    val allEntitlements: LiveData<List<Entitlement>> = repository.allEntitlements
    val inappSkuDetailsListLiveData: LiveData<MutableList<AugmentedSkuDetails>> =
        repository.inappSkuDetailsListLiveData

    init {
        repository.startDataSourceConnections()
    }

    fun buyVip(activity: Activity) = repository.launchBillingFlow(activity, "vip")
    fun buyNoAds(activity: Activity) = repository.launchBillingFlow(activity, "noads")
    fun buyCalculator(activity: Activity) = repository.launchBillingFlow(activity, "calculator")
    fun buyLegs(activity: Activity) = repository.launchBillingFlow(activity, "legs")
    fun buyAbs(activity: Activity) = repository.launchBillingFlow(activity, "abs")
    fun buyPosture(activity: Activity) = repository.launchBillingFlow(activity, "posture")
}
