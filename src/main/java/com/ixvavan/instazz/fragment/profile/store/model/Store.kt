/*
 * Gson-mapped response with a replaceable category list, a status string and a URL, made
 * Serializable.
 */
package com.ixvavan.instazz.fragment.profile.store.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class Store(
    @SerializedName("Category") var category: ArrayList<Category>,
    val Status: String,
    @SerializedName("Url") val url: String
) : Serializable {}
