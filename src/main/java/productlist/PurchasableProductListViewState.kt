/*
 * Exposes the two product lists of a resource.
 */
package productlist

import com.elvalia.android_core.data.Resource
import product.PurchasableProduct
import product.PurchasableProductListData

class PurchasableProductListViewState(private val resource: Resource<PurchasableProductListData>) {

    /**
     * Returns an empty list when the resource has no data.
     */
    fun getFirstProducts(): List<PurchasableProduct> = resource.data?.firstProducts ?: emptyList()

    fun getSecondProducts(): List<PurchasableProduct> = resource.data?.secondProducts ?: emptyList()
}
