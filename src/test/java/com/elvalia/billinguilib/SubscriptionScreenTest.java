/*
 * Shared fixture for subscription screen tests. It exposes the activity, the host fragment and the
 * two callback records as protected fields, which subclasses assert on instead of on the screen's
 * internals. show, shown and screen are the three lookups tests chain together: show the fragment,
 * find it in the content container, then find its current page.
 */
package com.elvalia.billinguilib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalia.billinglib.BillingTests;
import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionConfig;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowView;

/** A host activity with a fragment in its content container, a fresh billing store, and the subscription screen shown over it. */
public abstract class SubscriptionScreenTest {
    protected FragmentActivity activity;
    protected Fragment underneath;
    /**
     * Filled by the purchase callback given to show, one entry per reported result.
     */
    protected final List<PurchaseResult> results = new ArrayList<>();
    /**
     * Counts dismiss callbacks across all shows in one test, so a second close reads 2.
     */
    protected int dismissed;

    @Before
    public void setUpHost() throws Exception {
        // the purchase button's pulse repeats Int.MAX_VALUE times: keep Robolectric from playing it out
        ShadowView.setUseRealViewAnimations(true);
        // Runs before the activity is built, so each test starts from a reset billing store rather
        // than one left by an earlier test.
        BillingTests.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        underneath = new Fragment();
        // commitNow attaches the host fragment synchronously, so it is already in the content
        // container when a test shows the screen.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, underneath).commitNow();
    }

    protected SubscriptionFragment show(OnBoardingStrategy strategy) {
        // The config carries the default launch type, the strategy under test and null for its
        // third argument. Both lambdas return Unit.INSTANCE because they implement Kotlin function
        // types from Java.
        SubscriptionFragment.Companion.show(activity.getSupportFragmentManager(), android.R.id.content,
                new SubscriptionConfig(SubscriptionLaunchType.companion.getDefault(), strategy, null),
                result -> {
                    results.add(result);
                    return Unit.INSTANCE;
                }, () -> {
                    dismissed++;
                    return Unit.INSTANCE;
                });
        // Idling runs any work that show posted, so the lookup below sees the committed fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    /**
     * Returns null when the content container holds anything else, such as the host fragment after
     * the screen closed; tests use this to check dismissal.
     */
    protected SubscriptionFragment shown() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof SubscriptionFragment ? (SubscriptionFragment) fragment : null;
    }

    /**
     * The subscription fragment keeps its current page as a child in containerSubscription, so
     * this returns onboarding or purchase, whichever is showing.
     */
    protected static Fragment screen(SubscriptionFragment fragment) {
        return fragment.getChildFragmentManager().findFragmentById(R.id.containerSubscription);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        BillingTests.await(condition);
    }
}
