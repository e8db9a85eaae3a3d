/*
 * Runs one day of a workout plan as a step-by-step session: each exercise is shown in turn, with a
 * rest screen between exercises, until the day is finished and the completion screen opens. The
 * private State value drives everything. setState swaps the visible views, and the callbacks from
 * ExerciseTimerHandler move the session on according to that state. For a timed exercise the path
 * is PreparationForExercise, then TimeExercise, then Rest. For a repetition exercise it is
 * RepetitionExercise, waiting for the done or skip button, then Rest. The current index is saved
 * to prefs after each exercise, so reopening the day resumes at the same exercise.
 */
package com.example.myapplication.activitiesNew

import android.animation.Animator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.example.myapplication.R
import com.example.myapplication.activities.CompletedActivity
import com.example.myapplication.ads.AdsActivity
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.data.ExerciseUnit
import com.example.myapplication.data.PlanType
import com.example.myapplication.dialog.NewExerciseDialog
import com.example.myapplication.util.ExerciseTimerHandler

import kotlinx.android.synthetic.main.activity_new_exercise.*

class NewExerciseActivity : AdsActivity(), ExerciseTimerHandler.Callback {

    companion object {
        /**
         * Countdown length in milliseconds given to the timer before every timed exercise.
         */
        private const val PREPARATION_TIME_MS = 5200L
    }

    // None is only the starting value; setState never switches back to it in this class.
    private enum class State {
        RepetitionExercise, TimeExercise, Rest, PreparationForExercise, None
    }

    private var curExerciseIndex = 0
    // A missing extra falls back to LoseWeight; a name that matches no constant makes valueOf
    // throw.
    private val planType by lazy { PlanType.valueOf(intent.getStringExtra("plan_type") ?: PlanType.LoseWeight.name) }
    private val planInfo by lazy { prefs.getPlanInfo(planType) }
    private val dayIndex by lazy { intent.getIntExtra("day_index", 1) }
    // Reads the plan from prefs separately from planInfo and indexes days directly with dayIndex,
    // so the extra must be a valid index into days.
    private val day by lazy { prefs.getPlanInfo(planType).days[dayIndex] }
    private val exercises by lazy { day.exercises }
    // Creating this array inflates one dot per exercise and adds it to dotsContainer as a side
    // effect, so the first access fills the row.
    private val dots: Array<ImageView> by lazy { Array(exercises.size) { (layoutInflater.inflate(R.layout.dot, dotsContainer, false) as ImageView).also { dotsContainer.addView(it) } } }

    /** On the first cycle the stored completion flags are used, otherwise the exercises before the current one count as done. */
    private val dones: MutableList<Boolean> by lazy {
        val isFirstCycle = prefs.getFinishedCyclesCount(planType, dayIndex) == 0
        // Must not be read before onCreate loads curExerciseIndex, because the lazy value captures
        // that index once.
        MutableList(exercises.size) { if (isFirstCycle) exercises[it].getDone() else it < curExerciseIndex }
    }
    private val timer by lazy { ExerciseTimerHandler(this) }

    private var state = State.None

    // Shared by both buttons of the leave dialog. Yes reopens DayActivity for the same plan and
    // day, shows an interstitial and closes this screen. No does nothing, so the dialog just
    // closes.
    private val dialogClickListener = DialogInterface.OnClickListener { _, which ->
        click()
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                val intent = Intent(this, DayActivity::class.java)
                intent.putExtra("day_index", dayIndex)
                intent.putExtra("plan_type", planType.name)
                startActivity(intent)
                showInter()
                finish()
            }
            DialogInterface.BUTTON_NEGATIVE -> {  }
        }
    }

    private val curExercise get() = exercises[curExerciseIndex]

    override fun getLayoutId() = R.layout.activity_new_exercise

    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage(R.string.leave_training)
            .setNegativeButton(R.string.no, dialogClickListener)
            .setPositiveButton(R.string.yes, dialogClickListener)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the first read of dones (inside refreshDots), which derives its flags
        // from this index.
        curExerciseIndex = prefs.getCurrentExerciseIndex(planType, dayIndex)

        setSoundButton()

        ivExerciseDone.setImageResource(R.drawable.next)

        // Touches the lazy array only to inflate the dots. refreshDots only reaches dots below
        // curExerciseIndex, so with index 0 the row would otherwise never be built.
        dots
        refreshDots()

        ibQuestion.setOnClickListener {
            click()
            showExerciseDescriptionDialog()
        }
        exercise_item.setOnClickListener {
            click()
            showExerciseDescriptionDialog()
        }
        ibToggleExerciseTimer.setOnClickListener {
            click()
            timer.toggleTimer()
        }
        ibExerciseDone.setOnClickListener {
            click()
            finishExercise(true)
        }
        ibSkipExercise.setOnClickListener {
            click()
            finishExercise(false)
        }
        ibAdd15s.setOnClickListener {
            click()
            timer.add15Seconds()
        }
        bStartExercise.setOnClickListener {
            click()
            startExercise()
        }
        ibToggleRestTimer.setOnClickListener {
            click()
            timer.toggleTimer()
        }
        ibBack.setOnClickListener {
            click()
            onBackPressed()
        }

        // Starts at the saved exercise. Buttons stay disabled until the fade-in animation
        // finishes.
        startExercise()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.stopTimer()
        screenOff()
    }

    override fun onPause() {
        super.onPause()
        // Pausing fires onTimerPause, which also clears the keep-screen-on flag.
        timer.pauseTimer()
    }

    override fun onResume() {
        super.onResume()
        // Only timer-driven states resume counting. A repetition exercise has no running timer and
        // waits for the user.
        when (state) {
            State.TimeExercise, State.Rest, State.PreparationForExercise -> {
                timer.startTimer()
            }
            State.RepetitionExercise, State.None -> { }
        }
    }

    // Timer expiry moves the session forward. Example: preparation ends, TimeExercise starts the
    // exercise countdown, and its end counts the exercise as done.
    override fun onTimerFinish() {
        when (state) {
            State.TimeExercise -> {
                finishExercise(true)
            }
            State.Rest -> {
                startExercise()
            }
            State.PreparationForExercise -> {
                setState(State.TimeExercise)
            }
            State.RepetitionExercise, State.None -> { }
        }
    }

    override fun onTimerPause() {
        when (state) {
            State.TimeExercise -> {
                ibToggleExerciseTimer.setImageResource(R.drawable.play)
            }
            State.Rest -> {
                ibToggleRestTimer.setImageResource(R.drawable.play)
            }
            State.PreparationForExercise -> {
                ibToggleExerciseTimer.setImageResource(R.drawable.play)
            }
            State.RepetitionExercise, State.None -> { }
        }
        // Each pause clears the keep-screen-on flag; onTimerStart sets it again.
        screenOff()
    }

    override fun onTimerStart() {
        when (state) {
            State.TimeExercise -> {
                ibToggleExerciseTimer.setImageResource(R.drawable.pause)
            }
            State.Rest -> {
                ibToggleRestTimer.setImageResource(R.drawable.pause)
            }
            State.PreparationForExercise -> {
                ibToggleExerciseTimer.setImageResource(R.drawable.pause)
            }
            State.RepetitionExercise, State.None -> { }
        }
        screenOn()
    }

    // The exercise and rest screens each have their own progress bar and text. Preparation reuses
    // the exercise ones.
    override fun onTimerUpdate(seconds: Int, progress: Int) {
        when (state) {
            State.TimeExercise -> {
                pbExerciseTimer.progress = progress
                tvExerciseTimer.text = seconds.toString()
            }
            State.Rest -> {
                pbRestTimer.progress = progress
                tvRestTimer.text = seconds.toString()
            }
            State.PreparationForExercise -> {
                pbExerciseTimer.progress = progress
                tvExerciseTimer.text = seconds.toString()
            }
            State.RepetitionExercise -> { }
            State.None -> TODO()
        }
    }

    /** Used for set view, buttons etc. */
    private fun setState(value: State) {
        // A call with the current state is ignored, so views and timers are reset only on a real
        // transition.
        if (state != value) {
            state = value
            when (state) {
                State.RepetitionExercise -> showRepetitionExerciseView()
                State.TimeExercise -> showTimerExerciseView()
                State.Rest -> showRestView()
                State.PreparationForExercise -> showPreparationForExerciseView()
                State.None -> { }
            }
        }
    }

    // The day's dayNumber is passed here, not dayIndex.
    private fun showDayCompleted() {
        val intent = Intent(this, CompletedActivity::class.java)
        intent.putExtra("day", day.dayNumber)
        intent.putExtra("plan_type", planType.name)
        startActivity(intent)
        finish()
    }

    private fun showPreparationForExerciseView() {
        fillExerciseInfo()
        fadeInExerciseView()

        ibToggleExerciseTimer.visibility = View.GONE
        pbExerciseTimer.visibility = View.VISIBLE
        tvExerciseTimer.visibility = View.VISIBLE

        exerciseDoneContainer.visibility = View.GONE
        ibSkipExercise.visibility = View.GONE

        // setState has already stored the new state, so this branch runs whenever the method is
        // reached through setState.
        when (state) {
            State.PreparationForExercise -> {
                timer.resetTimer(PREPARATION_TIME_MS)
                timer.startTimer()
            }
            State.TimeExercise, State.RepetitionExercise, State.Rest, State.None -> { }
        }
    }

    // Marks the current exercise done or skipped and advances. Buttons are disabled first so a
    // double tap cannot advance twice; a fade animation or the timer view enables them again.
    private fun finishExercise(done: Boolean) {
        // After the last exercise the index is pushed past the end, so any later call returns
        // here.
        if (curExerciseIndex >= exercises.size)
            return
        disableExerciseButtons()
        dones[curExerciseIndex] = done
        if (done) {
            curExercise.setCompleted(planType, dayIndex)
        }
        // Example with 5 exercises: finishing index 4 stores 0 in prefs so the next session starts
        // over, then opens the completion screen. Finishing index 2 stores 3 and shows the rest
        // screen for exercise 3.
        if (curExerciseIndex >= exercises.size - 1) {
            prefs.setCurrentExerciseIndex(planType, dayIndex, 0)
            showDayCompleted()
            // Incremented after the early prefs write so refreshDots below colours the last dot
            // too.
            curExerciseIndex++
        } else {
            curExerciseIndex++
            prefs.setCurrentExerciseIndex(planType, dayIndex, curExerciseIndex)
            setState(State.Rest)
        }

        refreshDots()
    }

    private fun disableExerciseButtons() {
        ibExerciseDone.isEnabled = false
        ibSkipExercise.isEnabled = false
        bStartExercise.isEnabled = false
    }

    private fun enableExerciseButtons() {
        ibExerciseDone.isEnabled = true
        ibSkipExercise.isEnabled = true
        bStartExercise.isEnabled = true
    }

    // Second units go through the preparation countdown; Repetiotion units show the done/skip view
    // at once. Other units leave the state unchanged.
    private fun startExercise() {
        disableExerciseButtons()
        when (curExercise.resIds.unit) {
            ExerciseUnit.Second -> setState(State.PreparationForExercise)
            ExerciseUnit.Repetiotion -> setState(State.RepetitionExercise)
            else -> Unit
        }
    }

    // Colours only the dots before the current exercise, choosing dot_1 for done and dot_3 for
    // skipped. The dots from the current one onward keep their inflated look.
    private fun refreshDots() {
        var i = 0
        while (i < curExerciseIndex) {
            if (dones[i]) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.dot_1))
            } else {
                dots[i].setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.dot_3))
            }
            ++i
        }
    }

    // The fragment tag includes the index, so it differs for each exercise.
    private fun showExerciseDescriptionDialog() = NewExerciseDialog.create(planType, dayIndex, curExerciseIndex).show(supportFragmentManager, "ex$curExerciseIndex")

    private fun fillExerciseInfo() {
        tvExerciseTitle.setText(curExercise.getNameAndRepetitionsSpannable(this, planType), TextView.BufferType.SPANNABLE)
        if (curExercise.hasAnimation) {
            val drawable = curExercise.fullAnimationDrawable
            ivExercise.setImageDrawable(drawable)
            drawable.start()
        } else {
            ivExercise.setImageResource(curExercise.firstFullFrameResId)
        }
        // The index is shown 1-based, for example index 0 of 8 becomes 1 and 8.
        tvExerciseNum.text = getString(R.string.cur_exercise_number, curExerciseIndex + 1, exercises.size)
    }

    // Fades the rest view out and the exercise view in. The buttons are enabled only when the rest
    // fade ends, so taps during the transition are ignored.
    private fun fadeInExerciseView() {
        restView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) { }
            override fun onAnimationCancel(p0: Animator?) { }
            override fun onAnimationStart(p0: Animator?) { }
            override fun onAnimationEnd(p0: Animator?) {
                restView.visibility = View.GONE
                enableExerciseButtons()
            }
        })
        exerciseView.alpha = 0f
        exerciseView.visibility = View.VISIBLE
        exerciseView.animate().alpha(1f).setListener(null)
    }

    private fun showRepetitionExerciseView() {
        fillExerciseInfo()

        ibToggleExerciseTimer.visibility = View.GONE
        pbExerciseTimer.visibility = View.GONE
        tvExerciseTimer.visibility = View.GONE

        exerciseDoneContainer.visibility = View.VISIBLE
        ibSkipExercise.visibility = View.VISIBLE

        fadeInExerciseView()
    }

    private fun showRestView() {
        // finishExercise has already advanced the index, so curExercise here is the upcoming
        // exercise. After finishing index 0, the index is 1, and nextIndex shows it as 2.
        val nextIndex = curExerciseIndex + 1
        tvNextExerciseNumber.text = getString(R.string.next, nextIndex, exercises.size)

        tvExerciseItemName.setText(curExercise.getNameAndRepetitionsSpannable(this, planType), TextView.BufferType.SPANNABLE)
        if (curExercise.hasAnimation) {
            val drawable = curExercise.previewAnimationDrawable
            ivExerciseItemPreview.setImageDrawable(drawable)
            drawable.start()
        } else {
            ivExerciseItemPreview.setImageResource(curExercise.firstPreviewFrameResId)
        }

        restView.alpha = 0f
        restView.visibility = View.VISIBLE
        restView.animate().alpha(1f).setListener(null)
        // Mirror of fadeInExerciseView: the buttons come back once the exercise view has faded
        // out.
        exerciseView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) { }
            override fun onAnimationCancel(p0: Animator?) { }
            override fun onAnimationStart(p0: Animator?) { }
            override fun onAnimationEnd(p0: Animator?) {
                exerciseView.visibility = View.GONE
                enableExerciseButtons()
            }
        })

        // Rest length comes from the plan's level. When it ends, onTimerFinish calls startExercise
        // for the upcoming exercise.
        timer.resetTimer(planInfo.level.restTimeMs)
        timer.startTimer()
    }

    // Reached only from preparation, so the exercise info and fade-in were already done there. It
    // only changes the controls and starts the real countdown.
    private fun showTimerExerciseView() {
        ibToggleExerciseTimer.visibility = View.VISIBLE
        pbExerciseTimer.visibility = View.VISIBLE
        tvExerciseTimer.visibility = View.VISIBLE

        exerciseDoneContainer.visibility = View.GONE
        ibSkipExercise.visibility = View.VISIBLE

        enableExerciseButtons()

        // getLeveledUnits is treated as seconds. For example, 30 becomes a 30000 ms countdown.
        timer.resetTimer(curExercise.getLeveledUnits(planType) * 1000L)
        timer.startTimer()
    }

    private fun setSoundButton() {
        // Only the off icon is set here. When sound is on, the image from the layout is kept.
        if (!FitnessApp.get().isSoundOn)
            ibToggleSound.setImageResource(R.drawable.sounds_off)
        ibToggleSound.setOnClickListener {
            click()
            if (FitnessApp.get().isSoundOn) {
                FitnessApp.get().isSoundOn = false
                ibToggleSound.setImageResource(R.drawable.sounds_off)
            } else {
                FitnessApp.get().isSoundOn = true
                ibToggleSound.setImageResource(R.drawable.sounds_on)
            }
        }
    }

    // Paired with timer start and pause, and onDestroy clears the flag too, so the screen stays
    // awake only while a timer runs.
    private fun screenOn() { window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    private fun screenOff() { window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
}
