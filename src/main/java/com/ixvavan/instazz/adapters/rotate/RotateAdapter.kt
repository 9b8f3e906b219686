package com.ixvavan.instazz.adapters.rotate

import android.content.Context
import com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.mainmenu.MenuIconAdapter

/** The rotate/flip row of the edit panel. */
class RotateAdapter(context: Context?, items: List<MainMenuModel>, listener: MainMenuClickInterface) :
    MenuIconAdapter(context, items, listener::onMainMenuItemClick)

/** The text tool row (Font, Resize, Color, ...). */
class TextAdapter(context: Context?, items: List<MainMenuModel>, listener: MainMenuClickInterface) :
    MenuIconAdapter(context, items, listener::onMainMenuItemClick)

/** The text alignment and case row. */
class AligmentAdapter(context: Context?, items: List<MainMenuModel>, listener: MainMenuClickInterface) :
    MenuIconAdapter(context, items, listener::onMainMenuItemClick)

/** A scale-type row (declared by the editor, not shown). */
class ScaleAdapter(context: Context?, items: List<MainMenuModel>, listener: MainMenuClickInterface) :
    MenuIconAdapter(context, items, listener::onMainMenuItemClick)
