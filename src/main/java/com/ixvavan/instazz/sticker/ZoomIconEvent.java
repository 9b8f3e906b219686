/*
 * Icon handler for the sticker view: a press does nothing and each move hands the event to
 * zoomAndRotateCurrentSticker. On release, the operation listener, when set and a sticker is
 * current, hears that the zoom finished.
 */
package com.ixvavan.instazz.sticker;

import android.view.MotionEvent;

/** Dragging the icon zooms and turns the current sticker about its centre. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null && stickerView.getCurrentSticker() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
