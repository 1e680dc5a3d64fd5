/*
 * Stores a user's push token with a creation timestamp in the "fcmTokens" collection, using the
 * user ID as the document key, and exposes the callback-based write as a suspend call capped at
 * ten seconds. Each outcome (success, failure callback, or exception while starting the write) is
 * logged with the elapsed time and mapped to a PushTokenSendResult. A timeout returns a Failure
 * instead of throwing.
 */
package net.elvalia.analyticslib.eventbox.internal.push

import firebase.AppProvider
import firestore.FirestoreProvider
import firestorevalue.FirestoreTimestamp
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import net.elvalia.analyticslib.eventbox.AnalyticsLogger

internal class PushTokenFireStoreDataSource {

    // state: 1 = success, 2 = failure, 3 = exception while sending
    private fun logPushTokenState(state: Int, timePassed: Long) {
        AnalyticsLogger.logEvent(
            eventName = "firestore_push_token_state",
            "state" to state,
            "timePassed" to timePassed
        )
    }

    suspend fun sendPushToken(userId: String, pushToken: String): PushTokenSendResult {
        // If the continuation is not resumed within 10000 ms, withTimeoutOrNull cancels it and
        // returns null, which the elvis below turns into a Failure.
        return withTimeoutOrNull(timeMillis = 10000) {
            suspendCancellableCoroutine { continuation ->
                val pushTokenMapToSend = hashMapOf(
                    "pushToken" to pushToken,
                    "timestamp" to FirestoreTimestamp.create()
                )

                // Taken after the map is built, so timePassed measures only the write and its
                // callbacks.
                val startTimeInMillis = System.currentTimeMillis()

                // Catches only exceptions thrown synchronously while obtaining the instance or
                // starting the write; later errors arrive through the failure listener.
                try {
                    FirestoreProvider.get(AppProvider.app)
                        .collection("fcmTokens")
                        .document(userId)
                        .set(pushTokenMapToSend)
                        .addOnSuccessListener {
                            logPushTokenState(
                                state = 1,
                                timePassed = System.currentTimeMillis() - startTimeInMillis
                            )
                            continuation.resume(PushTokenSendResult.Success())
                        }
                        .addOnFailureListener {
                            logPushTokenState(
                                state = 2,
                                timePassed = System.currentTimeMillis() - startTimeInMillis
                            )
                            continuation.resume(PushTokenSendResult.Failure(it))
                        }
                } catch (exception: Exception) {
                    logPushTokenState(
                        state = 3,
                        timePassed = System.currentTimeMillis() - startTimeInMillis
                    )
                    continuation.resume(PushTokenSendResult.Failure(exception))
                }

                continuation.invokeOnCancellation {}
            }
        } ?: PushTokenSendResult.Failure(exception = IllegalStateException("Fire store timeout."))
    }
}
