package com.ixvavan.instazz.home.model

import java.io.Serializable

/**
 * Serializable, so a Result can be put into an Intent or Bundle as an extra.
 */
data class Result(
    val categoryId: Int,
    val categoryName: String,
    val id: Int,
    val name: String,
    val size: String
) :Serializable
