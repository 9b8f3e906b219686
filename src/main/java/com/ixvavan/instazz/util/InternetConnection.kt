/*
 * Passes the context to Utils.checkInternetConenction and returns its answer, callable statically
 * from Java.
 */
package com.ixvavan.instazz.util

import android.content.Context
import com.ixvavan.instazz.utilities.Utils

object InternetConnection {
    @JvmStatic
    fun checkConnection(context: Context?): Boolean = Utils.checkInternetConenction(context)
}
