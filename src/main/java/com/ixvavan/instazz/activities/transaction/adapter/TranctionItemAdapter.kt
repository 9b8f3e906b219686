/*
 * Shows the rows of one transaction group. onBindViewHolder reads the entry at the given position
 * and fills in the date, the amount badge, the title and the icons. The sign of the value chooses
 * the badge style. A value at or below zero chooses the paid layout with a remote image; any other
 * value chooses the earned layout with a local icon picked by earnType. Each branch sets the
 * visibility of the views it uses, because rows are reused.
 */
package com.ixvavan.instazz.activities.transaction.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.transaction.model.Array
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import kotlinx.android.synthetic.main.item_transaction_copy.view.*

class TranctionItemAdapter(
    private val mContext: Activity,
    var url: String,
    private val list: ArrayList<Array>
) : RecyclerView.Adapter<TranctionItemAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_copy, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        val item = list[position]
        // Only the second space-separated part of the formatted date is shown. For text shaped
        // like dd/MM/yyyy hh:mm:a, such as 05/03/2021 02:30:PM, that part is 02:30:PM. If the
        // result has no space, index 1 throws.
        if (item.createdAt.isEmptyString().isNotEmpty()) {
            val date=AppUtils.formattedDateFromString("","dd/MM/yyyy hh:mm:a",item.createdAt.isEmptyString())
            val date_list=date.split(" ")
            val strDate=date_list[1]
            holder.itemView.tvDate.text = strDate.isEmptyString()
        }
        // These views are made visible again here because the empty-value branch hides them on a
        // reused row.
        if (item.value.isEmptyString().isNotEmpty()) {
            holder.itemView.tvTransactionName.isVisible = true
            holder.itemView.tvCoin.isVisible = true
            // For example, "-5" gets the pink badge and is shown as it is, "12" gets the green
            // badge and shows "+12", and "0" also gets green and shows "+0".
            if (item.value.isEmptyString().startsWith("-")) {
                holder.itemView.tvCoin.setBackgroundResource(R.drawable.circular_pink_dark)
                holder.itemView.tvCoin.text = item.value.isEmptyString()
            } else {
                holder.itemView.tvCoin.setBackgroundResource(R.drawable.circular_green)
                holder.itemView.tvCoin.text = "+".plus(item.value.isEmptyString()).isEmptyString()
            }

            if (item.value.isEmptyString().toDouble() <= 0) {
                holder.itemView.tvTransactionName.text = "Paid for "
                    .plus(item.item.url.isEmptyString())
                    .plus(" : ")
                    .plus(item.item.categoryName.isEmptyString())
                // The path is built from url, item.item.url, a slash, displayName and
                // Constant.JPEG. With url B, item url u and display name d, it becomes Bu/d
                // followed by Constant.JPEG.
                loadImage(
                    mContext,
                    url.plus(item.item.url.isEmptyString()).plus("/")
                        .plus(item.item.displayName.isEmptyString()).plus(Constant.JPEG),
                    holder.itemView.ivTransImage
                )
                holder.itemView.ivTransImage.isVisible = true
                holder.itemView.ivHidden.isVisible = false
                holder.itemView.ivImageType.isVisible = false
            } else {

                holder.itemView.tvTransactionName.text = item.item.name.isEmptyString()
                holder.itemView.ivTransImage.isVisible = false
                holder.itemView.ivHidden.isVisible = true
                holder.itemView.ivImageType.isVisible = true
                // Codes "1" to "7" each map to one drawable. For any other earnType no branch
                // matches, so the icon is not set here.
                when {
                    item.earnType == "1" -> {
                        holder.itemView.ivImageType.setImageResource(R.drawable.ic_signup)
                    }
                    item.earnType == "2" -> {
                        holder.itemView.ivImageType.setImageResource(R.drawable.ic_create_photo)
                    }
                    item.earnType == "3" -> {
                        holder.itemView.ivImageType.setImageResource(R.drawable.ic_create_video)
                    }
                    item.earnType == "4" -> {
                        holder.itemView.ivImageType.setImageResource(R.drawable.ic_advertise)
                    }
                    item.earnType == "5" -> {
                        holder.itemView.ivImageType.setImageResource(R.drawable.ic_share_app)
                    }
                    item.earnType == "6" -> {
                        holder.itemView.ivImageType.setImageResource(R.drawable.ic_rate_app)
                    }
                    item.earnType == "7" -> {
                        holder.itemView.ivImageType.setImageResource(R.drawable.ic_in_app)
                    }
                }
            }
        }else{
            // When there is no value, only the date stays. Every other view is hidden so a reused
            // row shows nothing left from its earlier amount or image.
            holder.itemView.ivTransImage.isVisible = false
            holder.itemView.ivHidden.isVisible = false
            holder.itemView.ivImageType.isVisible = false
            holder.itemView.tvCoin.isVisible = false
            holder.itemView.tvTransactionName.isVisible=false
        }

    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)
}
