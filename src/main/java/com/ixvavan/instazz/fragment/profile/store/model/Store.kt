package com.ixvavan.instazz.fragment.profile.store.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Category is var, so equals and hashCode follow whatever list is currently assigned.
 */
data class Store(
    var Category: ArrayList<Category>,
    val Status: String,
    val Url: String
) : Serializable {}
