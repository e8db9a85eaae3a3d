package com.example.myapplication.data

import com.example.myapplication.R
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.app

/**
 * Duration of each animation frame, in milliseconds.
 */
const val FRAME_DURATION = 500

private val timedExerciseIds = setOf(22, 35, 36, 38, 39, 40, 41, 50)

private fun resId(name: String, type: String) = app.resources.getIdentifier(name, type, app.packageName)

/**
 * Exercise types by id (1 to 41 and 50), resources found by name: exercise_<id>_name,
 * exercise_<id>_description and preview frames exercise_<id>_1_192x192, exercise_<id>_2_192x192.
 */
val exerciseTypes: Map<Int, ExerciseResources> by lazy {
    // ids 1 to 21 take the kcal of FitnessApp's weight exercises
    val weightExercises = FitnessApp.get().loadExercises()
    ((1..41) + 50).associateWith { id ->
        val name = "exercise_$id"
        val timed = id in timedExerciseIds
        ExerciseResources(
            resId("${name}_name", "string"),
            resId("${name}_description", "string"),
            if (timed) 0.1 else weightExercises.find { it.id == id }?.kcal ?: 0.3,
            if (timed) ExerciseUnit.Second else ExerciseUnit.Repetiotion,
            arrayOf(resId("${name}_1_192x192", "drawable"), resId("${name}_2_192x192", "drawable")),
            arrayOf()
        )
    }
}

/**
 * The single exercise of a rest day: no kcal and no frames.
 */
val restExerciseType = ExerciseResources(
    R.string.exercise_rest_name, R.string.exercise_rest_description, 0.0, ExerciseUnit.Second, arrayOf(), arrayOf()
)
