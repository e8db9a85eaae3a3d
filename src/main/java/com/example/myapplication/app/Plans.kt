/*
 * Builds the thirty-day exercise lists for each plan type. getPlanDays asks getDayExercises for
 * every day. That function picks the day's exercise ids and optional counts from the tables below,
 * or from FitnessApp's training data for LoseWeight, and fills missing counts with a default. It
 * also numbers each exercise with an id derived from plan, day and position. Each table is a
 * lambda, so every call yields a fresh array.
 */
package com.example.myapplication.app

import com.example.myapplication.data.Day
import com.example.myapplication.data.Exercise
import com.example.myapplication.data.ExerciseUnit
import com.example.myapplication.data.PlanType
import com.example.myapplication.data.exerciseTypes
import com.example.myapplication.data.restExerciseType

private val PlanAbsD1 = { arrayOf(22, 17, 3, 10, 23, 13, 50) }

private val PlanAbsD2 = { arrayOf(22, 16, 25, 26, 27, 6, 7) }

private val PlanAbsD3 = { arrayOf(22, 28, 14, 29, 30, 21, 31) }

/**
 * From day 13 each Abs set repeats most of its early exercises, giving 12, 13 and 13 entries; the
 * repetition tables for those days have the same lengths and are read by position.
 */
private val PlanAbsD13 = { arrayOf(22, 17, 3, 10, 23, 13, 17, 3, 10, 23, 13, 50) }

private val PlanAbsD14 = { arrayOf(22, 16, 25, 26, 27, 6, 7,16, 25, 26, 27, 6, 7) }

private val PlanAbsD15 = { arrayOf(22, 28, 14, 29, 30, 21, 31, 28, 14, 29, 30, 21, 31) }

private val PlanAbsD13Repetitions = { arrayOf(60, 14, 14, 14, 14,14, 14, 14,14,14, 14, 60) }

private val PlanAbsD14Repetitions = { arrayOf(60, 14, 14, 14, 14,14,14, 14, 14,14, 14,14,14) }

private val PlanAbsD15Repetitions = { arrayOf(60, 14, 14, 14, 14,14,14,14, 14,14, 14, 14,14) }

private val PlanAbsD17Repetitions = { arrayOf(70, 14, 14, 14, 14, 14, 16,16,16,16, 16, 70) }

private val PlanAbsD18Repetitions = { arrayOf(70, 14, 14, 14, 14, 14, 14,16,16,16,16, 16, 16) }

private val PlanAbsD19Repetitions = { arrayOf(70, 14, 14, 14, 14,14, 14,16,16,16, 16, 16, 16) }

private val PlanAbsD21Repetitions = { arrayOf(80, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 80) }

private val PlanAbsD22Repetitions = { arrayOf(80, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,16) }

private val PlanAbsD23Repetitions = { arrayOf(80, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,16) }

private val PlanAbsD25Repetitions = { arrayOf(90, 16, 16, 16, 16, 16, 18,18,18,18,18, 90) }

private val PlanAbsD26Repetitions = { arrayOf(90, 16, 16, 16, 16, 16, 16,18,18,18,18,18, 18) }

private val PlanAbsD27Repetitions = { arrayOf(90, 16, 16, 16, 16, 16, 16,18,18,18,18,18, 18) }

private val PlanAbsD29Repetitions = { arrayOf(100, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 100) }

private val PlanAbsD30Repetitions = { arrayOf(100, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,18, 18) }

private val PlanLegsD1 = { arrayOf(1, 2, 4, 14, 31, 6, 7) }

private val PlanLegsD2 = { arrayOf(22, 8, 3, 30, 11, 12, 13) }

private val PlanLegsD3 = { arrayOf(15, 16, 32, 33, 18, 19, 21) }

private val PlanPostureD1 = { arrayOf(34, 35, 36, 37, 38, 39, 40,41) }

private val PlanPostureD10Repetitions = { arrayOf(16,30,40, 16,40 ,40 ,60 ,300) }

private val PlanPostureD11Repetitions = { arrayOf(16, 30, 30, 40, 40, 40, 60, 300) }

private val PlanPostureD13Repetitions = { arrayOf(45, 45, 18,35 , 45,45, 60, 300) }

private val PlanPostureD14Repetitions = { arrayOf(18,35 , 45,18 , 45,45, 60, 300) }

/**
 * Keyed by day number; days missing here, including all Abs days up to 12, use the default count
 * per exercise.
 */
private val absRepetitions = mapOf(
    13 to PlanAbsD13Repetitions, 14 to PlanAbsD14Repetitions, 15 to PlanAbsD15Repetitions,
    17 to PlanAbsD17Repetitions, 18 to PlanAbsD18Repetitions, 19 to PlanAbsD19Repetitions,
    21 to PlanAbsD21Repetitions, 22 to PlanAbsD22Repetitions, 23 to PlanAbsD23Repetitions,
    25 to PlanAbsD25Repetitions, 26 to PlanAbsD26Repetitions, 27 to PlanAbsD27Repetitions,
    29 to PlanAbsD29Repetitions, 30 to PlanAbsD30Repetitions,
)

/**
 * Only posture days 10, 11, 13 and 14 have their own counts; the other posture days use defaults.
 */
private val postureRepetitions = mapOf(
    10 to PlanPostureD10Repetitions, 11 to PlanPostureD11Repetitions,
    13 to PlanPostureD13Repetitions, 14 to PlanPostureD14Repetitions,
)

/**
 * Thirty days, day d at index d - 1; every fourth day holds one rest exercise.
 */
fun getPlanDays(planType: PlanType): List<Day> = (1..30).map { Day(it, getDayExercises(planType, it)) }

/**
 * Exercise ids are planId * 10000 + dayIndex * 100 + position, so done flags stay apart.
 */
private fun getDayExercises(planType: PlanType, dayNumber: Int): List<Exercise> {
    // For example plan id 2 on day 5 gives 20400, and its third exercise (position 2) gets 20402;
    // while a day has fewer than 100 exercises, ids of neighbouring days cannot collide.
    val firstId = planType.planId * 10000 + (dayNumber - 1) * 100
    // Days 4, 8, and so on up to 28 hold only the rest exercise, with count 0.
    if (dayNumber % 4 == 0) return listOf(Exercise(firstId, restExerciseType, 0))
    // Rotates through three sets: days 1, 5 and 9 give 0, days 2, 6 and 10 give 1, and days 3, 7
    // and 11 give 2.
    val set = dayNumber % 4 - 1
    var counts: Array<Int>? = null
    val ids: Array<Int> = when (planType) {
        PlanType.LoseWeight -> {
            // Same shape as FitnessApp's training, so updateDataForV3 can copy done flags by position.
            val training = FitnessApp.get().getTrainingFor(dayNumber)
            val weightExercises = FitnessApp.get().getExerciseSet(training.exerciseset)
            counts = Array(training.exercises.size) { training.exercises[it].repetitions }
            // Ids cycle through the exercise set when the training has more exercises than the
            // set; e.g. position 5 in a set of 4 takes the set's second id.
            Array(training.exercises.size) { weightExercises[it % weightExercises.size].id }
        }
        PlanType.Legs -> arrayOf(PlanLegsD1, PlanLegsD2, PlanLegsD3)[set]()
        PlanType.Abs -> {
            counts = absRepetitions[dayNumber]?.invoke()
            (if (dayNumber <= 12) arrayOf(PlanAbsD1, PlanAbsD2, PlanAbsD3)
            else arrayOf(PlanAbsD13, PlanAbsD14, PlanAbsD15))[set]()
        }
        PlanType.Posture -> {
            counts = postureRepetitions[dayNumber]?.invoke()
            // Posture uses the same eight exercises on every non-rest day; only the counts change.
            PlanPostureD1()
        }
        // BodyCalculator gets no exercises, so its days are empty apart from the rest days.
        PlanType.BodyCalculator -> arrayOf()
    }
    // exerciseTypes.getValue throws for an id without an entry, so every id in the tables must be
    // a key of exerciseTypes.
    return ids.mapIndexed { position, id ->
        val type = exerciseTypes.getValue(id)
        // Without a table count, Second exercises get 30 through day 12 and 45 after; other units
        // get 12 and 14.
        val defaultCount = if (type.unit == ExerciseUnit.Second) (if (dayNumber <= 12) 30 else 45)
        else (if (dayNumber <= 12) 12 else 14)
        Exercise(firstId + position, type, counts?.get(position) ?: defaultCount)
    }
}
