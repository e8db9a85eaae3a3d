package com.example.myapplication.app

/**
 * Thirteen entries with the same values as PlanAbsD18Repetitions, each call a new array.
 */
private val PlanAbsD19Repetitions = { arrayOf(70, 14, 14, 14, 14,14, 14,16,16,16, 16, 16, 16) }
