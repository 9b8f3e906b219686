/*
 * doBlur reads the bitmap's pixels into an int array and runs a horizontal then a vertical box
 * blur three times, passing the pixels back and forth between that array and a second one, then
 * writes them back. boxBlur keeps running per-channel sums, so a pass costs the same for any
 * radius.
 */
package com.ixvavan.instazz.utilities;

import android.graphics.Bitmap;

/** Blurs a bitmap with three box-blur passes (close to a gaussian blur of the given radius). */
public class BlurBuilder {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A null bitmap or a radius below 1 gives null, not the input.
        if (sentBitmap == null || radius < 1) return null;
        // The input is blurred in place only when allowed and mutable; otherwise a mutable
        // ARGB_8888 copy is blurred.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h], tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            // The horizontal step writes tmp and the vertical step writes back into pix, so after
            // each pass the result sits in pix.
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One running-sum box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        int step = horizontal ? 1 : w, lineStep = horizontal ? w : 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Samples past either end repeat the edge pixel: with r = 2, the first window
                // counts pixel 0 three times plus pixels 1 and 2.
                int p = src[base + Math.min(len - 1, Math.max(0, i)) * step];
                a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                // Moving to i + 1 drops the pixel at i - r and adds the one at i + r + 1, both
                // clamped to the line.
                int pOut = src[base + Math.max(0, i - r) * step];
                int pIn = src[base + Math.min(len - 1, i + r + 1) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
