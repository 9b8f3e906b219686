/*
 * Shows a list of StrikerCategory items as banner images and forwards each tap to the supplied
 * onItemClick with the bound position. The adapter also acts as the DownloadListener for the
 * download helpers that downloadSticker creates, choosing one per categoryType from 1 to 5. Those
 * helpers report start, progress, completion and failure back through the callbacks. Each callback
 * updates the item's downloading status in listFiltered and, when its holder is on screen, the
 * progress ring and label. Completion also sends a local broadcast for the item's type.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.InflateDownloadOverlayComman
import com.ixvavan.instazz.background.InflateDownloadBackgroundComman
import com.ixvavan.instazz.custom.CircularProgressBar
import com.ixvavan.instazz.filter.InflateDownloadFilterComman
import com.ixvavan.instazz.font.InflateDownloadFontCommanInsert
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.interfaces.DownloadListener
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.InflateDownloadRaw1
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.makeramen.roundedimageview.RoundedImageView
import com.belritor.library.AppUtill

import java.util.ArrayList

/**
 * The adapter updates items in listFiltered in place (status and download flag), so the caller's
 * list sees those changes; recyclerView is used to find visible holders by adapter position.
 */
class CommanBannerDownloadAdapter(private val mContext : Context,
                                  private val mActivity: Activity,
                                  private val url : String,
                                  private val listFiltered : ArrayList<StrikerCategory>,
                                  private val recyclerView : RecyclerView,
                                  private var onItemClick : onItemClick) : RecyclerView.Adapter<CommanBannerDownloadAdapter.MyViewHolder>() , DownloadListener {

    /**
     * Set to true on start and false on completion or exception; no shown code reads it.
     */
    private var isDownloaded = false

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val mOverlayViewMV: View = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return MyViewHolder(mOverlayViewMV)
    }

    /**
     * The click lambda captures the position at bind time rather than reading the holder's current
     * adapter position.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.setOnSafeClickListener {
            onItemClick.click(position)
        }

        // Builds the image path as url + suburl + "/" + name + Constant.JPEG, so url "base/",
        // suburl "pack" and name "a1" give "base/pack/a1" followed by Constant.JPEG.
        mContext.loadImage(isEmptyString(url
                + listFiltered[position].suburl + "/" + listFiltered[position].name
                + Constant.JPEG),holder.itemView.findViewById<RoundedImageView>(R.id.ivImage))
    }

    fun getValue(position: Int): StrikerCategory{
        return listFiltered[position]
    }

    override fun getItemCount(): Int {
        return listFiltered.size
    }

    /**
     * Picks the helper by categoryType: 1 raw, 2 filter, 3 background (the only one given no
     * progress bar), 4 font, 5 overlay. Any other type starts nothing, but the list is still
     * refreshed.
     */
    private fun downloadSticker(position: Int, mStickerItem: StrikerCategory, viewHolder0: MyViewHolder) {
        if (listFiltered[position].categoryType == 1) {
            InflateDownloadRaw1(mContext, position, mStickerItem, this@CommanBannerDownloadAdapter, viewHolder0.itemView.findViewById<CircularProgressBar>(R.id.circularProgress))
        } else if (listFiltered[position].categoryType == 2) {
            InflateDownloadFilterComman(mContext, position, mStickerItem, this@CommanBannerDownloadAdapter, viewHolder0.itemView.findViewById<CircularProgressBar>(R.id.circularProgress))
        } else if (listFiltered[position].categoryType == 3) {
            InflateDownloadBackgroundComman(mContext, position, mStickerItem, this@CommanBannerDownloadAdapter)
        } else if (listFiltered[position].categoryType == 4) {
            InflateDownloadFontCommanInsert(mContext, position, mStickerItem, this@CommanBannerDownloadAdapter, viewHolder0.itemView.findViewById<CircularProgressBar>(R.id.circularProgress))
        } else if (listFiltered[position].categoryType == 5) {
            InflateDownloadOverlayComman(mContext, position, mStickerItem, this@CommanBannerDownloadAdapter, viewHolder0.itemView.findViewById<CircularProgressBar>(R.id.circularProgress))
        }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): StrikerCategory {
        return listFiltered[position]
    }

    /**
     * Returning the position makes each row its own view type, so holders are never reused across
     * positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Ids equal positions, so they stay tied to positions and do not follow items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Marks the item with status 1 and, only under a StaggeredGridLayoutManager with the holder
     * visible, sets the label to the open string and shows the progress container.
     */
    override fun onDownloadStart(position: Int) {
        isDownloaded = true
        listFiltered[position].setsDownloadingStatus(1)
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val mPosition = recyclerView.findViewHolderForAdapterPosition(position)

            if (mPosition!=null) {
                val view =  mPosition as MyViewHolder
                view.itemView.findViewById<AppCompatTextView>(R.id.tvType).text = mContext.resources.getString(R.string.open)
                view.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets status 2, sends the broadcast for the item's type, marks download as "true", and
     * relabels and toasts only if the holder is visible. Any exception is printed, and the list is
     * refreshed either way.
     */
    override fun onDownloadComplete(position: Int, downloadPath: String) {
        isDownloaded = false
        try {
            Utils.Log("PATH", downloadPath)
            listFiltered[position].setsDownloadingStatus(2)
            if (listFiltered[position].categoryType == 1) {
                // Only sticker completions also set the sticker preference.
                SharePref.getInstance(mContext).setSticker(true)
                val stickerIntent = Intent("update_strikers")
                stickerIntent.putExtra("message", "success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(stickerIntent)
            } else if (listFiltered[position].categoryType == 2) {
                val stickerIntent = Intent("update_Filter")
                stickerIntent.putExtra("message", "success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(stickerIntent)
            } else if (listFiltered[position].categoryType == 3) {
                val stickerIntent = Intent("update_Background")
                stickerIntent.putExtra("message", "Update Background Success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(stickerIntent)
            } else if (listFiltered[position].categoryType == 4) {
                val stickerIntent = Intent("update_Font")
                stickerIntent.putExtra("message", "Font Update success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(stickerIntent)
            } else if (listFiltered[position].categoryType == 5) {
                val stickerIntent = Intent("update_Overlay")
                stickerIntent.putExtra("message", "Update Overlay Success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(stickerIntent)
            }
            // Set after the broadcast, so a receiver that reacts at once may still read the item's
            // old download value.
            listFiltered[position].download = "true"
            // Unlike onDownloadStart, this lookup does not check the layout manager type.
            val mPosition = recyclerView.findViewHolderForAdapterPosition(position)
            if (mPosition!=null) {
                val view =  mPosition as MyViewHolder
                view.itemView.findViewById<AppCompatTextView>(R.id.tvType).text = mContext.resources.getString(R.string.open)
                // An unknown categoryType falls to the empty string, which is passed through
                // isEmptyString before toasting.
                AppUtill.toast(mActivity, isEmptyString(when(listFiltered[position].categoryType){
                    1-> "Sticker Downloaded"
                    2-> "Filter Downloaded"
                    3 -> "Background Downloaded"
                    4 -> "Font Downloaded"
                    5 -> "Overlay Downloaded"
                    else -> ""
                }))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Placed outside the try so the rows rebind even when the block above throws.
        notifyDataSetChanged()
    }

    /**
     * Passes progress straight to updateListView and ignores its result.
     */
    override fun onDownloadUpdate(position: Int, status: Int) {
       updateListView(position, status)
    }

    /**
     * Sets status back to 0 and rebinds every row; no progress view is reset directly here.
     */
    override fun onException(position: Int) {
        isDownloaded = false
        listFiltered[position].setsDownloadingStatus(0)
        notifyDataSetChanged()
    }

    /**
     * Updates only a visible holder under a StaggeredGridLayoutManager. It shows the progress
     * container, recolours the ring, sets its progress and writes the number as text, so a
     * progress of 40 shows as "40".
     */
    fun updateListView(position: Int, newProgress: Int): Boolean {
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val mPosition = recyclerView.findViewHolderForAdapterPosition(position)

            if (mPosition!=null) {
                val view =  mPosition as MyViewHolder
                view.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility = View.VISIBLE
                // The colours are set again on every progress update, not once per holder.
                view.itemView.findViewById<CircularProgressBar>(R.id.circularProgress).setColor(
                        ContextCompat.getColor(mContext, R.color.gray),
                        ContextCompat.getColor(mContext, R.color.black))
                view.itemView.findViewById<CircularProgressBar>(R.id.circularProgress).setProgress(newProgress)
                view.itemView.findViewById<AppCompatTextView>(R.id.text_progress).text = isEmptyString(newProgress.toString())
            }
        }
        // Returns true whether or not a view was updated.
        return true
    }

    /**
     * Wraps the lambda in a SafeClickListener, which passes the clicked view to onSafeClick.
     */
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener(onSafeClick = { v ->
            onSafeClick(v)
        }))
    }

}
