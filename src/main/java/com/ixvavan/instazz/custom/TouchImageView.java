package com.ixvavan.instazz.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity;

/**
 * An image view that fits its picture and lets it be pinched (1x to 4x) and panned. The state is the zoom
 * and the picture point (as fractions of its size) shown at the view's centre; setZoom / setVerticalZoom
 * copy another view's state mirrored left-right / top-bottom, so two mirrored halves move together.
 * In the single-photo editor it is the photo itself: it keeps its scale type, is dragged by its x/y
 * (the editor's grid and coordinates shown through touched()) and a tap is a click.
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private static final float MAX_ZOOM = 4f;
    private float zoom = 1f;
    private float focusX = 0.5f;
    private float focusY = 0.5f;
    private float lastX, lastY;
    private OnTouchImageViewListener listener;
    private final PhotoEditingKotlinActivity editor;
    private boolean dragged;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editor = context instanceof PhotoEditingKotlinActivity ? (PhotoEditingKotlinActivity) context : null;
        if (editor == null) setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                moved();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    public void resetZoom() {
        zoom = 1f;
        focusX = 0.5f;
        focusY = 0.5f;
        applyMatrix();
    }

    /** Copies other's zoom with its focus mirrored left-right. */
    public void setZoom(TouchImageView other) {
        zoom = other.zoom;
        focusX = 1f - other.focusX;
        focusY = other.focusY;
        applyMatrix();
    }

    /** Copies other's zoom with its focus mirrored top-bottom. */
    public void setVerticalZoom(TouchImageView other) {
        zoom = other.zoom;
        focusX = other.focusX;
        focusY = 1f - other.focusY;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editor != null) return drag(event);
        scaleDetector.onTouchEvent(event);
        Drawable d = getDrawable();
        if (d != null && event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = baseScale() * zoom;
            focusX -= (event.getX() - lastX) / scale / d.getIntrinsicWidth();
            focusY -= (event.getY() - lastY) / scale / d.getIntrinsicHeight();
            moved();
        }
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }

    /** Moves the view with the finger; the editor shows its grid and the position while it moves. */
    private boolean drag(MotionEvent event) {
        float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragged |= Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (!dragged) return true;
            setX(getX() + dx);
            setY(getY() + dy);
            editor.touched(true, getX(), getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            editor.touched(false, getX(), getY());
            if (!dragged && event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    private void moved() {
        applyMatrix();
        if (listener != null) listener.onMove();
    }

    private float baseScale() {
        Drawable d = getDrawable();
        return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    /** Fits the picture, zooms it about the focus and keeps the focus where the picture still fills the view. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float scale = baseScale() * zoom;
        float w = d.getIntrinsicWidth() * scale, h = d.getIntrinsicHeight() * scale;
        focusX = clampFocus(focusX, getWidth(), w);
        focusY = clampFocus(focusY, getHeight(), h);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(getWidth() / 2f - focusX * w, getHeight() / 2f - focusY * h);
        setImageMatrix(m);
    }

    private static float clampFocus(float focus, int view, float image) {
        if (image <= view) return 0.5f;
        float half = view / 2f / image;
        return Math.max(half, Math.min(1f - half, focus));
    }
}
