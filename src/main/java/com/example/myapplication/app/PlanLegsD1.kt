package com.example.myapplication.app

/**
 * Seven entries; private to this file, so only code here sees it.
 */
private val PlanLegsD1 = { arrayOf(1, 2, 4, 14, 31, 6, 7) }
