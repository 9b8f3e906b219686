package com.ixvavan.instazz.font

/** The font panel's "More" (store) tile, and the font family chosen. */
interface FontBottomLastClickInterface {
    fun onFontBottomLastItemClickListnear(position: Int)
    fun onFontMainPos(position: Int)
}
