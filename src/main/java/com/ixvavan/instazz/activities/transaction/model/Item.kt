/*
 * Same four-string shape as Category, but Serializable so it can be serialized.
 */
package com.ixvavan.instazz.activities.transaction.model

import java.io.Serializable

data class Item(
    val name: String,
    val displayName: String,
    val categoryName: String,
    val url: String
) : Serializable
