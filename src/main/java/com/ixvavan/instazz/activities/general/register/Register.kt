package com.ixvavan.instazz.activities.general.register

import java.io.Serializable

/**
 * Class representing the data model of the backend response for a register request.
 *
 * @property Result The user data object, represented by the [Result] class.
 * @property Status The status of the request.
 * @property message A message returned from the server.
 */
data class Register(
    val Result: Result, val Status:Boolean, val message:String
) : Serializable
