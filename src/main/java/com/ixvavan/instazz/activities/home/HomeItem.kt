/*
 * Holds data for one home tile: an id, a name and an image resource id that the adapter passes to
 * setImageResource.
 */
package com.ixvavan.instazz.activities.home

data class HomeItem(
    var id: Int,
    var name: String,
    var image: Int
)
