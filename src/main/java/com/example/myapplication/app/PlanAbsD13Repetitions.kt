package com.example.myapplication.app

/**
 * Twelve entries, same length as PlanAbsD13, with 60 at both ends.
 */
private val PlanAbsD13Repetitions = { arrayOf(60, 14, 14, 14, 14,14, 14, 14,14,14, 14, 60) }
