/*
 * Shows a list of Result entries as fixed-width cards in a RecyclerView. Each bind sets the
 * category name, loads an image built from url, the entry's name and Constant.JPEG, and, when a
 * size string is present, changes the image's dimension ratio through one shared ConstraintSet.
 * Taps go through a SafeClickListener wrapper to the onItemClick callback, which receives the
 * adapter position.
 */
package com.ixvavan.instazz.home.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import com.makeramen.roundedimageview.RoundedImageView

class TrendingCategoryItemAdapter(
    private val mContext: Context,
    private val url: String,
    private val zipUrl:String,
    private val list: ArrayList<Result>,
    private val itemWidth: Int,
    private val click:onItemClick

): RecyclerView.Adapter<TrendingCategoryItemAdapter.MyViewHolder>(){

    /**
     * Shared by all rows: each bind clones the current row's layout into it, edits it and applies
     * it back.
     */
    private val constraintSet = ConstraintSet()
    /**
     * width and height hold the last parsed size and are overwritten on every bind that has a
     * size.
     */
    private var width: Int = 0
    private var height: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.itemm_trending_constarint, parent, false
            )
        )

    }

    override fun getItemCount(): Int {
        return list.size
    }
    /**
     * An empty list makes takeIf return null, so !! throws; a pos outside the list also throws.
     */
    fun getItem(pos: Int): Result = list.takeIf { it.isNotEmpty() }?.get(pos)!!

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Each bind replaces the row's layout params, so every row is itemWidth pixels wide and
        // its height wraps the content.
        holder.itemView.layoutParams = LinearLayout.LayoutParams(
            itemWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    val dataToShow=list[position]
val ImageUrlEmbedd = url +  dataToShow.name + Constant.JPEG
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvStoryName).text=  dataToShow.categoryName.isEmptyString()


        loadImage(
            mContext, ImageUrlEmbedd.isEmptyString(), holder.itemView.findViewById<RoundedImageView>(R.id.templateimage)
        )
            // size has the form "{width,height}" and sets the image's aspect ratio
            if (dataToShow.size.isNotEmpty()) {
                // For "{3,4}", the braces become spaces, giving " 3,4 ", which splits into " 3"
                // and "4 ", then trims to 3 and 4, so the ratio is "3:4".
                val removeOpenCurly = dataToShow.size.replace(("\\{").toRegex(), " ")
                val removeCloseCurly = removeOpenCurly.replace(("\\}").toRegex(), " ")
                val value = removeCloseCurly.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                width = Integer.valueOf(value[0].trim { it <= ' ' })
                height = Integer.valueOf(value[1].trim { it <= ' ' })
                val ratioString = String.format("%d:%d", width,height)
                // Cloning first makes the ratio change start from this row's own constraints and
                // not from another row's.
                constraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.parentContsraintGrid))
                constraintSet.setDimensionRatio(holder.itemView.findViewById<RoundedImageView>(R.id.templateimage).id, ratioString)
                constraintSet.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.parentContsraintGrid))
            }
        // The position is fixed when the row is bound and is not read again at the time of the
        // tap.
        holder.itemView.setOnSafeClickListener {
            click.click(position)
        }
    }

    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener { v ->
            onSafeClick(v)
        })
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Every position returns its own view type, so a holder is only reused for that same position.
     */
    override fun getItemViewType(position: Int): Int = position

    class MyViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView)

}
