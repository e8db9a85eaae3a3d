/*
 * Shows a rest-day screen. Pressing OK marks every exercise of the day at dayIndex in the stored
 * plan as done and then goes back; the back button goes back without marking anything.
 */
package com.example.myapplication.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.example.myapplication.R
import com.example.myapplication.ads.BannerActivity
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanType

class RestActivity : BannerActivity() {

    private val planType by lazy { PlanType.valueOf(intent.getStringExtra("plan_type") ?: PlanType.LoseWeight.name) }
    /**
     * dayNum is only displayed; the plan lookup uses the separate zero-based day_index extra,
     * which defaults to 0.
     */
    private val dayNum by lazy { intent.getIntExtra("day", 4) }
    private val dayIndex by lazy { intent.getIntExtra("day_index", 0) }

    override fun getLayoutId(): Int = R.layout.activity_rest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvDayNum).text = dayNum.toString()
        findViewById<View>(R.id.bOk).setOnClickListener {
            click()
            prefs.getPlanInfo(planType).run {
                days[dayIndex].exercises.forEach {
                    it.setDone(true)
                }
            }

            // Leaves the same way as the back button, but only after the exercises are marked.
            onBackPressed()
        }
        findViewById<View>(com.weightloos.days.R.id.ibBack).setOnClickListener {
            click()
            onBackPressed()
        }
    }
}
