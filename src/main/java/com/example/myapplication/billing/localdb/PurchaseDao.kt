/*
 * Room access to the CACHED_PURCHASE table. It reads all rows and inserts CachedPurchase rows, and
 * it deletes rows by entity, by a matching data column, or all at once.
 */
package com.example.myapplication.billing.localdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.android.billingclient.api.Purchase

@Dao
interface PurchaseDao {

    @Query("SELECT * FROM CACHED_PURCHASE")
    fun getPurchases(): List<CachedPurchase>

    @Insert
    fun insert(purchase: CachedPurchase)

    @Delete
    fun delete(vararg purchases: CachedPurchase)

    @Query("DELETE FROM CACHED_PURCHASE WHERE data = :purchase")
    fun delete(purchase: Purchase)

    @Query("DELETE FROM CACHED_PURCHASE")
    fun deleteAll()

    /**
     * Wraps each Purchase in a CachedPurchase and inserts them one at a time, in argument order.
     */
    fun insert(vararg purchases: Purchase) {
        purchases.forEach {
            insert(CachedPurchase(it))
        }
    }
}
