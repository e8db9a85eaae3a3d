/*
 * Shows the results of a body-composition calculation and lets the user open dialogs that list the
 * value each method produced. A BodyCalculator is built lazily, either from the stored
 * measurements or from its no-argument constructor in promo mode. onCreate fills all five result
 * blocks once from that calculator, and the view arrays are looked up by ID only on first use
 * during that fill. Both the back button and the recalculate button go through onBackPressed, so
 * showInter runs before the screen closes.
 */
package com.example.myapplication.activitiesNew

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.example.myapplication.R
import com.example.myapplication.ads.AdsActivity
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.data.BodyCalculator
import com.example.myapplication.data.NamedValue
import com.example.myapplication.dialog.NamedValuesDialog
import com.example.myapplication.util.getFormattedFatPercentage
import com.example.myapplication.util.getFormattedWeight
import com.example.myapplication.util.shareView

class CalculationResultActivity : AdsActivity() {
    /**
     * Read from the launching intent and false when the extra is absent. When true, the calculator
     * uses its no-argument constructor and the info, share and recalculate buttons are hidden.
     */
    private val isPromo by lazy {
        intent.getBooleanExtra("is_promo", false)
    }

    /**
     * Image i gets calculator.bodyZoneDrawableIds[i], so that array needs at least seven entries.
     */
    private val bodyZoneImageVies: Array<ImageView> by lazy {
        arrayOf(
            findViewById(R.id.ivZone0),
            findViewById(R.id.ivZone1),
            findViewById(R.id.ivZone2),
            findViewById(R.id.ivZone3),
            findViewById(R.id.ivZone4),
            findViewById(R.id.ivZone5),
            findViewById(R.id.ivZone6),
        )
    }
    /**
     * Label i shows calculator.bodyZoneMarks[i], so that array needs at least six entries.
     */
    private val bodyZoneMarkTextVies by lazy {
        arrayOf(
            findViewById<TextView>(R.id.tvKgZone0),
            findViewById(R.id.tvKgZone1),
            findViewById(R.id.tvKgZone2),
            findViewById(R.id.tvKgZone3),
            findViewById(R.id.tvKgZone4),
            findViewById(R.id.tvKgZone5),
        )
    }
    /**
     * These three labels read fatPercentageMarks[1] to [3], so that array needs at least four
     * entries.
     */
    private val fatPercentageMarkTextViews by lazy {
        arrayOf(
            findViewById<TextView>(R.id.tvFatZone0),
            findViewById(R.id.tvFatZone1),
            findViewById(R.id.tvFatZone2),
        )
    }

    /**
     * Being lazy, prefs are read once, on first access during updateAllBlocks, and the results
     * stay fixed while the activity lives. Only the body lengths are scaled, for example 180 cm
     * becomes 1.8; weight stays in kilograms, and the activity level is passed as its multiplier.
     */
    private val calculator: BodyCalculator by lazy {
        if (isPromo) {
            BodyCalculator()
        } else with(prefs) {
            // Body measurements are stored in centimetres and passed on in metres
            BodyCalculator(
                isMale,
                age,
                weightKg,
                heightCm / 100f,
                neckCm / 100f,
                waistCm / 100f,
                forearmCm / 100f,
                wristCm / 100f,
                hipsCm / 100f,
                hipCm / 100f,
                legCm / 100f,
                activityLevel.multiplier
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_calculation_result

    /**
     * In promo mode the buttons are hidden before their listeners are attached, so those listeners
     * cannot be reached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isPromo) {
            findViewById<ImageButton>(R.id.ibFatPercentInfo).isVisible = false
            findViewById<ImageButton>(R.id.ibNormalWeightInfo).isVisible = false
            findViewById<ImageButton>(R.id.ibMetabolismInfo).isVisible = false
            findViewById<ImageButton>(R.id.ibShare).isVisible = false
            findViewById<Button>(R.id.bRecalculate).isVisible = false
        }

        // The blocks are filled only here; nothing later redraws them.
        updateAllBlocks()

        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            click()
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.ibNormalWeightInfo).setOnClickListener {
            click()
            showNormalWeightsDialog()
        }
        findViewById<ImageButton>(R.id.ibFatPercentInfo).setOnClickListener {
            click()
            showBodyFatPercentagesDialog()
        }
        findViewById<ImageButton>(R.id.ibMetabolismInfo).setOnClickListener {
            click()
            showMetabolismsDialog()
        }

        // Going back here also shows the interstitial from onBackPressed.
        findViewById<Button>(R.id.bRecalculate).setOnClickListener {
            click()
            onBackPressed()
        }
        findViewById<ImageButton>(R.id.ibShare).setOnClickListener {
            click()
            // Only the results container is passed for sharing, not the whole screen.
            shareView(this, findViewById<LinearLayout>(R.id.resultsContainer))
        }
    }

    override fun onBackPressed() {
        // Runs before super.onBackPressed so showInter is called before the activity finishes.
        showInter()
        super.onBackPressed()
    }

    /**
     * Places an indicator by splitting the layout weight between two spacer views, where
     * relativeCoordinate is the indicator's fraction of the bar. For example, 0.3 gives the left
     * view weight 0.3 and the right view 0.7. The params object is assigned back so the layout is
     * updated. A view whose params are not LinearLayout.LayoutParams is left unchanged.
     */
    private fun setIndicatorPosition(
        left: View,
        right: View,
        relativeCoordinate: Float
    ) {
        (left.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.weight = relativeCoordinate
            left.layoutParams = it
        }
        (right.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.weight = 1f - relativeCoordinate
            right.layoutParams = it
        }
    }

    /**
     * The dialog lists one row per method, taken from calculator.allFatPercentages.
     */
    private fun showBodyFatPercentagesDialog() {
        val title = getString(R.string.calc_title_fat_percent)
        val method = getString(R.string.column_method)
        val values = getString(R.string.column_fat_percent)
        NamedValuesDialog.create(
            title, method, values,
            values = calculator.allFatPercentages
        ).show(supportFragmentManager, "fats")
    }

    private fun showMetabolismsDialog() {
        val title = getString(R.string.calc_title_metabolism)
        val method = getString(R.string.column_method)
        // isDecimal = false below makes the dialog show whole numbers, which fits calorie values.
        val values = getString(R.string.column_metabolism)
        NamedValuesDialog.create(
            title, method, values,
            values = calculator.allMetabolisms,
            isDecimal = false
        ).show(supportFragmentManager, "fats")
    }

    /**
     * In non-metric mode each entry is copied with its value turned into pounds while its name
     * resource is kept. For example, 70 kg becomes about 154.32 lb. In metric mode the
     * calculator's array is passed as it is.
     */
    private fun showNormalWeightsDialog() {
        val items = if (prefs.isMetric)
            calculator.allNormalWeights
        else
            Array(calculator.allNormalWeights.size) { index ->
                // kilograms to pounds
                NamedValue(
                    calculator.allNormalWeights[index].nameResId,
                    calculator.allNormalWeights[index].value * 2.2046227f
                )
            }

        val title = getString(R.string.dialog_normal_weight_title)
        val method = getString(R.string.column_method)
        // The column header includes the unit, kg or lb, matching the converted values above.
        val values = getString(
            R.string.column_normal_weight,
            getString(if (prefs.isMetric) R.string.kg else R.string.lb)
        )
        NamedValuesDialog.create(title, method, values, items)
            .show(supportFragmentManager, "weights")
    }

    private fun updateAllBlocks() {
        updateBodyMassIndexBlock()
        updateBodyZoneBlock()
        updateNormaWeightBlock()
        updateFatBlock()
        updateMetabolismBlock()
    }

    /**
     * The BMI block uses the same bodyZoneTextResId status text as the weight-zone block.
     */
    private fun updateBodyMassIndexBlock() {
        findViewById<TextView>(R.id.tvBodyMassIndexNumber).text =
            getString(R.string.format_decimal_number, calculator.bodyMassIndex)
        findViewById<TextView>(R.id.tvBodyMassIndexStatus).setText(calculator.bodyZoneTextResId)
        setIndicatorPosition(
            findViewById(R.id.vBmiLeftWeight),
            findViewById(R.id.vBmiRightWeight),
            calculator.bmiCoordinate
        )
    }

    private fun updateBodyZoneBlock() {
        findViewById<TextView>(R.id.tvWeightZoneNumber)
            .text = getFormattedWeight(this, calculator.weightKg)
        findViewById<TextView>(R.id.tvWeightZoneText).setText(calculator.bodyZoneTextResId)
        // Each zone image is paired by index with its drawable ID.
        bodyZoneImageVies.forEachIndexed { index, imageView ->
            imageView.setImageResource(calculator.bodyZoneDrawableIds[index])
        }
        bodyZoneMarkTextVies.forEachIndexed { index, view ->
            view.text =
                getString(R.string.format_decimal_number, calculator.bodyZoneMarks[index])
        }
    }

    /**
     * The fat block shows the percentage, its status text, the three threshold labels and the
     * indicator position from fatCoordinate.
     */
    private fun updateFatBlock() {
        findViewById<TextView>(R.id.tvFatPercentNumber).text =
            getFormattedFatPercentage(this, calculator.fatPercentage)
        findViewById<TextView>(R.id.tvFatPercentStatus).setText(calculator.fatTextResId)

        // The labels show the marks starting from the second one
        fatPercentageMarkTextViews.forEachIndexed { index, textView ->
            textView.text =
                getFormattedFatPercentage(this, calculator.fatPercentageMarks[index + 1])
        }
        setIndicatorPosition(
            findViewById(R.id.vFatPercentageLeftWeight),
            findViewById(R.id.vFatPercentageRightWeight),
            calculator.fatCoordinate
        )
    }

    private fun updateMetabolismBlock() {
        // Shown as a whole number followed by the kcal unit string.
        findViewById<TextView>(R.id.tvMetabolismNumber).text =
            getString(
                R.string.format_integer_unit_value,
                calculator.metabolism,
                getString(R.string.kcal)
            )
    }

    /**
     * Each difference is current weight minus target weight, computed from calculator.weightKg and
     * shown with getFormattedWeight like the weights themselves.
     */
    private fun updateNormaWeightBlock() {
        findViewById<TextView>(R.id.tvNormalWeight).text =
            getFormattedWeight(this, calculator.normalWeight)

        val normalDiff = (calculator.weightKg - calculator.normalWeight)
        // Over the target, the difference gets an explicit "+" and is shown in red. For example,
        // 80 kg against a normal weight of 72 shows +8 in red. A zero or negative difference is
        // shown in green with no added sign.
        if (normalDiff > 0f) {
            findViewById<TextView>(R.id.tvNormalWeightDifference).text =
                "+" + getFormattedWeight(this, normalDiff)
            findViewById<TextView>(R.id.tvNormalWeightDifference)
                .setTextColor(ContextCompat.getColor(this, R.color.calc_red))
        } else {
            findViewById<TextView>(R.id.tvNormalWeightDifference).text =
                getFormattedWeight(this, normalDiff)
            findViewById<TextView>(R.id.tvNormalWeightDifference)
                .setTextColor(ContextCompat.getColor(this, R.color.calc_green))
        }

        findViewById<TextView>(R.id.tvIdealWeight).text =
            getFormattedWeight(this, calculator.idealWeight)
        // Follows the same sign and colour rule as the normal-weight difference above.
        val idealDiff = calculator.weightKg - calculator.idealWeight
        if (idealDiff > 0f) {
            findViewById<TextView>(R.id.tvIdealWeightDifference).text =
                "+" + getFormattedWeight(this, idealDiff)
            findViewById<TextView>(R.id.tvIdealWeightDifference)
                .setTextColor(ContextCompat.getColor(this, R.color.calc_red))
        } else {
            findViewById<TextView>(R.id.tvIdealWeightDifference).text =
                getFormattedWeight(this, idealDiff)
            findViewById<TextView>(R.id.tvIdealWeightDifference)
                .setTextColor(ContextCompat.getColor(this, R.color.calc_green))
        }
    }

}
