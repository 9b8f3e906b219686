/*
 * Shows each Draft as a row_poster row with its thumbnail, and passes taps and long presses, with
 * the row's position and Draft, to the optional onItemRecent listener. Listeners are set again on
 * every bind, which replaces those left on a recycled row.
 */
package com.ixvavan.instazz.draft

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.interfaces.onItemRecent
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import kotlinx.android.synthetic.main.row_poster.view.*

class DraftAdapter(
    private val mContext: Context,
    private val categoryList: List<Draft>,
    private val onItemRecent: onItemRecent?
) : RecyclerView.Adapter<DraftAdapter.MyViewHolder>() {
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_poster, parent, false)
        )
    }

    override fun getItemCount(): Int = categoryList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        mContext.loadImage(categoryList[position].draftThumbPath.isEmptyString(), holder.itemView.imgSource)
        holder.itemView.setOnSafeClickListener {
            onItemRecent?.click(position, categoryList[position])
        }
        // Returning true consumes the long press, so no ordinary click follows it. With a null
        // listener the press is still consumed.
        holder.itemView.setOnLongClickListener {
            onItemRecent?.longClick(position, categoryList[position]);
            true
        }

    }

    // Wraps the click in a SafeClickListener with its default interval
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener { v ->
            onSafeClick(v)
        })
    }
}
