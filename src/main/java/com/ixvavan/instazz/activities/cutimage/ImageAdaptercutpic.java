/*
 * Binds each InstagramCut to a card that shows its file via Glide, a "#k/shareSelection" label,
 * and a done mark while the cut is selected. A tap only passes the position to the listener.
 * Sharing happens when the caller then calls updateItem, which sends the tile through a
 * FileProvider URI, marks it selected and rebinds that card.
 */
package com.ixvavan.instazz.activities.cutimage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvavan.instazz.R;
import com.ixvavan.instazz.interfaces.onItemClickRecycle;
import com.ixvavan.instazz.utilities.Constant;

import java.io.File;
import java.util.List;

/**
 * The tiles in posting order, numbered #1..#N. A tap shares that tile (ACTION_SEND, e.g. to Instagram) and
 * marks it as posted.
 */
public class ImageAdaptercutpic extends RecyclerView.Adapter<ImageAdaptercutpic.Holder> {
    private final Context context;
    private final List<InstagramCut> items;
    private final int shareSelection;
    private final onItemClickRecycle listener;

    public ImageAdaptercutpic(Context context, List<InstagramCut> items, int shareSelection, onItemClickRecycle listener) {
        this.context = context;
        this.items = items;
        this.shareSelection = shareSelection;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        InstagramCut item = items.get(position);
        Glide.with(context).load(new File(item.getPath())).into(holder.image);
        // The label counts from 1 against shareSelection; for example, the third tile of 9 reads
        // #3/9.
        holder.number.setText("#" + (position + 1) + "/" + shareSelection);
        holder.done.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What a tap does is left to the listener; nothing here changes the item.
                listener.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItem(int position) {
        InstagramCut item = items.get(position);
        // The authority is the fixed prefix plus Constant.FILEPROVIDER and must match a declared
        // provider, or getUriForFile throws IllegalArgumentException.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "com.picfy.indigrid" + Constant.FILEPROVIDER, new File(item.getPath())))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant lets the chosen app open the file; the chooser title carries the tile's
        // 1-based number.
        context.startActivity(Intent.createChooser(send, "Post Photo #" + (position + 1)));
        // The tile is marked as posted as soon as the chooser opens, whether or not the share
        // completes; notifyItemChanged then shows its done mark.
        item.setSelected(true);
        notifyItemChanged(position);
    }

    /**
     * Holds the three child views, looked up once per inflated card.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;
        final View done;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivCutPic);
            number = view.findViewById(R.id.tvCutNumber);
            done = view.findViewById(R.id.ivCutDone);
        }
    }
}
