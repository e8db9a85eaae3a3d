/*
 * Lets the user pick a daily reminder time and switch the reminder on or off. The state lives in
 * three fields that onCreate loads from prefs and FitnessApp. The time picker writes hour and
 * minute and applies them at once, while the on and off buttons only change isOn and their images.
 * updateNotificationsSetting copies the fields back to FitnessApp, the alarm manager and prefs. It
 * runs after each time pick and on back, so a toggle on its own is stored by the next pick or by
 * leaving through onBackPressed.
 */
package com.example.myapplication.activities

import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import com.example.myapplication.R
import com.example.myapplication.ads.AdsActivity
import com.example.myapplication.app.ExtendedApp
import com.example.myapplication.app.FitnessApp
import com.example.myapplication.app.click
import com.example.myapplication.app.prefs

class NotificationsActivity : AdsActivity() {

    private var isOn = false
    private var hour: Int = 0
    private var minute: Int = 0

    override fun getLayoutId() = R.layout.activity_notifications

    /**
     * Saves the settings before showInter and the actual back navigation.
     */
    override fun onBackPressed() {
        updateNotificationsSetting()
        showInter()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOn = prefs.isAlarmEnabled
        hour = FitnessApp.get().notificationHour
        minute = FitnessApp.get().notificationMinute

        findViewById<Button>(R.id.bSetTime).apply {
            text = getString(R.string.time_format, hour, minute)
            setOnClickListener {
                click()
                // A 24-hour picker, started from the time stored in FitnessApp rather than from
                // the local fields.
                TimePickerDialog(this@NotificationsActivity, { _, hourOfDay, minutes ->
                    hour = hourOfDay
                    minute = minutes
                    findViewById<Button>(R.id.bSetTime).apply {
                        text = getString(R.string.time_format, hour, minute)
                    }
                    // Also applies the current isOn, so a toggle made before picking a time is
                    // saved here too.
                    updateNotificationsSetting()
                }, FitnessApp.get().notificationHour, FitnessApp.get().notificationMinute, true).apply {
                    setTitle(getString(R.string.timer_picker_title))
                    show()
                }
            }
        }

        findViewById<ImageButton>(R.id.go_back_button).setOnClickListener {
            click()
            onBackPressed()
        }
        // Paints the buttons for the loaded state before any click.
        setButtonsBg()
        findViewById<ImageButton>(R.id.on_button).setOnClickListener {
            click()
            isOn = true
            setButtonsBg()
        }
        findViewById<ImageButton>(R.id.off_button).setOnClickListener {
            click()
            isOn = false
            setButtonsBg()
        }
    }

    /**
     * The selected state gets the black image and the other button gets the grey one.
     */
    private fun setButtonsBg() {
        if (isOn) {
            findViewById<ImageButton>(R.id.on_button).setImageResource(R.drawable.on_black)
            findViewById<ImageButton>(R.id.off_button).setImageResource(R.drawable.off_grey)
        } else {
            findViewById<ImageButton>(R.id.on_button).setImageResource(R.drawable.on_grey)
            findViewById<ImageButton>(R.id.off_button).setImageResource(R.drawable.off_black)
        }
    }

    private fun updateNotificationsSetting() {
        FitnessApp.get().notificationHour = hour
        FitnessApp.get().notificationMinute = minute
        // The time goes to the alarm manager in both branches, even when the alarm is then
        // cancelled.
        ExtendedApp.notifAlarmManger.setAlarmTime(hour, minute)
        prefs.isAlarmEnabled = isOn
        if (isOn) {
            ExtendedApp.notifAlarmManger.setAlarm()
        } else {
            ExtendedApp.notifAlarmManger.cancelAlarm()
        }
    }
}
