/*
 * Intent setup callback that puts the integer 3 under the "STORE" extra.
 */
package com.ixvavan.instazz.activities.dynamic

import android.content.Intent

internal object LayoutActivitySquareFontStoreLambda : (Intent) -> Unit { override fun invoke(p1: Intent) { p1.putExtra("STORE", 3) } }
