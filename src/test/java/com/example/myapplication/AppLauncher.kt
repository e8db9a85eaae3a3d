package com.example.myapplication

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The host's part of a start (`mvn -q test -Dtest=AppLauncher`): opens the launcher activity of the manifest as
 * a device would, lets the main looper run past the splash, and follows the screens it starts.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var front: Activity? = null
        // Follows every activity the previous one started, until none is started. The last one
        // built is the one in front.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            front = Robolectric.buildActivity(screen, intent).setup().get()
            println("Started ${screen.simpleName}")
            // Five seconds of main-looper time lets delayed posts, such as a splash timer, fire
            // before the next start is read.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            intent = shadowOf(app).nextStartedActivity
        }
        // front is null only if the manifest has no launcher activity. In that case this throws.
        println("In front: ${front!!.javaClass.simpleName}")
    }
}
