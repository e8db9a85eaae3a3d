/*
 * Holds the user's name, level, unit system and body measurements. Measurements are always stored
 * in metric form. When metrics is anything other than kg_cm, each read and write converts them.
 */
package com.example.myapplication.data

class Profile {
    var level = "level_easy"
    private var parameters = HashMap<String, Double>()
    var name = ""
    var metrics = "kg_cm"

    fun cleanData() {
        parameters = hashMapOf()
    }

    /**
     * A missing key reads as 0. Keys ending in "weight" scale by 2.204623 and others by 0.032808,
     * so a stored b_weight of 70 reads as about 154.3.
     */
    fun getParameter(name: String): Double {

        val value = parameters[name] ?: 0.0

        if (!isMetric()) {
            // stored values are metric; convert to pounds or feet
            return value * if (name.endsWith("weight")) WEIGHT_COEFF else SIZE_COEFF
        }

        return value

    }

    fun isMetric(): Boolean {
        return metrics == EUR_METRIC
    }

    /**
     * Divides by the same factor that getParameter multiplies by, so a read returns what was
     * written, up to rounding.
     */
    fun setParameter(name: String, value: Double) {
        parameters[name] = if (!isMetric()) {
            value / if (name.endsWith("weight")) WEIGHT_COEFF else SIZE_COEFF
        } else value
    }

    companion object {
        const val EUR_METRIC = "kg_cm"
        const val EN_METRIC = "lb_ft"
        private const val WEIGHT_COEFF = 2.204623
        private const val SIZE_COEFF = 0.032808

        val paramKeys = arrayOf(
            "growth",
            "b_weight",
            "b_chest", "b_waist", "b_hip",
            "a_weight", "a_chest", "a_waist", "a_hip"
        )
    }
}
