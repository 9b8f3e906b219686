/*
 * Binds a list of reward entries to item_reward rows, choosing each row's icon, status label and
 * frequency text from the entry's type and frequency fields. The adapter keeps the list it was
 * given and changes it in place: update and updateAdvertisement edit flags on the entries and then
 * ask for a redraw, so onBindViewHolder shows the new isAvailable, isLoaded and loadStatusName
 * values. Taps go to the onItemClick callback with the row's position, through a SafeClickListener
 * wrapper.
 */
package com.ixvavan.instazz.activities.reward

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import kotlinx.android.synthetic.main.item_reward.view.*

class RewardAdapter (
    private val mContext: Activity,
    private var arrayList: ArrayList<Result>,
    private var onItemClick: onItemClick
) : RecyclerView.Adapter<RewardAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false so the row gets the parent's layout params while the RecyclerView
        // attaches it itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reward, parent, false)
        return MyViewHolder(itemView)
    }
    override fun getItemCount(): Int {
        return arrayList.size
    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)

    // Only the entry at pos is marked unavailable, so a type 1 row then shows "Collected". A pos
    // outside 0 until size changes no entry, but the list is still redrawn.
    fun update(pos: Int) {
        if (arrayList.size > 0) {
            for (a in 0 until arrayList.size) {
                if (a == pos) {
                    arrayList[a].isAvailable = false
                }
            }
            // This rebinds every visible row, not only the one at pos.
            notifyDataSetChanged()
        }
    }
    // Every type 4 (advertisement) item is marked loaded and given displayText, and redrawn.
    fun updateAdvertisement(pos: Int,displayText: String) {
        // An empty list is skipped, with no redraw.
        if (arrayList.size > 0) {
            for (a in 0 until arrayList.size) {
                if (arrayList[a].type == 4) {
                    arrayList[a].isLoaded = true
                    arrayList[a].loadStatusName = displayText
                    // Each matched row is redrawn on its own, so other rows are not rebound.
                    notifyItemChanged(a)
                }
            }
        }
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation calls the two-argument onBindViewHolder, so a payload update
        // still rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads)
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val result: Result = arrayList[position]
        Log.d("data",result.coin_value_android.toString())
        holder.rowView.tvTransactionName.text = result.name.isEmptyString()
        // description must not be null here, because !! throws a NullPointerException. An empty
        // description hides tvDesc.
        if (result.description!!.isNotEmpty()) {
            holder.rowView.tvDesc.visibility = View.VISIBLE
            holder.rowView.tvDesc.text = result.description.isEmptyString()
        } else {
            holder.rowView.tvDesc.visibility = View.GONE
        }
        holder.rowView.tvCoin.text  =  result.coin_value_android.toString()
        // Type 1 shows Collect or Collected from isAvailable. Type 4 shows the loadStatusName set
        // by updateAdvertisement. Types 6 and 7 show fixed labels, while types 2, 3, 5 and any
        // other value hide the status.
        if(result.type == 1) {
            holder.rowView.tvStatus.visibility = View.VISIBLE
            if (!result.isAvailable) {
                holder.rowView.tvStatus.text   =  "Collected"
            } else {
                holder.rowView.tvStatus.text   =  "Collect"
            }
            holder.rowView.ivImageType.setImageResource(R.drawable.ic_signup)
        } else if (result.type == 2) {
            holder.rowView.tvStatus.visibility = View.GONE
            holder.rowView.ivImageType.setImageResource(R.drawable.ic_create_photo)
        } else if (result.type == 3) {
            holder.rowView.tvStatus.visibility = View.GONE
            holder.rowView.ivImageType.setImageResource(R.drawable.ic_create_video)
        } else if (result.type == 4) {
            holder.rowView.tvStatus.visibility = View.VISIBLE
            holder.rowView.tvStatus.text = result.loadStatusName
            holder.rowView.ivImageType.setImageResource(R.drawable.ic_advertise)
        } else if (result.type == 5) {
            holder.rowView.tvStatus.visibility = View.GONE
            holder.rowView.ivImageType.setImageResource(R.drawable.ic_share_app)
        } else if (result.type == 6) {
            holder.rowView.tvStatus.visibility = View.VISIBLE
            holder.rowView.tvStatus.text = "Rate"
            holder.rowView.ivImageType.setImageResource(R.drawable.ic_rate_app)
        } else if (result.type == 7) {
            holder.rowView.tvStatus.visibility = View.VISIBLE
            holder.rowView.tvStatus.text = "$2.99".isEmptyString()
            holder.rowView.ivImageType.setImageResource(R.drawable.ic_in_app)
        } else {
            holder.rowView.tvStatus.visibility = View.GONE
        }
        // frequency_type chooses the period, and "0", empty or unknown values hide the line. A
        // frequency_count of "1" gives the "Once ..." wording; otherwise the count is inserted
        // into the text, so type "2" with count "3" shows "Upto 3 times a day".
        if (result.frequency_type!!.isNotEmpty()) {
            when (result.frequency_type) {
                "0" -> {
                    holder.rowView.tvFrequency.visibility = View.GONE
                }
                "1" -> {
                    holder.rowView.tvFrequency.visibility = View.VISIBLE
                    if (result.frequency_count.equals("1")) {
                        holder.rowView.tvFrequency.text = "Once per user"
                    } else {
                        holder.rowView.tvFrequency.text = "${result.frequency_count} times per user"
                    }
                }
                "2" -> {
                    holder.rowView.tvFrequency.visibility = View.VISIBLE
                    if (result.frequency_count.equals("1")) {
                        holder.rowView.tvFrequency.text = "Once a day"
                    } else {
                        holder.rowView.tvFrequency.text = "Upto ${result.frequency_count} times a day"
                    }
                }
                "3" -> {
                    holder.rowView.tvFrequency.visibility = View.VISIBLE
                    if (result.frequency_count.equals("1")) {
                        holder.rowView.tvFrequency.text = "Once a month"
                    } else {
                        holder.rowView.tvFrequency.text = "Upto ${result.frequency_count} times a month"
                    }
                }
                "4" -> {
                    holder.rowView.tvFrequency.visibility = View.VISIBLE
                    if (result.frequency_count.equals("1")) {
                        holder.rowView.tvFrequency.text = "Once per application version"
                    } else {
                        holder.rowView.tvFrequency.text =
                            "Upto ${result.frequency_count} times per application"
                    }
                }
                else -> {
                    holder.rowView.tvFrequency.visibility = View.GONE
                }
            }
        } else {
            holder.rowView.tvFrequency.visibility = View.GONE
        }

        // For type 2 the whole row takes the click. For other types the row listener is cleared
        // first, because recycled views may still hold one from an earlier type 2 binding, and
        // only the status label takes the click. The position passed to the callback is the one
        // captured at bind time.
        if(result.type == 2){
            setOnSafeClickListener(holder.rowView) {
                onItemClick.click(position)
            }
        }else {
            holder.rowView.setOnClickListener(null)
            setOnSafeClickListener(holder.rowView.tvStatus) {
                onItemClick.click(position)
            }
        }
    }


    // Throws IndexOutOfBoundsException for a position outside the list.
    fun getItem(position: Int):Result{
        return arrayList[position]
    }

    private fun setOnSafeClickListener(view: View, onSafeClick: (View) -> Unit) {
        // Each click on the view is passed through SafeClickListener before the given lambda runs.
        view.setOnClickListener(SafeClickListener { onSafeClick(it) })
    }
}
