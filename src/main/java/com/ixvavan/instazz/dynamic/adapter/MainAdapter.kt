/*
 * Shows Category entries as row_item_menu rows with an image, a title and a circle background that
 * marks the selected entry, and reports taps with the position and row view to OnItemClick. update
 * and updateName change the Category objects in place, then redraw every row.
 */
package com.ixvavan.instazz.dynamic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.dynamic.model.Category
import com.ixvavan.instazz.interfaces.OnItemClick
import kotlinx.android.synthetic.main.row_item_menu.view.*

class MainAdapter(
	private val mContext: Context,
	private val list: ArrayList<Category>,
	private val clickListner: OnItemClick
) : RecyclerView.Adapter<MainAdapter.MyViewHolder>() {
	class MyViewHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
		return MyViewHolder(
			LayoutInflater.from(parent.context).inflate(R.layout.row_item_menu, parent, false)
		)
	}

	override fun getItemCount(): Int = list.size

	// Marks only pos as selected and clears every other flag. For example, with three entries
	// update(1) gives false, true, false, and a pos outside the list clears every flag.
	fun update(pos: Int) {
		for (i in list.indices)
			if (i == pos)
				list[i].isSelect = true
			else
				list[i].isSelect = false
		notifyDataSetChanged()
	}

	fun getName(pos: Int): String {

		return list[pos].title
	}

	// A pos outside the list changes nothing but still redraws all rows.
	fun updateName(pos: Int, title: String, image: Int) {
		for (i in list.indices)
			if (i == pos) {
				list[i].title = title
				list[i].imageId = image
			}
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
		val category = list[position]
		holder.itemView.mainmenu_image.setBackgroundResource(category.imageId)
		val title = holder.itemView.mainmenu_title
		title.text = category.title
		if (category.isSelect)
			holder.itemView.lnSelect.background = mContext.resources.getDrawable(R.drawable.circlepurpal)
		else
			holder.itemView.lnSelect.background = mContext.resources.getDrawable(R.drawable.circle)
		holder.itemView.setOnClickListener {
			clickListner.click(position, holder.itemView)

		}


	}
}
