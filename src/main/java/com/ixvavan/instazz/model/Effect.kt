/*
 * Applies a colour look-up table image to a bitmap pixel by pixel and returns a new ARGB_8888
 * bitmap, leaving the input bitmap unchanged.
 */
package com.ixvavan.instazz.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Colour filters read from a LUT image (8 x 8 tiles of 64 x 64, blue picks the tile). */
class Effect {
    companion object {
        /** The bitmap through the LUT at lutPath, blended with the original at opacity (0..100). */
        @JvmStatic
        fun getEffectedOpicityBitmap(context: Context?, bitmap: Bitmap?, lutPath: String?, opacity: Int): Bitmap? {
            // A missing bitmap, an empty path or a LUT file that cannot be decoded all give null.
            if (bitmap == null || lutPath.isNullOrEmpty()) return null
            val lut = BitmapFactory.decodeFile(lutPath) ?: return null
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val lutPixels = IntArray(lut.width * lut.height)
            lut.getPixels(lutPixels, 0, lut.width, 0, 0, lut.width, lut.height)
            // The tile side is an eighth of the LUT width: a 512-pixel-wide LUT gives 64.
            val tile = lut.width / 8
            val a = opacity.coerceIn(0, 100) / 100f
            for (i in pixels.indices) {
                val p = pixels[i]
                val r = (p shr 16) and 0xff
                val g = (p shr 8) and 0xff
                val b = p and 0xff
                // Blue 0..255 maps to tiles 0..63, laid out 8 per row; b = 255 gives tile 63,
                // which is row 7, column 7.
                val cube = b * 63 / 255
                // With a tile side of 64, r = 255 adds 63, so white lands at x = 7 * 64 + 63 =
                // 511.
                val x = (cube % 8) * tile + r * (tile - 1) / 255
                val y = (cube / 8) * tile + g * (tile - 1) / 255
                val q = lutPixels[(y.coerceAtMost(lut.height - 1)) * lut.width + x]
                // Linear blend: at opacity 50, r = 100 and a LUT red of 200 give 150; alpha is
                // kept from the source pixel.
                val nr = (r + (((q shr 16) and 0xff) - r) * a).toInt()
                val ng = (g + (((q shr 8) and 0xff) - g) * a).toInt()
                val nb = (b + ((q and 0xff) - b) * a).toInt()
                pixels[i] = (p and -0x1000000) or (nr shl 16) or (ng shl 8) or nb
            }
            val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            result.setPixels(pixels, 0, w, 0, 0, w, h)
            return result
        }
    }
}
