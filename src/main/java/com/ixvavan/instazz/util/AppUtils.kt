package com.ixvavan.instazz.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** App helpers (the store's part: the Play page and the browser). */
object AppUtils {
    @JvmStatic
    fun openAppInGooglePlay(context: Context?) {
        if (context == null) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.picfy.indigrid")))
        } catch (e: ActivityNotFoundException) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=com.picfy.indigrid")
        }
    }

    @JvmStatic
    fun openBrowser(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            context.toast("No browser found")
        }
    }
}
