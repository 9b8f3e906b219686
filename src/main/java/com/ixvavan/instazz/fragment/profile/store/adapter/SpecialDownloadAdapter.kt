/*
 * Backs a RecyclerView list of downloadable items of five category types. Each row's button opens
 * a download bottom sheet, and the sheet's callback either starts a download or passes the index
 * to the onItemClick handler. The adapter is itself the DownloadListener handed to each
 * downloader. Start, progress, completion and failure therefore come back here, set the item's
 * sDownloadingStatus (1 on start, 2 on completion, 0 on failure) and redraw the row if it is on
 * screen. On every bind, a local SQLite lookup in the category's table decides whether an item
 * already counts as downloaded. Filtering swaps listFiltered for a subset of the full list, and
 * every position used here indexes whichever list is current.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.InflateDownloadOverlayComman
import com.ixvavan.instazz.background.InflateDownloadBackgroundComman
import com.ixvavan.instazz.custom.CircularProgressBar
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
import com.makeramen.roundedimageview.RoundedImageView
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus

import java.util.Locale

/**
 * Takes the list to show and the RecyclerView it is attached to. mContext is cast to
 * FragmentActivity to show the bottom sheet, so it must be one, and mActivity is used only for the
 * completion toast. recyclerView is searched for the on-screen holder of a position whenever a
 * download callback arrives.
 */
class SpecialDownloadAdapter(
    private var mContext : Context,
    private val mActivity: Activity,
    private var listFiltered: ArrayList<StrikerCategory>,
    private val recyclerView: RecyclerView,
    private var onItemClick: onItemClick
) : RecyclerView.Adapter<SpecialDownloadAdapter.MyViewHolder>(), DownloadListener , Filterable {

    /**
     * True from onDownloadStart until onDownloadComplete or onException. While it is set, taps on
     * every row's button are ignored, and downloadStatus exposes its value.
     */
    private var isDownloaded: Boolean = false

    /**
     * Keeps the list passed in, the same object listFiltered starts with. The filter always
     * searches this full list, and an empty query makes it listFiltered again.
     */
    private val list = listFiltered

    /**
     * Holds only the row view; each child view is found again by id every time it is used.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)


    private val helper = SQLiteHelper(mContext)

    /**
     * Opened once when the adapter is created; in this adapter it is only read, with one select
     * query per bind.
     */
    private val db: SQLiteDatabase = helper.writableDatabase

    /**
     * Every view type inflates the same row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_row_verticle, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Binding runs in a fixed order: the button label from value and purchase state, then the
     * click handler, the database check, status-driven visibility, and finally progress, name and
     * image. The database check must come before the status block, because a stored item is given
     * download "true" and status 2, which makes the status block skip it.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Label rules: value "0" shows get and "4" shows buy whatever the purchase state. Value
        // "5" shows get before purchase and pro after, and any other value shows get before
        // purchase and unlock after. The click callback later compares this label text to choose
        // its action.
        if (listFiltered[position].value == "0") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text = mContext.resources.getString(R.string.get)
        } else if (listFiltered[position].value == "5") {
            if (!ConstantUtil.isInAppPurchesed)
                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text =
                    mContext.resources.getString(R.string.get)
            else
                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text =
                    mContext.resources.getString(R.string.pro_caps)
        } else if (listFiltered[position].value == "4") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text = mContext.resources.getString(R.string.buy)
        } else {
            if (!ConstantUtil.isInAppPurchesed)
                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text =
                    mContext.resources.getString(R.string.get)
            else
                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text =
                    mContext.resources.getString(R.string.unlock)
        }
        // The handler captures this bind's position for the sheet's arguments and the event, but
        // the download itself uses the index the sheet passes back to callBack.
        holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).setOnSafeClickListener {
            // Taps are ignored while any download started through this adapter is still running.
            if (!isDownloaded) {
                val fragment = BottomSheetDownloadFragment()
                val bundel = Bundle()
                // categoryType must be non-null here, since the !! throws otherwise.
                bundel.putInt(Constant.CATEGORY_TYPE, listFiltered[position].categoryType!!)

                // The sheet receives the item, its position and the current label, wrapped in a
                // serializable BottomSheetSticker.
                bundel.putSerializable(Constant.DATA, BottomSheetSticker(
                    1,
                    position,
                    listFiltered[position],
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text.toString()
                )
                )
                fragment.arguments = bundel
                // This cast throws if mContext is not a FragmentActivity.
                fragment.show((mContext as FragmentActivity).supportFragmentManager, fragment.tag)
                fragment.setRegister(object : BottomSheetDownloadFragment.onItemCallBack {
                    override fun callBack(it: Int) {

                        // Reads the label as it is when the sheet calls back, not as it was at the
                        // tap. Nothing happens when the label reads open. Without connectivity an
                        // alert is shown instead. With connectivity, a get label marks the item as
                        // status 1 and starts its download, while any other label (pro, buy,
                        // unlock) hands the index to onItemClick.
                        if (holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text != mContext.resources.getString(R.string.open))
                            if (Utils.checkInternetConenction(mContext)) {
                                if (holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text.toString() == mContext.resources.getString(R.string.get)) {
                                    listFiltered[it].sDownloadingStatus = 1
                                    downloadSticker(
                                        it,
                                        listFiltered[it],
                                        holder
                                    )
                                } else {
                                    onItemClick.click(it)
                                }
                            } else {
                                ConstantUtil.showAlertDialogBox(
                                    mContext,
                                    mContext.resources.getString(R.string.app_name),
                                    Constant.NO_INTERNET
                                )
                            }

                    }

                })
                // The same data is also posted as a sticky EventBus event, so a subscriber that
                // registers after this post still receives the latest one. Its first argument
                // differs from the one put in the arguments bundle.
                EventBus.getDefault().postSticky(
                    BottomSheetSticker(
                        0,
                        position,
                        listFiltered[position],
                        holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text.toString()
                    )
                )
            }
        }
        if (db != null) {
            try {
                // Look up the category's table to see whether this item is already stored locally
                var tableName: String? = ""
                // Each of the five category types has its own table. Only the table name is
                // spliced into the SQL; the item's id is bound as a query argument.
                when (listFiltered[position].categoryType) {
                    1 -> tableName = "striker_category1"
                    2 -> tableName = "Filter_Category1"
                    3 -> tableName = "Background_category"
                    4 -> tableName = "Font_Category"
                    5 -> tableName = "Overlay_Category"
                }
                val c =
                    db.rawQuery("select * from $tableName where id=?", arrayOf(listFiltered[position].id.toString()))
                // Only the number of matching rows is used; the cursor is closed right away.
                val count = c.count
                c.close()
                if (count < 0) {
                    if (listFiltered[position].download != null && listFiltered[position].download!!.length >= 2) {

                    } else {
                        InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() "+ listFiltered[position].sDownloadingStatus!! + " " + listFiltered[position].name)
                        when (listFiltered[position].sDownloadingStatus) {
                            0 -> {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                                    VISIBLE
                                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                                    INVISIBLE
                            }
                            1 -> {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                                    INVISIBLE
                                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                                    VISIBLE
                            }
                            2 -> {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                                    VISIBLE
                                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text = mContext.resources.getString(R.string.open)
                                holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                                    INVISIBLE
                                holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                                    INVISIBLE
                            }
                        }
                    }
                } else if (count > 0) {
                    // At least one stored row means the item is already downloaded. It is marked
                    // download "true" and status 2, shown with an open label, and a per-category
                    // flag is written to preferences.
                    listFiltered[position].download = "true"
                    listFiltered[position].sDownloadingStatus = 2
                    holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                        INVISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text = mContext.resources.getString(R.string.open)
                    InstazzApplication.logPrint("HHHH 2 Visible gone")
                    // Each category writes its own key to the preference file named here, and
                    // category 1 also sets the sticker flag in SharePref. Types outside 1–5 write
                    // nothing.
                    val editor = mContext.getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit()
                    when (listFiltered[position].categoryType) {
                        3 -> {
                            editor.putBoolean("BackgrouondDownload", true)
                            editor.apply()
                        }
                        1 -> {
                            editor.putBoolean("StickerDownload", true)
                            editor.apply()
                            SharePref.getInstance(mContext).setSticker(true)
                        }
                        2 -> {
                            editor.putBoolean("FilterDownload", true)
                            editor.apply()
                        }
                        5 -> {
                            editor.putBoolean("OvarlayDownload", true)
                            editor.apply()
                        }
                        4 -> {
                            editor.putBoolean("FontDownload", true)
                            editor.apply()
                        }
                    }

                } else {
                    // No stored row: the button is shown and the progress ring hidden, with the
                    // label left as set above. The status block below can still override this for
                    // an item that is downloading.
                    holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                        INVISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        VISIBLE
                    InstazzApplication.logPrint("HHHH 3 Visible gone")
                }

            } catch (e: Exception) {
                e.message
            }
        }
        // Runs only for items not yet marked downloaded, that is, download is null or shorter than
        // two characters. An item set to "true" (four characters) by the lookup or by
        // onDownloadComplete skips this block. Status 0 shows the button and 1 shows the progress
        // ring; 2 sets the label to open, then hides both.
        if (listFiltered[position].download == null || listFiltered[position].download!!.length < 2) {
            InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() "+ listFiltered[position].sDownloadingStatus!! + " " + listFiltered[position].name)
            when (listFiltered[position].sDownloadingStatus) {
                0 -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        VISIBLE
                    holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                        INVISIBLE

                }
                1 -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        INVISIBLE
                    holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                        VISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text = mContext.resources.getString(R.string.open)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        INVISIBLE
                    holder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                        INVISIBLE
                    // Only sticker items refresh the SharePref flag here.
                    if (listFiltered[position].categoryType== 1)
                        SharePref.getInstance(mContext).setSticker(true)
                }
            }
        }
        // The ring and percentage text come from the item's status field. updateListView changes
        // the ring directly but does not touch this field.
        holder.itemView.findViewById<CircularProgressBar>(R.id.circularProgress)
            .setProgress(listFiltered[position].status)
        holder.itemView.findViewById<AppCompatTextView>(R.id.text_progress).text =
            isEmptyString(listFiltered[position].status.toString())
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvStriker).text =
            listFiltered[position].displayName
        // The item's image URL is passed through isEmptyString before loading into the rounded
        // image view.
        mContext.loadImage(
            isEmptyString(listFiltered[position].imageURL),
            holder.itemView.findViewById<RoundedImageView>(R.id.ivStriker)
        )
    }

    override fun getItemCount(): Int {
        // Counts the current, possibly filtered, list.
        return listFiltered.size
    }

    /**
     * Starts a download for a position only when that row is on screen and the layout manager is a
     * LinearLayoutManager; otherwise nothing happens. Unlike the click path, it does not set
     * status 1 first.
     */
    fun downloadByCoin(position: Int) {
        val mStickerItem: StrikerCategory = listFiltered[position]

        if (recyclerView.getLayoutManager() is LinearLayoutManager) {
            val holder: RecyclerView.ViewHolder? =
                recyclerView.findViewHolderForAdapterPosition(position)
            if (holder != null) {
                downloadSticker(position, mStickerItem, holder as MyViewHolder)
            }
        }
    }

    /**
     * Picks the downloader class by categoryType and constructs it with this adapter as its
     * DownloadListener; the object is not kept. Each type except 3 also receives the row's
     * progress ring. A type outside 1–5 constructs nothing but still hides the button.
     * notifyDataSetChanged then rebinds every row from the stored statuses.
     */
    fun downloadSticker(
        position: Int,
        mStickerItem: StrikerCategory,
        viewHolder0: MyViewHolder
    ) {
        if (listFiltered[position].categoryType == 1) {
            InflateDownloadRaw1(
                mContext,
                position,
                mStickerItem,
                this,
                viewHolder0.itemView.findViewById(R.id.circularProgress)
            )

        } else if (listFiltered[position].categoryType == 2) {
            InflateDownloadFilterComman(
                mContext,
                position,
                mStickerItem,
                this,
                viewHolder0.itemView.findViewById<CircularProgressBar>(R.id.circularProgress)
            )
        } else if (listFiltered[position].categoryType == 3) {
            InflateDownloadBackgroundComman(
                mContext, position, mStickerItem, this
            )
        } else if (listFiltered[position].categoryType == 4) {
            InflateDownloadFontComman(
                mContext,
                position,
                mStickerItem,
                this,
                viewHolder0.itemView.findViewById<CircularProgressBar>(R.id.circularProgress)
            )
        } else if (listFiltered[position].categoryType == 5) {
            InflateDownloadOverlayComman(
                mContext,
                position,
                mStickerItem,
                this,
                viewHolder0.itemView.findViewById<CircularProgressBar>(R.id.circularProgress)
            )
        }

        viewHolder0.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
            INVISIBLE

        notifyDataSetChanged()
    }

    /**
     * Indexes the current, possibly filtered, list.
     */
    fun getItem(position: Int): StrikerCategory {

        return listFiltered[position]
    }

    val downloadStatus: Boolean
        get() = isDownloaded

    /**
     * Sets the busy flag and status 1. On the visible row it then sets the label to open but hides
     * the button, and shows the progress ring.
     */
    override fun onDownloadStart(position: Int) {
        isDownloaded = true
        listFiltered[position].sDownloadingStatus = 1

        if (recyclerView.getLayoutManager() is LinearLayoutManager) {
            val holder: RecyclerView.ViewHolder? =
                recyclerView.findViewHolderForAdapterPosition(position)
            if (holder != null) {
                val viewHolderdown = holder as MyViewHolder?
                if (viewHolderdown != null) {
                    viewHolderdown.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text = mContext.resources.getString(R.string.open)
                    viewHolderdown.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        View.INVISIBLE

                    viewHolderdown.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                        VISIBLE
                }
            }
        }

    }

    /**
     * Clears the busy flag, sets status 2, sends the local broadcast for the item's category, and
     * marks download "true" so that later binds skip the status block. The on-screen row, if there
     * is one, gets a hidden button labelled open and a toast naming the category. Any exception
     * inside is printed, and notifyDataSetChanged runs in every case.
     */
    override fun onDownloadComplete(
        position: Int,
        downloadPath: String
    ) {
        isDownloaded = false

        try {
            Utils.Log("PATH", downloadPath)

            listFiltered[position].sDownloadingStatus = 2
            // Each category has its own broadcast action carrying a message extra, and category 1
            // also sets the sticker flag. Only receivers registered with LocalBroadcastManager for
            // these actions get them.
            when (listFiltered[position].categoryType) {
                1 -> {
                    SharePref.getInstance(mContext).setSticker(true)
                    val intent = Intent("update_strikers")
                    intent.putExtra("message", "success")
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                }
                2 -> {
                    val intent = Intent("update_Filter")
                    intent.putExtra("message", "success")
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                }
                3 -> {
                    val intent = Intent("update_Background")
                    intent.putExtra("message", "Update Background Success")
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                }
                4 -> {
                    val intent = Intent("update_Font")
                    intent.putExtra("message", "Font Update success")
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                }
                5 -> {
                    val intent = Intent("update_Overlay")
                    intent.putExtra("message", "Update Overlay Success")
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                }
            }

            listFiltered[position].download = "true"
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            if (holder != null) {
                val viewHolderdown = holder as MyViewHolder?
                if (viewHolderdown != null) {
                    viewHolderdown.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).visibility =
                        View.INVISIBLE
                    viewHolderdown.itemView.findViewById<AppCompatTextView>(R.id.btnGetStriker).text = mContext.resources.getString(R.string.open)
                    var msg = ""
                    when (listFiltered[position].categoryType) {
                        1 -> msg = "Sticker Downloaded"
                        2 -> msg = "Filter Downloaded"
                        3 -> msg = "Background Downloaded"
                        4 -> msg = "Font Downloaded"
                        5 -> msg = "Overlay Downloaded"
                    }
                    AppUtill.toast(mActivity, isEmptyString(msg))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notifyDataSetChanged()
    }

    /**
     * Progress goes straight to the visible row; the item's data is not changed.
     */
    override fun onDownloadUpdate(position: Int, status: Int) {
        updateListView(position, status)
    }

    /**
     * Resets the busy flag and puts the item back to status 0, so the rebind shows its button
     * again. The download field is left as it was.
     */
    override fun onException(position: Int) {
        isDownloaded = false
        listFiltered[position].sDownloadingStatus = 0
        notifyDataSetChanged()

    }


    /**
     * Wraps the lambda in a SafeClickListener before installing it as the view's click listener.
     */
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener { onSafeClick(it) })
    }

    /**
     * Only a holder that is on screen under a LinearLayoutManager is updated; progress for any
     * other row is dropped. The ring colors are set again on each update, and the method always
     * returns true.
     */
    fun updateListView(position: Int, newProgress: Int): Boolean {
        if (recyclerView.getLayoutManager() is LinearLayoutManager) {
            val holder: RecyclerView.ViewHolder? =
                recyclerView.findViewHolderForAdapterPosition(position)
            if (holder != null) {
                val viewHolder = holder as MyViewHolder?
                if (viewHolder != null) {
                    viewHolder.itemView.findViewById<RelativeLayout>(R.id.rel_circleprogress).visibility =
                        VISIBLE
                    viewHolder.itemView.findViewById<CircularProgressBar>(R.id.circularProgress)
                        .setColor(
                            ContextCompat.getColor(mContext, R.color.gray),
                            ContextCompat.getColor(mContext, R.color.black)
                        )
                    viewHolder.itemView.findViewById<CircularProgressBar>(
                        R.id.circularProgress
                    ).setProgress(
                        newProgress
                    )
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.text_progress).text =
                        isEmptyString(newProgress.toString())
                }

            }
        }

        return true

    }


    /**
     * Keeps rows whose displayName contains the query as a substring, both lowercased with the
     * default locale; for example, the query "ne" keeps "Neon". An empty query returns the full
     * original list. Each row's displayName must be non-null, because !! throws on null.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                val resultList = if (charString.isEmpty()) {
                    list
                } else {
                    val filteredList = java.util.ArrayList<StrikerCategory>()
                    for (row in list) {
                        // match on the display name, ignoring case
                        if (row.displayName!!.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault())) || row.displayName!!.lowercase(Locale.getDefault()).contains(
                                charString.lowercase(Locale.getDefault())
                            )) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults?
            ) {
                // The result replaces listFiltered and every row is rebound. From then on,
                // positions, including those given to download callbacks, index this new list.
                listFiltered = filterResults?.values as java.util.ArrayList<StrikerCategory>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids are tied to the position rather than the item, so an item's id changes whenever
        // filtering moves it.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position
    }
}
