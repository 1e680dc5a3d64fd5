package com.elvalia.billinglib

import com.android.billingclient.api.Purchase

/**
 * A purchase flow's purchase, if any, with its result
 */
data class PurchaseInfo(val purchase: Purchase?, val purchaseResult: PurchaseResult)
