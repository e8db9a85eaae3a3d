/*
 * Adds interstitial support on top of the banner setup: an InterManager created on first use
 * starts a load at every resume, and subclasses call showInter to display it.
 */
package com.example.myapplication.ads

import android.os.Bundle

abstract class AdsActivity : BannerActivity() {

    // Interstitial
    //
    private val interManager by lazy { InterManager(this) }

    // Lifecycle
    //
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        interManager.loadInter()
    }

    // Show
    //
    protected fun showInter() {
        interManager.showInter()
    }

}
