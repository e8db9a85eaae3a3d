package com.example.myapplication.app

/**
 * Thirteen entries: 22, then PlanAbsD2's last six entries repeated twice.
 */
private val PlanAbsD14 = { arrayOf(22, 16, 25, 26, 27, 6, 7,16, 25, 26, 27, 6, 7) }
