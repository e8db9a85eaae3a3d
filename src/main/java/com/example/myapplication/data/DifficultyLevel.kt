/*
 * Three difficulty levels, each with a label string, a button background and a rest time in
 * milliseconds: 60, 50 and 40 seconds, from easiest to hardest.
 */
package com.example.myapplication.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.example.myapplication.R

enum class DifficultyLevel(
    @StringRes
    val nameResId: Int,
    @DrawableRes
    val buttonBgResId: Int,
    val restTimeMs: Long,

    ) {
    Easy(R.string.level_easy, R.drawable.easy_button, 60_000L),
    Average(R.string.level_average, R.drawable.average_button, 50_000L),
    Difficult(R.string.level_difficult, R.drawable.difficult_button, 40_000L),
}
