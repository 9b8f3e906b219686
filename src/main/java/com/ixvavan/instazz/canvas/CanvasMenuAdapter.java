/*
 * Shows a list of CanvasModel entries, each with its image and its tag as the title, except the
 * first row, which is titled "None". It tracks one selected row and draws that row's circle
 * background in the purple variant. A tap moves the selection through setSelection, which redraws
 * only the old and new rows. It then reports the tapped position to the CanvasClickInterface.
 */
package com.ixvavan.instazz.canvas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavan.instazz.R;

import java.util.List;

public class CanvasMenuAdapter extends RecyclerView.Adapter<CanvasMenuAdapter.MyViewHolder> {

    /**
     * Index of the highlighted row. It starts at 0, so the "None" row is selected until a tap or a
     * setSelection call changes it.
     */
    int selectedposition;
    private CanvasClickInterface canvasClickInterface;
    private Context mContext;
    private List<CanvasModel> menuModelList;

    public CanvasMenuAdapter(Context mContext, List<CanvasModel> menuModelList, CanvasClickInterface clickInterface) {
        this.mContext = mContext;
        this.menuModelList = menuModelList;
        this.canvasClickInterface = clickInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemmainmenu, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        CanvasModel canvasModel = menuModelList.get(position);
        // Row 0 always reads "None" whatever its model's tag is, though its image and view tag
        // still come from the model.
        if (position == 0) {
            holder.title.setText("None");
        } else {
            holder.title.setText(canvasModel.getTag());
        }
        holder.menuImage.setImageResource(canvasModel.getImageid());
        holder.itemView.setTag(canvasModel.getTag());

        if (selectedposition == position) {
            holder.lnSelect.setBackground(mContext.getResources().getDrawable(R.drawable.circlepurpal));
        } else {
            holder.lnSelect.setBackground(mContext.getResources().getDrawable(R.drawable.circle));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the callback, so the highlight change is already
                // queued when the listener reacts. The position used is the one captured when the
                // row was bound.
                setSelection(position);
                canvasClickInterface.onCanvasItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuModelList.size();
    }

    /**
     * Rebinds only the two affected rows. Moving from 2 to 5 notifies row 2, which gets the plain
     * circle, and row 5, which gets the purple one. Selecting the current row notifies it twice.
     */
    public void setSelection(int position) {
        int previous = selectedposition;
        selectedposition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public CanvasModel getItem(int i) {
        return menuModelList.get(i);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView menuImage;
        public LinearLayout lnSelect;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(com.picfy.indigrid.R.id.mainmenu_title);
            menuImage = (ImageView) view.findViewById(com.picfy.indigrid.R.id.mainmenu_image);
            lnSelect = (LinearLayout) view.findViewById(com.picfy.indigrid.R.id.lnSelect);
        }
    }
}
