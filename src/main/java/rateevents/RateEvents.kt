package rateevents

import events.EventTracker
import events.TrackedEvent

/**
 * Events of the rate dialogs, handed to the one event tracker.
 */
object RateEvents {

    fun logEvent(name: String) = EventTracker.instance.track(TrackedEvent.Builder().named(name))
}
