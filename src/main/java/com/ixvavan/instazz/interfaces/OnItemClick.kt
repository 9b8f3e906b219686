/*
 * Listener receiving an item position and the View that was clicked.
 */
package com.ixvavan.instazz.interfaces

import android.view.View

interface OnItemClick {
    fun click(pos: Int, v: View)
}
