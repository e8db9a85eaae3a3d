package com.example.myapplication.data

/**
 * Duration of each animation frame, in milliseconds.
 */
const val FRAME_DURATION = 500
