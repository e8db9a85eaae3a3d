/*
 * Shows the result screen after a plan day ends. It raises the stored count of finished cycles for
 * that day, then fills in the cycles, calories and day number, plays a sound and records the day 1
 * and day 30 milestones on the app object. Close and back both go through onBackPressed, which
 * calls showInter before leaving. Share captures the layout through shareView. Repeat restarts
 * NewExerciseActivity for the same zero-based day index and finishes this screen. checkRating runs
 * last in onCreate because it reads finishedCycles, which is set earlier there.
 */
package com.example.myapplication.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.example.myapplication.R
import com.example.myapplication.activitiesNew.NewExerciseActivity
import com.example.myapplication.ads.AdsActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanType
import com.example.myapplication.dialog.RatingDialog
import com.example.myapplication.util.SoundPoolManager
import com.example.myapplication.util.shareView

class CompletedActivity : AdsActivity() {

    /**
     * Falls back to LoseWeight when the extra is absent; a string that names no PlanType makes
     * valueOf throw.
     */
    private val planType by lazy { PlanType.valueOf(intent.getStringExtra("plan_type") ?: PlanType.LoseWeight.name) }
    /**
     * One-based day number; the prefs calls below use dayNum - 1 as their index.
     */
    private val dayNum by lazy { intent.getIntExtra("day", 1) }

    private var finishedCycles: Int = 0

    override fun getLayoutId() = R.layout.activity_completed

    override fun onBackPressed() {
        showInter()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read, incremented and written back on every onCreate; for example, a first finish turns
        // a stored 0 into 1, which checkRating treats as a first completion.
        finishedCycles = prefs.getFinishedCyclesCount(planType, dayNum - 1) + 1
        prefs.setFinishedCyclesCount(planType, dayNum - 1, finishedCycles)

        findViewById<TextView>(R.id.tvCyclesCount).text = getString(R.string.cycles_d, finishedCycles)
        findViewById<TextView>(R.id.tvKcalBurnt).text =
            getString(R.string.chart_kcal, prefs.getCalories(planType, dayNum - 1))
        findViewById<TextView>(R.id.tvDayNum).text = dayNum.toString()
        FitnessApp.get().sounds.playSound(SoundPoolManager.Sound.Tada)
        if (dayNum == 1) {
            FitnessApp.get().setDay1CompletedTimeStamp(planType)
        }
        if (dayNum == 30) {
            FitnessApp.get().setDay30Done(planType, true)
            FitnessApp.get().setShouldShowCongratsDialog(planType, true)
        }
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            click()
            onBackPressed()
        }
        findViewById<ImageButton>(R.id.ibShare).setOnClickListener {
            click()
            shareResult()
        }
        findViewById<Button>(R.id.bRepeat).setOnClickListener {
            click()
            // Sends the zero-based index under day_index, unlike the one-based day extra this
            // screen reads.
            Intent(this, NewExerciseActivity::class.java).apply {
                putExtra("day_index", dayNum - 1)
                putExtra("plan_type", planType.name)
                startActivity(this)
                finish()
            }
        }
        checkRating()
    }

    // Offers a rating only on the first completion of selected days
    private fun checkRating() {
        // Worked cases: day 2 passes (2 % 4 = 2, 2 - 0 = 2, even), day 3 fails (3 - 0 = 3, odd),
        // day 4 fails as a multiple of 4, day 5 passes (5 - 1 = 4) and day 6 fails (6 - 1 = 5).
        if (finishedCycles <= 1 && (dayNum % 4 != 0) && ((dayNum - dayNum / 4) % 2 == 0) && prefs.getRemindLater()) {
            RatingDialog.Builder(this)
                .threshold(4.0f)
                .build()
                .also {
                    // Skips the dialog when the activity is already finishing.
                    if (!this.isFinishing) {
                        it.show()
                    }
                }

        }
    }

    private fun shareResult() {
        shareView(this, findViewById<FrameLayout>(R.id.completed_layaout))
    }
}
