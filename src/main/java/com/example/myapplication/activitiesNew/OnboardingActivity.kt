/*
 * Runs a ViewPager of onboarding pages whose adapter reports Next and Back taps through a
 * callback. Next advances a page. On the last page it clears the onboarding flag, stamps the offer
 * time, opens the premium offer and finishes this activity. Back and the system back button both
 * step back one page, leaving the activity only from the first page.
 */
package com.example.myapplication.activitiesNew

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.example.myapplication.R
import com.example.myapplication.adapter.OnboardingPagerAdapter
import com.example.myapplication.app.prefs

class OnboardingActivity : AppCompatActivity(), OnboardingPagerAdapter.Callback,
    ViewPager.OnPageChangeListener {

    private lateinit var onboardingAdapter: OnboardingPagerAdapter

    override fun onBackPressed() {
        if (findViewById<ViewPager>(R.id.onboardingViewPager).currentItem > 0) {
            findViewById<ViewPager>(R.id.onboardingViewPager).currentItem =
                findViewById<ViewPager>(R.id.onboardingViewPager).currentItem - 1
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        onboardingAdapter = OnboardingPagerAdapter(this)
        findViewById<ViewPager>(R.id.onboardingViewPager).adapter = onboardingAdapter
        findViewById<ViewPager>(R.id.onboardingViewPager).addOnPageChangeListener(this)
    }

    override fun onNextClick() {
        // With 3 pages, Next moves 0 to 1 and 1 to 2. On page 2 it finishes onboarding instead.
        if (findViewById<ViewPager>(R.id.onboardingViewPager).currentItem < onboardingAdapter.count - 1) {
            findViewById<ViewPager>(R.id.onboardingViewPager).currentItem =
                findViewById<ViewPager>(R.id.onboardingViewPager).currentItem + 1
        } else {
            prefs.shouldShowOnboarding = false
            prefs.lastSubOfferTime = System.currentTimeMillis()
            startActivity(Intent(this, PremiumOfferActivity::class.java))
            // Finishing removes onboarding from the back stack, so back from the offer does not
            // return here.
            finish()
        }
    }

    /**
     * Routes the page's back button through the same page-stepping logic as the system back
     * button.
     */
    override fun onBackClick() {
        onBackPressed()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }
}
