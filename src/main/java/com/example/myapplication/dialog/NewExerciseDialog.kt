/*
 * Shows one exercise from a stored plan: its name, explanation and an animation that starts once
 * shown. create stores only the plan type name and two indexes in the arguments. onCreate reads
 * them back, and the lazy exercise then looks the exercise up through prefs.getPlanInfo on first
 * access, so it is read only from onViewCreated onward.
 */
package com.example.myapplication.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.myapplication.R
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanType

class NewExerciseDialog : DialogFragment() {

	/**
	 * Filled in onCreate from the arguments before any view code reads exercise.
	 */
	private lateinit var planType: PlanType
	private var dayIndex: Int = 0
	private var exerciseIndex: Int = 0

	private val exercise by lazy {
		prefs.getPlanInfo(planType).days[dayIndex].exercises[exerciseIndex]
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.apply {
			// Falls back to LoseWeight when the key is missing; valueOf throws
			// IllegalArgumentException for a name that matches no constant.
			planType = PlanType.valueOf(getString(EK_PLAN_TYPE) ?: PlanType.LoseWeight.name)
			// getInt returns 0 for an absent key, so missing indexes select the first day and the
			// first exercise.
			dayIndex = getInt(EK_DAY_INDEX)
			exerciseIndex = getInt(EK_EXERCISE_INDEX)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {

		val view = inflater.inflate(R.layout.dialog_exercise, container, false)
		try {
			dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		} catch (e: NullPointerException) {
			// Nothing to do, dialog.getWindow() is null...
		}

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.findViewById<ImageButton>(R.id.close_button).setOnClickListener {
			click()
			this.dismiss()
		}

		view.findViewById<TextView>(R.id.dialog_title).setText(exercise.resIds.nameResId)
		view.findViewById<TextView>(R.id.dialog_description).setText(exercise.resIds.explanationResId)
		// Kept in a local so the drawable that is shown is the same instance that gets started.
		val drawable = exercise.fullAnimationDrawable
		view.findViewById<ImageView>(R.id.dialog_icon).setImageDrawable(drawable)
		drawable.start()
	}

	companion object {
		private const val EK_PLAN_TYPE = "plan_type"
		private const val EK_DAY_INDEX = "day_index"
		private const val EK_EXERCISE_INDEX = "exercise_index"

		/**
		 * Only the enum name and the indexes are stored, so the exercise itself is read from prefs
		 * when the dialog is shown.
		 */
		fun create(planType: PlanType, dayIndex: Int, exerciseIndex: Int) = NewExerciseDialog().apply {
			arguments = Bundle().apply {
				putString(EK_PLAN_TYPE, planType.name)
				putInt(EK_DAY_INDEX, dayIndex)
				putInt(EK_EXERCISE_INDEX, exerciseIndex)
			}
		}
	}
}
