package com.example.myapplication.app

/**
 * Eight entries; the last two, 60 and 300, match PlanPostureD13Repetitions.
 */
private val PlanPostureD14Repetitions = { arrayOf(18,35 , 45,18 , 45,45, 60, 300) }
