package model

import com.android.billingclient.api.SkuDetails
import purchase.ProductType

/** A product the billing client has details for, with the kind of purchase it is. */
data class Product(val skuDetail: SkuDetails, val productType: ProductType)
