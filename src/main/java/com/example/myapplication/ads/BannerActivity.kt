/*
 * Base activity that inflates the subclass layout and runs a Yandex banner inside it. onCreate
 * finds the view with id adBanner. When ads are off it hides the view; otherwise it configures and
 * loads a 320x50 banner with this activity as listener. onDestroy releases the banner.
 */
package com.example.myapplication.ads

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.example.myapplication.R
import com.example.myapplication.app.FitnessApp
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

abstract class BannerActivity : AppCompatActivity(),
                                BannerAdEventListener {

    // Banner
    //
    private lateinit var banner: BannerAdView


    /**
     * Layout for the activity.
     */
    @LayoutRes
    protected abstract fun getLayoutId() : Int


    // Lifecycle
    //
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before findViewById, and it must contain a BannerAdView with id
        // adBanner for the lookup below to assign the lateinit banner.
        setContentView(getLayoutId())

        banner = findViewById(R.id.adBanner)

        val areAdsOff = FitnessApp.get().areAdsOff()
        if (areAdsOff) {
            banner.visibility = View.GONE
        } else {
            banner.visibility = View.VISIBLE
            banner.setAdUnitId(getString(R.string.yandex_banner_id))
            banner.setAdSize(AdSize.BANNER_320x50)
            val adRequest = AdRequest.Builder().build()

            banner.setBannerAdEventListener(this)
            banner.loadAd(adRequest)
        }
    }


    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy, and this relies on onCreate having
        // assigned it.
        banner.destroy()
        super.onDestroy()
    }


    // Show
    //
    protected fun hideBanner() {
        // This only hides the view; a banner that was already requested is not cancelled.
        banner.visibility = View.GONE
    }


    // Interface BannerAdEventListener
    //
    override fun onAdLoaded() { }
    override fun onImpression(impressionData: ImpressionData?) { }
    override fun onLeftApplication() { }
    override fun onReturnedToApplication() { }
    override fun onAdClicked() { }
    override fun onAdFailedToLoad(adRequestError: AdRequestError) { }
}
