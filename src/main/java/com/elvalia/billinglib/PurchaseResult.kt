package com.elvalia.billinglib

/**
 * Result of a purchase flow
 */
enum class PurchaseResult {
    /**
     * PurchaseInfo pairs each result with its purchase, which may be null.
     */
    PURCHASED,
    CANCELLED,
    ALREADY_HAVE,
    ERROR
}
