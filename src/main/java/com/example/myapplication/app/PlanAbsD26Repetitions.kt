package com.example.myapplication.app

/**
 * Thirteen entries: 90 first, then six 16s and six 18s.
 */
private val PlanAbsD26Repetitions = { arrayOf(90, 16, 16, 16, 16, 16, 16,18,18,18,18,18, 18) }
