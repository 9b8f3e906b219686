package com.ixvavan.instazz.util

import android.content.Context

/** The one progress dialog of the app: a new show() replaces the one that is open. */
object ProgressDialog {
    private var dialog: android.app.ProgressDialog? = null

    @JvmStatic
    fun show(context: Context?) = show(context!!, "", "Please wait...")

    @JvmStatic
    fun show(context: Context?, title: String?, message: String?) {
        dismiss()
        dialog = android.app.ProgressDialog.show(context!!, title, message, true, false)
    }

    @JvmStatic
    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
            // the window of the activity that showed it is gone
        }
        dialog = null
    }
}
