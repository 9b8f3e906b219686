/*
 * Forgot-password response: status decides whether the screen finishes; message is shown.
 */
package com.ixvavan.instazz.activities.general

data class GlobalMessage(
    val message: String,
    val status: Boolean,
    val code: Int
)
