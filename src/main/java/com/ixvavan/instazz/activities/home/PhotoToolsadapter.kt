/*
 * Shows HomeItem images in a horizontal-style list, sizing each row to two thirds of the screen
 * width and reporting taps through the OnItemClick passed in. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder sets the width, the image and a debounced click on ivImage for each
 * position. getItemCount reads the list directly.
 */
package com.ixvavan.instazz.activities.home

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.util.SafeClickListener
import com.makeramen.roundedimageview.RoundedImageView

class PhotoToolsadapter(
    private val mContext: Context,
    private val mActivity: Activity,
    private val list: ArrayList<HomeItem>,
    private val OnItemClick: OnItemClick
) : RecyclerView.Adapter<PhotoToolsadapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.ite_row_photo_tools, parent, false)
        return MyViewHolder(itemView)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item = list[position]
        // The screen width is read on every bind. Dividing it by 1.5 gives two thirds, so 1080 px
        // becomes 720.0, which is truncated to 720 below.
        val displayMetrics = DisplayMetrics()
        mActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val mWidth = displayMetrics.widthPixels / 1.5

        // Height stays wrap_content. These params replace whatever params the inflated row had.
        holder.itemView.layoutParams = LinearLayout.LayoutParams(mWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        holder.itemView.findViewById<RoundedImageView>(R.id.ivImage).setImageResource(item.image)

        // The position captured here is the one at bind time, and it is passed to click along with
        // the row view.
        holder.itemView.findViewById<RoundedImageView>(R.id.ivImage).setOnSafeClickListener {
            OnItemClick.click(position, holder.itemView)
        }

    }

    // Wraps the click in a SafeClickListener with its default interval
    fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)

}
