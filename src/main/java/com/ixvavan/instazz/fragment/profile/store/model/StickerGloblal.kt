package com.ixvavan.instazz.fragment.profile.store.model

/**
 * Status is a Boolean here, while Sticker and Store carry it as a String.
 */
data class StickerGloblal(
    val Status: Boolean,
    val message: String,
    val coinSpend: Int,
    val coinBalance: Int
)
