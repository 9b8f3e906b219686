/*
 * Mutable record of an image id and a title with a selection flag; equality compares all three.
 */
package com.ixvavan.instazz.activities.dynamic.model

data class Category(var imageId: Int, var title: String, var isSelect: Boolean)
