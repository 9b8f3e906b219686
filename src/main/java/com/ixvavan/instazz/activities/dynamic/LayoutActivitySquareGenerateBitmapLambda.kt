/*
 * Intent setup callback that stores the path captured at construction under the Constant.PATH
 * extra.
 */
package com.ixvavan.instazz.activities.dynamic

import android.content.Intent
import com.ixvavan.instazz.utilities.Constant

internal class LayoutActivitySquareGenerateBitmapLambda(private val iamgePath: String) : (Intent) -> Unit { override fun invoke(p1: Intent) { p1.putExtra(Constant.PATH, iamgePath) } }
