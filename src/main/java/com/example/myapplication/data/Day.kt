package com.example.myapplication.data

import com.example.myapplication.app.prefs
import kotlin.math.roundToInt

data class Day(val dayNumber: Int, val exercises: List<Exercise>) {

    /**
     * Share of done exercises as a rounded percent, e.g. 2 of 3 gives 67; an empty list gives 0.
     */
    fun getProgress(): Int =
        (exercises.count { it.getDone() }.toFloat()
                / exercises.size.coerceAtLeast(1) * 100).roundToInt()

    fun getKcalBurnt(planType: PlanType): Double =
        exercises.sumOf { it.getKcalBurnt(planType) }

    /**
     * Reads the calories stored in prefs for this plan and day, not the value computed from
     * exercises.
     */
    fun getRealKcalBurnt(planType: PlanType, dayIndex: Int): Float {
        return prefs.getCalories(planType, dayIndex)
    }

    val completed: Boolean
        get() = getProgress() == 100
}
