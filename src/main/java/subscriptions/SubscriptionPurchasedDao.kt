/*
 * Room access to the subscription_purchased table, with a batch insert and a read of all rows.
 */
package subscriptions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem
import io.reactivex.Single

/**
 * Dao of the subscription purchases table
 */
@Dao
interface SubscriptionPurchasedDao {

    /**
     * A row whose key matches one already stored replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(subscriptionPurchasedItems: List<SubscriptionPurchasedItem>)

    @Query("SELECT * FROM subscription_purchased")
    fun getAll(): Single<List<SubscriptionPurchasedItem>>
}
