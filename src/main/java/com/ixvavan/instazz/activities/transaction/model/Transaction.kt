/*
 * Gson-filled response: JSON key "Result" maps to the nullable result list; absent keys keep
 * defaults, since every parameter has one.
 */
package com.ixvavan.instazz.activities.transaction.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Transaction(
    @SerializedName("Result") var result: ArrayList<Result>? = null,
    var date: String = "",
    val Status: String = "",
    val URL: String ="",
    val coinBalance: Int = 0,
    val total_count: Int =0
)
