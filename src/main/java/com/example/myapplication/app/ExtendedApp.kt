/*
 * Base application class that sets up process-wide shared state in onCreate: it stores itself and
 * a Prefs wrapper over the "trainingData" preferences in companion fields, creates the
 * notification alarm helper, and starts ads only in the main process. Subclasses supply the
 * profile, sounds, meal and exercise data through the abstract members. The top-level app, prefs
 * and repository values read those companion fields with !!, so they must first be touched after
 * onCreate has run. Two protected one-time migrations read flags in prefs, update the stored data,
 * and then clear their flags.
 */
package com.example.myapplication.app

import android.app.ActivityManager
import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences
import androidx.multidex.MultiDexApplication
import com.example.myapplication.ads.AppOpenManager
import com.example.myapplication.billing.BillingRepository
import com.example.myapplication.data.DifficultyLevel
import com.example.myapplication.data.PlanType
import com.example.myapplication.data.Profile
import com.example.myapplication.data.WeightExercise
import com.example.myapplication.notifications.AlarmHelper
import com.example.myapplication.notifications.NotifAlarmManger
import com.example.myapplication.util.SoundPoolManager
import com.google.android.gms.ads.MobileAds

abstract class ExtendedApp : MultiDexApplication() {

    companion object {
        /**
         * Null until onCreate assigns it; all code reaches it through the lazy top-level prefs.
         */
        var pref: Prefs? = null
        var app: ExtendedApp? = null
        /**
         * Stays null until initRepository runs, which the top-level repository value triggers on
         * its first access.
         */
        var repository: BillingRepository? = null
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var notifAlarmManger: NotifAlarmManger
    }

    /**
     * Assigned only when onCreate runs in the main process, so reading it in any other process
     * throws.
     */
    lateinit var appOpenManager: AppOpenManager
    protected lateinit var sharedPreferences: SharedPreferences

    /**
     * Walks the running processes to find the entry whose pid matches this process and returns its
     * name, or null if no entry matches.
     */
    private val mProcessName: String?
        get() {
            val selfPid = android.os.Process.myPid()
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processesInfo = manager.runningAppProcesses
            val processIterator: Iterator<ActivityManager.RunningAppProcessInfo> = processesInfo.iterator()
            while (processIterator.hasNext()) {
                val info = processIterator.next()
                if (info.pid == selfPid) {
                    return info.processName
                }
            }
            return null
        }

    /**
     * Android names secondary processes "package:suffix", so they compare false here, and a null
     * name also gives false.
     */
    private val isMainProcess: Boolean
        get() = packageName == mProcessName

    abstract val profile: Profile
    abstract val sounds: SoundPoolManager
    abstract val positions: ArrayList<Int>
    abstract val vegPositions: ArrayList<Int>
    abstract val mealType: String
    abstract val levelStringRes: Int
    abstract fun adsConsentAsked(): Boolean
    abstract fun adsConsentGiven(): Boolean
    abstract fun areAdsOff(): Boolean
    abstract fun getExerciseSet(set: Int): List<WeightExercise>
    abstract fun loadExercises(): ArrayList<WeightExercise>
    abstract fun loadMealPositions(): ArrayList<Int>
    abstract fun loadMealType(): String
    abstract fun loadMealVPositions(): ArrayList<Int>
    abstract fun saveMealPositions()
    abstract fun saveMealType()
    abstract fun saveMealVPositions()
    abstract fun setAdsConsentGiven(value: Boolean)
    abstract fun setAdsOff(value: Boolean)
    abstract fun setMealType(mt: String)
    abstract fun setPremium()

    fun initRepository() {
        repository = BillingRepository.getInstance(this)
        repository!!.startDataSourceConnections()
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        sharedPreferences = getSharedPreferences("trainingData", Context.MODE_PRIVATE)
        pref = Prefs(sharedPreferences)
        notifAlarmManger = NotifAlarmManger()


        // Ads and the app-open manager are set up once, in the main process only.
        if (isMainProcess) {
            MobileAds.initialize(this) {}
            appOpenManager = AppOpenManager(this)
        }
    }

    /**
     * Runs once while the V3 first-launch flag is set: it copies the metric setting and each
     * exercise's done state into the LoseWeight plan. Every old day and exercise index must also
     * exist in that plan, or the lookup throws.
     */
    protected fun updateDataForV3() {
        if (prefs.isFirstLaunchV3()) {
            val oldModel = FitnessApp.get()
            val oldProfile = oldModel.profile

            prefs.isMetric = oldProfile.isMetric()

            val oldTrainings = oldModel.trainings
            val planInfo = prefs.getPlanInfo(PlanType.LoseWeight)

            oldTrainings.forEachIndexed { dayIndex, oldTraining ->
                oldTraining.exercises.forEachIndexed { exIndex, oldEx ->
                    val newEx = planInfo.days[dayIndex].exercises[exIndex]
                    newEx.setDone(oldEx.done)
                }
            }

            // Any level string other than the two matched here, including an unknown one, maps to
            // Easy.
            planInfo.setLevel(when (oldProfile.level) {
                "level_average" -> DifficultyLevel.Average
                "level_difficult" -> DifficultyLevel.Difficult
                else -> DifficultyLevel.Easy
            })

            // Records each day's burnt kcal for every plan type except BodyCalculator, keyed by
            // plan type and day index.
            PlanType.values().filter { it != PlanType.BodyCalculator }.forEach { planType ->
                val planInfo = prefs.getPlanInfo(planType)

                planInfo.days.forEachIndexed { dayIndex, training ->
                    prefs.addCalories(planType, dayIndex, training.getKcalBurnt(planType).toFloat())
                }
            }
            // The flag is cleared only after every step has finished, so a throw earlier leaves it
            // set for the next launch.
            prefs.setFirstLaunchV3(false)
        }
    }

    // оновляємо дані нагадувань для нової версії
    protected fun updateForV30105(
        notifInitiallyEnabled: Boolean,
        hour: Int,
        minute: Int
    ) {
        if (prefs.isFirstLaunchV30105()) {
            // If reminders were enabled before, the alarm is cancelled through AlarmHelper and
            // rescheduled through notifAlarmManger's alarm at hour:minute. Otherwise the alarm is
            // only marked disabled.
            if (notifInitiallyEnabled) {
                AlarmHelper.cancelAlarm(this)
                val alarm = notifAlarmManger.alarm
                prefs.isAlarmEnabled = true
                val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarm.setTime(hour, minute)
                alarm.setEnabled(this, alarmManager, true)
            } else {
                prefs.isAlarmEnabled = false
            }
            prefs.setFirstLaunchV30105(false)
        }
    }
}

/**
 * The first access caches ExtendedApp.app and throws if onCreate has not run yet; later
 * reassignments are not seen.
 */
val app by lazy { ExtendedApp.app!! }

val prefs by lazy { ExtendedApp.pref!! }

/**
 * The first access creates and connects the repository if needed, and every later access returns
 * that same cached instance.
 */
val repository by lazy {
    if (ExtendedApp.repository == null) {
        app.initRepository()
    }

    ExtendedApp.repository!!
}

/**
 * Plays the Click sound through the sounds member of the instance returned by FitnessApp.get().
 */
fun click() {
    FitnessApp.get().sounds.playSound(SoundPoolManager.Sound.Click)
}
