package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.android_core.data.Resource
import com.elvalia.billinglib.Kasa
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import model.Product
import product.PurchasableProduct
import product.PurchasableProductListData

/** Loads the products the billing client has details for and keeps the one the user selected. */
class PurchaseProductViewModel(application: Application) : AndroidViewModel(application) {

    private val subscriptionClient = Kasa.obtain(application)
    private val viewStateLiveData = MutableLiveData<PurchaseProductViewState>()
    private val disposables = CompositeDisposable()

    private var productId: String? = null
    private var subscriptions: List<Product> = emptyList()
    private var inAppProducts: List<Product> = emptyList()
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

    fun refresh() {
        publish(Resource.loading(null))
        disposables.add(
            subscriptionClient.getProductDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ products ->
                    subscriptions = products.filter { it.productType.isSubscription() }
                    inAppProducts = products.filter { !it.productType.isSubscription() }
                    selectedProduct = products.firstOrNull { it.skuDetail.sku == productId } ?: products.firstOrNull()
                    publish(Resource.success(listData()))
                }, { error ->
                    publish(Resource.error(null, error))
                })
        )
    }

    private fun listData() = PurchasableProductListData(
        subscriptions.map { PurchasableProduct(it, it == selectedProduct) },
        inAppProducts.map { PurchasableProduct(it, it == selectedProduct) }
    )

    private fun publish(products: Resource<PurchasableProductListData>) {
        viewStateLiveData.value = PurchaseProductViewState(products)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
