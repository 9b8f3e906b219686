/*
 * Shows a pack's stickers in a grid and marks the positions held in selectedPositions. The adapter
 * only reads that list. A tap hands the position to the StickerItemClickListner, then rebinds the
 * row so whatever the listener changed in selectedPositions shows.
 */
package com.ixvavan.instazz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvavan.instazz.R;
import com.ixvavan.instazz.model.urlObj;

import java.util.ArrayList;
import java.util.List;

/** The stickers of one downloaded pack; the chosen ones (selectedPositions) are marked. */
public class StickerGalleryRecycleAdapter extends RecyclerView.Adapter<StickerGalleryRecycleAdapter.Holder> {
    /**
     * Public and mutable. Positions are boxed Integers, so removing a position needs
     * remove(Integer.valueOf(pos)); remove(int) removes by index.
     */
    public final List<Integer> selectedPositions = new ArrayList<>();
    private final Context context;
    private final List<urlObj> list;
    private final StickerItemClickListner listener;

    public StickerGalleryRecycleAdapter(Context context, List<urlObj> list, StickerItemClickListner listener, String isColor) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sticker_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // getMainUrl is loaded as given, so it must already carry its scheme.
        Glide.with(context).load(list.get(position).getMainUrl()).into(holder.image);
        holder.selected.setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            listener.onStickerItemClickListnear(holder.getAdapterPosition());
            // Runs after the listener, so the rebind sees the updated selection.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View selected;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivSticker);
            selected = view.findViewById(R.id.ivSelected);
        }
    }
}
