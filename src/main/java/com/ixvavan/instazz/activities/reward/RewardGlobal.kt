/*
 * Gson-parsed reward reply: Message and Status keys map by annotation, the other three fields by
 * property name.
 */
package com.ixvavan.instazz.activities.reward

import com.google.gson.annotations.SerializedName
data class RewardGlobal(
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Boolean,
    val coinBalance: Int,
    val coinEarned: Int,
    val version: String
)
