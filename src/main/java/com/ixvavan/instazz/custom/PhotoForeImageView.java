/*
 * Draws the same backgrounds as PhotoBackImageView, then cuts the mask's shape out of them.
 * Everything happens in an offscreen layer, so what lies beneath shows through the hole.
 */
package com.ixvavan.instazz.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * The layer above a masked collage: paints the background (as PhotoBackImageView) everywhere
 * except inside the mask shape, where the photo below shows through.
 */
public class PhotoForeImageView extends PhotoBackImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public PhotoForeImageView(Context context) {
        this(context, null);
    }

    public PhotoForeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT erases the pixels already drawn wherever the mask is opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setMaskImage(int resId) {
        // setMaskImage replaces the mask with the decoded resource. If the decode gives null,
        // onDraw draws the plain background.
        mask = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Erasing works on this layer only. Without it, DST_OUT would also clear whatever lies
        // beneath the view on the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // The mask is stretched over the whole view, so its shape scales with the view's size.
        if (mask != null) canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(layer);
    }
}
