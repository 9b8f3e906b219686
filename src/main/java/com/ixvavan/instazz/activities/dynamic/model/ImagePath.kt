/*
 * Mutable record of a title with a selection flag that starts unselected unless one is passed.
 */
package com.ixvavan.instazz.activities.dynamic.model

data class ImagePath(
    var title: String,
    var isSelect: Boolean = false
)
