/*
 * Lets the user crop a picked image to a 3-by-n ratio (n from 1 to 5), rotate it, and cut the crop
 * into a grid of JPEG tiles that go to a share or a preview screen. The image path from the intent
 * is decoded into the bitmap field, which rotation replaces and onResume puts back into the crop
 * view after onPause empties it. The ratio buttons set selectiontag, and the share and preview
 * actions read it as the number of tile rows. The tiling runs in an AsyncTask whose splitImage
 * fills stringPath, and when a loaded interstitial is shown, adTarget records which screen the
 * ad's close handler must open.
 */
package com.ixvavan.instazz.activities.cutimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixvavan.instazz.R;
import com.ixvavan.instazz.activities.base.BaseActivity;
import com.ixvavan.instazz.activities.preview.InstaPreviewActivity;
import com.ixvavan.instazz.eventbus.Close;
import com.ixvavan.instazz.util.ProgressDialog;
import com.ixvavan.instazz.utilities.Constant;
import com.ixvavan.instazz.utilities.ConstantUtil;
import com.ixvavan.instazz.utilities.Utils;
import com.belritor.library.AppUtill;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CutImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult for an image returned by another activity.
     */
    final int RQS_IMAGE1 = 500;
    Uri source1;
    Uri source2;
    ImageView img_rotate;
    FrameLayout flGAdd;
    String imagepath;
    /**
     * Absolute paths of the tiles written by splitImage, row by row and left to right within a
     * row; cleared before each split and on every resume, and sent as the IMAGE_ARRAY extra.
     */
    ArrayList<String> stringPath = new ArrayList<>();
    AdView mAdView;
    private CutCropImageView cropImageView;
    private AppCompatImageView btn_3_1;
    private AppCompatImageView btn_3_2;
    private AppCompatImageView btn_3_3;
    private AppCompatImageView btn_3_4;
    private AppCompatImageView btn_3_5;
    Bitmap bitmap = null;
    private InterstitialAd interstitial;
    /**
     * Screen that the interstitial's onAdClosed opens; each split task sets it just before showing
     * the ad, so it always matches the action that was tapped.
     */
    private Class<?> adTarget = ShareCutActivity.class;
    /**
     * Tile-row count for the next split, 1 to 5, matching the highlighted 3:n ratio button; starts
     * at 3 to agree with the RATIO_3_3 mode set in initUi.
     */
    private int selectiontag = 3;
    private boolean click = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutmain);
        // Must run before initUi, which decodes imagepath into the bitmap shown in the crop view.
        getIntentValues();
        customActionBar();
        // The interstitial is set up whatever ShowAdvertisment says; only the banner depends on
        // that flag, and both also need isInAppPurchesed.
        initAddsfull();
        if (Constant.ShowAdvertisment) {
            initAdds();
        }
        initUi();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            imagepath = intent.getStringExtra(ConstantUtil.CAP_GAL_PATH);
        }
    }

    private void customActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        TextView shareImageButtonActionbar = (TextView) findViewById(R.id.imageButton_share_actionbar);
        shareImageButtonActionbar.setOnClickListener(this);
        TextView shareImageButton = (TextView) findViewById(R.id.imageButton_share);
        TextView backImageButton = (TextView) findViewById(R.id.imageBackButton);
        backImageButton.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.textview_actionbar_Title);
        titleTextView.setText(getResources().getString(R.string.preview));
        titleTextView.setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rvCenter)).setVisibility(View.VISIBLE);
        flGAdd = (FrameLayout) findViewById(R.id.flGAdd);
        // Tapping the title is the preview action: the same split as the share button, but the
        // tiles go to InstaPreviewActivity. Values 1 to 4 pass through as the row count, and any
        // other value, including 5, becomes 5 rows; the columns are always 3.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectiontag == 1) {
                    ShareDevideImagesPreview(1, 3);
                } else if (selectiontag == 2) {
                    ShareDevideImagesPreview(2, 3);
                } else if (selectiontag == 3) {
                    ShareDevideImagesPreview(3, 3);
                } else if (selectiontag == 4) {
                    ShareDevideImagesPreview(4, 3);
                } else {
                    ShareDevideImagesPreview(5, 3);
                }
            }
        });
    }

    private void initUi() {
        cropImageView = (CutCropImageView) findViewById(R.id.cropImageView);
        btn_3_1 = (AppCompatImageView) findViewById(R.id.btn_3_1);
        btn_3_2 = (AppCompatImageView) findViewById(R.id.btn_3_2);
        btn_3_3 = (AppCompatImageView) findViewById(R.id.btn_3_3);
        btn_3_4 = (AppCompatImageView) findViewById(R.id.btn_3_4);
        btn_3_5 = (AppCompatImageView) findViewById(R.id.btn_3_5);
        img_rotate = (AppCompatImageView) findViewById(R.id.img_rotate);
        // backgroundChange then overwrites all five backgrounds, so btn_3_3 ends with the
        // highlighted circle drawable.
        btn_3_3.setBackgroundResource(R.drawable.rounded_temp_selected);
        backgroundChange(btn_3_3);
        cropImageView.setCropMode(CutCropImageView.CropMode.RATIO_3_3);
        cropImageView.setGuideHeightWidth(3, 3);
        cropImageView.invalidate();
        // BitmapFactory returns null when the path is null or cannot be decoded, and that null is
        // what the crop view and the rotate button then receive.
        bitmap = BitmapFactory.decodeFile(imagepath);
        cropImageView.setImageBitmap(bitmap);
        btn_3_1.setOnClickListener(this);
        btn_3_2.setOnClickListener(this);
        btn_3_3.setOnClickListener(this);
        btn_3_4.setOnClickListener(this);
        btn_3_5.setOnClickListener(this);
        img_rotate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageBackButton:
                onBackPressed();
                break;
            // Share action: the row count comes from selectiontag, with anything outside 1 to 4
            // treated as 5, and there are always 3 columns; for example, 3:4 mode yields 12 tiles.
            case R.id.imageButton_share:
                if (selectiontag == 1) {
                    ShareDevideImages(1, 3);
                } else if (selectiontag == 2) {
                    ShareDevideImages(2, 3);
                } else if (selectiontag == 3) {
                    ShareDevideImages(3, 3);
                } else if (selectiontag == 4) {
                    ShareDevideImages(4, 3);
                } else {
                    ShareDevideImages(5, 3);
                }
                break;
            // Switch Ratio
            case R.id.btn_3_1:
                selectiontag = 1;
                backgroundChange(view);
                cropImageView.setCropMode(CutCropImageView.CropMode.RATIO_3_1);
                cropImageView.setGuideHeightWidth(3, 1);
                cropImageView.invalidate();
                break;
            case R.id.btn_3_2:
                try {
                    selectiontag = 2;
                    backgroundChange(view);
                    cropImageView.setCropMode(CutCropImageView.CropMode.RATIO_3_2);
                    cropImageView.setGuideHeightWidth(3, 2);
                    cropImageView.invalidate();
                } catch (Exception e) {
                    Utils.Log("divedArraysize", e.getMessage().toString());
                }
                break;
            case R.id.btn_3_3:
                selectiontag = 3;
                backgroundChange(view);
                cropImageView.setCropMode(CutCropImageView.CropMode.RATIO_3_3);
                cropImageView.setGuideHeightWidth(3, 3);
                cropImageView.invalidate();
                break;
            case R.id.btn_3_4:
                selectiontag = 4;
                backgroundChange(view);
                cropImageView.setCropMode(CutCropImageView.CropMode.RATIO_3_4);
                cropImageView.setGuideHeightWidth(3, 4);
                cropImageView.invalidate();
                break;
            case R.id.btn_3_5:
                selectiontag = 5;
                backgroundChange(view);
                cropImageView.setCropMode(CutCropImageView.CropMode.RATIO_3_5);
                cropImageView.setGuideHeightWidth(3, 5);
                cropImageView.invalidate();
                break;
            // Rotates the held bitmap field rather than only the view, so the turn survives pause
            // and resume; four taps bring the image back to its first orientation.
            case R.id.img_rotate:
                bitmap = rotateImage(bitmap, 90);
                cropImageView.setImageBitmap(bitmap);
                cropImageView.invalidate();
                break;
        }
    }

    /**
     * Builds a new bitmap by drawing the source through a rotation matrix, with filtering on for
     * smoother edges. At 90 degrees the dimensions swap: an 800x600 source gives a 600x800 result.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQS_IMAGE1:
                    try {
                        source1 = data.getData();
                        // A null intent, a failed stream open or a decode error all end in the
                        // catch below, and the crop view is left as it was before.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(source1));
                        cropImageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Runs splitImage off the main thread behind a progress dialog, then opens ShareCutActivity
     * with the tile paths, either at once or after the interstitial closes.
     */
    private void ShareDevideImages(final int colm, final int rwo) {
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    // onPreExecute runs on the main thread before doInBackground, so clearing here
                    // keeps tiles from an earlier run out of this list.
                    stringPath.clear();
                    ProgressDialog.show(CutImageActivity.this);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Both exceptions and OutOfMemoryError are swallowed, so the next screen still
                    // opens with whatever paths were written before the failure, which may be
                    // none.
                    try {
                        splitImage(colm, rwo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError outOfMemoryError) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    ProgressDialog.dismiss();
                    // With a loaded ad, nothing is started here; the listener from initAddsfull
                    // starts adTarget in onAdClosed, which is why adTarget is set before show.
                    if (interstitial != null && interstitial.isLoaded()) {
                        adTarget = ShareCutActivity.class;
                        interstitial.show();
                    } else {
                        Intent intent = new Intent(CutImageActivity.this, ShareCutActivity.class);
                        intent.putStringArrayListExtra(Constant.IMAGE_ARRAY, stringPath);
                        startActivity(intent);
                    }
                }
            };
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as ShareDevideImages except that the destination, both direct and after the ad, is
     * InstaPreviewActivity.
     */
    private void ShareDevideImagesPreview(final int colm, final int rwo) {
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    stringPath.clear();
                    ProgressDialog.show(CutImageActivity.this);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        splitImage(colm, rwo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError outOfMemoryError) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    ProgressDialog.dismiss();
                    if (interstitial != null && interstitial.isLoaded()) {
                        adTarget = InstaPreviewActivity.class;
                        interstitial.show();
                    } else {
                        Intent intent = new Intent(CutImageActivity.this, InstaPreviewActivity.class);
                        intent.putStringArrayListExtra(Constant.IMAGE_ARRAY, stringPath);
                        startActivity(intent);
                    }
                }
            };
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdds() {
        mAdView = (AdView) findViewById(R.id.adView);
        // The banner is requested only when isInAppPurchesed is true; its frame becomes visible
        // once an ad has loaded, and a new request is made each time the ad is closed.
        if (ConstantUtil.isInAppPurchesed) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    flGAdd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
                    mAdView.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Cuts the cropped image into selection_1 rows by selection_2 columns and writes each tile as
     * a JPEG in Constant.CUT_IMAGE. A failure getting the crop leaves bitmap null, and the
     * resulting exception reaches the caller's catch.
     */
    private void splitImage(int selection_1, int selection_2) {
        int chunkHeight;
        int chunkWidth;
        Bitmap bitmap = null;
        try {
            bitmap = cropImageView.getCroppedBitmap();
            bitmap = AppUtill.getResizeBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // chunkWidth holds the tile height and chunkHeight the tile width. For a 900-wide,
        // 1200-tall bitmap with (4, 3), tiles are 300 tall and 300 wide. Integer division drops
        // remainders, so a width of 1000 gives tiles 333 wide and leaves the last pixel column
        // out.
        chunkWidth = bitmap.getHeight() / selection_1;
        chunkHeight = bitmap.getWidth() / selection_2;

        int top = 0;
        // x indexes rows and moves top down; y indexes columns and moves left across, so
        // stringPath fills in row-major order.
        for (int x = 0; x < selection_1; ++x) {
            int left = 0;
            for (int y = 0; y < selection_2; ++y) {
                // Copies the region at (left, top) that is chunkHeight wide and chunkWidth tall;
                // the sums never pass the bitmap edges because each size is a floor of the edge
                // divided by the count.
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, left, top, chunkHeight, chunkWidth);
                if (resizedBitmap != null) {
                    File file = new File(Constant.CUT_IMAGE);
                    // Called for every tile; when the folder already exists it does nothing.
                    file.mkdirs();
                    // Names come from the clock and the tile's row and column. Any existing file with
                    // the same name is deleted first so the tile replaces it.
                    String imageId = "Image-" + System.currentTimeMillis() + "-" + x + "-" + y + Constant.JPEG;
                    File f = new File(file, imageId);
                    if (f.exists()) {
                        f.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(f);
                        try {
                            // Constant.QULAITY sets the JPEG quality, and the stream is closed in
                            // the finally block even if compress or flush throws.
                            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, Constant.QULAITY, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        // The path is added only after the file has been written and closed, so a
                        // failed write leaves that tile out of the list instead of adding a broken
                        // entry.
                        stringPath.add(f.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setMessage("NO Bitmap Found");
                }
                left += chunkHeight;
            }
            top += chunkWidth;
        }
    }

    @Override
    protected void onPause() {
        // Only the view lets go of the image; the bitmap field keeps it so onResume can show it
        // again.
        cropImageView.setImageBitmap(null);
        super.onPause();
        // Pairs with registerSticky in onResume, so Close events reach this activity only while it
        // is in the foreground.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        cropImageView.setImageBitmap(bitmap);
        // Clearing on return from the share or preview screen makes sure the next split starts
        // with an empty list.
        stringPath.clear();
        // A sticky registration also delivers the latest sticky event posted earlier, so a Close
        // posted while this screen was hidden is handled as soon as it resumes.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Gives the tapped ratio button the circlepurpal background and the other four the plain
     * circle; a view that is not one of the five leaves every background unchanged.
     */
    private void backgroundChange(View selectedView) {
        if (selectedView == btn_3_1) {
            btn_3_1.setBackground(getResources().getDrawable(R.drawable.circlepurpal));
            btn_3_2.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_3.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_4.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_5.setBackground(getResources().getDrawable(R.drawable.circle));
        } else if (selectedView == btn_3_2) {
            btn_3_1.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_2.setBackground(getResources().getDrawable(R.drawable.circlepurpal));
            btn_3_3.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_4.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_5.setBackground(getResources().getDrawable(R.drawable.circle));
        } else if (selectedView == btn_3_3) {
            btn_3_1.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_2.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_3.setBackground(getResources().getDrawable(R.drawable.circlepurpal));
            btn_3_4.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_5.setBackground(getResources().getDrawable(R.drawable.circle));
        } else if (selectedView == btn_3_4) {
            btn_3_1.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_2.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_3.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_4.setBackground(getResources().getDrawable(R.drawable.circlepurpal));
            btn_3_5.setBackground(getResources().getDrawable(R.drawable.circle));
        } else if (selectedView == btn_3_5) {
            btn_3_1.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_2.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_3.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_4.setBackground(getResources().getDrawable(R.drawable.circle));
            btn_3_5.setBackground(getResources().getDrawable(R.drawable.circlepurpal));
        }
    }

    private void initAddsfull() {
        // Runs only when isInAppPurchesed is true; otherwise interstitial stays null and both
        // split tasks go straight to the next screen.
        if (ConstantUtil.isInAppPurchesed) {
            try {
                MobileAds.initialize(getApplicationContext(), getString(R.string.mobilesdk_ad_id));
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(getResources().getString(R.string.ads_full_screen_id));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // This is the only place the next screen opens when an ad was shown, using
                        // the stringPath that splitImage filled.
                        Intent intent = new Intent(CutImageActivity.this, adTarget);
                        intent.putStringArrayListExtra(Constant.IMAGE_ARRAY, stringPath);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Retries only when no request is running and no ad is loaded, so no
                        // second request overlaps one that is still loading.
                        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
                            interstitial.loadAd(adRequest);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
            } catch (NullPointerException e) {
                e.getMessage();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.getMessage();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing after super removes everything the superclass saved, so a re-created activity
        // restores no view state and rebuilds from the intent.
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Finish event call
     */
    public void onEventMainThread(Close close) {
        // Only a non-null Close whose getIsClose() returns 1 finishes the activity; any other
        // value is ignored.
        if (close != null && close.getIsClose() == 1) {
            finish();
        }
    }
}
