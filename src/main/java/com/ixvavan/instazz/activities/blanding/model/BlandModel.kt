package com.ixvavan.instazz.activities.blanding.model

/**
 * Response of getBlandList: the overlay packs and the base URL of their images and zips.
 */
data class BlandModel(
    val url: String = "",
    val status: Boolean = false,
    val result: List<Result>? = null
) {
    data class Result(
        val id: String? = null,
        val categoryName: String? = null,
        val displayName: String? = null,
        val count: String? = null,
        val value: String? = null,
        val date: String? = null
    )
}
