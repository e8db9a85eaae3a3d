package com.example.myapplication.app

/**
 * Same thirteen values as PlanAbsD26Repetitions, built fresh on every call.
 */
private val PlanAbsD27Repetitions = { arrayOf(90, 16, 16, 16, 16, 16, 16,18,18,18,18,18, 18) }
