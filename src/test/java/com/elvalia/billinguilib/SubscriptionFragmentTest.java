/*
 * Robolectric tests that drive the subscription screen through its onboarding strategies. The
 * shared base class shows that screen over a host fragment. Each test calls show with a strategy
 * and reads which child page sits in the subscription container. It then clicks buttons or
 * dispatches a back key, idling the main looper so queued fragment work runs before the next
 * assertion. The dismissed counter and the host fragment's hidden flag show whether the screen
 * closed and handed the host back.
 */
package com.elvalia.billinguilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.billinguilib.fragment.onboarding.OnBoardingFragment;
import com.elvalia.billinguilib.fragment.purchase.PurchaseProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest extends SubscriptionScreenTest {

    @Test
    public void onboardingLeadsToPurchaseScreenAndCloseReturnsToTheFragmentUnderneath() {
        // FORCE_ONBOARD starts on the onboarding page and hides the host fragment while the screen
        // is up.
        SubscriptionFragment fragment = show(OnBoardingStrategy.FORCE_ONBOARD);
        assertTrue(underneath.isHidden());
        View onboarding = screen(fragment).requireView();
        // Two Next clicks take this onboarding flow to the purchase page; the idle after them lets
        // the child page swap commit.
        onboarding.findViewById(R.id.buttonNext).performClick();
        onboarding.findViewById(R.id.buttonNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(fragment) instanceof PurchaseProductFragment);

        // Closing from the purchase page must fire the dismiss callback exactly once and remove
        // the subscription fragment from the content container. It must also leave the host
        // fragment there and visible again.
        screen(fragment).requireView().findViewById(R.id.imageViewClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed);
        assertNull(shown());
        assertEquals(underneath, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertFalse(underneath.isHidden());
    }

    @Test
    public void onboardingStrategiesDecideTheFirstScreen() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // ONBOARD_ONCE onboards on the first showing. After that one onboarding, backing out still
        // closes the screen, and the next show with the same strategy goes straight to purchase.
        SubscriptionFragment first = show(OnBoardingStrategy.ONBOARD_ONCE);
        assertTrue(screen(first) instanceof OnBoardingFragment);
        screen(first).requireView().dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed);

        SubscriptionFragment second = show(OnBoardingStrategy.ONBOARD_ONCE);
        assertTrue(screen(second) instanceof PurchaseProductFragment);
        screen(second).requireView().dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dismissed);
        assertFalse(underneath.isHidden());

        // FORCE_ONBOARD ignores that remembered state and onboards again.
        assertTrue(screen(show(OnBoardingStrategy.FORCE_ONBOARD)) instanceof OnBoardingFragment);
    }

    @Test
    public void dontOnboardGoesStraightToThePurchaseScreen() {
        // DONT_ONBOARD never shows the onboarding page, even on a first showing with a fresh
        // billing store.
        assertTrue(screen(show(OnBoardingStrategy.DONT_ONBOARD)) instanceof PurchaseProductFragment);
    }
}
