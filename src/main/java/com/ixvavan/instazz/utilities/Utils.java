/*
 * Groups helpers used across screens: logging, connectivity, size fitting, panel show and hide
 * animations, the shared progress dialog, fixing image orientation and the watermark list. The
 * only shared state is the IDS counter behind createID. The hiding methods all go through hide and
 * differ only in the visibility they set.
 */
package com.ixvavan.instazz.utilities;

import com.ixvavan.instazz.watermark.Item;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixvavan.instazz.R;
import com.ixvavan.instazz.model.Dimension;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;


/** Static helpers shared by the screens. */
public class Utils {

    public static void Log(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void Log(String message) {
        Log("Instazz", message);
    }

    /** Gives the tabs' titles the app's typeface. */
    public static void changeTabsFont(Context context, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.TabView tab = tabLayout.getTabAt(i).view;
            for (int j = 0; j < tab.getChildCount(); j++) {
                // Only direct TextView children of each tab view get the bold default typeface.
                if (tab.getChildAt(j) instanceof TextView) ((TextView) tab.getChildAt(j)).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public static boolean checkInternetConenction(Context context) {
        // A null context or a missing ConnectivityManager counts as offline.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The largest size of imgSize's aspect that fits in boundary (800x600 in 400x400 gives 400x300). */
    public static Dimension getScaledDimension(Dimension imgSize, Dimension boundary) {
        // The smaller of the two axis ratios makes both sides fit, and small images are enlarged:
        // 1000x500 in 300x300 gives scale 0.3 and 300x150, while 100x50 in 400x400 gives scale 4
        // and 400x200.
        float scale = Math.min((float) boundary.getWidth() / imgSize.getWidth(), (float) boundary.getHeight() / imgSize.getHeight());
        return new Dimension(Math.round(imgSize.getWidth() * scale), Math.round(imgSize.getHeight() * scale));
    }

    /**
     * Starts at 1 and is incremented before use, so the first createID call returns 2; being
     * atomic, it gives distinct tags across threads.
     */
    private static final AtomicInteger IDS = new AtomicInteger(1);

    /** Shows the panels, sliding in from the bottom. */
    public static void enableViewWithAnim(View[] views, int mode, Context context) {
        for (View v : views) {
            if (v == null) continue;
            // Every non-null view is made visible and animated, even one that was already showing.
            v.setVisibility(View.VISIBLE);
            if (context != null) v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_translate_bottom_to_in));
        }
    }

    /** Hides the panels (GONE), sliding out to the bottom. */
    public static void disableViewWithAnim(View[] views, int mode, Context context) {
        hide(views, View.GONE, context);
    }

    /** Hides the collage editor's panels (GONE), sliding out to the bottom. */
    public static void colgdisableViewWithAnim(View[] views, int mode, Context context) {
        hide(views, View.GONE, context);
    }

    /** Shows the app's one progress dialog. */
    public static void showDialog(Context context) {
        com.ixvavan.instazz.util.ProgressDialog.show(context);
    }

    public static void dismissDialog() {
        com.ixvavan.instazz.util.ProgressDialog.dismiss();
    }

    /** Hides the panels (GONE), as disableViewWithAnim. */
    public static void disableViewWithAnimA(View[] views, int mode, Context context) {
        hide(views, View.GONE, context);
    }

    /** Hides the panels but keeps their room (INVISIBLE). */
    public static void disableViewWithAnimInvisible(View[] views, int mode, Context context) {
        hide(views, View.INVISIBLE, context);
    }

    private static void hide(View[] views, int visibility, Context context) {
        for (View v : views) {
            // Views already GONE or INVISIBLE are skipped, so hiding twice does not replay the
            // exit animation.
            if (v == null || v.getVisibility() != View.VISIBLE) continue;
            if (context != null) v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_translate_bottom_to_out));
            v.setVisibility(visibility);
        }
    }

    /** A new sticker tag. */
    public static int createID() {
        return IDS.incrementAndGet();
    }

    public static String getDateTime() {
        // Locale.US keeps the digits and separators of the pattern the same whatever the device
        // language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The path of the picture turned upright by its EXIF orientation (a copy beside it), or path itself. */
    public static String checkImageNeedToRotate(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to an angle; mirrored or transposed EXIF values
            // count as normal, and path comes back unchanged.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return path;
            Bitmap source = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // The upright copy goes beside the source as rotated_<name>, replacing any earlier
            // copy with that name, and is saved as JPEG at quality 100.
            File out = new File(new File(path).getParent(), "rotated_" + new File(path).getName());
            try (FileOutputStream fos = new FileOutputStream(out)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including an unreadable file whose decode gives null, falls back to the
            // original path.
            return path;
        }
    }

    public static List<Item> listofWatermark(Context context) {
        List<Item> list = new ArrayList<>();
        // Eight entries: the first four share one drawable and stand for the name layouts at
        // positions 0 to 3, and the rest are picture watermarks from 4 on, matching the watermark
        // sheet's numbering.
        int[] ids = {R.drawable.ic_watermark, R.drawable.ic_watermark, R.drawable.ic_watermark, R.drawable.ic_watermark,
                R.drawable.watermark_1, R.drawable.watermark_2, R.drawable.watermark_3, R.drawable.watermark_4};
        for (int id : ids) list.add(new Item(id));
        return list;
    }
}
