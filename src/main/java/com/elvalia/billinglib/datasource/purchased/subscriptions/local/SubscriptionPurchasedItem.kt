package com.elvalia.billinglib.datasource.purchased.subscriptions.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Subscription purchase kept in the local database, one row per order
 */
@Entity(tableName = "subscription_purchased")
data class SubscriptionPurchasedItem(
    @PrimaryKey val orderId: String,
    val productId: String,
    val purchasedToken: String,
    val isAcknowledged: Boolean,
    val purchaseTime: Long,
    val purchaseState: Int,
    val autoRenewing: Boolean
)
