/*
 * Room database of cached purchases. Each Purchase column goes through PurchaseTypeConverter, and
 * rows are reached through purchaseDao.
 */
package com.example.myapplication.billing.localdb

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [CachedPurchase::class], version = 1, exportSchema = false)
@TypeConverters(PurchaseTypeConverter::class)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseDao

    companion object {
        /**
         * Each call builds a new handle on the same purchase_db file. Allowing main-thread queries
         * lets callers, tests included, use the DAO synchronously.
         */
        fun create(context: Context): LocalBillingDb =
            Room.databaseBuilder(context, LocalBillingDb::class.java, "purchase_db")
                .allowMainThreadQueries()
                .build()
    }
}
