/*
 * Robolectric tests of the billing path from purchase updates to screens. Each test starts from
 * freshApp, and helpers build Purchase objects from JSON. Those purchases are pushed into
 * BillingRepository.onPurchasesUpdated as though the store had answered. The tests then read the
 * Room cache, the repository's entitlement LiveData, prefs and the shown views. Screens are opened
 * with the full activity lifecycle. Started activities are popped one by one from the shadow
 * application, so each started() call consumes what it reports.
 */
package com.example.myapplication

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.example.myapplication.activitiesNew.MainActivity
import com.example.myapplication.activitiesNew.PlanActivity
import com.example.myapplication.activitiesNew.PremiumOfferActivity
import com.example.myapplication.activitiesNew.ShopActivity
import com.example.myapplication.activitiesNew.SplashActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.billing.BillingRepository
import com.example.myapplication.billing.localdb.AugmentedSkuDetails
import com.example.myapplication.billing.localdb.Entitlement
import com.example.myapplication.billing.localdb.LocalBillingDb
import com.example.myapplication.data.PlanType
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** AndroidViewModelFactory keeps the first test's application: the screens' BillingViewModel must get this one. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * Set anew in each setUp; helpers read it for the shadow application and the repository
     * singleton.
     */
    private lateinit var app: FitnessApp

    @Before
    fun setUp() {
        app = freshApp()
        prefs.lastSubOfferTime = System.currentTimeMillis()
    }

    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * orderId, token and productId all derive from sku, so the same sku twice gives identical
     * JSON. state goes into purchaseState unchanged; the pending case below passes 4. trimMargin
     * strips the leading bar of the second line.
     */
    private fun purchase(sku: String, state: Int = 0) = Purchase("""{"orderId":"GPA.$sku","packageName":"com.example.myapplication",
        |"productId":"$sku","purchaseTime":1,"purchaseState":$state,"purchaseToken":"token-$sku","acknowledged":false}""".trimMargin(), "sig")

    /**
     * Calls the repository's purchase listener directly with the chosen response code, standing in
     * for the billing client's callback.
     */
    private fun update(code: Int, vararg purchases: Purchase) = BillingRepository.getInstance(app)
        .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases.toMutableList())

    /**
     * setup runs create, start, resume and makes the activity visible before returning it.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility

    // The screens connect the client, which fails here: nothing is bought, no prices, buying does nothing
    @Test
    fun repositoryConnectsAndAnswersUnpaid() {
        start(SplashActivity::class.java)
        start(MainActivity::class.java)
        start(PremiumOfferActivity::class.java)
        val shop = start(ShopActivity::class.java)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // Pops every activity the screens started, so later started() calls see only new ones.
        while (started() != null) Unit
        val repo = BillingRepository.getInstance(app)
        // Every in-app SKU must be listed, in INAPP_SKUS order, with entitled false.
        assertEquals(BillingRepository.INAPP_SKUS.map { Entitlement(it, false) }, repo.allEntitlements.value)
        assertNull(repo.inappSkuDetailsListLiveData.value)
        // A new handle on the same database file, so it sees what the repository cached.
        assertTrue(LocalBillingDb.create(app).purchaseDao().getPurchases().isEmpty())
        shop.findViewById<View>(R.id.purchaseVip).performClick()
        idle()
        assertNull(started())
        assertEquals(View.VISIBLE, shop.visibility(R.id.purchaseVip))
        // LoseWeight is excluded because the assertion only checks the other plans.
        assertFalse(PlanType.values().filter { it != PlanType.LoseWeight }.any { prefs.isPlanBought(it) })
    }

    // Shop prices from billing; a handed-in purchase hides its tile and the plan opens from the main list
    @Test
    fun purchaseHidesShopTileAndOpensPlan() {
        val main = start(MainActivity::class.java)
        val plans = main.findViewById<ListView>(R.id.lvPlans)
        // The row position is the enum index, so this assumes the list shows plans in PlanType
        // order.
        val legs = PlanType.values().indexOf(PlanType.Legs)
        plans.performItemClick(plans.getChildAt(legs), legs, legs.toLong())
        // Legs is not bought yet, so its row leads to the shop.
        assertEquals(ShopActivity::class.java.name, started())
        val shop = start(ShopActivity::class.java)
        // postValue delivers on the main looper, hence the idle before reading prices.
        BillingRepository.getInstance(app).inappSkuDetailsListLiveData.postValue(mutableListOf(
            AugmentedSkuDetails("legs", "$2.99", "USD", 2990000),
            AugmentedSkuDetails("vip", "$4.99", "USD", 4990000)))
        idle()
        assertEquals("$2.99", shop.findViewById<TextView>(R.id.tvPriceLegs).text.toString())
        // 14.97 is three times the vip price of 4.99 (4990000 micros), shown with the currency
        // code.
        assertEquals("USD 14.97", shop.findViewById<TextView>(R.id.tvPriceVipOld).text.toString())
        shop.findViewById<View>(R.id.purchaseLegs).performClick()
        idle()
        // The click starts no activity on the host; the purchase arrives below through update
        // instead.
        assertNull(started())

        // An OK update carrying a legs purchase in state 0.
        update(BillingResponseCode.OK, purchase("legs"))
        idle()
        assertEquals(View.GONE, shop.visibility(R.id.purchaseLegs))
        assertEquals(View.VISIBLE, shop.visibility(R.id.purchaseAbs))
        assertTrue(prefs.isPlanBought(PlanType.Legs))
        // The same row that led to the shop now opens the plan.
        plans.performItemClick(plans.getChildAt(legs), legs, legs.toLong())
        assertEquals(PlanActivity::class.java.name, started())
    }

    // Only OK updates are cached, a purchase is cached once, a pending one gives no entitlement
    @Test
    fun purchaseUpdatesAreFilteredIntoEntitlements() {
        // A new handle on the database the repository writes to.
        val dao = LocalBillingDb.create(app).purchaseDao()
        // A cancelled update must leave the cache empty.
        update(BillingResponseCode.USER_CANCELED, purchase("abs"))
        assertTrue(dao.getPurchases().isEmpty())
        // Pending abs is still cached, as the sorted list below shows.
        update(BillingResponseCode.OK, purchase("abs", 4))
        update(BillingResponseCode.OK, purchase("posture"))
        // The identical posture purchase a second time must not add a second row.
        update(BillingResponseCode.OK, purchase("posture"))
        assertEquals(listOf("abs", "posture"), dao.getPurchases().flatMap { it.data.skus }.sorted())
        // Entitlements reach the LiveData through the looper, so it must run before reading them.
        idle()
        val entitled = BillingRepository.getInstance(app).allEntitlements.value!!.filter { it.entitled }
        assertEquals(listOf("posture"), entitled.map { it.skuId })
    }

    // A vip purchase unlocks every plan, hides the plan tiles and closes the offer opened from main
    @Test
    fun vipPurchaseUnlocksAllAndClosesOffer() {
        // from_main is the case in which the offer screen closes itself after a vip purchase.
        val offer = start(PremiumOfferActivity::class.java, Intent(app, PremiumOfferActivity::class.java).putExtra("from_main", true))
        val shop = start(ShopActivity::class.java)
        update(BillingResponseCode.OK, purchase("vip"))
        idle()
        assertTrue(offer.isFinishing)
        assertNull(started())
        // Every PlanType, LoseWeight included, counts as bought after vip.
        assertTrue(PlanType.values().all { prefs.isPlanBought(it) })
        listOf(R.id.purchaseVip, R.id.purchaseLegs, R.id.purchaseAbs, R.id.purchasePosture)
            .forEach { assertEquals(View.GONE, shop.visibility(it)) }
    }

    // PurchaseDao round-trips a purchase through Room and deletes it by the purchase, by the row and all at once
    @Test
    fun purchaseDaoRoundTrips() {
        val dao = LocalBillingDb.create(app).purchaseDao()
        val legs = purchase("legs")
        // insert takes several purchases at once.
        dao.insert(legs, purchase("abs"), purchase("posture"))
        val cached = dao.getPurchases()
        // The JSON and the signature must both come back intact through the converter.
        assertEquals(legs.originalJson, cached[0].data.originalJson)
        assertEquals("sig", cached[0].data.signature)
        // Deleting by the Purchase itself removes the matching row.
        dao.delete(legs)
        assertEquals(listOf("abs", "posture"), dao.getPurchases().map { it.data.skus[0] })
        // Deleting by the cached row object, taken from the query.
        dao.delete(dao.getPurchases()[0])
        assertEquals(listOf("posture"), dao.getPurchases().map { it.data.skus[0] })
        dao.deleteAll()
        assertTrue(dao.getPurchases().isEmpty())
    }
}
