package productdetail

import com.elvalia.billinglib.client.BillingClientProvider

/**
 * Remote data source of subscription product details
 * @param billingClientProvider BillingClientProvider
 */
class SubscriptionProductDetailRemoteDataSource(
    private val billingClientProvider: BillingClientProvider
)
