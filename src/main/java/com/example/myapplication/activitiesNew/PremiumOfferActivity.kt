/*
 * Paywall screen that shows the price of the "vip" in-app product and records whatever the billing
 * layer reports as owned. A BillingViewModel supplies two LiveData streams. Product details fill
 * the price button and a struck-through old price, and entitlements are mapped to plan purchases
 * in prefs or to flags on FitnessApp. The buy button hands off to buyVip. A "vip" entitlement then
 * marks the user premium and leaves the screen through the same back path as the close button.
 */
package com.example.myapplication.activitiesNew

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider

import com.example.myapplication.R
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.billing.BillingViewModel
import com.example.myapplication.data.PlanType

import java.util.Locale

class PremiumOfferActivity : AppCompatActivity() {
    private lateinit var billingModel: BillingViewModel

    /**
     * Defaults to false, so an intent without the extra is treated as not coming from the main
     * screen.
     */
    private val fromMain by lazy {
        intent.getBooleanExtra("from_main", false)
    }

    /**
     * When the screen was not opened from main, MainActivity is started before finishing, so the
     * user does not simply drop out of the app. Otherwise finish returns to the existing main
     * screen.
     */
    override fun onBackPressed() {
        if (!fromMain)
            startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_offer)


        // The model comes from an activity-scoped ViewModelProvider built with the
        // application-aware factory.
        billingModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(
            application)).get(BillingViewModel::class.java)

        // OR-ing in the flag adds the strike-through while keeping the TextView's existing paint
        // flags.
        findViewById<TextView>(R.id.tvOldPrice).paintFlags = findViewById<TextView>(R.id.tvOldPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        findViewById<AppCompatButton>(R.id.bBuyLifeLong).setOnClickListener {
            billingModel.buyVip(this)
        }
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            onBackPressed()
        }


        // A null or empty list leaves the layout's default texts. Among the details, only the
        // "vip" SKU updates the views.
        billingModel.inappSkuDetailsListLiveData.observe(this, { skuDetailsList ->
            if (!skuDetailsList.isNullOrEmpty()) {
                for (skuDetails in skuDetailsList) {
                    if (skuDetails.sku == "vip") {
                        // priceMicros is in millionths of the currency unit. So 4990000 micros is
                        // 4.99, tripled to 14.97, and formatted with Locale.US (dot decimal) as
                        // "USD 14.97".
                        val price = skuDetails.price
                        // crossed-out "old" price shown as three times the real one
                        val oldPrice = String.format(Locale.US, "%s %.2f", skuDetails.priceCurrency, (skuDetails.priceMicros * 3f / 1000000f))
                        findViewById<TextView>(R.id.tvOldPrice).text = oldPrice
                        findViewById<AppCompatButton>(R.id.bBuyLifeLong).text = price
                    }
                }
            }

        })


        // Every entitled SKU is applied in list order and unrecognized SKUs are ignored. The plan
        // SKUs are stored through prefs.setPlanBought, and "noads" switches ads off. "vip" sets
        // premium and then calls onBackPressed, which finishes this activity and may start
        // MainActivity.
        billingModel.allEntitlements.observe(this) { entitlements ->
            if (entitlements != null) {
                for (entitlement in entitlements) {
                    if (entitlement.entitled) {
                        when (entitlement.skuId) {
                            "posture" -> {
                                prefs.setPlanBought(PlanType.Posture)
                            }
                            "abs" -> {
                                prefs.setPlanBought(PlanType.Abs)
                            }
                            "legs" -> {
                                prefs.setPlanBought(PlanType.Legs)
                            }
                            "calculator" -> {
                                prefs.setPlanBought(PlanType.BodyCalculator)
                            }
                            "noads" -> {
                                FitnessApp.get().setAdsOff(true)
                            }
                            "vip" -> {
                                FitnessApp.get().setPremium()
                                onBackPressed()
                            }
                        }
                    }
                }
            }
        }
    }
}
