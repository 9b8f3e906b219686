package com.ixvavan.instazz.interfaces

import com.ixvavan.instazz.draft.Draft

/** Tap and long press on a saved draft. */
interface onItemRecent {
    fun click(pos: Int, list: Draft?)
    fun longClick(pos: Int, list: Draft?)
}
