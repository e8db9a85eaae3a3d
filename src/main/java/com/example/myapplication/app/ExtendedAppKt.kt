@file:JvmName("ExtendedAppKt")

package com.example.myapplication.app

import com.example.myapplication.billing.BillingRepository
import com.example.myapplication.util.SoundPoolManager

/**
 * Throws if read before ExtendedApp.onCreate has assigned the instance.
 */
val app by lazy { ExtendedApp.app!! }

val prefs by lazy { ExtendedApp.pref!! }

/**
 * Creates the billing repository on first access if it was not set yet; accessing it before
 * onCreate throws.
 */
val repository by lazy {
    if (ExtendedApp.repository == null) {
        app.initRepository()
    }

    ExtendedApp.repository!!
}

fun click() {
    FitnessApp.get().sounds.playSound(SoundPoolManager.Sound.Click)
}
