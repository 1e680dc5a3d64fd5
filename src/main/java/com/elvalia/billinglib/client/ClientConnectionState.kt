package com.elvalia.billinglib.client

/**
 * Connection states of the billing client
 */
enum class ClientConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    /**
     * Kept apart from ERROR, so callers can tell an unavailable service apart.
     */
    SERVICE_UNAVAILABLE,
    ERROR
}
