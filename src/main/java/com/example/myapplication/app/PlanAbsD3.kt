package com.example.myapplication.app

/**
 * Seven entries, also the tail of each half of PlanAbsD15.
 */
private val PlanAbsD3 = { arrayOf(22, 28, 14, 29, 30, 21, 31) }
