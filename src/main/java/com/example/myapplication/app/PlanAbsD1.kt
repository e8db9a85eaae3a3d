package com.example.myapplication.app

/**
 * Lambda builds a new seven-entry array per call, so callers can't share mutations.
 */
private val PlanAbsD1 = { arrayOf(22, 17, 3, 10, 23, 13, 50) }
