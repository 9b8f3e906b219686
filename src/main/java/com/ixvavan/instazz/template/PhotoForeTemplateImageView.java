/*
 * Draws a fill layer under the view's image. setBackcolor picks a flat colour and
 * setBackTiledImagesdcard picks a bitmap shader; both act on the same paint, so each replaces the
 * other. setMaskImage limits where the fill shows. onDraw paints the fill into an offscreen layer,
 * cuts it with the mask, then lets the image view draw its drawable on top.
 */
package com.ixvavan.instazz.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A template's foreground or mask layer: a fill colour or a tiled image, shown through the mask bitmap
 * when one is set (else over the whole view), under the view's own image.
 */
public class PhotoForeTemplateImageView extends AppCompatImageView {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Stays 0 until setBackcolor is called; with no shader, onDraw treats 0 as nothing to fill.
     */
    private int backcolor;
    private Bitmap maskImage;

    public PhotoForeTemplateImageView(Context context) {
        this(context, null);
    }

    public PhotoForeTemplateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the fill only where the mask is opaque, scaled by the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public int getBackcolor() {
        return backcolor;
    }

    public void setBackcolor(int color) {
        backcolor = color;
        // Clears any image shader so that the flat colour shows.
        fill.setShader(null);
        fill.setColor(color);
        invalidate();
    }

    /** Fills with the image file at path, repeated when tiled, else stretched. */
    public void setBackTiledImagesdcard(String path, boolean tiled) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        // Stretching needs a measured view; when tiled, or before layout, the bitmap keeps its own
        // size and repeats.
        if (!tiled && getWidth() > 0 && getHeight() > 0) bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
        fill.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Opaque white, so the paint's alpha does not fade the shader.
        fill.setColor(0xFFFFFFFF);
        invalidate();
    }

    public void setMaskImage(Bitmap mask) {
        maskImage = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fill.getShader() != null || backcolor != 0) {
            // The offscreen layer keeps DST_IN from cutting into whatever lies beneath the view.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
            if (maskImage != null) canvas.drawBitmap(maskImage, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
            canvas.restoreToCount(layer);
        }
        super.onDraw(canvas);
    }
}
