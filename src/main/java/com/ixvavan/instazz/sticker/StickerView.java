/*
 * A FrameLayout that draws a list of stickers over its children and handles touches on them. The
 * last sticker in the list draws on top and wins hit tests. handlingSticker is the selected one:
 * it gets the border, the corner icons and every gesture. Each gesture snapshots the sticker's
 * matrix at touch-down and rebuilds the matrix from that snapshot on every move, so steps never
 * accumulate. Icons sit at the selected sticker's corners and their StickerIconEvent can call back
 * into this view. A registered listener hears adds, taps, drags, zooms, flips and removals.
 */
package com.ixvavan.instazz.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A layer of stickers: tap to pick one, drag to move, two fingers or the zoom icon to zoom and turn. */
public class StickerView extends FrameLayout {
    /**
     * Bit flags for flipCurrentSticker; 3 flips both ways.
     */
    public static final int FLIP_HORIZONTALLY = 1, FLIP_VERTICALLY = 2;
    /**
     * NONE between gestures, DRAG for one finger on a sticker, ZOOM for two fingers, ICON for a
     * touch that began on a corner icon.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerDragging(Sticker sticker, float dX, float dY);

        void onStickereditTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Matrix of the selected sticker at the start of the current gesture; drag, pinch and
     * zoomAndRotateCurrentSticker all compute from it.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Pixels a finger may move and still count as a tap on release.
     */
    private final int touchSlop;
    private boolean showIcons;
    private boolean showBorder;
    private boolean locked;
    /**
     * Null when nothing is selected; then no border or icons are drawn and no icon can be hit.
     */
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private int mode = NONE;
    /**
     * downX and downY are the first finger at touch-down; oldDistance, oldRotation and midPoint
     * are the two-finger baseline taken when the second finger arrives.
     */
    private float downX, downY, oldDistance, oldRotation;
    private PointF midPoint = new PointF();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Stickers draw after the children, so they sit above them, in list order.
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (handlingSticker == null || !(showBorder || showIcons)) return;
        float[] p = handlingSticker.getMappedBoundPoints();
        if (showBorder) {
            // The corner array is not in perimeter order, so the lines join 0-1 (top), 0-2 (left),
            // 1-3 (right) and 3-2 (bottom).
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        }
        if (showIcons) {
            for (BitmapStickerIcon icon : icons) {
                int g = icon.getPosition();
                // Icons are placed again on each draw so they follow the sticker as it moves.
                icon.place(p[2 * g], p[2 * g + 1]);
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A locked view leaves every event to FrameLayout, so touches reach the children.
        if (locked) return super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Intercepting only a down that lands on an icon or a sticker lets the children
            // receive every other touch.
            return findCurrentIconTouched(ev.getX(), ev.getY()) != null || findHandlingSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Icons are checked first, so an icon lying over another sticker wins.
                // findCurrentIconTouched returns null when nothing is selected, so handlingSticker
                // is non-null in this branch.
                currentIcon = findCurrentIconTouched(downX, downY);
                if (currentIcon != null) {
                    mode = ICON;
                    downMatrix.set(handlingSticker.getMatrix());
                    currentIcon.onActionDown(this, event);
                } else {
                    // A touch on empty space clears the selection, and returning false declines
                    // the rest of the gesture.
                    handlingSticker = findHandlingSticker(downX, downY);
                    if (handlingSticker == null) {
                        invalidate();
                        return false;
                    }
                    mode = DRAG;
                    downMatrix.set(handlingSticker.getMatrix());
                    if (onStickerOperationListener != null) onStickerOperationListener.onStickerTouchedDown(handlingSticker);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets the pinch baseline and takes a fresh snapshot, so a pinch
                // that follows a drag starts from where the drag left the sticker.
                if (handlingSticker != null && event.getPointerCount() > 1) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && handlingSticker != null) {
                    Matrix m = new Matrix(downMatrix);
                    // Applies the total offset since touch-down to the snapshot: down at (100,
                    // 100) and now at (130, 90) moves the snapshot by (30, -10).
                    m.postTranslate(event.getX() - downX, event.getY() - downY);
                    handlingSticker.setMatrix(m);
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerDragging(handlingSticker, event.getX() - downX, event.getY() - downY);
                    }
                } else if (mode == ZOOM && handlingSticker != null && event.getPointerCount() > 1) {
                    float d = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float r = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    Matrix m = new Matrix(downMatrix);
                    // Scale and turn are relative to the baseline and pivot on the midpoint fixed
                    // when the second finger arrived: fingers 100 apart moving to 150 apart while
                    // their angle goes from 0 to 30 degrees give scale 1.5 and a 30 degree turn.
                    m.postScale(d / oldDistance, d / oldDistance, midPoint.x, midPoint.y);
                    m.postRotate(r - oldRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(m);
                } else if (mode == ICON && currentIcon != null) {
                    currentIcon.onActionMove(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == ICON && currentIcon != null) {
                    currentIcon.onActionUp(this, event);
                } else if (mode == DRAG && handlingSticker != null && onStickerOperationListener != null) {
                    // Movement under the touch slop on both axes counts as a tap and reports a
                    // click; anything more reports the end of a drag.
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                        onStickerOperationListener.onStickerClicked(handlingSticker);
                    } else {
                        onStickerOperationListener.onStickerDragFinished(handlingSticker);
                    }
                } else if (mode == ZOOM && handlingSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                // This ends the gesture, but handlingSticker stays selected.
                mode = NONE;
                currentIcon = null;
                invalidate();
                return true;
            default:
                // Other actions, such as one finger lifting during a pinch, leave the mode as it
                // was, so the remaining finger does not drag.
                return true;
        }
    }

    /** Zooms and turns the current sticker about its centre, following the finger (zoom icon). */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) return;
        PointF c = new PointF();
        float[] center = {handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f};
        // The centre comes from the touch-down snapshot, so it stays fixed while the matrix
        // changes.
        downMatrix.mapPoints(center);
        c.set(center[0], center[1]);
        // Scale is the finger's distance from the centre now over that distance at touch-down: 50
        // pixels growing to 100 doubles the size. The turn is the change in the finger's angle
        // around the centre. Both rely on downX, downY and downMatrix from the down that hit an
        // icon.
        float d0 = distance(c.x, c.y, downX, downY), d = distance(c.x, c.y, event.getX(), event.getY());
        Matrix m = new Matrix(downMatrix);
        // A down exactly on the centre gives d0 of 0; scaling is then skipped and only rotation
        // applies.
        if (d0 > 0) m.postScale(d / d0, d / d0, c.x, c.y);
        m.postRotate(rotation(c.x, c.y, event.getX(), event.getY()) - rotation(c.x, c.y, downX, downY), c.x, c.y);
        handlingSticker.setMatrix(m);
    }

    /** Sets the sticker's zoom to scale (1 = its added size), keeping its centre. */
    public void zoomAndRotateStickerCustom(Sticker sticker, float scale) {
        if (sticker == null) return;
        float current = sticker.getCurrentScale();
        if (current <= 0) return;
        PointF c = sticker.getCenterPoint();
        // Dividing by the current scale turns the target into a factor: current 0.5 and target 1
        // give a factor of 2 about the centre.
        sticker.getMatrix().postScale(scale / current, scale / current, c.x, c.y);
        invalidate();
    }

    public void flipCurrentSticker(int direction) {
        if (handlingSticker == null) return;
        // Each set bit toggles its flag, so a second call with the same bits restores the sticker.
        if ((direction & FLIP_HORIZONTALLY) > 0) handlingSticker.setFlippedHorizontally(!handlingSticker.isFlippedHorizontally());
        if ((direction & FLIP_VERTICALLY) > 0) handlingSticker.setFlippedVertically(!handlingSticker.isFlippedVertically());
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerFlipped(handlingSticker);
        invalidate();
    }

    public StickerView addSticker(Sticker sticker) {
        return addSticker(sticker, 0);
    }

    /**
     * Adds the sticker at half the view's size. index is its place in a pick of several: 0 goes in the
     * centre, 1 to 4 in the centres of the top-left, top-right, bottom-left and bottom-right quarters,
     * and on round again, so that stickers picked together lie apart.
     */
    public StickerView addSticker(Sticker sticker, int index) {
        int place = index % 5;
        // place 0 is the centre; odd places take the left quarter and even ones the right, while
        // places 1 and 2 take the top and 3 and 4 the bottom. Example: in a 1000 by 800 view,
        // index 3 gives (250, 600).
        float x = getWidth() * (place == 0 ? 2 : place % 2 == 1 ? 1 : 3) / 4f;
        float y = getHeight() * (place == 0 ? 2 : place <= 2 ? 1 : 3) / 4f;
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0) {
            // Fits the sticker in half the view: a 200 by 100 sticker in that view gets min(5, 8)
            // / 2 = 2.5. Before layout the width is 0, so the sticker keeps its own size and its
            // centre goes to (0, 0).
            scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2f;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // Scales first, then shifts so the scaled box's centre lands on (x, y): 250 - 200 * 2.5 /
        // 2 = 0 and 600 - 100 * 2.5 / 2 = 475.
        m.postTranslate(x - sticker.getWidth() * scale / 2f, y - sticker.getHeight() * scale / 2f);
        sticker.setMatrix(m);
        return add(sticker);
    }

    public StickerView addStickerImmediatelyPoistion(Sticker sticker, float x, float y) {
        Matrix m = new Matrix();
        // Puts the sticker's top-left corner at (x, y) at its own size, with no scaling.
        m.postTranslate(x, y);
        sticker.setMatrix(m);
        return add(sticker);
    }

    private StickerView add(Sticker sticker) {
        // The new sticker becomes selected and, being last, draws on top and wins hit tests.
        handlingSticker = sticker;
        stickers.add(sticker);
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerAdded(sticker);
        invalidate();
        return this;
    }

    public boolean replace(Sticker sticker) {
        return replace(sticker, true);
    }

    /** Puts sticker in place of the current one at its position and zoom; needStayState also keeps its flips. */
    public boolean replace(Sticker sticker, boolean needStayState) {
        if (handlingSticker == null || sticker == null) return false;
        // Replacing a sticker with itself changes nothing but the redraw, and returns true.
        if (sticker != handlingSticker) {
            if (needStayState) {
                // setMatrix copies the values, so the two stickers never share a matrix; without
                // needStayState the new sticker keeps its own flip flags.
                sticker.setMatrix(handlingSticker.getMatrix());
                sticker.setFlippedHorizontally(handlingSticker.isFlippedHorizontally());
                sticker.setFlippedVertically(handlingSticker.isFlippedVertically());
            } else {
                Matrix m = new Matrix(handlingSticker.getMatrix());
                sticker.setMatrix(m);
            }
            int index = stickers.indexOf(handlingSticker);
            if (index < 0) return false;
            stickers.set(index, sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    /** needStayState as a number: 0 is false, any other value true. */
    public boolean replace(Sticker sticker, int needStayState) {
        return replace(sticker, needStayState != 0);
    }

    public boolean remove(Sticker sticker) {
        // Returns false, with no callback, when the sticker is not in the list;
        // removeCurrentSticker with nothing selected ends here too.
        if (!stickers.remove(sticker)) return false;
        // Clearing the selection stops the border and icons from being drawn for a sticker that is
        // gone.
        if (handlingSticker == sticker) handlingSticker = null;
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerDeleted(sticker);
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        return remove(handlingSticker);
    }

    private Sticker findHandlingSticker(float x, float y) {
        // Searches from the end so that the topmost sticker under the point wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    private BitmapStickerIcon findCurrentIconTouched(float x, float y) {
        if (handlingSticker == null || !showIcons) return null;
        float[] p = handlingSticker.getMappedBoundPoints();
        for (BitmapStickerIcon icon : icons) {
            // Icons are placed before testing because the sticker may have moved since the last
            // draw.
            icon.place(p[2 * icon.getPosition()], p[2 * icon.getPosition() + 1]);
            if (icon.hit(x, y)) return icon;
        }
        return null;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float rotation(float x0, float y0, float x1, float y1) {
        // Angle of the line from the first point to the second, in degrees from -180 to 180;
        // positive angles turn clockwise on the y-down screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** The picture stickers, in drawing order. */
    public List<Sticker> getAllSticker() {
        List<Sticker> list = new ArrayList<>();
        for (Sticker s : stickers) if (!(s instanceof TextSticker)) list.add(s);
        return list;
    }

    /** The text stickers, in drawing order. */
    public List<TextSticker> getAllTextSticker() {
        List<TextSticker> list = new ArrayList<>();
        for (Sticker s : stickers) if (s instanceof TextSticker) list.add((TextSticker) s);
        return list;
    }

    public List<BitmapStickerIcon> getIcons() {
        // Returns the live list, so changes made through it show at the next draw.
        return icons;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        // Copies the given icons, so later changes to the caller's list do not reach the view.
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view lets no sticker be selected, moved or edited. */
    public void setLocked(boolean locked) {
        // This neither redraws nor clears the selection, so an already selected sticker keeps its
        // border.
        this.locked = locked;
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public boolean getShowIcons() {
        return showIcons;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public boolean getShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }
}
