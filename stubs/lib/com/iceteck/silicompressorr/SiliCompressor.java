package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for SiliCompressor (com.iceteck.silicompressorr, not served by a registry): only the members the app
 * calls. compress() really compresses: it scales the image down to fit 816 x 612 and re-encodes it as JPEG (80).
 */
public class SiliCompressor {
    private static final float MAX_WIDTH = 816f, MAX_HEIGHT = 612f;
    private static SiliCompressor singleton;

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        if (singleton == null) singleton = new SiliCompressor();
        return singleton;
    }

    /** Writes a compressed copy of imagePath into destination; returns its path, or "" if the image can't be read. */
    public String compress(String imagePath, File destination) {
        Bitmap source;
        try (FileInputStream in = new FileInputStream(imagePath)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return "";
        }
        if (source == null) return "";
        float scale = Math.min(1f, Math.min(MAX_WIDTH / source.getWidth(), MAX_HEIGHT / source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        File out = new File(destination, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return "";
        }
        return out.getAbsolutePath();
    }
}
