/*
 * Home screen that lists training plans, hosts a navigation drawer and a calculator promo overlay,
 * and keeps purchase state in sync with billing. onCreate wires list clicks, drawer, promo buttons
 * and two billing LiveData observers, then checks consent and may launch the subscription offer.
 * Each plan tap either opens the plan, the calculator or the shop, or shows the promo, depending
 * on the adapter's availability for that row. Entitlements from billing are written into prefs and
 * the app object. setupMenu must run before the observers fire, since they read menuHeaderView,
 * and onResume refreshes the list and ad-related views whenever the screen returns.
 */
package com.example.myapplication.activitiesNew

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.example.myapplication.R
import com.example.myapplication.activities.NotificationsActivity
import com.example.myapplication.activities.ProfileActivity
import com.example.myapplication.adaptersNew.PlansAdapter
import com.example.myapplication.ads.AdsActivity
import com.example.myapplication.ads.ConsentHelper
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.billing.BillingViewModel
import com.example.myapplication.data.PlanType
import com.example.myapplication.util.openUrl
import com.example.myapplication.util.rate
import com.google.android.material.navigation.NavigationView
import java.util.Locale

class MainActivity : AdsActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var menuHeaderView: View
    private lateinit var billingModel: BillingViewModel
    /**
     * Created on first access, which happens in onCreate when it is attached to the list.
     */
    private val plansAdapter: PlansAdapter by lazy { PlansAdapter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Back closes layers in order: an open drawer first, then a visible calculator promo, and only
     * then the default back behaviour.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.START)
        } else if (findViewById<LinearLayout>(R.id.calculatorPromo).visibility == View.VISIBLE) {
            hideCalculatorPromo()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        billingModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(BillingViewModel::class.java)

        findViewById<LinearLayout>(R.id.calculatorPromo).visibility = View.GONE

        findViewById<ListView>(R.id.lvPlans).adapter = plansAdapter
        // Rows the adapter reports as available open their content: the calculator opens
        // CalculatorActivity, and any other plan opens PlanActivity. Unavailable rows show the
        // promo overlay for the calculator, or send the user to the shop for any other plan.
        findViewById<ListView>(R.id.lvPlans).setOnItemClickListener { _, _, position, _ ->
            click()
            if (plansAdapter.isAvailable(position)) {
                when (plansAdapter.getItem(position)) {
                    PlanType.BodyCalculator -> {
                        val intent = Intent(this, CalculatorActivity::class.java)
                        startActivity(intent)
                    }
                    else -> {
                        startPlanActivity(plansAdapter.getItem(position))
                    }
                }
            } else {
                if (plansAdapter.getItem(position) == PlanType.BodyCalculator) {
                    showCalculatorPromo()
                } else {
                    val intent = Intent(this, ShopActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        // Must precede the billing observers, because they use menuHeaderView, which is a lateinit
        // assigned here.
        setupMenu()

        // Only on a fresh start, so a restored drawer selection is not overwritten during
        // recreation.
        if (savedInstanceState == null) {
            findViewById<NavigationView>(R.id.menu).setCheckedItem(R.id.nav_training)
        }

        findViewById<ImageButton>(R.id.ibBackToShop).setOnClickListener {
            click()
            hideCalculatorPromo()
        }

        // Opens the shop and fades the overlay out behind it, so the promo is gone when the user
        // comes back.
        findViewById<Button>(R.id.bActivateCalculator).setOnClickListener {
            click()
            val intent = Intent(this, ShopActivity::class.java)
            startActivity(intent)
            hideCalculatorPromo()
        }

        findViewById<Button>(R.id.bExample).setOnClickListener {
            click()
            val intent = Intent(this, CalculationResultActivity::class.java)
            intent.putExtra("is_promo", true)
            startActivity(intent)
        }

        // Each entitled SKU is mapped to its plan or app flag. Unknown SKUs and entries with
        // entitled false are skipped, and a null list does nothing.
        billingModel.allEntitlements.observe(this, Observer {
            if (it != null) {
                for (e in it) {
                    if (e.entitled) {
                        when (e.skuId) {
                            "abs" -> { prefs.setPlanBought(PlanType.Abs) }
                            "posture" -> { prefs.setPlanBought(PlanType.Posture) }
                            "legs" -> { prefs.setPlanBought(PlanType.Legs) }
                            "calculator" -> { prefs.setPlanBought(PlanType.BodyCalculator) }
                            "noads" -> { FitnessApp.get().setAdsOff(true); removeAdsNotionsFromUi() }
                            "vip" -> { FitnessApp.get().setPremium(); removeAdsNotionsFromUi() }
                        }
                    }
                }
            }
        })

        billingModel.inappSkuDetailsListLiveData.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                for (skuDetails in it) {
                    // priceMicros is in millionths of the currency unit, so 1990000 with currency
                    // USD is shown as "USD 1.99".
                    if (skuDetails.sku == "noads") {
                        menuHeaderView.findViewById<TextView>(R.id.tvRealPrice).text =
                            String.format(Locale.US, "%s %.2f", skuDetails.priceCurrency, skuDetails.priceMicros * 1f / 1000000f)
                        // The crossed-out "old" price is shown as twice the real price
                        menuHeaderView.findViewById<TextView>(R.id.tvOldPrice).text =
                            String.format(Locale.US, "%s %.2f", skuDetails.priceCurrency, skuDetails.priceMicros * 2f / 1000000f)
                    }
                }
            }
        })

        ConsentHelper(this).checkConsent()

        if (prefs.shouldShowSubscriptionOffer) {
            val premiumIntent = Intent(this, PremiumOfferActivity::class.java)
            premiumIntent.putExtra("from_main", true)
            startActivity(premiumIntent)
            // Records when the offer was launched.
            prefs.lastSubOfferTime = System.currentTimeMillis()
        }
    }

    /**
     * Fades the overlay to transparent and sets it GONE only once the fade ends. Until then it
     * stays VISIBLE, so onBackPressed still treats it as shown during the fade.
     */
    private fun hideCalculatorPromo() {
        findViewById<LinearLayout>(R.id.calculatorPromo).animation?.cancel()
        findViewById<LinearLayout>(R.id.calculatorPromo).animate()
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {}
                override fun onAnimationEnd(p0: Animator?) {
                    findViewById<LinearLayout>(R.id.calculatorPromo).visibility = View.GONE
                }
                override fun onAnimationCancel(p0: Animator?) {}
                override fun onAnimationStart(p0: Animator?) {}
            })
    }

    /**
     * Hides the drawer's no-ads button and the banner only when the app reports ads as off, so
     * calling it repeatedly or with ads on changes nothing.
     */
    private fun removeAdsNotionsFromUi() {
        if (FitnessApp.get().areAdsOff()) {
            menuHeaderView.findViewById<ConstraintLayout>(R.id.bNoAds).visibility = View.GONE
            hideBanner()
        }
    }

    private fun setupMenu() {
        findViewById<NavigationView>(R.id.menu).setFitsSystemWindows(false)
        findViewById<NavigationView>(R.id.menu).setNavigationItemSelectedListener(this)
        menuHeaderView = findViewById<NavigationView>(R.id.menu).getHeaderView(0)
        menuHeaderView.findViewById<ConstraintLayout>(R.id.bNoAds).setOnClickListener {
            click()
            billingModel.buyNoAds(this)
        }
        // OR keeps the existing paint flags and adds strike-through, so the old price is drawn
        // crossed out.
        menuHeaderView.findViewById<TextView>(R.id.tvOldPrice).paintFlags = menuHeaderView.findViewById<TextView>(R.id.tvOldPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        val drawerToggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(drawerToggle)
        drawerToggle.drawerArrowDrawable.color = Color.BLACK
        // Aligns the drawer indicator with the drawer's current open or closed state.
        drawerToggle.syncState()

        findViewById<ImageButton>(R.id.ibOpenMenu).setOnClickListener {
            click()
            showInter()
            // DrawerLayout throws IllegalArgumentException when no drawer has that gravity. The
            // tap then simply does nothing.
            try {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.START)
            } catch (ignored: IllegalArgumentException) {}
        }

        findViewById<ImageButton>(R.id.ibCloseMenu).setOnClickListener {
            click()
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.START)
        }

        // Sets the icon to match the stored flag before any tap, since the layout's default icon
        // is not otherwise changed.
        if (!FitnessApp.get().isSoundOn) findViewById<ImageButton>(R.id.ibToggleSound).setImageResource(R.drawable.sounds_off)
        findViewById<ImageButton>(R.id.ibToggleSound).setOnClickListener {
            click()
            // Flips the flag and swaps the icon, keeping the two in step.
            if (FitnessApp.get().isSoundOn) {
                FitnessApp.get().isSoundOn = false
                findViewById<ImageButton>(R.id.ibToggleSound).setImageResource(R.drawable.sounds_off)
            } else {
                FitnessApp.get().isSoundOn = true
                findViewById<ImageButton>(R.id.ibToggleSound).setImageResource(R.drawable.sounds_on)
            }
        }
    }

    private fun showCalculatorPromo() {
        findViewById<LinearLayout>(R.id.calculatorPromo).animation?.cancel()
        findViewById<LinearLayout>(R.id.calculatorPromo).alpha = 0f
        findViewById<LinearLayout>(R.id.calculatorPromo).visibility = View.VISIBLE
        // Clearing the listener keeps this fade-in from ending with the GONE step attached by an
        // earlier hide on the same animator.
        findViewById<LinearLayout>(R.id.calculatorPromo).animate()
            .alpha(1f)
            .setListener(null)
    }

    private fun startPlanActivity(planType: PlanType) {
        val intent = Intent(this, PlanActivity::class.java)
        // The plan is passed by its enum name, so the receiver must read the "plan_type" extra as
        // a string.
        intent.putExtra("plan_type", planType.name)
        startActivity(intent)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        click()

        // Items without a branch, such as nav_training, only close the drawer.
        when (item.itemId) {
            R.id.nav_nutrition -> {
                startActivity(Intent(this, NutritionActivity::class.java))
            }
            R.id.nav_notifications -> {
                startActivity(Intent(this, NotificationsActivity::class.java))
            }
            R.id.nav_profile -> {
                startActivity(Intent(this, ProfileActivity::class.java))
            }
            R.id.nav_privacy_policy -> {
                openUrl(this, getString(R.string.privacy_link))
            }
            R.id.nav_rate_app -> {
                rate(this)
            }
            else -> {}
        }

        findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.START)
        // Returning true marks the tapped item as selected.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the training entry, since tapping other items may have moved the checked item
        // before those screens were opened.
        findViewById<NavigationView>(R.id.menu).setCheckedItem(R.id.nav_training)
        // Redraws rows so availability changes made elsewhere show on return.
        plansAdapter.notifyDataSetChanged()
        removeAdsNotionsFromUi()
    }
}
