/*
 * Shows a dialog with a title, two column headers and a list of name/value rows passed in through
 * fragment arguments. The companion create splits each NamedValue into a resource id array and a
 * float array in the argument Bundle. The lazy properties read those keys back, and onViewCreated
 * zips the arrays by index into NamedValue items for NamedValueAdapter.
 */
package com.example.myapplication.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.myapplication.R
import com.example.myapplication.adapter.NamedValueAdapter
import com.example.myapplication.app.click
import com.example.myapplication.data.NamedValue

class NamedValuesDialog : DialogFragment() {

	/**
	 * Each argument is read lazily on first use, after the fragment has its arguments; a missing
	 * Bundle or key yields an empty string here.
	 */
	private val dialogTitle by lazy {
		arguments?.getString(EK_DIALOG_TITLE) ?: ""
	}

	private val columnNameTitle by lazy {
		arguments?.getString(EK_NAME_COLUMN_TITLE) ?: ""
	}

	private val columnValueTitle by lazy {
		arguments?.getString(EK_VALUE_COLUMN_TITLE) ?: ""
	}

	/**
	 * names and values are parallel arrays, since entry i of each comes from the same NamedValue
	 * in create.
	 */
	private val names by lazy {
		arguments?.getIntArray(EK_NAMES) ?: intArrayOf()
	}

	private val values by lazy {
		arguments?.getFloatArray(EK_VALUES) ?: floatArrayOf()
	}

	/**
	 * Defaults to true both when the key is absent and when there are no arguments, matching the
	 * default of create.
	 */
	private val isDecimal by lazy {
		arguments?.getBoolean(EK_IS_DECIMAL, true) ?: true
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.dialog_calculation_data, container, false)

		// Clears the window background so only the inflated layout's own background is drawn.
		try {
			dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		} catch (e: NullPointerException) {
			// Nothing to do, dialog.getWindow() is null...
		}

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.findViewById<TextView>(R.id.tvTitle).text = dialogTitle
		view.findViewById<TextView>(R.id.tvNameColumn).text = columnNameTitle
		view.findViewById<TextView>(R.id.tvValueColumn).text = columnValueTitle

		// Rebuilds one NamedValue per index, so names [a, b] with values [1.5, 2.0] give (a, 1.5)
		// and (b, 2.0).
		val namedValues = names.indices.map {
			NamedValue(names[it], values[it])
		}

		// The list is filled only while the fragment is attached to an activity, which the adapter
		// takes as its context.
		activity?.let {
			val adapter = NamedValueAdapter(it, namedValues, isDecimal)
			view.findViewById<ListView>(R.id.lvNamedValues).adapter = adapter
		}

		view.findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
			click()
			dismiss()
		}
	}

	companion object {
		private const val EK_DIALOG_TITLE = "dialog_title"
		private const val EK_NAME_COLUMN_TITLE = "name_column"
		private const val EK_VALUE_COLUMN_TITLE = "value_column"
		private const val EK_NAMES = "names"
		private const val EK_VALUES = "values"
		private const val EK_IS_DECIMAL = "is_decimal"

		/**
		 * Bundle cannot hold the NamedValue array directly here, so it is flattened into an
		 * IntArray of names and a FloatArray of values of equal size.
		 */
		fun create(dialogTitle: String,
				   nameColumn: String,
				   valueColumn: String,
				   values: Array<NamedValue>,
				   isDecimal: Boolean = true): NamedValuesDialog {

			return NamedValuesDialog().apply {
				arguments = Bundle().also {
					it.putString(EK_DIALOG_TITLE, dialogTitle)
					it.putString(EK_NAME_COLUMN_TITLE, nameColumn)
					it.putString(EK_VALUE_COLUMN_TITLE, valueColumn)
					it.putIntArray(EK_NAMES, IntArray(values.size) { i -> values[i].nameResId } )
					it.putFloatArray(EK_VALUES, FloatArray(values.size) { i -> values[i].value } )
					it.putBoolean(EK_IS_DECIMAL, isDecimal)
				}
			}
		}
	}
}
