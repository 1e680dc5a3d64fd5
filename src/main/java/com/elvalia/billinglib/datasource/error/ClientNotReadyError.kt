package com.elvalia.billinglib.datasource.error

/**
 * Thrown when the billing client is not connected yet
 */
class ClientNotReadyError : IllegalStateException("Billing client is not ready.")
