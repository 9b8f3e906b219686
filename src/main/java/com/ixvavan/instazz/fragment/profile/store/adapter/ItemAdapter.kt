/*
 * Shows a list of Item entries as fixed-width cards from the card_list layout, each with a name
 * and an image loaded from a URL built from the adapter's base url and the item's fields.
 * onCreateViewHolder inflates the card. All binding happens in the payloads overload of
 * onBindViewHolder, which sizes the card to a fraction of the screen width, fills it and attaches
 * a click handler that shows the row position in a toast.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.fragment.profile.store.model.Item
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import kotlinx.android.synthetic.main.card_list.view.*

class ItemAdapter(
    private val mContext: Context,
    private val mActivity: Activity,
    private val url: String,
    private val list: ArrayList<Item>
) : RecyclerView.Adapter<ItemAdapter.MyViewHolder>() {

    // Inflates without attaching to the parent, because RecyclerView adds the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.card_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Binding is done in the payloads overload below.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    }

    // Payloads are ignored, so every call rebinds the whole card.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = list[position]
        val displaymetrics = DisplayMetrics()
        mActivity.windowManager.defaultDisplay.getMetrics(displaymetrics)
        // Card width is the screen width divided by 2.8, so a 1080-pixel-wide display gives
        // 385.71, which is truncated to 385 pixels below.
        val width = displaymetrics.widthPixels / 2.8
        holder.rowView.layoutParams = LinearLayout.LayoutParams(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.rowView.tvName.text = item.displayName
        // The URL joins url, suburl, a slash, categoryName and Constant.JPEG with no other
        // separators, so any separator between url and suburl has to be part of one of them.
        loadImage(
            mContext,
            url + item.suburl + "/" + item.categoryName + Constant.JPEG,
            holder.rowView.ivImage
        )
        holder.rowView.setOnSafeClickListener {
            Toast.makeText(mContext, position.toString(), Toast.LENGTH_SHORT).show()
        }

    }

    // Wraps the lambda in a SafeClickListener and installs that as this view's click listener. As
    // a member extension, it can only be called inside the adapter.
    fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener { v ->
            onSafeClick(v)
        }
        setOnClickListener(safeClickListener)
    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)
}
