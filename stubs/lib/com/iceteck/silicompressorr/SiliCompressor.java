package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for SiliCompressor (com.iceteck.silicompressorr), which no registry serves: the called members
 * only. compress writes the image, scaled down to at most 1280 px on its longer side, as a JPEG (quality 80)
 * into the given folder and returns its path ("" when the image can't be read or written).
 */
public class SiliCompressor {
    private static final int MAX = 1280;

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String compress(String imagePath, File destination) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) return "";
        float scale = Math.min(1f, (float) MAX / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        File out = new File(destination, new File(imagePath).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return "";
        }
        return out.getAbsolutePath();
    }
}
