/*
 * Shows a list of background items in a RecyclerView and runs each item's download while showing
 * its state on the row. Binding sets the action button label from the item's value and the
 * purchase flag. It then checks a local SQLite table for the item's id, and finally applies the
 * item's sDownloadingStatus (0, 1 or 2) to the button, the progress ring and the lower strip. A
 * row click opens a bottom sheet, and its callback either starts InflateDownloadBackground with
 * this adapter as DownloadListener or hands the position to onItemClick. The listener callbacks
 * update the shared isDownloaded flag and each item's status, then refresh the list.
 */
package com.ixvavan.instazz.background

import android.content.Context
import android.content.Intent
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
import com.ixvavan.instazz.eventbus.BottomSheetBackground
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.interfaces.DownloadListener
import com.ixvavan.instazz.sheet.BottomSheetFragment
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.listraw_striker_d.view.*

class BackgroundRListAdapter(private val mContext: Context, private val backgroundList: List<BackgroundPojo>, private val recyclerView: RecyclerView, private var onItemClick: onItemClick) : RecyclerView.Adapter<BackgroundRListAdapter.MyViewHolder>(), DownloadListener {

    // Has no fields of its own; every bind reaches the row's views through the synthetic
    // properties on itemView.
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // One flag shared by all rows. onDownloadStart sets it, and onDownloadComplete or onException
    // clear it. While it is true, a click on any row does nothing.
    private var isDownloaded = false
    private val helper = SQLiteHelper(mContext)

    private val status = ""
    // Opened once when the adapter is built and reused by every bind for the per-row id lookup;
    // binding skips that lookup when this is null.
    private val db: SQLiteDatabase? = helper.writableDatabase

    // Inflated without attaching to parent, because RecyclerView adds the row view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.listraw_striker_d, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Only the value "0" always gets the get label with no badge. For "5" and every other
        // value, the get label is shown only while isInAppPurchesed is false; otherwise the
        // pro_new badge appears with pro_caps text for "5" and unlock text for the rest.
        if (backgroundList[position].value == "0") {
            holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
            holder.itemView.ivDown.visibility = View.INVISIBLE
        } else if (backgroundList[position].value == "5") {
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


        // Attached on every bind, so it replaces the listener left by the row's previous binding.
        holder.itemView.setOnSafeClickListener {
            if (!isDownloaded) {
                // The sticky event carries the item and the button label as they are at click
                // time. The bottom sheet shown next can read them after it is created.
                EventBus.getDefault().postSticky(BottomSheetBackground(2, position, backgroundList[position], holder.itemView.btnGetStriker.text.toString()))
                val fragment = BottomSheetFragment()
                fragment.show((mContext as FragmentActivity).supportFragmentManager, fragment.tag)
                // The bottom sheet reports back once the user confirms the action
                fragment.setRegister(object : BottomSheetFragment.onItemCallBack {
                    override fun callBack(i: Int) {
                        // The label is read again when the sheet answers. A row already showing
                        // open does nothing, a row showing get starts a download, and any other
                        // label goes to onItemClick.
                        if (holder.itemView.btnGetStriker.text != mContext.resources.getString(R.string.open)) {
                            if (Utils.checkInternetConenction(mContext)) {
                                if (holder.itemView.btnGetStriker.text.toString() == mContext.resources.getString(R.string.get)) {
                                    val pojo = backgroundList[position]
                                    pojo.sDownloadingStatus = 1
                                    backgroundList[position].sDownloadingStatus = 1
                                    // This adapter is passed as the listener, so progress,
                                    // completion and failure come back through onDownloadUpdate,
                                    // onDownloadComplete and onException with this same position.
                                    InflateDownloadBackground(mContext, position, pojo, this@BackgroundRListAdapter)
                                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                    holder.itemView.lnDown.visibility = View.INVISIBLE
                                    // Rebinds every row, so the status of 1 set above takes effect
                                    // and shows the progress ring for this item.
                                    notifyDataSetChanged()
                                } else {
                                    onItemClick.click(position)
                                }
                            } else {
                                ConstantUtil.showAlertDialogBox(mContext, mContext.resources.getString(R.string.app_name), Constant.NO_INTERNET)
                            }
                        }
                    }
                })
            }
        }
        // Any error in the lookup is swallowed, and binding continues with the status-based layout
        // below.
        try {
            if (db != null) {

                // Looks up rows in Background_category with this item's id. A count above zero is
                // treated as already downloaded.
                val cursor = db.rawQuery("select * from Background_category where id=?", arrayOf(backgroundList[position].id.toString()))
                if (cursor.count < 0) {
                    if (backgroundList[position].download == null || backgroundList[position].download!!.length < 2) {
                        InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() "
                                + backgroundList[position].sDownloadingStatus + " "
                                + backgroundList[position].name)


                        when (backgroundList[position].sDownloadingStatus) {
                            0 -> {
                                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                                holder.itemView.lnDown.visibility = View.VISIBLE

                            }
                            1 -> {
                                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.VISIBLE
                                holder.itemView.lnDown.visibility = View.INVISIBLE

                            }
                            2 -> {
                                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                                holder.itemView.lnDown.visibility = View.INVISIBLE
                            }
                        }
                    }
                } else if (cursor.count > 0) {
                    // Marks the item as done in memory. Because download now holds "true" (length
                    // 4), the status block further down is skipped for it on this and later binds.
                    backgroundList[position].download = "true"
                    backgroundList[position].sDownloadingStatus = 2
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    holder.itemView.lnDown.visibility = View.VISIBLE
                    holder.itemView.ivDown.setImageResource(0)

                    InstazzApplication.logPrint("HHHH 2 Visible gone")
                    // Records in shared preferences that a background row was found in the table,
                    // whenever such a row is bound.
                    val editor = mContext.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit()
                    editor.putBoolean("BackgrouondDownload", true)
                    editor.apply()
                } else {
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.lnDown.visibility = View.VISIBLE
                    InstazzApplication.logPrint("HHHH 3 Visible gone")
                }
                cursor.close()


            }
        } catch (e: Exception) {
            e.message
        }
        // Runs only for items whose download is null or shorter than 2 characters. For example,
        // null or "" pass, while "true" does not.
        if (backgroundList[position].download == null || backgroundList[position].download!!.length < 2) {
            InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() "
                    + backgroundList[position].download + " "
                    + backgroundList[position].name)


            // 0 shows the button and strip, 1 shows only the progress ring, and 2 sets the open
            // label and hides all three views.
            when (backgroundList[position].sDownloadingStatus) {
                0 -> {
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    holder.itemView.lnDown.visibility = View.VISIBLE

                }
                1 -> {
                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.VISIBLE
                    holder.itemView.lnDown.visibility = View.INVISIBLE

                }
                2 -> {
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                    holder.itemView.lnDown.visibility = View.INVISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                }
            }
        }

        // The ring and its text come from the item's status field, not from the live values pushed
        // by updateListView. A rebind therefore redraws whatever status holds.
        holder.itemView.circularProgress.progress = backgroundList[position].status
        holder.itemView.text_progress.text = backgroundList[position].status.toString().isEmptyString()
        holder.itemView.tvStriker.text = backgroundList[position].displayName.isEmptyString()
        mContext.loadImage(backgroundList[position].imageURL, holder.itemView.ivStriker)
        // Runs last, so the button ends up GONE after every bind, whatever the branches above set.
        holder.itemView.btnGetStriker.visibility = View.GONE
    }

    override fun getItemCount() = backgroundList.size

    // Ids are just positions, so an item's id changes if the list order changes.
    override fun getItemId(position: Int) = position.toLong()

    // Every position gets its own view type, so a holder is only ever recycled for the same
    // position.
    override fun getItemViewType(position: Int) = position

    // Returns the element at position directly; a position outside 0 until size throws.
    fun getItem(position: Int): BackgroundPojo {
        return backgroundList[position]
    }


    // Only records the state, without notifying. The ring shows when a later bind or
    // updateListView runs.
    override fun onDownloadStart(position: Int) {
        this@BackgroundRListAdapter.isDownloaded = true
        backgroundList[position].sDownloadingStatus = 1
    }

    // Starts the same download as the sheet callback, but skips the sheet and the internet check.
    // Nothing happens unless the layout manager is a StaggeredGridLayoutManager and the row
    // currently has a holder on screen.
    fun downloadByRate(position: Int) {
        val pojo = backgroundList[position]
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val myHolder = recyclerView.findViewHolderForAdapterPosition(position) as MyViewHolder?
            if (myHolder != null) {
                pojo.sDownloadingStatus = 1
                backgroundList[position].sDownloadingStatus = 1
                InflateDownloadBackground(mContext, position, pojo, this)
                myHolder.itemView.btnGetStriker.visibility = View.INVISIBLE
                myHolder.itemView.lnDown.visibility = View.INVISIBLE
                notifyDataSetChanged()
            }
        }
    }

    override fun onDownloadComplete(position: Int, downloadPath: String) {
        this@BackgroundRListAdapter.isDownloaded = false
        try {
            // The steps below run inside try, so a failure part way leaves later steps undone. The
            // last notifyDataSetChanged, after the catch, still refreshes the list.
            Log.e("PATH", downloadPath)
            backgroundList[position].sDownloadingStatus = 2
            notifyDataSetChanged()
            // A local broadcast with action update_Background and a message extra is sent to any
            // local receivers registered for that action.
            val intent = Intent("update_Background")
            intent.putExtra("message", "Update Background Success")
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            backgroundList[position].download = "true"
            // The holder is null when the row is off screen; then only the list data changes and
            // the next bind shows the open state.
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            if (holder is MyViewHolder) {
                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                holder.itemView.lnDown.visibility = View.INVISIBLE
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
            }
            AppUtill.toast(mContext, "Background Downloaded")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notifyDataSetChanged()
    }

    // Progress goes straight to the visible row; the list data is not changed.
    override fun onDownloadUpdate(position: Int, status: Int) {
        updateListView(position, status)
    }

    override fun onException(position: Int) {
        this@BackgroundRListAdapter.isDownloaded = false
        // Going back to 0 makes the next bind show the action button and strip again, so the item
        // can be downloaded again.
        backgroundList[position].sDownloadingStatus = 0
        notifyDataSetChanged()
    }

    // Changes only the on-screen holder in a StaggeredGridLayoutManager; otherwise it does
    // nothing. It returns true in every case.
    fun updateListView(position: Int, newProgress: Int): Boolean {
        if (recyclerView.layoutManager != null && recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val myHolder = recyclerView.findViewHolderForAdapterPosition(position) as MyViewHolder?
            if (myHolder != null) {
                myHolder.itemView.rel_circleprogress.visibility = View.VISIBLE
                // The ring colours are set again on each update, gray then black, on whichever
                // holder is showing this position.
                myHolder.itemView.circularProgress.setColor(ContextCompat.getColor(mContext, R.color.gray), ContextCompat.getColor(mContext, R.color.black))
                myHolder.itemView.circularProgress.progress = newProgress
                myHolder.itemView.text_progress.text = newProgress.toString().isEmptyString()
            }
        }
        return true
    }

    // Wraps the lambda in SafeClickListener and installs it as the view's normal click listener.
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
