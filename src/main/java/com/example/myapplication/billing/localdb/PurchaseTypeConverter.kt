/*
 * Turns a Purchase into one string, its original JSON and its signature joined by '|', for a Room
 * column. It rebuilds the Purchase by splitting that string on the same character.
 */
package com.example.myapplication.billing.localdb

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

class PurchaseTypeConverter {

    @TypeConverter
    fun toString(purchase: Purchase): String {
        return "${purchase.originalJson}|${purchase.signature}"
    }

    @TypeConverter
    fun toPurchase(data: String): Purchase {
        val (json, signature) = data.split('|')
        return Purchase(json, signature)
    }
}
