/*
 * Defines five activity levels, each pairing a name string resource and an explanation string
 * resource with a multiplier that rises from 1.2 for None to 1.95 for Extreme.
 */
package com.example.myapplication.app

import com.example.myapplication.R

enum class ActivityLevel (
    val nameResId: Int,
    val explanationResId: Int,
    val multiplier: Float)
{
    None(R.string.activity_level_0, R.string.activity_level_0_explanation, 1.2f),
    Low(R.string.activity_level_1, R.string.activity_level_1_explanation, 1.35f),
    Average(R.string.activity_level_2, R.string.activity_level_2_explanation, 1.55f),
    High(R.string.activity_level_3, R.string.activity_level_3_explanation, 1.75f),
    Extreme(R.string.activity_level_4, R.string.activity_level_4_explanation, 1.95f),
}
