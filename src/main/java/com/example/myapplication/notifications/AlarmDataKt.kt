@file:JvmName("AlarmDataKt")

package com.example.myapplication.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Request code that ties scheduling and cancelling to the same PendingIntent.
 */
internal const val ALARM_PENDING_INTENT_RC = 131
internal const val ALARM_CLOCK_INFO_PENDING_INTENT_RC = 132

internal fun getIntent(context: Context): PendingIntent {
    val intent = Intent(context, AlarmReceiver::class.java)

    // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT replaces any earlier
    // PendingIntent, so cancel must build it with the same request code and intent.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.getBroadcast(context,
                ALARM_PENDING_INTENT_RC,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    } else {
        PendingIntent.getBroadcast(context,
                ALARM_PENDING_INTENT_RC,
                intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }
}


fun cancel(context: Context, alarmManager: AlarmManager) {
    alarmManager.cancel(getIntent(context))

    // The ALARM_CHANGED broadcast is sent on cancel only below API 21.
    if (Build.VERSION.SDK_INT < 21) {
        val i = Intent("android.intent.action.ALARM_CHANGED")
        i.putExtra("alarmSet", false)
        context.sendBroadcast(i)
    }
}
