package com.example.myapplication.app

/**
 * Thirteen entries, same length as PlanAbsD14; only the first is 60.
 */
private val PlanAbsD14Repetitions = { arrayOf(60, 14, 14, 14, 14,14,14, 14, 14,14, 14,14,14) }
