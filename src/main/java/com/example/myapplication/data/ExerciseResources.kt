/*
 * Static data of one exercise type: strings, kcal per unit, unit kind and frame ids.
 */
package com.example.myapplication.data

class ExerciseResources(
    val nameResId: Int,
    val explanationResId: Int,
    val kcalPerUnit: Double,
    val unit: ExerciseUnit,
    val previewFramesResIds: Array<Int>,
    val fullFramesResIds: Array<Int>
)
