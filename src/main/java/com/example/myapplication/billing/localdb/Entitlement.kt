/*
 * Value pair of a SKU id and whether it is entitled, compared by value in list assertions.
 */
package com.example.myapplication.billing.localdb

data class Entitlement(val skuId: String, val entitled: Boolean)
