package com.example.myapplication.app

/**
 * Eight entries, numbered consecutively from 34 to 41.
 */
private val PlanPostureD1 = { arrayOf(34, 35, 36, 37, 38, 39, 40,41) }
