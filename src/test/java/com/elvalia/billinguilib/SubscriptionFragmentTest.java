package com.elvalia.billinguilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionConfig;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.billinguilib.fragment.onboarding.OnBoardingFragment;
import com.elvalia.billinguilib.fragment.purchase.PurchaseProductFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import res.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {
    private FragmentActivity activity;
    private Fragment underneath;
    private int dismissed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        underneath = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, underneath).commitNow();
    }

    private SubscriptionFragment show(OnBoardingStrategy strategy) {
        SubscriptionFragment.Companion.show(activity.getSupportFragmentManager(), android.R.id.content,
                new SubscriptionConfig(SubscriptionLaunchType.companion.getDefault(), strategy, null),
                result -> Unit.INSTANCE, () -> {
                    dismissed++;
                    return Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();
        return (SubscriptionFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Fragment screen(SubscriptionFragment fragment) {
        return fragment.getChildFragmentManager().findFragmentById(R.id.containerSubscription);
    }

    @Test
    public void onboardingLeadsToPurchaseScreenAndCloseReturnsToTheFragmentUnderneath() {
        SubscriptionFragment fragment = show(OnBoardingStrategy.FORCE_ONBOARD);
        assertTrue(underneath.isHidden());
        View onboarding = screen(fragment).requireView();
        onboarding.findViewById(R.id.buttonNext).performClick();
        onboarding.findViewById(R.id.buttonNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(fragment) instanceof PurchaseProductFragment);

        screen(fragment).requireView().findViewById(R.id.imageViewClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed);
        assertEquals(underneath, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertFalse(underneath.isHidden());
    }

    @Test
    public void onboardingStrategiesDecideTheFirstScreen() {
        SubscriptionFragment first = show(OnBoardingStrategy.ONBOARD_ONCE);
        assertTrue(screen(first) instanceof OnBoardingFragment);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen(first).requireView().dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed);

        SubscriptionFragment second = show(OnBoardingStrategy.ONBOARD_ONCE);
        assertTrue(screen(second) instanceof PurchaseProductFragment);
        screen(second).requireView().dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dismissed);

        assertTrue(screen(show(OnBoardingStrategy.FORCE_ONBOARD)) instanceof OnBoardingFragment);
    }

    @Test
    public void dontOnboardGoesStraightToThePurchaseScreen() {
        assertTrue(screen(show(OnBoardingStrategy.DONT_ONBOARD)) instanceof PurchaseProductFragment);
    }
}
