/*
 * Robolectric tests of the day screen, the workout screen, the exercise timer and the app's
 * sounds. WorkoutScreens gives each test a fresh FitnessApp in setUp, plus helpers that launch an
 * activity with extras, move the main looper's clock forward, take the next started intent and
 * read views, drawables and dialogs. WorkoutTest seeds prefs, clicks views and advances the clock,
 * then checks what is shown and what prefs stored. The next screen is rebuilt from the intent the
 * previous one started, so the extras it passed are checked too.
 */
package com.example.myapplication

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.SoundPool
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.example.myapplication.activities.CompletedActivity
import com.example.myapplication.activitiesNew.DayActivity
import com.example.myapplication.activitiesNew.NewExerciseActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanType
import com.example.myapplication.util.ExerciseTimerHandler
import com.example.myapplication.util.SoundPoolManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSoundPool
import java.util.concurrent.TimeUnit

/** Launch and look-up helpers shared by WorkoutTest, DayResultTest and OldDialogsTest. */
abstract class WorkoutScreens {
    protected lateinit var app: FitnessApp

    @Before
    fun setUp() {
        // Runs before every test of each subclass, so no state held by the previous test's
        // application leaks in.
        app = freshApp()
    }

    protected fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Int values go in as Int extras and everything else as its toString(), so a PlanType
        // arrives as its enum name.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        // setup() takes the activity through create, start and resume, so its views are laid out
        // when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Moves the main looper's clock forward by the given seconds and runs every task due in that
     * time, which is what drives the timers.
     */
    protected fun idle(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /**
     * Removes and returns the next intent the application started, or null if none is left, so
     * each call sees a new one.
     */
    protected fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Gives the resource id the image's drawable was created from; v must be an ImageView or the
     * cast throws.
     */
    protected fun imageRes(v: View) = shadowOf((v as ImageView).drawable).createdFromResId

    protected fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    protected fun dialogText(a: AppCompatActivity, tag: String, id: Int) =
        (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<TextView>(id).text.toString()

    /** The app's sound pool with the given sounds reported as loaded. */
    protected fun loadedSounds(vararg resIds: Int): ShadowSoundPool {
        // soundPool is a private field of SoundPoolManager, so it is read by reflection from
        // app.sounds.
        val field = SoundPoolManager::class.java.getDeclaredField("soundPool").apply { isAccessible = true }
        // notifyResourceLoaded reports each resource as loaded successfully to the pool's load
        // listener.
        return shadowOf(field.get(app.sounds) as SoundPool).apply { resIds.forEach { notifyResourceLoaded(it, true) } }
    }
}

@RunWith(RobolectricTestRunner::class)
class WorkoutTest : WorkoutScreens() {
    private val lw = PlanType.LoseWeight

    /**
     * day_index is an Int extra and plan_type is passed as the name "LoseWeight".
     */
    private fun day(index: Int) = launch(DayActivity::class.java, "plan_type" to lw, "day_index" to index)

    private fun workout(plan: PlanType) = launch(NewExerciseActivity::class.java, "plan_type" to plan, "day_index" to 0)

    // Day screen: done marks, difficulty cycling with counts, description dialog, Go / Continue / Repeat.
    @Test
    fun dayScreen() {
        // Marking exercise 1 done before launch must show check_mark_1 on row 1 and leave row 0 on
        // check_mark_0.
        prefs.getPlanInfo(lw).days[0].exercises[1].setDone(true)
        val a = day(0)
        val lv = a.findViewById<ListView>(R.id.lvExercises)
        fun row(i: Int) = lv.getChildAt(i)
        assertEquals(7, lv.adapter.count)
        assertEquals(R.drawable.check_mark_0, imageRes(row(0).findViewById(R.id.ivExerciseDone)))
        assertEquals(R.drawable.check_mark_1, imageRes(row(1).findViewById(R.id.ivExerciseDone)))
        val level = a.findViewById<Button>(R.id.bToggleDifficulty)
        assertEquals("Easy", level.text.toString())
        assertTrue(row(0).findViewById<TextView>(R.id.tvExerciseItemName).text.endsWith("x12"))
        // Each click moves Easy → Average → Difficult → Easy, and the count on row 0 follows as
        // x14, x17 and back to x12; idle(1) lets the refresh the click posts run.
        listOf("Average" to "x14", "Difficult" to "x17", "Easy" to "x12").forEach { (name, count) ->
            level.performClick()
            idle(1)
            assertEquals(name, level.text.toString())
            assertTrue(row(0).findViewById<TextView>(R.id.tvExerciseItemName).text.endsWith(count))
        }
        // Position 2 opens the description dialog tagged "ex2", whose title numbers from 1.
        lv.performItemClick(row(2), 2, 2)
        idle(1)
        assertEquals("Exercise 3", dialogText(a, "ex2", R.id.dialog_title))
        // With no saved position, Go is shown and opens the workout screen.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ibGo).visibility)
        a.findViewById<View>(R.id.ibGo).performClick()
        assertEquals(NewExerciseActivity::class.java.name, nextStarted()!!.component!!.className)

        // A saved index of 3 hides Go; Continue resumes at index 3, shown as "4 of 7", and Repeat
        // starts from "1 of 7".
        prefs.setCurrentExerciseIndex(lw, 0, 3)
        listOf(R.id.bContinue to "4 of 7", R.id.bRepeat to "1 of 7").forEach { (button, shown) ->
            val d = day(0)
            assertEquals(View.GONE, d.findViewById<View>(R.id.ibGo).visibility)
            d.findViewById<View>(button).performClick()
            assertTrue(d.isFinishing)
            val intent = nextStarted()!!
            // The workout is built from the intent the day screen started, so the screen it shows
            // depends on the extras that intent carries.
            val w = Robolectric.buildActivity(NewExerciseActivity::class.java, intent).setup().get()
            assertEquals(shown, text(w, R.id.tvExerciseNum))
        }
    }

    // Repetition exercises: Done adds kcal and a done dot, Skip a skipped dot, the last one opens the result.
    @Test
    fun repetitionWorkout() {
        // Starting from saved index 4 gives "5 of 7" and one dot per exercise, 7 in all.
        prefs.setCurrentExerciseIndex(lw, 0, 4)
        val a = workout(lw)
        idle(1)
        val dots = a.findViewById<LinearLayout>(R.id.dotsContainer)
        assertEquals(7, dots.childCount)
        assertEquals("5 of 7", text(a, R.id.tvExerciseNum))
        // Done saves index 5, turns dot 4 into dot_1, shows the rest view and raises kcal to 4.8.
        a.findViewById<View>(R.id.ibExerciseDone).performClick()
        idle(1)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.restView).visibility)
        assertEquals(5, prefs.getCurrentExerciseIndex(lw, 0))
        assertEquals(R.drawable.dot_1, imageRes(dots.getChildAt(4)))
        assertEquals(4.8f, prefs.getCalories(lw, 0), 0.01f)
        a.findViewById<View>(R.id.bStartExercise).performClick()
        idle(1)
        // Skip also advances the index to 6, but it marks dot 5 with dot_3 and leaves exercise 5
        // not done.
        a.findViewById<View>(R.id.ibSkipExercise).performClick()
        idle(1)
        assertEquals(6, prefs.getCurrentExerciseIndex(lw, 0))
        assertEquals(R.drawable.dot_3, imageRes(dots.getChildAt(5)))
        val exercises = prefs.getPlanInfo(lw).days[0].exercises
        assertTrue(exercises[4].getDone())
        assertFalse(exercises[5].getDone())
        a.findViewById<View>(R.id.bStartExercise).performClick()
        idle(1)
        // Finishing the last exercise opens CompletedActivity with day 1 for day index 0, resets
        // the saved index to 0 and adds 8.4 − 4.8 = 3.6 kcal.
        a.findViewById<View>(R.id.ibExerciseDone).performClick()
        val result = nextStarted()!!
        assertEquals(CompletedActivity::class.java.name, result.component!!.className)
        assertEquals(1, result.getIntExtra("day", 0))
        assertEquals(0, prefs.getCurrentExerciseIndex(lw, 0))
        assertEquals(8.4f, prefs.getCalories(lw, 0), 0.01f)
        assertTrue(a.isFinishing)
    }

    // Timed exercise: 5 s preparation, countdown keeping the screen on with pause/resume, rest with +15 s, dialog, sound, leaving.
    @Test
    fun timedWorkout() {
        // Day 0 of Abs starts on a timed exercise, so a preparation countdown runs first.
        val a = workout(PlanType.Abs)
        fun seconds(id: Int) = text(a, id).toInt()
        val toggle = a.findViewById<View>(R.id.ibToggleExerciseTimer)
        idle(1)
        // The ranges allow for ticks landing just before or after each idle step.
        assertTrue(seconds(R.id.tvExerciseTimer) in 2..4)
        assertEquals(View.GONE, toggle.visibility)
        idle(5)
        assertTrue(seconds(R.id.tvExerciseTimer) in 26..29)
        assertEquals(View.VISIBLE, toggle.visibility)
        // The infix and binds tighter than !=, so this tests whether the keep-screen-on bit is
        // set.
        fun screenKeptOn() = a.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        assertTrue(screenKeptOn())
        // Pausing shows the play icon, clears the screen-on flag and freezes the shown seconds
        // while the clock moves on.
        toggle.performClick()
        assertEquals(R.drawable.play, imageRes(toggle))
        assertFalse(screenKeptOn())
        val paused = text(a, R.id.tvExerciseTimer)
        idle(5)
        assertEquals(paused, text(a, R.id.tvExerciseTimer))
        toggle.performClick()
        assertEquals(R.drawable.pause, imageRes(toggle))
        // Thirty seconds is more than what is left of the exercise, so it ends: rest is shown,
        // index 1 is saved and 3 kcal are stored.
        idle(30)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.restView).visibility)
        assertEquals(1, prefs.getCurrentExerciseIndex(PlanType.Abs, 0))
        assertEquals(3f, prefs.getCalories(PlanType.Abs, 0), 0.01f)
        val rest = seconds(R.id.tvRestTimer)
        assertTrue(rest in 56..59)
        a.findViewById<View>(R.id.ibAdd15s).performClick()
        idle(1)
        // The rise is 13 or 14 rather than 15 because the rest timer keeps ticking during idle(1).
        assertTrue(seconds(R.id.tvRestTimer) - rest in 13..14)
        a.findViewById<View>(R.id.ibToggleRestTimer).performClick()
        assertEquals(R.drawable.play, imageRes(a.findViewById(R.id.ibToggleRestTimer)))

        // The question button opens the current exercise's dialog under tag "ex1".
        a.findViewById<View>(R.id.ibQuestion).performClick()
        idle(1)
        assertEquals("Exercise 17", dialogText(a, "ex1", R.id.dialog_title))
        val sound = a.findViewById<View>(R.id.ibToggleSound)
        // Each click flips app.isSoundOn and the icon, so two clicks leave sound on.
        sound.performClick()
        assertFalse(app.isSoundOn)
        assertEquals(R.drawable.sounds_off, imageRes(sound))
        sound.performClick()
        assertTrue(app.isSoundOn)

        // Back does not leave at once; it asks first, and only the positive button returns to the
        // day screen and finishes this one.
        a.onBackPressed()
        val leave = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.leave_training), shadowOf(leave).message.toString())
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1)
        assertEquals(DayActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(a.isFinishing)
    }

    // Timer rules: the finish comes once with a zero update; +15 s stops at 90 s with full progress.
    @Test
    fun timerRules() {
        val log = mutableListOf<String>()
        val timer = ExerciseTimerHandler(object : ExerciseTimerHandler.Callback {
            override fun onTimerStart() { log += "start" }
            override fun onTimerPause() { log += "pause" }
            override fun onTimerFinish() { log += "finish" }
            override fun onTimerUpdate(seconds: Int, progress: Int) { log += "$seconds/$progress" }
        })
        // resetTimer takes milliseconds; 20 s plus 15 gives 35 s, and progress is 100 because it
        // is measured against the new total.
        timer.resetTimer(20000)
        timer.add15Seconds()
        assertEquals("35/100", log.last())
        timer.resetTimer(80000)
        // 80 s plus 15 would be 95, so the value stops at 90; the second +15 s gives 90 again.
        timer.add15Seconds()
        timer.add15Seconds()
        assertEquals(listOf("90/100", "90/100"), log.takeLast(2))
        timer.resetTimer(1000)
        timer.startTimer()
        // A 1 s timer left running for 3 s reports one final 0/0 update, then finish, and finish
        // comes only once.
        idle(3)
        assertEquals(listOf("0/0", "finish"), log.takeLast(2))
        assertEquals(1, log.count { it == "finish" })
        // Pausing a timer that has already finished reports no pause.
        timer.pauseTimer()
        assertFalse(log.contains("pause"))
    }

    // Click, the timer's beep in the last 5 s and tada play once each with sound on, none with sound off.
    @Test
    fun sounds() {
        val pool = loadedSounds(R.raw.click1, R.raw.fullbeep, R.raw.tada)
        val sounds = listOf(R.raw.click1, R.raw.fullbeep, R.raw.tada)
        val timer = ExerciseTimerHandler(object : ExerciseTimerHandler.Callback {
            override fun onTimerStart() {}
            override fun onTimerPause() {}
            override fun onTimerFinish() {}
            override fun onTimerUpdate(seconds: Int, progress: Int) {}
        })
        // The first pass runs with sound on and the second with sound off; clearPlayed() resets
        // the play counts at the start of each pass.
        listOf(true, false).forEach { on ->
            pool.clearPlayed()
            app.isSoundOn = on
            click()
            // A 7 s timer run for 8 s passes through its last 5 seconds and ends.
            timer.resetTimer(7000)
            timer.startTimer()
            idle(8)
            app.sounds.playSound(SoundPoolManager.Sound.Tada)
            // With sound on, each of the three sounds must have played exactly once; with sound
            // off, none may play.
            assertEquals(sounds.map { if (on) 1 else 0 }, sounds.map { pool.getResourcePlaybacks(it).size })
        }
    }
}
