// Stand-in for gpuimage-library 1.4.0's GPUImagePixelationFilter (OpenGL ES): pixelates on the CPU, every
// block of pixel x pixel taking the colour of its top-left pixel. Called members only.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImagePixelationFilter extends GPUImageFilter {
    private float pixel = 1f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), block = Math.max(1, Math.round(pixel));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = pixels[(y - y % block) * w + (x - x % block)];
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
