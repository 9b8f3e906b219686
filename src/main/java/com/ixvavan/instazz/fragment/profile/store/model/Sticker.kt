/*
 * Gson-mapped response holding a list of Item results, a status string and a URL, made
 * Serializable.
 */
package com.ixvavan.instazz.fragment.profile.store.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class Sticker(
    @SerializedName("Result") val result: ArrayList<Item>,
    val Status: String,
    @SerializedName("Url") val url: String
) : Serializable {}
