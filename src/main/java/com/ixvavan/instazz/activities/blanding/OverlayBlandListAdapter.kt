/*
 * Shows overlay items in a grid list: each row has a label, an optional badge, a progress ring and
 * a thumbnail. Tapping a row posts a sticky event and opens a bottom sheet. The sheet's callback
 * either starts a download through InflateDownloadOverlay, with this adapter as its
 * DownloadListener, or hands the position to onItemClick. Download callbacks change
 * sDownloadingStatus and download on the shared list items and then refresh the rows, and every
 * bind reads those fields back. isDownloaded is set by onDownloadStart and cleared by completion
 * or an exception; while it is set, row taps are ignored.
 */
package com.ixvavan.instazz.activities.blanding

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.custom.CircularProgressBar
import com.ixvavan.instazz.eventbus.BottomSheetOverlay
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.interfaces.DownloadListener
import com.ixvavan.instazz.sheet.BottomSheetFragment
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.listraw_striker_d.view.*

class OverlayBlandListAdapter(
    private val mContext: Context,
    private val backgroundList: List<BlandPoJo>,
    private val filterListview: RecyclerView,
    private var onItemClick: onItemClick,
) : RecyclerView.Adapter<OverlayBlandListAdapter.MyViewHolder>(), DownloadListener {

    // The helper and the database are opened once, when the adapter is built. Every bind reuses
    // them, and binds skip the lookup when the database is null.
    private val helper = SQLiteHelper(mContext)
    private val db: SQLiteDatabase? = helper.writableDatabase

    // Only the click handler reads this flag, so downloadByRate can still start a download while
    // another is running.
    private var isDownloaded = false

    fun getItem(position: Int): BlandPoJo {
        return backgroundList[position]
    }

    override fun getItemCount(): Int {
        return backgroundList.size
    }

    // Each position gets its own view type, so the pool never hands one row's holder to a
    // different position.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // The id is the position itself, so it changes if the list is reordered.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.listraw_striker_d, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = backgroundList[position]
        // The value decides the label and the badge. "0" always shows get and hides the badge. For
        // other values, the purchase flag switches to pro (for "5") or unlock (for anything else)
        // with a badge; without a purchase they show get. Example: value "5" after purchase gives
        // the label pro_caps, so a later tap reaches onItemClick instead of downloading.
        if (item.value == "0") {
            holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
            holder.itemView.ivDown.visibility = View.INVISIBLE
        } else if (item.value == "5") {
            if (!ConstantUtil.isInAppPurchesed) {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
                holder.itemView.ivDown.visibility = View.INVISIBLE
            } else {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.pro_caps)
                holder.itemView.ivDown.setImageResource(R.drawable.pro_new)
                holder.itemView.ivDown.visibility = View.VISIBLE
            }
        } else {
            if (!ConstantUtil.isInAppPurchesed) {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
                holder.itemView.ivDown.visibility = View.INVISIBLE
            } else {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.unlock)
                holder.itemView.ivDown.setImageResource(R.drawable.pro_new)
                holder.itemView.ivDown.visibility = View.VISIBLE
            }
        }
        // Taps go through the safe-click wrapper, and nothing happens while a download started
        // from this adapter is running.
        holder.itemView.setOnSafeClickListener {
            if (!isDownloaded) {
                // The event is posted as sticky, so a subscriber that registers after this call
                // still receives it. It carries the button's current label, which is set during
                // bind.
                EventBus.getDefault().postSticky(
                    BottomSheetOverlay(
                        4, position, backgroundList[position], holder.itemView.btnGetStriker.text.toString())
                )
                val fragment = BottomSheetFragment()
                // mContext must really be a FragmentActivity; any other Context throws
                // ClassCastException here.
                fragment.show((mContext as FragmentActivity).supportFragmentManager, fragment.tag)
                fragment.setRegister(object : BottomSheetFragment.onItemCallBack {
                    override fun callBack(selected: Int) {
                        // The selected value is ignored. A row labelled open does nothing, and any
                        // other label needs a network connection first.
                        if (holder.itemView.btnGetStriker.text != mContext.resources.getString(R.string.open)) {
                            if (Utils.checkInternetConenction(mContext)) {
                                if (holder.itemView.btnGetStriker.text.toString() == mContext.resources.getString(
                                        R.string.get)
                                ) {
                                    // `object` and backgroundList[position] are the same
                                    // reference, so both assignments set the same field to 1
                                    // (downloading).
                                    val `object` = backgroundList[position]
                                    `object`.sDownloadingStatus = 1
                                    backgroundList[position].sDownloadingStatus = 1
                                    // The progress bar of this holder is passed along with the
                                    // adapter, which receives the start, progress, complete and
                                    // exception callbacks.
                                    InflateDownloadOverlay(mContext,
                                        position,
                                        `object`,
                                        this@OverlayBlandListAdapter,
                                        holder.itemView.circularProgress)
                                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                    holder.itemView.lnDown.visibility = View.INVISIBLE
                                    // Rebinding every row makes this row take the status-1 branch,
                                    // which shows the progress ring.
                                    notifyDataSetChanged()
                                } else {
                                    // Labels other than get, such as pro or unlock, go to the
                                    // host's click handler instead of downloading.
                                    onItemClick.click(position)
                                }
                            } else {
                                ConstantUtil.showAlertDialogBox(
                                    mContext,
                                    mContext.resources.getString(R.string.app_name),
                                    Constant.NO_INTERNET)
                            }
                        }
                    }
                })
            }
        }
        // Counts rows in Overlay_Category with this item's id, and use closes the cursor before
        // the count is checked.
        try {
            if (db != null) {
                val cursor: Cursor = db.rawQuery("select * from Overlay_Category where id=?",
                    arrayOf(backgroundList[position].id.toString()))
                val cnt = cursor.use { it.count }
                if (cnt < 0) {
                    if (backgroundList[position].download == null || backgroundList[position].download!!.length < 2) {
                        InstazzApplication.logPrint(
                            "HHHH 3 scList.get(position).getsDownloadingStatus() ${backgroundList[position].sDownloadingStatus} ${backgroundList[position].name}")
                        when (backgroundList[position].sDownloadingStatus) {
                            0 -> {
                                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                                holder.itemView.lnDown.visibility = View.VISIBLE
                                // Show Download button
                            }
                            1 -> {
                                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.VISIBLE
                                holder.itemView.lnDown.visibility = View.INVISIBLE
                                // show progress
                            }
                            2 -> {
                                holder.itemView.btnGetStriker.text =
                                    mContext.resources.getString(R.string.open)
                                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                                holder.itemView.lnDown.visibility = View.INVISIBLE
                            }
                        }
                    }
                } else if (cnt > 0) {
                    // A stored row marks the item as downloaded in memory, so the later check of
                    // download == "true" also treats it as finished. The badge image is cleared
                    // and a flag is saved to shared preferences.
                    backgroundList[position].download = "true"
                    backgroundList[position].sDownloadingStatus = 2
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    holder.itemView.lnDown.visibility = View.VISIBLE
                    holder.itemView.ivDown.setImageResource(0)
                    InstazzApplication.logPrint("HHHH 2 Visible gone")
                    val prefs = mContext.getSharedPreferences("MY_PREFS_NAME", 0)
                    val editor = prefs.edit()
                    editor.putBoolean("OvarlayDownload", true)
                    editor.apply()
                } else {
                    // No stored row means the row is shown as not downloaded, with the progress
                    // ring hidden.
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.lnDown.visibility = View.VISIBLE
                    InstazzApplication.logPrint("HHHH 3 Visible gone")
                }
            }
        } catch (e: Exception) {
            // Any database or view error is swallowed, and the bind goes on with the in-memory
            // fields.
            e.message
        }
        // A download string of two or more characters counts as set; only the exact value "true"
        // gives the finished look and writes the preference flag.
        if (backgroundList[position].download != null && backgroundList[position].download!!.length >= 2) {
            if (backgroundList[position].download == "true") {
                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                holder.itemView.lnDown.visibility = View.VISIBLE
                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                InstazzApplication.logPrint("HHHH 2 Visible gone")
                val prefs = mContext.getSharedPreferences("MY_PREFS_NAME", 0)
                val editor = prefs.edit()
                editor.putBoolean("OvarlayDownload", true)
                editor.apply()
            } else {
                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                InstazzApplication.logPrint("HHHH 3 Visible gone")
            }
        } else {
            InstazzApplication.logPrint(
                "HHHH 3 scList.get(position).getsDownloadingStatus() ${
                    backgroundList[position].sDownloadingStatus
                } ${backgroundList[position].name}")
            // With no download string, the status picks the look: 0 means idle, 1 shows the
            // progress ring, and 2 means finished with the label open.
            when (backgroundList[position].sDownloadingStatus) {
                0 -> {
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                }
                1 -> {
                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.VISIBLE
                    // show progress
                }
                2 -> {
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    holder.itemView.lnDown.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                }
            }
        }
        // The ring and its text always show item.status, whatever the branches above decided.
        holder.itemView.circularProgress.setProgress(item.status)
        holder.itemView.text_progress.text = isEmptyString(item.status.toString())
        holder.itemView.tvStriker.text = isEmptyString(item.displayName)
        // btnGetStriker always ends up GONE after a bind; only its text is kept, and the click
        // callback reads that text.
        holder.itemView.btnGetStriker.visibility = View.GONE
        loadImage(mContext, item.imageURL, holder.itemView.ivStriker)
    }

    // Starts a download for a position without a tap or the bottom sheet. It acts only when the
    // layout manager is a StaggeredGridLayoutManager and the row's holder is attached; otherwise
    // nothing happens.
    fun downloadByRate(position: Int) {
        val `object` = backgroundList[position]
        if (filterListview.layoutManager is StaggeredGridLayoutManager) {
            val viewHolder =
                filterListview.findViewHolderForAdapterPosition(position) as MyViewHolder?
            if (viewHolder != null) {
                `object`.sDownloadingStatus = 1
                backgroundList[position].sDownloadingStatus = 1
                InflateDownloadOverlay(mContext,
                    position,
                    `object`,
                    this@OverlayBlandListAdapter,
                    viewHolder.itemView.circularProgress)
                viewHolder.itemView.btnGetStriker.visibility = View.INVISIBLE
                viewHolder.itemView.lnDown.visibility = View.INVISIBLE
                notifyDataSetChanged()
            }
        }
    }

    // This blocks further row taps and marks the item as downloading until a later callback
    // changes the status.
    override fun onDownloadStart(adpPosition: Int) {
        isDownloaded = true
        backgroundList[adpPosition].sDownloadingStatus = 1
    }

    // Marks the item finished (status 2, download "true") and sends a local broadcast with the
    // action update_Overlay. If the row is on screen, it is switched to open and a toast is shown.
    override fun onDownloadComplete(adpPosition: Int, downloadPath: String) {
        isDownloaded = false
        try {
            Log.e("PATH", downloadPath)
            backgroundList[adpPosition].sDownloadingStatus = 2
            val intent = Intent("update_Overlay")
            // You can also include some extra data.
            intent.putExtra("message", "Update Overlay Success")
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            backgroundList[adpPosition].download = "true"
            val viewHolder =
                filterListview.findViewHolderForAdapterPosition(adpPosition) as MyViewHolder?
            if (viewHolder != null) {
                viewHolder.itemView.btnGetStriker.visibility = View.INVISIBLE
                viewHolder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                viewHolder.itemView.lnDown.visibility = View.VISIBLE
                AppUtill.toast(mContext, "Overlay Downloaded")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This sits outside the try block, so the list is rebound even when the steps above throw.
        notifyDataSetChanged()
    }

    // Progress values go directly to the visible row, with no full rebind.
    override fun onDownloadUpdate(adpPosition: Int, Status: Int) {
        updateListView(adpPosition, Status)
    }

    // Resetting the status to 0 makes the next bind show the item as not downloaded again, and
    // taps are allowed once more.
    override fun onException(adpPositon: Int) {
        isDownloaded = false
        backgroundList[adpPositon].sDownloadingStatus = 0
        notifyDataSetChanged()
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Wraps the lambda in SafeClickListener and installs it as the view's ordinary click listener.
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    // Changes only a visible row in a staggered grid: it shows the ring, sets its colors to gray
    // and black, and writes the progress number. The item's status field is not updated, and the
    // method returns true in every case.
    fun updateListView(position: Int, newProgress: Int): Boolean {
        if (filterListview.layoutManager is StaggeredGridLayoutManager) {
            val viewHolder = filterListview
                .findViewHolderForAdapterPosition(position) as MyViewHolder?
            if (viewHolder != null) {
                viewHolder.itemView.rel_circleprogress.visibility = View.VISIBLE
                val circularProgressBar = viewHolder.itemView
                    .findViewById<View>(R.id.circularProgress) as CircularProgressBar
                circularProgressBar.setColor(ContextCompat.getColor(mContext, R.color.gray),
                    ContextCompat.getColor(mContext, R.color.black))
                circularProgressBar.setProgress(newProgress)
                viewHolder.itemView.text_progress.text =
                    isEmptyString(newProgress.toString())
            }
        }
        return true
    }
}
