package com.elvalia.billinglib.datasource.purchased.inapps.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * In-app purchase kept in the local database, one row per order
 */
@Entity(tableName = "in_app_purchased")
data class InAppPurchaseEntity(
    @PrimaryKey val orderId: String,
    val productId: String,
    val purchasedToken: String,
    val isAcknowledged: Boolean,
    val purchaseTime: Long,
    val purchaseState: Int
)
