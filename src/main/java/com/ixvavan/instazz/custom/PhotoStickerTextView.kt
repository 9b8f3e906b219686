package com.ixvavan.instazz.custom

import android.content.Context
import android.view.View

/**
 * The collage editor's sticker and text selection layer (the stickers and text themselves are drawn by
 * StickerView): it holds the selected object id and reports selections to its listener.
 */
class PhotoStickerTextView(context: Context) : View(context) {

    interface objSelectionListener {
        fun onPSTObjSelected(objType: Int, objNo: Int)
    }

    private var listener: objSelectionListener? = null
    private var selectedId = -1

    fun setEventListener(l: objSelectionListener) {
        listener = l
    }

    /** -1 selects nothing. */
    fun selectID(id: Int) {
        selectedId = id
        invalidate()
    }

    fun removeCurrentObj() {
        selectedId = -1
        invalidate()
    }
}
