/*
 * Drives the outer list of the transaction screen, with one row per date group built by
 * TransactionDateActivity. Each row inflates list_item_transaction, shows the group's date and
 * nests a TranctionItemHistoryAdapter over that group's results, passing the shared url through
 * unchanged.
 */
package com.ixvavan.instazz.activities.transaction

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.transaction.model.Transaction
import com.ixvavan.instazz.util.isEmptyString
import kotlinx.android.synthetic.main.list_item_transaction.view.*

class TransactionDateAdapter(
    private val mContext: Activity,
    var url: String,
    private var itemModels: ArrayList<Transaction>
) : RecyclerView.Adapter<TransactionDateAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_transaction, parent, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return itemModels.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val transaction = itemModels[position]
        // Groups with no results skip binding entirely; the activity's grouping never produces
        // such a group.
        if (transaction.result!!.size>0){
             holder.itemView.tvDate.text = isEmptyString(transaction.date)
            // A fresh nested adapter is built on every bind, so a recycled row always shows the
            // group at its current position.
            val ItemHistoryAdapter =
                TranctionItemHistoryAdapter(mContext, url, transaction.result!!)
            holder.itemView.rvTransGroup.adapter = ItemHistoryAdapter
        }
    }

    class MyViewHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView)

}
