/*
 * Holds one reward entry, as parsed into Reward.result. Every parameter has a default, so Kotlin
 * also generates a no-argument constructor.
 */
package com.ixvavan.instazz.activities.reward

/**
 * isAvailable, isLoaded and loadStatusName are var, so they can change after parsing;
 * loadStatusName starts as "Watch".
 */
data class Result(
    val coin_value_android: Int = 0,
    val coin_value_ios: Int = 0,
    val created_at: String? = null,
    val description: String? = null,
    val frequency_count: String? = null,
    val frequency_type: String? = null,
    val id: Int = 0,
    var isAvailable: Boolean = false,
    var isLoaded: Boolean = false,
    var loadStatusName: String = "Watch",
    val isLive: Int = 0,
    val item_id: String? = null,
    val liveAndroidFromVersion: Int = 0,
    val liveFromVersion: Int = 0,
    val liveTillVersion: Int = 0,
    val name: String? = null,
    val type: Int = 0,
    val updated_at: String? = null
)
