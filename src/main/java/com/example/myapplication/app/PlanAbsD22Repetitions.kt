package com.example.myapplication.app

/**
 * Thirteen entries: 80 first, then twelve 16s, with no closing 80.
 */
private val PlanAbsD22Repetitions = { arrayOf(80, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,16) }
