package com.ixvavan.instazz.home.model

import java.io.Serializable

/**
 * Serializable, so every field type, including Result, must be serializable too.
 */
data class TrendingTempate(
    val FontUrl: String,
    val Result: ArrayList<Result>,
    val Status: Boolean,
    val Url: String
):Serializable
