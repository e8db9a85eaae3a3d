/*
 * Asks the consent SDK for the user's ad consent. When consent is unknown and the request comes
 * from the EEA or an unknown location, it loads and shows a consent form. The form is built lazily
 * on first use. Loading is asynchronous, and the form's loaded callback is what displays it. When
 * the user closes the form with a choice, that choice is stored in the app and passed to myTarget.
 */
package com.example.myapplication.ads

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.example.myapplication.R
import com.example.myapplication.app.FitnessApp
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.my.target.common.MyTargetPrivacy
import java.net.URL

class ConsentHelper(val activity: AppCompatActivity) {

    private val consentForm: ConsentForm by lazy {
        val privacyUrl = URL(activity.getString(R.string.privacy_link))

        ConsentForm.Builder(activity, privacyUrl)
            .withListener(object : ConsentFormListener() {
                override fun onConsentFormLoaded() {
                    // The form loads asynchronously, so the activity may be finishing by then. A
                    // BadTokenException from a window that can no longer show the form is
                    // swallowed, and the form is not shown.
                    if (!activity.isFinishing) {
                        try {
                            showConsentForm()
                        } catch (e: WindowManager.BadTokenException) {

                        }
                    }
                }

                override fun onConsentFormOpened() {}
                override fun onConsentFormError(errorDescription: String) {}
                override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean?) {
                    // Only the two explicit choices change stored consent; any other status leaves
                    // earlier values untouched.
                    when (consentStatus) {
                        ConsentStatus.PERSONALIZED -> {
                            FitnessApp.get().setAdsConsentGiven(true)
                            MyTargetPrivacy.setUserConsent(true)
                        }
                        ConsentStatus.NON_PERSONALIZED -> {
                            FitnessApp.get().setAdsConsentGiven(false)
                            MyTargetPrivacy.setUserConsent(false)
                        }
                        else -> {}
                    }
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()
    }

    /**
     * Guards against overlapping update requests. Every listener path resets it, including right
     * after changeConsent starts the form load, not when the form closes.
     */
    internal var checkInProgress = false


    fun checkConsent() {
        // Do not check if we're already doing it
        if (checkInProgress) {
            return
        }

        checkInProgress = true

        val consentInfo = ConsentInformation.getInstance(activity)
        val publisherId = arrayOf(activity.getString(R.string.admob_pub_id))

        consentInfo.requestConsentInfoUpdate(publisherId, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // The status read back from ConsentInformation is checked rather than the callback
                // argument; any known status ends the check without a form.
                if (consentInfo.getConsentStatus() != ConsentStatus.UNKNOWN) {
                    // Consent already identified
                    checkInProgress = false
                    return
                }

                if (consentInfo.isRequestLocationInEeaOrUnknown()) {
                    changeConsent()
                }

                checkInProgress = false
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                // The consent status could not be updated
                checkInProgress = false
            }
        })
    }

    /** True - если стоит показывать ссылку на смену согласия */
    fun shouldShowConsentSetting(): Boolean {
        return ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()
    }

    internal fun showConsentForm() {
        consentForm.show()
    }

    /**
     * This only starts the load: the form appears from onConsentFormLoaded, and a RuntimeException
     * thrown by load is dropped.
     */
    fun changeConsent() {
        try {
            consentForm.load()
        } catch (e: RuntimeException) {
        }
    }
}
