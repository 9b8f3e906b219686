package com.ixvavan.instazz.util

import android.os.SystemClock
import android.view.View

/** Passes a click on only when the last one is at least [interval] ms ago. */
class SafeClickListener(private var interval: Int = 1000, private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if (lastTimeClicked != 0L && SystemClock.elapsedRealtime() - lastTimeClicked < interval) return
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
