/*
 * Plain price data of one product, copied from its SkuDetails.
 */
package com.example.myapplication.billing.localdb

data class AugmentedSkuDetails(
    val sku: String,
    val price: String,
    val priceCurrency: String,
    val priceMicros: Long
)
