/*
 * Decides whether a push token should be sent: never while the config is disabled, otherwise when
 * the configured interval has passed or the token or user ID differs from the last sent values in
 * preferences.
 */
package net.elvalia.analyticslib.eventbox.internal.push

import kotlinx.coroutines.flow.first

internal class PushTokenFireStoreSenderAcceptancePolicy(
    private val pushTokenPreferences: PushTokenPreferences,
    private val pushTokenConfig: PushTokenConfig
) {

    suspend fun accept(userId: String, pushToken: String): Boolean {
        return if (pushTokenConfig.isEnabled()) {
            // Checks run left to right and stop at the first true, so later preference reads are
            // skipped.
            isExceedInterval() || isPushTokenStale(pushToken) || isUserIDStale(userId)
        } else {
            false
        }
    }

    private suspend fun isExceedInterval(): Boolean {
        val latestTimeSent = pushTokenPreferences.getLatestTimeSent().first()
        // Strictly greater: with interval 1000 and last send at 5000, now 6000 gives false and
        // 6001 gives true.
        return System.currentTimeMillis() - latestTimeSent > getInterval()
    }

    private suspend fun isPushTokenStale(pushToken: String): Boolean {
        return pushToken != pushTokenPreferences.getLatestTokenSent().first()
    }

    private suspend fun isUserIDStale(userId: String): Boolean {
        return userId != pushTokenPreferences.getLatestUserIDSent().first()
    }

    private fun getInterval(): Long {
        return pushTokenConfig.getInterval()
    }
}
