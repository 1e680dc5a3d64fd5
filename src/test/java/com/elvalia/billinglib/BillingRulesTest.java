package com.elvalia.billinglib;

import static com.elvalia.billinglib.BillingTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import acknowledgeremote.AcknowledgeRemoteDataSource;
import android.content.Context;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.elvalia.android_core.data.Resource;
import com.elvalia.android_core.data.Status;
import com.elvalia.billinglib.client.BillingClientProvider;
import com.elvalia.billinglib.datasource.error.PurchaseLoadingError;
import com.elvalia.billinglib.datasource.purchased.PurchasedDatabase;
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedLocalDataSource;
import com.elvalia.billinglib.datasource.purchased.inapps.remote.InAppPurchasedRemoteDataSource;
import com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem;
import com.elvalia.billinglib.repository.acknowledge.AcknowledgeRepository;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import productdetails.InAppProductDetailRemoteDataSource;
import subscriptionlocal.SubscriptionPurchasedLocalDataSource;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PurchasedDatabase database;
    private SubscriptionPurchasedLocalDataSource subscriptions;

    @Before
    public void setUp() throws Exception {
        BillingTests.reset();
        // BillingTests.reset has cleared the database singleton, so each test gets a new one here.
        database = PurchasedDatabase.Companion.getDatabase(context);
        subscriptions = new SubscriptionPurchasedLocalDataSource(database.getSubscriptionDao());
    }

    @Test
    public void acknowledgePassSkipsAcknowledgedRows() throws Exception {
        Purchase acknowledgedBefore = BillingStandIn.addPurchase(SkuType.SUBS, "weekly", "GPA.ack-1");
        Purchase notAcknowledged = BillingStandIn.addPurchase(SkuType.SUBS, "yearly", "GPA.ack-2");
        // Seeds the table with one row already marked acknowledged and one not.
        subscriptions.insertPurchasedItems(Arrays.asList(item(acknowledgedBefore, true), item(notAcknowledged, false))).blockingAwait();
        BillingClientProvider provider = connectedProvider();

        // The repository and its remote source share the same subscription source, so the pass
        // reads and updates the rows seeded above.
        TestObserver<Resource<Unit>> pass = new AcknowledgeRepository(
                new AcknowledgeRemoteDataSource(provider, new InAppPurchasedLocalDataSource(database.getInAppPurchasedDao()), subscriptions),
                new InAppPurchasedLocalDataSource(database.getInAppPurchasedDao()), subscriptions).checkAcknowledges().test();
        await(pass::isTerminated);

        // The pass's second emission carries its outcome.
        assertEquals(Status.SUCCESS, pass.values().get(1).status);
        // The row already marked acknowledged is skipped, so its store purchase stays
        // unacknowledged. The other purchase is acknowledged at the store, and every row ends up
        // acknowledged.
        assertFalse(acknowledgedBefore.isAcknowledged());
        assertTrue(notAcknowledged.isAcknowledged());
        for (SubscriptionPurchasedItem row : rows()) {
            assertTrue(row.isAcknowledged());
        }
    }

    @Test
    public void databaseKeepsOneRowPerOrder() {
        Purchase purchase = BillingStandIn.addPurchase(SkuType.SUBS, "weekly", "GPA.row-1");
        subscriptions.insertPurchasedItems(Collections.singletonList(item(purchase, false))).blockingAwait();
        // The same order id is inserted twice, and the later insert replaces the row instead of
        // adding one.
        subscriptions.insertPurchasedItems(Collections.singletonList(item(purchase, true))).blockingAwait();

        assertEquals(1, rows().size());
        assertTrue(rows().get(0).isAcknowledged());
    }

    @Test
    public void billingErrorGivesAnErrorResource() throws Exception {
        BillingClientProvider provider = connectedProvider();
        InAppPurchasedRemoteDataSource remote = new InAppPurchasedRemoteDataSource(provider, new InAppProductDetailRemoteDataSource(provider));
        // Set after connecting, so only the purchase query meets the error code.
        BillingStandIn.setResponseCode(BillingResponseCode.ERROR);

        TestObserver<Resource<List<Purchase>>> purchases = remote.queryPurchases()
                .andThen(remote.observeInAppPurchases().filter(resource -> !resource.isLoading())).test();
        await(() -> purchases.valueCount() > 0);

        assertEquals(Status.ERROR, purchases.values().get(0).status);
        assertTrue(purchases.values().get(0).error instanceof PurchaseLoadingError);
    }

    @Test
    public void clientReconnectsAfterADisconnect() throws Exception {
        BillingClientProvider provider = connectedProvider();

        BillingStandIn.disconnect();
        await(() -> !provider.getBillingClient().isReady());

        await(() -> provider.getBillingClient().isReady());
        TestObserver<Void> connected = provider.connect().test();
        await(connected::isTerminated);
        connected.assertComplete();
    }

    private BillingClientProvider connectedProvider() throws Exception {
        BillingClientProvider provider = BillingClientProvider.BillingClientProviderFactory.create(context);
        TestObserver<Void> connected = provider.connect().test();
        // Waits for connect to end without asserting that it succeeded.
        await(connected::isTerminated);
        return provider;
    }

    private List<SubscriptionPurchasedItem> rows() {
        // Runs the blocking read on an io thread rather than on the test's main thread.
        return subscriptions.getPurchasedItems().subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Builds a row from the store purchase with the chosen acknowledged flag. The last argument is
     * true in every row built here.
     */
    private static SubscriptionPurchasedItem item(Purchase purchase, boolean acknowledged) {
        return new SubscriptionPurchasedItem(purchase.getOrderId(), purchase.getSkus().get(0), purchase.getPurchaseToken(),
                acknowledged, purchase.getPurchaseTime(), purchase.getPurchaseState(), true);
    }
}
