package com.ixvavan.instazz.platter

import android.content.Context
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.mainmenu.MenuIconAdapter

/** The shape (mask) list; each item's drawable is also its mask. */
class ShapeImageAdapter(context: Context?, private val items: ArrayList<MainMenuModel>, listener: MainMenuClickInterface) :
    MenuIconAdapter(context, items, listener::onMainMenuItemClick) {
    fun getImageMask(pos: Int): Int = items[pos].imageId
}
