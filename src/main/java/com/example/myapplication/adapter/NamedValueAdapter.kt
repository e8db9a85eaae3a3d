/*
 * Adapts a list of NamedValue items to rows of a name and a number, with every row formatted the
 * same way according to isDecimal.
 */
package com.example.myapplication.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.myapplication.R
import com.example.myapplication.data.NamedValue
import kotlin.math.roundToInt

/**
 * Rows of a method name and its value, with one decimal or as a whole number.
 */
class NamedValueAdapter(private val context: Context, private val items: List<NamedValue>, private val isDecimal: Boolean) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): NamedValue {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when given; both fields are always rewritten, so recycled rows show
        // the current item.
        val view = convertView ?: inflater.inflate(R.layout.item_named_value, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.tvName).setText(item.nameResId)
        // With isDecimal the format_decimal_number string resource formats the value; otherwise it
        // is rounded, e.g. 72.5 becomes 73 and 72.4 becomes 72.
        view.findViewById<TextView>(R.id.tvValue).text = if (isDecimal) {
            context.getString(R.string.format_decimal_number, item.value)
        } else {
            item.value.roundToInt().toString()
        }
        return view
    }
}
