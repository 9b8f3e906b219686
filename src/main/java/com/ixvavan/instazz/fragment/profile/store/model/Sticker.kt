package com.ixvavan.instazz.fragment.profile.store.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Serialization succeeds only if every Item in Result is Serializable too.
 */
data class Sticker(
    val Result: ArrayList<Item>,
    val Status: String,
    val Url: String
) : Serializable {}
