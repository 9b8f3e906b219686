/*
 * Shows a grid of sticker categories and runs each category's download from a row tap. A tap posts
 * a sticky event and opens a bottom sheet. The sheet's callback either starts an
 * InflateDownloadRaw1 download with this adapter as its listener or passes the tap to onItemClick.
 * The listener methods then update each item's downloading status (0 idle, 1 downloading, 2 done)
 * and the visible row. The isDownloaded flag is shared across rows: it is set when a download
 * starts and blocks further taps until that download completes or fails.
 */
package com.ixvavan.instazz.adapters

import android.content.Context
import android.content.Intent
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
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.interfaces.DownloadListener
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.sheet.BottomSheetFragment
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
import kotlinx.android.synthetic.main.listraw_striker_d.view.*

class StrikerCarRItemAdapter(
    var mContext: Context,
    var scList: ArrayList<StrikerCategory>,
    private var recyclerView: RecyclerView,
    var onItemClick: onItemClick) : RecyclerView.Adapter<StrikerCarRItemAdapter.MyViewHolder>(),DownloadListener{

    // True from onDownloadStart until onDownloadComplete or onException. While it is true, taps on
    // any row do nothing.
    var isDownloaded = false

    // The helper and its writable database are opened once, when the adapter is built, and every
    // bind reuses them to look up downloaded categories.
    private val helper: SQLiteHelper = SQLiteHelper(mContext)
    private val db = helper.writableDatabase

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.listraw_striker_d, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Every position gets its own view type, so a holder is only reused for the same position and
    // never carries another row's state. onCreateViewHolder ignores the type.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // Binding runs in stages. First the label and badge come from the item's value and the
    // purchase flag. Then the click handler is attached. Then a database lookup marks stored
    // categories as opened. Then the in-memory status sets which views are visible. Last come the
    // progress, name and image.
    override fun onBindViewHolder(h: MyViewHolder, position: Int) {
        // Value "0" always shows the get label with no badge. For "5", a true isInAppPurchesed
        // gives the pro label with badge, and false gives get. Any other value, for example "3",
        // gives unlock with the badge when the flag is true, and get otherwise.
        if (scList[position].value.equals("0")){
            h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
            h.itemView.ivDown.visibility=View.INVISIBLE
        }else if (scList[position].value.equals("5")){
            if (ConstantUtil.isInAppPurchesed){
                h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.pro_caps)
                h.itemView.ivDown.setImageResource(R.drawable.pro_new)
                h.itemView.ivDown.visibility = View.VISIBLE
            }else{
                h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
                h.itemView.ivDown.visibility=View.INVISIBLE
            }
        }else{
            if (ConstantUtil.isInAppPurchesed){
                h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.unlock)
                h.itemView.ivDown.setImageResource(R.drawable.pro_new)
                h.itemView.ivDown.visibility = View.VISIBLE
            }else{
                h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
                h.itemView.ivDown.visibility=View.INVISIBLE
            }
        }
        h.itemView.setOnSafeClickListener {
            if (!isDownloaded) {
                // The row's current label is sent with the event, so the sheet sees get, unlock,
                // pro or open as shown. postSticky keeps the event, so a subscriber that registers
                // after this call still receives it.
                EventBus.getDefault().postSticky(BottomSheetSticker(0, position, scList[position],h.itemView.btnGetStriker.text.toString()))
                val fm = BottomSheetFragment()
                // mContext must be a FragmentActivity. Any other Context makes this cast throw.
                fm.show((mContext as FragmentActivity).supportFragmentManager, fm.tag)
                fm.setRegister(object : BottomSheetFragment.onItemCallBack {
                    // This position comes from the bottom sheet and shadows the bound position.
                    // The item it picks is scList at the sheet's value.
                    override fun callBack(position: Int) {
                        if (h.itemView.btnGetStriker.text != mContext.resources.getString(R.string.open)){
                            if (Utils.checkInternetConenction(mContext)) {
                                // Only a row labelled get starts a download. Rows labelled unlock
                                // or pro go to onItemClick instead, and rows labelled open do
                                // nothing.
                                if (h.itemView.btnGetStriker.text.toString() == mContext.resources.getString(R.string.get)) {
                                    val category = scList[position]
                                    // category and scList[position] are the same list element, so
                                    // both calls set the same status to 1.
                                    category.setsDownloadingStatus(1)
                                    scList[position].setsDownloadingStatus(1)

                                    InflateDownloadRaw1(
                                        mContext,
                                        position,
                                        category,
                                        this@StrikerCarRItemAdapter, h.itemView.circularProgress
                                    )
                                    h.itemView.btnGetStriker.visibility = View.INVISIBLE
                                    h.itemView.lnDown.visibility = View.INVISIBLE
                                    // A full refresh rebinds every row. The status-1 pass below
                                    // then shows the progress ring and hides the button.
                                    notifyDataSetChanged()
                                }else{
                                    onItemClick.click(position)
                                }

                            }else{
                                ConstantUtil.showAlertDialogBox(mContext,
                                    mContext.resources.getString(R.string.app_name),
                                    Constant.NO_INTERNET)
                            }
                        }
                    }
                })
            }
        }

        if (db != null) {
            try {

                // A row with this category id means the category was stored earlier, so it is
                // treated as already downloaded.
                val cursor = db.rawQuery("select * from striker_category1 where id=?", arrayOf(scList[position].id.toString()))
                if (cursor.count < 0) {
                    if (scList[position].download == null || scList[position].download?.length!! < 2) {
                        InstazzApplication.logPrint(
                            "HHHH 3 scList.get(position).getsDownloadingStatus() " +
                                    scList[position].getsDownloadingStatus() + " " +scList[position].name)
                        when (scList[position].getsDownloadingStatus()) {
                            0 -> {
                                h.itemView.btnGetStriker.visibility = View.VISIBLE
                                h.itemView.rel_circleprogress.visibility = View.INVISIBLE
                                h.itemView.lnDown.visibility = View.VISIBLE
                            }
                            1 -> {
                                h.itemView.btnGetStriker.visibility = View.INVISIBLE
                                h.itemView.lnDown.visibility = View.INVISIBLE
                                h.itemView.rel_circleprogress.visibility = View.VISIBLE
                            }
                            2 -> {
                                h.itemView.btnGetStriker.visibility = View.VISIBLE
                                h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                                h.itemView.lnDown.visibility = View.VISIBLE
                                h.itemView.btnGetStriker.visibility = View.INVISIBLE
                                h.itemView.rel_circleprogress.visibility = View.INVISIBLE
                            }
                        }
                    }
                } else if (cursor.count > 0) {
                    scList[position].download = "true"
                    scList[position].setsDownloadingStatus(2)
                    h.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    h.itemView.btnGetStriker.visibility = View.VISIBLE
                    h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    h.itemView.lnDown.visibility = View.VISIBLE
                    h.itemView.ivDown.setImageResource(0)
                    InstazzApplication.logPrint("HHHH 2 Visible gone")
                    val prefs = mContext.getSharedPreferences("MY_PREFS_NAME",
                        Context.MODE_PRIVATE)
                    val editor = prefs.edit()
                    editor.putBoolean("StickerDownload", true)
                    editor.apply()

                    SharePref.getInstance(mContext).setSticker(true)
                } else {
                    h.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    h.itemView.btnGetStriker.visibility = View.VISIBLE
                    h.itemView.lnDown.visibility = View.VISIBLE
                    InstazzApplication.logPrint("HHHH 3 Visible gone")
                }
                cursor.close()

            } catch (e: Exception) {
                // An exception from the query or the view updates is caught here, and the bind
                // goes on with the status pass below.
                e.message
            }
        }


        // This pass only covers items whose download is null or shorter than two characters, which
        // means not yet marked "true". For those, the visible views follow the status: 0 idle, 1
        // downloading, 2 done.
        if (scList[position].download == null || scList[position].download!!.length < 2) {
            InstazzApplication.logPrint(
                "HHHH 3 scList.get(position).getsDownloadingStatus() " +
                        scList[position].getsDownloadingStatus() + " " +scList[position].name)

            when (scList[position].getsDownloadingStatus()) {
                0 -> {
                    h.itemView.btnGetStriker.visibility = View.VISIBLE
                    h.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    h.itemView.lnDown.visibility = View.VISIBLE
                }
                1 -> {
                    h.itemView.btnGetStriker.visibility = View.INVISIBLE
                    h.itemView.lnDown.visibility = View.INVISIBLE
                    h.itemView.rel_circleprogress.visibility = View.VISIBLE
                }
                2 -> {
                    h.itemView.btnGetStriker.visibility = View.VISIBLE
                    h.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                    h.itemView.lnDown.visibility = View.VISIBLE
                    h.itemView.btnGetStriker.visibility = View.INVISIBLE
                    h.itemView.rel_circleprogress.visibility = View.INVISIBLE
                    SharePref.getInstance(mContext).setSticker(true)
                }
            }
        }
        // getStatus feeds both the ring and its text, so a rebind during a download keeps the last
        // stored progress.
        h.itemView.circularProgress.progress = scList[position].getStatus()
        h.itemView.text_progress.text = scList[position].getStatus().toString()
        h.itemView.tvStriker.text = isEmptyString(scList[position].displayName)

        mContext.loadImage(scList[position].imageURL, h.itemView.ivStriker)
        h.itemView.btnGetStriker.visibility = View.GONE
    }

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int = scList.size

    // mRate is used as a list position. A download only starts when the layout manager is a
    // StaggeredGridLayoutManager and the row at that position currently has a bound holder;
    // otherwise the call does nothing.
    fun downloadByRate(mRate: Int) {
        val category = scList[mRate]
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val holder = recyclerView.findViewHolderForAdapterPosition(mRate) as MyViewHolder?
            if (holder != null) {
                category.setsDownloadingStatus(1)
                scList[mRate].setsDownloadingStatus(1)
                InflateDownloadRaw1(
                    mContext,
                    mRate,
                    category,
                    this, holder.itemView.circularProgress
                )

                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                holder.itemView.lnDown.visibility = View.INVISIBLE
                notifyDataSetChanged()
            }
        }
    }

    // Sets the shared flag so that taps are ignored while this download runs. The visible row
    // switches to the progress ring. The status is set even if the row is off screen, so the next
    // bind shows the ring too.
    override fun onDownloadStart(position: Int) {
        isDownloaded = true
        scList[position].setsDownloadingStatus(1)
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as MyViewHolder?
            if (holder != null) {
                holder.itemView.btnGetStriker.text=mContext.resources.getString(R.string.open)
                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                holder.itemView.rel_circleprogress.visibility = View.VISIBLE
                holder.itemView.lnDown.visibility = View.INVISIBLE
            }


        }
    }

    // Sets status 2 and download "true", so later binds skip the status pass. It also sends a
    // local "update_strikers" broadcast whose message is success. The toast only appears if the
    // row is on screen.
    override fun onDownloadComplete(position: Int, downloadPath: String) {
        isDownloaded = false
        try {
            Utils.Log("PATH", downloadPath)
            scList[position].setsDownloadingStatus(2)
            SharePref.getInstance(mContext).setSticker(true)
            val refresh = Intent("update_strikers")
            refresh.putExtra("message", "success")
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(refresh)
            scList[position].download = "true"
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as MyViewHolder?
            if (holder != null) {
                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                holder.itemView.lnDown.visibility = View.INVISIBLE
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                AppUtill.toast(mContext, "Sticker Downloaded")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even when the try block failed, so the list is redrawn from whatever status
        // was set before the failure.
        notifyDataSetChanged()
    }

    override fun onDownloadUpdate(position: Int, status: Int) {
        updateListView(position, status)
    }

    // A failed download returns the item to status 0 and clears the flag. After the refresh the
    // row shows its button again and taps work once more.
    override fun onException(position: Int) {
        isDownloaded = false
        scList[position].setsDownloadingStatus(0)
        notifyDataSetChanged()

    }

    // Only touches the row if it is bound and the grid is staggered; otherwise the progress is
    // dropped until the next bind reads getStatus. The colours are reapplied on each update. The
    // result is always true.
    fun updateListView(position: Int, newProgress: Int): Boolean {

        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as MyViewHolder?
            if (holder != null) {
            holder.itemView.rel_circleprogress.visibility = View.VISIBLE
            holder.itemView.circularProgress.setColor(ContextCompat.getColor(mContext,R.color.gray),
                ContextCompat.getColor(mContext,R.color.black))
            holder.itemView.circularProgress.progress = newProgress
            holder.itemView.text_progress.text = isEmptyString(newProgress.toString())}
        }
        return true

    }

    // Wraps the click handler so that rapid repeated taps are ignored
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        setOnClickListener(SafeClickListener { v ->
            onSafeClick(v)
        })
    }

    // Returns the backing list's element, so changes to it show on the next bind. A position
    // outside the list throws IndexOutOfBoundsException.
    fun getItem(position: Int): StrikerCategory {
        return scList[position]
    }
}
