/*
 * JSON keys "Result" and "Status" map to result and status; coinBalance and total_count match by
 * their own names.
 */
package com.ixvavan.instazz.activities.reward

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Reward(
    @SerializedName("Result") val result: ArrayList<Result>,
    @SerializedName("Status") val status: String,
    val coinBalance: Int,
    val total_count: Int
)
