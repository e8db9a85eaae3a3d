/*
 * Models one exercise of a plan: its frame resources, animations built from those frames, a styled
 * label of name and count, and its done state and calories kept in prefs. The unit count grows
 * with the plan's difficulty level, which is read from prefs. That leveled count feeds both the
 * label and the calorie total. Done state is read from prefs on each call and is not cached, so
 * getKcalBurnt returns zero until setDone or setCompleted has stored true.
 */
package com.example.myapplication.data

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.example.myapplication.R
import com.example.myapplication.app.app
import com.example.myapplication.app.prefs

class Exercise(val id: Int, val resIds: ExerciseResources, private val unitsCount: Int) {

    /**
     * Gives 0 when the exercise has no preview frames.
     */
    val firstPreviewFrameResId: Int
        get() = if (resIds.previewFramesResIds.isNotEmpty())
            resIds.previewFramesResIds[0]
        else 0

    val firstFullFrameResId: Int
        get() = if (resIds.fullFramesResIds.isNotEmpty())
            resIds.fullFramesResIds[0]
        else 0

    val previewAnimationDrawable: AnimationDrawable
        get() = formAnimationDrawableFromFramesResIds(resIds.previewFramesResIds)

    /**
     * Falls back to the preview frames when there are no full frames, so the animation is empty
     * only if both arrays are.
     */
    val fullAnimationDrawable: AnimationDrawable
        get() = formAnimationDrawableFromFramesResIds(
            if (resIds.fullFramesResIds.isNotEmpty())
                resIds.fullFramesResIds
            else resIds.previewFramesResIds
        )

    /**
     * Adds each frame id that resolves to a drawable, with FRAME_DURATION (500 ms) per frame, and
     * skips ids that resolve to null. The animation repeats because isOneShot is false.
     */
    private fun formAnimationDrawableFromFramesResIds(framesResIds: Array<Int>): AnimationDrawable {
        val animationDrawable = AnimationDrawable()
        framesResIds.forEach { frameResId ->
            ContextCompat.getDrawable(app, frameResId)?.also { frame ->
                animationDrawable.addFrame(frame, FRAME_DURATION)
            }
        }

        animationDrawable.isOneShot = false

        return animationDrawable
    }

    /**
     * Builds the uppercased name, a newline, then the units text, and colors only the units text.
     * The span starts at the full length minus the units length, so for a 25-character string with
     * 14 characters of units text it covers 11 to 25.
     */
    @SuppressLint("StringFormatInvalid")
    fun getNameAndRepetitionsSpannable(context: Context, planType: PlanType): Spannable {

        val unitsDescription = when (resIds.unit) {
            ExerciseUnit.Second ->
                context.getString(R.string.d_seconds, getLeveledUnits(planType))

            ExerciseUnit.Repetiotion ->
                context.getString(R.string.repetitions_d, getLeveledUnits(planType))
        }

        val name = context.getString(resIds.nameResId)
        val string = "${name.toUpperCase()}:\n$unitsDescription"
        val spannable = SpannableString(string).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.repetitions_color
                    )
                ), string.length - unitsDescription.length, string.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        return spannable
    }

    /**
     * Marks the exercise done before adding its kcal to the day's total in prefs. The order
     * matters: getKcalBurnt returns 0 while the exercise is not done, so reversing the steps would
     * add nothing.
     */
    fun setCompleted(planType: PlanType, dayIndex: Int) {
        setDone(true)
        prefs.addCalories(planType, dayIndex, getKcalBurnt(planType).toFloat())
    }

    /**
     * Writes prefs only when the value differs from the stored one.
     */
    fun setDone(value: Boolean) {

        if (getDone() != value) {
            prefs.setExerciseDone(id, value)
        }
    }

    /**
     * Reads prefs each time, so outside changes are seen.
     */
    fun getDone(): Boolean {
        return prefs.getExerciseDone(id)
    }

    /**
     * Multiplies kcal per unit by the leveled count, so 0.3 kcal times 12 units gives 3.6.
     */
    fun getKcalBurnt(planType: PlanType): Double = when (getDone()) {
        true -> resIds.kcalPerUnit * getLeveledUnits(planType).toDouble()
        false -> 0.0
    }

    val hasAnimation: Boolean
        get() = resIds.previewFramesResIds.isNotEmpty()

    /**
     * Adds a level bonus to the base count. Easy adds 0. Average adds 10 seconds (5 for Posture)
     * or 2 repetitions. Difficult adds 20 seconds (10 for Posture) or 5 repetitions. For example,
     * a 30-second Abs exercise at Difficult gives 50.
     */
    fun getLeveledUnits(planType: PlanType): Int {
        val unitsAddition =
            when (val difficultyLevel = prefs.getLevel(planType)) {
                DifficultyLevel.Easy -> when (resIds.unit) {
                    ExerciseUnit.Second -> when (planType) {
                        PlanType.Abs -> 0
                        PlanType.LoseWeight -> 0
                        PlanType.Legs -> 0
                        PlanType.BodyCalculator -> 0
                        PlanType.Posture -> 0
                    }
                    ExerciseUnit.Repetiotion -> 0
                }
                DifficultyLevel.Average -> when (resIds.unit) {
                    ExerciseUnit.Second -> when (planType) {
                        PlanType.Posture -> 5
                        else -> 10
                    }
                    ExerciseUnit.Repetiotion -> when (planType) {
                        PlanType.LoseWeight -> 2
                        PlanType.Abs -> 2
                        PlanType.Legs -> 2
                        PlanType.BodyCalculator -> 2
                        PlanType.Posture -> 2
                    }
                }
                DifficultyLevel.Difficult -> when (resIds.unit) {
                    ExerciseUnit.Second -> when (planType) {
                        PlanType.Posture -> 10
                        else -> 20
                    }
                    ExerciseUnit.Repetiotion -> when (planType) {
                        PlanType.LoseWeight -> 5
                        PlanType.Abs -> 5
                        PlanType.Legs -> 5
                        PlanType.BodyCalculator -> 5
                        PlanType.Posture -> 5
                    }
                }
            }

        return unitsAddition + unitsCount
    }
}
