/*
 * Gathers age, gender, activity level and nine body measurements, keeping every value in prefs in
 * kg and cm and showing it in the unit system the user picks. Stored values go through
 * updateFieldsValues, which converts them for display, and typed values go back through
 * saveValues, which converts them to kg and cm before writing prefs. checkValues then reads prefs,
 * not the fields, so saveValues must run before it and before any unit switch. Calculate only
 * opens CalculationResultActivity when no checked value is zero, and the intent carries no extras.
 */
package com.example.myapplication.activitiesNew

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.example.myapplication.R
import com.example.myapplication.adapter.ActivityLevelAdapter
import com.example.myapplication.ads.BannerActivity
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.dialog.MeasurementHintDialog
import com.example.myapplication.widget.UnitsField
import kotlinx.android.synthetic.main.activity_calculator.*

class CalculatorActivity: BannerActivity() {

    // Built on the first popup and then reused, so every activity popup shares one adapter whose
    // items supply nameResId and are stored straight into prefs.
    private val activityLevelAdapter by lazy { ActivityLevelAdapter(this) }

    // Checks the stored values rather than the field text, so it only sees what the last
    // saveValues wrote. It does not stop at the first zero: each of the ten values is checked and
    // its field and plus button are marked incorrect or reset. This highlights every missing field
    // in one pass, and the result is true only if none is zero. Gender and activity level are not
    // checked.
    private fun checkValues(): Boolean {
        var result = true
        if (prefs.age == 0) {
            result = false
            etAge.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibAge.setImageResource(R.drawable.plus_incorrect)
        } else {
            etAge.setBackgroundResource(R.drawable.calc_item_bg)
            ibAge.setImageResource(R.drawable.new_mes)

        }
        if (prefs.weightKg == 0f) {
            result = false
            etWeight.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibWeight.setImageResource(R.drawable.plus_incorrect)
        } else {
            etWeight.setBackgroundResource(R.drawable.calc_item_bg)
            ibWeight.setImageResource(R.drawable.new_mes)
        }
        if (prefs.heightCm == 0f) {
            result = false
            etHeight.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibHeight.setImageResource(R.drawable.plus_incorrect)
        } else {
            etHeight.setBackgroundResource(R.drawable.calc_item_bg)
            ibHeight.setImageResource(R.drawable.new_mes)
        }
        if (prefs.neckCm == 0f) {
            result = false
            etNeck.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibNeck.setImageResource(R.drawable.plus_incorrect)
        } else {
            etNeck.setBackgroundResource(R.drawable.calc_item_bg)
            ibNeck.setImageResource(R.drawable.new_mes)
        }
        if (prefs.waistCm == 0f) {
            result = false
            etWaist.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibWaist.setImageResource(R.drawable.plus_incorrect)
        } else {
            etWaist.setBackgroundResource(R.drawable.calc_item_bg)
            ibWaist.setImageResource(R.drawable.new_mes)
        }
        if (prefs.wristCm == 0f) {
            result = false
            etWrist.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibWrist.setImageResource(R.drawable.plus_incorrect)
        } else {
            etWrist.setBackgroundResource(R.drawable.calc_item_bg)
            ibWrist.setImageResource(R.drawable.new_mes)
        }
        if (prefs.forearmCm == 0f) {
            result = false
            etForearm.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibForearm.setImageResource(R.drawable.plus_incorrect)
        } else {
            etForearm.setBackgroundResource(R.drawable.calc_item_bg)
            ibForearm.setImageResource(R.drawable.new_mes)
        }
        if (prefs.hipsCm == 0f) {
            result = false
            etHips.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibHips.setImageResource(R.drawable.plus_incorrect)
        } else {
            etHips.setBackgroundResource(R.drawable.calc_item_bg)
            ibHips.setImageResource(R.drawable.new_mes)
        }
        if (prefs.hipCm == 0f) {
            result = false
            etHip.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibHip.setImageResource(R.drawable.plus_incorrect)
        } else {
            etHip.setBackgroundResource(R.drawable.calc_item_bg)
            ibHip.setImageResource(R.drawable.new_mes)
        }
        if (prefs.legCm == 0f) {
            result = false
            etLeg.setBackgroundResource(R.drawable.calc_item_bg_incorrect)
            ibLeg.setImageResource(R.drawable.plus_incorrect)
        } else {
            etLeg.setBackgroundResource(R.drawable.calc_item_bg)
            ibLeg.setImageResource(R.drawable.new_mes)
        }
        return result
    }

    private fun saveValues() {
        // Entered values are converted to kg / cm before being stored (lb -> kg, ft -> cm)
        val multiplier = if (prefs.isMetric) 1f else 0.45359236f
        // Worked example in imperial mode: 150 lb becomes 150 × 0.45359236 ≈ 68.04 kg, and 6 ft
        // becomes 6 × 30.48 = 182.88 cm.
        val distMultiplier = if (prefs.isMetric) 1f else 30.48f

        val ageStr = etAge.text
        // An empty age is stored as 0, which checkValues then flags as missing.
        if (ageStr == null || ageStr.isEmpty()) prefs.age = 0
        else {
            var age = 0
            // Text that is not an integer, or is too large for Int, quietly leaves age at 0 rather
            // than failing.
            try {
                age = ageStr.toString().toInt()
            } catch (_: NumberFormatException) {
            }
            prefs.age = age
        }
        // Weight is the only value that uses the mass multiplier; every length below uses
        // distMultiplier.
        prefs.weightKg = etWeight.enteredNumber * multiplier
        prefs.heightCm = etHeight.enteredNumber * distMultiplier
        prefs.neckCm = etNeck.enteredNumber * distMultiplier
        prefs.waistCm = etWaist.enteredNumber * distMultiplier
        prefs.wristCm = etWrist.enteredNumber * distMultiplier
        prefs.forearmCm = etForearm.enteredNumber * distMultiplier
        prefs.hipsCm = etHips.enteredNumber * distMultiplier
        prefs.hipCm = etHip.enteredNumber * distMultiplier
        prefs.legCm = etLeg.enteredNumber * distMultiplier
    }

    // The active unit pair is drawn in the dark text color and the inactive pair in gray.
    private fun setMetricsIndicators(isMetric: Boolean) {
        if (isMetric) {
            tvLb.setTextColor(ContextCompat.getColor(this, R.color.gray))
            tvFt.setTextColor(ContextCompat.getColor(this, R.color.gray))
            tvKg.setTextColor(ContextCompat.getColor(this, R.color.dark_text_color))
            tvCm.setTextColor(ContextCompat.getColor(this, R.color.dark_text_color))
        } else {
            tvLb.setTextColor(ContextCompat.getColor(this, R.color.dark_text_color))
            tvFt.setTextColor(ContextCompat.getColor(this, R.color.dark_text_color))
            tvKg.setTextColor(ContextCompat.getColor(this, R.color.gray))
            tvCm.setTextColor(ContextCompat.getColor(this, R.color.gray))
        }
    }

    private fun showActivityPopup() {
        val view = layoutInflater.inflate(R.layout.menu_activity_level, null)
        view.findViewById<ListView>(R.id.lvActivityLevels).adapter = activityLevelAdapter
        val width = resources.getDimension(R.dimen._260sdp).toInt()
        // The popup is sized for five rows plus a fixed margin, whatever the adapter's item count.
        val height = (resources.getDimension(R.dimen.activity_item_height) * 5 + resources.getDimension(R.dimen._14sdp)).toInt()
        // Created focusable, so the popup takes focus while it is shown.
        val popupWindow = PopupWindow(view, width, height, true)
        popupWindow.showAsDropDown(bActivity)
        // The item listener is attached after showing. A choice updates the label and prefs
        // together and then closes the popup.
        view.findViewById<ListView>(R.id.lvActivityLevels).setOnItemClickListener { _, _, position: Int, _ ->
            val level = activityLevelAdapter.getItem(position)
            tvActivity.setText(level.nameResId)
            prefs.activityLevel = level
            popupWindow.dismiss()
        }
    }

    // The gender chosen here also decides which hint onHintClick opens, because it reads
    // prefs.isMale at click time.
    private fun showGenderPopup() {
        PopupMenu(this, bGender).apply {
            inflate(R.menu.menu_gender)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.mi_female -> {
                        prefs.isMale = false
                        tvGender.setText(R.string.female)
                        // Returning true marks the item as handled, and unknown item ids return
                        // false.
                        true
                    }
                    R.id.mi_male -> {
                        prefs.isMale = true
                        tvGender.setText(R.string.male)
                        true
                    }
                    else -> false
                }
            }
            show()
        }
    }

    // The field is only revealed when the value is positive. A zero value leaves both views as
    // they are, so a field the user opened stays open, and the plus button is never shown again
    // here.
    private fun updateField(field: UnitsField, plus: ImageButton, value: Float, unit: String) {
        field.update(value, unit)
        if (value > 0f) {
            plus.visibility = View.GONE
            field.visibility = View.VISIBLE
        }
    }

    // Worked example: 68.04 kg × 2.2046227 ≈ 150 lb and 182.88 cm × 0.0328084 ≈ 6.0 ft. Each
    // display factor is close to the reciprocal of the one in saveValues, so switching units back
    // and forth changes values very little.
    private fun updateFieldsValues(isMetric: Boolean) {
        // Stored kg / cm values are shown converted to the selected units (kg -> lb, cm -> ft)
        var multiplier = 1f
        var distMultiplier = 1f
        val weightUnit: String
        val distUnit: String
        if (isMetric) {
            weightUnit = getString(R.string.kg)
            distUnit = getString(R.string.cm)
        } else {
            weightUnit = getString(R.string.lb)
            distUnit = getString(R.string.ft)
            multiplier = 2.2046227f
            distMultiplier = 0.0328084f
        }
        // Age has no unit conversion, and a zero age clears the text instead of showing "0".
        if (prefs.age > 0) {
            etAge.setText(prefs.age.toString())
            ibAge.visibility = View.GONE
            etAge.visibility = View.VISIBLE
        } else etAge.setText("")
        updateField(etWeight, ibWeight, prefs.weightKg * multiplier, weightUnit)
        updateField(etHeight, ibHeight, prefs.heightCm * distMultiplier, distUnit)
        updateField(etNeck, ibNeck, prefs.neckCm * distMultiplier, distUnit)
        updateField(etWaist, ibWaist, prefs.waistCm * distMultiplier, distUnit)
        updateField(etWrist, ibWrist, prefs.wristCm * distMultiplier, distUnit)
        updateField(etForearm, ibForearm, prefs.forearmCm * distMultiplier, distUnit)
        updateField(etHips, ibHips, prefs.hipsCm * distMultiplier, distUnit)
        updateField(etHip, ibHip, prefs.hipCm * distMultiplier, distUnit)
        updateField(etLeg, ibLeg, prefs.legCm * distMultiplier, distUnit)
    }

    // prefs.isMetric is replaced here, and saveValues picks its conversion from it. Callers must
    // therefore save the old values before calling this, or numbers typed in one system would be
    // stored as the other.
    private fun updateMetrics(isMetric: Boolean) {
        prefs.isMetric = isMetric
        updateFieldsValues(isMetric)
        setMetricsIndicators(isMetric)
    }

    // One listener serves all the info icons and measurement labels. The dialog is created fresh
    // on each click with the current gender.
    private val onHintClick = View.OnClickListener {
        click()
        MeasurementHintDialog.create(prefs.isMale).show(supportFragmentManager, "measurementHint")
    }

    override fun getLayoutId() = R.layout.activity_calculator

    // Saving on back keeps what was typed even when the user leaves without calculating, and
    // ibBack also routes through here.
    override fun onBackPressed() {
        saveValues()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ibBack.setOnClickListener {
            click()
            onBackPressed()
        }

        // The save runs first so the values still on screen are converted with the old unit
        // setting. Pressing the already active button simply saves and redraws in the same units.
        kg_cm_button.setOnClickListener {
            click()
            saveValues()
            updateMetrics(true)
        }

        lb_ft_button.setOnClickListener {
            click()
            saveValues()
            updateMetrics(false)
        }
        // Gender and activity labels start from prefs. Picking a new one in its popup updates both
        // the label and prefs at once.
        tvGender.setText(if (prefs.isMale) R.string.male else R.string.female)
        bGender.setOnClickListener {
            click()
            showGenderPopup()
        }
        tvActivity.setText(prefs.activityLevel.nameResId)
        bActivity.setOnClickListener {
            click()
            showActivityPopup()
        }
        // The plus button only swaps itself for the input field. The value reaches prefs later
        // through saveValues.
        ibAge.setOnClickListener {
            click()
            ibAge.visibility = View.GONE
            etAge.visibility = View.VISIBLE
        }

        ibHeight.setOnClickListener {
            click()
            ibHeight.visibility = View.GONE
            etHeight.visibility = View.VISIBLE
        }

        ibWeight.setOnClickListener {
            click()
            ibWeight.visibility = View.GONE
            etWeight.visibility = View.VISIBLE
        }
        ibNeck.setOnClickListener {
            click()
            ibNeck.visibility = View.GONE
            etNeck.visibility = View.VISIBLE
        }
        ibWaist.setOnClickListener {
            click()
            ibWaist.visibility = View.GONE
            etWaist.visibility = View.VISIBLE
        }
        ibForearm.setOnClickListener {
            click()
            ibForearm.visibility = View.GONE
            etForearm.visibility = View.VISIBLE
        }
        ibWrist.setOnClickListener {
            click()
            ibWrist.visibility = View.GONE
            etWrist.visibility = View.VISIBLE
        }
        ibHips.setOnClickListener {
            click()
            ibHips.visibility = View.GONE
            etHips.visibility = View.VISIBLE
        }
        ibHip.setOnClickListener {
            click()
            ibHip.visibility = View.GONE
            etHip.visibility = View.VISIBLE
        }
        ibLeg.setOnClickListener {
            click()
            ibLeg.visibility = View.GONE
            etLeg.visibility = View.VISIBLE
        }

        // Both the info icons and the text labels of the seven circumference measurements open the
        // hint. Age, weight and height have no hint.
        arrayOf(
            ibInfoForearm,
            ibInfoHip,
            ibInfoHips,
            ibInfoLeg,
            ibInfoNeck,
            ibInfoWaist,
            ibInfoWrist,
            tvForearm,
            tvHip,
            tvHips,
            tvLeg,
            tvNeck,
            tvWaist,
            tvWrist,
        ).forEach { it.setOnClickListener(onHintClick) }

        // The result screen only gets values through prefs, which saveValues writes just before
        // the check. If any value is zero, a toast is shown and the incorrect fields stay
        // highlighted.
        bCalculate.setOnClickListener {
            click()
            saveValues()
            if (checkValues()) startActivity(Intent(this@CalculatorActivity, CalculationResultActivity::class.java))
            else Toast.makeText(this@CalculatorActivity, R.string.not_all_fields_error_text, Toast.LENGTH_SHORT).show()
        }

        // Unit labels and field values are drawn from the stored unit setting. A field starts out
        // visible only when its stored value is positive, or for age when it is above zero.
        setMetricsIndicators(prefs.isMetric)
        updateFieldsValues(prefs.isMetric)
    }
}
