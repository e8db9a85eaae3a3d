package com.example.myapplication

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.example.myapplication.app.ExtendedApp
import com.example.myapplication.app.FitnessApp

/**
 * Robolectric makes a new application for every test but keeps the classes loaded, so the first commit's
 * lazy `app` and `prefs` (app/ExtendedApp.kt), the view models' factory and FileProvider's paths would
 * still point at the first test's application.
 * Call from @Before: points them at the application of this test.
 */
fun freshApp(): FitnessApp {
    // ExtendedAppKt is the JVM class Kotlin makes for the top-level declarations of
    // ExtendedApp.kt, where each `by lazy` value sits in a static "<name>$delegate" field.
    val holder = Class.forName("com.example.myapplication.app.ExtendedAppKt")
    mapOf("app" to ExtendedApp.app, "prefs" to ExtendedApp.pref).forEach { (name, value) ->
        val lazy = holder.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(null)
        // "_value" is the cached value inside Kotlin's default lazy. Setting it replaces what the
        // getter returns without running the initializer again.
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
    }
    ExtendedApp.repository = null
    // Nulling the cached factory makes the next one be built for this test's application.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    return FitnessApp.get()
}
