package com.example.myapplication.app

/**
 * Twelve entries: 90 at both ends, five 16s, then five 18s.
 */
private val PlanAbsD25Repetitions = { arrayOf(90, 16, 16, 16, 16, 16, 18,18,18,18,18, 90) }
