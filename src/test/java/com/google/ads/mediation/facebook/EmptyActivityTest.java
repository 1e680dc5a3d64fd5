/*
 * Checks that EmptyActivity finishes itself after a delay: it is still open after 4.9 seconds on
 * the main looper clock and finishing at 5 seconds.
 */
package com.google.ads.mediation.facebook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    @Test
    public void finishesFiveSecondsAfterCreate() {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(activity.isFinishing());

        // idleFor moves the same clock forward again, so 4900 plus 100 ms reaches exactly 5000 ms
        // after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }
}
