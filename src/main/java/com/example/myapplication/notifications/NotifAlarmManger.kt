/*
 * Thin front end that reaches AlarmData through the application context. Enabling and disabling go
 * through setEnabled. setAlarmTime only stores the new time, so setAlarm must follow for the
 * change to take effect.
 */
package com.example.myapplication.notifications

import android.app.AlarmManager
import android.content.Context
import com.example.myapplication.app.app

class NotifAlarmManger {
    val alarm: AlarmData = AlarmData()

    fun cancelAlarm() {
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.setEnabled(app, alarmManager, false)
    }

    fun removeAlarm(alarm: AlarmData) {
        alarm.onRemoved(app)
    }

    fun setAlarm() {
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.setEnabled(app, alarmManager, true)
    }

    fun setAlarmTime(hour: Int, minute: Int) {
        alarm.setTime(hour, minute)
    }
}
