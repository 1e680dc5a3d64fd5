/*
 * Checks how the remote ad config reaches AdUtil and AdInterstitial when an AdTestHost activity
 * starts. A JSON file named through RemoteConfigClient's system property serves as the fetched
 * config. With no file, or with no ad_config_v2 key, the defaults apply. AdTestHost.reset in setUp
 * clears these properties and the ads' static state, because waterfalls and prices live in statics
 * shared across tests.
 */
package com.elvalia.adlib;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import remoteconfig.RemoteConfigClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AdTestHost.reset();
    }

    @Test
    public void fetchStoresAdConfigAndMovesInterstitialPrices() throws Exception {
        File config = folder.newFile("remote_config.json");
        Files.write(config.toPath(), ("{\"ad_config_v2\": {\"interWf\": [0, 1, 2, 3, 4, 5, 6, 7],"
                + " \"nativeWf\": [0, 2, 4, 6, 8, 10, 12, 14], \"nativeNew\": true}, \"app_open_normal_mode\": true}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(RemoteConfigClient.CONFIG_FILE_PROPERTY, config.getPath());

        AdTestHost host = Robolectric.buildActivity(AdTestHost.class).setup().get();
        // Runs the main-looper tasks left by the activity's start before any getter is read.
        AdTestHost.idle();

        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7}, AdUtil.getInterWaterfall(host));
        assertArrayEquals(new int[]{0, 2, 4, 6, 8, 10, 12, 14}, AdUtil.getNativeWaterfall(host));
        assertTrue(AdUtil.isNativeNew(host));
        assertTrue(AdUtil.isAppOpenNormalMode(host));
        // Moving the interstitial waterfall to floors 0 to 7 reprices its last active entry to
        // 0.30. With the defaults in the next test, it stays at 25.00.
        assertEquals(0.30f, AdInterstitial.activePrices.get(7).cpm, 0f);
    }

    @Test
    public void defaultsWhenNothingStoredOrFetchFails() {
        AdTestHost host = Robolectric.buildActivity(AdTestHost.class).setup().get();
        AdTestHost.idle();

        // With no config file, nothing is stored and each getter falls back to its default.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host).contains("ad_config_v2"));
        assertArrayEquals(AdUtil.defaultInterWf, AdUtil.getInterWaterfall(host));
        assertArrayEquals(AdUtil.defaultNativeWf, AdUtil.getNativeWaterfall(host));
        assertFalse(AdUtil.isNativeNew(host));
        assertFalse(AdUtil.isAppOpenNormalMode(host));
        assertEquals(25.00f, AdInterstitial.activePrices.get(7).cpm, 0f);
    }

    @Test
    public void defaultsWhenFetchedConfigLacksAdConfig() throws Exception {
        File config = folder.newFile("remote_config.json");
        Files.write(config.toPath(), "{\"other_key\": 1}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(RemoteConfigClient.CONFIG_FILE_PROPERTY, config.getPath());

        AdTestHost host = Robolectric.buildActivity(AdTestHost.class).setup().get();
        AdTestHost.idle();

        // A fetched config without ad_config_v2 is stored as an empty string, which still reads as
        // the defaults.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(host).getString("ad_config_v2", null));
        assertArrayEquals(AdUtil.defaultInterWf, AdUtil.getInterWaterfall(host));
        assertFalse(AdUtil.isNativeNew(host));
    }
}
