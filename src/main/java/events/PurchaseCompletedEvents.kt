package events

import com.elvalia.billinguilib.events.SubscriptionLaunchType

/** Tells the one tracker that a purchase went through, with the place the screen was opened from. */
object PurchaseCompletedEvents {

    fun onPurchased(launchType: SubscriptionLaunchType) {
        EventTracker.instance.track(TrackedEvent.Builder().named("purchase_completed_${launchType.launchType}"))
    }
}
