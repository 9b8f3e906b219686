/*
 * The frame is kept in photo pixel coordinates. onDraw maps it through the image matrix into view
 * coordinates, shades the four bands around it and draws its outline and guide lines. Touch moves
 * are divided by the matrix's x scale to turn view pixels into photo pixels, then clamped so the
 * frame stays inside the photo. The frame is centred again when the crop mode changes or a
 * different bitmap is set.
 */
package com.ixvavan.instazz.activities.cutimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the photo fitted in the view with a 3:N crop frame over it, divided by a columns x rows guide grid.
 * The frame is the largest of its ratio that fits the photo, centred; dragging moves it over the photo.
 * getCroppedBitmap returns the photo's pixels under the frame.
 */
public class CutCropImageView extends AppCompatImageView {

    public enum CropMode {
        RATIO_3_1(1), RATIO_3_2(2), RATIO_3_3(3), RATIO_3_4(4), RATIO_3_5(5);

        /**
         * Frame height in thirds of its width; for example, RATIO_3_2 gives width:height = 3:2.
         */
        final int rows;

        CropMode(int rows) {
            this.rows = rows;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.RATIO_3_3;
    private int guideColumns = 3;
    private int guideRows = 3;
    /** The frame in the photo's pixels. */
    private final RectF frame = new RectF();
    private float lastX, lastY;

    public CutCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        centreFrame();
        invalidate();
    }

    /**
     * Only stores the grid and does not redraw, so new lines appear at the next invalidate.
     */
    public void setGuideHeightWidth(int columns, int rows) {
        guideColumns = columns;
        guideRows = rows;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Setting the same bitmap again leaves the frame where it was dragged.
        boolean changed = bm != bitmap;
        bitmap = bm;
        super.setImageBitmap(bm);
        if (changed) centreFrame();
    }

    public Bitmap getCroppedBitmap() {
        // Edges are rounded to whole pixels; since the frame stays inside the photo, the rounded
        // rect does too.
        int left = Math.round(frame.left), top = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.round(frame.right) - left, Math.round(frame.bottom) - top);
    }

    private void centreFrame() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // The widest frame that fits. For example, a 1200x900 photo in RATIO_3_4 gives fw =
        // min(1200, 675) = 675 and fh = 675*4/3 = 900, with its left edge at 262.5.
        float fw = Math.min(w, h * 3 / cropMode.rows);
        float fh = fw * cropMode.rows / 3;
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // Only MOVE shifts the frame, but every event, DOWN included, records its position, so the
        // first move is measured from the touch point.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
            // dx is limited to the range from -left, which brings the frame to the photo's left
            // edge, up to width - right, which brings it to the right edge; dy is limited the same
            // way vertically.
            dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private float scale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // values[0] is the matrix's x scale, and FIT_CENTER scales uniformly, so it holds for y
        // too. A zero value, as before layout, falls back to 1 so the division never uses zero.
        return values[0] == 0 ? 1 : values[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = new RectF();
        getImageMatrix().mapRect(r, frame);
        // The image matrix maps into the content area, so padding is added to reach view
        // coordinates.
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(0, 0, getWidth(), r.top, shadePaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shadePaint);
        canvas.drawRect(r, framePaint);
        for (int i = 1; i < guideColumns; i++) {
            float x = r.left + r.width() * i / guideColumns;
            canvas.drawLine(x, r.top, x, r.bottom, framePaint);
        }
        for (int i = 1; i < guideRows; i++) {
            float y = r.top + r.height() * i / guideRows;
            canvas.drawLine(r.left, y, r.right, y, framePaint);
        }
    }
}
