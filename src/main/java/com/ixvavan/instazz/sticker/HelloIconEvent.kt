package com.ixvavan.instazz.sticker

import android.view.MotionEvent

/** An icon that runs a menu action (openMenu) when released. */
abstract class HelloIconEvent : StickerIconEvent {
    abstract val openMenu: Int

    override fun onActionDown(stickerView: StickerView, event: MotionEvent) {}

    override fun onActionMove(stickerView: StickerView, event: MotionEvent) {}

    override fun onActionUp(stickerView: StickerView, event: MotionEvent) {
        openMenu
    }
}
