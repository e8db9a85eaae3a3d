package com.example.myapplication.app

/**
 * Thirteen entries: 70 first, then six 14s and six 16s.
 */
private val PlanAbsD18Repetitions = { arrayOf(70, 14, 14, 14, 14, 14, 14,16,16,16,16, 16, 16) }
