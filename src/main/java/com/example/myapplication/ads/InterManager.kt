/*
 * Loads and shows a Yandex interstitial for one activity. isAdLoading keeps at most one load
 * request pending: it is set when loading starts and cleared by either load result. showInter
 * displays a loaded ad and records the time in prefs, or starts a load when none is ready. An ad
 * from that load is shown only on a later call.
 */
package com.example.myapplication.ads

import androidx.appcompat.app.AppCompatActivity
import com.example.myapplication.R
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

class InterManager(activity: AppCompatActivity) : InterstitialAdEventListener {

    // Interstitial
    //
    private val inter = InterstitialAd(activity)
    /**
     * True from loadAd until onAdLoaded or onAdFailedToLoad, so repeated resumes do not issue
     * parallel requests.
     */
    private var isAdLoading = false


    init {
        inter.setAdUnitId(activity.getString(R.string.yandex_inter_id))
        inter.setInterstitialAdEventListener(this)
    }



    // Load
    //
    fun loadInter() {
        if (FitnessApp.get().areAdsOff()) {
            return
        }

        if (!isAdLoading) {
            isAdLoading = true
            val adRequest = AdRequest.Builder().build()
            inter.loadAd(adRequest)
        }
    }


    // Show method
    //
    fun showInter() {
        if (FitnessApp.get().areAdsOff()) {
            return
        }

        // Must skip showing ad
        if (!prefs.canShowInter) {
            return
        }

        // A fresh load is started only if none is pending, and the ad it brings is not shown when
        // it arrives.
        if (inter.isLoaded()) {
            inter.show()
            prefs.lastInterTime = System.currentTimeMillis()
        } else {
            if (!isAdLoading) {
                loadInter()
            }
        }
    }


    // Interface InterstitialAdEventListener
    //
    override fun onAdShown() { }
    override fun onAdDismissed() { }
    override fun onLeftApplication() { }
    override fun onReturnedToApplication() { }
    override fun onImpression(impressionData: ImpressionData?) { }
    override fun onAdClicked() { }

    override fun onAdLoaded() {
        isAdLoading = false
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        isAdLoading = false
    }
}
