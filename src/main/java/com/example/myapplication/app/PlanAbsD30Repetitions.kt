package com.example.myapplication.app

/**
 * Thirteen entries: 100 first, then twelve 18s, with no closing 100.
 */
private val PlanAbsD30Repetitions = { arrayOf(100, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,18, 18) }
