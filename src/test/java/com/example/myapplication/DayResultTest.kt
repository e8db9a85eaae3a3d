/*
 * Robolectric tests of the day result screen, CompletedActivity, launched with day and plan
 * extras. They check the cycle count, kilocalories and sound, along with the share, repeat and
 * close buttons. Prefs record the first completion and completion of day 30. Rating prompts come
 * as RatingDialog, and each launch counts only the dialogs it added. A rating submitted at or
 * above the default threshold of 4 opens the store page and stops later prompts, while Later keeps
 * them.
 */
package com.example.myapplication

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import com.example.myapplication.activities.CompletedActivity
import com.example.myapplication.activitiesNew.NewExerciseActivity
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanType
import com.example.myapplication.dialog.RatingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * launch, text, nextStarted, loadedSounds and app are inherited from WorkoutScreens.
 */
@RunWith(RobolectricTestRunner::class)
class DayResultTest : WorkoutScreens() {
    private val lw = PlanType.LoseWeight

    private fun result(day: Int, plan: PlanType = lw) =
        launch(CompletedActivity::class.java, "day" to day, "plan_type" to plan)

    // Day 1 result: cycles per visit, kcal, day number, tada, start stamp; share, repeat and close.
    @Test
    fun dayResult() {
        val pool = loadedSounds(R.raw.tada)
        // 8.4 kcal is shown as "8 kcal".
        prefs.addCalories(lw, 0, 8.4f)
        val a = result(1)
        assertEquals("Cycles: 1", text(a, R.id.tvCyclesCount))
        assertEquals("8 kcal", text(a, R.id.tvKcalBurnt))
        assertEquals("1", text(a, R.id.tvDayNum))
        assertTrue(pool.wasResourcePlayed(R.raw.tada))
        assertTrue(app.getDay1CompletedTimeStamp(lw) > 0)
        assertFalse(app.isDay30Done(lw))
        a.findViewById<View>(R.id.ibShare).performClick()
        assertEquals(Intent.ACTION_CHOOSER, nextStarted()!!.action)
        a.findViewById<View>(R.id.bRepeat).performClick()
        val repeat = nextStarted()!!
        assertEquals(NewExerciseActivity::class.java.name, repeat.component!!.className)
        // Day 1 repeats with day_index 0.
        assertEquals(0, repeat.getIntExtra("day_index", -1))
        assertTrue(a.isFinishing)
        val b = result(1)
        // A second visit to the same day counts 2 cycles.
        assertEquals("Cycles: 2", text(b, R.id.tvCyclesCount))
        b.findViewById<View>(R.id.ibClose).performClick()
        assertTrue(b.isFinishing)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    // Rating only on the first visit of picked days until answered; day 30 marks the plan done.
    @Test
    fun ratingAndLastDay() {
        // Counts the dialogs shown before the launch, so only one this visit opened is returned.
        fun ratingAfter(day: Int): RatingDialog? {
            val shown = ShadowDialog.getShownDialogs().size
            result(day)
            return ShadowDialog.getShownDialogs().drop(shown).filterIsInstance<RatingDialog>().firstOrNull()
        }
        // These days never prompt.
        listOf(1, 3, 4, 8).forEach { assertEquals(null, ratingAfter(it)) }
        ratingAfter(2)!!.findViewById<Button>(R.id.bRatingLater)!!.performClick()
        assertTrue(prefs.getRemindLater())
        // After Later, a second visit to day 2 no longer prompts.
        assertEquals(null, ratingAfter(2))
        val dialog = ratingAfter(5)!!
        // 5 stars meets the default threshold of 4, so submitting opens the store page.
        dialog.findViewById<RatingBar>(R.id.rbRating)!!.rating = 5f
        dialog.findViewById<Button>(R.id.bRatingSubmit)!!.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(nextStarted()!!.dataString!!.endsWith("id=" + app.packageName))
        assertFalse(prefs.getRemindLater())
        // Once answered, no later day prompts.
        assertEquals(null, ratingAfter(7))

        result(30, PlanType.Abs)
        assertTrue(app.isDay30Done(PlanType.Abs))
        assertTrue(app.shouldShowCongratsDialog(PlanType.Abs))
        assertFalse(app.isDay30Done(lw))
    }
}
