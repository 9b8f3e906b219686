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
import com.ixvavan.instazz.util.isEmptyString
import kotlinx.android.synthetic.main.ite_row_add.view.*
import java.util.ArrayList

/**
 * Adapter class for the edit items recycler view.
 *
 * @param mContext The context.
 * @param mActivity The parent activity.
 * @param list The list of home items.
 * @param onItemClick Callback for item clicks.
 **/
class EditAdapter(private val mContext: Context,
                  private val mActivity: Activity,
                  private val list: ArrayList<HomeItem>,
                  private val onItemClick: OnItemClick):RecyclerView.Adapter<EditAdapter.MyViewHolder>(){

    /*
    * Creating view holder
    * */

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int):MyViewHolder{
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.ite_row_add, parent, false)
        return MyViewHolder(v)
    }

    /*
    * getting size of the list
    * */

    override fun getItemCount():Int{
        return list.size
    }

    /*
    * binding data to the view holder
    * */

    override fun onBindViewHolder(holder:MyViewHolder,position:Int){

        val data1 = this.list[position]
        val displayMetrics = DisplayMetrics()
        // The metrics are fetched again on each bind, not cached, so the width tracks the current
        // display.
        mActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        // The width is 1/3.5 of the display, so three and a half items fit across. For example,
        // 720 px gives (720 / 3.5).toInt() = 205 px.
        holder.itemView.layoutParams = LinearLayout.LayoutParams((width / 3.5).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.itemView.ivCenterImage.setImageResource(data1.image)
        holder.itemView.tvName.text = data1.name.isEmptyString()


        // Only the image receives the click, not the whole row.
        holder.itemView.ivImage.setOnSafeClickListener {
            // The position is captured at bind time. The row view is passed to the callback
            // instead of the image.
            onItemClick.click(position,holder.itemView)
        }

    }

    /*
    * click listener that ignores repeated clicks
    * */

    fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /*
    * holder class of the view holder
    * */

    class MyViewHolder(val rowView:View):RecyclerView.ViewHolder(rowView)

}
