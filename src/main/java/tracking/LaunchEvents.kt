package tracking

import com.elvalia.billinguilib.events.SubscriptionLaunchType
import events.EventTracker
import events.TrackedEvent

/** Events of the subscription screen by the place it was opened from, handed to the one tracker. */
object LaunchEvents {

    fun onShown(launchType: SubscriptionLaunchType) = track("subscription_shown_${launchType.launchType}")

    fun onClose(launchType: SubscriptionLaunchType) = track("subscription_closed_${launchType.launchType}")

    private fun track(name: String) {
        EventTracker.instance.track(TrackedEvent.Builder().named(name))
    }
}
