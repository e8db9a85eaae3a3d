/*
 * Shows the in-app purchase screen. Each purchase tile starts a buy through a shared
 * BillingViewModel, and two LiveData observers keep the screen in step with the store. The
 * entitlements observer records owned items in prefs or app state and hides the tiles for things
 * already owned. The SKU details observer fills in prices. Both observers are bound to this
 * activity's lifecycle, so they get updates only while it is started and are dropped when it is
 * destroyed.
 */
package com.example.myapplication.activitiesNew

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.example.myapplication.R
import com.example.myapplication.ads.BannerActivity
import com.example.myapplication.app.click
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.billing.BillingViewModel
import com.example.myapplication.billing.localdb.AugmentedSkuDetails
import com.example.myapplication.data.PlanType
import java.util.Locale

class ShopActivity : BannerActivity() {
    /**
     * Set in onCreate before any listener or observer can use it; ViewModelProvider hands back the
     * same instance after a configuration change.
     */
    private lateinit var billingModel: BillingViewModel
    override fun getLayoutId() = R.layout.activity_shop
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(BillingViewModel::class.java)
        // OR-ing in the strike-through flag keeps the text view's existing paint flags, so the old
        // VIP price is drawn crossed out.
        findViewById<TextView>(R.id.tvPriceVipOld).paintFlags =
            findViewById<TextView>(R.id.tvPriceVipOld).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG;
        // Each tile plays the click feedback and then asks the view model to buy, passing this
        // activity.
        findViewById<FrameLayout>(R.id.purchaseVip).setOnClickListener {
            click()
            billingModel.buyVip(this)
        }
        findViewById<FrameLayout>(R.id.purchaseCalculator).setOnClickListener {
            click()
            billingModel.buyCalculator(this)
        }
        findViewById<FrameLayout>(R.id.purchaseLegs).setOnClickListener {
            click()
            billingModel.buyLegs(this)
        }
        findViewById<FrameLayout>(R.id.purchaseAbs).setOnClickListener {
            click()
            billingModel.buyAbs(this)
        }
        findViewById<FrameLayout>(R.id.purchasePosture).setOnClickListener {
            click()
            billingModel.buyPosture(this)
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            click()
            onBackPressed()
        }

        // Runs again for every emitted list; only entitled entries do anything, and SKU ids not
        // named below fall through the when untouched.
        billingModel.allEntitlements.observe(this) { entitlements ->
            for (entitlement in entitlements) {
                if (entitlement.entitled) {
                    when (entitlement.skuId) {
                        "calculator" -> {
                            prefs.setPlanBought(PlanType.BodyCalculator)
                            findViewById<FrameLayout>(R.id.purchaseCalculator).visibility = View.GONE
                        }
                        "noads" -> {
                            // No tile exists for this SKU, so it only turns ads off app-wide and
                            // removes the banner that BannerActivity shows.
                            FitnessApp.get().setAdsOff(true)
                            hideBanner()
                        }
                        "vip" -> {
                            // VIP hides the legs, abs and posture tiles as well as its own; the
                            // calculator tile stays until "calculator" is entitled on its own.
                            FitnessApp.get().setPremium()
                            hideBanner()
                            findViewById<FrameLayout>(R.id.purchaseVip).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.purchaseLegs).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.purchaseAbs).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.purchasePosture).visibility = View.GONE
                        }
                        "legs" -> {
                            prefs.setPlanBought(PlanType.Legs)
                            findViewById<FrameLayout>(R.id.purchaseLegs).visibility = View.GONE
                        }
                        "abs" -> {
                            prefs.setPlanBought(PlanType.Abs)
                            findViewById<FrameLayout>(R.id.purchaseAbs).visibility = View.GONE
                        }
                        "posture" -> {
                            prefs.setPlanBought(PlanType.Posture)
                            findViewById<FrameLayout>(R.id.purchasePosture).visibility = View.GONE
                        }
                    }
                }
            }
        }
        billingModel.inappSkuDetailsListLiveData.observe(this) { skuDetailsList: MutableList<AugmentedSkuDetails>? ->
            if (skuDetailsList.isNullOrEmpty()) return@observe

            for (skuDetails in skuDetailsList) {
                when (skuDetails.sku) {
                    "abs" -> findViewById<TextView>(R.id.tvPriceAbs).text =skuDetails.price

                    "calculator" -> findViewById<TextView>(R.id.tvPriceCalculator).text = skuDetails.price

                    "legs" -> findViewById<TextView>(R.id.tvPriceLegs).text = skuDetails.price

                    "posture" -> findViewById<TextView>(R.id.tvPricePosture).text = skuDetails.price
                    "vip" -> {
                        findViewById<TextView>(R.id.tvPriceVip).text = skuDetails.price
                        // The struck-through old VIP price is three times the real one, built from
                        // micros: priceMicros 4990000 gives 4990000 * 3.0 / 1000000 = 14.97, and
                        // priceCurrency "USD" makes "USD 14.97". Locale.US keeps the decimal point
                        // a dot on any device locale.
                        findViewById<TextView>(R.id.tvPriceVipOld).text = String.format(Locale.US, "%s %.2f", skuDetails.priceCurrency, skuDetails.priceMicros * 3.0f / 1000000)
                    }
                }
            }
        }
    }
}
