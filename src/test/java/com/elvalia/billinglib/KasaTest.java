package com.elvalia.billinglib;

import static com.elvalia.billinglib.BillingTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.elvalia.android_core.data.Resource;
import com.elvalia.android_core.data.Status;
import com.elvalia.billinglib.datasource.purchased.PurchasedDatabase;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import purchase.ProductType;
import storage.PurchasedStateKt;

@RunWith(RobolectricTestRunner.class)
public class KasaTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() throws Exception {
        BillingTests.reset();
    }

    @Test
    public void subscriptionMakesTheUserPremiumAndIsAcknowledged() throws Exception {
        Kasa kasa = Kasa.obtain(context);
        await(() -> preferences.contains(PurchasedStateKt.PURCHASED_STATE_KEY));
        assertFalse(preferences.getBoolean(PurchasedStateKt.PURCHASED_STATE_KEY, true));
        assertFalse(kasa.isItemPurchased("").blockingGet());

        Purchase purchase = BillingStandIn.addPurchase(SkuType.SUBS, "premium_yearly", "GPA.kasa-sub");
        kasa.reload();

        await(() -> preferences.getBoolean(PurchasedStateKt.PURCHASED_STATE_KEY, false));
        assertTrue(kasa.isItemPurchased("premium_yearly").blockingGet());
        await(() -> purchase.isAcknowledged() && PurchasedDatabase.Companion.getDatabase(context).getSubscriptionDao()
                .getAll().subscribeOn(Schedulers.io()).blockingGet().get(0).isAcknowledged());
    }

    @Test
    public void inAppPurchaseMakesTheUserPremium() throws Exception {
        Purchase purchase = BillingStandIn.addPurchase(SkuType.INAPP, "remove_ads", "GPA.kasa-inapp");
        Kasa kasa = Kasa.obtain(context);

        await(() -> preferences.getBoolean(PurchasedStateKt.PURCHASED_STATE_KEY, false));
        assertTrue(kasa.isItemPurchased("remove_ads").blockingGet());
        await(purchase::isAcknowledged);
    }

    @Test
    public void purchaseFlowReportsCancelledPurchasedAndAlreadyHave() throws Exception {
        Kasa kasa = Kasa.obtain(context);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuDetails subscription = new SkuDetails("{\"productId\":\"premium_monthly\",\"type\":\"subs\"}");
        SkuDetails coins = new SkuDetails("{\"productId\":\"coins\",\"type\":\"inapp\"}");

        assertEquals(PurchaseResult.CANCELLED, purchase(kasa.purchase(activity, subscription, ProductType.SUBSCRIPTION)));

        BillingStandIn.letNextPurchaseFlowSucceed();
        assertEquals(PurchaseResult.PURCHASED, purchase(kasa.purchase(activity, subscription, ProductType.SUBSCRIPTION)));
        assertEquals(PurchaseResult.ALREADY_HAVE, purchase(kasa.purchase(activity, subscription, ProductType.SUBSCRIPTION)));

        BillingStandIn.letNextPurchaseFlowSucceed();
        assertEquals(PurchaseResult.PURCHASED, purchase(kasa.purchase(activity, coins, ProductType.IN_APP)));
        // consumed: it can be bought again
        BillingStandIn.letNextPurchaseFlowSucceed();
        assertEquals(PurchaseResult.PURCHASED, purchase(kasa.purchase(activity, coins, ProductType.IN_APP)));
    }

    private static PurchaseResult purchase(io.reactivex.Observable<Resource<PurchaseInfo>> flow) throws Exception {
        TestObserver<Resource<PurchaseInfo>> observer = flow.test();
        await(() -> observer.valueCount() > 0);
        Resource<PurchaseInfo> result = observer.values().get(0);
        assertEquals(result.data.getPurchaseResult() == PurchaseResult.PURCHASED, result.status == Status.SUCCESS);
        return result.data.getPurchaseResult();
    }
}
