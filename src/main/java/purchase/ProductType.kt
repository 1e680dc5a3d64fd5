package purchase

/**
 * Kind of a product: bought and kept as a subscription or as an in-app product
 */
enum class ProductType {
    SUBSCRIPTION,
    IN_APP
}
