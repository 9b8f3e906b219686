/*
 * Acts as the app's Application class and also as a static toolbox for a selfie camera: at start
 * it builds the effect list and chains a pass-through crash handler, and it offers helpers for
 * display metrics, toasts and dialogs, default SharedPreferences access, bitmap decoding, scaling,
 * cropping, rotating, watermarking and saving, and view show/hide animations. The state shared
 * between callers is the static effect list, the lazily created image loader and the default
 * preferences file. getPreferenceInt, checkRateUs and the layout helpers read and write that
 * preferences file. Saving runs on a background AsyncTask that reports the written path through
 * SaveImageInterface.
 */
package com.belritor.library;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belritor.library.interfaceutill.SaveImageInterface;
import com.belritor.library.models.EffectPojo;
import com.belritor.library.models.SurfaceSize;
import com.belritor.library.utils.CameraHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("ALL")
public class AppUtill extends Application {


    /**
     * saveBitmap puts this folder under the public Pictures directory, while getFilename and
     * getFullPathofFIle put it under the external storage root, so the same name refers to two
     * different folders.
     */
    public static final String FOLDERNAME = "SuperSelfie";
    public static final int IMAGE_MAX_SIZE = 2000;
    /**
     * getBitmapFromAsset joins this prefix to the asset name by plain concatenation, so the
     * trailing slash is required.
     */
    public static final String ASSETSFOLDER = "selfy/";
    /**
     * This is the preference key for the camera click sound flag, used by the one-argument boolean
     * save and read helpers; a missing value reads as true.
     */
    static final String CAMERACLICKVOLUME = "CAMERACLICKVOLUME";
    /**
     * The effect cache is filled by createAndGetAllEffectList in onCreate, and getEffectArray
     * fills it again whenever it is found empty.
     */
    private static ArrayList<EffectPojo> effectPojos = new ArrayList<>();
    private static String tempSdcardFillterPath = "";
    /**
     * This is a public mutable static, so a write from any caller changes the value for every
     * later reader in the process.
     */
    public static int LUT_INTENSITY = 60;
    /**
     * Holds the image loader once getImageLoader has initialised it, and is reused on every later
     * call.
     */
    private static ImageLoader imageLoader;


    /**
     * Each constant names a width-to-height proportion, and getSurfaceSize turns it into pixel
     * dimensions; RATIO_9_16 is treated as the view's own full size.
     */
    public enum RatioType {
        RATIO_1_1,
        RATIO_3_4,
        RATIO_1_2,
        RATIO_2_1,
        RATIO_1_3,
        RATIO_3_1,
        RATIO_1_4,
        RATIO_4_1,
        RATIO_9_16
    }


    /**
     * Reads the width in pixels from the context's current display metrics; getScreenHeight does
     * the same for the height.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }


    /**
     * Always returns null. The saved path arrives later on the UI thread through
     * saveBitmapToSdCardDone, only when the image was written; a failed write calls nothing.
     */
    public static String saveBitmap(final Activity context, final Bitmap finalBitmap, final SaveImageInterface saveImageInterface) {

        // Running on THREAD_POOL_EXECUTOR lets this save run in parallel with other AsyncTasks
        // instead of waiting in the serial queue.
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(final String... selfyPojo) {

                // The result of mkdirs is ignored, so an unwritable folder only shows up when
                // FileOutputStream throws, and the catch below turns that into a null result.
                final String root = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();
                File myDir = new File(root + "/" + FOLDERNAME);
                myDir.mkdirs();
                Random generator = new Random();

                // The name is "Image-" plus the current millisecond count, so two saves in the
                // same millisecond get the same name, and the delete below lets the second one
                // replace the first.
                String fname = "Image-" + System.currentTimeMillis() + ".jpg";
                File file = new File(myDir, fname);
                if (file.exists())
                    file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Quality 100 gives the least JPEG loss; a false result from compress is
                        // turned into an IOException so it goes through the same cleanup as a
                        // stream error.
                        if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                            throw new IOException("compress failed");
                        out.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress fails, before
                        // the catch deletes the file.
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Deleting the partly written file keeps a broken JPEG out of the folder.
                    file.delete();
                    return null;
                }

                // The path is returned only when the image was written completely.
                return file.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                // onPostExecute runs on the main thread, so the callback may update views
                // directly.
                if (path == null)
                    return;
                Log.e("PATh", path);
                saveImageInterface.saveBitmapToSdCardDone(path);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


        return null;
    }


    /**
     * Shows a long toast and also logs the message at error level under the tag JD; the Activity
     * overload below does exactly the same.
     */
    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        Log.println(Log.ERROR, "JD", message);
    }

    public static void toast(Activity context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        Log.println(Log.ERROR, "JD", message);
    }

    /**
     * Opens a system chooser for ACTION_SEND with MIME type image/jpeg, the given URI as the
     * stream extra and a fixed hashtag line as the text extra.
     */
    public static void shareImageWithIntent(final Activity context, Uri fileUri) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_TEXT, "#instazz #instazzSelfy");
        context.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    /**
     * Shows a dialog titled with the app name; the OK button has no listener, so pressing it only
     * closes the dialog.
     */
    public static void alertWithOK(Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(android.R.string.ok), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Shows a long toast near the top centre and gives the toast's default view the toastbg
     * background.
     */
    public static void customToast(Activity activity, String msg) {
        Toast t = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        View v = t.getView();
        v.setBackgroundResource(R.drawable.toastbg);
        TextView tv = (TextView) v.findViewById(android.R.id.message);
        t.show();
    }

    /**
     * Shows a plain short toast at the default position.
     */
    public static void normalToast(Activity activity, String msg) {
        Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        t.show();
    }


    /**
     * Sizes are taken from the GLSurfaceView's current width and height, not from the screen, so a
     * view that has not been laid out yet yields 0 x 0. For a 1080 x 1920 view, RATIO_3_4 gives
     * 1080 x 1436 and RATIO_1_2 gives 960 x 1920. A null ratioType throws NullPointerException at
     * the switch.
     */
    public static SurfaceSize getSurfaceSize(Context context, RatioType ratioType, GLSurfaceView mGLSurfaceView) {

        SurfaceSize surfaceSize = new SurfaceSize();

        int screenWidth = mGLSurfaceView.getWidth();
        int screenHight = mGLSurfaceView.getHeight();

        // Tall ratios (1_2, 1_3, 1_4) derive the width from the view height, and wide ratios (2_1,
        // 3_1, 4_1) derive the height from the view width, so the long side fills the view.
        switch (ratioType) {
            case RATIO_9_16:
                surfaceSize.surfaceWidth =  screenWidth;
                surfaceSize.surfaceHight = screenHight;
                break;
            case RATIO_1_1:
                surfaceSize.surfaceWidth =  screenWidth;
                surfaceSize.surfaceHight = screenWidth;
                break;
            case RATIO_3_4:
                surfaceSize.surfaceWidth =  screenWidth;
                // 1.33 stands in for 4/3; the cast truncates, so 1.33 * 1080 = 1436.4 becomes
                // 1436.
                surfaceSize.surfaceHight = (int) (1.33f * screenWidth);
                break;

            case RATIO_1_2:
                surfaceSize.surfaceWidth = screenHight / 2;
                surfaceSize.surfaceHight = screenHight;
                break;

            case RATIO_2_1:
                surfaceSize.surfaceWidth = screenWidth;
                surfaceSize.surfaceHight = screenWidth / 2;
                break;

            case RATIO_1_3:
                surfaceSize.surfaceWidth = screenHight / 3;
                surfaceSize.surfaceHight = screenHight;
                break;

            case RATIO_3_1:
                surfaceSize.surfaceWidth = screenWidth;
                surfaceSize.surfaceHight = screenWidth / 3;
                break;

            case RATIO_1_4:
                surfaceSize.surfaceWidth = screenHight / 4;
                surfaceSize.surfaceHight = screenHight;
                break;

            case RATIO_4_1:
                surfaceSize.surfaceWidth = screenWidth;
                surfaceSize.surfaceHight = screenWidth / 4;
                break;
        }

        return surfaceSize;


    }

    /**
     * Holds the handler that was in place before onCreate, so that errors can be passed on to it.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The effect list is built before any activity asks for it through getEffectArray.
        createAndGetAllEffectList();
        // This wraps the default handler for all threads and passes each error on to it.
        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler applies to every thread that has no handler of its own, so this
        // wrapper sees all such crashes.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                handleUncaughtException(thread, error);
            }
        });
    }


    /**
     * Returns the shared list itself, not a copy, so a change made by one caller is seen by every
     * other caller.
     */
    public static ArrayList<EffectPojo> getEffectArray() {

        if (effectPojos == null || effectPojos.size() == 0) {
            createAndGetAllEffectList();
        }


        return effectPojos;

    }


    /**
     * Replaces the field with a new list rather than clearing the old one, so references taken
     * earlier keep the old contents; it currently adds one effect.
     */
    private static void createAndGetAllEffectList() {

        effectPojos = new ArrayList<>();

        /*ColorEffect Effect*/

        effectPojos.add(new EffectPojo(1, "Bright 1", R.drawable.bright1, "BR 1", "bright_thumb1.jpg", "/storage/emulated/0/instazz/.nomedia/filter/COLOR/LUT/10.png"));

    }


    /**
     * Scales by the physical horizontal dpi (xdpi) over 160, not by the logical density; with an
     * xdpi of 480, 10 dp becomes 30 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Forwarding lets the platform's own handler report the crash and end the process; if no
     * earlier handler existed, the error goes no further than this method.
     */
    private void handleUncaughtException(Thread thread, Throwable error) {
        //can do something with the error here
        if (defaultUncaughtHandler != null) {
            defaultUncaughtHandler.uncaughtException(thread, error);
        }
    }

    /**
     * Initialises the singleton loader with the default configuration from the first context
     * passed in; contexts passed on later calls are not used.
     */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader != null)
            return imageLoader;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        return imageLoader;
    }

    /**
     * Builds new options on each call: power-of-two subsampling, RGB_565 (2 bytes per pixel
     * instead of 4), no EXIF rotation, blackimg for empty URIs, and memory caching.
     */
    public static DisplayImageOptions getDisplayOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
                .showImageForEmptyUri(R.drawable.blackimg).cacheInMemory(true)
                .build();
    }


    /**
     * Returns the shorter side, which is the largest square that fits; 1920 x 1080 gives 1080, and
     * a square returns its height.
     */
    public int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        //If the bitmap is wider than it is tall
        //use the height as the square crop dimension
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            return bitmap.getHeight();
        }
        //If the bitmap is taller than it is wide
        //use the width as the square crop dimension
        else {
            return bitmap.getWidth();
        }
    }


    /**
     * Returns a value from 0 to range inclusive, for example 0 to 5 for range 5; range must be at
     * least 0, because nextInt(0) or a negative bound throws IllegalArgumentException.
     */
    public static int randomGet(int range) {
        return new Random().nextInt(range + 1);
    }


    /**
     * getPreference returns the text "null" for a missing key, so both a missing value and a
     * stored "null" in any letter case become layout "1".
     */
    public static String getSelectedLayout(Context context) {
        String value = AppUtill.getPreference("LayoutA", context);
        if (value == null || value.equalsIgnoreCase("null")) {
            value = "1";
        }
        return value;
    }

    /**
     * Stores the value under the same "LayoutA" key that getSelectedLayout reads.
     */
    public static void setSelectedLayout(String selectedLayout, Context context) {

        AppUtill.savePreference("LayoutA", selectedLayout, context);
    }

    /**
     * commit writes synchronously and returns whether it succeeded; that result is ignored here,
     * and the name and value are printed to standard output.
     */
    public static void savePreference(String name, String value, Context context) {

        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(name, value);
        editor.commit();
        System.out.println("savePreference() name " + name + "& value :"
                + value);

    }


    /**
     * A missing key yields the text "null", never a Java null; if the key holds a value that is
     * not a String, getString throws ClassCastException.
     */
    public static String getPreference(String name, Context context) {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String value = prefs.getString(name, "null");
        System.out.println("get Pref name :" + name + "Value is " + value);
        return value;

    }

    /**
     * This is the int counterpart of savePreference, with the same synchronous commit and console
     * print.
     */
    public static void savePreferenceInt(Context context, String name, int value) {

        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt(name, value);
        editor.commit();
        System.out.println("savePreference() name " + name + "& value :"
                + value);

    }


    /**
     * The camera check after the read does not look at the name, so it applies to every int read
     * through this method; a new CameraHelper is also created on every call.
     */
    public static int getPreferenceInt(String name, Context context, int defaltValue) {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        int value = prefs.getInt(name, defaltValue);

        System.out.println("get Pref name :" + name + "Value is " + value);
        CameraHelper cameraHelper = new CameraHelper(context);
        // a stored 1 falls back to 0 unless the device has both a front and a back camera
        if (value == 1 && (!cameraHelper.hasFrontCamera() || !cameraHelper.hasBackCamera())) {
            value = 0;
        }
        return value;

    }


    /**
     * Computes a decode subsampling factor: a rounded size ratio first, then a pixel-count cap.
     * For a 4000 x 3000 source and a 2000 x 1500 request, both ratios are 2, and 12,000,000 / 4 =
     * 3,000,000 is within the 6,000,000 cap, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;


        if (height > reqHeight || width > reqWidth) {

            // Despite the name, these hold the full rounded ratios: 3000 / 1500 gives 2.
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;


        }
        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory of the device.
        // so the inSampleSize will be bumped up until the total pixel
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each pass raises the factor by one until the subsampled pixel count is at most twice the
        // requested count; when the request equals the source size, the factor stays 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {

            inSampleSize++;
        }
        return inSampleSize;

    }


    /**
     * Reads only the bounds first, fits the size into a 2000-wide by 2024-tall box with the aspect
     * kept, decodes with subsampling, draws the result centred into a new ARGB_8888 bitmap of the
     * target size, and then rotates it by 90 degrees and mirrors it when isFormCamera is false. It
     * returns null if either allocation runs out of memory.
     */
    public static Bitmap compressImage(byte[] data, String filename, boolean isFormCamera) {


        Bitmap catco = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded and the result is null; only outWidth
        // and outHeight are filled in.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);


        int height = opts.outHeight;
        int width = opts.outWidth;

        // 0.9881423 equals 2000 / 2024, the aspect of the bounding box, so narrower images are
        // limited by height and wider ones by width.
        float img_ratio = (float) width / height;

        // For 3000 x 4000 (ratio 0.75), width becomes (int)(2024 / 4000 * 3000) = 1518 and height
        // becomes 2024; for 4000 x 3000, height becomes 1500 and width becomes 2000.
        if (height > 2024 || width > 2000) {


            if (img_ratio < 0.9881423f) {

                width = (int) (2024.0f / height * width);
                height = (int) 2024.0f;

            } else if (img_ratio > 0.9881423f) {

                height = (int) (2000.0f / width * height);
                width = (int) 2000.0f;
            } else {

                // An image whose aspect exactly matches the box is set to the full box size.
                width = (int) 2000.0f;
                height = (int) 2024.0f;

            }

        }


        // The target dimensions are compared with the original bounds, so 4000 x 3000 reduced to
        // 2000 x 1500 decodes with a factor of 2.
        opts.inSampleSize = calculateInSampleSize(opts, width, height);


        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // The 16 KB scratch buffer is handed to the decoder for its temporary work.
        opts.inTempStorage = new byte[16 * 1024];

        try {

            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;

        }

        try {

            // The output always has the target size; if it cannot be allocated, null is returned
            // and the decoded bitmap is dropped.
            catco = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;

        }

        // The scale factors compare the target size with the original size, not the subsampled
        // one, and the scale is applied around the target's centre, where the decoded bitmap is
        // also centred.
        float ratioX = width / (float) opts.outWidth;
        float ratioY = height / (float) opts.outHeight;
        float middleX = width / 2.0f;
        float middleY = height / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(catco);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG makes the scaled drawing use bilinear filtering instead of
        // nearest-pixel sampling.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        bmp = null;
        try {
            Log.d("EXIF", "Exif: 16842948");
            Matrix matrix = new Matrix();

            // Camera input keeps an identity matrix; other input is mirrored horizontally and then
            // rotated by 90 degrees, because preScale puts the mirror before the rotation already
            // posted.
            if (isFormCamera) {
                matrix.postRotate(0f);
            } else {
                matrix.postRotate(90);
                matrix.preScale(-1.0f, 1.0f);
            }

            // If this second createBitmap throws, the catch keeps the unrotated bitmap, so that
            // one is returned instead.
            catco = Bitmap.createBitmap(catco, 0, 0, catco.getWidth(), catco.getHeight(), matrix, true);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return catco;
    }


    /**
     * Creates the folder if it is missing but returns only a bare name, "<millis>.jpg", with no
     * directory; getFullPathofFIle supplies the folder part.
     */
    public static String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), FOLDERNAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (System.currentTimeMillis() + ".jpg");
        String path = file.getAbsolutePath();
        return uriSting;
    }

    /**
     * Joins the folder and the name with "/", creating the folder on the way as a side effect.
     */
    public static String getFullPathofFIle(String file) {
        File file2 = new File(Environment.getExternalStorageDirectory().getPath(), FOLDERNAME);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        return file2.getAbsolutePath() + "/" + file;
    }

    /**
     * Decodes with a fixed subsampling factor and then applies the EXIF rotation. Any exception,
     * including the NullPointerException raised when decoding fails and a rotate branch uses the
     * null bitmap, is swallowed and turned into null.
     */
    public static Bitmap decodeFile(String image) {
        // "" + image: Log.e throws on a null message.
        Log.e("decodeFile path", "" + image);
        try {
            Bitmap b = null;
            if (image == null) {
                return b;
            } else {

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;

                //The new size we want to scale to
                final int REQUIRED_SIZE = 100;

                // the bounds are never decoded here, so the sample size stays at 4
                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                int scale = 4;
                while (true) {
                    if (width_tmp / 2 < REQUIRED_SIZE
                            || height_tmp / 2 < REQUIRED_SIZE) {
                        break;
                    }
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale++;
                }

                //Decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                // A factor of 4 shrinks each side to about a quarter, so a 4000 x 3000 file
                // decodes to about 1000 x 750.
                o2.inSampleSize = scale;
                b = BitmapFactory.decodeFile(image, o2);

                // The file is opened a second time to read the EXIF tag; only the 90, 180 and 270
                // degree values rotate, and flipped or transposed orientations come back
                // unrotated.
                ExifInterface exif = new ExifInterface(image);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = null;

                Log.e("orientation", "" + orientation);
                matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);

                    Log.e("in orientation", "" + orientation);
                    return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {

                    matrix.postRotate(90);

                    Log.e("in orientation", "" + orientation);
                    return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);

                    Log.e("in orientation", "" + orientation);
                    return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                }
                return b;
            }
        } catch (Exception e) {
        }
        return null;

    }


    /**
     * Takes a square with the shorter side's length. On a landscape image the left edge sits at
     * width - height - width * pct / 100, so 1920 x 1080 with 10 starts at 1920 - 1080 - 192 = 648
     * and ends at 1728. The percentage must keep that start at or above 0, or createBitmap throws
     * IllegalArgumentException, which is not caught here.
     */
    public static Bitmap cropBitmapToSquare(Activity context, Bitmap bm, float mExtraBlackRemoval) {

        System.out.print("HJJJJJJ width vadhare start X " + (int) (bm.getWidth() - bm.getHeight() - bm.getWidth() * (mExtraBlackRemoval) / 100));

        if (bm.getWidth() >= bm.getHeight()) {

            System.out.print("HJJJJJJ width vadhare start X " + (int) (bm.getWidth() - bm.getHeight() - bm.getWidth() * (mExtraBlackRemoval) / 100));

            bm = Bitmap.createBitmap(
                    bm,
                    (int) (bm.getWidth() - bm.getHeight() - bm.getWidth() * (mExtraBlackRemoval) / 100),
                    0,
                    bm.getHeight(),
                    bm.getHeight()
            );


        } else {

            // On a portrait image the same formula is applied along the height, so the square's
            // top edge sits at height - width - height * pct / 100.
            System.out.print("HJJJJJJ width vadhare start X "
                    + (int) (bm.getHeight() - bm.getWidth() - bm.getHeight() * (mExtraBlackRemoval) / 100)
                    + "");

            bm = Bitmap.createBitmap(
                    bm,
                    0,
                    (int) (bm.getHeight() - bm.getWidth() - bm.getHeight() * (mExtraBlackRemoval) / 100),
                    bm.getWidth(),
                    bm.getWidth());


        }


        return bm;
    }

    /**
     * Landscape input is cropped exactly as in cropBitmapToSquare; only the portrait branch
     * differs.
     */
    public static Bitmap cropBitmapToSquareForBackCamera(Activity context, Bitmap bm, float mExtraBlackRemoval) {

        System.out.print("HJJJJJJ width vadhare start X " + (int) (bm.getWidth() - bm.getHeight() - bm.getWidth() * (mExtraBlackRemoval) / 100));

        if (bm.getWidth() >= bm.getHeight()) {

            System.out.print("HJJJJJJ width vadhare start X " + (int) (bm.getWidth() - bm.getHeight() - bm.getWidth() * (mExtraBlackRemoval) / 100));

            bm = Bitmap.createBitmap(
                    bm,
                    (int) (bm.getWidth() - bm.getHeight() - bm.getWidth() * (mExtraBlackRemoval) / 100),
                    0,
                    bm.getHeight(),
                    bm.getHeight()
            );

        } else {

            System.out.print("HJJJJJJ width vadhare start X "
                    + (int) (bm.getHeight() - bm.getWidth() - bm.getHeight() * (mExtraBlackRemoval) / 100)
                    + "");
            // Here the top edge is height * pct / 100, measured from the top edge, so 1080 x 1920
            // with 10 gives a square from y = 192 to y = 1272.
            bm = Bitmap.createBitmap(
                    bm,
                    0,
                    (int) (bm.getHeight() * (mExtraBlackRemoval) / 100),
                    bm.getWidth(),
                    bm.getWidth());

        }

        return bm;
    }

    /**
     * For 1920x1080 the region starts at x = 960 - 718 = 242 and is (int)(1.33 * 1080) = 1436
     * wide, ending at 1678. If the region does not fit, the exception is printed and the input
     * bitmap is returned unchanged.
     */
    public static Bitmap cropBitmapToRatio_3_4(Bitmap mBitmap) {

        try {
            if (mBitmap.getWidth() >= mBitmap.getHeight()) {

                mBitmap = Bitmap.createBitmap(
                        mBitmap,
                        mBitmap.getWidth() / 2 - (int) (1.33f * mBitmap.getHeight()) / 2,
                        0,
                        (int) (1.33f * mBitmap.getHeight()),
                        mBitmap.getHeight()
                );

            } else {
                // For 1080 x 1920 this is the same trace as the landscape example with the axes
                // swapped: y starts at 242 and the height is 1436. A square input takes the
                // landscape branch, where 1.33 times the height is wider than the bitmap, so the
                // input comes back unchanged.
                mBitmap = Bitmap.createBitmap(
                        mBitmap,
                        0,
                        mBitmap.getHeight() / 2 - (int) (1.33f * mBitmap.getWidth()) / 2,
                        mBitmap.getWidth(),
                        (int) (1.33f * mBitmap.getWidth()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return mBitmap;
    }


    /**
     * Maps the EXIF orientation tag to clockwise degrees; any other value, including flips, gives
     * 0. An unreadable file throws IOException to the caller.
     */
    private static int getImageOrientation(String path) throws IOException {
        int rotate = 0;
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
        }

        return rotate;
    }

    /**
     * After a rotation the source bitmap is recycled, so the caller must use only the returned
     * bitmap from then on. A zero rotation or an EXIF read error returns the source untouched, and
     * a null source returns null.
     */
    public static Bitmap rotateImage(Bitmap src, String path) {

        if (src != null) {

            try {

                Bitmap bmp = null;
                int rotate = getImageOrientation(path);

                if (rotate == 0) {

                    return src;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                src = bmp;

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {


            return null;
        }
        return src;
    }


    /**
     * Returns null when the watermark asset cannot be opened or decoded; the stream is closed in
     * finally once it has been opened.
     */
    private static Bitmap getBitmapFromAsset(Context context) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream in = assetManager.open(ASSETSFOLDER + "watermark.png");
            try {
                bitmap = BitmapFactory//
                        .decodeStream(in);
            } finally {
                in.close();
            }

        } catch (IOException e) {
        }
        return bitmap;

    }

    /**
     * Overwrites the given file with the photo plus a watermark in the bottom-right corner. The
     * watermark is scaled to 15 percent of the photo height in width, keeping its aspect, so a
     * 1000 x 1500 photo with a 400 x 100 mark gets a 225 x 56 mark drawn at (775, 1443.75). A
     * missing watermark or an undecodable photo throws NullPointerException.
     */
    public static void setWatterMarkUpdateFile(Context context, File file) {

        Bitmap watermark = getBitmapFromAsset(context);

        Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());

        int photoW = photo.getWidth();
        int photoH = photo.getHeight();

        int markW = watermark.getWidth();
        int markH = watermark.getHeight();

        float scaledMarkW = photoH * 0.15f;
        float scaledMarkH = markH * scaledMarkW / markW;

        watermark = Bitmap.createScaledBitmap(watermark, (int) (scaledMarkW), (int) (scaledMarkH), false);

        // The canvas uses the photo's own config, so its pixel format matches the source.
        Bitmap result = Bitmap.createBitmap(photoW, photoH, photo.getConfig());
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();

        canvas.drawBitmap(photo, matrix, null);
        canvas.drawBitmap(watermark, photoW - scaledMarkW, photoH - scaledMarkH, null);

        Log.e("JJJJ AAA", file.getAbsolutePath());

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // PNG ignores the quality value, and the PNG bytes are written to the same file
            // whatever its extension, replacing the original content.
            result.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the composed result is recycled here; the decoded photo and the scaled watermark
        // are left for the garbage collector.
        result.recycle();
        result = null;

    }

    /**
     * Once RateDone is set, nothing happens. Otherwise the first two calls raise the "Rate"
     * counter to 1 and then to 2, and every call from the third on shows the dialog; "Later"
     * stores nothing, so the next call shows it again.
     */
    public static void checkRateUs(final Activity activity) {
        int rate_is_done = getPreferenceInt("RateDone", activity, 0);
        if (rate_is_done == 0) {
            int rate_value = getPreferenceInt("Rate", activity, 0);
            if (rate_value < 2) {
                ++rate_value;
                savePreferenceInt(activity, "Rate", rate_value);
            } else {
                showRateUS(activity);
            }
        }
    }

    private static void showRateUS(final Activity activity) {

        // This uses the platform AlertDialog, unlike alertWithOK, which uses the AppCompat one.
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(activity);

        builder1.setTitle("SHARE YOUR LOVE");
        builder1.setMessage("As we are giving whole app free of cost" +
                "  would you mind to write review on App store. " +
                "If you already rated for old version you can just update review. \n\n" +
                "It will not take more than Minute. " +
                "Your review help us to offer more future updates.");
        builder1.setPositiveButton("Rate Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String SCHEME = "market://";
                        final String MARKET_PATH = "details?id=";
                        // Opens the store's market URI for this package first, and falls back to
                        // the store's web page when no app can handle the market scheme.
                        Uri market_pathUri = Uri.parse(SCHEME + MARKET_PATH
                                + activity.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                market_pathUri);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException anf) {
                            String stringVal = "http://play.google.com/store/apps/details?id="
                                    + activity.getPackageName();
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(stringVal)));
                        }
                        // RateDone is saved only after a startActivity call has returned; if the
                        // web fallback also finds no activity, that exception leaves the flag
                        // unsaved.
                        AppUtill.savePreferenceInt(activity, "RateDone", 1);
                        dialog.dismiss();
                    }
                });

        builder1.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        android.app.AlertDialog createDialog = builder1.create();
        createDialog.show();
    }

    /**
     * Only views that are currently shown get the exit animation; layout 0 uses the top animation
     * and any other value the bottom one, and GONE also frees the view's space in the layout.
     */
    public static void disableViewWithAnim(View[] range, int layout, Context context) {

        for (View view : range) {
            if (view.isShown()) {

                int animationout;
                if (layout == 0) {
                    animationout = R.anim.button_translate_top_to_in;
                } else {
                    animationout = R.anim.button_translate_bottom_to_in;
                }
                view.startAnimation(AnimationUtils.loadAnimation(context, animationout));
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Acts only on views that are not shown, then makes each one visible before starting the entry
     * animation, so the animation plays on a visible view.
     */
    public static void enableViewWithAnim(View[] range, int layout, Context context) {

        for (View view : range) {
            if (!view.isShown()) {

                int animationout;
                if (layout == 0) {
                    animationout = R.anim.button_translate_top_to_out;
                } else {
                    animationout = R.anim.button_translate_bottom_to_out;
                }
                view.setVisibility(View.VISIBLE);
                view.startAnimation(AnimationUtils.loadAnimation(context, animationout));


            }
        }
    }

    /**
     * Same as disableViewWithAnim, except that INVISIBLE keeps the view's space in the layout so
     * the views around it do not move.
     */
    public static void colgdisableViewWithAnim(View[] range, int layout, Context context) {

        for (View view : range) {
            if (view.isShown()) {

                int animationout;
                if (layout == 0) {
                    animationout = R.anim.button_translate_top_to_in;
                } else {
                    animationout = R.anim.button_translate_bottom_to_in;
                }
                view.startAnimation(AnimationUtils.loadAnimation(context, animationout));
                view.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Use For Boolean Type Preference
     */
    public static void savePreferenceBoolean(Context context, boolean value) {

        // Writes under the fixed click volume key that getPreferenceBoolean(Context) reads back
        // with a default of true.
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(CAMERACLICKVOLUME, value);
        editor.commit();
        System.out.println("savePreference() name " + CAMERACLICKVOLUME + "& value :"
                + value);

    }

    /**
     * Use For Boolean Type Preference
     */
    public static void savePreferenceBoolean(Context context, String name, boolean value) {

        // The name-keyed reader defaults to false, unlike the fixed-key reader, so a missing flag
        // reads differently depending on which pair is used.
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(name, value);
        editor.commit();
        System.out.println("savePreference() name " + name + "& value :"
                + value);

    }

    /**
     * The default of true means the click sound setting counts as on until false has been saved.
     */
    public static boolean getPreferenceBoolean(Context context) {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        boolean value = prefs.getBoolean(CAMERACLICKVOLUME, true);
        System.out.println("get Pref name : " + CAMERACLICKVOLUME + "Value is " + value);
        return value;
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getPreferenceBoolean(Context context, String name) {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        boolean value = prefs.getBoolean(name, false);
        System.out.println("get Pref name :" + name + "Value is " + value);
        return value;
    }

    /**
     * Scales both ways so that the longer side becomes 1080: 2160 x 1440 uses min(0.5, 0.75) = 0.5
     * and gives 1080 x 720, while 540 x 360 uses a factor of 2 and is enlarged to the same size.
     */
    public static Bitmap getResizeBitmap(Bitmap bitmap) {

        Matrix m = new Matrix();
        float MAX_IMAGE_DIMENSION = 1080;
        try {
            float scale = Math.min(MAX_IMAGE_DIMENSION / (bitmap.getWidth()), MAX_IMAGE_DIMENSION
                    / (bitmap.getHeight()));

            m.postScale(scale, scale);

        } catch (Exception e) {
            e.getMessage();
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Returns the same folder name constant that the save and path helpers use.
     */
    public static String getFolderName() {

        return FOLDERNAME;

    }


}
