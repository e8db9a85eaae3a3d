package com.example.myapplication.util

import android.content.Context
import com.example.myapplication.R
import com.example.myapplication.app.prefs

// consider using `toLocaleString` with `NumberFormat.getInstance(Locale.getDefault())` also for the weight and height
// maybe use `toMeasureString` with `NumberFormat.getNumberInstance().format()`

/**
 * Returns a formatted Weight string (for example, for display in a view).
 *
 * @param context  Context used to access the resources.
 * @param weightKg Weight value (in kilograms).
 * @return Weight string (unit depends on user preferences).
 */
internal fun getFormattedWeight(context: Context, weightKg: Float): String {
    // Converts kilograms to pounds at 2.2046227 lb per kg; 10 kg shows as about 22.05 lb.
    return if (prefs.isMetric)
        // Weight is always kept in kilograms. Only the unit shown follows the preference.
        context.getString(R.string.format_decimal_unit_value, weightKg, context.getString(R.string.kg))
    else
        context.getString(R.string.format_decimal_unit_value, weightKg * 2.2046227f, context.getString(R.string.lb))
}
/**
 * Formats the value as given; no unit conversion applies to a percentage.
 */
internal fun getFormattedFatPercentage(context: Context, fatPercentage: Float): String {
    // The format string receives the value exactly as passed, so a negative or above-100 figure is
    // shown as is.
    return context.getString(R.string.format_fat_percentage, fatPercentage)


}
