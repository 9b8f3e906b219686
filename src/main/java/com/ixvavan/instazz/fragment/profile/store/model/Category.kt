/*
 * Models a store category with live flags per platform, a version window, a sort order and an
 * optional item list; every property has a default, so Category() is valid.
 */
package com.ixvavan.instazz.fragment.profile.store.model

import java.io.Serializable

/**
 * Only name, type and url are var, so only these can be reassigned after construction.
 */
data class Category(
    val coinValue: Int = 0,
    val created_at: String = "",
    val id: Int = 0,
    val isLive_android_full: Int = 0,
    val isLive_android_lite: Int = 0,
    val isLive_ios_full: Int = 0,
    val isLive_ios_lite: Int = 0,
    val items: ArrayList<Item>? = null,
    val liveFromVersion: Int = 0,
    val liveTillVersion: Int = 0,
    val moreTitle: String = "",
    var name: String = "",
    val sortOrder: Int = 0,
    var type: Int = 0,
    val updated_at: String = "",
    var url: String = ""
) : Serializable
