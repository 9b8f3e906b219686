package com.ixvavan.instazz.model.search

/**
 * One page of a photo search.
 */
data class ResponsePhotoBySearch(
    val total: Int = 0,
    val total_pages: Int = 0,
    val results: List<ResponsePhotoList>? = null
)
