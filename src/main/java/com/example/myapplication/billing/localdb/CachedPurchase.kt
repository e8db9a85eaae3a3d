/*
 * Room row that caches one Purchase; the id of 0 lets Room assign a new id on insert.
 */
package com.example.myapplication.billing.localdb

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase

@Entity(tableName = "CACHED_PURCHASE")
class CachedPurchase(val data: Purchase) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
