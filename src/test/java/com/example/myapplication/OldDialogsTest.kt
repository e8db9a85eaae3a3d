/*
 * Robolectric tests of the older dialogs and of Training calorie counting, built on
 * WorkoutScreens, which supplies app and idle. show attaches a DialogFragment to a bare
 * AppCompatActivity and idles once, so the dialog's view exists before the test reads it. The
 * dialog tests click through RestartDialog's level button and its Go button. They also check that
 * ExerciseDialog fills its title, description and a running frame animation from an exercise
 * resource name.
 */
package com.example.myapplication

import android.graphics.drawable.AnimationDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.example.myapplication.data.PlanType
import com.example.myapplication.dialog.ExerciseDialog
import com.example.myapplication.dialog.RestartDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OldDialogsTest : WorkoutScreens() {
    /**
     * Each call builds its own host activity; idle(1) lets the fragment transaction commit so that
     * requireView does not throw.
     */
    private fun show(dialog: DialogFragment) {
        dialog.show(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager, "d")
        idle(1)
    }

    // RestartDialog cycles the old profile level and Go resets the old trainings and plan flags.
    @Test
    fun restartDialog() {
        app.getTrainingFor(1).setExerciseDone(0, true)
        app.setDay30Done(PlanType.Legs, true)
        val dialog = RestartDialog.create()
        show(dialog)
        val level = dialog.requireView().findViewById<Button>(R.id.bLevel)
        assertEquals("Easy", level.text.toString())
        // The level button cycles Easy → Average → Difficult → Easy, and each click writes the
        // matching key into the profile at once.
        listOf("Average" to "level_average", "Difficult" to "level_difficult", "Easy" to "level_easy").forEach { (name, key) ->
            level.performClick()
            assertEquals(name, level.text.toString())
            assertEquals(key, app.profile.level)
        }
        // One more click leaves Average selected before Go, and the reset keeps that level.
        level.performClick()
        dialog.requireView().findViewById<Button>(R.id.bGo).performClick()
        idle(1)
        assertFalse(dialog.isAdded)
        assertEquals("level_average", app.profile.level)
        assertEquals(0, app.getTrainingFor(1).kcal)
        assertFalse(app.getTrainingFor(1).exercises[0].done)
        assertFalse(app.isDay30Done(PlanType.Legs))
    }

    // ExerciseDialog shows name, description and the frames found by the exercise's resource name.
    @Test
    fun exerciseDialog() {
        val dialog = ExerciseDialog.create("exercise_3")
        show(dialog)
        val view = dialog.requireView()
        assertEquals("Exercise 3", view.findViewById<TextView>(R.id.dialog_title).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.dialog_description).text.startsWith("Exercise 3:"))
        val frames = view.findViewById<ImageView>(R.id.dialog_icon).drawable as AnimationDrawable
        assertEquals(2, frames.numberOfFrames)
        assertTrue(frames.isRunning)
    }

    // Training.countKcal: done exercises times repetitions raised by the old level, entry i % 7 of the set.
    @Test
    fun trainingKcal() {
        val day1 = app.getTrainingFor(1)
        day1.setExerciseDone(0, true)
        day1.setExerciseDone(2, true)
        assertEquals(28, day1.completed)
        // The same two done exercises are recounted at each level, giving 10, 12 and 15 kcal.
        listOf("level_easy" to 10, "level_average" to 12, "level_difficult" to 15).forEach { (level, kcal) ->
            app.setProfileLevel(level)
            day1.countKcal()
            assertEquals(kcal, day1.kcal)
        }
        app.setProfileLevel("level_easy")
        val day13 = app.getTrainingFor(13)
        // Index 7 on day 13. kcal is read without a countKcal call, so setExerciseDone is expected
        // to update it here, giving 6 kcal with 7 completed.
        day13.setExerciseDone(7, true)
        assertEquals(6, day13.kcal)
        assertEquals(7, day13.completed)
    }
}
