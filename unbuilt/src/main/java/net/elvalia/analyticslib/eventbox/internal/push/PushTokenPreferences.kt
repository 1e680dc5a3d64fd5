/*
 * Keeps the last push token, user ID and send time in a Preferences DataStore. The getters return
 * Flows that emit 0 or an empty string until the first update. A single edit writes all three
 * values together.
 */
package net.elvalia.analyticslib.eventbox.internal.push

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class PushTokenPreferences(context: Context) {

    private val dataStore: DataStore<Preferences> = context.createDataStore()

    /**
     * Emits again whenever the stored preferences change, not just once.
     */
    fun getLatestTimeSent(): Flow<Long> = dataStore.data.map { preferences ->
        preferences[latestTimeSentKey()] ?: 0L
    }

    fun getLatestTokenSent(): Flow<String> = dataStore.data.map { preferences ->
        preferences[latestTokenSentKey()] ?: ""
    }

    fun getLatestUserIDSent(): Flow<String> = dataStore.data.map { preferences ->
        preferences[latestUserIDSentKey()] ?: ""
    }

    suspend fun updateSentPreferences(userID: String, pushToken: String) {
        // A single edit commits all three keys together, so readers never see a new token paired
        // with an old user ID.
        dataStore.edit { preferences ->
            preferences[latestTimeSentKey()] = System.currentTimeMillis()
            preferences[latestUserIDSentKey()] = userID
            preferences[latestTokenSentKey()] = pushToken
        }
    }
}
