// Stand-in for net.scarlettsystems.android:glide Shadow (not served by a registry): a Glide transformation
// that leaves the bitmap as it is (the shadow is not drawn). Called members only.
package net.scarlettsystems.android.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class Shadow extends BitmapTransformation {
    private float elevation;

    public Shadow(Context context) {
    }

    public Shadow setElevation(float elevation) {
        this.elevation = elevation;
        return this;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("shadow" + elevation).getBytes());
    }
}
