package com.elvalia.adlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalia.ads.FanLinearLayout;
import com.google.android.gms.ads.AdServerStandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class AdNativeTest {
    /**
     * AdNative is given this view id, and its ads appear in the view that carries it.
     */
    private static final int CONTAINER = 0x0c0ffee;
    /**
     * Three unit ids tried in this order. The ad body holds the string of the unit that filled,
     * which is how the tests tell which one served.
     */
    private final int[] ids = {R.string.admob_native_front_highest, R.string.admob_native_front_high, R.string.admob_native_front_mid};
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private LinearLayout container;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the pause, stop and
        // destroy calls in the first test start from a resumed state.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        container = new LinearLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        // System properties outlive a test in the same JVM. Without these clears, a no-fill list
        // or a Facebook unit would carry over into the next test.
        System.clearProperty(AdServerStandIn.NO_FILL_PROPERTY);
        System.clearProperty(AdServerStandIn.FACEBOOK_PROPERTY);
    }

    @Test
    public void showsNativeAdRefreshesAndReleases() {
        AdNative adNative = new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, Color.RED);
        // idle(0) runs only the tasks already due, so the first load and inflation happen without
        // moving the clock.
        idle(0);
        View shown = container.getChildAt(0);
        TextView headline = shown.findViewById(R.id.appinstall_headline);
        assertEquals("Test ad", headline.getText().toString());
        assertEquals(Color.RED, headline.getCurrentTextColor());
        assertEquals(activity.getString(ids[0]), body());
        assertEquals("Install", ((TextView) shown.findViewById(R.id.appinstall_call_to_action)).getText().toString());
        // The media view's height follows a 1.91:1 ratio over 320 pixels: 320 / 1.91f is about
        // 167.5, and the int cast gives 167.
        assertEquals((int) (320 / 1.91f), shown.findViewById(R.id.appinstall_media).getLayoutParams().height);

        idle(60_000); // the impression scheduled the refresh
        View refreshed = container.getChildAt(0);
        assertTrue(refreshed != shown);

        // Pushing the load time back 61 minutes makes the ad old enough for the pause and resume
        // below to reload it.
        adNative.lastLoadedTime -= 61 * 60_000L;
        controller.pause().resume();
        idle(0);
        View resumed = container.getChildAt(0);
        assertTrue(resumed != refreshed);

        // After destroy, two more minutes of looper time bring no refresh, so the view from the
        // resume stays in place.
        controller.pause().stop().destroy();
        idle(120_000);
        assertSame(resumed, container.getChildAt(0));
    }

    @Test
    public void facebookAdHoldsTouchesForTheFanPeriod() {
        System.setProperty(AdServerStandIn.FACEBOOK_PROPERTY, activity.getString(ids[0]));
        new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, 197);
        idle(1_000);
        FanLinearLayout fan = container.findViewById(R.id.fanlinearlayout);
        View cta = fan.findViewById(R.id.appinstall_call_to_action);
        // A one-element array lets the lambda count clicks.
        int[] clicks = {0};
        cta.setOnClickListener(v -> clicks[0]++);
        assertTrue(fan.fanTimeoutActive);
        // While fanTimeoutActive is set, the layout swallows the tap before it reaches the button.
        tap(fan, cta);
        assertEquals(0, clicks[0]);

        // 6 000 ms of looper time end the hold, and the same tap then reaches the listener once.
        idle(12 * 500);
        assertFalse(fan.fanTimeoutActive);
        tap(fan, cta);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void noFillStepsThroughGivenIdsAndRetriesAfter15s() {
        // The first two units get no fill, so the third one serves the ad.
        System.setProperty(AdServerStandIn.NO_FILL_PROPERTY, activity.getString(ids[0]) + "," + activity.getString(ids[1]));
        new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, 197);
        idle(0);
        assertEquals(activity.getString(ids[2]), body());

        // Emptied so that the child count below reflects only the second AdNative.
        container.removeAllViews();
        System.setProperty(AdServerStandIn.NO_FILL_PROPERTY, String.join(",", activity.getString(ids[0]), activity.getString(ids[1]), activity.getString(ids[2])));
        new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, 197);
        // With all three units unfilled, nothing is shown 14 s in. Clearing the list lets the
        // retry at 15 s start again from ids[0].
        idle(14_000);
        assertEquals(0, container.getChildCount());
        System.clearProperty(AdServerStandIn.NO_FILL_PROPERTY);
        idle(1_000);
        assertEquals(activity.getString(ids[0]), body());
    }

    @Test
    public void remoteNoFillStepsDownWaterfallAndRebuildsIt() {
        remoteConfig();
        AdNative adNative = new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, 197);
        // With the stored config, activeAds holds eight price entries in place of the passed ids.
        // They are tried from the last index down, so no fill on entries 7 and 6 makes entry 5 the
        // third try.
        List<AdUtil.PriceEntry> wf = adNative.activeAds;
        String third = activity.getString(wf.get(5).adUnitResId);
        noFill(wf.get(7), wf.get(6));
        idle(0);
        assertEquals(third, body());
        // filled at allAds[61], first fill: the zero floor and the seven floors up to one above it
        assertEquals(adNative.allAds.subList(56, 63), adNative.activeAds.subList(1, 8));
        // The zero-floor entry stays at the head of the rebuilt list.
        assertSame(adNative.allAds.get(0), adNative.activeAds.get(0));
    }

    @Test
    public void remoteNoFillOnAllEightFloorsRetriesAfter15s() {
        remoteConfig();
        AdNative adNative = new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, 197);
        // Every active entry is unfilled, the zero floor included.
        noFill(adNative.activeAds.toArray(new AdUtil.PriceEntry[0]));
        idle(14_000);
        assertEquals(0, container.getChildCount());
        System.clearProperty(AdServerStandIn.NO_FILL_PROPERTY);
        idle(1_000);
        // The retry after 15 s fills at the native_0000 unit, which the next test shows is the
        // zero-floor one.
        assertEquals(activity.getString(R.string.native_0000), body());
    }

    @Test
    public void fillAtZeroFloorSpreadsWaterfallUpToNextFloor() {
        remoteConfig();
        AdNative adNative = new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, 197);
        // Entries 1 to 7 fail, so only the zero floor at index 0 fills.
        noFill(adNative.activeAds.subList(1, 8).toArray(new AdUtil.PriceEntry[0]));
        idle(0);
        assertEquals(activity.getString(R.string.native_0000), body());
        // After a fill at floor 0, the seven upper slots spread over allAds up to 11, the config's
        // next floor, in steps that alternate between 2 and 1.
        int[] expected = {0, 2, 3, 5, 6, 8, 9, 11};
        for (int i = 0; i < 8; i++) {
            assertSame(adNative.allAds.get(expected[i]), adNative.activeAds.get(i));
        }
    }

    @Test
    public void buildAdListAndComputeIndices() {
        AdNative adNative = new AdNative(activity, ids, CONTAINER, R.layout.ad_native, true, 197);
        List<AdUtil.PriceEntry> all = adNative.allAds;
        // buildAdList(n) keeps allAds[0] first and fills slots 1 to 7 with a seven-entry window
        // around n: for 50 that window is 45 to 51.
        assertEquals(all.subList(45, 52), adNative.buildAdList(50).subList(1, 8)); // first: five below, one above
        assertEquals(all.subList(45, 52), adNative.buildAdList(50).subList(1, 8)); // same position: the same
        // When the position changes, the window shifts: 30 gives 26 to 32.
        assertEquals(all.subList(26, 33), adNative.buildAdList(30).subList(1, 8)); // moved: four below, two above
        // Near either end the window is clamped: 3 gives 1 to 7, and the last index gives the last
        // seven entries.
        assertEquals(all.subList(1, 8), adNative.buildAdList(3).subList(1, 8));
        assertEquals(all.subList(all.size() - 7, all.size()), adNative.buildAdList(all.size() - 1).subList(1, 8));
        assertSame(all.get(0), adNative.buildAdList(40).get(0));

        // computeIndices(n) spreads eight indices evenly from 0 to n, two apart for 14. It returns
        // null for 6, since 0 to 6 holds only seven distinct values.
        assertNull(adNative.computeIndices(6));
        assertArrayEquals(new int[]{0, 2, 4, 6, 8, 10, 12, 14}, adNative.computeIndices(14));
    }

    @Test
    public void frontIdsPutTodaysGroupIdsFirst() {
        // The call leaves a group number from 1 to 3 under native_group_key, which the test reads
        // back to pick the matching group table.
        int[] frontIds = AdNative.getFrontIdsForGroup(activity);
        int group = PreferenceManager.getDefaultSharedPreferences(activity).getInt("native_group_key", -1);
        int[][] groupIds = new int[][][]{AdNative.groupAFrontIds, AdNative.groupBFrontIds, AdNative.groupCFrontIds}[group - 1];
        int day = AdUtil.getDayIndex(AdUtil.AdMobDayGroup.fromValue(group));
        // Today's pair of the group's ids takes the first two slots, the other six come unchanged
        // from frontIds, and a second call gives the same array.
        assertArrayEquals(groupIds[day], Arrays.copyOfRange(frontIds, 0, 2));
        assertArrayEquals(Arrays.copyOfRange(AdNative.frontIds, 2, 8), Arrays.copyOfRange(frontIds, 2, 8));
        assertArrayEquals(frontIds, AdNative.getFrontIdsForGroup(activity));

        new AdNative(activity, frontIds, CONTAINER, R.layout.ad_native, true, 197);
        idle(0);
        assertEquals(activity.getString(groupIds[day][0]), body());
    }

    private String body() {
        return ((TextView) container.findViewById(R.id.appinstall_body)).getText().toString();
    }

    private void remoteConfig() {
        // commit() writes synchronously, so an AdNative built on the next line already reads this
        // waterfall.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("ad_config_v2", "{\"nativeWf\":[0,11,21,40,55,61,69,79],\"nativeNew\":true}").commit();
    }

    private void noFill(AdUtil.PriceEntry... entries) {
        StringBuilder sb = new StringBuilder();
        for (AdUtil.PriceEntry entry : entries) {
            sb.append(activity.getString(entry.adUnitResId)).append(',');
        }
        System.setProperty(AdServerStandIn.NO_FILL_PROPERTY, sb.toString());
    }

    private void tap(View fan, View target) {
        long now = SystemClock.uptimeMillis();
        // Touches one pixel inside the target's top-left corner.
        float x = target.getLeft() + 1, y = target.getTop() + 1;
        fan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        fan.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets any posted click run before the count is checked.
        idle(200);
    }

    private static void idle(long millis) {
        // Moves Robolectric's paused main looper clock forward by millis and runs each task that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
