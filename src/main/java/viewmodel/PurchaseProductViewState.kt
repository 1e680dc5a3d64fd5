package viewmodel

import android.view.View
import com.elvalia.android_core.data.Resource
import com.elvalia.android_core.data.Status
import product.PurchasableProductListData

/** What the purchase screen shows: its products, and the refresh button when they failed to load. */
class PurchaseProductViewState(private val purchasableProducts: Resource<PurchasableProductListData>) {

    fun getPurchasableProducts(): Resource<PurchasableProductListData> = purchasableProducts

    fun getRefreshVisibility(): Int = if (purchasableProducts.status == Status.ERROR) View.VISIBLE else View.GONE
}
