// Stand-in for com.github.divyanshub024:ColorSeekBar (not served by a registry): a hue bar that reports the
// colour under the finger to OnColorChangeListener. Called members only.
package com.divyanshu.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }

    private final Paint paint = new Paint();
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (32 * context.getResources().getDisplayMetrics().density));
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at fraction (0..1) of the bar: the hue circle at full saturation. */
    public static int colorAt(float fraction) {
        return Color.HSVToColor(new float[]{Math.max(0, Math.min(1, fraction)) * 360f, 1f, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (listener != null) listener.onColorChangeListener(colorAt(event.getX() / Math.max(1, getWidth())));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int x = 0; x < getWidth(); x += 4) {
            paint.setColor(colorAt((float) x / getWidth()));
            canvas.drawRect(x, 0, x + 4, getHeight(), paint);
        }
    }
}
