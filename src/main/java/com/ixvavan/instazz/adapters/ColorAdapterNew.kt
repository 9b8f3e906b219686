/*
 * Backs a Gallery of colour chips from raw colour ints. Each position fills flColParent of
 * item_color with its int. A null array counts as zero items.
 */
package com.ixvavan.instazz.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.ixvavan.instazz.R

/** Colour swatches for a Gallery from plain colour ints (ColorAdapter takes ColMod items). */
class ColorAdapterNew(private val context: Context, private val colors: IntArray?) : BaseAdapter() {
    override fun getCount() = colors?.size ?: 0

    /**
     * The item is the colour int itself, so a click position maps straight to a colour.
     */
    override fun getItem(position: Int) = colors!![position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_color, parent, false)
        view.findViewById<View>(R.id.flColParent).setBackgroundColor(colors!![position])
        return view
    }
}
