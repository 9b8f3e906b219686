package com.ixvavan.instazz.model

/** The cards of one store row; index is the row's position in Store.category. */
data class StoreListing(val index: Int, val sticker: ArrayList<StrikerCategory>)
