package com.example.myapplication.app

/**
 * Same thirteen values as PlanAbsD22Repetitions; each call still returns its own array.
 */
private val PlanAbsD23Repetitions = { arrayOf(80, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,16) }
