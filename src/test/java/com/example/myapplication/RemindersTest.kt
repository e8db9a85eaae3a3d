/*
 * Robolectric tests of the daily reminder. NotificationsActivity stores the on/off choice and the
 * time, the alarm is set through AlarmManager, AlarmReceiver posts a notification, and AlarmData
 * computes the next trigger. screen drives the activity the way a user would and saves by going
 * back. receive shifts the LoseWeight day-1 completion stamp into the past, then calls the
 * receiver directly, so the notification title shows which day was counted. The alarm and
 * notification managers are read through their Robolectric shadows.
 */
package com.example.myapplication

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import com.example.myapplication.activities.NotificationsActivity
import com.example.myapplication.activitiesNew.MainActivity
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.prefs
import com.example.myapplication.data.PlanType
import com.example.myapplication.notifications.AlarmData
import com.example.myapplication.notifications.AlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Milliseconds in one day, 86,400,000, used as the upper bound for the first trigger.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun setUp() {
        freshApp()
    }

    /**
     * A null hour leaves the time picker alone; with an hour, the picker's positive button applies
     * the hour and minute before Back.
     */
    private fun screen(button: Int, hour: Int? = null, minute: Int = 0) {
        val a = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        a.findViewById<View>(button).performClick()
        if (hour != null) {
            a.findViewById<View>(R.id.bSetTime).performClick()
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            picker.updateTime(hour, minute)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Going back saves the choice, and the idle afterwards lets posted work finish before
        // alarms are read.
        a.findViewById<View>(R.id.go_back_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun receive(daysSinceDay1: Int, millisecond: Int? = null): Notification {
        // The stamp is daysSinceDay1 days before now. A given millisecond replaces only that
        // field, so 999 moves the stamp at most 999 ms later.
        val stamp = Calendar.getInstance().apply { add(Calendar.DATE, -daysSinceDay1); millisecond?.let { set(Calendar.MILLISECOND, it) } }
        FitnessApp.get().setDay1CompletedTimeStamp(PlanType.LoseWeight, stamp.timeInMillis)
        // The receiver is called directly with a bare intent, without going through AlarmManager.
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java))
        return notifications.getNotification(12)
    }

    // On + picked time saved on back schedules the alarm at the next such time; it posts a notification opening MainActivity; off cancels.
    @Test
    fun reminderOnAndOff() {
        screen(R.id.on_button, 7, 30)
        assertEquals(7, FitnessApp.get().notificationHour)
        assertEquals(30, FitnessApp.get().notificationMinute)
        assertTrue(prefs.isAlarmEnabled)
        // Exactly one alarm must exist, set for 07:30 local time and due within the next day.
        val alarm = alarms.scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(Calendar.MINUTE))
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 1..day)

        // Firing the alarm runs the receiver, and the one notification it posts has a content
        // intent that opens MainActivity.
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        val n = notifications.allNotifications.single()
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        screen(R.id.off_button)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(false, prefs.isAlarmEnabled)
    }

    // The receiver's day count: every 4th day of the plan is a rest day; other days and days past 30 call to train.
    // A later millisecond on the completion stamp or a spring-forward change since then keeps the count.
    @Test
    fun receiverPicksRestOrTrainingDay() {
        fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        // 3 days after day 1 is day 4, a rest day, and so are days 12 and 28 below. Days 2 and 1
        // are training days, and day 32 lies past the 30 days.
        assertEquals(app.getString(R.string.notification_title_restday), title(receive(3)))
        assertEquals(app.getString(R.string.notification_title_restday), title(receive(3, 999)))
        // The zone has no raw offset, and its daylight time starts five days ago and ends in 60
        // days. The stamp 11 days back falls before that switch, so one hour less than 11 whole
        // days has passed, and the count must still give day 12.
        val zone = TimeZone.getDefault()
        val start = Calendar.getInstance().apply { add(Calendar.DATE, -5) }
        val end = Calendar.getInstance().apply { add(Calendar.DATE, 60) }
        TimeZone.setDefault(SimpleTimeZone(0, "DST", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 0,
            end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 0))
        // The default zone is restored in finally so later tests run in the original zone.
        try { assertEquals(app.getString(R.string.notification_title_restday), title(receive(11))) } finally { TimeZone.setDefault(zone) }
        assertEquals(app.getString(R.string.notification_content_restday), receive(27).extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(app.getString(R.string.notification_title), title(receive(1)))
        assertEquals(app.getString(R.string.notification_title), title(receive(0)))
        assertEquals(app.getString(R.string.notification_title), title(receive(31)))
    }

    // AlarmData.next: null when disabled, later today when the time is ahead, tomorrow when it has passed.
    @Test
    fun alarmNext() {
        prefs.isAlarmEnabled = false
        assertNull(AlarmData().next)
        prefs.isAlarmEnabled = true
        val data = AlarmData()
        // Sets the alarm to now plus the given minutes and returns the whole minutes until the
        // computed next time; seconds are zeroed, so the result is truncated.
        fun nextIn(minutes: Int): Long {
            val t = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
            data.setTime(t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE))
            val next = data.next!!
            assertEquals(0, next.get(Calendar.SECOND))
            return (next.timeInMillis - System.currentTimeMillis()) / 60000
        }
        // 5 minutes ahead gives 4 or 5, depending on the current second; 1 minute behind rolls
        // over to tomorrow, 1438 or 1439 minutes away.
        assertTrue(nextIn(5) in 4L..5L)
        assertTrue(nextIn(-1) in 24 * 60 - 2L..24 * 60 - 1L)
    }
}
