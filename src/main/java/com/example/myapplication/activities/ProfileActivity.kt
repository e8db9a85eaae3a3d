/*
 * Edits the user's body measurements, one inflated row per label with a name, an editable value
 * and a unit. onCreate builds the rows and wires the unit buttons, and showValues fills them from
 * the shared profile. saveValues writes changed fields back and persists the profile; it runs on
 * pause and before any unit switch. Rows are matched to Profile.paramKeys by index, so nameResIds
 * must list at least as many labels as there are keys, in the same order.
 */
package com.example.myapplication.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.myapplication.R
import com.example.myapplication.ads.AdsActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.click
import com.example.myapplication.data.Profile
import java.util.Locale

class ProfileActivity : AdsActivity() {

    /**
     * Resolved on first use from FitnessApp, whose saveProfile is called after every change made
     * here.
     */
    private val profile by lazy { FitnessApp.get().profile }
    /**
     * Filled in onCreate in label order; saveValues and showValues look rows up by key index.
     */
    private val rows = ArrayList<View>()

    /**
     * Labels in the order of Profile.paramKeys.
     */
    private val nameResIds = intArrayOf(
        R.string.profile_growth,
        R.string.profile_b_weight, R.string.profile_b_chest, R.string.profile_b_waist, R.string.profile_b_hip,
        R.string.profile_a_weight, R.string.profile_a_chest, R.string.profile_a_waist, R.string.profile_a_hip
    )

    override fun getLayoutId() = R.layout.activity_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = findViewById<LinearLayout>(R.id.llProfileParams)
        nameResIds.forEach {
            // Inflated with the list as parent but not attached, so the row gets the list's layout
            // params; addView attaches it.
            val row = layoutInflater.inflate(R.layout.item_profile_param, list, false)
            row.findViewById<TextView>(R.id.tvParamName).setText(it)
            list.addView(row)
            rows.add(row)
        }
        findViewById<Button>(R.id.bBack).setOnClickListener {
            click()
            onBackPressed()
        }
        findViewById<Button>(R.id.bKgCm).setOnClickListener {
            click()
            updateMetrics(Profile.EUR_METRIC)
        }
        findViewById<Button>(R.id.bLbFt).setOnClickListener {
            click()
            updateMetrics(Profile.EN_METRIC)
        }
        showValues()
    }

    /**
     * Saving before super keeps typed values whenever the screen is paused, not only when a unit
     * button is pressed.
     */
    override fun onPause() {
        saveValues()
        super.onPause()
    }

    // Empty for a parameter never entered (stored as 0).
    private fun format(value: Double): String {
        if (value <= 0.0) return ""
        return String.format(Locale.US, if (profile.isMetric()) "%.1f" else "%.2f", value)
    }

    // Only fields whose text differs from the shown value are stored, so rounding in the shown
    // units never changes an untouched value.
    private fun saveValues() {
        Profile.paramKeys.forEachIndexed { i, key ->
            val text = rows[i].findViewById<EditText>(R.id.etParamValue).text.toString()
            if (text != format(profile.getParameter(key))) {
                // Text that is empty or not a number is stored as 0.0, which format then shows as
                // an empty field.
                profile.setParameter(key, text.toDoubleOrNull() ?: 0.0)
            }
        }
        FitnessApp.get().saveProfile()
    }

    private fun showValues() {
        Profile.paramKeys.forEachIndexed { i, key ->
            rows[i].findViewById<EditText>(R.id.etParamValue).setText(format(profile.getParameter(key)))
            // Keys ending in weight get kg or lb; every other key, growth included, gets cm or ft.
            val unit = if (key.endsWith("weight")) {
                if (profile.isMetric()) R.string.kg else R.string.lb
            } else {
                if (profile.isMetric()) R.string.cm else R.string.ft
            }
            rows[i].findViewById<TextView>(R.id.tvParamUnit).setText(unit)
        }
        val dark = ContextCompat.getColor(this, R.color.dark_text_color)
        val gray = ContextCompat.getColor(this, R.color.gray)
        findViewById<Button>(R.id.bKgCm).setTextColor(if (profile.isMetric()) dark else gray)
        findViewById<Button>(R.id.bLbFt).setTextColor(if (profile.isMetric()) gray else dark)
    }

    // Values typed in the old units are stored before the units change.
    private fun updateMetrics(metrics: String) {
        saveValues()
        profile.metrics = metrics
        FitnessApp.get().saveProfile()
        showValues()
    }
}
