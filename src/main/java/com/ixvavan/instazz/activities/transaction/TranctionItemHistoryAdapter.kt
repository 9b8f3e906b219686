/*
 * Binds transaction history rows, each a Result, into the item_transaction_copy layout. For each
 * row it shows the time part of created_at and the coin value with a sign-based colour.
 * Non-positive values are shown as purchases with an item image; positive values show the
 * earn-type icon. url is the base prefix for purchased item image addresses.
 */
package com.ixvavan.instazz.activities.transaction

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.transaction.model.Result
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import kotlinx.android.synthetic.main.item_transaction_copy.view.*

class TranctionItemHistoryAdapter(private val mContext: Activity, var url: String, private val list: ArrayList<Result>) :
    RecyclerView.Adapter<TranctionItemHistoryAdapter.MyViewHolder>() {
    // Holds the inflated row. Child views are reached through the synthetic accessors on rowView.
    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_transaction_copy, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list[position]
        data.apply {
            // An empty result leaves tvDate unchanged for this bind.
            var getTime = created_at.isEmptyString()
            if (getTime.isNotEmpty()) {
                getTime = AppUtils.formattedDateFromString("", "dd/MM/yyyy hh:mm:a", getTime)
                // The pattern has one space, between date and time, so index 1 keeps only the
                // time. For example, "05/03/2021 02:30:PM" becomes "02:30:PM".
                getTime = getTime.split(" ")[1]
                holder.rowView.tvDate.text = getTime.isEmptyString()
            }
            val getCoins = value.isEmptyString()
            if (getCoins.isNotEmpty()) {
                holder.rowView.tvTransactionName.visibility = View.VISIBLE
                // A negative value keeps its own minus sign and gets the pink circle. Any other
                // value gets a "+" prefix and the green circle, so "25" shows "+25".
                if (getCoins.startsWith("-")) {
                    holder.rowView.tvCoin.setBackgroundResource(R.drawable.circular_pink_dark)
                    holder.rowView.tvCoin.text = getCoins.isEmptyString()
                } else {
                    holder.rowView.tvCoin.setBackgroundResource(R.drawable.circular_green)
                    holder.rowView.tvCoin.text = "+$getCoins".isEmptyString()
                }
                // A value of zero or below is treated as a purchase, so "0" shows as a green "+0"
                // yet takes this branch. The image address is url + item.url + "/" + displayName +
                // Constant.JPEG; for example, base "b/", url "s" and name "n" give "b/s/n"
                // followed by the JPEG suffix.
                if (getCoins.toDouble() <= 0) {
                    holder.rowView.tvTransactionName.text =
                        "Paid for ${item.url.isEmptyString()} : ${item.categoryName.isEmptyString()}"
                    mContext.loadImage(
                        url.plus(
                            item.url.isEmptyString().plus("/")
                                .plus(item.displayName.isEmptyString())
                                .plus(Constant.JPEG)
                        ), holder.rowView.ivTransImage
                    )
                    // Visibility is reset on every bind because a recycled holder still carries
                    // the previous row's state.
                    holder.rowView.ivTransImage.visibility = View.VISIBLE
                    holder.rowView.ivHidden.visibility = View.GONE
                    holder.rowView.ivImageType.visibility = View.GONE
                } else {
                    holder.rowView.tvTransactionName.text = item.name.isEmptyString()
                    holder.rowView.ivTransImage.visibility = View.GONE
                    holder.rowView.ivHidden.visibility = View.VISIBLE
                    holder.rowView.ivImageType.visibility = View.VISIBLE
                    // earn_type values "1" to "7" each pick an icon. Any other value leaves the
                    // icon from whichever row last used this holder.
                    if (earn_type == "1") {
                        holder.rowView.ivImageType.setImageResource(R.drawable.ic_signup)
                    } else if (earn_type == "2") {
                        holder.rowView.ivImageType.setImageResource(R.drawable.ic_create_photo)
                    } else if (earn_type == "3") {
                        holder.rowView.ivImageType.setImageResource(R.drawable.ic_create_video)
                    } else if (earn_type == "4") {
                        holder.rowView.ivImageType.setImageResource(R.drawable.ic_advertise)
                    } else if (earn_type == "5") {
                        holder.rowView.ivImageType.setImageResource(R.drawable.ic_share_app)
                    } else if (earn_type == "6") {
                        holder.rowView.ivImageType.setImageResource(R.drawable.ic_rate_app)
                    } else if (earn_type == "7") {
                        holder.rowView.ivImageType.setImageResource(R.drawable.ic_in_app)
                    }
                }
            } else {
                // An empty value hides the name, the item image and ivHidden.
                holder.rowView.ivTransImage.visibility = View.GONE
                holder.rowView.ivHidden.visibility = View.GONE
                holder.rowView.tvTransactionName.visibility = View.GONE
            }

        }
    }
}
