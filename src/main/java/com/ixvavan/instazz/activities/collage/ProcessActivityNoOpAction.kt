/*
 * A View callback whose invoke ignores its argument entirely.
 */
package com.ixvavan.instazz.activities.collage

import android.view.View

private object ProcessActivityNoOpAction : (View) -> Unit { override fun invoke(p1: View) {} }
