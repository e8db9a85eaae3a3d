package com.example.myapplication.app

/**
 * Eight entries, same length as PlanPostureD1, ending in 60 and then 300.
 */
private val PlanPostureD13Repetitions = { arrayOf(45, 45, 18,35 , 45,45, 60, 300) }
