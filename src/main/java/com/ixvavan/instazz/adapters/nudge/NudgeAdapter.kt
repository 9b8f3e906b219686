/*
 * Shows one icon per Nudge in a RecyclerView and reports taps by position through
 * MainMenuClickInterface. The listener can turn that position back into a Nudge with getItem. The
 * class is open so it can be subclassed.
 */
package com.ixvavan.instazz.adapters.nudge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R

/** The nudge pad: one arrow/anchor button per Nudge, reporting its position. */
open class NudgeAdapter(
    private val context: Context?,
    private val items: List<Nudge>,
    private val listener: MainMenuClickInterface
) : RecyclerView.Adapter<NudgeAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.mainmenu_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.itemmainmenu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.setImageResource(items[position].image)
        // The position is read at tap time, so it matches the current list order.
        holder.itemView.setOnClickListener { listener.onMainMenuItemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = items.size

    /**
     * Lets the click handler map a reported position back to its Nudge.
     */
    fun getItem(pos: Int): Nudge = items[pos]
}
