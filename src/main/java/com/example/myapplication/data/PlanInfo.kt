/*
 * Wraps a plan's days and derives counts of completed and remaining days and a rounded completion
 * percent. The difficulty level is read from and written to prefs by plan type.
 */
package com.example.myapplication.data

import com.example.myapplication.app.prefs
import kotlin.math.roundToInt

data class PlanInfo(val planType: PlanType, val days: List<Day>) {

    /**
     * A day counts here only when its progress is exactly 100.
     */
    val daysCompleted: Int
        get() = days.count { it.completed }

    /**
     * Rounded percent of completed days, e.g. 7 of 30 gives 23; an empty plan gives 0.
     */
    val daysProgressPercent: Int
        get() = (daysCompleted.toFloat() / days.size.coerceAtLeast(1) * 100).roundToInt()

    val daysLeft: Int
        get() = days.size - daysCompleted

    val level: DifficultyLevel
        get() = prefs.getLevel(planType)

    fun setLevel(value: DifficultyLevel) {
        prefs.setLevel(planType, value)
    }
}
