/*
 * Shows every image folder (bucket) in the device MediaStore as a list and routes the user on to
 * pick photos in a folder and then to an editing screen. CreateAllImageFolder queries images
 * newest first on a background thread and groups the rows by bucket id into Album entries, each
 * with a cover path and a count. It then hands that list to the inner adapter. Tapping a folder
 * opens MultiPhotoSelectActivity with the folder and mode extras. The static selectedlist is
 * cleared in onCreate and read in onResume and onClick, and the next button forwards those chosen
 * paths to a screen picked by slectiontag.
 */
package com.ixvavan.instazz.activities.photoselection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavan.instazz.R;
import com.ixvavan.instazz.activities.base.BaseActivity;
import com.ixvavan.instazz.activities.photoeditor.PicfyPhotoEditActivity;
import com.ixvavan.instazz.model.ImagePojo;
import com.ixvavan.instazz.utilities.Constant;
import com.ixvavan.instazz.utilities.Utils;

import java.util.ArrayList;

public class CollageImageFolderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in onCreate and reset to null in onDestroy so it
     * does not outlast the activity.
     */
    public static CollageImageFolderActivity collage_image_folder;
    private ListView folderlist;
    ArrayList<String> murl;
    ArrayList<String> mfoldername;
    private ImageView cancel;
    private TextView next;
    SharedPreferences shpref;
    SharedPreferences.Editor medit;
    FrameLayout flGAdd;
    private int slectiontagpic;
    String sfoldername[];
    /**
     * Static, so the chosen image paths are shared across instances and screens; onCreate empties
     * it, and nothing in this class adds to it.
     */
    static ArrayList<String> selectedlist = new ArrayList<>();
    private ArrayList<ImagePojo> imageUrls;
    private TextView totalcount;

    /**
     * Holds one Album per distinct bucket id, filled on the background thread and then bound to
     * the list adapter.
     */
    ArrayList<Album> mAlbumsList = new ArrayList<Album>();
    /**
     * Selection mode from the intent: 1 hides the next button, 2 shows a bare count, 3 sends the
     * selection to PicfyPhotoEditActivity, and any other value sends it to MainActivity.
     */
    private int slectiontag;
    private int SelectedId;
    boolean Premium = false;
    /**
     * Glide placeholder shown while a folder cover loads.
     */
    private RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.instazzthumb_3x);


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counter each time the screen returns, e.g. after picking in a folder: with
        // 4 chosen and a limit of 9 it reads 4/9 Photos Selected, while mode 2 shows only 4 Photos
        // Selected. The next button turns white and gets its listener only when something is
        // chosen.
        if (selectedlist != null && selectedlist.size() > 0) {
            if (slectiontag == 2) {
                totalcount.setText(selectedlist.size() + "\u00a0Photos Selected");
            } else {
                totalcount.setText(selectedlist.size() + "/" + MultiPhotoSelectActivity.imagesToSelect + "\u00a0Photos Selected");
            }

            next.setTextColor(getResources().getColor(R.color.white));
            next.setOnClickListener(this);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        collage_image_folder = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage__image_folder);
        collage_image_folder = this;
        // If the extras are missing, or the bundle is null and the exception is swallowed,
        // SelectedId and slectiontag stay 0 and Premium stays false.
        try {
            Bundle iin = getIntent().getExtras();
            SelectedId = iin.getInt(Constant.SELECTEDID);
            Premium = iin.getBoolean(Constant.PREMIUM);
            slectiontag = iin.getInt(Constant.SELECTIONTAG);
            Utils.Log("++++selected", slectiontag + "");
        } catch (Exception e) {
        }
        // Must run after slectiontag is read, since the toolbar uses it to decide whether next is
        // shown.
        customActionBar();
        flGAdd = findViewById(R.id.flGAdd);
        folderlist = (ListView) findViewById(R.id.list_folder);
        totalcount = findViewById(R.id.textview_selectioncount);
        selectedlist.clear();
        CreateAllImageFolder();
        folderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped folder's display name and bucket id, plus the unchanged mode
                // extras, to the photo picker.
                if (mAlbumsList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("foldername", mAlbumsList.get(position).name);
                    bundle.putString("bucketid", mAlbumsList.get(position).id);
                    bundle.putInt("selectiontag", slectiontag);
                    bundle.putInt("SelectedId", SelectedId);
                    bundle.putBoolean("Premium", Premium);
                    Intent i = new Intent(CollageImageFolderActivity.this, MultiPhotoSelectActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBackButton:
                onBackPressed();
                break;
            case R.id.tvEditTitlenext:
                // With nothing selected, the button is grayed again and no screen is opened.
                if (selectedlist != null && selectedlist.size() > 0) {
                    // Mode 3 hands the paths to the photo editor under picjointimg, and every
                    // other mode hands them to MainActivity under collgaeimag; both finish this
                    // activity so back does not return to the folder list.
                    if (slectiontag == 3) {
                        if (selectedlist != null && selectedlist.size() > 0) {
                            Intent i = new Intent(CollageImageFolderActivity.this, PicfyPhotoEditActivity.class);
                            i.putStringArrayListExtra("picjointimg", selectedlist);
                            i.putExtra("SelectedId", SelectedId);
                            i.putExtra("Premium", Premium);
                            startActivity(i);
                            finish();
                        }
                    } else {

                        if (selectedlist != null && selectedlist.size() > 0) {
                            Log.e("folderimageclick+++", "" + selectedlist.size());
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("collgaeimag", selectedlist);
                            Intent intent = new Intent(CollageImageFolderActivity.this, MainActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    next.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
        }

    }

    private void customActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        cancel = (ImageView) findViewById(R.id.imageBackButton);
        next = (TextView) findViewById(R.id.tvEditTitlenext);
        // Starts gray until onResume sees a selection. Mode 1 uses INVISIBLE rather than GONE, so
        // the button keeps its space in the toolbar.
        next.setTextColor(getResources().getColor(R.color.gray));
        if (slectiontag == 1) {
            next.setVisibility(View.INVISIBLE);
        } else {
            next.setVisibility(View.VISIBLE);
            next.setOnClickListener(CollageImageFolderActivity.this);
        }
        cancel.setOnClickListener(this);
    }


    /**
     * Runs the MediaStore scan off the main thread behind a modal progress dialog, then binds the
     * adapter on the main thread.
     */
    private synchronized void CreateAllImageFolder() {
        setTitle("Select photo");
        new AsyncTask<String, Integer, String>() {
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                pd = ProgressDialog.show(CollageImageFolderActivity.this, "", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {
                Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};
                // Sorting by DATE_TAKEN descending means the first row met for each bucket is its
                // newest image, which becomes the folder's cover.
                final Cursor cursor = getContentResolver().query((images), projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
                ArrayList<String> folder_id = new ArrayList<>();
                // Clearing first keeps a repeated scan from duplicating folders.
                mAlbumsList.clear();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Album album = new Album();
                        album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                        // folder_id and mAlbumsList are appended together, so an id's index in one
                        // list is its Album's index in the other.
                        if (!folder_id.contains(album.id)) {
                            album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                            album.coverID = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            album.url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            mAlbumsList.add(album);
                            folder_id.add(album.id);
                        } else {
                            // Later rows of a known bucket only bump its count, and the first
                            // image leaves count at 0, so a bucket of 3 images ends at count 2.
                            // The log records the value before the increment.
                            Utils.Log("count", "" + mAlbumsList.get(folder_id.indexOf(album.id)).count++);//incremental counting
                        }
                    }
                    cursor.close();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                Collage_Image_Folder_Adapter Collage_Image_Folder_Adapter = new Collage_Image_Folder_Adapter(getApplicationContext(), mAlbumsList, imageUrls);
                folderlist.setAdapter(Collage_Image_Folder_Adapter);
                // The dialog is dismissed and the list enabled 550 ms after the adapter is set,
                // not at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        folderlist.setEnabled(true);
                    }

                }, 550);
            }

        }.execute("");
    }


    /**
     * Binds each Album to a row showing its cover, name and image count. It reads the activity's
     * list directly, so it has rows only once the scan has filled that list.
     */
    public class Collage_Image_Folder_Adapter extends BaseAdapter {

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        LayoutInflater inflter;
        Context context;
        ArrayList<Album> afoldername;
        ArrayList<ImagePojo> mList;

        public Collage_Image_Folder_Adapter(Context applicationContext, ArrayList<Album> mAlbumsList, ArrayList<ImagePojo> imageUrls) {

            this.context = applicationContext;
            this.afoldername = mAlbumsList;
            this.mList = imageUrls;
            inflter = (LayoutInflater.from(applicationContext));

        }

        private class ViewHolder {

            TextView foldername, imagecount;
            ImageView folderimage;

        }

        @Override
        public int getCount() {
            return (afoldername == null) ? 0 : afoldername.size();

        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;
            // Each row is inflated once, then reused through the ViewHolder stored in its tag,
            // which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.collage_image_list_row, null);
                viewHolder = new ViewHolder();
                viewHolder.foldername = (TextView) convertView.findViewById(R.id.txt_foldername);
                viewHolder.imagecount = (TextView) convertView.findViewById(R.id.txt_imagecount);
                viewHolder.folderimage = (ImageView) convertView.findViewById(R.id.img_folder);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();


            // Adds back the first image that count leaves out, so a bucket with count 2 shows 3.
            int i = afoldername.get(position).count + 1;
            Glide.with(CollageImageFolderActivity.this).load("file://" + afoldername.get(position).url).apply(requestOptions).into(viewHolder.folderimage);
            viewHolder.foldername.setText(afoldername.get(position).name);
            viewHolder.imagecount.setText(i + "");

            return convertView;
        }
    }

    /**
     * One folder entry: id is the bucket id, count is the number of images beyond the first, url
     * is the cover image's file path and coverID is its MediaStore row id.
     */
    class Album {
        public int count;
        String id, name, url;
        long coverID;
    }
}
