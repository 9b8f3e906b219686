/*
 * Gson-mapped reply with a boolean Status flag, a message, coins spent and the coin balance.
 */
package com.ixvavan.instazz.fragment.profile.store.model

import com.google.gson.annotations.SerializedName
data class StickerGloblal(
    @SerializedName("Status") val status: Boolean,
    val message: String,
    val coinSpend: Int,
    val coinBalance: Int
)
