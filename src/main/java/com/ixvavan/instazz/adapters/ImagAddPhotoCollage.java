/*
 * Adapter for the photo grid on the add-photos screen. It keeps its own list of checked paths,
 * seeded from preselected. A tap on a row toggles that row's path in the list, and every tap
 * refreshes the counter view. The cap counts photos already in the collage plus the checked ones,
 * against MAX_PHOTOS. getCheckedItems hands the result out as a copy.
 */
package com.ixvavan.instazz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvavan.instazz.R;

import java.util.ArrayList;

/**
 * The photo grid of the add-photos screen: a tap checks or unchecks a photo, the counter shows the
 * picks, and the photos already in the collage plus the picks stay at most 12.
 */
public class ImagAddPhotoCollage extends RecyclerView.Adapter<ImagAddPhotoCollage.Holder> {
    private static final int MAX_PHOTOS = 12;
    private final Context context;
    private final ArrayList<String> imageUrls;
    private final ArrayList<String> checked = new ArrayList<>();
    private final TextView countView;
    /**
     * Counts against the cap even though these photos are never in checked.
     */
    private final int photosInCollage;

    public ImagAddPhotoCollage(Context context, ArrayList<String> imageUrls, ArrayList<String> preselected,
                               TextView countView, int selectionTag, int photosInCollage) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.countView = countView;
        this.photosInCollage = photosInCollage;
        // Preselected paths are taken as they are, without the cap check, so the count can start
        // above 12.
        if (preselected != null) checked.addAll(preselected);
        showCount();
    }

    public ArrayList<String> getCheckedItems() {
        // A copy, so the caller's changes don't alter the adapter's selection.
        return new ArrayList<>(checked);
    }

    private void showCount() {
        // For example, 3 photos in the collage and 2 picks show "5/12".
        countView.setText((photosInCollage + checked.size()) + "/" + MAX_PHOTOS);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_collage_add_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = imageUrls.get(position);
        Glide.with(context).load("file://" + path).into(holder.image);
        // The check mark is set again on every bind, so a recycled row doesn't keep another
        // photo's mark.
        holder.check.setVisibility(checked.contains(path) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // remove returns true only if the path was checked, so a tap on a checked photo
            // unchecks it and never counts toward the cap.
            if (checked.remove(path)) {
                holder.check.setVisibility(View.GONE);
            } else if (photosInCollage + checked.size() < MAX_PHOTOS) {
                checked.add(path);
                holder.check.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "You can select at most " + MAX_PHOTOS + " photos", Toast.LENGTH_SHORT).show();
            }
            showCount();
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image, check;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.ivCollagePhoto);
            check = v.findViewById(R.id.ivCollageCheck);
        }
    }
}
