/*
 * A product paired with whether it is currently selected.
 */
package product

import model.Product

data class PurchasableProduct(val product: Product, val isSelected: Boolean)
