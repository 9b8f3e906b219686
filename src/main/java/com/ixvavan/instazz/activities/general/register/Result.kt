package com.ixvavan.instazz.activities.general.register

import java.io.Serializable

/**
 * Class representing user data.
 *
 * This data class is used to represent user data from the backend. It contains the following attributes:
 *
 * @property userID The ID of the user.
 * @property userName The name of the user.
 * @property userEmail The email address of the user.
 * @property userPhone The phone number of the user.
 * @property userProfilePhoto The profile photo of the user.
 * @property userReferral The referral code of the user.
 * @property timeZone The time zone of the user.
 * @property userType The type of the user.
 * @property deviceType The device type of the user.
 * @property app_version The version of the app used by the user.
 * @property userCode The code of the user.
 * @property status The status of the user.
 * @property userIsLive The live status of the user.
 * @property coinBalance The coin balance of the user.
 */
data class Result(
        val app_version: String? = null,
        var coinBalance: String? = null,
        val deviceType: String? = null,
        val status: Int,
        val timeZone: String? = null,
        val userCode: String? = null,
        val userEmail: String? = null,
        val userID: Int,
        val userIsLive: Int,
        val userName: String? = null,
        val userPhone: String? = null,
        val userProfilePhoto: String? = null,
        val userReferral: String? = null,
        val userType: Int
): Serializable
