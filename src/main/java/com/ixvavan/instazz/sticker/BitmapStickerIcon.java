/*
 * A handle icon for the selected sticker. StickerView places it at one corner with place, draws it
 * there and hit-tests touches against it. Drawing ignores the inherited matrix and uses the placed
 * point in view coordinates. Touch callbacks are forwarded to the StickerIconEvent given to
 * setIconEvent; with none set, they do nothing.
 */
package com.ixvavan.instazz.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/** A corner icon of the current sticker; gravity 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    public static final float DEFAULT_ICON_RADIUS = 30f;
    /**
     * Indexes a corner pair in the sticker's mapped bound points, so it must be 0 to 3.
     */
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public int getPosition() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    void place(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Canvas canvas) {
        // Draws a square twice the radius wide, centred on the placed point: placed at (100, 50),
        // it covers x 70 to 130 and y 20 to 80.
        getDrawable().setBounds((int) (x - DEFAULT_ICON_RADIUS), (int) (y - DEFAULT_ICON_RADIUS),
                (int) (x + DEFAULT_ICON_RADIUS), (int) (y + DEFAULT_ICON_RADIUS));
        getDrawable().draw(canvas);
    }

    boolean hit(float px, float py) {
        // The threshold is twice the squared radius, so the hit circle has a radius of about 42.4
        // pixels and reaches the corners of the drawn 60 by 60 square.
        return (px - x) * (px - x) + (py - y) * (py - y) <= DEFAULT_ICON_RADIUS * DEFAULT_ICON_RADIUS * 2;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionDown(stickerView, event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionMove(stickerView, event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionUp(stickerView, event);
    }
}
