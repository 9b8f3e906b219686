package com.ixvavan.instazz.adapters.nudge

/** A tap on an item of an editor sub-menu (rotate, text, alignment, nudge), by position. */
fun interface MainMenuClickInterface {
    fun onMainMenuItemClick(pos: Int)
}
