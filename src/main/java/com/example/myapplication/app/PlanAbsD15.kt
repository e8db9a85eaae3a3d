package com.example.myapplication.app

/**
 * Thirteen entries: 22, then PlanAbsD3's last six entries repeated twice.
 */
private val PlanAbsD15 = { arrayOf(22, 28, 14, 29, 30, 21, 31, 28, 14, 29, 30, 21, 31) }
