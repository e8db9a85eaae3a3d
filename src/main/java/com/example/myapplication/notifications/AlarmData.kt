/*
 * Holds one daily alarm's hour, minute and on/off flag. They are loaded from prefs on construction
 * and written back by setTime and setEnabled. Scheduling computes next and hands it to
 * AlarmManager as a one-shot broadcast to AlarmReceiver, and cancel rebuilds the same
 * PendingIntent through getIntent. Changing the time does not reschedule anything until set or
 * setEnabled runs.
 */
package com.example.myapplication.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.example.myapplication.app.prefs
import java.util.Calendar
import java.util.Date

class AlarmData {
    var time: Calendar
    var isEnabled: Boolean = false
        private set

    /**
     * Returns the next firing time at the stored hour and minute with seconds zeroed, or null when
     * disabled. Example: at 07:59:55 with 08:00 stored, the cutoff is 08:00:05. That is after
     * today's 08:00, so one day is added and tomorrow 08:00 is returned.
     */
    val next: Calendar?
        get() {
            if (!isEnabled) {
                return null
            }
            val todayTimeInMs = Calendar.getInstance()
            todayTimeInMs.timeInMillis = Date().time + 10000 // 10 sec
            val todayTime = Calendar.getInstance()
            todayTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
            todayTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
            todayTime.set(Calendar.SECOND, 0)
            while (todayTimeInMs.after(todayTime)) {
                todayTime.add(Calendar.DAY_OF_YEAR, 1)
            }
            return todayTime
        }

    init {
        time = Calendar.getInstance()
        time.timeInMillis = prefs.alarmTime
        isEnabled = prefs.isAlarmEnabled
    }

    /**
     * Only the hour and minute change, and next ignores the date part of time. Nothing is
     * rescheduled here.
     */
    fun setTime(hour: Int, minute: Int) {
        time.set(Calendar.HOUR_OF_DAY, hour)
        time.set(Calendar.MINUTE, minute)
        prefs.alarmTime = time.timeInMillis
    }


    fun onRemoved(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        cancel(context, alarmManager)
        prefs.removeAlarm()
    }

    private fun isOutsideTimeWindow(rcHour: Int, rcMinute: Int, lcHour: Int, lcMinute: Int, cHour: Int, cMinute: Int): Boolean {
        return (cHour == rcHour && cMinute < rcMinute) || // early
                (cHour == lcHour && cMinute > lcMinute) || // late
                (cHour > lcHour || cHour < rcHour) // way late
    }

    operator fun set(context: Context, alarmManager: AlarmManager) {
        val nextTime = next ?: return
        setAlarm(context, alarmManager, nextTime)
    }

    private fun setAlarm(context: Context, alarmManager: AlarmManager, time: Calendar) {
        // RTC uses wall-clock time and does not wake the device to deliver the alarm.
        alarmManager.set(AlarmManager.RTC, time.timeInMillis, getIntent(context))
        val i = Intent("android.intent.action.ALARM_CHANGED")
        i.putExtra("alarmSet", true)
        context.sendBroadcast(i)
    }

    fun setEnabled(context: Context, alarmManager: AlarmManager, isEnabled: Boolean) {
        // The flag must be updated before set, because next returns null while it is false.
        this.isEnabled = isEnabled
        prefs.isAlarmEnabled = (isEnabled)
        when {
            isEnabled -> set(context, alarmManager)
            else -> cancel(context, alarmManager)
        }
    }

}

internal const val ALARM_PENDING_INTENT_RC = 131
internal const val ALARM_CLOCK_INFO_PENDING_INTENT_RC = 132

/**
 * Every call uses the same target class and request code, so the PendingIntent built by cancel
 * matches the one passed to set. FLAG_CANCEL_CURRENT replaces any existing one, and FLAG_IMMUTABLE
 * exists only from API 23.
 */
internal fun getIntent(context: Context): PendingIntent {
    val intent = Intent(context, AlarmReceiver::class.java)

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

    // The alarm-changed broadcast is sent on cancel only below API 21.
    if (Build.VERSION.SDK_INT < 21) {
        val i = Intent("android.intent.action.ALARM_CHANGED")
        i.putExtra("alarmSet", false)
        context.sendBroadcast(i)
    }
}
