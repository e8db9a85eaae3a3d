package com.example.myapplication.app

/**
 * Twelve entries: 70 at both ends, five 14s, then five 16s.
 */
private val PlanAbsD17Repetitions = { arrayOf(70, 14, 14, 14, 14, 14, 16,16,16,16, 16, 70) }
