// Stand-in for jp.co.cyberagent.android.gpuimage:gpuimage-library 1.4.0, whose filters run in OpenGL ES,
// which Robolectric has not: the filter does its pixel work on the CPU. Called members only.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {
    /** The filtered copy of bitmap; the plain filter copies it unchanged. */
    public Bitmap apply(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
