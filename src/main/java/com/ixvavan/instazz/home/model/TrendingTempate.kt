/*
 * Gson model for a trending-template response: a font URL, a list of Result entries, a status flag
 * and a base URL.
 */
package com.ixvavan.instazz.home.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TrendingTempate(
    @SerializedName("FontUrl") val fontUrl: String,
    @SerializedName("Result") val result: ArrayList<Result>,
    val Status: Boolean,
    @SerializedName("Url") val url: String
):Serializable
