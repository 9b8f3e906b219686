/*
 * Shows a bundled HTML page in a WebView, with a back control in the included app bar that
 * finishes the activity.
 */
package com.ixvavan.instazz.activities.opensource

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity

class OpenSourceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_opensource)
        setListner()

    }

    private fun setListner() {
        // ivBackButton is looked up inside the appLayout view and then cast, so any other view
        // type there throws a ClassCastException.
        val titleNavigation: AppCompatTextView = this.findViewById<View>(R.id.appLayout)
            .findViewById<View>(R.id.ivBackButton) as AppCompatTextView

        titleNavigation.setOnSafeClickListener {
            finish()
        }

        val webView : WebView = findViewById(R.id.webviewAsset)
        // The page is read from the APK's assets folder, so loading it needs no network.
        webView.loadUrl("file:///android_asset/opensource.html")
    }
    //Below M, skip the override when the UI mode already matches the application's
    override fun applyOverrideConfiguration(configuration: Configuration?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && resources.configuration.uiMode == InstazzApplication.getInstance().resources.configuration.uiMode) {
            // Returning here without calling super drops the given configuration entirely.
            return
        }
        super.applyOverrideConfiguration(configuration)
    }
}
