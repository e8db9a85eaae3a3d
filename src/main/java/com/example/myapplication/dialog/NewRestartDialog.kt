/*
 * Lets the user pick a difficulty level for a plan and then restart it. The plan type comes from
 * the arguments, and planInfo is loaded once from prefs. The level button cycles the level held in
 * planInfo and redraws itself through updateLevelButton. The go button dismisses, resets the
 * stored plan data through prefs.resetPlanData and recreates the host activity.
 */
package com.example.myapplication.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import com.example.myapplication.R
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.data.DifficultyLevel
import com.example.myapplication.data.PlanInfo
import com.example.myapplication.data.PlanType

class NewRestartDialog : DialogFragment() {

	private val planType: PlanType by lazy {
		PlanType.valueOf(arguments?.getString(EK_PLAN_TYPE) ?: PlanType.LoseWeight.name)
	}

	/**
	 * Loaded once and kept, so level changes made by the button accumulate on this same object
	 * until the reset.
	 */
	private val planInfo: PlanInfo by lazy { prefs.getPlanInfo(planType) }

	/**
	 * Does nothing when the view is gone; otherwise shows the current level's name and background
	 * on the button.
	 */
	private fun updateLevelButton() {
		view?.apply {
			val level = planInfo.level

			findViewById<Button>(R.id.bLevel).setText(level.nameResId)
			findViewById<Button>(R.id.bLevel).setBackgroundResource(level.buttonBgResId)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {

		val view = inflater.inflate(R.layout.dialog_restart, container, false)
		dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.findViewById<ImageButton>(R.id.close_button).setOnClickListener {
			click()
			this.dismiss()
		}

		view.findViewById<Button>(R.id.bLevel).setOnClickListener {
			click()
			// Cycles Easy to Average to Difficult and back to Easy; any other level is left
			// unchanged.
			when (planInfo.level) {
				DifficultyLevel.Easy -> planInfo.setLevel(DifficultyLevel.Average)
				DifficultyLevel.Average -> planInfo.setLevel(DifficultyLevel.Difficult)
				DifficultyLevel.Difficult -> planInfo.setLevel(DifficultyLevel.Easy)
				else -> {}
			}

			updateLevelButton()
		}

		// Draws the stored level once before any click.
		updateLevelButton()

		view.findViewById<Button>(R.id.bGo).setOnClickListener {
			click()
			dismiss()
			// The reset uses the planInfo that carries the level chosen with the level button.
			prefs.resetPlanData(planInfo)
			activity?.recreate()
		}
	}

	companion object {
		private const val EK_PLAN_TYPE = "plan_type"

		fun create(planType: PlanType) = NewRestartDialog().apply {
			arguments = Bundle().also {
				it.putString(EK_PLAN_TYPE, planType.name)
			}
		}
	}
}
