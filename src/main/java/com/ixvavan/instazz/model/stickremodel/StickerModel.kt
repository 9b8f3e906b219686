package com.ixvavan.instazz.model.stickremodel

/**
 * Response of getStickerList: the sticker packs and the base URL of their images and zips.
 */
data class StickerModel(
    val url: String? = null,
    val result: ArrayList<Result>? = null
) {
    data class Result(
        val id: String? = null,
        val categoryName: String? = null,
        val displayName: String? = null,
        val isGIF: String? = null,
        val isColor: String? = null,
        val count: String? = null,
        val value: String? = null
    )
}
