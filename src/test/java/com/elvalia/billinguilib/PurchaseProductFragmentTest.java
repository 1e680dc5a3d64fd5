/*
 * Drives the subscription screen against a BillingStandIn store that holds two subscriptions and
 * one in-app product. The screen is opened through the SubscriptionScreenTest helpers show, screen
 * and shown, and the PurchaseResult values it reports are collected in results. The tests cover
 * the product lists, selecting and buying, the shortcut for a user who is already premium,
 * restore, the refresh after a failed load, outside links and header images. Each step waits with
 * await, which idles the main looper until the view reaches the expected state.
 */
package com.elvalia.billinguilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.SkuDetails;
import com.elvalia.billinglib.Kasa;
import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionConfig;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.billinguilib.fragment.SubscriptionUIConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storage.PurchasedStateKt;

@RunWith(RobolectricTestRunner.class)
public class PurchaseProductFragmentTest extends SubscriptionScreenTest {
    private SharedPreferences preferences;

    @Before
    public void setUpProducts() throws Exception {
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The product type decides the list: subs products go to firstList and the inapp one to
        // secondList.
        BillingStandIn.addSkuDetails(new SkuDetails("{\"productId\":\"premium_monthly\",\"type\":\"subs\",\"title\":\"Monthly\",\"price\":\"$4.99\"}"));
        BillingStandIn.addSkuDetails(new SkuDetails("{\"productId\":\"premium_yearly\",\"type\":\"subs\",\"title\":\"Yearly\",\"price\":\"$29.99\"}"));
        BillingStandIn.addSkuDetails(new SkuDetails("{\"productId\":\"premium_lifetime\",\"type\":\"inapp\",\"title\":\"Lifetime\",\"price\":\"$49.99\"}"));
    }

    private View openPurchaseScreen() throws Exception {
        // Opened without onboarding. The lists fill asynchronously, so it waits for the first
        // subscription row.
        View view = screen(show(OnBoardingStrategy.DONT_ONBOARD)).requireView();
        await(() -> ((LinearLayout) view.findViewById(R.id.firstList)).getChildCount() > 0);
        return view;
    }

    /** Waits until Kasa has loaded the store's purchases and saved the premium flag. */
    private Kasa loadedKasa() throws Exception {
        Kasa kasa = Kasa.obtain(activity.getApplication());
        await(() -> preferences.contains(PurchasedStateKt.PURCHASED_STATE_KEY));
        return kasa;
    }

    @Test
    public void selectedProductIsBoughtAndTheScreenCloses() throws Exception {
        View view = openPurchaseScreen();
        LinearLayout subscriptions = view.findViewById(R.id.firstList);
        LinearLayout inApps = view.findViewById(R.id.secondList);
        // Two subscription rows and the one in-app product are shown, with three feature rows.
        // With no header images configured, the cover image shows and the header stays hidden.
        assertEquals(2, subscriptions.getChildCount());
        assertEquals("Lifetime", ((TextView) inApps.getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.recyclerViewFeatures)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageViewPurchaseCover).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.headerView).getVisibility());

        // Clicking the second row, the yearly one, selects it.
        subscriptions.getChildAt(1).performClick();
        assertTrue(((LinearLayout) view.findViewById(R.id.firstList)).getChildAt(1).isSelected());
        view.findViewById(R.id.buttonPurchase).performClick();
        // There is no condition to wait for here: 20 rounds of idling and 20 ms sleeps give the
        // cancelled flow time to finish. After that, no result has been reported and the same
        // screen is still shown.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(results.isEmpty());
        assertEquals(view, screen(shown()).requireView());

        // The next flow succeeds: the screen reports PURCHASED, the premium flag is set, Kasa
        // knows the yearly item, and the screen closes.
        BillingStandIn.letNextPurchaseFlowSucceed();
        view.findViewById(R.id.buttonPurchase).performClick();
        await(() -> !results.isEmpty());
        assertEquals(PurchaseResult.PURCHASED, results.get(0));
        assertTrue(preferences.getBoolean(PurchasedStateKt.PURCHASED_STATE_KEY, false));
        await(() -> Kasa.obtain(activity).isItemPurchased("premium_yearly").blockingGet());
        assertNull(shown());
    }

    @Test
    public void premiumUserGetsAlreadyHave() throws Exception {
        // Owned before the screen opens, and loadedKasa waits for the load, so the screen reports
        // ALREADY_HAVE and closes.
        BillingStandIn.addPurchase(BillingClient.SkuType.SUBS, "premium_monthly", "GPA.ui-1");
        loadedKasa();
        show(OnBoardingStrategy.DONT_ONBOARD);
        await(() -> !results.isEmpty());
        assertEquals(PurchaseResult.ALREADY_HAVE, results.get(0));
        assertNull(shown());
    }

    @Test
    public void restoreShowsTheToastAndReportsAFoundPurchase() throws Exception {
        View view = openPurchaseScreen();
        // Restore with nothing owned shows the restored toast but reports no result.
        view.findViewById(R.id.textViewRestore).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.subscription_restored), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // Once a lifetime purchase exists, restore reports PURCHASED and saves the premium flag.
        BillingStandIn.addPurchase(BillingClient.SkuType.INAPP, "premium_lifetime", "GPA.ui-2");
        view.findViewById(R.id.textViewRestore).performClick();
        await(() -> !results.isEmpty());
        assertEquals(PurchaseResult.PURCHASED, results.get(0));
        assertTrue(preferences.getBoolean(PurchasedStateKt.PURCHASED_STATE_KEY, false));
    }

    @Test
    public void failedProductLoadShowsRefreshWhichReloadsThem() throws Exception {
        loadedKasa();
        // Kasa loads first while the store works. Only the screen's product query then meets the
        // unavailable code, which shows the refresh button.
        BillingStandIn.setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        View view = screen(show(OnBoardingStrategy.DONT_ONBOARD)).requireView();
        await(() -> view.findViewById(R.id.buttonRefresh).getVisibility() == View.VISIBLE);
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.firstList)).getChildCount());

        BillingStandIn.setResponseCode(BillingClient.BillingResponseCode.OK);
        // After the store recovers, refresh loads both subscriptions and hides the button.
        view.findViewById(R.id.buttonRefresh).performClick();
        await(() -> ((LinearLayout) view.findViewById(R.id.firstList)).getChildCount() == 2);
        assertEquals(View.GONE, view.findViewById(R.id.buttonRefresh).getVisibility());
    }

    @Test
    public void linksOpenTheirIntents() throws Exception {
        View view = openPurchaseScreen();
        // The rate button is not visible at first, so the test waits for it before clicking.
        await(() -> view.findViewById(R.id.buttonRate).getVisibility() == View.VISIBLE);
        int[] links = {R.id.textViewPrivacyPolicy, R.id.textViewTerms, R.id.textViewSubscriptionInfo, R.id.buttonRate};
        String[] uris = {"https://photo-apps.example/privacy_policy.htm", "https://photo-apps.example/terms.htm",
                "https://play.google.com/store/account/subscriptions", "market://details?id=" + activity.getPackageName()};
        // Each link starts one ACTION_VIEW intent. getNextStartedActivity consumes it, so the next
        // pass sees the next link's intent.
        for (int i = 0; i < links.length; i++) {
            view.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(uris[i], intent.getDataString());
        }
    }

    @Test
    public void headerShowsTheConfiguredImagesWhenTheirFilesLoad() throws Exception {
        // Built by hand so the UI config can go into the arguments before the fragment is added.
        // commitNow attaches it at once.
        SubscriptionFragment fragment = SubscriptionFragment.Companion.newInstance(new SubscriptionConfig(
                SubscriptionLaunchType.companion.getDefault(), OnBoardingStrategy.DONT_ONBOARD, null), android.R.id.content);
        fragment.requireArguments().putParcelable("KEY_SUBSCRIPTION_UI_CONFIG",
                new SubscriptionUIConfig(image(activity, "original.png"), image(activity, "filtered.png")));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // screen(fragment) may be null or have no view at first, hence the checks before the
        // header is read.
        await(() -> screen(fragment) != null && screen(fragment).getView() != null
                && screen(fragment).requireView().findViewById(R.id.headerView).getVisibility() == View.VISIBLE);
        // Once both header images load, the cover image gives way to the header.
        assertEquals(View.INVISIBLE, screen(fragment).requireView().findViewById(R.id.imageViewPurchaseCover).getVisibility());
    }

    private static String image(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×4 bitmap written as a PNG into the cache directory gives the header a real file
            // to load. Its path is returned for the UI config.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
