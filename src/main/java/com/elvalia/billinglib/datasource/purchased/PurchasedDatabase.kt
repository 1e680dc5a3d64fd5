/*
 * Gives the library a Room database for purchased in-app items and subscriptions, and callers
 * reach the stored rows through the two DAO getters. getDatabase builds it from the application
 * context and keeps it in a companion field for reuse.
 */
package com.elvalia.billinglib.datasource.purchased

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedDao
import subscriptions.SubscriptionPurchasedDao

/**
 * Purchase Database for select subscription and inapps
 */
abstract class PurchasedDatabase : RoomDatabase() {

    abstract fun getInAppPurchasedDao(): InAppPurchasedDao
    abstract fun getSubscriptionDao(): SubscriptionPurchasedDao

    companion object {

        /**
         * Volatile, so an instance assigned on one thread is seen by threads reading it outside
         * the lock.
         */
        @Volatile
        private var instance: PurchasedDatabase? = null

        fun getDatabase(context: Context): PurchasedDatabase {
            return instance ?: synchronized(this) {
                Room.databaseBuilder(
                    context.applicationContext,
                    PurchasedDatabase::class.java,
                    "purchased_database"
                ).fallbackToDestructiveMigration().build().also {
                    instance = it
                }
            }
        }
    }
}
