/*
 * Says whether an exercise's count means seconds or repetitions.
 */
package com.example.myapplication.data

enum class ExerciseUnit {
    Second,
    Repetiotion
}
