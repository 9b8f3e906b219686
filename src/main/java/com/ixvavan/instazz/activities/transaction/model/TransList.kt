package com.ixvavan.instazz.activities.transaction.model

/**
 * One page of transactions grouped by date, the coin balance and the base URL of item images.
 */
data class TransList(
    val result: ArrayList<ResultX>? = null,
    val coinBalance: Int = 0,
    val url: String = ""
)
