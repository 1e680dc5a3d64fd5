/*
 * Robolectric shadow that replaces FirebaseAnalytics.logEvent with a recorder, so tests can read
 * logged events back through last.
 */
package com.elvalia.adlib;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/** Keeps the events logged to Firebase Analytics, which collects nothing under Robolectric: each with its name under "event". */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    static final List<Bundle> events = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        // Copies params, so later changes by the caller don't reach the stored event.
        Bundle event = new Bundle(params);
        event.putString("event", name);
        events.add(event);
    }

    /**
     * Scans from the end, so the newest event with that name wins. Returns null when none matches.
     */
    static Bundle last(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (name.equals(events.get(i).getString("event"))) {
                return events.get(i);
            }
        }
        return null;
    }

    /**
     * Robolectric calls this between tests, so events don't pile up.
     */
    @Resetter
    public static void reset() {
        events.clear();
    }
}
