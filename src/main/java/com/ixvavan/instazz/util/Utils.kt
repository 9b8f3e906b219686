package com.ixvavan.instazz.util

import android.view.View
import android.view.ViewGroup

object Utils {

    /** Every view of the given class under root (root included), in layout order. */
    fun <T : View> findViewsWithType(root: View, type: Class<T>): List<T> {
        val views = ArrayList<T>()
        if (type.isInstance(root)) views.add(type.cast(root)!!)
        if (root is ViewGroup) for (i in 0 until root.childCount) views.addAll(findViewsWithType(root.getChildAt(i), type))
        return views
    }
}
