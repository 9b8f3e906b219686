/*
 * Describes one store item with its coin price, count, category links, Int flags and optional text
 * and image fields; it must be Serializable so that a Category holding it can be serialized.
 */
package com.ixvavan.instazz.fragment.profile.store.model

import java.io.Serializable

/**
 * No Int field has a default, so every call must pass them all; only the nullable Strings may be
 * left out and become null, isGIF among them.
 */
data class Item(
    val categoryName: String? = null,
    val categoryImage: String? = null,
    val coinValue: Int,
    val count: Int,
    val date: String? = null,
    val description: String? = null,
    val displayName: String? = null,
    val id: Int,
    val inAppId: String? = null,
    val isApproved: Int,
    val isColor: Int,
    val isGIF: String? = null,
    val isLive: Int,
    val isTrending: Int,
    val liveAndroidFromVersion: Int,
    val liveFromVersion: Int,
    val sortOrder: Int,
    val suburl: String? = null,
    val tags: String? = null,
    val thumbImageURL: String? = null,
    val type: Int,
    val categoryId: Int,
    val categoryType: Int,
    val value: String? = null,
    val categoryUrl: String? = null
) : Serializable
