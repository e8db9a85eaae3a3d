/*
 * Feeds a list view with one row per ActivityLevel constant, showing its name and explanation
 * strings; rows are recycled and item ids equal positions.
 */
package com.example.myapplication.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.myapplication.R
import com.example.myapplication.app.ActivityLevel

/**
 * Rows of every ActivityLevel in declaration order, each activity_item_height high.
 */
class ActivityLevelAdapter(context: Context) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * values() returns the constants in declaration order, which fixes the row order; getItem maps
     * a clicked position back to its level.
     */
    private val levels = ActivityLevel.values()

    override fun getCount(): Int {
        return levels.size
    }

    override fun getItem(position: Int): ActivityLevel {
        return levels[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is; both texts are set every time, so no text from a
        // previous level remains.
        val view = convertView ?: inflater.inflate(R.layout.item_activity_level, parent, false)
        view.findViewById<TextView>(R.id.tvActivityLevelName).setText(levels[position].nameResId)
        view.findViewById<TextView>(R.id.tvActivityLevelExplanation).setText(levels[position].explanationResId)
        return view
    }
}
