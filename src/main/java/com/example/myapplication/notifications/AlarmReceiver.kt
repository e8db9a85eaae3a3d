/*
 * Builds and posts the daily reminder notification when the alarm broadcast arrives. It makes sure
 * the notification channel exists and works out today's plan day from the stored day-1 completion
 * time. It then picks the rest-day or normal text and attaches a tap action that opens
 * MainActivity in a fresh task.
 */
package com.example.myapplication.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.myapplication.R
import com.example.myapplication.activitiesNew.MainActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.data.PlanType
import java.util.Calendar
import kotlin.math.roundToInt

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = context.getString(R.string.channel_description)
            channel.enableLights(true)
            channel.lightColor = Color.BLUE
            // Registering an existing channel ID again does not add a second channel, so this can
            // run on every alarm.
            notificationManager.createNotificationChannel(channel)
        }

        // Both dates are pinned to noon and the day count is rounded, so it is not thrown off by the
        // time of day, leftover milliseconds or a one-hour daylight-saving shift.
        val now = Calendar.getInstance()
        now.set(Calendar.HOUR_OF_DAY, 12)
        now.set(Calendar.MINUTE, 0)
        now.set(Calendar.SECOND, 0)
        val completed = Calendar.getInstance()
        completed.timeInMillis = FitnessApp.get().getDay1CompletedTimeStamp(PlanType.LoseWeight)
        completed.set(Calendar.HOUR_OF_DAY, 12)
        completed.set(Calendar.MINUTE, 0)
        completed.set(Calendar.SECOND, 0)
        // The difference in days is rounded and then 1 is added, so the completion day itself is
        // day 1. Example: completion seven days ago gives 7.0 days, which becomes day 8, and the
        // check below treats that as a rest day.
        val day = (((now.timeInMillis - completed.timeInMillis) / 1000.0 / 60 / 60 / 24).roundToInt() + 1)

        val title: String
        val content: String
        // Every fourth day up to day 30 (4, 8, ..., 28) gets the rest-day text; all other days, and
        // any day past 30, get the normal text.
        if (day <= 30 && day % 4 == 0) {
            title = context.getString(R.string.notification_title_restday)
            content = context.getString(R.string.notification_content_restday)
        } else {
            title = context.getString(R.string.notification_title)
            content = context.getString(R.string.notification_content)
        }


        val launchIntent = Intent(context, MainActivity::class.java)
        // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK then
        // drops the app task's existing back stack, so MainActivity opens alone.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val launchPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 2, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 2, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        }


        // Create the notification
        val notification: Notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(launchPendingIntent)
                .build()
        // Because the ID is fixed, each alarm replaces the previous notification instead of adding
        // another.
        notificationManager.notify(ALARM_NOTIFICATION_ID, notification)
    }

    companion object {
        /**
         * Both the channel and the builder use this ID. They must match, or the notification is
         * not shown on API 26 and later.
         */
        private const val CHANNEL_ID = "weather_forecast3"
        private const val ALARM_NOTIFICATION_ID = 12
    }
}
