/*
 * Backs an adapter-driven list with one row per exercise, using a single plan type fixed at
 * construction. getView inflates item_exercise only when there is no recycled row, and keeps the
 * row's views in a holder on its tag. Each bind sets a check mark image from the exercise's done
 * state and sets its name and repetitions as spannable text built for the plan type. It then
 * places the exercise's animation drawable in the preview and starts it.
 */
package com.example.myapplication.adaptersNew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.example.myapplication.R
import com.example.myapplication.data.Exercise
import com.example.myapplication.data.PlanType

class ExercisesAdapter(
    private val context: Context,
    private val exercises: List<Exercise>,
    private val planType: PlanType,
) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = exercises.size

    override fun getItem(position: Int): Exercise = exercises[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_exercise, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val item = getItem(position)
        // Both branches set an image, so a recycled row never keeps the previous exercise's check
        // mark.
        if (item.getDone()){
            holder.ivExerciseDone.setImageResource(R.drawable.check_mark_1)
        } else {
            holder.ivExerciseDone.setImageResource(R.drawable.check_mark_0)
        }
        // The SPANNABLE buffer type keeps the text as a Spannable rather than a plain string.
        holder.tvExercise.setText(
            item.getNameAndRepetitionsSpannable(context, planType),
            TextView.BufferType.SPANNABLE
        )

        // The drawable comes from the exercise itself and is started again on every bind,
        // including when a recycled row is rebound.
        val fullAnimationDrawable  = item.fullAnimationDrawable
        holder.ivExercise.setImageDrawable(fullAnimationDrawable)
        fullAnimationDrawable.start()

        return view
    }

    /**
     * Nested rather than inner, so it holds no reference to the adapter.
     */
    private class ViewHolder(view: View){
        var ivExerciseDone: ImageView = view.findViewById(R.id.ivExerciseDone)
        var tvExercise: TextView = view.findViewById(R.id.tvExerciseItemName)
        var ivExercise: ImageView = view.findViewById(R.id.ivExerciseItemPreview)
    }

    /**
     * Call after exercise done states change so the check marks redraw.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

}
