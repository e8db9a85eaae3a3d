/*
 * Shows a full-screen app-open ad when the app process comes to the foreground. It registers for
 * per-activity callbacks, which track the activity the ad would be shown on, and for process
 * lifecycle events, whose ON_START calls showAdIfAvailable. That method either shows the held ad
 * or requests one through fetchAd. The load callback stores the ad with fullScreenContentCallback
 * attached, and dismissal clears it and fetches again. The optional Callback is told of each load,
 * show and close.
 */
package com.example.myapplication.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.myapplication.R
import com.example.myapplication.activitiesNew.SplashActivity
import com.example.myapplication.app.ExtendedApp
import com.example.myapplication.app.FitnessApp
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenManager(val app: ExtendedApp) : Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Listener for the hosting code; its methods are invoked from the ad callbacks below on load
     * success, on showing and on dismissal.
     */
    interface Callback {
        fun onOpenAdLoaded()
        fun onOpenAdShown()
        fun onOpenAdClosed()
    }

    var callback: Callback? = null

    private val adUnitId: String = app.getString(R.string.admob_open_app_ad_id)

    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    /**
     * Last activity started or resumed; the ad is shown on it, and the SplashActivity check is
     * made against it.
     */
    private var currentActivity: Activity? = null

    private var loadTime: Long = 0
    private var isShowingAd = false
    /**
     * Set by forceShowIfAvailable so the ad may show even over SplashActivity; it is cleared only
     * when an ad is actually shown.
     */
    private var isForce = false


    fun isShowingAd() = isShowingAd

    init {
        app.registerActivityLifecycleCallbacks(this)
        // If the process is already started, adding the observer delivers ON_START at once, so
        // onStart can run during construction.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }


    //region General Ad Methods
    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    private fun getAdRequest(): AdRequest {
        val builder = AdRequest.Builder()

        // Without stored consent, the AdMob adapter gets the npa=1 extra, which asks for
        // non-personalized ads.
        if (!FitnessApp.get().adsConsentGiven()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        return builder.build()
    }

    /** Ad availability check; currently always reports no ad. */
    fun isAdAvailable(): Boolean {
        return false
    }
    //endregion


    //region Fetch ad
    /** Request an ad. */
    private fun fetchAd() {

        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return
        }

        // The callback is kept in a field. On success the ad gets fullScreenContentCallback so
        // that the show and dismiss events below update this manager, and loadTime records when it
        // arrived.
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
                loadTime = Date().time
                callback?.onOpenAdLoaded()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            }
        }

        val request = getAdRequest()
        AppOpenAd.load(app, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
    }
    //endregion


    //region Show ad
    /**
     * Shows the ad if one isn't already showing.
     */
    private fun showAdIfAvailable() {

        // Ads are turned off
        if (FitnessApp.get().areAdsOff()) return

        // An ad is shown only when none is on screen and one is held, and only if the call was
        // forced or the current activity is not SplashActivity; otherwise a new load is requested.
        if (!isShowingAd && isAdAvailable() && (isForce || currentActivity !is SplashActivity)) {
            isForce = false
            appOpenAd!!.show(currentActivity)
        } else {
            fetchAd()
        }
    }

    /** Skip check activity for resume */
    fun forceShowIfAvailable() {
        isForce = true
        showAdIfAvailable()
    }

    //endregion

    //region Interfaces

    //region Callback
    val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        // The ad and the showing flag are cleared before fetchAd so the next load can proceed and
        // a later onStart can show again; the listener is told last.
        override fun onAdDismissedFullScreenContent() {
            // Set the reference to null so isAdAvailable() returns false.
            appOpenAd = null
            isShowingAd = false

            fetchAd()
            callback?.onOpenAdClosed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) { }

        // Setting isShowingAd here keeps showAdIfAvailable from starting a second ad while this
        // one is on screen.
        override fun onAdShowedFullScreenContent() {
            isShowingAd = true
            callback?.onOpenAdShown()
        }
    }

    //endregion

    //region ActivityLifecycleCallbacks
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) { }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) { }

    override fun onActivityDestroyed(activity: Activity) {
        // The field is cleared only when the destroyed activity is the tracked one, so a newer
        // activity that already replaced it stays set, and no destroyed activity is kept.
        if (currentActivity === activity) currentActivity = null
    }
    //endregion

    //region LifecycleObserver
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showAdIfAvailable()
    }
    //endregion

    //endregion

}
