/*
 * Shows the edit-effect menu as a list of icon-and-title items, keeping one selected position that
 * is drawn with the purple circle background while every other item gets the plain circle. A tap
 * first moves the selection through setSelection, which redraws the old and the new item, and then
 * reports the tapped position to the EditEffectClickInterface passed to the constructor.
 */
package com.ixvavan.instazz.activities.editeffect;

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

public class EditEffectMenuAdapter extends RecyclerView.Adapter<EditEffectMenuAdapter.MyViewHolder> {

    private Context mContext;
    private List<EditEffectModel> editEffectModelList;
    private EditEffectClickInterface editEffectClickInterface;
    /**
     * Defaults to 0, so the first item is shown as selected before any tap.
     */
    private int selectedposition;





    public EditEffectMenuAdapter(Context mContext, List<EditEffectModel> editEffectModelList, EditEffectClickInterface editEffectClickInterface) {
        this.mContext = mContext;
        this.editEffectModelList = editEffectModelList;
        this.editEffectClickInterface = editEffectClickInterface;
    }






    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView menuImage;
        public LinearLayout lnSelect;

        public MyViewHolder(View view) {
            super(view);
            title =  view.findViewById(R.id.mainmenu_title);
            menuImage =  view.findViewById(R.id.mainmenu_image);
            lnSelect = view.findViewById(R.id.lnSelect);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemmainmenu_edit, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final EditEffectModel mainMenuModel = editEffectModelList.get(position);
        holder.title.setText(mainMenuModel.getBottomTextName());
        holder.menuImage.setImageResource(mainMenuModel.getImageid());

        // Stores the model's tag on the row view so code holding only the view can tell which
        // effect it shows.
        holder.itemView.setTag(mainMenuModel.getTag());

        if(selectedposition==position){
            holder.lnSelect.setBackground(mContext.getResources().getDrawable(R.drawable.circlepurpal));
        }else{
            holder.lnSelect.setBackground(mContext.getResources().getDrawable(R.drawable.circle));
        }

        // Uses the position given to this bind call, so the reported position is the one the row
        // had when it was last bound.
        holder.itemView.setOnClickListener(view -> {
                setSelection(position);
            editEffectClickInterface.onEditEffectItemClick(position);

        });

    }

    @Override
    public int getItemCount() {
        return editEffectModelList.size();
    }


    /**
     * Both positions are refreshed so the previous item loses the purple background and the new
     * one gets it; when they are the same, that item is simply rebound twice.
     */
    public void setSelection(int position) {
        int old = selectedposition;
        selectedposition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedposition);

    }

    public EditEffectModel getItem(int position) {
        return editEffectModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they identify a slot in the list rather than a particular effect.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a row's view is never
        // reused for a different position.
        return position;
    }




}
