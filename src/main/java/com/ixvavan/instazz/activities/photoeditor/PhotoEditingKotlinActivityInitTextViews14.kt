/*
 * A click listener singleton whose onClick ignores the view entirely.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.view.View

internal object PhotoEditingKotlinActivityInitTextViews14 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
