package com.example.myapplication.app

/**
 * Twelve entries: the middle five of PlanAbsD1 appear twice between 22 and 50.
 */
private val PlanAbsD13 = { arrayOf(22, 17, 3, 10, 23, 13, 17, 3, 10, 23, 13, 50) }
