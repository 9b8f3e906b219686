package com.ixvavan.instazz.interfaces

/** A tap on an item of the editor's main menu, by position. */
fun interface MainMenuClickInterface {
    fun onMainMenuItemClick(pos: Int)
}
