/*
 * Pairs a string resource label with a float value.
 */
package com.example.myapplication.data

import androidx.annotation.StringRes

data class NamedValue(@StringRes val nameResId: Int, val value: Float)
