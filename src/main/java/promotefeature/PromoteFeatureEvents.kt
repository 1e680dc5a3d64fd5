package promotefeature

import events.EventTracker
import events.TrackedEvent

/**
 * Events of the promote-feature dialog, handed to the one event tracker.
 */
object PromoteFeatureEvents {

    fun logShown() = EventTracker.instance.track(TrackedEvent.Builder().named("promote_feature_shown"))

    fun logButtonClicked() = EventTracker.instance.track(TrackedEvent.Builder().named("promote_feature_button_clicked"))
}
