package com.example.myapplication.app

/**
 * Seven entries, also the tail of each half of PlanAbsD14.
 */
private val PlanAbsD2 = { arrayOf(22, 16, 25, 26, 27, 6, 7) }
