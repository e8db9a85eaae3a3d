/*
 * Backs an adapter-driven list with one row per day in the given PlanInfo, reading the days
 * straight from that plan on each call. getView inflates item_day only when no recycled row is
 * passed in, and stores a holder of the row's looked-up views on the row's tag so later binds skip
 * the lookups. Each bind writes the day number, calories, completion text and progress bar, then
 * restyles the row from its progress. Call refresh after day data changes so the visible rows bind
 * again.
 */
package com.example.myapplication.adaptersNew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.myapplication.R
import com.example.myapplication.data.Day
import com.example.myapplication.data.PlanInfo
import kotlin.math.roundToInt

class DaysAdapter(
    private val context: Context,
    private val planInfo: PlanInfo,
) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = planInfo.days.size

    override fun getItem(position: Int): Day  = planInfo.days[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_day, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A recycled row is assumed to carry the holder set at inflation, so the cast relies
            // on every row given back here having come from this adapter.
            holder = convertView.tag as ViewHolder
        }

        val item = getItem(position)
        val dayNumber = item.dayNumber
        // Passes both the plan type and the list position, so the calorie figure can depend on the
        // plan as well as on the day itself.
        val kcalBurnt  = item.getRealKcalBurnt(planInfo.planType, position)
        val percentage = item.getProgress()

        holder.tvDayNum.text = dayNumber.toString()

        // A zero value leaves the field blank. Any other value is rounded to the nearest whole
        // number, so 12.6 shows as 13.
        if (kcalBurnt == 0f) {
            holder.tvKcal.text = ""
        } else {
            holder.tvKcal.text = context.getString(R.string.list_kcal, kcalBurnt.roundToInt())
        }

        holder.tvCompleted.text = context.getString(R.string.list_completed, percentage)
        // The same value feeds both the completion text and the progress bar.
        holder.progressBar.progress = percentage

        //days with any progress get the highlighted border and light text
        if (percentage > 0){
            holder.root.setBackgroundResource(R.drawable.border_2)
            val lightColor = ContextCompat.getColor(context, R.color.light_text_color)

            holder.tvDayNum.setTextColor(lightColor)
            holder.list_day.setTextColor(lightColor)
            holder.tvKcal.setTextColor(lightColor)
            holder.tvCompleted.setTextColor(lightColor)
        } else {
            // Both branches set the background and all four colors, because a recycled row may
            // still carry the highlighted style from another day.
            holder.root.setBackgroundResource(R.drawable.border_1)
            val darkColor = ContextCompat.getColor(context, R.color.dark_text_color)

            holder.tvDayNum.setTextColor(darkColor)
            holder.list_day.setTextColor(darkColor)
            holder.tvKcal.setTextColor(darkColor)
            holder.tvCompleted.setTextColor(darkColor)

        }
        return view
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Inner class, so it keeps a reference to the adapter. The lookups run once per inflated row.
     */
    private inner class ViewHolder(internal var root: View) {
        internal var tvDayNum: TextView = root.findViewById(R.id.tvDayNum)
        internal var list_day: TextView = root.findViewById(R.id.list_day)
        internal var tvKcal: TextView = root.findViewById(R.id.list_kcal)
        internal var tvCompleted: TextView = root.findViewById(R.id.list_completed)
        internal var progressBar: ProgressBar = root.findViewById(R.id.list_progressbar)
    }
}
