/*
 * Lists image paths from the MediaStore in a three-column grid, limited to one bucket when
 * "bucketid" is given. A tapped path is routed by the selection tag read once in onCreate.
 * loadPhotos fills the photos list before the adapter is attached, so the grid never sees a
 * partial list. Tool tags start the matching screen with the path under ConstantUtil.CAP_GAL_PATH.
 * Every other tag adds the path to CollageImageFolderActivity's shared selection, capped by the
 * static imagesToSelect that the layout chooser sets beforehand, and the screen finishes after any
 * pick.
 */
package com.ixvavan.instazz.activities.photoselection;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvavan.instazz.R;
import com.ixvavan.instazz.activities.base.BaseActivity;
import com.ixvavan.instazz.activities.cutimage.CutImageActivity;
import com.ixvavan.instazz.activities.mirror.MirrorActivity;
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity;
import com.ixvavan.instazz.utilities.Constant;
import com.ixvavan.instazz.utilities.ConstantUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo grid of one album ("foldername", "bucketid") or of all images, newest first. A picked photo
 * opens the tool of Constant.SELECTIONTAG: 1 the editor, 5 the grid cut, 6 the mirror.
 */
public class MultiPhotoSelectActivity extends BaseActivity {
    /**
     * SelectCollageActivity sets this to the chosen layout's photo count before the album list
     * opens. It keeps that value until another layout is chosen.
     */
    public static int imagesToSelect;
    private int selectionTag;
    private final ArrayList<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_select);
        String folderName = null;
        String bucketId = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt gives 0 for a missing key, and with no extras the tag also stays 0, so
            // both cases fall to the collage branch of onPick.
            selectionTag = extras.getInt(Constant.SELECTIONTAG);
            folderName = extras.getString("foldername");
            bucketId = extras.getString("bucketid");
        }
        ((TextView) findViewById(R.id.tvMultiTitle)).setText(folderName != null ? folderName : getString(R.string.all_photo));
        findViewById(R.id.tvMultiBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadPhotos(bucketId);
        RecyclerView grid = findViewById(R.id.rvMultiPhotos);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new PhotoGridAdapter());
    }

    /**
     * A null bucket id means no selection and no arguments, so all images are listed; otherwise
     * the id is bound to BUCKET_ID = ?. Only the DATA column is projected, which is why column 0
     * is read. A null cursor leaves the list empty and the grid blank.
     */
    private void loadPhotos(String bucketId) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                bucketId == null ? null : new String[]{bucketId},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void onPick(String path) {
        Intent intent;
        switch (selectionTag) {
            case 1:
                intent = new Intent(this, PhotoEditingKotlinActivity.class);
                break;
            case 5:
                intent = new Intent(this, CutImageActivity.class);
                break;
            case 6:
                // MirrorActivity reads a full path under PICNAME; "flag" sends its result to the share screen
                intent = new Intent(this, MirrorActivity.class).putExtra(Constant.PICNAME, path).putExtra("flag", true);
                break;
            default:
                // the collage modes (from CollageImageFolderActivity): the pick joins its selected list,
                // up to the layout's number of photos, and the album list shows the count
                if (CollageImageFolderActivity.selectedlist.size() < imagesToSelect
                        && !CollageImageFolderActivity.selectedlist.contains(path)) {
                    CollageImageFolderActivity.selectedlist.add(path);
                }
                // The return skips the tool launch below, since no intent was built for this case.
                finish();
                return;
        }
        // The mirror case gets the path twice, under PICNAME and under CAP_GAL_PATH.
        intent.putExtra(ConstantUtil.CAP_GAL_PATH, path);
        startActivity(intent);
        // Finishing after the launch takes the grid off the back stack, so going back from the
        // tool skips it.
        finish();
    }

    private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_multi_photo, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String path = photos.get(position);
            Glide.with(MultiPhotoSelectActivity.this).load(new File(path)).into((ImageView) holder.itemView.findViewById(R.id.ivMultiPhoto));
            // The listener is set again on each bind, so a recycled row always opens the path of
            // its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPick(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
