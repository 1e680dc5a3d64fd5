package product

/** The purchase screen's two product lists: subscriptions first, one-time products second. */
data class PurchasableProductListData(
    val firstProducts: List<PurchasableProduct>,
    val secondProducts: List<PurchasableProduct>
)
