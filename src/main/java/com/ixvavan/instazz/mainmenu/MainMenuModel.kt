package com.ixvavan.instazz.mainmenu

/** One menu icon: drawable, tag the click handlers dispatch on, label, highlighted or not. */
class MainMenuModel(val imageId: Int, val tag: String?, val title: String, var selected: Boolean = false)
