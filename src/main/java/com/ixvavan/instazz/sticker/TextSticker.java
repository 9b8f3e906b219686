/*
 * Draws a block of text as a sticker that can be moved and turned. resizeText builds a
 * StaticLayout from the text, the paint and the box width. draw then paints, through the sticker's
 * matrix, an optional translucent box, an optional stroked outline pass and the filled text with
 * an optional shadow. The text, size and font setters only change fields or the paint, so they
 * reach the layout at the next resizeText. The colour, outline, shadow, background and opacity
 * setters are read on every draw. The box height only ever grows to fit the laid-out text.
 */
package com.ixvavan.instazz.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** A text sticker: text laid out in a box, with colour, font, alignment, outline, shadow and a background box. */
public class TextSticker extends Sticker {
    private final Context context;
    /**
     * Built on first use by getDrawable when the constructor was given none.
     */
    private Drawable drawable;
    /**
     * Shared by the outline pass and the fill pass, so draw sets its style, colour and alpha again
     * on every call.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout staticLayout;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int width;
    private int height;
    private Typeface typeface;
    private int textColor = Color.BLACK;
    private boolean outlineText;
    private int outlineColor = Color.BLACK;
    private int outlineSize;
    private int shadowColor = Color.WHITE;
    private float textShadowDy;
    private int textBackgroundColor = Color.BLACK;
    /**
     * Alpha 0..255 for the background box; 0, the default, draws no box at all.
     */
    private int textBackgroundOpacity;
    private int textOpacity = 255;
    private int fontMainPos;
    private int fontSubPos;

    public TextSticker(Context context) {
        this(context, null, 0, 0);
    }

    public TextSticker(Context context, Drawable drawable, int width, int height) {
        this.context = context;
        this.drawable = drawable;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes of zero or less fall back to 240 by 80 dp; at density 2 that is 480 by 160 px,
        // with a text size of 48 px.
        this.width = width > 0 ? width : (int) (240 * density);
        this.height = height > 0 ? height : (int) (80 * density);
        textPaint.setTextSize(24 * density);
        resizeText();
    }

    /** Lays the text out again; the box grows to hold every line. */
    public TextSticker resizeText() {
        String t = text == null ? "" : text;
        // The width is clamped to at least 1 because StaticLayout rejects negative widths; a
        // spacing multiplier of 1 and extra spacing of 0 keep the font's own line height.
        staticLayout = new StaticLayout(t, textPaint, Math.max(1, width), alignment, 1f, 0f, false);
        // Only grows: a 160 px box with a 200 px layout becomes 200 px, and a later 100 px layout
        // leaves it at 200.
        height = Math.max(height, staticLayout.getHeight());
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (staticLayout == null) resizeText();
        canvas.save();
        // Applies the sticker's matrix, so everything after this draws in the box's own space of
        // 0..width by 0..height.
        concat(canvas);
        if (textBackgroundOpacity > 0) {
            boxPaint.setColor(textBackgroundColor);
            // The alpha is set after setColor because setColor replaces the alpha with the
            // colour's own.
            boxPaint.setAlpha(textBackgroundOpacity);
            canvas.drawRect(0, 0, width, height, boxPaint);
        }
        // Centres the text vertically: a 200 px box holding a 120 px layout shifts the text down
        // 40 px.
        canvas.translate(0, (height - staticLayout.getHeight()) / 2f);
        // The outline needs both the flag and a positive size; the stroked pass comes first so the
        // fill then covers its inner half.
        if (outlineText && outlineSize > 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(outlineSize);
            textPaint.setColor(outlineColor);
            textPaint.setAlpha(textOpacity);
            staticLayout.draw(canvas);
            textPaint.setStyle(Paint.Style.FILL);
        }
        textPaint.setColor(textColor);
        textPaint.setAlpha(textOpacity);
        if (textShadowDy != 0) {
            // The offset is dy on both axes and the blur radius is |dy| + 1: a dy of -3 gives
            // radius 4 and offset (-3, -3); the shadow stays on the paint until a draw with dy 0
            // clears it.
            textPaint.setShadowLayer(Math.abs(textShadowDy) + 1, textShadowDy, textShadowDy, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) drawable = new ColorDrawable(Color.TRANSPARENT);
        return drawable;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        // Only the text alpha changes; the background box keeps its own opacity.
        textOpacity = alpha;
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCurrentAngle(float angle) {
        PointF c = getCenterPoint();
        // Turns by the difference from the current angle, about the centre, so the result is an
        // absolute angle: going from 30 to 90 posts a 60-degree turn.
        getMatrix().postRotate(angle - getCurrentAngle(), c.x, c.y);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Layout.Alignment getTextAlign() {
        return alignment;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        // A null alignment is ignored and the previous one is kept.
        if (alignment != null) this.alignment = alignment;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public void setTextSize(float size) {
        // Changes the paint at once; the layout and the box height follow only after resizeText.
        textPaint.setTextSize(size);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        textPaint.setTypeface(typeface);
    }

    public Typeface getFontface() {
        return typeface;
    }

    /** style: Typeface.BOLD, ITALIC or BOLD_ITALIC on the current font. */
    public void setBold(String text, int style) {
        this.text = text;
        // Only the paint gets the styled font, and the typeface field keeps the base font.
        // getTypeface still returns the unstyled font, and a later setTypeface drops the style.
        textPaint.setTypeface(Typeface.create(typeface, style));
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public boolean isOutlineText() {
        return outlineText;
    }

    public void setOutlineText(boolean outlineText) {
        this.outlineText = outlineText;
    }

    public int getOutlineSize() {
        return outlineSize;
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getTextShadowDy() {
        return textShadowDy;
    }

    public void setTextShadowDy(float textShadowDy) {
        this.textShadowDy = textShadowDy;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public int getTextBackgroundOpacity() {
        return textBackgroundOpacity;
    }

    public void setTextBackgroundOpacity(int textBackgroundOpacity) {
        this.textBackgroundOpacity = textBackgroundOpacity;
    }

    public int getTextOpacity() {
        return textOpacity;
    }

    public void setTextOpacity(int textOpacity) {
        this.textOpacity = textOpacity;
    }

    public int getFontMainPos() {
        return fontMainPos;
    }

    public void setFontMainPos(int fontMainPos) {
        this.fontMainPos = fontMainPos;
    }

    public int getFontSubPos() {
        return fontSubPos;
    }

    public void setFontSubPos(int fontSubPos) {
        this.fontSubPos = fontSubPos;
    }
}
