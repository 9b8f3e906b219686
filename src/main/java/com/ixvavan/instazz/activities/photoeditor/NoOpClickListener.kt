/*
 * Click listener whose handler ignores every click it receives.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
