/*
 * Provides the reusable icon row. MenuIconAdapter binds each MainMenuModel to an icon, a title and
 * a circle background that is purple only at the highlighted position, and passes taps to a
 * lambda. MainMenuAdapter is that same row with taps routed to a MainMenuClickInterface.
 */
package com.ixvavan.instazz.mainmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.interfaces.MainMenuClickInterface

/** The editor's main menu row: one icon and title per item; update(pos) moves the highlight. */
class MainMenuAdapter(context: Context?, items: List<MainMenuModel>, listener: MainMenuClickInterface?) :
    MenuIconAdapter(context, items, { listener?.onMainMenuItemClick(it) })

/** An icon row of MainMenuModel items (itemmainmenu rows) with one highlighted item. */
open class MenuIconAdapter(
    private val context: Context?,
    private val items: List<MainMenuModel>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<MenuIconAdapter.Holder>() {
    // This is -1 when no model is marked selected, and then no row is highlighted until update is
    // called.
    private var selected = items.indexOfFirst { it.selected }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.mainmenu_title)
        val image: ImageView = view.findViewById(R.id.mainmenu_image)
        val lnSelect: LinearLayout = view.findViewById(R.id.lnSelect)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.itemmainmenu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.image.setImageResource(items[position].imageId)
        holder.lnSelect.background = ContextCompat.getDrawable(holder.itemView.context,
            if (position == selected) R.drawable.circlepurpal else R.drawable.circle)
        // The position is read at tap time, so it stays current after items move; a tap does not
        // change the highlight by itself.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }

    override fun getItemCount() = items.size

    // Rebinds only the old and new rows: with 2 selected, update(5) redraws rows 2 and 5, while
    // the -1 start redraws only the new row.
    fun update(pos: Int) {
        val previous = selected
        selected = pos
        if (previous >= 0) notifyItemChanged(previous)
        notifyItemChanged(pos)
    }
}
