/*
 * Robolectric tests of MainActivity's plan list and drawer. Rows are built straight from the
 * adapter after prefs are set, and clicks are checked through the intents popped from the shadow
 * application. The drawer needs settle, because no frames are drawn otherwise. The no-ads purchase
 * is checked by swapping the repository's billing client for FlowRecorder by reflection and
 * seeding a SkuDetails entry, so the click reaches launchBillingFlow without the store.
 */
package com.example.myapplication

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.android.billingclient.api.*
import com.example.myapplication.activities.NotificationsActivity
import com.example.myapplication.activities.ProfileActivity
import com.example.myapplication.activitiesNew.*
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.billing.BillingRepository
import com.example.myapplication.data.DifficultyLevel
import com.example.myapplication.data.PlanType
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * A getter, because each test gets a new application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshApp()
        prefs.lastSubOfferTime = System.currentTimeMillis()
    }

    /**
     * Idles after setup so work the screen posted while starting has run.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    /** Lets the drawer animation run: the host draws no frames by itself. */
    private fun settle(activity: Activity) = repeat(2) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val decor = activity.window.decorView
        // Drawing the decor view into an off-screen bitmap gives the drawer a frame; two rounds
        // let the slide finish.
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
    }

    private fun next() = shadowOf(app).nextStartedActivity

    // Five rows with level, day in progress and lock; rows open plan, shop or the calculator promo.
    @Test
    fun planList() {
        prefs.setPlanBought(PlanType.Abs)
        prefs.setLevel(PlanType.Abs, DifficultyLevel.Average)
        // One exercise of day index 1 done makes the LoseWeight row show day "2".
        prefs.setExerciseDone(prefs.getPlanInfo(PlanType.LoseWeight).days[1].exercises[0].id, true)
        val activity = main()
        val list = activity.findViewById<ListView>(R.id.lvPlans)
        // Rows come from the adapter directly, without relying on the list having laid out
        // children.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        fun text(row: Int, id: Int) = rows[row].findViewById<TextView>(id).text.toString()
        assertEquals(5, rows.size)
        assertEquals(listOf("2", "Easy", "Not started", "Average"),
            listOf(text(0, R.id.tvCurrentDay), text(0, R.id.tvLevel), text(2, R.id.tvCurrentDay), text(3, R.id.tvLevel)))
        // The LoseWeight and bought Abs rows show no lock; the calculator and the unbought row at
        // index 2 show one.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
            listOf(rows[0].findViewById<View>(R.id.ivLock).visibility, rows[1].findViewById<View>(R.id.ivCalculatorLock).visibility,
                rows[2].findViewById<View>(R.id.ivLock).visibility, rows[3].findViewById<View>(R.id.ivLock).visibility))

        list.performItemClick(rows[3], 3, 3)
        next().let { assertEquals(PlanActivity::class.java.name, it.component!!.className); assertEquals("Abs", it.getStringExtra("plan_type")) }
        list.performItemClick(rows[2], 2, 2)
        assertEquals(ShopActivity::class.java.name, next().component!!.className)
        // The calculator row shows the promo in place instead of starting a screen.
        list.performItemClick(rows[1], 1, 1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.calculatorPromo).visibility)
        activity.findViewById<View>(R.id.bExample).performClick()
        next().let { assertEquals(CalculationResultActivity::class.java.name, it.component!!.className); assertTrue(it.getBooleanExtra("is_promo", false)) }
        activity.findViewById<View>(R.id.bActivateCalculator).performClick()
        assertEquals(ShopActivity::class.java.name, next().component!!.className)
    }

    // Drawer opens and closes, items open their screens and links, sound toggle is remembered, no-ads buys.
    @Test
    fun drawerMenu() {
        val activity = main()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer)
        activity.findViewById<View>(R.id.ibOpenMenu).performClick()
        settle(activity)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        activity.findViewById<View>(R.id.ibCloseMenu).performClick()
        settle(activity)
        assertFalse(drawer.isDrawerOpen(Gravity.START))

        val menu = activity.findViewById<NavigationView>(R.id.menu).menu
        // Each action is followed by popping its intent, so opened lines up with the item ids.
        val opened = listOf(R.id.nav_nutrition, R.id.nav_notifications, R.id.nav_profile, R.id.nav_privacy_policy, R.id.nav_rate_app)
            .map { menu.performIdentifierAction(it, 0); next() }
        assertEquals(listOf(NutritionActivity::class.java.name, NotificationsActivity::class.java.name, ProfileActivity::class.java.name),
            opened.take(3).map { it.component!!.className })
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.drop(3).map { it.action })
        // The privacy link comes from resources; rating opens this package's store page.
        assertEquals(listOf(activity.getString(R.string.privacy_link), "https://play.google.com/store/apps/details?id=${app.packageName}"),
            opened.drop(3).map { it.dataString })

        activity.findViewById<View>(R.id.ibToggleSound).performClick()
        assertFalse(FitnessApp.get().isSoundOn)
        // A new main screen shows the off icon, so the toggle outlives the activity.
        val icon = main().findViewById<ImageButton>(R.id.ibToggleSound).drawable
        assertEquals(R.drawable.sounds_off, shadowOf(icon).createdFromResId)

        val client = FlowRecorder()
        val repository = BillingRepository.getInstance(app)
        // Replaces the private client so no real billing connection is used.
        BillingRepository::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(repository, client)
        @Suppress("UNCHECKED_CAST")
        (BillingRepository::class.java.getDeclaredField("skuDetailsBySku").apply { isAccessible = true }.get(repository) as HashMap<String, SkuDetails>)["noads"] =
            SkuDetails("""{"productId":"noads","type":"inapp","price":"$1","price_amount_micros":1000000,"price_currency_code":"USD"}""")
        activity.findViewById<NavigationView>(R.id.menu).getHeaderView(0).findViewById<View>(R.id.bNoAds).performClick()
        // Exactly one flow, launched from this activity.
        assertEquals(listOf(activity), client.flows)
    }

    /** Records billing flows; the store is never reached. */
    class FlowRecorder : BillingClient() {
        /**
         * The activity passed to each launchBillingFlow call, in order.
         */
        val flows = mutableListOf<Activity>()
        /**
         * Returns a default BillingResult and never contacts the store.
         */
        override fun launchBillingFlow(a: Activity, p: BillingFlowParams): BillingResult = BillingResult.newBuilder().build().also { flows += a }
        /**
         * Reporting a connected, ready client lets the repository go straight to launching.
         */
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun isReady() = true
        override fun isFeatureSupported(f: String): BillingResult = TODO()
        override fun queryPurchases(t: String): Purchase.PurchasesResult = TODO()
        /**
         * The remaining calls do nothing and never call their listeners back.
         */
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) {}
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) {}
        override fun endConnection() {}
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) {}
        override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) {}
        override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) {}
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) {}
        override fun startConnection(l: BillingClientStateListener) {}
    }
}
