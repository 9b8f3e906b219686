// Stand-in for gpuimage-library 1.4.0's GPUImage (renders with OpenGL ES, which Robolectric has not): applies
// the filter to the image on the CPU. Called members only.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : filter.apply(image);
    }
}
