/*
 * Adapter that lays out templates as fixed-width cells, each loading its image from url plus the
 * item name plus Constant.JPEG. onBindViewHolder sets a FREE, PRO or UNLOCK label from the item
 * value and ConstantUtil.isInAppPurchesed, then applies the aspect ratio from the size string
 * through one shared ConstraintSet. Clicks pass the bound position to onItemClick.
 */
package com.ixvavan.instazz.template_new_design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import kotlinx.android.synthetic.main.layout_grid_item_constraint.view.*

class TrendingStoryItemAdapterJava(
    private val mContext: Context,
    private val url: String,
    private val fonturl: String,
    categoryList: MutableList<out Template>,
    private var recyclerView: RecyclerView,
    private var itemwidth: Int, onItemClick: onItemClick?
) : RecyclerView.Adapter<TrendingStoryItemAdapterJava.MyViewHolder>() {
    // The cast does not copy, so the adapter reads the caller's list directly.
    private val categoryList: MutableList<Template> = categoryList as MutableList<Template>
    private val onItemClick: onItemClick?
    private val constraintSet: ConstraintSet

    // Overwritten on every bind that has a size, so these hold only the last parsed item's values.
    private var height = 0
    private var width = 0

    init {
        this.onItemClick = onItemClick
        // A single ConstraintSet serves every cell; each bind clones it from that cell's layout
        // first, so nothing carries over between cells.
        constraintSet = ConstraintSet()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_grid_item_constraint,
                parent,
                false
            )
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val mItem = categoryList[position]
        val s: String = url + mItem.name + Constant.JPEG
        // Each cell is itemwidth wide, and the ratio set below decides the image height.
        holder.itemView.layoutParams = LinearLayout.LayoutParams(itemwidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        // A value of "0" always shows FREE; "5" shows PRO and any other value shows UNLOCK, but
        // only when isInAppPurchesed is true, otherwise FREE.
        if (mItem.value == "0") {
            holder.itemView.ivPro.visibility = View.INVISIBLE
            holder.itemView.btnGetPro.text = "FREE"
        } else if (mItem.value == "5") {
            if (!ConstantUtil.isInAppPurchesed) {
                holder.itemView.ivPro.visibility = View.INVISIBLE
                holder.itemView.btnGetPro.text = "FREE"
            } else {
                holder.itemView.ivPro.visibility = View.VISIBLE
                holder.itemView.btnGetPro.text = "PRO"
            }
        } else {
            if (!ConstantUtil.isInAppPurchesed) {
                holder.itemView.ivPro.visibility = View.INVISIBLE
                holder.itemView.btnGetPro.text = "FREE"
            } else {
                holder.itemView.ivPro.visibility = View.VISIBLE
                holder.itemView.btnGetPro.text = "UNLOCK"
            }
        }
        mContext.loadImage(isEmptyString(s), holder.itemView.templateimage)

        // size has the form "{width,height}"; it sets the image's aspect ratio
        if (mItem.size != null && mItem.size!!.length > 0) {
            val mRatio: String =
                mItem.size!!.replace("{", " ").replace("}", " ")
            // For example, "{9,16}" becomes " 9,16 " and splits into " 9" and "16 ". A missing
            // comma or a non-numeric part throws during parsing.
            var listRatio = mRatio.split(",").toTypedArray().toList()

            width = listRatio[0].trim { it <= ' ' }.toInt()
            height = listRatio[1].trim { it <= ' ' }.toInt()

            // With the values above this gives "9:16", the format setDimensionRatio takes.
            val ratio = String.format("%d:%d", width, height)

            // The ratio is written onto a copy of the cell's constraints and then applied back to
            // it.
            constraintSet.clone(holder.itemView.parentContsraintGrid);
            constraintSet.setDimensionRatio(holder.itemView.templateimage.id, ratio);
            constraintSet.applyTo(holder.itemView.parentContsraintGrid);

            holder.itemView.tvRatioWidth.text = width.toString()
            holder.itemView.tvRatioHeight.text = height.toString()
        }




        holder.itemView.setSafeOnClickListener {
            // Uses the position captured at bind time.
            onItemClick?.click(position)
        }

    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    // Wraps the click lambda in SafeClickListener rather than passing it to setOnClickListener
    // directly.
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    override fun getItemId(position: Int): Long {
        /**
         * Ids follow positions, so an item's id changes when items are inserted or removed before
         * it.
         */
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a recycled holder is reused only at the same
        // position.
        return position
    }
}
