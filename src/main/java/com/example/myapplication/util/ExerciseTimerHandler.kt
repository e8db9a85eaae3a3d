package com.example.myapplication.util

import android.os.CountDownTimer
import android.os.SystemClock
import com.example.myapplication.app.FitnessApp

/**
 * Timer handler used for days with exercises.
 */
class ExerciseTimerHandler
/**
 * @param callback Callback for UI updates.
 */
(private val callback: Callback) {
    private var timer: CountDownTimer? = null
    private var lastTickTimeMs = 0L
    private var timeLeft: Long = 0
    private var timeSet: Long = 0

    /**
     * @return Timer progress (percentage)
     */
    private val progress: Int
        get() = (100 * (timeLeft / (timeSet - DELTA).toDouble())).toInt()

    /**
     * @return Timer value in seconds
     */
    private val timeLeftS: Int
        get() = (timeLeft / 1000).toInt()

    init {
        timeLeft = timeSet
    }

    /**
     * Decrements timer value and calls back.
     */
    private fun updateTime() {
        // Subtracts the real elapsed time rather than assuming each tick is UPDATE_INTERVAL_MS, so
        // late ticks do not slow the countdown.
        val newCallbackMs = SystemClock.elapsedRealtime()
        val interval = newCallbackMs - lastTickTimeMs
        timeLeft -= interval
        lastTickTimeMs = newCallbackMs
        // Finishes once 100 ms or less remain, ahead of the CountDownTimer's own onFinish.
        if (timeLeft > UPDATE_INTERVAL_MS) {
            callback.onTimerUpdate(timeLeftS, progress)
        } else {
            stopTimer()
            callback.onTimerUpdate(0, 0)
            callback.onTimerFinish()
        }
        // The window is one update interval wide, so the beep plays once, on the tick that crosses
        // 5 seconds.
        if (FINISH_MS <= timeLeft && timeLeft < FINISH_MS + UPDATE_INTERVAL_MS) {
            FitnessApp.get().sounds.playSound(SoundPoolManager.Sound.Beep)
        }
    }

    /**
     * Adds 15 seconds to the current timer value, restarts the timer if it is running and calls
     * back.
     */
    fun add15Seconds() {
        // Capped at 90 s; timeSet grows so that timeLeft never exceeds the timer duration and
        // progress stays at or below 100.
        timeLeft += 15000
        if (timeLeft > MAX_REST_TIME_MS) {
            timeLeft = MAX_REST_TIME_MS
        }
        if (timeSet < timeLeft) {
            timeSet = timeLeft + DELTA
        }
        // A running timer is rebuilt because CountDownTimer's length is fixed when it is created.
        if (timer != null) {
            startTimer()
        } else {
            callback.onTimerUpdate(timeLeftS, progress)
        }
    }

    /**
     * Stops the timer and calls back.
     */
    fun pauseTimer() {
        if (timer != null) {
            stopTimer()
            callback.onTimerPause()
        }
    }

    /**
     * Resets the timer.
     */
    fun resetTimer(timeMs: Long) {
        stopTimer()
        timeSet = timeMs + DELTA
        timeLeft = timeMs
    }

    /**
     * Starts the timer and calls back.
     */
    fun startTimer() {
        timer?.cancel()
        // The timer runs for timeSet, not timeLeft; the finish point is decided by updateTime
        // using timeLeft.
        timer = object : CountDownTimer(timeSet, UPDATE_INTERVAL_MS) {
            override fun onFinish() {
                timer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                updateTime()
            }
        }
        // Sets the reference time so the first tick only subtracts the time since this start, not
        // the time spent paused.
        lastTickTimeMs = SystemClock.elapsedRealtime()
        timer!!.start()
        callback.onTimerStart()
    }

    /**
     * Stops the timer.
     */
    fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Toggles the timer from on to off and opposite.
     */
    fun toggleTimer() {
        if (timer != null) {
            pauseTimer()
        } else {
            startTimer()
        }
    }

    /**
     * Interface used for callbacks.
     */
    interface Callback {
        /**
         * Called when timer starts.
         */
        fun onTimerStart()

        /**
         * Called when timer stops.
         */
        fun onTimerPause()

        /**
         * Called when timer finishes.
         */
        fun onTimerFinish()

        /**
         * Called on timer update.
         *
         * @param seconds  Timer time left in seconds
         * @param progress timer progress (percentage)
         */
        fun onTimerUpdate(seconds: Int, progress: Int)
    }

    companion object {
        private const val DELTA = 1000L
        private const val FINISH_MS = 5000L
        private const val UPDATE_INTERVAL_MS = 100L

        //change the limit on how much time you can add for exercise
        private const val MAX_REST_TIME_MS = 90000L
    }
}
