package preferences

import android.content.Context
import storage.savePurchasedState

/** The purchase screen's view of the one stored premium flag. */
object SubscriptionPreferences {

    fun setSubscribed(context: Context, isSubscribed: Boolean) {
        savePurchasedState(context, isSubscribed)
    }
}
