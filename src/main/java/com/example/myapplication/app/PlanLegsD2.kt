package com.example.myapplication.app

/**
 * Seven entries starting at 22, the same first entry as the PlanAbs arrays.
 */
private val PlanLegsD2 = { arrayOf(22, 8, 3, 30, 11, 12, 13) }
