/*
 * Builds the onboarding pager pages from three text resources and forwards Next and Back taps to
 * the callback, which decides how the pager moves. Each page view serves as its own key:
 * instantiateItem adds it to the container and returns it, isViewFromObject matches by equality,
 * and destroyItem removes it again.
 */
package com.example.myapplication.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.example.myapplication.R
import com.example.myapplication.app.click

/**
 * One page per text; every page has Next, and every page after the first has Back.
 */
class OnboardingPagerAdapter(private val callback: Callback) : PagerAdapter() {

    interface Callback {
        fun onNextClick()
        fun onBackClick()
    }

    private val pages = intArrayOf(R.string.onboarding_page_1, R.string.onboarding_page_2, R.string.onboarding_page_3)

    override fun getCount(): Int {
        return pages.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_onboarding, container, false)
        view.findViewById<TextView>(R.id.tvOnboardingText).setText(pages[position])
        // There is no separate finish action, so on the last page the tap also goes to
        // onNextClick.
        view.findViewById<Button>(R.id.bOnboardingNext).setOnClickListener {
            click()
            callback.onNextClick()
        }
        view.findViewById<Button>(R.id.bOnboardingBack).apply {
            // INVISIBLE rather than GONE keeps the button's space on the first page, so its layout
            // matches the other pages.
            visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
            setOnClickListener {
                click()
                callback.onBackClick()
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
