/*
 * Wraps one SharedPreferences file holding body values, settings, purchase flags, difficulty
 * levels and per-day training progress. Simple values go through the Pref delegate, keyed by
 * property name. Plan data uses keys built from a prefix, the plan type's name, and a day index or
 * exercise id. Every write uses its own editor and apply, so it is written asynchronously but
 * visible to reads right away. resetPlanData removes the progress keys for every generated day of
 * one plan.
 */
package com.example.myapplication.app

import android.content.SharedPreferences
import com.example.myapplication.data.DifficultyLevel
import com.example.myapplication.data.PlanInfo
import com.example.myapplication.data.PlanType
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Two minutes (120000 ms) and one day (86400000 ms), checked by canShowInter and
 * shouldShowSubscriptionOffer.
 */
private const val INTER_INTERVAL_MS = 2 * 60 * 1000L
private const val SUB_OFFER_INTERVAL_MS = 24 * 60 * 60 * 1000L

/**
 * App settings and plan progress, each value under its own key in the given SharedPreferences.
 */
class Prefs(private val sharedPreferences: SharedPreferences) {

    /**
     * Stores a Boolean, Int, Long or Float under the property's name.
     */
    private class Pref<T>(private val default: T) : ReadWriteProperty<Prefs, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Prefs, property: KProperty<*>): T = with(thisRef.sharedPreferences) {
            // The default's runtime type picks the getter, so a property needs a Boolean, Int,
            // Long or Float default; any other type is treated as Float.
            when (default) {
                is Boolean -> getBoolean(property.name, default)
                is Int -> getInt(property.name, default)
                is Long -> getLong(property.name, default)
                else -> getFloat(property.name, default as Float)
            } as T
        }

        override fun setValue(thisRef: Prefs, property: KProperty<*>, value: T) {
            thisRef.sharedPreferences.edit().apply {
                // The value's runtime type picks the putter, mirroring getValue, so each key keeps
                // one stored type.
                when (value) {
                    is Boolean -> putBoolean(property.name, value)
                    is Int -> putInt(property.name, value)
                    is Long -> putLong(property.name, value)
                    else -> putFloat(property.name, value as Float)
                }
            }.apply()
        }
    }

    /**
     * Stored as the enum constant's name; reads as Low when nothing has been saved.
     */
    var activityLevel: ActivityLevel
        get() = ActivityLevel.valueOf(sharedPreferences.getString("activityLevel", null) ?: ActivityLevel.Low.name)
        set(value) = sharedPreferences.edit().putString("activityLevel", value.name).apply()

    // Body values: 0 means not entered.
    var age by Pref(0)
    var weightKg by Pref(0f)
    var heightCm by Pref(0f)
    var neckCm by Pref(0f)
    var waistCm by Pref(0f)
    var wristCm by Pref(0f)
    var forearmCm by Pref(0f)
    var hipsCm by Pref(0f)
    var hipCm by Pref(0f)
    var legCm by Pref(0f)
    var isMale by Pref(true)
    var isMetric by Pref(true)

    var alarmTime by Pref(0L)
    var isAlarmEnabled by Pref(false)
    var lastInterTime by Pref(0L)
    var lastSubOfferTime by Pref(0L)
    var shouldShowOnboarding by Pref(true)

    /**
     * True once more than the interval has passed since lastInterTime; with the default 0 it is
     * true from the start.
     */
    val canShowInter: Boolean
        get() = System.currentTimeMillis() - lastInterTime > INTER_INTERVAL_MS

    val shouldShowSubscriptionOffer: Boolean
        get() = System.currentTimeMillis() - lastSubOfferTime > SUB_OFFER_INTERVAL_MS

    /**
     * Both version flags read true until they are explicitly set to false.
     */
    fun isFirstLaunchV3() = sharedPreferences.getBoolean("firstLaunchV3", true)

    fun setFirstLaunchV3(value: Boolean) = sharedPreferences.edit().putBoolean("firstLaunchV3", value).apply()

    fun isFirstLaunchV30105() = sharedPreferences.getBoolean("firstLaunchV30105", true)

    fun setFirstLaunchV30105(value: Boolean) = sharedPreferences.edit().putBoolean("firstLaunchV30105", value).apply()

    /**
     * True until the rating dialog gets an answer.
     */
    fun getRemindLater() = sharedPreferences.getBoolean("remindLater", true)

    fun setRemindLater(value: Boolean) = sharedPreferences.edit().putBoolean("remindLater", value).apply()

    fun removeAlarm() {
        // These keys match the delegated property names, so afterwards alarmTime and
        // isAlarmEnabled read their defaults, 0 and false.
        sharedPreferences.edit().remove("alarmTime").remove("isAlarmEnabled").apply()
    }

    /**
     * LoseWeight is the free plan and always counts as bought.
     */
    fun isPlanBought(planType: PlanType) =
        planType == PlanType.LoseWeight || sharedPreferences.getBoolean("bought_${planType.name}", false)

    /**
     * Key is bought_ plus the plan name, e.g. bought_Abs, which isPlanBought reads.
     */
    fun setPlanBought(planType: PlanType, value: Boolean = true) {
        sharedPreferences.edit().putBoolean("bought_${planType.name}", value).apply()
    }

    /**
     * Easy when no level has been stored for the plan.
     */
    fun getLevel(planType: PlanType) =
        DifficultyLevel.valueOf(sharedPreferences.getString("level_${planType.name}", null) ?: DifficultyLevel.Easy.name)

    fun setLevel(planType: PlanType, level: DifficultyLevel) {
        sharedPreferences.edit().putString("level_${planType.name}", level.name).apply()
    }

    fun getLevelStringRes(planType: PlanType) = getLevel(planType).nameResId

    fun getExerciseDone(id: Int) = sharedPreferences.getBoolean("done_$id", false)

    fun setExerciseDone(id: Int, value: Boolean) {
        sharedPreferences.edit().putBoolean("done_$id", value).apply()
    }

    /**
     * For example dayKey("kcal", PlanType.Abs, 3) is kcal_Abs_3; resetPlanData passes zero-based
     * list indexes, so callers must use the same numbering.
     */
    private fun dayKey(name: String, planType: PlanType, dayIndex: Int) = "${name}_${planType.name}_$dayIndex"

    fun getCalories(planType: PlanType, dayIndex: Int) =
        sharedPreferences.getFloat(dayKey("kcal", planType, dayIndex), 0f)

    /**
     * Adds to the stored value: every finished cycle counts again.
     */
    fun addCalories(planType: PlanType, dayIndex: Int, kcal: Float) {
        // Reads the current total, then writes the sum; e.g. a stored 120 plus 80 becomes 200.
        sharedPreferences.edit()
            .putFloat(dayKey("kcal", planType, dayIndex), getCalories(planType, dayIndex) + kcal).apply()
    }

    fun getCurrentExerciseIndex(planType: PlanType, dayIndex: Int) =
        sharedPreferences.getInt(dayKey("index", planType, dayIndex), 0)

    fun setCurrentExerciseIndex(planType: PlanType, dayIndex: Int, index: Int) {
        sharedPreferences.edit().putInt(dayKey("index", planType, dayIndex), index).apply()
    }

    fun getFinishedCyclesCount(planType: PlanType, dayIndex: Int) =
        sharedPreferences.getInt(dayKey("cycles", planType, dayIndex), 0)

    fun setFinishedCyclesCount(planType: PlanType, dayIndex: Int, count: Int) {
        sharedPreferences.edit().putInt(dayKey("cycles", planType, dayIndex), count).apply()
    }

    /**
     * The days are built again on every call, so LoseWeight reflects FitnessApp's current training
     * data.
     */
    fun getPlanInfo(planType: PlanType) = PlanInfo(planType, getPlanDays(planType))

    /**
     * Clears the plan's progress and its day-30 flag; the level stays.
     */
    fun resetPlanData(planInfo: PlanInfo) {
        // One editor collects all removals and applies them together.
        val editor = sharedPreferences.edit()
        // Done flags are keyed by exercise id, which encodes the plan and day.
        planInfo.days.forEachIndexed { dayIndex, day ->
            day.exercises.forEach { editor.remove("done_${it.id}") }
            listOf("kcal", "index", "cycles").forEach { editor.remove(dayKey(it, planInfo.planType, dayIndex)) }
        }
        editor.apply()
        FitnessApp.get().setDay30Done(planInfo.planType, false)
    }
}
