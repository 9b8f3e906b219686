/*
 * Application subclass that stores itself in a static field during onCreate, before
 * SharedPrefHelper.init, and offers static helpers that Java can call through @JvmStatic. The
 * helpers cover screen width, debug logging, a purchased flag in the "purchase" preferences file,
 * and a TemplatePojo kept as Gson JSON in the "templates" file under a key of the same name.
 * getInstance works only after onCreate has run, since instance is lateinit.
 */
package com.ixvavan.instazz

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.google.gson.Gson
import com.ixvavan.instazz.template.templatemodel.TemplatePojo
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
        private const val TEMPLATE_PREFS = "templates"
        const val PURCHASED = "purchased"

        @JvmStatic
        fun getInstance(): InstazzApplication = instance

        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            // The width comes from the default display's metrics, so it is in physical pixels for
            // the current rotation.
            val metrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }

        @JvmStatic
        fun logPrint(message: String?) {
            // toString turns a null message into the text "null" instead of failing.
            Log.d("Instazz", message.toString())
        }

        /** Whether the user bought Pro; only a purchase of the Pro product in ProActivity sets it. */
        @JvmStatic
        fun getPurchasePreference(context: Context?): Boolean =
            context!!.getSharedPreferences(PURCHASE_PREFS, Context.MODE_PRIVATE).getBoolean(PURCHASED, false)

        @JvmStatic
        fun setPurchasePreference(context: Context, purchased: Boolean) =
            context.getSharedPreferences(PURCHASE_PREFS, Context.MODE_PRIVATE).edit().putBoolean(PURCHASED, purchased).apply()

        /** The templates of the newest-templates pages seen so far, kept for offline use. */
        @JvmStatic
        fun getTemplateDetailsPOJO(context: Context?): TemplatePojo? = Gson().fromJson(
            context!!.getSharedPreferences(TEMPLATE_PREFS, Context.MODE_PRIVATE).getString(TEMPLATE_PREFS, null), TemplatePojo::class.java)

        /**
         * apply writes in the background. Gson writes a null pojo as the text null, which reads
         * back as null; a null context throws.
         */
        @JvmStatic
        fun saveTemplatePOJO(templatePojo: TemplatePojo?, context: Context?) =
            context!!.getSharedPreferences(TEMPLATE_PREFS, Context.MODE_PRIVATE).edit().putString(TEMPLATE_PREFS, Gson().toJson(templatePojo)).apply()
    }
}
