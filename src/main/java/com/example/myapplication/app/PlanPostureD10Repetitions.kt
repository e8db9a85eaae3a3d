package com.example.myapplication.app

/**
 * Eight entries, same length as PlanPostureD1; the last is 300.
 */
private val PlanPostureD10Repetitions = { arrayOf(16,30,40, 16,40 ,40 ,60 ,300) }
