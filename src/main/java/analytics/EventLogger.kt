package analytics

import events.EventTracker
import events.TrackedEvent

/**
 * Logs a named event to the one event tracker.
 */
object EventLogger {

    fun log(name: String) = EventTracker.instance.track(TrackedEvent.Builder().named(name))
}
