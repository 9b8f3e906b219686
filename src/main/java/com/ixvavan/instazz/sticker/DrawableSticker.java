/*
 * Draws a Drawable through the sticker's matrix at the drawable's own intrinsic size.
 */
package com.ixvavan.instazz.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A picture sticker. */
public class DrawableSticker extends Sticker {
    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep this sticker's matrix and flip from reaching the stickers drawn
        // after it.
        canvas.save();
        concat(canvas);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // Drawables without an intrinsic size report -1; the floor of 1 keeps sizes positive for
        // scaling and hit tests.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }
}
