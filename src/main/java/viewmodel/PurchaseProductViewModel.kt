/*
 * Loads subscription and in-app product details for the SKU lists in two string-array resources,
 * remembers the selected product and publishes both lists as a Resource inside a
 * PurchaseProductViewState. setProductId or refresh starts a load that publishes loading, then
 * success or error; selectProduct only republishes with new selection flags.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.billinguilib.R
import com.elvalia.android_core.data.Resource
import com.elvalia.billinglib.Kasa
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import model.Product
import product.PurchasableProduct
import product.PurchasableProductListData
import purchase.ProductType

/** Loads the products the billing client has details for and keeps the one the user selected. */
class PurchaseProductViewModel(application: Application) : AndroidViewModel(application) {

    private val subscriptionClient = Kasa.obtain(application)
    private val viewStateLiveData = MutableLiveData<PurchaseProductViewState>()
    private val disposables = CompositeDisposable()

    /**
     * SKU to preselect after a load; null or an unmatched SKU falls back to the first product.
     */
    private var productId: String? = null
    private var subscriptions: List<Product> = emptyList()
    private var inAppProducts: List<Product> = emptyList()
    /**
     * Compared with == to the loaded products; since Product is a data class, this compares SKU
     * details and type, not identity.
     */
    private var selectedProduct: Product? = null

    fun setProductId(productId: String?) {
        this.productId = productId
        refresh()
    }

    fun getViewStateLiveData(): LiveData<PurchaseProductViewState> = viewStateLiveData

    fun getSubscriptionClient(): Kasa = subscriptionClient

    fun getSelectedProduct(): Product? = selectedProduct

    fun selectProduct(product: PurchasableProduct) {
        selectedProduct = product.product
        publish(Resource.success(listData()))
    }

    /**
     * Both loads run together through zip; if either one fails, the error reaches the view with no
     * data.
     */
    fun refresh() {
        publish(Resource.loading(null))
        disposables.add(
            Single.zip(
                loadProducts(R.array.billingui_subscription_skus, ProductType.SUBSCRIPTION),
                loadProducts(R.array.billingui_inapp_skus, ProductType.IN_APP),
                BiFunction { subs: List<Product>, inApps: List<Product> -> subs to inApps }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (subs, inApps) ->
                    subscriptions = subs
                    inAppProducts = inApps
                    val products = subs + inApps
                    // Example: with productId "b", subscriptions [a] and in-app [b], b is
                    // selected; with productId null, a is selected; with both lists empty, the
                    // selection is null.
                    selectedProduct = products.firstOrNull { it.skuDetail.sku == productId } ?: products.firstOrNull()
                    publish(Resource.success(listData()))
                }, { error ->
                    publish(Resource.error(null, error))
                })
        )
    }

    private fun loadProducts(skusRes: Int, productType: ProductType): Single<List<Product>> {
        val skus = getApplication<Application>().resources.getStringArray(skusRes).toList()
        return subscriptionClient.getProductDetails(skus, productType).map { details -> details.map { Product(it, productType) } }
    }

    private fun listData() = PurchasableProductListData(
        subscriptions.map { PurchasableProduct(it, it == selectedProduct) },
        inAppProducts.map { PurchasableProduct(it, it == selectedProduct) }
    )

    private fun publish(products: Resource<PurchasableProductListData>) {
        // setValue must run on the main thread, which is why refresh observes its results there.
        viewStateLiveData.value = PurchaseProductViewState(products)
    }

    override fun onCleared() {
        // Stops loads still in flight, so their callbacks cannot publish after the view model is
        // gone.
        disposables.dispose()
    }
}
