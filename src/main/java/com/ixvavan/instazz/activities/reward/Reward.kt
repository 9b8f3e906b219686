package com.ixvavan.instazz.activities.reward

import java.util.ArrayList

/**
 * No defaults here, so all four values must be supplied.
 */
data class Reward(
    val Result: ArrayList<Result>,
    val Status: String,
    val coinBalance: Int,
    val total_count: Int
)
