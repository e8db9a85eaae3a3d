package com.example.myapplication.app

/**
 * Twelve entries: 80 at both ends with ten 16s between.
 */
private val PlanAbsD21Repetitions = { arrayOf(80, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 80) }
