// Stand-in for com.github.warkiz.widget:indicatorseekbar 2.x (not served by a registry): a plain seek bar
// (min, max, progress; app:isb_min/isb_max/isb_progress) reporting to OnSeekChangeListener. Called members only.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvavan.instazz.R;

public class IndicatorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private OnSeekChangeListener onSeekChangeListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
            min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0);
            max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100);
            progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min);
            a.recycle();
        }
        setMinimumHeight((int) (32 * context.getResources().getDisplayMetrics().density));
    }

    public synchronized int getProgress() {
        return Math.round(progress);
    }

    public synchronized float getProgressFloat() {
        return progress;
    }

    /** Sets the progress (kept within min..max) and reports it, as the library does. */
    public synchronized void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        report(false);
    }

    public float getMax() {
        return max;
    }

    public synchronized void setMax(float max) {
        this.max = max;
        if (progress > max) progress = max;
        invalidate();
    }

    public float getMin() {
        return min;
    }

    public synchronized void setMin(float min) {
        this.min = min;
        if (progress < min) progress = min;
        invalidate();
    }

    public OnSeekChangeListener getOnSeekChangeListener() {
        return onSeekChangeListener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.onSeekChangeListener = listener;
    }

    private void report(boolean fromUser) {
        if (onSeekChangeListener == null) return;
        SeekParams params = new SeekParams(this);
        params.progress = getProgress();
        params.progressFloat = progress;
        params.fromUser = fromUser;
        onSeekChangeListener.onSeeking(params);
    }

    /**
     * Every down, move, up or cancel reports onSeeking here, even when the progress did not
     * change, whereas the library reports only a changed progress.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int w = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float fraction = Math.max(0, Math.min(1, (event.getX() - getPaddingLeft()) / w));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekChangeListener != null) onSeekChangeListener.onStartTrackingTouch(this);
                // fall through
            case MotionEvent.ACTION_MOVE:
                progress = min + fraction * (max - min);
                invalidate();
                report(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                progress = min + fraction * (max - min);
                report(true);
                if (onSeekChangeListener != null) onSeekChangeListener.onStopTrackingTouch(this);
                return true;
            default:
                return true;
        }
    }

    /** wrap_content: the knob's 32dp (the minimum height) and the padding, as the library's bar measures itself. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws only a grey track and a dark knob; the library can also draw an indicator showing the
     * progress above the thumb, and tick marks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (max > min ? (progress - min) / (max - min) : 0);
        paint.setStrokeWidth(4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, y / 2, paint);
    }
}
