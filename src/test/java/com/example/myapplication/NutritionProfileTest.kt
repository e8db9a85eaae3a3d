/*
 * Robolectric tests for the meal and profile screens, which seed and read the "trainingData"
 * shared preferences through stored. The meal test drives NutritionActivity through card, pager
 * and dish. These look up one row of the lvMeals list and its dish ViewPager. The test checks that
 * conventional and vegetarian page positions are kept apart, both in FitnessApp and in
 * preferences. The profile tests type values into ProfileActivity, leave it, reopen it and switch
 * to lb/ft, and they also check Profile's unit conversion directly. Every test starts from
 * freshApp() in setUp.
 */
package com.example.myapplication

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.myapplication.activities.ProfileActivity
import com.example.myapplication.activitiesNew.NutritionActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.data.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NutritionProfileTest {
    /**
     * A getter, so each access asks the current application for the preferences instead of keeping
     * one instance.
     */
    private val stored get() = RuntimeEnvironment.getApplication().getSharedPreferences("trainingData", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        freshApp()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs pending main-looper tasks before reading the row, since getChildAt only sees rows the
     * ListView has already created and returns null past them.
     */
    private fun card(a: Activity, i: Int): View {
        idle()
        return a.findViewById<ListView>(R.id.lvMeals).getChildAt(i)
    }

    private fun pager(a: Activity, i: Int) = card(a, i).findViewById<ViewPager>(R.id.nutrition_viewpager)

    /**
     * Collects the first text line of every page the ViewPager holds as a child, not only the
     * visible page, so the checks test membership with in.
     */
    private fun dish(a: Activity, i: Int) = pager(a, i).let { vp ->
        (0 until vp.childCount).map { vp.getChildAt(it).findViewById<TextView>(R.id.nutrition_line_1).text.toString() }
    }

    // Four meal cards with dish pagers; the page per card is stored and comes back, and a swipe in one menu keeps
    // the other menu's stored pages; the vegetarian switch stores its meal type.
    @Test
    fun nutritionPagesAndMenus() {
        // Seeds the vegetarian positions before the activity starts: card 0 on page 2 and the
        // other cards on page 0.
        stored.edit().putString("meals_v_positions", "[2,0,0,0]").commit()
        val a = Robolectric.buildActivity(NutritionActivity::class.java).setup().get()
        assertEquals(4, a.findViewById<ListView>(R.id.lvMeals).adapter.count)
        assertEquals(a.getString(R.string.nutrition_lunch), card(a, 1).findViewById<TextView>(R.id.nutrition_meal).text.toString())
        assertTrue(" " + a.getString(R.string.nutrition_conv_breakfast_1) in dish(a, 0))
        // One right step on the lunch card moves its page from 0 to 1; only the conventional
        // positions change, and the seeded vegetarian list stays [2,0,0,0].
        card(a, 1).findViewById<View>(R.id.right_nav).performClick()
        assertEquals(listOf(0, 1, 0, 0), FitnessApp.get().positions)
        assertEquals("[0,1,0,0]", stored.getString("meals_positions", null))
        assertEquals("[2,0,0,0]", stored.getString("meals_v_positions", null))
        a.finish()

        // A second activity reads the stored positions back, so its lunch pager opens on page 1.
        val b = Robolectric.buildActivity(NutritionActivity::class.java).setup().get()
        assertEquals(1, pager(b, 1).currentItem)
        // Switching to the vegetarian menu applies that menu's positions: lunch drops to 0 and
        // breakfast moves to the seeded 2. The meal_type value is stored JSON-quoted.
        b.findViewById<View>(R.id.bVegMenu).performClick()
        assertEquals("veg", FitnessApp.get().mealType)
        assertEquals("\"veg\"", stored.getString("meal_type", null))
        assertEquals(0, pager(b, 1).currentItem)
        assertEquals(2, pager(b, 0).currentItem)
        assertTrue(" " + b.getString(R.string.nutrition_veg_breakfast_3) in dish(b, 0))
        // Back on the conventional menu the lunch page returns to 1, so the earlier swipe survived
        // the menu switch.
        b.findViewById<View>(R.id.bConvMenu).performClick()
        assertEquals("\"conv\"", stored.getString("meal_type", null))
        assertEquals(1, pager(b, 1).currentItem)
    }

    // A typed value is saved on leaving and shown again on reopening; lb/ft shows it converted.
    @Test
    fun profileSavedAndConverted() {
        // The EditText inside row i of the parameter list: row 0 holds growth, and row 1 holds the
        // value that is later shown in lb.
        fun field(a: Activity, i: Int) = a.findViewById<LinearLayout>(R.id.llProfileParams).getChildAt(i).findViewById<EditText>(R.id.etParamValue)
        val first = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        field(first.get(), 0).setText("180")
        field(first.get(), 1).setText("80")
        // The save is checked only after Back and the rest of the lifecycle have run.
        first.get().findViewById<View>(R.id.bBack).performClick()
        first.pause().stop().destroy()
        assertTrue(stored.getString("profile", null)!!.contains("\"growth\":180.0"))

        val a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals("180.0", field(a, 0).text.toString())
        // Worked numbers: 180 cm / 30.48 = 5.905 ft, shown as 5.91, and 80 kg × 2.20462 = 176.37
        // lb.
        a.findViewById<View>(R.id.bLbFt).performClick()
        assertEquals("5.91", field(a, 0).text.toString())
        assertEquals("176.37", field(a, 1).text.toString())
        val unit = a.findViewById<LinearLayout>(R.id.llProfileParams).getChildAt(1).findViewById<TextView>(R.id.tvParamUnit)
        assertEquals(a.getString(R.string.lb), unit.text.toString())
        assertEquals(Profile.EN_METRIC, FitnessApp.get().profile.metrics)
    }

    // Profile keeps values in kg/cm: what is set in lb/ft reads back the same there and converted in kg/cm; unknown keys read 0.
    @Test
    fun profileUnitRoundTrip() {
        // A new Profile has nothing set, so a_hip reads 0.0.
        val p = Profile()
        assertEquals(0.0, p.getParameter("a_hip"), 0.0)
        // In lb/ft the values come back as they were set (176.37 lb, 6 ft). After the switch to
        // kg/cm the same values read about 80 kg and 6 × 30.48 = 182.88 cm.
        p.metrics = Profile.EN_METRIC
        p.setParameter("a_weight", 176.37)
        p.setParameter("growth", 6.0)
        assertEquals(176.37, p.getParameter("a_weight"), 1e-9)
        assertEquals(6.0, p.getParameter("growth"), 1e-9)
        p.metrics = Profile.EUR_METRIC
        assertEquals(80.0, p.getParameter("a_weight"), 0.01)
        assertEquals(182.88, p.getParameter("growth"), 0.01)
        // A value set while kg/cm is active reads back exactly, with zero tolerance.
        p.setParameter("growth", 170.0)
        assertEquals(170.0, p.getParameter("growth"), 0.0)
    }
}
