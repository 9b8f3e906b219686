package com.ixvavan.instazz.activities.transaction.model

/**
 * One transaction: time, signed coin value as text, earn type "1".."7" and the item paid for.
 */
data class Array(
    val createdAt: String? = null,
    val value: String? = null,
    val earnType: String? = null,
    val item: Item
)
