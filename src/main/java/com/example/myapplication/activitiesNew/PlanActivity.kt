/*
 * Shows one workout plan as a tappable list of days and a cumulative calorie chart, with the plan
 * chosen by the "plan_type" extra. The lazily loaded planInfo is shared by the days adapter, the
 * days-left text and the chart. onCreate styles the chart once, picks the header image and wires
 * the list and the restart, back and share buttons. Each onResume may show the congratulations
 * dialog, toggles the restart button, refreshes the adapter and text, and rebuilds the chart data.
 */
package com.example.myapplication.activitiesNew

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.example.myapplication.R
import com.example.myapplication.activities.RestActivity
import com.example.myapplication.adaptersNew.DaysAdapter
import com.example.myapplication.ads.BannerActivity
import com.example.myapplication.app.click
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanType
import com.example.myapplication.dialog.CongratulationsDialog
import com.example.myapplication.dialog.NewRestartDialog
import com.example.myapplication.util.shareView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils

class PlanActivity : BannerActivity() {

    /**
     * PlanType.valueOf throws IllegalArgumentException for a string that is not an enum constant
     * name; a missing extra falls back to LoseWeight.
     */
    private val planType by lazy {
        PlanType.valueOf(intent.getStringExtra("plan_type") ?: PlanType.LoseWeight.name)
    }
    /**
     * Fetched once per activity instance, on first access, and then reused by every resume.
     */
    private val planInfo by lazy { prefs.getPlanInfo(planType) }
    private val daysAdapter by lazy { DaysAdapter(this, planInfo) }

    override fun getLayoutId() = R.layout.activity_plan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupChart()
        // Only the four plan types listed get a header; any other type throws NotImplementedError,
        // which crashes onCreate.
        findViewById<ImageView>(R.id.ivChartBg).setImageResource(when (planType) {
            PlanType.LoseWeight -> R.drawable.main_header
            PlanType.Legs -> R.drawable.main_header_legs
            PlanType.Abs -> R.drawable.main_header_abs
            PlanType.Posture -> R.drawable.main_header_posture
            else -> throw NotImplementedError()
        })
        findViewById<ListView>(R.id.lvDays).apply {
            adapter = daysAdapter
            setOnItemClickListener { _, _, position, _ ->
                click()
                val planDay = daysAdapter.getItem(position)
                // The rest-day check uses the day's own dayNumber, while the list position is what
                // gets passed on as "day_index". For example, dayNumber 4 opens RestActivity and
                // dayNumber 5 opens DayActivity.
                val day = planDay.dayNumber
                // every fourth day is a rest day
                if (day % 4 == 0) {
                    startActivity(Intent(this@PlanActivity, RestActivity::class.java).apply {
                        putExtra("day", day)
                        putExtra("day_index", position)
                        putExtra("plan_type", planType.name)
                    })
                } else {
                    startActivity(Intent(this@PlanActivity, DayActivity::class.java).apply {
                        putExtra("day_index", position)
                        putExtra("plan_type", planType.name)
                    })
                }
            }
        }

        findViewById<ImageButton>(R.id.ibRestart).setOnClickListener {
            click()
            NewRestartDialog.create(planType).show(supportFragmentManager, "restart")
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            click()
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.ibShare).setOnClickListener {
            click()
            shareView(this, findViewById<FrameLayout>(R.id.main_header_layout))
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared right after the dialog is shown, so the dialog appears on one resume
        // only.
        if (FitnessApp.get().shouldShowCongratsDialog(planType)) {
            CongratulationsDialog.create().show(supportFragmentManager, "congrats")
            FitnessApp.get().setShouldShowCongratsDialog(planType, false)
        }

        // The restart button is visible only once day 30 of this plan is done.
        if (FitnessApp.get().isDay30Done(planType)) {
            findViewById<View>(R.id.ibRestart).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.ibRestart).visibility = View.GONE
        }

        daysAdapter.refresh()

        findViewById<TextView>(R.id.tvDaysLeft).text = getString(R.string.days_left, planInfo.daysLeft)
        // post queues updateChart on the chart's message queue instead of running it inside
        // onResume.
        findViewById<CombinedChart>(R.id.chart).post {
            updateChart()
        }

    }


    /**
     * Builds the cumulative calorie points, starting from the origin (0, 0) and adding a point
     * only for days that burned more than zero. x is the dayNumber and y is the running total. For
     * example, if day 1 burns 50, day 2 burns 0 and day 3 burns 30, the points are (0,0), (1,50),
     * (3,80). Because the origin is always present, the list is never empty.
     */
    private fun generateKcalEntries(): ArrayList<Entry> {
        val entries = ArrayList<Entry>()
        entries.add(Entry(0f, 0f))

        // The total is summed as a Double and converted to Float per point.
        var kcal = 0.0
        for ((dayIndex, day) in planInfo.days.withIndex()) {
            val kcalBurnForDay = day.getRealKcalBurnt(planInfo.planType, dayIndex)
            if (kcalBurnForDay > 0.0f) {
                kcal += kcalBurnForDay
                entries.add(Entry(day.dayNumber.toFloat(), kcal.toFloat()))
            }
        }

        return entries
    }

    private fun updateChart() {
        val entries = generateKcalEntries()
        // The last point holds the total so far, or (0,0) when nothing has been burned yet.
        val kcalBurnt = entries.last()

        // The left axis maximum is twice the total, so the curve's end sits at half height; 80
        // kcal gives a maximum of 160.
        findViewById<CombinedChart>(R.id.chart).axisLeft.axisMaximum = kcalBurnt.y * 2
        findViewById<TextView>(R.id.tvKcalBurnt).text = java.lang.String.format(resources.getString(R.string.chart_kcal), kcalBurnt.y)

        // Styled as a smooth cubic curve with no point circles or value labels; it gets a fill
        // further down.
        val set1 = LineDataSet(entries, "Label")

        val circleEntries = ArrayList<Entry>()
        val axisEntries = ArrayList<Entry>()
        circleEntries.add(kcalBurnt)
        axisEntries.add(Entry(0.0f, kcalBurnt.y * 2))
        axisEntries.add(Entry(30.0f, 0f))

        // Holds only the final point, drawn as a single filled circle marking the current total.
        val circleSet = LineDataSet(circleEntries, "circle")

        val axisSet = ScatterDataSet(axisEntries, "axes")
        axisSet.setColor(Color.WHITE)
        axisSet.setScatterShapeSize(6f);
        axisSet.setDrawValues(false);
        axisSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE)

        set1.lineWidth = 2f
        set1.cubicIntensity = 0.1f
        set1.setDrawValues(false)
        set1.mode = LineDataSet.Mode.CUBIC_BEZIER
        set1.setDrawCircles(false)
        set1.color = resources.getColor(R.color.colorAccent)

        circleSet.circleRadius = 2.1f
        circleSet.setDrawValues(false)
        circleSet.setDrawCircleHole(false)

        val dataSets = ArrayList<ILineDataSet>()

        val axisData = ScatterData()
        dataSets.add(set1)
        dataSets.add(circleSet)
        // The curve and the end marker are combined into one LineData, which the CombinedChart
        // draws.
        val data = LineData(dataSets)
        val chartData = CombinedData()
        chartData.setData(axisData)
        chartData.setData(data)

        findViewById<CombinedChart>(R.id.chart).data = chartData
        // Fill settings are applied to set1 after it is attached to the chart, and the invalidate
        // at the end redraws with them.
        set1.setDrawFilled(true)

        // A gradient drawable fill is used from SDK 18 on; older versions get a solid
        // accent-colored fill instead.
        if (Utils.getSDKInt() >= 18) {
            val gradientDrawable = ContextCompat.getDrawable(this, R.drawable.chart_gradient)
            set1.fillDrawable = gradientDrawable
        } else {
            set1.setFillColor(resources.getColor(R.color.colorAccent));
        }

        findViewById<CombinedChart>(R.id.chart).invalidate()
    }

    /**
     * One-time styling, called from onCreate before any data exists. Both y axes start at 0, and
     * the left axis maximum is later overwritten on each updateChart.
     */
    private fun setupChart() {
        findViewById<CombinedChart>(R.id.chart).legend.isEnabled = false
        findViewById<CombinedChart>(R.id.chart).setDrawGridBackground(false)

        // no description text
        findViewById<CombinedChart>(R.id.chart).description.isEnabled = false

        findViewById<CombinedChart>(R.id.chart).setViewPortOffsets(10f, 0f, 0f, 3f)
        findViewById<CombinedChart>(R.id.chart).setDrawBorders(false)
        findViewById<CombinedChart>(R.id.chart).setVisibleXRangeMinimum(10f)

        val xAxis = findViewById<CombinedChart>(R.id.chart).xAxis
        xAxis.textSize = 10f
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setTextColor(resources.getColor(R.color.white))
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        // 30.2 places the axis end just past day 30, so a day-30 point still lies inside the
        // range.
        xAxis.axisMaximum = 30.2f

        val leftAxis = findViewById<CombinedChart>(R.id.chart).axisLeft
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawZeroLine(true)

        val rightAxis = findViewById<CombinedChart>(R.id.chart).axisRight
        rightAxis.setDrawLabels(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)
        rightAxis.axisMinimum = 0f
        leftAxis.axisMinimum = 0f
    }

}
