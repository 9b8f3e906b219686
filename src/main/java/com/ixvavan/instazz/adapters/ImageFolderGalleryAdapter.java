/*
 * Lists photo folders in a RecyclerView, one row per PhotoGallery, showing the folder's name, its
 * image count and a cover loaded with Glide from a local path. Taps are not handled here: each row
 * passes its position and folder to the OnClickPhotoSelector given at construction.
 */
package com.ixvavan.instazz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvavan.instazz.R;
import com.ixvavan.instazz.interfaces.OnClickPhotoSelector;
import com.ixvavan.instazz.model.PhotoGallery;

import java.util.ArrayList;

/** The folder list: cover, name and count per folder; a tap hands the folder to the listener. */
public class ImageFolderGalleryAdapter extends RecyclerView.Adapter<ImageFolderGalleryAdapter.Holder> {
    private final Context context;
    private final ArrayList<PhotoGallery> folders;
    private final OnClickPhotoSelector listener;

    public ImageFolderGalleryAdapter(Context context, ArrayList<PhotoGallery> folders, OnClickPhotoSelector listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.collage_image_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click lambda captures this row's folder as it was at bind time.
        final PhotoGallery folder = folders.get(position);
        holder.name.setText(folder.getFolderName());
        // The count is turned into text first. An int passed to setText would be read as a string
        // resource id.
        holder.count.setText(String.valueOf(folder.getCount()));
        Glide.with(context).load("file://" + folder.getImageUrl()).into(holder.cover);
        // The position is read when the tap happens, not at bind time, so it follows later moves
        // in the list.
        holder.itemView.setOnClickListener(v -> listener.onClickPhotoGallery(holder.getAdapterPosition(), folder));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, count;
        final ImageView cover;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.txt_foldername);
            count = v.findViewById(R.id.txt_imagecount);
            cover = v.findViewById(R.id.img_folder);
        }
    }
}
