/*
 * Robolectric tests of the 30-day plans: PlanActivity's day list, chart and buttons, the rest-day
 * screen, and the data behind them, which is read and written through prefs. plan builds a
 * PlanActivity for a PlanType passed by name in the plan_type extra, then idles the main looper.
 * next pops the activity most recently started from the application, so each click is checked
 * right after it. The data tests cover plan shape, level bonuses, calorie accumulation and
 * resetPlanData, which clears one plan's progress but keeps its level and other plans' calories.
 */
package com.example.myapplication

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.myapplication.activities.RestActivity
import com.example.myapplication.activitiesNew.DayActivity
import com.example.myapplication.activitiesNew.PlanActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.data.Day
import com.example.myapplication.data.DifficultyLevel
import com.example.myapplication.data.PlanInfo
import com.example.myapplication.data.PlanType
import com.example.myapplication.data.restExerciseType
import com.github.mikephil.charting.charts.CombinedChart
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlansTest {

    @Before
    fun setUp() {
        freshApp()
    }

    /**
     * Returns and removes the next started intent, or null; each check consumes one, so later
     * calls see the following start.
     */
    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The controller is returned rather than the activity, so tests can drive pause/resume on the
     * same instance.
     */
    private fun plan(type: PlanType) = Robolectric.buildActivity(PlanActivity::class.java, Intent().putExtra("plan_type", type.name))
        .setup().also { ShadowLooper.idleMainLooper() }

    /**
     * Binds a fresh row view through the adapter instead of reading on-screen children, so any
     * position can be read without layout.
     */
    private fun rowText(list: ListView, position: Int, id: Int) = list.adapter.getView(position, null, list).findViewById<TextView>(id).text.toString()

    // 30 days with % and kcal, days left, kcal total on the chart; days open the day or rest screen; share.
    @Test
    fun planScreen() {
        // Completing every day-1 exercise gives that row 100 % and 32 kcal, with 29 of 30 days
        // left.
        prefs.getPlanInfo(PlanType.LoseWeight).days[0].exercises.forEach { it.setCompleted(PlanType.LoseWeight, 0) }
        val activity = plan(PlanType.LoseWeight).get()
        val list = activity.findViewById<ListView>(R.id.lvDays)
        assertEquals(30, list.adapter.count)
        assertEquals(listOf("100%", "32 kcal", "0%", "Days left: 29", "32 kcal"),
            listOf(rowText(list, 0, R.id.list_completed), rowText(list, 0, R.id.list_kcal), rowText(list, 1, R.id.list_completed),
                activity.findViewById<TextView>(R.id.tvDaysLeft).text, activity.findViewById<TextView>(R.id.tvKcalBurnt).text).map { it.toString() })
        assertEquals(64.8f, activity.findViewById<CombinedChart>(R.id.chart).axisLeft.axisMaximum, 0.01f)

        // List position 1 is day 2 and opens DayActivity with day_index 1, the zero-based
        // position. Position 3 is day 4, a rest day, and RestActivity gets the one-based day
        // number 4.
        list.performItemClick(null, 1, 1)
        next().let { assertEquals(DayActivity::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra("day_index", -1)) }
        list.performItemClick(null, 3, 3)
        next().let { assertEquals(RestActivity::class.java.name, it.component!!.className); assertEquals(4, it.getIntExtra("day", -1)) }
        // Share must start a chooser whose wrapped intent carries an EXTRA_STREAM.
        activity.findViewById<View>(R.id.ibShare).performClick()
        next().let { assertEquals(Intent.ACTION_CHOOSER, it.action); assertNotNull(it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)) }
    }

    // After day 30 the congratulations show once; Restart picks a level and resets the plan.
    @Test
    fun congratulationsAndRestart() {
        FitnessApp.get().setShouldShowCongratsDialog(PlanType.Legs, true)
        FitnessApp.get().setDay30Done(PlanType.Legs, true)
        prefs.getPlanInfo(PlanType.Legs).days[0].exercises.forEach { it.setCompleted(PlanType.Legs, 0) }
        // The first PlanActivity shows the congratulations dialog. A second one built afterwards
        // finds no congrats fragment and shows the Restart button instead.
        val first = plan(PlanType.Legs).get()
        assertNotNull(first.supportFragmentManager.findFragmentByTag("congrats"))
        val controller = plan(PlanType.Legs)
        val activity = controller.get()
        assertNull(activity.supportFragmentManager.findFragmentByTag("congrats"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ibRestart).visibility)

        activity.findViewById<View>(R.id.ibRestart).performClick()
        ShadowLooper.idleMainLooper()
        // The restart dialog is found by its tag once the click's transaction has run; one level
        // click selects Average.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("restart") as DialogFragment).requireView()
        dialog.findViewById<Button>(R.id.bLevel).performClick()
        assertEquals("Average", dialog.findViewById<Button>(R.id.bLevel).text.toString())
        dialog.findViewById<View>(R.id.bGo).performClick()
        ShadowLooper.idleMainLooper()
        // Go stores the chosen level for Legs and clears day-1 progress. Read again, the screen
        // hides Restart and the day-1 kcal text is empty.
        assertEquals(DifficultyLevel.Average, prefs.getLevel(PlanType.Legs))
        assertEquals(0, prefs.getPlanInfo(PlanType.Legs).days[0].getProgress())
        val recreated = controller.get()
        assertEquals(View.GONE, recreated.findViewById<View>(R.id.ibRestart).visibility)
        assertEquals("", rowText(recreated.findViewById(R.id.lvDays), 0, R.id.list_kcal))
    }

    // OK on a rest day marks it done, the plan shows it at 100 %, and the screen returns.
    @Test
    fun restDay() {
        val controller = plan(PlanType.LoseWeight)
        val list = controller.get().findViewById<ListView>(R.id.lvDays)
        list.performItemClick(null, 3, 3)
        // The intent RestActivity was started with is replayed to build it, so the screen sees day
        // 4.
        val rest = Robolectric.buildActivity(RestActivity::class.java, next()).setup().get()
        assertEquals("4", rest.findViewById<TextView>(R.id.tvDayNum).text.toString())
        rest.findViewById<View>(R.id.bOk).performClick()
        assertTrue(rest.isFinishing)
        // pause/resume lets PlanActivity reload, after which row 3 shows the rest day at 100 %;
        // one finished day leaves 29 days.
        controller.pause().resume()
        assertEquals("100%", rowText(list, 3, R.id.list_completed))
        assertEquals("Days left: 29", controller.get().findViewById<TextView>(R.id.tvDaysLeft).text.toString())
    }

    // Plan data: 30 days numbered in order, every 4th a single rest exercise, exercise ids unique and stable; empty lists give 0 %.
    @Test
    fun planDataShape() {
        val types = listOf(PlanType.LoseWeight, PlanType.Legs, PlanType.Abs, PlanType.Posture)
        // A function rather than a value, so the second call reloads the plans and its ids can be
        // compared with the first for stability.
        fun ids() = types.flatMap { t -> prefs.getPlanInfo(t).days.flatMap { d -> d.exercises.map { it.id } } }
        types.map { prefs.getPlanInfo(it) }.forEach { planInfo ->
            assertEquals((1..30).toList(), planInfo.days.map { it.dayNumber })
            // For each day, being a multiple of 4 must match having exactly one exercise whose
            // resIds is the restExerciseType instance itself (===).
            planInfo.days.forEach { assertEquals(it.dayNumber % 4 == 0, it.exercises.singleOrNull()?.resIds === restExerciseType) }
        }
        val ids = ids()
        assertEquals(ids.size, ids.toSet().size)
        assertEquals(ids, ids())
        // Empty lists must yield 0 for both the day progress and the plan's percentage.
        assertEquals(listOf(0, 0), listOf(Day(1, emptyList()).getProgress(), PlanInfo(PlanType.Abs, emptyList()).daysProgressPercent))
    }

    // Level bonus by level, unit and plan: seconds +10/+20 (Posture +5/+10), repetitions +2/+5.
    @Test
    fun levelBonus() {
        // Each pair is a plan and the exercise index checked on its day 1; the level is set before
        // the plan info is read.
        val cases = listOf(PlanType.Abs to 0, PlanType.Posture to 1, PlanType.Legs to 0)
        val units = DifficultyLevel.values().map { level ->
            cases.map { (type, position) ->
                prefs.setLevel(type, level)
                prefs.getPlanInfo(type).days[0].exercises[position].getLeveledUnits(type)
            }
        }
        // Rows follow DifficultyLevel.values() order: Abs seconds 30/40/50, Posture seconds
        // 30/35/40, Legs repetitions 12/14/17.
        assertEquals(listOf(listOf(30, 30, 12), listOf(40, 35, 14), listOf(50, 40, 17)), units)
    }

    // kcal accumulate: each finished exercise cycle and each addCalories adds to the stored value.
    @Test
    fun kcalAccumulate() {
        // Two completions plus addCalories(3) total 15, so each completion of this exercise adds 6
        // kcal.
        val exercise = prefs.getPlanInfo(PlanType.Legs).days[0].exercises[0]
        exercise.setCompleted(PlanType.Legs, 0)
        exercise.setCompleted(PlanType.Legs, 0)
        prefs.addCalories(PlanType.Legs, 0, 3f)
        assertEquals(15f, prefs.getCalories(PlanType.Legs, 0), 0.001f)
    }

    // resetPlanData clears done flags, kcal, indexes, cycles and day 30 of that plan only, keeping the level;
    // an exercise completed again afterwards is stored done and counts its kcal.
    @Test
    fun resetPlanData() {
        val planInfo = prefs.getPlanInfo(PlanType.Legs)
        planInfo.days[0].exercises.forEach { it.setCompleted(PlanType.Legs, 0) }
        // Fills in every kind of Legs progress and a Difficult level, plus 5 kcal on Abs that the
        // reset must leave alone.
        prefs.setCurrentExerciseIndex(PlanType.Legs, 0, 3)
        prefs.setFinishedCyclesCount(PlanType.Legs, 0, 2)
        prefs.addCalories(PlanType.Abs, 0, 5f)
        FitnessApp.get().setDay30Done(PlanType.Legs, true)
        planInfo.setLevel(DifficultyLevel.Difficult)
        prefs.resetPlanData(planInfo)
        assertEquals(listOf(0, 0f, 0, 0, false, DifficultyLevel.Difficult, 5f),
            listOf(prefs.getPlanInfo(PlanType.Legs).days[0].getProgress(), prefs.getCalories(PlanType.Legs, 0),
                prefs.getCurrentExerciseIndex(PlanType.Legs, 0), prefs.getFinishedCyclesCount(PlanType.Legs, 0),
                FitnessApp.get().isDay30Done(PlanType.Legs), planInfo.level, prefs.getCalories(PlanType.Abs, 0)))
        // Completing after the reset must work again: the exercise is stored as done and day-1
        // kcal rise above 0.
        planInfo.days[0].exercises[0].setCompleted(PlanType.Legs, 0)
        assertTrue(planInfo.days[0].exercises[0].getDone() && prefs.getCalories(PlanType.Legs, 0) > 0f)
    }
}
