/*
 * Supplies one list row per PlanType value. Plan rows show a name, image, level, current day and
 * lock icon, while the BodyCalculator row uses its own layout with a cover image and lock. getView
 * asks getItemViewType which layout to use and reuses recycled rows through a holder kept in the
 * view's tag. It then fills the row from prefs: purchase state, plan progress and level. Whether a
 * plan is bought decides the lock icon and, for most plans, whether the active or inactive image
 * is shown.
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
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanInfo
import com.example.myapplication.data.PlanType

class PlansAdapter(private val context: Context) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Positions follow the enum's declaration order, so position N is always the Nth PlanType, and
     * getItemId just returns that position.
     */
    private val plans = PlanType.values()
    private val trainings = FitnessApp.get().trainings

    private fun getDayInProgress(planInfo: PlanInfo): String {
        // findLast returns the highest-indexed day with positive progress, not the largest total.
        // With progress 5, 2, 0 on days 1 to 3 it yields "2". With no progressed day it falls back
        // to the no_progress string.
        val day = planInfo.days.findLast { it.getProgress() > 0 }?.dayNumber?.toString()
        return day ?: context.getString(R.string.no_progress)
    }

    private fun getWeightLossDayInProgress(): String {
        // Trainings with nothing completed count as 0, and the largest day number is kept. With
        // day 3 completed and day 5 not, the result is 3. An empty list makes maxOrNull null,
        // which also becomes 0 and so shows no_progress.
        val day = trainings.map {
            if (it.completed > 0) {
                it.day
            } else {
                0
            }
        }.maxOrNull() ?: 0

        return if (day == 0) {
            context.getString(R.string.no_progress)
        } else {
            day.toString()
        }
    }

    override fun getCount(): Int {
        return plans.size
    }

    override fun getItem(position: Int): PlanType {
        return plans[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Must equal the number of distinct values getItemViewType can return, because the ListView
     * keeps one recycle pool per type.
     */
    override fun getViewTypeCount(): Int {
        return VIEW_TYPE_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        val plan = getItem(position)
        // Only BodyCalculator gets the calculator layout; every other plan type shares the plan
        // row.
        return if (plan == PlanType.BodyCalculator) {
            VT_CALCULATOR
        } else {
            VT_PLAN
        }
    }

    /**
     * Uses the same purchase check as getView, so callers see the same locked state that the row
     * shows.
     */
    fun isAvailable(position: Int): Boolean {
        return prefs.isPlanBought(plans[position])
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val planType = getItem(position)
        val isBought = prefs.isPlanBought(planType)
        var view = convertView
        val viewType = getItemViewType(position)
        if (viewType == VT_PLAN) {
            val holder: PlanViewHolder
            // convertView only comes from the pool of this row's view type, so the tag cast below
            // matches the holder kind.
            if (view == null) {
                view = inflater.inflate(R.layout.item_plan, parent, false)
                holder = PlanViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as PlanViewHolder
            }
            // Rebinding happens on every call because a recycled row still holds another
            // position's text and images.
            val planInfo = prefs.getPlanInfo(planType)
            holder.tvCurrentDay.text = getDayInProgress(planInfo)
            holder.tvLevel.setText(prefs.getLevelStringRes(planType))

            if (isBought) {
                holder.ivLock.visibility = View.INVISIBLE
            } else {
                holder.ivLock.visibility = View.VISIBLE
            }

            // Runs after the generic lock handling, so LoseWeight hides the lock whether or not it
            // is bought, and its image is always the active one.
            when (planType) {
                PlanType.LoseWeight -> {
                    holder.tvProgram.setText(R.string.plan_lose_weight)
                    holder.ivPlan.setImageResource(R.drawable.lose_weight_active)
                    holder.ivLock.visibility = View.INVISIBLE
                }
                PlanType.Legs -> {
                    holder.tvProgram.setText(R.string.plan_legs)
                    if (isBought) {
                        holder.ivPlan.setImageResource(R.drawable.legs_active)
                    } else {
                        holder.ivPlan.setImageResource(R.drawable.legs_inactive)
                    }
                }
                PlanType.Abs -> {
                    holder.tvProgram.setText(R.string.plan_abs)
                    if (isBought) {
                        holder.ivPlan.setImageResource(R.drawable.press_active)
                    } else {
                        holder.ivPlan.setImageResource(R.drawable.press_inactive)
                    }
                }
                PlanType.Posture -> {
                    holder.tvProgram.setText(R.string.plan_posture)
                    if (isBought) {
                        holder.ivPlan.setImageResource(R.drawable.posture_active)
                    } else {
                        holder.ivPlan.setImageResource(R.drawable.posture_inactive)
                    }
                }
                else -> {
                }
            }
        } else {
            val holder: CalculatorViewHolder
            if (view == null) {
                view = inflater.inflate(R.layout.item_calculator, parent, false)
                holder = CalculatorViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as CalculatorViewHolder
            }
            // The calculator row follows the same purchase rule as plans: a hidden lock goes with
            // the active cover image.
            if (isBought) {
                holder.ivCalculatorLock.visibility = View.INVISIBLE
                holder.ivCalculatorCover.setImageResource(R.drawable.calculator_active)
            } else {
                holder.ivCalculatorLock.visibility = View.VISIBLE
                holder.ivCalculatorCover.setImageResource(R.drawable.calculator_inactive)
            }
        }

        // view is non-null here because each branch either reused convertView or inflated a new
        // layout.
        return view!!
    }

    /**
     * Caches the findViewById lookups so that a recycled row doesn't search its view tree again.
     */
    private inner class PlanViewHolder(root: View) {

        internal var ivPlan: ImageView = root.findViewById(R.id.ivPlan)
        internal var tvProgram: TextView = root.findViewById(R.id.tvProgram)
        internal var tvLevel: TextView = root.findViewById(R.id.tvLevel)
        internal var tvCurrentDay: TextView = root.findViewById(R.id.tvCurrentDay)
        internal var ivLock: ImageView = root.findViewById(R.id.ivLock)

    }

    private inner class CalculatorViewHolder(root: View) {

        internal var ivCalculatorCover: ImageView = root.findViewById(R.id.ivCalculatorCover)
        internal var ivCalculatorLock: ImageView = root.findViewById(R.id.ivCalculatorLock)

    }

    companion object {
        /**
         * View type values must lie between 0 and VIEW_TYPE_COUNT minus 1 for the adapter's
         * recycling to work.
         */
        const val VIEW_TYPE_COUNT = 2
        const val VT_PLAN = 0
        const val VT_CALCULATOR = 1
    }
}
