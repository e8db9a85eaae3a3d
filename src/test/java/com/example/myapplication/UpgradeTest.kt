/*
 * Checks the migration that a new FitnessApp runs on start when the upgrade flags are set. Each
 * test writes state through the current app or straight into SharedPreferences, sets a
 * first-launch flag, then calls relaunch() to build and start a second FitnessApp over the same
 * stored data. Assertions read the migrated values back through prefs. A second relaunch in each
 * test checks that the migration does not run again.
 */
package com.example.myapplication

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.data.DifficultyLevel
import com.example.myapplication.data.PlanType
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    private lateinit var old: FitnessApp
    /**
     * Writes here go to the raw "trainingData" keys and bypass the prefs helper.
     */
    private val storage get() = RuntimeEnvironment.getApplication().getSharedPreferences("trainingData", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        old = freshApp()
    }

    /** Starts the app again as a new process would: a new FitnessApp over the same stored data. */
    private fun relaunch() {
        val app = FitnessApp()
        // Application.attach is not public, so it is called by reflection; it gives the new app
        // the test application's base context and so the same stored preferences.
        Application::class.java.getDeclaredMethod("attach", Context::class.java).apply { isAccessible = true }
            .invoke(app, RuntimeEnvironment.getApplication().baseContext)
        app.onCreate()
        // After onCreate has run the migration, this resets the cached globals as TestSupport.kt
        // describes.
        freshApp()
    }

    // An old Lose-weight training's done flags, level, units and kcal move into the new plan, once.
    @Test
    fun oldTrainingsMoveToPlan() {
        repeat(7) { old.getTrainingFor(1).setExerciseDone(it, true) }
        old.setProfileLevel(FitnessApp.LEVEL_AVERAGE)
        old.profile.metrics = "lb_ft"
        old.saveProfile()
        // Without this flag the relaunch would skip the migration of the old training data.
        prefs.setFirstLaunchV3(true)
        relaunch()
        val days = prefs.getPlanInfo(PlanType.LoseWeight).days
        assertEquals(listOf(100, 0), listOf(days[0].getProgress(), days[1].getProgress()))
        assertEquals(DifficultyLevel.Average, prefs.getLevel(PlanType.LoseWeight))
        assertFalse(prefs.isMetric)
        assertEquals(37.8f, prefs.getCalories(PlanType.LoseWeight, 0), 0.01f)
        // A second start must not add the old kcal again, so the value stays at 37.8.
        relaunch()
        assertEquals(37.8f, prefs.getCalories(PlanType.LoseWeight, 0), 0.01f)
    }

    // The reminder is scheduled at the stored time on the first launch of the new version only.
    @Test
    fun reminderScheduledOnce() {
        storage.edit().putInt("hour", 7).putInt("minute", 30).apply()
        prefs.setFirstLaunchV30105(true)
        relaunch()
        // If the second launch scheduled again, a second alarm at 8:30 would appear.
        storage.edit().putInt("hour", 8).apply()
        relaunch()
        // Turns each alarm's trigger time into minutes after midnight in the default time zone, so
        // 07:30 becomes 7 * 60 + 30 = 450.
        val alarms = shadowOf(old.getSystemService(AlarmManager::class.java)).scheduledAlarms.map {
            Calendar.getInstance().apply { timeInMillis = it.triggerAtMs }.let { c -> c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) }
        }
        assertTrue(prefs.isAlarmEnabled)
        assertEquals(listOf(7 * 60 + 30), alarms)
    }
}
