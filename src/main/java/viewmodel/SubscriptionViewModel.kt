package viewmodel

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel

/** Remembers whether the user has seen the onboarding pages once. */
class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(application)

    fun hasSeenOnBoarding(): Boolean = preferences.getBoolean(KEY_SEEN_ONBOARDING, false)

    fun setOnBoardingSeen() {
        preferences.edit().putBoolean(KEY_SEEN_ONBOARDING, true).apply()
    }

    private companion object {
        const val KEY_SEEN_ONBOARDING = "KEY_SEEN_SUBSCRIPTION_ONBOARDING"
    }
}
