/*
 * Dialog fragment that shows a measurement picture and hint text for either the male or the female
 * body. The choice comes from a flag in its arguments, which create sets. Its close button
 * dismisses it.
 */
package com.example.myapplication.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.myapplication.R
import com.example.myapplication.app.click

/**
 * Shows where the calculator's measurements are taken, for men or for women.
 */
class MeasurementHintDialog : DialogFragment() {

	/**
	 * Missing arguments or a missing key fall back to the male version. Lazy reads the flag on
	 * first use, after the arguments are attached.
	 */
	private val isMale by lazy {
		arguments?.getBoolean(EK_IS_MALE, true) ?: true
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_measurement_hint, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.findViewById<ImageView>(R.id.ivMeasurementHint).setImageResource(
			if (isMale) R.drawable.measurement_hint_male else R.drawable.measurement_hint_female
		)
		view.findViewById<TextView>(R.id.tvMeasurementHint).setText(
			if (isMale) R.string.measurement_hint_male else R.string.measurement_hint_female
		)
		view.findViewById<Button>(R.id.bClose).setOnClickListener {
			click()
			dismiss()
		}
	}

	companion object {
		private const val EK_IS_MALE = "is_male"

		/**
		 * Keeping the flag in arguments, not a field, lets it survive the fragment being
		 * recreated.
		 */
		fun create(isMale: Boolean) = MeasurementHintDialog().apply {
			arguments = Bundle().also {
				it.putBoolean(EK_IS_MALE, isMale)
			}
		}
	}
}
