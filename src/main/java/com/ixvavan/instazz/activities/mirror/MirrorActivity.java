/*
 * Shows an image next to or above a flipped copy of itself, in one of five mirror layouts, and
 * saves the combined view as a JPEG. onCreate reads the image location and the starting layout
 * from the intent, sets up the toolbar, and then initUi loads the bitmap through setImage and
 * applies the layout held in pos. Each layout tap rebuilds the two TouchImageViews from
 * orignalbitmap through HFlip or VFlip and updates pos. The hflip flag, set by the last flip call,
 * decides how a pan or zoom on one view is mirrored onto the other. The Apply tap captures the
 * container's drawing cache, writes it to a private file, and then either opens the share screen
 * or returns the file name and layout to the caller.
 */
package com.ixvavan.instazz.activities.mirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.ixvavan.instazz.activities.base.BaseActivity;
import com.ixvavan.instazz.activities.share.ShareImageActivity;
import com.ixvavan.instazz.custom.TouchImageView;
import com.ixvavan.instazz.model.Dimension;
import com.ixvavan.instazz.utilities.Constant;
import com.ixvavan.instazz.utilities.Utils;
import com.picfy.indigrid.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class MirrorActivity extends BaseActivity {

    private TouchImageView imageView, mirrorImage;
    private TextView imgBtnBack, imgBtnShare,imageButton_share;
    private String imagename, fileName;
    private LinearLayout lnMainDrawingView, Lflipdown, Lflipleft, Lflipright, Lflipup, lFTop, lnMirrorImage, lnMainImage;
    private ImageView lineView;
    private ImageView lineViewHorizontal;
    private AppCompatImageView flipleft, flipright, flipdown, flipup;
    /**
     * Layout code: 0 (and -1) flip down, 1 flip up, 2 flip right, 3 flip left, 4 top. It comes
     * from the "m_pos" extra, changes with each layout tap, and goes back to the caller with the
     * saved file so the same layout can be shown again.
     */
    private int pos;
    private Bitmap bitmap = null;
    /**
     * Each list holds only references to orignalbitmap (three in the first, two in the second),
     * and HFlip and VFlip read index 1. Every flip therefore starts from the unflipped image, so
     * repeated taps never stack flips.
     */
    private ArrayList<Bitmap> imageHflipBitmap = new ArrayList<>();
    private ArrayList<Bitmap> imageVflipBitmap = new ArrayList<>();
    private int positon = 0;
    /**
     * Set true by HFlip and false by VFlip; the touch listeners use it to choose between setZoom
     * and setVerticalZoom when syncing the two views.
     */
    private boolean hflip = false;
    private boolean vflip = false;
    private Bitmap orignalbitmap = null;
    /**
     * From the "flag" extra: true sends the result on to ShareImageActivity, false returns it to
     * the calling activity with setResult.
     */
    private boolean isFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        // Must run before initUi, because setImage reads imagename and initUi's switch reads pos.
        getIntentValues();
        customActionBar();
        initUi();

    }

    /**
     * Leaves all three fields at their defaults when the intent has no extras: imagename stays
     * null (so setImage loads nothing), pos stays 0 and isFrom stays false.
     */
    private void getIntentValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // The extra is first resolved as a file name inside the app's private files
                // directory. getFileStreamPath throws for a name that contains a path separator,
                // so a full path lands in the catch and is used as given.
                imagename = (getFileStreamPath(bundle.getString(Constant.PICNAME))).toString();
                pos = bundle.getInt("m_pos", 0);
                isFrom = bundle.getBoolean("flag", false);
            } catch (Exception e) {
                imagename = bundle.getString(Constant.PICNAME);
                pos = bundle.getInt("m_pos", 0);
                isFrom = bundle.getBoolean("flag", false);
            }
        }
    }

    private void initUi() {
        lnMainDrawingView = findViewById(R.id.lnMainDrawingView);
        imageView = findViewById(R.id.image1);
        mirrorImage = findViewById(R.id.mirrorimage);
        flipdown = findViewById(R.id.flipdown);
        flipup = findViewById(R.id.flipup);
        flipleft = findViewById(R.id.flipleft);
        flipright = findViewById(R.id.flipright);
        lineView = findViewById(R.id.lineView);
        lineViewHorizontal = findViewById(R.id.lineViewHorizontal);
        lnMirrorImage = findViewById(R.id.lnMirrorImage);
        lnMainImage = findViewById(R.id.lnMirrorImage);
        // sendImage reads this container's drawing cache, so caching has to be on before the share
        // tap.
        lnMainDrawingView.setDrawingCacheEnabled(true);
        lineView.setVisibility(View.VISIBLE);
        // setImage shows the default side-by-side view (original left, horizontal mirror right),
        // and the switch below then replaces it with the layout named by pos.
        setImage();
        Lflipdown = findViewById(R.id.Lflipdown);
        Lflipup = findViewById(R.id.Lflipup);
        Lflipleft = findViewById(R.id.Lflipleft);
        Lflipright = findViewById(R.id.Lflipright);
        lFTop = findViewById(R.id.LfTop);
        Lflipdown.setOnClickListener(mirrorClickListener);
        Lflipup.setOnClickListener(mirrorClickListener);
        Lflipleft.setOnClickListener(mirrorClickListener);
        Lflipright.setOnClickListener(mirrorClickListener);
        lFTop.setOnClickListener(mirrorClickListener);
        // Each case sets the highlighted button, shows the divider that runs between the two
        // images, sets the stacking direction, puts the original in one view and a flipped copy in
        // the other. For example, pos 1 stacks vertically, puts the original in mirrorImage and a
        // vertically flipped copy in imageView. A pos outside -1..4 keeps the default from
        // setImage.
        switch (pos) {
            case -1:
            case 0: {
                chnageBack(R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle);
                lineView.setVisibility(View.GONE);
                lineViewHorizontal.setVisibility(View.VISIBLE);
                lnMainDrawingView.setOrientation(LinearLayout.VERTICAL);
                imageView.setImageBitmap(orignalbitmap);
                imageView.resetZoom();
                imageView.invalidate();
                VFlip(mirrorImage, 1);
                break;
            }
            case 1: {
                chnageBack(R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle);
                lineView.setVisibility(View.GONE);
                lineViewHorizontal.setVisibility(View.VISIBLE);
                lnMainDrawingView.setOrientation(LinearLayout.VERTICAL);
                mirrorImage.setImageBitmap(orignalbitmap);
                mirrorImage.resetZoom();
                mirrorImage.invalidate();
                VFlip(imageView, 1);
                break;
            }
            case 2: {
                chnageBack(R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circle);
                lineViewHorizontal.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                lnMainDrawingView.setOrientation(LinearLayout.HORIZONTAL);
                imageView.setImageBitmap(orignalbitmap);
                imageView.resetZoom();
                imageView.invalidate();
                HFlip(mirrorImage, 1);
                break;
            }
            case 3: {
                chnageBack(R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle, R.drawable.circle);
                lineView.setVisibility(View.VISIBLE);
                lineViewHorizontal.setVisibility(View.GONE);
                lnMainDrawingView.setOrientation(LinearLayout.HORIZONTAL);
                lnMainDrawingView.invalidate();
                mirrorImage.postInvalidate();
                mirrorImage.invalidate();
                mirrorImage.setImageBitmap(orignalbitmap);
                mirrorImage.resetZoom();
                mirrorImage.invalidate();
                HFlip(imageView, 1);
                break;
            }
            case 4: {
                chnageBack(R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal);
                lineView.setVisibility(View.GONE);
                lineViewHorizontal.setVisibility(View.VISIBLE);
                lnMainDrawingView.setOrientation(LinearLayout.VERTICAL);
                mirrorImage.setImageBitmap(orignalbitmap);
                mirrorImage.resetZoom();
                mirrorImage.invalidate();
                // For layout 4 both views end up with the horizontally flipped image;
                // mirrorImage's original set just above is replaced by the second HFlip.
                HFlip(imageView, 1);
                HFlip(mirrorImage, 1);
                break;
            }
        }


    }

    /**
     * Sets the five mode backgrounds in the order right, left, up, down, top; callers pass exactly
     * one circlepurpal to mark the active layout.
     */
    private void chnageBack(int i, int i1, int i2, int i3, int i4) {
        Lflipright.setBackground(getResources().getDrawable(i));
        Lflipleft.setBackground(getResources().getDrawable(i1));
        Lflipup.setBackground(getResources().getDrawable(i2));
        Lflipdown.setBackground(getResources().getDrawable(i3));
        lFTop.setBackground(getResources().getDrawable(i4));
    }

    /**
     * Applies backgrounds to the same five buttons in the same order as chnageBack.
     */
    private void changeSelector(int drawable, int mask, int mask1, int mask2, int mask3) {
        Lflipright.setBackground(getResources().getDrawable(drawable));
        Lflipleft.setBackground(getResources().getDrawable(mask));
        Lflipup.setBackground(getResources().getDrawable(mask1));
        Lflipdown.setBackground(getResources().getDrawable(mask2));
        lFTop.setBackground(getResources().getDrawable(mask3));
    }

    private void customActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        imageButton_share = findViewById(R.id.imageButton_share);
        imgBtnBack = findViewById(R.id.imageBackButton);
        imgBtnBack.setOnClickListener(mirrorClickListener);
        imageButton_share.setOnClickListener(mirrorClickListener);
        TextView textView_title = findViewById(R.id.textview_actionbar_Title);
        textView_title.setVisibility(View.VISIBLE);
        textView_title.setText("Mirror");
        imageButton_share.setText(getApplicationContext().getResources().getString(R.string.apply));
    }


    /**
     * Decodes imagename with Drawable.createFromPath and casts the result to BitmapDrawable. When
     * the path is null, empty or does not decode, both flip lists stay empty and every later HFlip
     * or VFlip call does nothing. The touch listeners are attached in every case.
     */
    private void setImage() {
        lineViewHorizontal.setVisibility(View.GONE);
        lnMainDrawingView.setOrientation(LinearLayout.HORIZONTAL);
        try {

            if (imagename != null && !imagename.isEmpty()) {
                Drawable drawable = Drawable.createFromPath(imagename);
                if (drawable != null) {
                    orignalbitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (orignalbitmap != null) {
                        // Fills the lists before the HFlip call below, which needs index 1 to
                        // exist.
                        imageHflipBitmap.add(orignalbitmap);
                        imageHflipBitmap.add(orignalbitmap);
                        imageVflipBitmap.add(orignalbitmap);
                        imageVflipBitmap.add(orignalbitmap);
                        imageHflipBitmap.add(orignalbitmap);
                        imageView.setImageBitmap(orignalbitmap);
                        HFlip(mirrorImage, 1);
                    } else {
                        setMessage("NO BITMAP FOUND:");
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Whichever view the user pans or zooms pushes its state onto the other view, so the two
        // halves move as mirror images. The sync method follows hflip, the direction of the last
        // flip.
        imageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                if (hflip)
                    mirrorImage.setZoom(imageView);
                else
                    mirrorImage.setVerticalZoom(imageView);
            }
        });
        mirrorImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                if (hflip)
                    imageView.setZoom(mirrorImage);
                else
                    imageView.setVerticalZoom(mirrorImage);
            }
        });
    }

    /**
     * Scales the image to the size returned by Utils.getScaledDimension, passing imageView's width
     * as both bound width and bound height. Any exception, for example from a zero computed size
     * before layout, returns the input bitmap unchanged.
     */
    private Bitmap resize(Bitmap image) {
        try {
            Dimension scaledDImnsion = Utils.getScaledDimension(new Dimension(image.getWidth(), image.getHeight()), new Dimension(imageView.getWidth(), imageView.getWidth()));
            return Bitmap.createScaledBitmap(image, scaledDImnsion.getWidth(), scaledDImnsion.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
            return image;
        }
    }

    /**
     * Rotates about the origin with filtering; createBitmap sizes the result to the rotated
     * bounds, so a 400x300 bitmap turned 90 degrees comes back as 300x400.
     */
    private Bitmap rotateImage(Bitmap img, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    /**
     * preScale(-1, 1) mirrors the bitmap left to right; a new bitmap is built each call from list
     * entry pos, and the target's zoom is reset. hflip becomes true only when the drawable was set
     * without an exception, which shows a message instead.
     */
    public void HFlip(TouchImageView mirrorimage, int pos) {
        try {
            if (imageHflipBitmap.size() > 0) {
                Bitmap bmp = imageHflipBitmap.get(pos);
                Matrix matrixx = new Matrix();
                matrixx.preScale(-1.0f, 1.0f);
                Bitmap b = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrixx, false);
                // The density is fixed at 160 instead of kept from the source bitmap, which
                // affects how the drawable reports its size.
                b.setDensity(160);
                mirrorimage.setImageDrawable(new BitmapDrawable(b));
                mirrorimage.resetZoom();
                mirrorimage.invalidate();
                hflip = true;
            }
        } catch (Exception e) {
            setMessage("Some Problem Occuered");
            e.printStackTrace();
        }
    }

    /**
     * preScale(1, -1) mirrors top to bottom. On success the target shows the new bitmap with zoom
     * reset and hflip is set false, so touch syncing switches to setVerticalZoom.
     */
    public void VFlip(TouchImageView mirrorimage, int pos) {
        if (imageVflipBitmap.size() > 0) {
            // The view is cleared before the copy is made; if createBitmap runs out of memory, b
            // stays null and the view is left empty rather than showing the old image.
            mirrorimage.setImageResource(0);
            Bitmap bmp = imageVflipBitmap.get(pos);
            try {
                Bitmap b = null;
                Matrix matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);
                try {
                    b = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    b.setDensity(160);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
                if (b != null) {
                    hflip = false;
                    vflip = true;
                    mirrorimage.setImageBitmap(b);
                    mirrorimage.resetZoom();
                    mirrorimage.invalidate();
                }
            } catch (Exception e) {
                setMessage("Some Problem Occuered");
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides both dividers so they are not part of the saved picture, grabs the container's drawing
     * cache, then encodes and writes it from a posted Runnable. The outer catch only covers
     * getting the cache and posting; errors inside the Runnable are handled by its own catch.
     */
    private void sendImage() {

        lineView.setVisibility(View.GONE);
        lineViewHorizontal.setVisibility(View.GONE);
        try {
            final Bitmap bitmap = lnMainDrawingView.getDrawingCache();
            // The file is written 100 ms later on the UI thread. A failed write shows a message
            // and the share button again, and the activity stays open.
            lineView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // JPEG at quality 100, fully encoded in memory before any file is opened.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] image_Bytes_array = stream.toByteArray();
                        // Creates Constant.TEMP_DIRECTORY when missing; the JPEG itself is written
                        // with openFileOutput into the app's private files directory.
                        final File mediaStorageDir = new File(Constant.TEMP_DIRECTORY);
                        // Create the storage directory if it does not exist
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                        // Random.nextInt spans the whole int range, so the name may hold a minus
                        // sign, for example "SomeName_-42" followed by Constant.JPEG. MODE_PRIVATE
                        // replaces any existing file with the same name.
                        final String fileName="SomeName"+"_"+new Random().nextInt()+Constant.JPEG;
                        try {

                            FileOutputStream fileOutputStream = openFileOutput(fileName, MODE_PRIVATE);
                            try {
                                fileOutputStream.write(image_Bytes_array);
                            } finally {
                                fileOutputStream.close();
                            }
                            if (fileName != null && !(fileName.isEmpty())) {

                                // With isFrom set, the absolute path of the new file goes to
                                // ShareImageActivity after a media scan request; otherwise only
                                // the bare file name and pos go back to the caller.
                                if (isFrom) {
                                    final File file = getFileStreamPath(fileName);
                                    if (file != null) {
                                        notifiy(file.getAbsolutePath());
                                        Intent intent = new Intent(MirrorActivity.this, ShareImageActivity.class);
                                        intent.putExtra(Constant.PATH, file.getAbsolutePath());
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    Intent returnIntent = new Intent();
                                    // A bare name, not a path, which getIntentValues turns back
                                    // into a private-file path when this screen is opened again
                                    // with it.
                                    returnIntent.putExtra(Constant.PICNAME, fileName);
                                    returnIntent.putExtra("m_pos", pos);
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }
                            }
                        } catch (Exception error) {
                            // Restores the state changed by the Apply tap (progress bar hidden,
                            // share button shown), so the user can retry.
                            error.printStackTrace();
                            findViewById(R.id.progressBarDialog).setVisibility(View.GONE);
                            imageButton_share.setVisibility(View.VISIBLE);
                            setMessage("Some Problem Occuered");
                        }


                    }
                }
            }, 100);

        } catch (Exception error) {
            error.printStackTrace();
        }


    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI, asking the media scanner to index
     * the saved JPEG.
     */
    private void notifiy(String filename) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filename)));
        sendBroadcast(intent);
    }

    private void changeUiColor(View v) {
        if (v == Lflipright) {
            changeSelector(R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle);
        } else if (v == Lflipleft) {
            changeSelector(R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle);
        } else if (v == Lflipup) {
            changeSelector(R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle, R.drawable.circle);

        } else if (v == Lflipdown) {
            changeSelector(R.drawable.circle_selected, R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circle);

        }else if (v == lFTop) {
            changeSelector(R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal);

        }
    }

    /**
     * The mode cases repeat the matching initUi switch cases step for step and then store the new
     * code in pos; a change to one layout has to be made in both places to keep the starting view
     * and the tapped view the same.
     */
    View.OnClickListener mirrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.LfTop: {
                    chnageBack(R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal);
                    lineView.setVisibility(View.GONE);
                    lineViewHorizontal.setVisibility(View.VISIBLE);
                    lnMainDrawingView.setOrientation(LinearLayout.VERTICAL);
                    mirrorImage.setImageBitmap(orignalbitmap);
                    mirrorImage.resetZoom();
                    mirrorImage.invalidate();
                    HFlip(imageView, 1);
                    HFlip(mirrorImage, 1);
                    // Stored last so that pos only changes after the layout is applied; sendImage
                    // returns this value.
                    pos = 4;
                    break;
                }
                case R.id.Lflipright: {
                    chnageBack(R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circle);
                    lineViewHorizontal.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                    lnMainDrawingView.setOrientation(LinearLayout.HORIZONTAL);
                    imageView.setImageBitmap(orignalbitmap);
                    imageView.resetZoom();
                    imageView.invalidate();
                    HFlip(mirrorImage, 1);
                    pos = 2;
                    break;
                }
                case R.id.Lflipleft: {
                    chnageBack(R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle, R.drawable.circle);
                    lineView.setVisibility(View.VISIBLE);
                    lineViewHorizontal.setVisibility(View.GONE);
                    lnMainDrawingView.setOrientation(LinearLayout.HORIZONTAL);
                    lnMainDrawingView.invalidate();
                    mirrorImage.postInvalidate();
                    mirrorImage.invalidate();
                    mirrorImage.setImageBitmap(orignalbitmap);
                    mirrorImage.resetZoom();
                    mirrorImage.invalidate();
                    HFlip(imageView, 1);
                    pos = 3;
                    break;
                }
                case R.id.Lflipup: {
                    chnageBack(R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle, R.drawable.circle);
                    lineView.setVisibility(View.GONE);
                    lineViewHorizontal.setVisibility(View.VISIBLE);
                    lnMainDrawingView.setOrientation(LinearLayout.VERTICAL);
                    mirrorImage.setImageBitmap(orignalbitmap);
                    mirrorImage.resetZoom();
                    mirrorImage.invalidate();
                    VFlip(imageView, 1);
                    pos = 1;
                    break;
                }
                case R.id.Lflipdown: {
                    chnageBack(R.drawable.circle, R.drawable.circle, R.drawable.circle, R.drawable.circlepurpal, R.drawable.circle);
                    lineView.setVisibility(View.GONE);
                    lineViewHorizontal.setVisibility(View.VISIBLE);
                    lnMainDrawingView.setOrientation(LinearLayout.VERTICAL);
                    imageView.setImageBitmap(orignalbitmap);
                    imageView.resetZoom();
                    imageView.invalidate();
                    VFlip(mirrorImage, 1);
                    pos = 0;
                    break;
                }
                case R.id.imageButton_share: {
                    // The share button is hidden to block repeat taps while saving. sendImage
                    // shows it again if writing the file fails.
                    findViewById(R.id.progressBarDialog).setVisibility(View.VISIBLE);
                    findViewById(R.id.imageButton_share).setVisibility(View.GONE);
                    sendImage();
                    break;
                }
                case R.id.imageBackButton: {
                    // Leaves without calling setResult, so a caller waiting for a result gets
                    // RESULT_CANCELED and no file name.
                    onBackPressed();
                    break;
                }
            }
        }
    };

}
