package productlist

import product.PurchasableProduct

/** One product of a list, as its item shows it. */
class PurchasableProductItemViewState(val product: PurchasableProduct, val products: List<PurchasableProduct>) {

    fun getTitle(): String = product.product.skuDetail.title

    fun getPrice(): String = product.product.skuDetail.price

    fun isSelected(): Boolean = product.isSelected
}
