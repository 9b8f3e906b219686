/*
 * Base for everything a StickerView holds. Subclasses supply the drawing and the untransformed
 * size, and this class keeps the matrix that places that w by h box on screen. Corners, centre,
 * scale, angle and hit tests are all derived from the matrix at call time, so they follow it at
 * once. Flips are kept as flags outside the matrix and applied in concat. Tag, path, alpha and
 * colour are only stored here for callers.
 */
package com.ixvavan.instazz.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** One item of a StickerView: something drawn through its own matrix (move, zoom, rotate, flip). */
public abstract class Sticker {
    /**
     * getMatrix exposes this live object, so changing it moves the sticker, while setMatrix copies
     * values into it.
     */
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private int tag;
    private String stickerPath;
    private int stickerAplha = 255;
    private int stickerColor;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract Sticker setAlpha(int alpha);

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix m) {
        matrix.set(m);
    }

    public float[] getBoundPoints() {
        float w = getWidth(), h = getHeight();
        // A flip swaps left with right or top with bottom, so index 0 stays at the mirrored
        // picture's top-left. The four pairs are top-left, top-right, bottom-left and
        // bottom-right, matching icon gravity 0 to 3.
        float l = flippedHorizontally ? w : 0, r = flippedHorizontally ? 0 : w;
        float t = flippedVertically ? h : 0, b = flippedVertically ? 0 : h;
        return new float[]{l, t, r, t, l, b, r, b};
    }

    /** The four corners on screen: x0,y0 (top left), x1,y1, x2,y2, x3,y3. */
    public float[] getMappedBoundPoints() {
        float[] dst = new float[8];
        matrix.mapPoints(dst, getBoundPoints());
        return dst;
    }

    public RectF getMappedBound() {
        float[] p = getMappedBoundPoints();
        // Starting from the first corner and growing over the other three gives the axis-aligned
        // box around the sticker, even when it is rotated.
        RectF r = new RectF(p[0], p[1], p[0], p[1]);
        for (int i = 2; i < 8; i += 2) r.union(p[i], p[i + 1]);
        return r;
    }

    public PointF getCenterPoint() {
        float[] c = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(c);
        return new PointF(c[0], c[1]);
    }

    public float getCurrentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // This is the length of the matrix's first column. For a uniform scale s at any rotation
        // it equals s: scale 2 turned 90 degrees gives sqrt(0 + 4) = 2. Skew or unequal x and y
        // scale would break this.
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] v = new float[9];
        matrix.getValues(v);
        // For a rotation by a, MSCALE_X is s cos a and MSKEW_X is -s sin a, so the negated atan2
        // returns a in degrees; after postRotate(90) it gives 90.
        return (float) -Math.toDegrees(Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X]));
    }

    public float getAngel() {
        return getCurrentAngle();
    }

    public float getCurrentWidth() {
        return getCurrentScale() * getWidth();
    }

    public float getCurrentHeight() {
        return getCurrentScale() * getHeight();
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, such as one scaled to 0, cannot be inverted and hits nothing.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The point is mapped back into the sticker's own w by h box, so the test works at any
        // rotation; flips mirror inside the box and do not change the result.
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean f) {
        flippedHorizontally = f;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean f) {
        flippedVertically = f;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public int getStickerAplha() {
        return stickerAplha;
    }

    public void setStickerAplha(int stickerAplha) {
        this.stickerAplha = stickerAplha;
    }

    public int getStickerColor() {
        return stickerColor;
    }

    public void setStickerColor(int stickerColor) {
        this.stickerColor = stickerColor;
    }

    /** Draws through the matrix, mirrored when flipped. */
    protected void concat(Canvas canvas) {
        canvas.concat(matrix);
        if (flippedHorizontally || flippedVertically) {
            // Mirroring about the box centre, in the sticker's own coordinates after the matrix,
            // flips the picture in place without moving its bounds.
            canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        }
    }
}
