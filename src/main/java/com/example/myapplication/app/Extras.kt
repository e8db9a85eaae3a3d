/*
 * Shared constants: intent extra keys, a pending-intent request code, and the channel id and
 * notification id for motivation notifications.
 */
package com.example.myapplication.app

const val TAGG = "blabla"

// кастомні коди для пендінг інтентів
const val MOTIVATION_PENDING_INTENT_RC = 112

const val EK_DAY_NUMBER = "day"

const val EK_PLAN_TYPE = "plan_type"

const val EK_DAY_INDEX = "day_index"

const val EK_IS_PROMO = "is_promo"
const val EK_FROM_MAIN = "from_main"

const val MOTIVATION_CHANNEL_ID = "weather_forecast3"

const val MOTIVATION_NOTIFICATION_ID = 12
