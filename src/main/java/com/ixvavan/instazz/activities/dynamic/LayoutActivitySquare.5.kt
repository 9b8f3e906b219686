package com.ixvavan.instazz.activities.dynamic

import android.graphics.Color
import android.text.Layout
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Utils

/**
 * Handles the text sticker actions: resetting the current text sticker,
 * changing its outline, and flipping it.
 */
class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {
    private fun resetCurrentSticker() {
        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        val currentSticker = stickerView.currentSticker
        if (currentSticker is TextSticker) {
            // The replacement keeps the old sticker's width and height but takes a fresh tag,
            // black text and centered alignment, so only the text carries over.
            sticker = TextSticker(
                this,
                null,
                currentSticker.width,
                currentSticker.height
            )
            val text = currentSticker.text
            sticker!!.tag = Utils.createID()
            sticker!!.textColor = Color.BLACK
            sticker!!.textAlign = Layout.Alignment.ALIGN_CENTER
            sticker!!.text = text
            // Runs after the text is set, so sizing is computed for that text.
            sticker!!.resizeText()
            findViewById<StickerView>(R.id.sticker_view).addSticker(
                sticker!!
            )
            // The new sticker is added before the old one is removed; the local reference still
            // points at the old sticker.
            findViewById<StickerView>(R.id.sticker_view).remove(currentSticker)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
            setMessage("Reset Text")
        }
    }

    private fun textOutlineColorSize(color: Int) {
        val sticker = findViewById<StickerView>(R.id.sticker_view)
            .currentSticker
        if (sticker is TextSticker) {
            sticker.outlineSize = color
            notifyTextSticker(sticker)
        }
    }

    private var view: View? = null
    private var sticker: TextSticker? = null

    private var flipView = false

    private fun flip(i: Int) {
        if (findViewById<StickerView>(R.id.sticker_view) != null) {
            val sticker = findViewById<StickerView>(R.id.sticker_view)
                .currentSticker
            if (sticker is TextSticker) {
                // Only case 0 resets the icon and flipView; any other value flips with mode 2 and
                // leaves both unchanged.
                if (i == 0) {
                    findViewById<AppCompatImageView>(R.id.ivFlip).setImageResource(R.drawable.ic_flip_up)
                    flipView = false
                    findViewById<StickerView>(R.id.sticker_view).flipCurrentSticker(1)
                } else {
                    findViewById<StickerView>(R.id.sticker_view).flipCurrentSticker(2)
                }
            }
        }
    }
}
