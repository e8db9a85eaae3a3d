package com.example.myapplication.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Singleton class used to manage alarms.
 */
object AlarmHelper {
    /**
     * @param context Context used to get access to AlarmManager and create Intent.
     */
    fun cancelAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, AlarmReceiver::class.java)
        val alarmPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 differs from ALARM_PENDING_INTENT_RC, so this matches a different
            // PendingIntent than the one getIntent schedules.
            PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(context, 1, alarmIntent, 0)
        }
        alarmManager.cancel(alarmPendingIntent)
    }
}
