package com.ixvavan.instazz

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.ixvavan.instazz.util.SharedPrefHelper

class InstazzApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        SharedPrefHelper.init(this)
    }

    companion object {
        private lateinit var instance: InstazzApplication
        private const val PURCHASE_PREFS = "purchase"
        const val PURCHASED = "purchased"

        @JvmStatic
        fun getInstance(): InstazzApplication = instance

        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            val metrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }

        @JvmStatic
        fun logPrint(message: String?) {
            Log.d("Instazz", message.toString())
        }

        /** Whether the user bought Pro; only a purchase made through the store sets it. */
        @JvmStatic
        fun getPurchasePreference(context: Context?): Boolean =
            context!!.getSharedPreferences(PURCHASE_PREFS, Context.MODE_PRIVATE).getBoolean(PURCHASED, false)
    }
}
