/*
 * Decides whether ads load by bidding or by waterfall, from a Realtime Database value, a
 * SharedPreferences cache and a fixed default. Building the object starts the remote fetch and two
 * coroutines that both wait on remoteTypeState. The first waits at most 5 seconds for a remote
 * answer, falls back to the cache and then to BIDDING, publishes the result through
 * getAdLoadTypeFlow and tracks it. The second waits for any remote answer, tracks it, and caches
 * valid answers so later launches can use them.
 */
package com.elvalia.adlib.decider.remote

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import crashreport.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import net.elvalia.analyticslib.eventbox.EventBox
import net.elvalia.analyticslib.eventbox.EventRequest

internal class AdLoadTypeDecider(appContext: Context, adLoadTypeScope: CoroutineScope) {

    private val prefs = appContext.getSharedPreferences("lyre_ad_load_type3", Context.MODE_PRIVATE)
    /**
     * Starts as NOT_DECIDED, meaning no answer yet; the fetch callbacks replace it with a real
     * type or an error type, which is what both coroutines wait for.
     */
    private val remoteTypeState = MutableStateFlow(AdLoadType.NOT_DECIDED)
    /**
     * Holds NOT_DECIDED until the first coroutine emits its decision, so collectors must handle
     * that value.
     */
    private val decidedTypeState =
        MutableStateFlow<AdLoadType>(AdLoadType.NOT_DECIDED)

    private val decidedTypeFlow: StateFlow<AdLoadType> = decidedTypeState.asStateFlow()

    init {
        val startTime = System.currentTimeMillis()
        fetchRealtimeDbAdLoadType()
        adLoadTypeScope.launch {
            val adLoadType = provideAdLoadType()
            val endTime = System.currentTimeMillis()
            decidedTypeState.emit(adLoadType)
            EventBox.track(
                EventRequest.Builder("ad_load_type3")
                    .addParam("duration" to (endTime - startTime))
                    .addParam("type" to adLoadType.sharedValue)
                    .build()
            )
        }

        adLoadTypeScope.launch {
            val remoteType = remoteTypeState.filter { it != AdLoadType.NOT_DECIDED }
                .first()
            remoteType ?: return@launch
            val endTime = System.currentTimeMillis()
            EventBox.track(
                EventRequest.Builder("remote_ad_load_type3")
                    .addParam("duration" to (endTime - startTime))
                    .addParam("type" to remoteType.sharedValue)
                    .build()
            )
            // Error types are never written, so a failed fetch leaves the last good cached value
            // in place.
            if (remoteType == AdLoadType.BIDDING || remoteType == AdLoadType.WATERFALL) saveType(
                remoteType.sharedValue
            )
        }
    }

    // Remote value: 1 = bidding, 2 = waterfall, 0 or missing (-1) = invalid
    private fun Long.toAdLoadType() = when {
        // Any other number, such as 3, falls to the else branch and counts as a remote failure.
        this == 1L -> AdLoadType.BIDDING
        this == 2L -> AdLoadType.WATERFALL
        this == 0L -> AdLoadType.NOT_DECIDED_SINCE_REMOTE_RETURNS_WRONGLY
        this == -1L -> AdLoadType.NOT_DECIDED_SINCE_REMOTE_RETURNS_WRONGLY
        else -> AdLoadType.NOT_DECIDED_SINCE_REMOTE_FAILED
    }

    private fun fetchRealtimeDbAdLoadType() {
        // Catches exceptions thrown while building the request; asynchronous failures go to the
        // failure listener instead.
        runCatching {
            Firebase.database.reference.child("ad_load_type")
                .get()
                .addOnSuccessListener {
                    // A missing node or a non-Long value becomes -1, which maps to
                    // RETURNS_WRONGLY.
                    val value = it.value as? Long
                    remoteTypeState.value = (value ?: -1L).toAdLoadType()
                }
                .addOnFailureListener { error ->
                    remoteTypeState.value = AdLoadType.NOT_DECIDED_SINCE_REMOTE_FAILED
                    CrashReporter.report(error)
                }
        }.onFailure { error ->
            remoteTypeState.value = AdLoadType.NOT_DECIDED_SINCE_REMOTE_FAILED
            CrashReporter.report(error)
        }
    }

    private val cachedAdLoadType
        get() = fromSharedValue(
            prefs.getInt("type", AdLoadType.NOT_DECIDED.sharedValue)
        )

    private suspend fun provideAdLoadType(): AdLoadType {
        // Waits at most 5 seconds for the remote value, then falls back
        val remoteType = withTimeoutOrNull(5000L) {
            // After a timeout the remote answer is not used for this decision, though the second
            // coroutine still caches it for the next launch.
            remoteTypeState.filter { it != AdLoadType.NOT_DECIDED }.first()
        }
        if (remoteType != null &&
            remoteType != AdLoadType.NOT_DECIDED_SINCE_REMOTE_FAILED &&
            remoteType != AdLoadType.NOT_DECIDED_SINCE_REMOTE_RETURNS_WRONGLY
        ) return remoteType
        // Reads the key with a NOT_DECIDED default, so an empty cache falls through to the default
        // type.
        val cachedType = cachedAdLoadType
        if (cachedType != AdLoadType.NOT_DECIDED) return cachedType
        val defaultType = getDefaultAdLoadType()
        return defaultType
    }

    fun getAdLoadTypeFlow(): StateFlow<AdLoadType> {
        return decidedTypeFlow
    }

    private fun getDefaultAdLoadType() = AdLoadType.BIDDING

    private fun saveType(type: Int) {
        prefs.edit().putInt("type", type).apply()
    }

}
