/*
 * Shows one day of a workout plan, reading the plan type and day index from the launching intent
 * and the saved plan, progress and level from prefs. The list of exercises opens a dialog per
 * item, and the difficulty button cycles the plan level and redraws the list. onResume decides
 * which start buttons appear from saved progress, and each start button opens NewExerciseActivity
 * with the same two extras, then closes this screen.
 */
package com.example.myapplication.activitiesNew

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import com.example.myapplication.R
import com.example.myapplication.adaptersNew.ExercisesAdapter
import com.example.myapplication.ads.BannerActivity
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.data.DifficultyLevel
import com.example.myapplication.data.PlanType
import com.example.myapplication.dialog.NewExerciseDialog

class DayActivity: BannerActivity() {
    /**
     * A missing extra falls back to LoseWeight, while an unknown name makes valueOf throw.
     */
    private val planType: PlanType by lazy { PlanType.valueOf(intent.getStringExtra("plan_type") ?: PlanType.LoseWeight.name) }
    private val planInfo by lazy { prefs.getPlanInfo(planType) }
    private val dayIndex by lazy { intent.getIntExtra("day_index", 0) }
    /**
     * dayIndex defaults to 0 when the extra is absent, so the first day is shown.
     */
    private val day by lazy { prefs.getPlanInfo(planType).days[dayIndex] }
    private val exercises by lazy { day.exercises }
    private val exercisesAdapter by lazy { ExercisesAdapter(this, exercises, planType) }

    override fun getLayoutId() = R.layout.activity_training

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.tvDayNum).text = day.dayNumber.toString()

        updateLevelButton()
        findViewById<Button>(R.id.bToggleDifficulty).setOnClickListener {
            click()
            // Cycles Easy, then Average, then Difficult, then back to Easy; any other level is
            // left unchanged.
            when(planInfo.level) {
                DifficultyLevel.Easy -> planInfo.setLevel(DifficultyLevel.Average)
                DifficultyLevel.Average -> planInfo.setLevel(DifficultyLevel.Difficult)
                DifficultyLevel.Difficult -> planInfo.setLevel(DifficultyLevel.Easy)
                else -> {}
            }
            // The button and the adapter both read the new level, so both are refreshed after it
            // changes.
            updateLevelButton()
            exercisesAdapter.refresh()
        }

        findViewById<ListView>(R.id.lvExercises).adapter = exercisesAdapter
        findViewById<ListView>(R.id.lvExercises).setOnItemClickListener { parent, view, position, id ->
            click()
            // The dialog gets the plan, day and tapped position, and the tag is unique per
            // position.
            NewExerciseDialog.create(planType, dayIndex, position).show(supportFragmentManager, "ex$position")
        }

        findViewById<Button>(R.id.bContinue).setOnClickListener {
            click()
            startExercise()
            finish()
        }
        // Resets the saved exercise index to 0 before launching, so the exercise screen starts
        // from the first exercise.
        findViewById<Button>(R.id.bRepeat).setOnClickListener {
            click()
            prefs.setCurrentExerciseIndex(planType, dayIndex, 0)
            startExercise()
        }
        findViewById<Button>(R.id.ibGo).setOnClickListener {
            click()
            startExercise()
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            click()
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume so returning from an exercise shows current progress. With no
        // finished cycles and index 0, only Go shows, and with index 3, Repeat and Continue show.
        // With at least one finished cycle, only Repeat shows at index 0, and both show otherwise.
        val currentExerciseIndex = prefs.getCurrentExerciseIndex(planType, dayIndex)
        if(prefs.getFinishedCyclesCount(planType, dayIndex) == 0) {
            if(currentExerciseIndex == 0) {
                findViewById<Button>(R.id.ibGo).visibility = View.VISIBLE
                findViewById<Button>(R.id.bRepeat).visibility = View.GONE
                findViewById<Button>(R.id.bContinue).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.ibGo).visibility = View.GONE
                findViewById<Button>(R.id.bRepeat).visibility = View.VISIBLE
                findViewById<Button>(R.id.bContinue).visibility = View.VISIBLE
            }
        } else {
            if(currentExerciseIndex == 0) {
                findViewById<Button>(R.id.ibGo).visibility = View.GONE
                findViewById<Button>(R.id.bRepeat).visibility = View.VISIBLE
                findViewById<Button>(R.id.bContinue).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.ibGo).visibility = View.GONE
                findViewById<Button>(R.id.bRepeat).visibility = View.VISIBLE
                findViewById<Button>(R.id.bContinue).visibility = View.VISIBLE
            }
        }
    }

    // Instance state is deliberately not saved
    override fun onSaveInstanceState(outState: Bundle) {
    }

    private fun startExercise() {
        // Uses the same extra keys this activity reads, and finishing removes it from the back
        // stack.
        val intent = Intent(this, NewExerciseActivity::class.java)
        intent.putExtra("day_index", dayIndex)
        intent.putExtra("plan_type", planType.name)
        startActivity(intent)
        finish()
    }

    private fun updateLevelButton() {
        val level = planInfo.level
        // Text and background both come from the current level's resource ids.
        findViewById<Button>(R.id.bToggleDifficulty).setText(level.nameResId)
        findViewById<Button>(R.id.bToggleDifficulty).setBackgroundResource(level.buttonBgResId)
    }
}
