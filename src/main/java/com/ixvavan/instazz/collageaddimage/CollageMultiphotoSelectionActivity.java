/*
 * Lets the user pick gallery photos to add to a collage, browsing either all device images or one
 * MediaStore bucket. On create it reads how many photos the collage already holds, sets up the
 * toolbar and folder list, then loads the folder remembered in preferences into a three-column
 * grid. Tapping the folder name toggles a bucket list built in the background. Choosing a bucket
 * stores its name and id in preferences and reloads the grid. The Next button copies the adapter's
 * checked paths into the static ImageFolderCollageActivity.selectedlist. If the combined total
 * stays at 12 or below, it restarts the task at MainActivity with those paths.
 */
package com.ixvavan.instazz.collageaddimage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavan.instazz.activities.base.BaseActivity;
import com.ixvavan.instazz.activities.photoselection.MainActivity;
import com.ixvavan.instazz.adapters.ImagAddPhotoCollage;
import com.ixvavan.instazz.adapters.ImageFolderGalleryAdapter;
import com.ixvavan.instazz.custom.ItemOffsetDecoration;
import com.ixvavan.instazz.custom.SpeedyLinearLayoutManager;
import com.ixvavan.instazz.interfaces.OnClickPhotoSelector;
import com.ixvavan.instazz.model.PhotoGallery;
import com.ixvavan.instazz.utilities.Datakeeper;
import com.picfy.indigrid.R;

import java.util.ArrayList;

public class CollageMultiphotoSelectionActivity extends BaseActivity implements OnClickPhotoSelector {

    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;
    ImageFolderCollageActivity imageFolderCollage;
    /**
     * Number of photos already in the collage, read from the "collagetotalimage" extra; it stays 0
     * when the intent has no extras. It is added to the new selection when checking the 12-photo
     * limit and is also passed to the grid adapter.
     */
    int collageimage;
    /**
     * Mode flag passed to the grid adapter. When it is 1, the Next button is hidden and no submit
     * listener is attached.
     */
    int fselectiontag;
    RecyclerView recyclerView;
    private ImageButton imageBackButton;
    private RecyclerView mRvFolderGallery;
    /**
     * Bucket list filled by CreateImageFolder on a background thread and read in its
     * onPostExecute. After loading, index 0 holds the synthetic all-photos entry.
     */
    private ArrayList<PhotoGallery> mPhotoGallery = null;
    /**
     * Paths of the current folder's images. They are written by the loader's background step and
     * handed to the grid in its onPostExecute.
     */
    private ArrayList<String> imageUrls;
    private ImagAddPhotoCollage imageAdapter;
    private TextView count;
    private TextView mTvFolderName;
    private String folderName;
    private TextView textview_actionbar_Title;
    private ImageFolderGalleryAdapter imageFolderGalleryAdapter = null;
    /**
     * Set by the loader to record whether the grid shows all images, including after a fallback
     * from an empty bucket.
     */
    private boolean mIsAllPhoto = false;
    private String bucketid;

    FrameLayout flGAdd;
    private TextView tvEditTitlenext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixvavan.instazz.R.layout.layout_multi_photo_select);

        imageFolderCollage = new ImageFolderCollageActivity();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            collageimage = b.getInt("collagetotalimage");
        }

        flGAdd = findViewById(R.id.flGAdd);
        // customActionBar runs before the folder views are looked up because it only touches
        // toolbar views.
        customActionBar();
        mTvFolderName = findViewById(com.ixvavan.instazz.R.id.tv_folder_name_photopic);
        mRvFolderGallery = findViewById(com.ixvavan.instazz.R.id.rv_folder);

        SpeedyLinearLayoutManager mFolderGalleryLayoutManager = new SpeedyLinearLayoutManager(CollageMultiphotoSelectionActivity.this);
        mRvFolderGallery.setLayoutManager(mFolderGalleryLayoutManager);

        DefaultItemAnimator mFolderGalleryItemAnimator = new DefaultItemAnimator();
        mRvFolderGallery.setItemAnimator(mFolderGalleryItemAnimator);
        mRvFolderGallery.setNestedScrollingEnabled(false);
        setListener();
        // The grid loads last because displayImagesFromSdcard writes the saved folder name into
        // mTvFolderName, which must already be found.
        displayImagesFromSdcard();

    }

    private void displayImagesFromSdcard() {
        // Preferences remember the last chosen bucket id and its display name. The defaults, "All"
        // and the all-photos label, select the full gallery when nothing has been saved.
        String mSelectedFolderId = Datakeeper.getStringFromPreferences(CollageMultiphotoSelectionActivity.this, "All", "photo_id", "MyPREFERENCES");
        String mSelectedFolderName = Datakeeper.getStringFromPreferences(CollageMultiphotoSelectionActivity.this, getString(com.ixvavan.instazz.R.string.all_photo), "photo_folder_name", "MyPREFERENCES");
        if (mSelectedFolderId != null) {
            mTvFolderName.setText(mSelectedFolderName);
            createPicturelistofSpecificFolder(mSelectedFolderId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageFolderCollage = null;
    }

    private void customActionBar() {
        Toolbar toolbar = findViewById(com.ixvavan.instazz.R.id.multi_toolbar);
        setSupportActionBar(toolbar);
        imageBackButton = findViewById(R.id.imageBackButton);
        tvEditTitlenext = findViewById(com.ixvavan.instazz.R.id.tvEditTitlenext);
        textview_actionbar_Title = findViewById(R.id.textview_actionbar_Title);
        textview_actionbar_Title.setText("Select Photo");

        if (fselectiontag == 1) {
            tvEditTitlenext.setVisibility(View.INVISIBLE);
        } else {
            tvEditTitlenext.setVisibility(View.VISIBLE);
            tvEditTitlenext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked paths go into the shared static list, which is the same list the
                    // grid adapter was given and the one sent to MainActivity.
                    ImageFolderCollageActivity.selectedlist = imageAdapter.getCheckedItems();

                    if (ImageFolderCollageActivity.selectedlist != null && ImageFolderCollageActivity.selectedlist.size() > 0) {
                        // Photos already in the collage plus the newly selected ones
                        int totalImages = collageimage + ImageFolderCollageActivity.selectedlist.size();
                        // The limit is 12 in total. With 9 photos already in the collage,
                        // selecting 3 gives 12 and proceeds, while selecting 4 gives 13 and shows
                        // the message instead.
                        if (totalImages < 13) {
                            CollageMultiphotoSelectionActivity.this.startActivity(new Intent(CollageMultiphotoSelectionActivity.this, MainActivity.class)

                                    .putStringArrayListExtra("collgaeimag", ImageFolderCollageActivity.selectedlist)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            CollageMultiphotoSelectionActivity.this.setMessage("Your total photos are more than 12 please select 12 photos");

                        }

                    }

                }
            });
        }


        // Clicking on back button
        imageBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Returns the file path of every external image, newest first by date taken, using an
     * activity-managed query. The cursor is left for the activity to manage rather than closed
     * here.
     */
    private ArrayList<String> loadPhotosFromNativeGallery() {
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
        };

        final Uri allVideosuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = managedQuery(allVideosuri, projection, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        ArrayList<String> arrayListAllPath = new ArrayList();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            arrayListAllPath.add(cursor.getString(columnIndexData));

            System.out.println("=====> Array path => " + arrayListAllPath.get(i));
        }
        return arrayListAllPath;
    }

    private void initializeRecyclerView(ArrayList<String> imageUrls) {
        //initializing the recycler view
        recyclerView = findViewById(com.ixvavan.instazz.R.id.recycler_view);
        // Detaching the old adapter first lets the grid be rebuilt each time a different folder
        // finishes loading.
        recyclerView.setAdapter(null);
        count = findViewById(com.ixvavan.instazz.R.id.text_multi_count);
        // The adapter receives the shared selection list, the count label, the mode flag and the
        // existing collage size along with the paths.
        imageAdapter = new ImagAddPhotoCollage(CollageMultiphotoSelectionActivity.this, imageUrls, ImageFolderCollageActivity.selectedlist, count, fselectiontag, collageimage);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This method runs on every folder load, so the offset decoration is added only once to
        // keep the spacing from stacking.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ItemOffsetDecoration(CollageMultiphotoSelectionActivity.this, com.ixvavan.instazz.R.dimen.item_offset));
        }
        recyclerView.setAdapter(imageAdapter);

    }

    private void setListener() {
        mTvFolderName.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageBackButton:
                    CollageMultiphotoSelectionActivity.this.finish();
                    break;
                case com.ixvavan.instazz.R.id.tv_folder_name_photopic:
                    // The folder name's tag records whether the bucket list is open. A tag of "0"
                    // means closed, so a tap shows the list with an up arrow and rescans buckets.
                    // Any other tag hides the list with a down arrow and resets the tag to "0".
                    if (mTvFolderName.getTag().equals("0")) {
                        final Drawable drawable = AppCompatResources.getDrawable(CollageMultiphotoSelectionActivity.this, com.ixvavan.instazz.R.drawable.ic_drop_up_arrow);
                        mTvFolderName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        mRvFolderGallery.setVisibility(View.VISIBLE);
                        // The bucket list is rebuilt from MediaStore every time it is opened.
                        new CreateImageFolder().execute();
                        mTvFolderName.setTag("1");
                    } else {
                        final Drawable drawable = AppCompatResources.getDrawable(CollageMultiphotoSelectionActivity.this, com.ixvavan.instazz.R.drawable.ic_down_arrow_svg);
                        mTvFolderName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        mRvFolderGallery.setVisibility(View.GONE);
                        mTvFolderName.setTag("0");
                    }
                    break;

            }
        }
    };

    @Override
    public void onClickPhotoGallery(int position, PhotoGallery currentImgFolderName) {
        if (currentImgFolderName != null) {
            String folderName = currentImgFolderName.getFolderName();
            mTvFolderName.setText(folderName);
            Datakeeper.putStringInPreferences(CollageMultiphotoSelectionActivity.this, folderName, "photo_folder_name", "MyPREFERENCES");
            // Setting the tag to "1" before performClick makes the toggle take its closing branch,
            // so the arrow flips down and the tag returns to "0".
            mTvFolderName.setTag("1");
            mTvFolderName.performClick();
            mRvFolderGallery.setVisibility(View.GONE);
            // Position 0 is the synthetic all-photos entry, which has no bucket id, so the literal
            // "All" is stored as the saved id.
            if (position == 0) {
                // createPicturelistofSpecificFolder treats only the exact text "All" as the full
                // gallery. Any other value is queried as a bucket id, and an empty result falls
                // back to all images.
                createPicturelistofSpecificFolder(getResources().getString(com.ixvavan.instazz.R.string.all_photo));
                Datakeeper.putStringInPreferences(CollageMultiphotoSelectionActivity.this, "All", "photo_id", "MyPREFERENCES");
            } else {
                Datakeeper.putStringInPreferences(CollageMultiphotoSelectionActivity.this, currentImgFolderName.getPhotoId(), "photo_id", "MyPREFERENCES");
                // Reading the id straight back returns the value just stored; "All" is used only
                // if nothing was saved.
                String mSelectedFolderId = Datakeeper.getStringFromPreferences(CollageMultiphotoSelectionActivity.this, "All", "photo_id", "MyPREFERENCES");

                createPicturelistofSpecificFolder(mSelectedFolderId);
            }
        }

    }


    /**
     * Loads image paths for one bucket, or for all images, behind a progress dialog, then rebuilds
     * the grid. The id is matched exactly against BUCKET_ID and results come newest first.
     */
    private synchronized void createPicturelistofSpecificFolder(String llid) {
        final String folderName = llid;
        new AsyncTask<String, Integer, String>() {
            ProgressDialog pd;

            @Override
            protected synchronized void onPreExecute() {
                pd = ProgressDialog.show(CollageMultiphotoSelectionActivity.this, "", "Loading...");
            }

            @Override
            protected synchronized String doInBackground(String... params) {
                Cursor cursor = null;
                int count = 0;
                String[] projection = new String[]{
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
                };
                String[] projection1 = new String[]{
                        MediaStore.Images.Media.DATA
                };

                // Only the exact string "All" requests the whole gallery; anything else is treated
                // as a bucket id.
                if (folderName.equals("All")) {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection1, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                    mIsAllPhoto = true;
                } else {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection1, MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{llid}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                    mIsAllPhoto = false;
                }
                if (cursor != null) {
                    count = cursor.getCount();
                }

                // An empty or missing bucket result falls back to all images, and the remembered
                // folder name is reset to the all-photos label. The saved id is not changed here.
                if (count == 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection1, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                    Datakeeper.putStringInPreferences(CollageMultiphotoSelectionActivity.this, CollageMultiphotoSelectionActivity.this.getString(com.ixvavan.instazz.R.string.all_photo), "photo_folder_name", "MyPREFERENCES");
                    mIsAllPhoto = true;
                }

                imageUrls = new ArrayList<String>();
                if (cursor.getCount() >= 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String photoPath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        // Paths ending in lowercase ".gif" are skipped. The check is
                        // case-sensitive, so an upper-case ".GIF" path is kept.
                        if (!photoPath.endsWith(".gif")) {
                            imageUrls.add(photoPath);
                        }
                        System.out.println("=====> Array path => " + photoPath);
                    }
                }
                cursor.close();
                return null;
            }

            @Override
            protected synchronized void onPostExecute(String result) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // The grid is built on the main thread once the background query has filled
                // imageUrls.
                initializeRecyclerView(imageUrls);
            }
        }.execute("");
    }

    /**
     * Builds the folder picker's bucket list from every image row, newest first, then prepends an
     * all-photos entry.
     */
    private class CreateImageFolder extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mPhotoGallery = new ArrayList<>();
            Uri queryImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final String _ID = MediaStore.Images.ImageColumns._ID;
            final String BUCKET_ID = MediaStore.Images.ImageColumns.BUCKET_ID;
            final String BUCKET_DISPLAY_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
            final String[] projections = {_ID, BUCKET_ID, BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
            Cursor queryCursor = CollageMultiphotoSelectionActivity.this.getContentResolver().query(queryImagesUri, projections, null, null, "datetaken DESC");
            ArrayList<String> mBucketId = new ArrayList<>();

            if (queryCursor != null) {
                // Rows are grouped by bucket id, with mBucketId kept parallel to mPhotoGallery so
                // indexOf finds the matching entry. The first row seen for a bucket is its newest
                // image and supplies the name and thumbnail. Later rows only raise that bucket's
                // count.
                while (queryCursor.moveToNext()) {
                    PhotoGallery mBuck = new PhotoGallery();
                    mBuck.setPhotoId(queryCursor.getString(queryCursor.getColumnIndex(BUCKET_ID)));
                    if (!mBucketId.contains(mBuck.getPhotoId())) {
                        mBuck.setFolderName(queryCursor.getString(queryCursor.getColumnIndex(BUCKET_DISPLAY_NAME)));
                        queryCursor.getColumnIndex(_ID);
                        mBuck.setImageUrl(queryCursor.getString(queryCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        mPhotoGallery.add(mBuck);
                        mBucketId.add(mBuck.getPhotoId());
                    } else {
                        int count = mPhotoGallery.get(mBucketId.indexOf(mBuck.getPhotoId())).getCount() + 1;
                        mPhotoGallery.get(mBucketId.indexOf(mBuck.getPhotoId())).setCount(count);
                    }
                }
                queryCursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)  // modifications to View components here
        {
            super.onPostExecute(aVoid);
            // When no images are found, the folder list's adapter is left as it was.
            if (mPhotoGallery != null && mPhotoGallery.size() > 0) {
                String currentImageUrl = "";
                int totalImageCount = 0;
                for (int i = 0; i < mPhotoGallery.size(); i++) {
                    int count = mPhotoGallery.get(i).getCount();
                    // The row that created each entry was not counted in the background pass, so
                    // one is added here. With a zero starting count, a bucket of 3 images goes
                    // from 2 to 3.
                    mPhotoGallery.get(i).setCount(count + 1);
                    if (i == 0) {
                        // The first entry came from the newest row overall, so its thumbnail
                        // stands for the whole gallery.
                        currentImageUrl = mPhotoGallery.get(i).getImageUrl();
                    }
                    totalImageCount += mPhotoGallery.get(i).getCount();
                }
                PhotoGallery mPhoto = new PhotoGallery();
                mPhoto.setCount(totalImageCount);
                mPhoto.setFolderName(getString(com.ixvavan.instazz.R.string.all_photo));
                mPhoto.setImageUrl(currentImageUrl);
                // The all-photos entry goes in at index 0 with the summed count, so buckets of 3
                // and 5 images give 8. It has no bucket id, which is why onClickPhotoGallery
                // handles position 0 separately.
                mPhotoGallery.add(0, mPhoto);
                imageFolderGalleryAdapter = new ImageFolderGalleryAdapter(CollageMultiphotoSelectionActivity.this, mPhotoGallery, CollageMultiphotoSelectionActivity.this);
                mRvFolderGallery.setAdapter(imageFolderGalleryAdapter);
            }
        }
    }

}
