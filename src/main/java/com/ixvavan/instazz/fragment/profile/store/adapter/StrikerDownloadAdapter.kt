/*
 * Binds a list of downloadable StrikerCategory items to rows that each show a name, an image, an
 * action button and a circular progress view, and it drives the download of each item.
 * categoryType selects, in every branch, the SQLite table that marks an item as downloaded, the
 * downloader class that is started, and the local broadcast and toast sent on completion. A button
 * tap opens BottomSheetDownloadFragment, and its callback either starts downloadSticker or passes
 * the index to onItemClick. The downloader reports back through the DownloadListener methods,
 * which set sDownloadingStatus and redraw the rows. Binding treats 0 as showing the button, 1 as
 * showing progress and 2 as the "open" state. getFilter replaces listFiltered, and every position
 * in this adapter indexes that list.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.InflateDownloadOverlayComman
import com.ixvavan.instazz.background.InflateDownloadBackgroundComman
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.filter.InflateDownloadFilterComman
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
import com.ixvavan.instazz.utilities.InflateDownloadRaw1
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.item_row_verticle.view.*

import java.util.ArrayList

/**
 * mContext must be an Activity, because init casts it. A button click also casts it to
 * FragmentActivity to show the bottom sheet.
 */
class StrikerDownloadAdapter(
    private var mContext: Context,
    strikerList: ArrayList<StrikerCategory>,
    private var recyclerView: RecyclerView,
    private var onItemClick: onItemClick,
    categoryType: Int
) : RecyclerView.Adapter<StrikerDownloadAdapter.MyViewHolder>(), DownloadListener,
    Filterable {
    /**
     * The unfiltered source list. init points listFiltered at this same instance, and an empty
     * filter query returns it again, so edits made to items through either reference affect the
     * same objects.
     */
    private val list: ArrayList<StrikerCategory>
    var listFiltered: ArrayList<StrikerCategory>
    private var categoryType: Int
    /**
     * Set by onDownloadStart and cleared by onDownloadComplete or onException. While it is true, a
     * tap on any row's button does nothing, because the flag covers the whole adapter and not a
     * single row.
     */
    private var isDownloaded = false
    /**
     * Opened in init and kept for the adapter's lifetime. Here it is only read, by the id lookup
     * in onBindViewHolder.
     */
    private val db: SQLiteDatabase
    /**
     * The same object as mContext, held as an Activity so that onDownloadComplete can pass it to
     * AppUtill.toast.
     */
    private val scActivity: Activity

    class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_row_verticle, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Binding runs in five steps: choose the button label, attach the click handler, check the
     * category table for the item's id, apply visibility from sDownloadingStatus, then fill the
     * progress, name and image. Later steps can overwrite the label and visibility set by earlier
     * ones.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The label depends on the value string. For example, "0" gives get, "5" gives get unless
        // ConstantUtil.isInAppPurchesed is true (then pro), and "4" gives buy. Any other value
        // gives get, or unlock when the purchase flag is set.
        if (listFiltered[position].value == "0") {
            holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
        } else {
            if (listFiltered[position].value == "5") {
                if (!ConstantUtil.isInAppPurchesed) holder.itemView.btnGetStriker.text =
                    mContext.resources.getString(R.string.get) else holder.itemView.btnGetStriker.text =
                    mContext.resources.getString(R.string.pro_caps)
            } else {
                if (listFiltered[position].value == "4") {
                    holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.buy)
                } else {
                    if (!ConstantUtil.isInAppPurchesed) holder.itemView.btnGetStriker.text =
                        mContext.resources.getString(R.string.get) else holder.itemView.btnGetStriker.text =
                        mContext.resources.getString(R.string.unlock)
                }
            }
        }

        // The handler reads the button label when it is clicked, not when the row is bound. That
        // label decides both what the sheet is shown and which path the callback takes.
        holder.itemView.btnGetStriker.setOnSafeClickListener {
            if (!isDownloaded) {
                val bottomSheetFragment = BottomSheetDownloadFragment()
                val bundle = Bundle()
                bundle.putInt(Constant.CATEGORY_TYPE, categoryType)

                // The sheet receives the category type plus a BottomSheetSticker holding the bound
                // position, the item and the current label text.
                bundle.putSerializable(Constant.DATA, BottomSheetSticker(0, position,
                    listFiltered[position],
                    holder.itemView.btnGetStriker.text.toString()))
                    bottomSheetFragment.arguments = bundle
                bottomSheetFragment.show(
                    (mContext as FragmentActivity).supportFragmentManager, bottomSheetFragment.tag)
                // The callback works on the index i it is given, not on the bound position. If the
                // label is already "open", nothing happens, and with no connection an alert is
                // shown. A "get" label starts the download, while any other label (buy, pro or
                // unlock) hands i to onItemClick.click.
                bottomSheetFragment.setRegister(object : BottomSheetDownloadFragment.onItemCallBack {
                    override fun callBack(i: Int) {
                        if (holder.itemView.btnGetStriker.text != mContext.resources.getString(R.string.open)) {
                            if (Utils.checkInternetConenction(mContext)) {
                                if (holder.itemView.btnGetStriker.text.toString() == mContext
                                        .resources.getString(R.string.get)
                                ) {
                                    // strikerCategory and listFiltered[i] are the same object, so
                                    // both assignments set one item's status to 1 before
                                    // downloadSticker redraws the list.
                                    val strikerCategory = listFiltered[i]
                                    strikerCategory.sDownloadingStatus = 1
                                    listFiltered[i].sDownloadingStatus = 1
                                    downloadSticker(i, strikerCategory, holder)
                                } else {
                                    onItemClick.click(i)
                                }
                            } else {
                                ConstantUtil.showAlertDialogBox(mContext, mContext.resources.
                                getString(R.string.app_name), Constant.NO_INTERNET)
                            }
                        }
                    }
                })
                // postSticky keeps this event in the EventBus, so a subscriber that registers
                // after the sheet is shown still receives the same item and label.
                EventBus.getDefault().postSticky(BottomSheetSticker(0, position,
                    listFiltered[position],
                    holder.itemView.btnGetStriker.text.toString()))
            }
        }
        try {
            if (db != null) {
                val query: String
                // Each categoryType maps to its own table of downloaded ids.
                when (categoryType) {
                    1 -> {
                        query = "striker_category1"
                    }
                    2 -> {
                        query = "Filter_Category1"
                    }
                    3 -> {
                        query = "Background_category"
                    }
                    4 -> {
                        query = "Font_Category"
                    }
                    5 -> {
                        query = "Overlay_Category"
                    }
                    else -> {
                        query = ""
                    }
                }

                // The id is bound as a query argument, and only the row count is used. The cursor
                // is closed in the finally block before the count is read.
                val cursor = db.rawQuery("select * from $query where id=?",
                    arrayOf(listFiltered[position].id.toString()))
                val productCount = try { cursor.count } finally { cursor.close() }
                if (productCount < 0) {
                    if (listFiltered[position].download != null && listFiltered[position].download!!.length >= 2) {
                        // already downloaded, nothing to update
                    } else {
                        InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() " + listFiltered[position].sDownloadingStatus + " " + listFiltered[position].name)
                        when (listFiltered[position].sDownloadingStatus) {
                            0 -> {
                                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                                holder.itemView.rel_circleprogress
                                        .visibility = View.INVISIBLE
                            }
                            2 -> {
                                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                                holder.itemView.btnGetStriker.text =
                                    mContext.resources.getString(R.string.open)
                                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                            }
                            1 -> {
                                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.VISIBLE
                            }
                        }
                    }
                } else if (productCount > 0) {
                    // A matching row marks the item downloaded in memory. Its download is set to
                    // "true" and its status to 2, so the button shows "open" with the progress
                    // ring hidden.
                    listFiltered[position].download = "true"
                    listFiltered[position].sDownloadingStatus = 2

                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    InstazzApplication.logPrint("HHHH 2 Visible gone")
                    // A per-category boolean is written to the "MY_PREFS_NAME" preferences.
                    // Readers must use these exact key strings as written. For category 1, the
                    // SharePref sticker flag is set as well.
                    val editor = mContext.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit()
                    when (categoryType) {
                        1 -> {
                            editor.putBoolean("StickerDownload", true)
                            editor.apply()
                            SharePref.getInstance(mContext).setSticker(true)
                        }
                        2 -> {
                            editor.putBoolean("FilterDownload", true)
                            editor.apply()
                        }
                        3 -> {
                            editor.putBoolean("BackgrouondDownload", true)
                            editor.apply()
                        }
                        4 -> {
                            editor.putBoolean("FontDownload", true)
                            editor.apply()
                        }
                        5 -> {
                            editor.putBoolean("OvarlayDownload", true)
                            editor.apply()
                        }
                    }
                } else {

                    // With no matching row, only the visibility is reset. The label chosen at the
                    // top of the bind stays.
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    InstazzApplication.logPrint("HHHH 3 Visible gone")
                }
            }
        } catch (e: Exception) {
            // Any failure during the lookup is ignored, and binding continues from the in-memory
            // state below.
            e.message
        }
        // A download value that is null or shorter than two characters counts as not downloaded.
        // "true" has length 4, so rows marked by the lookup or by onDownloadComplete skip this
        // block and keep the visibility set above.
        if (listFiltered[position].download == null || listFiltered[position].download!!.length < 2) {
            InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() " + listFiltered[position].sDownloadingStatus + " " + listFiltered[position].name)
            when (listFiltered[position].sDownloadingStatus) {
                0 -> {
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                }
                // Status 2 sets the label to "open" but leaves the button invisible.
                2 -> {
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    if (categoryType == 1) SharePref.getInstance(mContext).setSticker(true)
                }
                1 -> {
                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.VISIBLE
                }
            }
        }
        // The item's status field feeds both the progress ring and its text. Live progress from
        // onDownloadUpdate only reaches the visible views and is not stored here.
        holder.itemView.circularProgress.progress = listFiltered[position].status
        holder.itemView.text_progress.text = listFiltered[position].status.toString().isEmptyString()
        holder.itemView.tvStriker.text = listFiltered[position].displayName.isEmptyString()
        mContext.loadImage(listFiltered[position].imageURL.isEmptyString(),holder.itemView.ivStriker)
    }

    /**
     * The id equals the position, so a filter that changes the list gives an item a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * True while a download started through this adapter is running.
     */
    val downloadStatus: Boolean
        get() = isDownloaded

    /**
     * Each position reports its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return listFiltered.size
    }

    /**
     * Starts a download only when the layout manager is a LinearLayoutManager and the row's holder
     * is attached. Otherwise findViewHolderForAdapterPosition returns null and nothing happens.
     */
    fun downloadByCoin(position: Int) {
        val s = listFiltered[position]
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val firstListItemPosition = linearLayoutManager!!.findFirstVisibleItemPosition()
            val holder = recyclerView
                .findViewHolderForAdapterPosition(position)
            if (holder != null) {
                val viewHolder = holder as MyViewHolder
                downloadSticker(position, s, viewHolder)
            }
        }
    }

    /**
     * Picks the downloader for the category and passes this adapter as its DownloadListener. The
     * created objects are not kept by the adapter. Category 3 receives no progress view, and any
     * other category value starts nothing but still hides the button.
     */
    fun downloadSticker(position: Int, mStickerItem: StrikerCategory, viewHolder0: MyViewHolder) {
        
        if (categoryType == 1) {
            InflateDownloadRaw1(mContext,
                position, mStickerItem, this,
                viewHolder0.itemView.circularProgress)
        } else if (categoryType == 2) {
            InflateDownloadFilterComman(mContext,
                position, mStickerItem, this,
                viewHolder0.itemView.circularProgress)
        } else if (categoryType == 3) {
            InflateDownloadBackgroundComman(mContext,
                position, mStickerItem, this)
        } else if (categoryType == 4) {
            InflateDownloadFontComman(mContext,
                position, mStickerItem, this,
                viewHolder0.itemView.circularProgress)
        } else if (categoryType == 5) {
            InflateDownloadOverlayComman(mContext,
                position, mStickerItem, this,
                viewHolder0.itemView.circularProgress)
        }
        viewHolder0.itemView.btnGetStriker.visibility = View.INVISIBLE
        // The full rebind reapplies each row's visibility from its sDownloadingStatus, which the
        // click callback has just set to 1.
        notifyDataSetChanged()
    }

    /**
     * Indexes the filtered list, so positions match what is on screen and not the source list.
     */
    fun getItem(position: Int): StrikerCategory {
        return listFiltered[position]
    }

    /**
     * Blocks further clicks, marks the item as downloading, and on a visible row sets the label to
     * "open" while the button is hidden and the ring shown. Rows that are off screen pick the
     * status up at their next bind.
     */
    override fun onDownloadStart(position: Int) {
        isDownloaded = true
        listFiltered[position].sDownloadingStatus = 1
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val holder = recyclerView
                .findViewHolderForAdapterPosition(position)
            if (holder != null) {
                val viewHolder = holder as MyViewHolder
                viewHolder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                viewHolder.itemView.btnGetStriker.visibility = View.INVISIBLE
                viewHolder.itemView.rel_circleprogress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Marks the item done and sends a category-specific local broadcast with a "message" extra, so
     * other screens can reload. Setting download to "true" makes later binds skip the status block
     * and rely on the table lookup.
     */
    override fun onDownloadComplete(position: Int, downloadPath: String) {
        isDownloaded = false
        try {
            Utils.Log("PATH",downloadPath)
            listFiltered[position].sDownloadingStatus = 2
            if (categoryType == 1) {
                SharePref.getInstance(mContext).setSticker(true)
                val msgIntent = Intent("update_strikers")
                msgIntent.putExtra("message", "success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent)
            } else if (categoryType == 2) {
                val msgIntent = Intent("update_Filter")
                msgIntent.putExtra("message", "success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent)
            } else if (categoryType == 3) {
                val msgIntent = Intent("update_Background")
                msgIntent.putExtra("message", "Update Background Success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent)
            } else if (categoryType == 4) {
                val msgIntent = Intent("update_Font")
                msgIntent.putExtra("message", "Font Update success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent)
            } else if (categoryType == 5) {
                val msgIntent = Intent("update_Overlay")
                msgIntent.putExtra("message", "Update Overlay Success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent)
            }
            listFiltered[position].download = "true"

            // The toast and the label change happen only when the row is attached. A categoryType
            // outside 1 to 5 leaves message empty.
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            if (holder != null) {
                val viewHolder = holder as MyViewHolder
                viewHolder.itemView.btnGetStriker.visibility = View.INVISIBLE
                viewHolder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                var message = ""
                when (categoryType) {
                    1 -> {
                        message = "Sticker Downloaded"
                    }
                    2 -> {
                        message = "Filter Downloaded"
                    }
                    3 -> {
                        message = "Background Downloaded"
                    }
                    5 -> {
                        message = "Overlay Downloaded"
                    }
                    4 -> {
                        message = "Font Downloaded"
                    }
                }
                AppUtill.toast(scActivity, message.isEmptyString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs after the try block even if something inside it threw, so the list is always
        // redrawn after completion.
        notifyDataSetChanged()
    }

    /**
     * Clears the flag and resets the item to status 0, so the rebind shows its button again and
     * the user can retry.
     */
    override fun onException(position: Int) {
        isDownloaded = false
        listFiltered[position].sDownloadingStatus = 0
        notifyDataSetChanged()
    }

    /**
     * Updates only an attached row. The ring colours are set again on each call, and the method
     * returns true in every case.
     */
    fun updateListView(position: Int, newProgress: Int): Boolean {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val holder = recyclerView.findViewHolderForAdapterPosition(
                position)
            if (holder != null) {
                val viewHolder = holder as MyViewHolder
                viewHolder.itemView.rel_circleprogress.visibility = View.VISIBLE
                viewHolder.itemView.circularProgress
                    .setColor(ContextCompat.getColor(mContext, R.color.gray),
                        ContextCompat.getColor(mContext, R.color.black))
                viewHolder.itemView.circularProgress.progress = newProgress
                viewHolder.itemView.text_progress.text = newProgress.toString().isEmptyString()
            }
        }
        return true
    }

    /**
     * The reported status is used directly as the progress value for the row.
     */
    override fun onDownloadUpdate(position: Int, status: Int) {
        updateListView(position, status)
    }

    /**
     * Android runs performFiltering off the main thread and publishResults on it. An empty query
     * restores the source list; otherwise a row matches when its lowercased displayName contains
     * the lowercased query. displayName must be non-null for every row, or the !! throws.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                val result = if (charString.isEmpty()) {
                    list
                } else {
                    val filteredList = ArrayList<StrikerCategory>()
                    for (row in list) {
                        if (row.displayName!!.toLowerCase().contains(charString.toLowerCase()) || row.displayName!!.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // After this swap, positions passed to the listener callbacks and to getItem index
                // the new list.
                listFiltered = filterResults?.values as ArrayList<StrikerCategory>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Routes clicks through SafeClickListener instead of attaching the lambda directly.
     */
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener { onSafeClick(it) })
    }

    /**
     * list and listFiltered start as one instance. The Activity cast throws if mContext is not an
     * Activity, and the writable database is opened once here.
     */
    init {
        list = strikerList
        this.categoryType = categoryType
        listFiltered = list
        scActivity = mContext as Activity
        val helper = SQLiteHelper(mContext)
        db = helper.writableDatabase
    }
}
