package events;

import android.util.Log;

/**
 * The one tracker that every event helper hands its events to; it writes them to the Android log.
 */
public final class EventTracker {
    public static final EventTracker instance = new EventTracker();

    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    public void track(TrackedEvent.Builder event) {
        Log.i(TAG, event.build().name);
    }
}
