/*
 * Fills a RecyclerView with rows that each show one ProItem image, loaded through Glide into a
 * RoundedImageView. getItemCount reports a fixed 500 rows, and onBindViewHolder maps each row back
 * into the list by modulo, so a short list repeats down the view. One shared RequestOptions gives
 * every load the same solid-colour placeholder.
 */
package com.ixvavan.instazz.sheet.pro

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixvavan.instazz.R
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.utilities.Constant
import com.makeramen.roundedimageview.RoundedImageView

class ItemFeatureAdapter(private val mContext: Context, private val list: ArrayList<ProItem>) :
    RecyclerView.Adapter<ItemFeatureAdapter.MyViewHolder>() {

    private val requestOptions = RequestOptions().placeholder(ColorDrawable(Color.parseColor(Constant.PLACEHOLDERCOLOR)))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflaterView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_row_pro, parent, false)
        return MyViewHolder(inflaterView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The list must hold at least one item. With 3 items, position 7 maps to 7 % 3 = 1.
        val getPos = list[position % list.size]
        // The load is skipped when AppUtils.isValidContextForGlide returns false.
        if (AppUtils.isValidContextForGlide(mContext)) {
            Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(getPos.image)
                .thumbnail(0.1f)
                .into(holder.itemView.findViewById<View>(R.id.ivImageSample) as RoundedImageView)
        }
    }

    override fun getItemCount(): Int {
        // This count does not depend on the list's size.
        return 500
    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView) {
    }

}
