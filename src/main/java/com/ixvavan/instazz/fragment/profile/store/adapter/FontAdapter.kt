/*
 * Shows a list of StrikerCategory items as fixed-width cards, each with an action label picked
 * from the item's value and the purchase flag, and runs a download flow from a bottom sheet.
 * Tapping a card opens BottomSheetDownloadFragment with the item and its current label, then posts
 * the same data as a sticky event. The sheet's callback either starts a download, when the label
 * reads "get", or passes the index to onItemClick. For categoryType 4, downloads go through
 * InflateDownloadFontComman with this adapter as the DownloadListener; the listener methods update
 * the item's downloading status (0, 1, 2), its download flag and the visible card's progress ring.
 * The shared isDownloaded flag is true from the start of a download until it completes or fails,
 * and while it is true, taps open nothing.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.custom.CircularProgressBar
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.font.InflateDownloadFontComman
import com.ixvavan.instazz.fragment.profile.BottomSheetDownloadFragment
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.interfaces.DownloadListener
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.makeramen.roundedimageview.RoundedImageView
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus

import java.util.ArrayList

/**
 * mContext is cast to Activity in init and to FragmentActivity on click, so it must be a
 * FragmentActivity. recyclerView is used to find the bound holder of a position for live progress
 * updates.
 */
class FontAdapter(private var mContext: Context, private var mActivity: Activity, private var listFiltered: ArrayList<StrikerCategory>,private var recyclerView: RecyclerView, private var categoryType: Int, private var onItemClick: onItemClick) : RecyclerView.Adapter<FontAdapter.MyViewHolder>(), DownloadListener{

    /**
     * Set by onDownloadStart and cleared by onDownloadComplete and onException; the click handler
     * checks it before opening a sheet.
     */
    private var isDownloaded = false
    private val scActivity:Activity
    init {
        // Throws ClassCastException at construction if mContext is not an Activity.
        scActivity = mContext as Activity
    }
    private val helper by lazy { SQLiteHelper(mContext) }
    private val db by lazy { helper.writableDatabase }

    /**
     * Ids equal positions, so an item's id changes whenever the list is reordered or filtered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Return the view type of the item at position for the purposes
    // of view recycling.
    override fun getItemViewType(position: Int): Int {
        // Because every position has its own type, a holder is only ever reused for the same
        // position.
        return position
    }

    /**
     * Holds no view references; every bind and callback looks its views up by id again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_list, parent, false)
        )
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        val displayMetrics = DisplayMetrics()
        val display = mActivity.windowManager
        display.defaultDisplay.getMetrics(displayMetrics)
        // Card width is the screen width divided by 2.8. For example, 1080 px gives 385.7, which
        // truncates to 385 px.
        val sc = displayMetrics.widthPixels / 2.8

        holder.itemView.layoutParams =
            LinearLayout.LayoutParams(sc.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)

        // Label rules: value "0" gives get; "5" gives get unless purchased, then pro; "4" gives
        // buy; any other value gives get unless purchased, then unlock. The label later decides
        // what the sheet callback does, and the download branch below may overwrite it with open.
        if (listFiltered[position].value == "0") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                mContext.resources.getString(R.string.get)
        } else {
            if (listFiltered[position].value == "5") {
                if (!ConstantUtil.isInAppPurchesed) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                        mContext.resources.getString(R.string.get)
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                        mContext.resources.getString(R.string.pro_caps)
                }
            } else {
                if (listFiltered[position].value == "4") {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                        mContext.resources.getString(R.string.buy)
                } else {
                    if (!ConstantUtil.isInAppPurchesed) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                            mContext.resources.getString(R.string.get)
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                            mContext.resources.getString(R.string.unlock)
                    }
                }
            }
        }

        // Ignored while a download is running, so only one sheet and download flow starts at a
        // time.
        holder.itemView.setOnSafeClickListener {
            if (!isDownloaded) {
                val fragment = BottomSheetDownloadFragment()
                val bundle = Bundle()
                bundle.putInt(Constant.CATEGORY_TYPE, categoryType)
                // The sheet's arguments carry the item with first field 1 and the label as shown
                // at tap time. The sticky event below carries the same data with 0.
                bundle.putSerializable(
                    Constant.DATA,
                    BottomSheetSticker(
                        1,
                        position,
                        listFiltered[position],
                        holder.itemView.findViewById<AppCompatTextView>(
                            R.id.tvType
                        ).text.toString()
                    )
                )
                fragment.arguments = bundle
                fragment.show((mContext as FragmentActivity).supportFragmentManager, fragment.tag)

                // i is the index the sheet reports back. A card already labelled open does
                // nothing. With internet, a get label marks the item as downloading and starts the
                // download; any other label goes to onItemClick. Without internet, an alert is
                // shown instead.
                fragment.setRegister { i ->
                    if (holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text != mContext.resources.getString(
                            R.string.open
                        )
                    ) {
                        if (Utils.checkInternetConenction(mContext)) {
                            if (holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text.toString() == mContext.resources.getString(
                                    R.string.get
                                )
                            ) {
                                // 1 = downloading
                                listFiltered[i].setsDownloadingStatus(1)
                                listFiltered[i].setsDownloadingStatus(1)

                                // Status 1 is set first so that the notifyDataSetChanged inside
                                // downloadSticker rebinds the card with its ring visible, unless
                                // the item's download field is two or more characters long.
                                downloadSticker(i, listFiltered[i], holder)
                            } else {
                                onItemClick.click(i)
                            }
                        } else {
                            ConstantUtil.showAlertDialogBox(
                                mContext, mContext.resources.getString(R.string.app_name), Constant.NO_INTERNET
                            )
                        }
                    }
                }
                // Posted sticky, so the event stays available to a subscriber that registers after
                // this call.
                EventBus.getDefault().postSticky(
                    BottomSheetSticker(
                        0,
                        position,
                        listFiltered[position],
                        holder.itemView.findViewById<AppCompatTextView>(
                            R.id.tvType
                        ).text.toString()
                    )
                )
            }
        }

        // A download string of two or more characters overrides the downloading status. "true"
        // shows open and hides the ring; any other such string only hides the ring. When the field
        // is null or shorter, the status decides the card's state.
        if (listFiltered[position].download != null && listFiltered[position].download.length >= 2) {
            if (listFiltered[position].download == "true") {
                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                    mContext.resources.getString(R.string.open)
                InstazzApplication.logPrint("HHHH 2 Visible gone")
                // Runs on every bind of a downloaded item and stores FontDownload as true in
                // MY_PREFS_NAME.
                val prefs = mContext.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putBoolean("FontDownload", true)
                editor.apply()
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                    View.INVISIBLE
                InstazzApplication.logPrint("HHHH 3 Visible gone")
            }
        } else {
            InstazzApplication.logPrint(
                "HHHH 3 scList.get(position).getsDownloadingStatus() " + listFiltered[position].getsDownloadingStatus() + " " + listFiltered[position].name
            )
            // 0 = not downloaded, 1 = downloading, 2 = downloaded
            if (listFiltered[position].getsDownloadingStatus() == 0) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                    View.INVISIBLE
            } else if (listFiltered[position].getsDownloadingStatus() == 1) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                    View.VISIBLE
            } else if (listFiltered[position].getsDownloadingStatus() == 2) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvType).text =
                    mContext.resources.getString(R.string.open)
                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                    View.INVISIBLE
            }
        }
        // The ring and text show the item's status field, not its downloading status.
        holder.itemView.findViewById<CircularProgressBar>(R.id.circularProgress).setProgress(
            listFiltered[position].status
        )
        holder.itemView.findViewById<AppCompatTextView>(R.id.text_progress).text =
            isEmptyString(listFiltered[position].status.toString())
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text =
            isEmptyString(listFiltered[position].displayName)
        val url = isEmptyString(isEmptyString(listFiltered[position].imageURL))
        loadImage(mContext, url, holder.itemView.findViewById<RoundedImageView>(R.id.ivImage))
    }


    override fun getItemCount(): Int {
        return listFiltered.size
    }

    /**
     * Lets callers check whether a download is running before starting another.
     */
    val downloadStatus: Boolean
        get() = isDownloaded

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; getItem below behaves the
     * same.
     */
    fun getValue(position: Int): StrikerCategory {
        return listFiltered[position]
    }

    /**
     * Starts a download only when the list uses a StaggeredGridLayoutManager and the position
     * currently has a bound holder; otherwise nothing happens.
     */
    fun downloadByCoin(position: Int) {
        val mStickerItem = listFiltered[position]
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            recyclerView.layoutManager as StaggeredGridLayoutManager?
            val viewHolder =
                recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                downloadSticker(position, mStickerItem, viewHolder as MyViewHolder)
            }
        }
    }

    /**
     * Only categoryType 4 starts a download, with the card's ring passed for progress. The list is
     * rebound in every case.
     */
    fun downloadSticker(position: Int, mStickerItem: StrikerCategory, viewHolder: MyViewHolder) {
        // 4 = font category
        if (categoryType == 4) {
            val downloadListener: DownloadListener = this
            val mProgress = viewHolder.itemView.findViewById<CircularProgressBar>(
                R.id.circularProgress
            )
            InflateDownloadFontComman(mContext, position, mStickerItem, downloadListener, mProgress)
        }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): StrikerCategory {
        return listFiltered[position]
    }

    /**
     * Marks the item as downloading and, if its card is bound, sets the label to open and shows
     * the ring without a full rebind.
     */
    override fun onDownloadStart(position: Int) {
        isDownloaded = true
        listFiltered[position].setsDownloadingStatus(1)
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            recyclerView.layoutManager as StaggeredGridLayoutManager?
            val viewHolder =
                recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                (viewHolder as MyViewHolder).itemView.findViewById<AppCompatTextView>(
                    R.id.tvType
                ).text = mContext.resources.getString(R.string.open)
                viewHolder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                    View.VISIBLE
            }
        }
    }



    /**
     * Clears the busy flag and sets status 2. For categoryType 1 it also sets the sticker
     * preference and broadcasts update_strikers with message success. The download field is set to
     * "true", so later binds show open through the first branch of onBindViewHolder.
     */
    override fun onDownloadComplete(position: Int, downloadPath: String) {
        isDownloaded = false
        try {
            Utils.Log("PATH", downloadPath)
            listFiltered[position].setsDownloadingStatus(2)
            // 1 = sticker category
            if (categoryType == 1) {
                val obj = SharePref.getInstance(mContext)
                obj.setSticker(true)
                val intent = Intent("update_strikers")
                intent.putExtra("message", "success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }
            listFiltered[position].download = "true"

            // for refreshing the Recycler views
            var viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            // The label update and the toast happen only when the card is bound. The toast text is
            // "Font Downloaded" for category 4 and empty otherwise.
            if (viewHolder != null) {
                viewHolder =
                    viewHolder as MyViewHolder

                viewHolder.itemView.findViewById<AppCompatTextView>(
                    R.id.tvType
                ).text = mContext.resources.getString(R.string.open)
                val message = if (categoryType == 4) {
                    "Font Downloaded"
                } else {
                    ""
                }
                AppUtill.toast(scActivity, isEmptyString(message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notifyDataSetChanged()
    }

    /**
     * Progress is forwarded as is; the stored item is not changed.
     */
    override fun onDownloadUpdate(position: Int, status: Int) {
        updateListView(position, status)
    }

    /**
     * Resets the item to not downloaded and rebinds. If its download field is two or more
     * characters long, the reset status is not used in binding.
     */
    override fun onException(position: Int) {
        isDownloaded = false
        listFiltered[position].setsDownloadingStatus(0)
        notifyDataSetChanged()
    }

    /**
     * Writes straight to the bound card's ring and text without rebinding, so the stored status
     * stays unchanged and a later bind shows the old value. Nothing happens when the card is not
     * bound or the layout manager is not staggered. Always returns true.
     */
    fun updateListView(position: Int, newProgress: Int): Boolean {
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            recyclerView.layoutManager as StaggeredGridLayoutManager?
            val viewHolder =
                recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                (viewHolder as MyViewHolder).itemView.findViewById<RelativeLayout>(
                    R.id.rel_circleprogress
                ).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<CircularProgressBar>(R.id.circularProgress)
                    .setColor(
                        ContextCompat.getColor(
                            mContext, R.color.gray
                        ),
                        ContextCompat.getColor(
                            mContext, R.color.black
                        )
                    )
                viewHolder.itemView.findViewById<CircularProgressBar>(R.id.circularProgress)
                    .setProgress(newProgress)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.text_progress).text =
                    isEmptyString(newProgress.toString())
            }
        }
        return true
    }

    /**
     * Routes each card tap through SafeClickListener before calling the given lambda.
     */
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener { v ->
            onSafeClick(v)
        })
    }
}
