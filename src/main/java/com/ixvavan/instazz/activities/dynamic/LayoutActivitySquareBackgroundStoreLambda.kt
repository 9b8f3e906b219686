/*
 * Intent setup callback that puts the integer 2 under the "STORE" extra.
 */
package com.ixvavan.instazz.activities.dynamic

import android.content.Intent

internal object LayoutActivitySquareBackgroundStoreLambda : (Intent) -> Unit { override fun invoke(p1: Intent) { p1.putExtra("STORE", 2) } }
