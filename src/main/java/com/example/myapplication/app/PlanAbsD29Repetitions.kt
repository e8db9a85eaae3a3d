package com.example.myapplication.app

/**
 * Twelve entries: 100 at both ends with ten 18s between.
 */
private val PlanAbsD29Repetitions = { arrayOf(100, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 100) }
