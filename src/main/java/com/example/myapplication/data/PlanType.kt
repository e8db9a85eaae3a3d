/*
 * Training plans, each with a numeric id; the ids do not follow declaration order.
 */
package com.example.myapplication.data

enum class PlanType(val planId: Int) {
    LoseWeight(1),
    BodyCalculator(10),
    Legs(2),
    Abs(3),
    Posture(4),
}
