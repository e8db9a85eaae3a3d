package com.example.myapplication.dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatDialog
import com.example.myapplication.R
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs
import com.example.myapplication.util.rate

/**
 * Asks for a star rating. A rating at or above the threshold opens the store page; any submitted
 * rating stops later prompts, while "later" keeps them.
 */
class RatingDialog(context: Context, private val threshold: Float) : AppCompatDialog(context) {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_rating)
		setTitle(R.string.rating_title)

		findViewById<Button>(R.id.bRatingSubmit)!!.setOnClickListener {
			click()
			// The store page opens only at or above the threshold, which defaults to 4 stars.
			// Lower ratings just close the dialog.
			if (findViewById<RatingBar>(R.id.rbRating)!!.rating >= threshold) {
				rate(context)
			}
			// Any submitted rating clears remind-later, whether or not the store page opened, so
			// no further prompts follow.
			prefs.setRemindLater(false)
			dismiss()
		}
		// Leaves remind-later as it was, so the prompt can come back.
		findViewById<Button>(R.id.bRatingLater)!!.setOnClickListener {
			click()
			dismiss()
		}
	}

	class Builder(private val context: Context) {
		/**
		 * On a 5-star bar, 4 means only 4 or 5 stars open the store page.
		 */
		private var threshold = 4f

		fun threshold(threshold: Float): Builder {
			this.threshold = threshold
			return this
		}

		fun build(): RatingDialog {
			return RatingDialog(context, threshold)
		}
	}
}
