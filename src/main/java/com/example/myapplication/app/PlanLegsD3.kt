package com.example.myapplication.app

/**
 * Seven entries; a new array is returned on each call.
 */
private val PlanLegsD3 = { arrayOf(15, 16, 32, 33, 18, 19, 21) }
