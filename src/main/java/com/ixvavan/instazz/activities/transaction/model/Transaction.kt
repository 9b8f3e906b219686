package com.ixvavan.instazz.activities.transaction.model

import java.util.ArrayList

/**
 * Result defaults to null rather than an empty list, so callers must handle both cases.
 */
data class Transaction(
    var Result:ArrayList<Result>? = null,
    var date: String = "",
    val Status: String = "",
    val URL: String ="",
    val coinBalance: Int = 0,
    val total_count: Int =0
)
