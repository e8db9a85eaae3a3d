package com.example.myapplication.app

/**
 * Eight entries, in non-decreasing order from 16 up to 300.
 */
private val PlanPostureD11Repetitions = { arrayOf(16, 30, 30, 40, 40, 40, 60, 300) }
