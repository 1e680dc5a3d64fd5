package com.elvalia.billinglib.datasource.error

/**
 * Thrown when purchases can not be loaded from the billing client
 * @param errorMessage Error message
 */
class PurchaseLoadingError(private val errorMessage: String) : IllegalStateException(errorMessage)
