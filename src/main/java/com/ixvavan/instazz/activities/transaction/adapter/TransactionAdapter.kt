/*
 * Shows transaction groups page by page. Each group row sets its date header and passes its inner
 * array to a new TranctionItemAdapter for the nested list. A placeholder group added at the end
 * stands for the loading footer, and isLoadingAdded decides whether the last position is drawn as
 * the progress row.
 */
package com.ixvavan.instazz.activities.transaction.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.transaction.model.ResultX
import com.ixvavan.instazz.util.isEmptyString
import kotlinx.android.synthetic.main.item_progress.view.*
import kotlinx.android.synthetic.main.list_item_transaction.view.*

class TransactionAdapter(
    private var itemModels: ArrayList<ResultX>,
    private val mContext: Activity,
    var url: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var ITEM = 0
    private val LOADING = 1
    private var isLoadingAdded = false
    private var retryPageLoad = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == ITEM) {
            val itemView =
                inflater.inflate(R.layout.list_item_transaction, parent, false)
            viewHolder = SingleItemRowHolder(itemView)
        } else if (viewType == LOADING) {
            val itemView = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = LoadingHolder(itemView)
        }
        // Only view types 0 and 1 create a holder. Any other value leaves the holder null, and !!
        // throws.
        return viewHolder!!
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The footer placeholder is read here too, so every position needs a ResultX in
        // itemModels.
        val item = itemModels[position]
        when (getItemViewType(position)) {
            ITEM -> {
                holder.itemView.tvDate.text = item.text.isEmptyString()
                // A new nested adapter is built on every bind; a group with an empty array clears
                // the nested list.
                if (item.array!!.size > 0) {
                    val itemAdapter = TranctionItemAdapter(mContext, url, item.array!!);
                    holder.itemView.rvTransGroup.adapter = itemAdapter
                } else {
                    holder.itemView.rvTransGroup.adapter = null
                }
            }
            // When retryPageLoad is set, the footer row stays in the list but its spinner is
            // hidden.
            LOADING -> if (retryPageLoad) {
                holder.itemView.progressBar1.isVisible = false

            } else {
                holder.itemView.progressBar1.isVisible = true
            }
            else -> {

            }
        }
    }

    fun getItem(position: Int): ResultX? {
        return itemModels[position]
    }

    fun getItemList(): ArrayList<ResultX> {
        return itemModels
    }


    override fun getItemCount(): Int {
        return itemModels.size
    }

    // If the footer is still last, the new groups are added after it while isLoadingAdded stays
    // true. The last new group would then be drawn as the footer, so remove the footer first.
    fun addAll(resultList: ArrayList<ResultX>) {
        itemModels.addAll(resultList)
        notifyDataSetChanged()
    }

    // Only nested adapters built on later binds use the new base, because each
    // TranctionItemAdapter receives url when it is created.
    fun setImageUrl(imageUrl: String) {
        url = imageUrl
    }

    fun add(item: ResultX) {
        itemModels.add(item)
        notifyItemInserted(itemModels.size - 1)
    }

    // The footer is a ResultX with empty text and an empty array.
    fun addLoadingFooter() {
        isLoadingAdded = true
        val list=ArrayList<com.ixvavan.instazz.activities.transaction.model.Array>()
        val x =  ResultX()
        x.text = ""
        x.array = list
        add(x)
    }

    // This removes whatever entry is last, so it should only follow addLoadingFooter. On an empty
    // list, getItem throws at index -1.
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = itemModels.size - 1
        val result = getItem(position)
        if (result != null) {
            itemModels.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    // For example, with 11 entries and the footer added, position 10 is LOADING and positions 0 to
    // 9 are ITEM. Without the footer, all 11 are ITEM.
    override fun getItemViewType(position: Int): Int {
        return if (position == itemModels.size - 1 && isLoadingAdded) LOADING else ITEM
    }


    // The id is the position, so ids move when the footer is removed or entries are inserted.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class SingleItemRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
