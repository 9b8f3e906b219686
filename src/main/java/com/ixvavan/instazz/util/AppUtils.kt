package com.ixvavan.instazz.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Locale

/** Small app helpers: email check, browser and Play links, server dates, Glide-safe contexts. */
object AppUtils {

    @JvmStatic
    fun isValidEmail(email: String): Boolean = email.isValidEmail()

    @JvmStatic
    fun openBrowser(context: Context?, url: String) {
        context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** The app's page in the Play app, or on the web when no Play app is there. */
    @JvmStatic
    fun openAppInGooglePlay(context: Context?) {
        val packageName = context!!.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** Re-formats a date; an empty input format is the server's "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun formattedDateFromString(inputFormat: String, outputFormat: String, inputDate: String): String {
        val input = SimpleDateFormat(if (inputFormat.isEmpty()) "yyyy-MM-dd HH:mm:ss" else inputFormat, Locale.US)
        return try {
            SimpleDateFormat(outputFormat, Locale.US).format(input.parse(inputDate)!!)
        } catch (e: Exception) {
            inputDate
        }
    }

    @JvmStatic
    fun isValidContextForGlide(context: Context?): Boolean =
        context != null && !(context is Activity && (context.isDestroyed || context.isFinishing))

    /** bitmap scaled to fit width x height, keeping its shape (the editor's working copy). */
    @JvmStatic
    fun resizeBitmap(context: Context, bitmap: android.graphics.Bitmap?, width: Int, height: Int): android.graphics.Bitmap? {
        if (bitmap == null) return null
        if (width <= 0 || height <= 0) return bitmap
        val scale = Math.min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, (bitmap.width * scale).toInt()),
            Math.max(1, (bitmap.height * scale).toInt()), true)
    }

    /** bitmap over a soft dark shadow, offset down and right. */
    @JvmStatic
    fun getDropShadow3(bitmap: android.graphics.Bitmap?): android.graphics.Bitmap? {
        if (bitmap == null) return null
        val pad = 20
        val result = android.graphics.Bitmap.createBitmap(bitmap.width + pad, bitmap.height + pad, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(result)
        val shadow = android.graphics.Paint()
        shadow.color = android.graphics.Color.argb(120, 0, 0, 0)
        canvas.drawRect(pad.toFloat(), pad.toFloat(), result.width.toFloat(), result.height.toFloat(), shadow)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }
}
