/*
 * Immutable holder of four strings, with data-class equality, copy and toString.
 */
package com.ixvavan.instazz.activities.transaction.model

data class Category(
    val name: String,
    val displayName: String,
    val categoryName: String,
    val url: String
)
