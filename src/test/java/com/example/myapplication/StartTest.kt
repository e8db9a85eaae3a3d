/*
 * Robolectric tests of the first-launch flow. SplashActivity animates the app name and opens
 * onboarding or MainActivity, OnboardingActivity pages through to PremiumOfferActivity, and the
 * offer shows billing prices. started pops the next activity started from the application, so each
 * check consumes it, and a null result means nothing has been started since.
 * prefs.shouldShowOnboarding is the shared flag: splash reads it to choose its target, and
 * onboarding clears it only on the final Next. The last test runs the ad and consent entry points
 * and expects no callbacks, dialogs, started activities or stored ad times.
 */
package com.example.myapplication

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.myapplication.activitiesNew.MainActivity
import com.example.myapplication.activitiesNew.OnboardingActivity
import com.example.myapplication.activitiesNew.PremiumOfferActivity
import com.example.myapplication.activitiesNew.SplashActivity
import com.example.myapplication.ads.AppOpenManager
import com.example.myapplication.ads.ConsentHelper
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.billing.BillingRepository
import com.example.myapplication.billing.localdb.AugmentedSkuDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var app: FitnessApp

    @Before
    fun setUp() {
        app = freshApp()
    }

    /**
     * Advances the main looper by one second so posted tasks and short animations finish.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    // The app name slides up, then the first run opens onboarding, a later run the main screen
    @Test
    fun splashSlidesNameAndOpensOnboardingThenMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Five seconds of looper time let the splash finish before its results are read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val name = splash.findViewById<TextView>(R.id.app_name)
        assertTrue(name.top > 0)
        // After the slide, the name sits at half its layout top, within one pixel.
        assertEquals(name.top / 2f, name.y, 1f)
        assertEquals(OnboardingActivity::class.java.name, started())
        assertTrue(splash.isFinishing)

        // With onboarding marked done, a second splash goes to MainActivity instead.
        prefs.shouldShowOnboarding = false
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, started())
    }

    // Next/Back page through; Next on the last page stores onboarding done and opens the offer
    @Test
    fun onboardingPagesThroughToOffer() {
        val a = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.onboardingViewPager)
        val texts = listOf(R.string.onboarding_page_1, R.string.onboarding_page_2, R.string.onboarding_page_3)
        // ViewPager keeps neighbouring pages as children in no fixed order, so the button is taken
        // from the child whose text matches the current page.
        fun click(id: Int) {
            (0 until pager.childCount).map { pager.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvOnboardingText).text == a.getString(texts[pager.currentItem]) }
                .findViewById<Button>(id).performClick()
            idle()
        }
        click(R.id.bOnboardingNext)
        assertEquals(1, pager.currentItem)
        click(R.id.bOnboardingBack)
        assertEquals(0, pager.currentItem)
        click(R.id.bOnboardingNext)
        click(R.id.bOnboardingNext)
        assertEquals(2, pager.currentItem)
        // On the last page the flag is still set and nothing has started; only the next Next
        // stores done and opens the offer.
        assertTrue(prefs.shouldShowOnboarding)
        assertNull(started())
        click(R.id.bOnboardingNext)
        assertFalse(prefs.shouldShowOnboarding)
        assertEquals(PremiumOfferActivity::class.java.name, started())
        assertTrue(a.isFinishing)
    }

    // Onboarding: system back steps a page back, and on the first page leaves without storing done
    @Test
    fun onboardingBackLeavesFromFirstPage() {
        val a = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.onboardingViewPager)
        // Back moves one page per press; the third press, made on page 0, finishes the activity
        // and leaves the flag set.
        pager.currentItem = 2
        a.onBackPressed()
        assertEquals(1, pager.currentItem)
        a.onBackPressed()
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertTrue(prefs.shouldShowOnboarding)
    }

    // The offer shows the vip price from billing, Buy without store details does nothing, close opens main
    @Test
    fun premiumOfferShowsVipPriceAndCloses() {
        val a = Robolectric.buildActivity(PremiumOfferActivity::class.java).setup().get()
        // Posts prices the way billing would; the idle lets the LiveData observer update the
        // buttons.
        BillingRepository.getInstance(app).inappSkuDetailsListLiveData.postValue(mutableListOf(
            AugmentedSkuDetails("noads", "$1.99", "USD", 1990000),
            AugmentedSkuDetails("vip", "$4.99", "USD", 4990000)))
        idle()
        assertEquals("$4.99", a.findViewById<Button>(R.id.bBuyLifeLong).text.toString())
        // The old price is shown as the currency code plus 14.97, which is 3 × 4.99.
        assertEquals("USD 14.97", a.findViewById<TextView>(R.id.tvOldPrice).text.toString())
        // With no store details loaded, Buy starts nothing and the offer stays open.
        a.findViewById<Button>(R.id.bBuyLifeLong).performClick()
        idle()
        assertNull(started())
        assertFalse(a.isFinishing)
        a.findViewById<ImageButton>(R.id.ibClose).performClick()
        assertEquals(MainActivity::class.java.name, started())
        assertTrue(a.isFinishing)
    }

    // Premium offer opened from main only closes, starting nothing
    @Test
    fun premiumOfferFromMainJustCloses() {
        // from_main marks an offer opened from the main screen, and close then only finishes it.
        val intent = Intent(app, PremiumOfferActivity::class.java).putExtra("from_main", true)
        val a = Robolectric.buildActivity(PremiumOfferActivity::class.java, intent).setup().get()
        a.findViewById<ImageButton>(R.id.ibClose).performClick()
        assertNull(started())
        assertTrue(a.isFinishing)
    }

    // Banner, interstitial, app-open ad and consent run against the stand-ins without effect
    @Test
    fun adsAndConsentHaveNoEffect() {
        prefs.lastSubOfferTime = System.currentTimeMillis()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.adBanner).visibility)
        // Opening the menu must not store an interstitial time, so lastInterTime stays 0.
        main.findViewById<ImageButton>(R.id.ibOpenMenu).performClick()
        assertEquals(0L, prefs.lastInterTime)

        ConsentHelper(main).apply {
            checkConsent()
            changeConsent()
        }
        val calls = mutableListOf<String>()
        // Records every app-open callback. After forceShowIfAvailable and onStart the list must
        // stay empty, with no ad showing, no consent, no dialog and no started activity.
        app.appOpenManager.callback = object : AppOpenManager.Callback {
            override fun onOpenAdLoaded() { calls += "loaded" }
            override fun onOpenAdShown() { calls += "shown" }
            override fun onOpenAdClosed() { calls += "closed" }
        }
        app.appOpenManager.forceShowIfAvailable()
        app.appOpenManager.onStart()
        idle()
        assertTrue(calls.isEmpty())
        assertFalse(app.appOpenManager.isShowingAd())
        assertFalse(app.adsConsentGiven())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(started())
    }
}
