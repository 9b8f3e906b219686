/*
 * Debug-logs a string or an integer, tagged with the calling activity's local class name.
 */
package com.ixvavan.instazz.activities.home

import android.app.Activity
import android.util.Log

fun Activity.logger(message: String){
    Log.d(this.localClassName, message)
}
fun Activity.logger(message: Int){
    Log.d(this.localClassName, message.toString())
}
