package com.example.myapplication.app

/**
 * Thirteen entries, same length as PlanAbsD15; only the first is 60.
 */
private val PlanAbsD15Repetitions = { arrayOf(60, 14, 14, 14, 14,14,14,14, 14,14, 14, 14,14) }
