/*
 * Robolectric tests of AdInterstitial's interstitial waterfall. They cover loading from the
 * highest-priced ad unit down on no-fill, showing an ad after a splash activity, rebuilding the
 * price list around the shown ad's price, the minimum interval between ads, the limit on failed
 * loads, and the price-list and index helpers. AdInterstitial keeps its state in static members,
 * so each test starts from AdTestHost.reset.
 */
package com.elvalia.adlib;

import android.content.Intent;
import android.os.Looper;

import com.elvalia.ads.AdSplashActivity;
import com.google.android.gms.ads.AdServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class AdInterstitialTest {

    @Before
    public void setUp() {
        AdTestHost.reset();
    }

    /**
     * Pulls the cpm of each entry, so whole price lists can be compared as float arrays with zero
     * tolerance.
     */
    private static float[] cpms(List<AdUtil.PriceEntry> prices) {
        float[] result = new float[prices.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = prices.get(i).cpm;
        }
        return result;
    }

    /**
     * Throws NullPointerException when no ad is loaded, so the test that expects no ad checks
     * getInterstitialAd directly.
     */
    private static String loadedId() {
        return AdInterstitial.getInterstitialAd().getAdUnitId();
    }

    @Test
    public void showsAdAfterSplashThenRebuildsWaterfallAndLoadsNext() {
        AdTestHost host = Robolectric.buildActivity(AdTestHost.class).setup().get();
        AdTestHost.idle();
        // With every unit filling, the first load lands on the top unit.
        assertEquals("inter_2500", loadedId());

        AdInterstitial.tryShowAd(host);
        AdTestHost.idle();
        Intent splash = shadowOf(host).getNextStartedActivity();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());

        // At 700 ms the ad is still unshown and the loaded unit is unchanged; the further 100 ms
        // is what lets it show and the next load start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("inter_2500", loadedId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // shown at 25.00: the waterfall is rebuilt around it, and after the dismiss the next ad loads from its top
        assertArrayEquals(new float[]{0f, 1.00f, 1.90f, 4.00f, 11.50f, 25.00f, 27.00f, 32.00f}, cpms(AdInterstitial.activePrices), 0f);
        assertEquals("inter_3200", loadedId());
        // the impression is logged at the price of the ad shown, not of the rebuilt list
        assertEquals(25.00f, ShadowFirebaseAnalytics.last("ls_ad_impression").getFloat("cpm"), 0f);
    }

    @Test
    public void adThatFailsToShowIsDroppedAndLoadedAgain() {
        // Only the top unit fails to show, so reloading from the top fills again with a new ad
        // object for the same unit.
        System.setProperty(AdServerStandIn.SHOW_FAIL_PROPERTY, "inter_2500");
        AdTestHost host = Robolectric.buildActivity(AdTestHost.class).setup().get();
        AdTestHost.idle();
        Object failing = AdInterstitial.getInterstitialAd();

        AdInterstitial.showAd(host, null);
        AdTestHost.idle();
        assertNotSame(failing, AdInterstitial.getInterstitialAd());
        assertEquals("inter_2500", loadedId());
    }

    @Test
    public void showsNothingTooSoonAfterLastAd() {
        AdTestHost host = Robolectric.buildActivity(AdTestHost.class).setup().get();
        AdTestHost.idle();
        // The stored interval of 60 and the field interval of 15 differ on purpose: the last ad
        // was shown 30 s ago, between the two.
        AdInterstitial.saveInterval(host, 60);
        AdInterstitial.interval = 15;
        assertEquals(60, AdInterstitial.getStoredInterval(RuntimeEnvironment.getApplication()));
        AdInterstitial.lastShowTime = System.currentTimeMillis() - 30_000;

        AdInterstitial.tryShowAd(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No splash was started and the loaded ad is still there, so nothing was shown.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("inter_2500", loadedId());
    }

    @Test
    public void noFillStepsDownTheWaterfallAndBottomAdRebuildsItSpaced() {
        System.setProperty(AdServerStandIn.NO_FILL_PROPERTY,
                "inter_2500,inter_1250,inter_0650,inter_0400,inter_0245,inter_0150,inter_0060");
        AdTestHost host = Robolectric.buildActivity(AdTestHost.class).setup().get();
        AdTestHost.idle();
        // Seven units fail in turn, so the load steps down to the bottom, zero-priced unit.
        assertEquals(7, AdInterstitial.failCount);
        assertEquals("inter_0000", loadedId());

        AdInterstitial.showAd(host, null);
        AdTestHost.idle();
        // the 0.00 ad was shown: eight prices spread evenly up to the second entry (index 13)
        assertArrayEquals(new float[]{0f, 0.12f, 0.18f, 0.25f, 0.30f, 0.40f, 0.50f, 0.60f}, cpms(AdInterstitial.activePrices), 0f);
    }

    @Test
    public void stopsAfterEightFails() {
        System.setProperty(AdServerStandIn.NO_FILL_PROPERTY,
                "inter_2500,inter_1250,inter_0650,inter_0400,inter_0245,inter_0150,inter_0060,inter_0000");
        Robolectric.buildActivity(AdTestHost.class).setup();
        AdTestHost.idle();
        // With all eight units failing, the load ends with no ad, and attempts end one above
        // fails.
        assertEquals(8, AdInterstitial.failCount);
        assertEquals(9, AdInterstitial.loadAttempts);
        assertNull(AdInterstitial.getInterstitialAd());
    }

    @Test
    public void buildPriceListRanges() {
        // Each list has eight prices starting at 0; the arguments 5 and 6, and 96 and 97, sit on
        // either side of a change in the list.
        assertArrayEquals(new float[]{0f, 0.08f, 0.12f, 0.15f, 0.18f, 0.20f, 0.25f, 0.30f}, cpms(AdInterstitial.buildPriceList(5)), 0f);
        assertArrayEquals(new float[]{0f, 0.15f, 0.20f, 0.25f, 0.30f, 0.40f, 0.45f, 0.55f}, cpms(AdInterstitial.buildPriceList(6)), 0f);
        assertArrayEquals(new float[]{0f, 1.50f, 2.70f, 7.00f, 16.00f, 38.00f, 42.00f, 46.00f}, cpms(AdInterstitial.buildPriceList(96)), 0f);
        assertArrayEquals(new float[]{0f, 2.45f, 6.50f, 12.50f, 25.00f, 42.00f, 46.00f, 50.00f}, cpms(AdInterstitial.buildPriceList(97)), 0f);
    }

    @Test
    public void computeRangeIndicesSpreadsFromMin() {
        // Example: from 21 to 89 in 4 steps, the step is 68 / 4 = 17, giving 21, 38, 55, 72; a
        // range narrower than the count can yield fewer indices, and a count of 0 yields none.
        assertArrayEquals(new int[]{21, 38, 55, 72}, AdInterstitial.computeRangeIndices(21, 89, 4));
        assertArrayEquals(new int[]{89, 91, 94}, AdInterstitial.computeRangeIndices(89, 96, 3));
        assertArrayEquals(new int[]{5}, AdInterstitial.computeRangeIndices(5, 7, 3));
        assertArrayEquals(new int[0], AdInterstitial.computeRangeIndices(5, 7, 0));
    }
}
