/*
 * Runs the launch screen. It applies stored entitlements, slides the app name up, and then sends
 * the user to onboarding, to the main screen, or to an app open ad followed by the main screen.
 * Three things compete to move on: the end of the animation, callbacks from the shared
 * AppOpenManager, and a delayed fallback runnable that onResume posts and onPause removes.
 * startMain and startOnboarding both clear the manager callback and finish the activity. startMain
 * returns early once the activity is finishing, so a late timer or ad callback does not open
 * MainActivity a second time.
 */
package com.example.myapplication.activitiesNew

import CGxczWPnZlRtybOXPxNIjzg.ProtectionHelper
import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.example.myapplication.R
import com.example.myapplication.ads.AppOpenManager
import com.example.myapplication.app.app
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.billing.BillingViewModel
import com.example.myapplication.billing.localdb.Entitlement
import com.example.myapplication.data.PlanType
import com.yPfD.sCLfqQrTobsjoNnVWjQE.IntegrityChecker

class SplashActivity : AppCompatActivity(), AppOpenManager.Callback {
    /**
     * Taken from the application object, so its state outlives this activity.
     */
    private val appOpenManager: AppOpenManager = FitnessApp.get().appOpenManager
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fallback route to the main screen. It is held in a field so that the same instance can be
     * removed from the handler.
     */
    private val startMainRunnable = Runnable { startMain() }
    /**
     * Starts true, so a resume or ad load that comes before the animation runs waits for it; it is
     * cleared when the animation ends or is cancelled.
     */
    private var isAnimationInProgress = true
    private var wasAdShown = false

    private fun startMain() {
        // After finish() has run, isFinishing is true and any further call returns here. A call
        // made while the activity is not started does nothing and waits for onResume to post the
        // runnable again.
        if (isFinishing) return
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED).not()) return

        // Removes any pending fallback so it cannot fire after this explicit call.
        handler.removeCallbacks(startMainRunnable)
        // Detaching the callback stops the ad manager from calling back into this activity once it
        // has finished.
        appOpenManager.callback = null
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private lateinit var billingModel: BillingViewModel
    private fun startOnboarding() {
        appOpenManager.callback = null
        startActivity(Intent(this, OnboardingActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls run before super.onCreate, ahead of all other setup.
        ProtectionHelper.applyProtection(this)
        IntegrityChecker.verifyIntegrity(this)

        super.onCreate(savedInstanceState)
        app.initRepository()
        setContentView(R.layout.activity_splash)

        billingModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(BillingViewModel::class.java)
        // Mirrors the entitlement handling in ShopActivity without touching any views. Each
        // entitled SKU updates prefs or app state so later screens see it as owned; a null list or
        // an unknown id does nothing.
        billingModel.allEntitlements.observe(this) { entitlements: List<Entitlement>? ->
            if (entitlements != null) {
                for (entitlement in entitlements) {
                    if (entitlement.entitled) {
                        when (entitlement.skuId) {
                            "calculator" -> prefs.setPlanBought(PlanType.BodyCalculator)
                            "noads" -> FitnessApp.get().setAdsOff(true)
                            "vip" -> FitnessApp.get().setPremium()
                            "legs" -> prefs.setPlanBought(PlanType.Legs)
                            "abs" -> prefs.setPlanBought(PlanType.Abs)
                            "posture" -> prefs.setPlanBought(PlanType.Posture)
                        }
                    }
                }
            }
        }

        // Slide the app name up, then go on to onboarding, the main screen or the app open ad.
        findViewById<TextView>(R.id.app_name).apply {
            // post defers the animation until after layout, so y holds the measured position. The
            // target is half of it: a y of 800 moves to 400 over 1500 ms.
            post {
                animate()
                    .y(findViewById<TextView>(R.id.app_name).y / 2)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            isAnimationInProgress = true
                        }

                        // Onboarding comes first. With ads off, the main screen opens at once.
                        // Otherwise, if the activity is started and an ad is ready and not already
                        // showing, the fallback is cancelled and the ad is shown. In every other
                        // case the pending fallback runnable is left to open the main screen.
                        override fun onAnimationEnd(animation: Animator) {
                            isAnimationInProgress = false
                            if (prefs.shouldShowOnboarding) {
                                handler.removeCallbacks(startMainRunnable)
                                startOnboarding()
                            } else if (FitnessApp.get().areAdsOff()) {
                                startMain()
                            } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                if (appOpenManager.isAdAvailable() && !appOpenManager.isShowingAd()) {
                                    handler.removeCallbacks(startMainRunnable)
                                    appOpenManager.forceShowIfAvailable()
                                }
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            isAnimationInProgress = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
            }
        }
    }

    /**
     * Closing the ad ends the splash by opening the main screen.
     */
    override fun onOpenAdClosed() {
        startMain()
    }

    override fun onOpenAdLoaded() {
        // A freshly loaded ad cancels the fallback. The ad is shown here only once the animation
        // has finished; while it is still running, onAnimationEnd shows it instead.
        handler.removeCallbacks(startMainRunnable)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && !isAnimationInProgress) {
            appOpenManager.forceShowIfAvailable()
        }
    }

    override fun onOpenAdShown() {
        wasAdShown = true
    }

    override fun onPause() {
        super.onPause()
        // Stops the fallback while the activity is not in front; onResume posts it again.
        handler.removeCallbacks(startMainRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the 2000 ms fallback. While the animation is still running, routing
        // is left to onAnimationEnd.
        handler.postDelayed(startMainRunnable,SPLASH_MAX_DELAY)
        if (isAnimationInProgress) return

        // Once the animation has finished, resuming opens the main screen directly.
        if (FitnessApp.get().areAdsOff()) {
            startMain()
        } else {
            startMain()
        }
    }

    /**
     * Both values are in milliseconds: ANIMATION_DURATION is the length of the title slide, and
     * SPLASH_MAX_DELAY is the delay before the fallback opens the main screen.
     */
    companion object {
        const val ANIMATION_DURATION = 1500L
        const val SPLASH_MAX_DELAY = 2000L
    }
}
