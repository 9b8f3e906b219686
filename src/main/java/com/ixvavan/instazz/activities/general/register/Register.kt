package com.ixvavan.instazz.activities.general.register

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Class representing the data model of the backend response for a register request.
 *
 * @property result The user data object, represented by the [Result] class.
 * @property status The status of the request.
 * @property message A message returned from the server.
 */
data class Register(
    @SerializedName("Result") val result: Result, @SerializedName("Status") val status: Boolean, val message: String
) : Serializable
