/*
 * Shows Item entries as stickers with a name, an image and a button whose label depends on the
 * item's value, and filters them by display name. The constructor's list stays the full data set.
 * listFiltered starts as that same list and is what getItemCount, onBindViewHolder and getItem
 * read. getFilter matches names on a worker thread, then publishResults swaps listFiltered and
 * redraws. Positions passed from the button to the onItemClick callback therefore refer to the
 * filtered list.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.fragment.profile.store.model.Item
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import kotlinx.android.synthetic.main.item_sticker.view.*

class StickerAdapter(
    private val mContext: Activity,
    private val url: String,
    private val list: ArrayList<Item>, onItemClick1: onItemClick
) :
    RecyclerView.Adapter<StickerAdapter.MyViewHolder>(), Filterable {

    private var onItemClick: onItemClick = onItemClick1

    // This is public and is reassigned by publishResults. It starts as the same instance as list,
    // not a copy.
    var listFiltered: ArrayList<Item> = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_sticker,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listFiltered.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.tvStickerName.text = listFiltered[position].displayName
        // The image URL is url, categoryName and Constant.JPEG concatenated, without the suburl
        // segment that ItemAdapter uses.
        loadImage(
            mContext,
            url + listFiltered[position].categoryName + Constant.JPEG,
            holder.itemView.ivStickerImage
        )
        var tag: String
        // value must not be null. An empty value clears the button text.
        if (listFiltered[position].value!!.isNotEmpty()) {
            // Values "0" to "3" show GET and "4" shows BUY. Any other non-empty value, such as "5"
            // or "x", shows PRO.
            tag = when (listFiltered[position].value!!) {
                "0" -> {
                    "GET"
                }
                "1" -> {
                    "GET"
                }
                "2" -> {
                    "GET"
                }
                "3" -> {
                    "GET"
                }
                "4" -> {
                    "BUY"
                }
                else -> {
                    "PRO"
                }
            }
            holder.itemView.btnOpen.text = tag
        } else {
            holder.itemView.btnOpen.text = ""
        }
        // Only the button reacts to clicks, not the whole row.
        holder.itemView.btnOpen.setOnSafeClickListener {
            onItemClick.click(position)
        }
    }

    // This indexes the filtered list, so callers must pass positions from the current filter.
    fun getItem(position: Int): Item {
        return listFiltered[position]
    }

    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener { v ->
            onSafeClick(v)
        }
        setOnClickListener(safeClickListener)
    }

    class MyViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView)

    interface ItemClick {
        fun onClick(item: Item)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" through Kotlin's toString, so it is
                // not treated as empty.
                val charString = charSequence.toString()
                val result: ArrayList<Item> =
                    if (charString.isEmpty()) {
                        // An empty query returns the full list instance itself rather than a new
                        // list.
                        list
                    } else {
                        val filteredList = ArrayList<Item>()
                        for (item in list) {
                            // This is a case-insensitive substring match using the default locale.
                            // A null displayName throws here.
                            if (item.displayName!!.toLowerCase()
                                    .contains(charString.toLowerCase()) || item.displayName!!.toLowerCase()
                                    .contains(charString.toLowerCase())
                            ) {
                                filteredList.add(item)
                            }
                        }
                        filteredList
                    }

                val filteredResults = FilterResults()
                filteredResults.values = result
                return filteredResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults?
            ) {
                // This runs on the main thread. The cast relies on values holding the ArrayList
                // that performFiltering stored.
                listFiltered = filterResults?.values as ArrayList<Item>
                notifyDataSetChanged()
            }
        }
    }
}
