package com.ixvavan.instazz.activities.reward

/**
 * Reward result with message, status flag, coin balance and coins earned.
 */
data class RewardGlobal(
    val Message: String,
    val Status: Boolean,
    val coinBalance: Int,
    val coinEarned: Int,
    val version: String
)
