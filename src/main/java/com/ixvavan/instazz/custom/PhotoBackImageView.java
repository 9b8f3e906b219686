/*
 * Draws one of three backgrounds: a solid colour, a repeating tile, or a picture stretched over
 * the view. onDraw checks them in that order, so a set colour hides the tile and the picture. Each
 * setter clears what would hide its own content. setImageResource and setBackBlurImage(null) keep
 * the colour, however.
 */
package com.ixvavan.instazz.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** The layer behind the photo: a solid colour, a tiled pattern from storage, or a (blurred) picture. */
public class PhotoBackImageView extends View {
    public static int LAYOUTBACKGROUND_PIXELAT = 0;
    public static int LAYOUTBACKGROUND_BLUR = 0;
    public static int LAYOUTBACKGROUND_PROGRESS = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An Integer, so null means no colour is set.
     */
    private Integer color;
    private Bitmap tile;
    private Bitmap blurImage;

    public PhotoBackImageView(Context context) {
        this(context, null);
    }

    public PhotoBackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackcolor(int color) {
        this.color = color;
        tile = null;
        blurImage = null;
        invalidate();
    }

    /** path: a picture file; tiled repeats it over the view, else it is stretched. */
    public void setBackTiledImagesdcard(String path, boolean tiled) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // If decoding fails, the previous background is left unchanged.
        if (bitmap == null) return;
        color = null;
        if (tiled) {
            tile = bitmap;
            blurImage = null;
        } else {
            blurImage = bitmap;
            tile = null;
        }
        invalidate();
    }

    public Bitmap getBackBlurImage() {
        return blurImage;
    }

    /** null clears the picture. */
    public void setBackBlurImage(Bitmap bitmap) {
        blurImage = bitmap;
        // Only a non-null picture clears the colour and tile. null leaves them as they were.
        if (bitmap != null) {
            tile = null;
            color = null;
        }
        invalidate();
    }

    /** 0 clears the pattern and picture, as an ImageView's setImageResource(0) clears its image. */
    public void setImageResource(int resId) {
        // resId is not read, so any value clears the tile and picture. A colour that is set stays.
        tile = null;
        blurImage = null;
        invalidate();
    }

    public Integer getBackcolor() {
        return color;
    }

    public Bitmap getTiledImage() {
        return tile;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (color != null) {
            canvas.drawColor(color);
        } else if (tile != null) {
            // A new shader is made on each draw, anchored at the view's origin, and then removed
            // so drawBitmap below draws plainly.
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setShader(null);
        } else if (blurImage != null) {
            // The picture is stretched to the view's full size, ignoring its aspect ratio.
            canvas.drawBitmap(blurImage, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
