package productdetails

import com.elvalia.billinglib.client.BillingClientProvider

/**
 * Remote data source of in-app product details
 * @param billingClientProvider BillingClientProvider
 */
class InAppProductDetailRemoteDataSource(
    private val billingClientProvider: BillingClientProvider
)
