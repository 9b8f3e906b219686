/*
 * Click listener whose onClick ignores the clicked view and does nothing.
 */
package com.ixvavan.instazz.activities.dynamic

import android.view.View

internal object LayoutActivitySquareNoOpClickListener : View.OnClickListener { override fun onClick(v: View) {} }
