/*
 * Draws a ring as a grey background circle with a black arc over it, both stroked 3 dp wide. The
 * arc starts at the top and runs clockwise through progress percent of the circle. setProgress and
 * setColor redraw straight away.
 */
package com.ixvavan.instazz.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download ring: a background circle and a foreground arc of progress (0..100) percent. */
public class CircularProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels; for example, 9 px at density 3.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{backgroundPaint, foregroundPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        // Sets the default colours. setColor can replace them later.
        setColor(Color.LTGRAY, Color.BLACK);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The value is stored without clamping. A sweep of 360 or more draws a full ring, and a
        // negative value sweeps counter-clockwise.
        invalidate();
    }

    public void setColor(int backgroundColor, int foregroundColor) {
        backgroundPaint.setColor(backgroundColor);
        foregroundPaint.setColor(foregroundColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width so the stroke is not cut off at the view's edges.
        float inset = backgroundPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, backgroundPaint);
        // -90 degrees is the top. progress 25 gives 360 * 25 / 100 = 90 degrees, which reaches
        // three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, foregroundPaint);
    }
}
