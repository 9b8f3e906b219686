/*
 * Shows a grid of photo thumbnails from a ResponsePhotoList list, each sized to a fixed width and
 * forced square, and reports taps to the onItemClick callback by position. Callers use getItem to
 * get the regular-size URL for a tapped position.
 */
package com.ixvavan.instazz.home.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.model.search.ResponsePhotoList
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import kotlinx.android.synthetic.main.itemm_trending_constarint.view.*

class FreePhotoItemAdapter(
    private val mContext: Context,
    private val list: ArrayList<ResponsePhotoList>,
    private val itemWidth: Int,
    private var onItemClick: onItemClick
   ) : RecyclerView.Adapter<FreePhotoItemAdapter.MyViewHolder>() {

   // Shared by every bind; clone replaces its whole state each time, so nothing carries over
   // between rows.
   private val constraintSet = ConstraintSet()

   class MyViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView)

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


   override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


      // Width is fixed to itemWidth and height wraps the square image.
      holder.itemView.layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

      // urls is force-unwrapped, so a photo without urls throws here.
      loadImage(
          mContext,
          isEmptyString(list[position].urls!!.thumb),
          holder.itemView.templateimage
      )
      constraintSet.clone(holder.itemView.parentContsraintGrid)
      constraintSet.setDimensionRatio(holder.itemView.templateimage.id, "1:1")
      constraintSet.applyTo(holder.itemView.parentContsraintGrid)


      // The position is captured at bind time and passed back as is.
      holder.itemView.setOnSafeClickListener {
         onItemClick.click(position)
      }

      // Every row hides the name label.
      holder.itemView.tvStoryName.visibility = View.GONE

   }

    fun getItem(position: Int): String {
        return isEmptyString(list[position].urls!!.regular)
    }

   private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
      setOnClickListener(SafeClickListener { v -> onSafeClick(v) })
   }


   override fun getItemId(position: Int): Long {
      return position.toLong()
   }

   // Each position gets its own view type, so a holder is only reused for the same position.
   override fun getItemViewType(position: Int): Int {
      return position
   }


}
