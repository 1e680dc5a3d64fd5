package com.elvalia.billinglib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.billingclient.api.BillingStandIn;
import com.elvalia.billinglib.datasource.purchased.PurchasedDatabase;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared set-up of the billing tests: a fresh store, database and Kasa, and waiting on the main looper. */
public final class BillingTests {

    private BillingTests() {
    }

    public static void reset() throws Exception {
        BillingStandIn.reset();
        for (Class<?> type : new Class<?>[]{Kasa.class, PurchasedDatabase.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so null is passed as the target object.
            instance.set(null, null);
        }
    }

    /**
     * Every 20 ms it idles the main looper and checks the condition, and gives up with an
     * AssertionError after 10 s of wall time. Work on other threads keeps running between polls.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
