/*
 * Lists SkuDetails products as rows inflated from item_row_premium. onCreateViewHolder inflates a
 * row, and onBindViewHolder labels it with the product's price and wires its tap to the callback
 * its creator passes in.
 */
package com.ixvavan.instazz.activities.pro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.ixvavan.instazz.R
import com.ixvavan.instazz.util.isEmptyString
import kotlinx.android.synthetic.main.item_row_premium.view.*

class ProductsAdapter(
    private val mContext: Context,
    private val list: List<SkuDetails>,
    private val onProductClicked: (SkuDetails) -> Unit
) :
    RecyclerView.Adapter<ProductsAdapter.MyViewHolder>() {
    // The holder keeps no view references, so binding reaches the label through holder.itemView.
    class MyViewHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_row_premium, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size

    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // RecyclerView only passes positions below getItemCount, so indexing the list stays in
        // range.
        val data = list[position]
        // The label is the price run through isEmptyString, with " For Lifetime" appended.
        holder.itemView.tvNAmePremium.text = isEmptyString(data.price) + " For Lifetime"
        // A tap on the row buys its product.
        holder.itemView.setOnClickListener { onProductClicked(data) }

    }
}
