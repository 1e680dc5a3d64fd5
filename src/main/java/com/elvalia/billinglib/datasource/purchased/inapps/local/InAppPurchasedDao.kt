/*
 * Room DAO for the in_app_purchased table: a bulk insert, and a full read emitted once as a
 * Single.
 */
package com.elvalia.billinglib.datasource.purchased.inapps.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

/**
 * Dao of the in-app purchases table
 */
@Dao
interface InAppPurchasedDao {

    /**
     * REPLACE overwrites a row whose primary key already exists, so inserting a purchase again
     * updates the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(inAppPurchasedItems: List<InAppPurchaseEntity>)

    @Query("SELECT * FROM in_app_purchased")
    fun getAll(): Single<List<InAppPurchaseEntity>>
}
