/*
 * Binds each path in the given list to a row inflated from item_insta_preview, loading the file
 * into the row's ImageView with Glide.
 */
package com.ixvavan.instazz.activities.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvavan.instazz.R;

import java.io.File;
import java.util.ArrayList;

/** Square thumbnails of the given image files, in order. */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    private final Context context;
    /**
     * The list is kept by reference, not copied, so the caller's later changes show up once the
     * adapter is notified.
     */
    private final ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insta_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Glide's request is tied to the context given to the constructor, not to the row's view.
        Glide.with(context).load(new File(paths.get(position))).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The ImageView is looked up once when the holder is created, so binding does no view
         * search.
         */
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivInstaPreview);
        }
    }
}
