/*
 * One serializable transaction entry; its nested Item is also Serializable, so the whole object
 * serializes without error.
 */
package com.ixvavan.instazz.activities.transaction.model

import java.io.Serializable

data class Result(
    val description: String,
    val earn_type: String,
    val id: Int,
    val item: Item,
    val item_id: String,
    val spend_type: String,
    val transaction_id: String,
    val created_at: String,
    val value: String
):Serializable
