package com.ixvavan.instazz.draft

import android.graphics.Typeface
import android.text.Layout

/** One sticker of a saved project (image sticker: path, alpha, colour; text sticker: text and style). */
class StickerObject {
    var pos: Int = 0
    @JvmField
    var stickerCordinate: Int = 0
    var stickerPath: String? = null
    var stickerAplha: Int = 255
    var stickerColor: Int = 0
    var height: Int = 0
    var width: Int = 0
    var xPos: Int = 0
    var yPos: Int = 0
    var aengle: Int = 0
    var centerPos: Int = 0
    var rotate: Float = 0f
    var scale: Float = 1f
    var textColor: Int = 0
    var textBackgroundColor: Int = 0
    // the font comes back through fontMainPos/fontSubPos; a Typeface is not written as JSON
    @Transient
    var typeface: Typeface? = null
    var textOpacity: Int = 255
    var textBackGroundColorOpacity: Int = 0
    var alignment: Layout.Alignment? = null
    var textOutlineColor: Int = 0
    var textOutlineOpacity: Int = 0
    var textShadowColor: Int = 0
    var textShadowOpacity: Float = 0f
    var fontSubPos: Int = 0
    var fontMainPos: Int = 0

    fun setStickerCordinate(cordinate: Int) {
        stickerCordinate = cordinate
    }

    override fun toString() = "StickerObject(pos=$pos, stickerPath=$stickerPath, xPos=$xPos, yPos=$yPos, rotate=$rotate, scale=$scale)"
}
