/*
 * Robolectric tests of the body calculator screens. They drive CalculatorActivity through its
 * gender menu, activity popup, hint dialog and UnitsField inputs, then read the values saved in
 * prefs. CalculationResultActivity is checked against numbers from a BodyCalculator built from the
 * same prefs. Other tests exercise BodyCalculator zone rules and UnitsField parsing directly.
 * Prefs must be filled before the result screen is built, because the screen reads them on
 * creation. Dialog fragments are only found after the main looper has run.
 */
package com.example.myapplication

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.example.myapplication.activitiesNew.CalculationResultActivity
import com.example.myapplication.activitiesNew.CalculatorActivity
import com.example.myapplication.app.ActivityLevel
import com.example.myapplication.app.EK_IS_PROMO
import com.example.myapplication.app.prefs
import com.example.myapplication.data.BodyCalculator
import com.example.myapplication.data.NamedValue
import com.example.myapplication.widget.UnitsField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/**
 * The calculator and result tests share one freshApp setup.
 */
@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    /**
     * A getter rather than a stored value, because Robolectric gives each test a new application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshApp()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The resource id the drawable was created from, for comparing icons.
     */
    private fun ImageButton.res() = shadowOf(drawable).createdFromResId
    /**
     * Inserts one character at a time at increasing positions, so the field's input rules see
     * keystroke-like edits rather than one replacement.
     */
    private fun EditText.type(s: String) = s.forEachIndexed { i, c -> text.insert(i, c.toString()) }

    /**
     * Showing a DialogFragment commits asynchronously, so the looper must run before
     * findFragmentByTag can return it.
     */
    private fun shownDialog(a: FragmentActivity, tag: String): View {
        idle()
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /**
     * Converts the centimetre prefs to metres, as BodyCalculator takes them, to give the numbers
     * the result screen should match.
     */
    private fun calculatorOf(isMale: Boolean) = with(prefs) {
        BodyCalculator(isMale, age, weightKg, heightCm / 100f, neckCm / 100f, waistCm / 100f, forearmCm / 100f,
            wristCm / 100f, hipsCm / 100f, hipCm / 100f, legCm / 100f, activityLevel.multiplier)
    }

    // Gender menu, activity popup, hint, + reveals, missing field marked, units switch, Calculate opens the result.
    @Test
    fun calculatorScreen() {
        val a = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()
        a.click(R.id.bGender)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Popup menus cannot be tapped on the host, so the item listener is invoked directly.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.mi_female))
        assertEquals("Female", a.text(R.id.tvGender))
        assertFalse(prefs.isMale)

        a.click(R.id.bActivity)
        val popup = shadowOf(app).latestPopupWindow
        // Position 3 maps to ActivityLevel.High and the activity_level_3 label.
        popup.contentView.findViewById<ListView>(R.id.lvActivityLevels).performItemClick(null, 3, 3)
        assertEquals(ActivityLevel.High, prefs.activityLevel)
        assertEquals(a.getString(R.string.activity_level_3), a.text(R.id.tvActivity))
        assertFalse(popup.isShowing)

        // The hint follows the female choice made above.
        a.click(R.id.ibInfoWaist)
        val hint = shownDialog(a, "measurementHint").findViewById<TextView>(R.id.tvMeasurementHint).text
        assertEquals(a.getString(R.string.measurement_hint_female), hint.toString())

        val fields = listOf(R.id.etAge to R.id.ibAge, R.id.etWeight to R.id.ibWeight, R.id.etHeight to R.id.ibHeight,
            R.id.etNeck to R.id.ibNeck, R.id.etWaist to R.id.ibWaist, R.id.etWrist to R.id.ibWrist,
            R.id.etForearm to R.id.ibForearm, R.id.etHips to R.id.ibHips, R.id.etHip to R.id.ibHip, R.id.etLeg to R.id.ibLeg)
        // Matched to fields by index: age 30, weight 70, height 180, and so on down to leg 35.
        val values = listOf("30", "70", "180", "35", "80", "16", "25", "95", "55", "35")
        val (etAge, ibAge) = fields[0]
        // Each field stays hidden until its plus button is tapped, which then hides itself.
        assertEquals(View.GONE, a.findViewById<View>(etAge).visibility)
        a.click(ibAge)
        assertEquals(View.VISIBLE, a.findViewById<View>(etAge).visibility)
        assertEquals(View.GONE, a.findViewById<View>(ibAge).visibility)
        a.findViewById<EditText>(etAge).type("30")
        // With only age filled, Calculate must refuse: a toast, no started activity, and the
        // weight icon marked as missing.
        a.click(R.id.bCalculate)
        assertEquals(a.getString(R.string.not_all_fields_error_text), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(R.drawable.new_mes, a.findViewById<ImageButton>(R.id.ibAge).res())
        assertEquals(R.drawable.plus_incorrect, a.findViewById<ImageButton>(R.id.ibWeight).res())

        // drop(1) skips age, which was typed above.
        fields.zip(values).drop(1).forEach { (ids, v) ->
            a.click(ids.second)
            a.findViewById<EditText>(ids.first).type(v)
        }
        a.click(R.id.lb_ft_button)
        // 70 kg × 2.20462 ≈ 154.3 lb, and 180 cm / 30.48 ≈ 5.9 ft.
        assertEquals("154.3 lb", a.text(R.id.etWeight))
        assertEquals("5.9 ft", a.text(R.id.etHeight))
        a.click(R.id.kg_cm_button)
        // Switching back shows 70.0 kg and 180.0 cm again.
        assertEquals("70.0 kg", a.text(R.id.etWeight))
        assertEquals("180.0 cm", a.text(R.id.etHeight))

        a.click(R.id.bCalculate)
        assertEquals(CalculationResultActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Prefs hold kilograms and centimetres whatever the unit shown.
        assertEquals(70f, prefs.weightKg, 0.01f)
        assertEquals(25f, prefs.forearmCm, 0.01f)
    }

    // Numbers shown match BodyCalculator, info lists the methods, share, recalculate, promo with the default body.
    @Test
    fun resultScreen() {
        // Filled before the activity is built, since the screen reads prefs on creation.
        with(prefs) {
            isMale = false; age = 30; weightKg = 70f; heightCm = 170f; neckCm = 35f; waistCm = 80f; wristCm = 16f
            forearmCm = 25f; hipsCm = 95f; hipCm = 55f; legCm = 35f; activityLevel = ActivityLevel.Average
        }
        val calc = calculatorOf(false)
        val a = Robolectric.buildActivity(CalculationResultActivity::class.java).setup().get()
        assertEquals(a.getString(R.string.format_decimal_number, calc.bodyMassIndex), a.text(R.id.tvBodyMassIndexNumber))
        assertEquals(a.getString(calc.bodyZoneTextResId), a.text(R.id.tvBodyMassIndexStatus))
        assertEquals(a.getString(R.string.format_decimal_unit_value, calc.normalWeight, "kg"), a.text(R.id.tvNormalWeight))
        assertEquals(a.getString(R.string.format_fat_percentage, calc.fatPercentage), a.text(R.id.tvFatPercentNumber))
        assertEquals(a.getString(calc.fatTextResId), a.text(R.id.tvFatPercentStatus))
        assertEquals(a.getString(R.string.format_integer_unit_value, calc.metabolism, "kcal"), a.text(R.id.tvMetabolismNumber))

        a.click(R.id.ibNormalWeightInfo)
        val list = shownDialog(a, "weights").findViewById<ListView>(R.id.lvNamedValues).adapter
        // The dialog lists allNormalWeights in the same order.
        assertEquals(calc.allNormalWeights.toList(), (0 until list.count).map { list.getItem(it) as NamedValue })

        a.click(R.id.ibShare)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        // Recalculate finishes the result screen instead of starting one.
        a.click(R.id.bRecalculate)
        assertTrue(a.isFinishing)

        val promo = Intent(app, CalculationResultActivity::class.java).putExtra(EK_IS_PROMO, true)
        val p = Robolectric.buildActivity(CalculationResultActivity::class.java, promo).setup().get()
        // In promo mode the numbers come from BodyCalculator's defaults, not prefs, and sharing is
        // hidden.
        assertEquals(p.getString(R.string.format_decimal_number, BodyCalculator().bodyMassIndex), p.text(R.id.tvBodyMassIndexNumber))
        assertEquals(View.GONE, p.findViewById<View>(R.id.ibShare).visibility)
    }

    // BMI zone bounds (inclusive, earlier zone wins), bar clamping and the fat-zone search with its edge cases.
    @Test
    fun bodyCalculatorZones() {
        // With height 2 m, BMI is weight / 4: 63 → 15.75, 64 → 16, 100 → 25, 180 → 45.
        fun bmi(weight: Float, male: Boolean = true) = BodyCalculator(isMale = male, weightKg = weight, heightM = 2f)
        assertEquals(R.string.bz_hint_0, bmi(63f).bodyZoneTextResId)
        assertEquals(R.string.bz_hint_1, bmi(64f).bodyZoneTextResId)
        assertEquals(R.string.bz_hint_2, bmi(100f).bodyZoneTextResId)
        assertEquals(R.string.bz_hint_6, bmi(180f).bodyZoneTextResId)
        // BMI 10 lies below the bar and clamps to 0; BMI 45 clamps to 1.
        assertEquals(0f, bmi(40f).bmiCoordinate)
        assertEquals(1f, bmi(180f).bmiCoordinate)
        assertEquals(listOf(R.drawable.woman_a2, R.drawable.woman_b2, R.drawable.woman_c1, R.drawable.woman_d2),
            bmi(100f, false).bodyZoneDrawableIds.take(4))
        // The marks are BMI 16, 18.5, 25, 30, 35 and 40 times 4, expressed as weights.
        assertEquals(listOf(64f, 74f, 100f, 120f, 140f, 160f), bmi(100f).bodyZoneMarks)

        val normal = BodyCalculator()
        assertEquals(1, normal.fatIndex)
        assertEquals(R.string.fp_hint_1, normal.fatTextResId)
        assertTrue(normal.fatCoordinate in 0.25f..0.5f)
        // Lean enough that the formula goes below 0 %, which still lands in zone 0.
        val lean = BodyCalculator(age = 25, weightKg = 100f, heightM = 2f, waistM = 0.5f, hipsM = 0.5f, forearmM = 0.4f, wristM = 0.2f)
        assertTrue(lean.fatPercentage < 0f)
        assertEquals(0, lean.fatIndex)
        // Over 100 % lands in the last zone, index 3.
        val over = BodyCalculator(isMale = false, age = 60, weightKg = 300f, heightM = 1f)
        assertTrue(over.fatPercentage > 100f)
        assertEquals(3, over.fatIndex)
        assertEquals(R.string.fp_hint_3, over.fatTextResId)
    }

    // UnitsField input rules: leading zeros, one decimal, kept dot, a second dot or empty input keeps the number, typing after the unit, unit suffix.
    @Test
    fun unitsFieldRules() {
        val f = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get().findViewById<UnitsField>(R.id.etWeight)
        assertEquals("0.0 kg", f.text.toString())
        // Leading zeros and the trailing letter are dropped and only one decimal remains, giving
        // 70.2.
        f.setText("0070.25x")
        assertEquals(70.2f, f.enteredNumber)
        assertEquals("70.2 kg", f.text.toString())
        f.setSelection(3)
        // Removes the dot (index 2 of "70.2 kg"); the text is restored.
        f.text!!.delete(2, 3)
        assertEquals("70.2 kg", f.text.toString())
        f.setText("")
        assertEquals("70.2 kg", f.text.toString())
        // The second dot is ignored, so the number stays 70.2.
        f.setText("7.0.2")
        assertEquals(70.2f, f.enteredNumber)
        // Typing after the unit suffix leaves the text unchanged.
        f.text!!.append("5")
        assertEquals("70.2 kg", f.text.toString())
        // Sets the number to 0 and the unit to lb; a 5 typed at the start then gives 5.0 lb.
        f.update(0f, "lb")
        f.text!!.insert(0, "5")
        assertEquals(5f, f.enteredNumber)
        assertEquals("5.0 lb", f.text.toString())
    }
}
