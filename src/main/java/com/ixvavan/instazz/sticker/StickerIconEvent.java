package com.ixvavan.instazz.sticker;

import android.view.MotionEvent;

/** What a sticker's corner icon does when touched. */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
