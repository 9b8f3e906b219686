/*
 * Shows StrikerCategory entries as cards with a width chosen by the caller, using the same
 * card_list layout. Each card's image URL and name come from the entry after passing through
 * isEmptyString. A click on a card goes through a SafeClickListener to the onItemClick callback
 * given to the constructor, and that callback receives the bound position. The callback can then
 * use getItem or getValue to look the entry up in listFiltered.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import kotlinx.android.synthetic.main.card_list.view.*

class SpecialItemAdapter(
    private var mContext: Context,
    private var mActivity: Activity,
    private var listFiltered: ArrayList<StrikerCategory>,
    private val itemWidth: Int,
    onItemClick1: onItemClick
) :
    RecyclerView.Adapter<SpecialItemAdapter.MyViewHolder>() {

    private var onItemClick: onItemClick = onItemClick1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.card_list,
                parent,
                false
            )
        )
    }

    // The width is set on every bind, replacing the inflated layout's own width with itemWidth
    // pixels and a wrap-content height.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.layoutParams = LinearLayout.LayoutParams(
            itemWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val listGetItemResponseProduct = listFiltered[position]
        loadImage(
            mContext,
            isEmptyString(listGetItemResponseProduct.imageURL),
            holder.itemView.ivImage
        )
        holder.itemView.tvName.text = isEmptyString(listGetItemResponseProduct.displayName)
        // The position captured here is the one at bind time, and it is the value that click
        // receives.
        holder.itemView.setOnSafeClickListener {
            onItemClick.click(position)
        }
    }

    // Performs the same lookup as getItem. Both throw IndexOutOfBoundsException for a position
    // outside listFiltered.
    fun getValue(position: Int): StrikerCategory {
        return listFiltered[position]
    }

    override fun getItemCount(): Int {
        return listFiltered.size
    }

    fun getItem(position: Int): StrikerCategory {
        return listFiltered[position]
    }

    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener { v ->
            onSafeClick(v)
        }
        setOnClickListener(safeClickListener)
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Returning the position makes every row its own view type, so RecyclerView reuses a holder
    // only for the same position.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
