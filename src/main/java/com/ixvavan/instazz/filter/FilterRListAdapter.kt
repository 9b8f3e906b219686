/*
 * Binds a list of FilterPojo filters into rows with a thumbnail, name, progress ring and a get,
 * pro, unlock or open label, and drives each filter's download. A tap opens a BottomSheetFragment
 * whose callback either starts InflateDownloadFilter, with this adapter as its DownloadListener,
 * or hands the position to onItemClick. Download callbacks write the item's downloading status (0,
 * 1 or 2), then either redraw on-screen rows through filterListview or call notifyDataSetChanged
 * so onBindViewHolder redraws from the model. Each bind also looks the filter up in the
 * Filter_Category1 table, and a stored row there overrides the in-memory status. The text of
 * btnGetStriker doubles as row state that the tap callback reads back.
 */
package com.ixvavan.instazz.filter

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.ixvavan.instazz.eventbus.BottomSheetFilter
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
import com.makeramen.roundedimageview.RoundedImageView
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus

/**
 * Passes itself as the DownloadListener to InflateDownloadFilter, so download progress and results
 * come back to this adapter. It keeps filterListview so it can find the on-screen holder for a
 * position and change its views without a full rebind.
 */
class FilterRListAdapter 
    (private val mContext: Context, private val backgroundList: List<FilterPojo>, private val filterListview: RecyclerView, private var onItemClick: onItemClick) : RecyclerView.Adapter<FilterRListAdapter.MyViewHolder>(),DownloadListener{

    // The holder keeps no view references, so every access goes through findViewById on itemView.
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    // Shared by all rows: true from onDownloadStart until onDownloadComplete or onException. While
    // it is true, taps on any row do nothing, so only one download at a time can be started from a
    // tap.
    private var isDownloaded=false
    // One writable database is opened when the adapter is built and is queried on every bind; db
    // stays null if the helper returns none, and the lookup is then skipped.
    private val helper = SQLiteHelper(mContext)
    private val db: SQLiteDatabase? = helper.getWritableDatabase()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listraw_striker_d, parent, false))
    }

    override fun onBindViewHolder(holder1: MyViewHolder, position: Int) {
        val holder = holder1.itemView
        // Chooses the label from value and the purchase flag. Value "0" always gets the get label
        // with no badge. For "5" and any other value, the row shows get until
        // ConstantUtil.isInAppPurchesed is true. After that, "5" shows pro_caps and other values
        // show unlock, both with the pro_new badge.
        if (backgroundList.get(position).value.equals("0")) {
            (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text = mContext.resources.getString(R.string.get)
            holder.findViewById<View>(R.id.ivDown).visibility = View.INVISIBLE
        } else if (backgroundList.get(position).value.equals("5")) {
            if (!ConstantUtil.isInAppPurchesed) {
                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text = mContext.resources.getString(R.string.get)
                holder.findViewById<View>(R.id.ivDown).visibility = View.INVISIBLE
            } else {
                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text = mContext.resources.getString(R.string.pro_caps)
                (holder.findViewById<View>(R.id.ivDown) as ImageView).setImageResource(R.drawable.pro_new)
                holder.findViewById<View>(R.id.ivDown).visibility = View.VISIBLE
            }
        } else {
            if (!ConstantUtil.isInAppPurchesed) {
                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text = mContext.resources.getString(R.string.get)
                holder.findViewById<View>(R.id.ivDown).visibility = View.INVISIBLE
            } else {
                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text = mContext.resources.getString(R.string.unlock)
                (holder.findViewById<View>(R.id.ivDown) as ImageView).setImageResource(R.drawable.pro_new)
                holder.findViewById<View>(R.id.ivDown).visibility = View.VISIBLE
            }
        }

        holder.setOnSafeClickListener {
            if (!isDownloaded) {
                // Posted sticky, so the bottom sheet can still receive it after it is created. It
                // carries type 1, the position, the model and the current label text.
                EventBus.getDefault().postSticky(BottomSheetFilter(1, position, backgroundList.get(position), (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text.toString()))
                val bottomSheetFragment = BottomSheetFragment()
                // mContext must be a FragmentActivity, or this cast throws on the first tap.
                bottomSheetFragment.show((mContext as FragmentActivity).getSupportFragmentManager(), bottomSheetFragment.tag)
                bottomSheetFragment.setRegister(object : BottomSheetFragment.onItemCallBack {
                    // This position is the one the sheet passes back and shadows the bound
                    // position.
                    override fun callBack(position: Int) {
                        // An open label marks a filter that is already downloaded, so confirming
                        // in the sheet does nothing.
                        if ((holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text.equals(mContext.resources.getString(R.string.open))) {
                            return
                        }
                        if (Utils.checkInternetConenction(mContext)) {
                            // Only the get label starts a download. A pro or unlock label goes to
                            // onItemClick instead; for example, value "5" with a purchase shows
                            // pro_caps, so the tap reaches onItemClick.click.
                            if ((holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).text.toString().equals(mContext.resources.getString(R.string.get))) {
                                // Setting status 1 before the rebind makes the status switch below
                                // hide the label and show the progress ring for this row.
                                backgroundList.get(position).setsDownloadingStatus(1)
                                backgroundList.get(position).setsDownloadingStatus(1)
                                InflateDownloadFilter(mContext, position, backgroundList.get(position), this@FilterRListAdapter,holder.findViewById(R.id.circularProgress))
                                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.INVISIBLE)
                                (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.INVISIBLE)
                                notifyDataSetChanged()
                            } else {
                                onItemClick.click(position)
                            }
                        } else {
                            // Without a connection nothing changes and only the dialog is shown.
                            ConstantUtil.showAlertDialogBox(mContext, mContext.resources.getString(R.string.app_name), Constant.NO_INTERNET)
                        }
                    }
                })
            }
        }
        // A row in Filter_Category1 means this filter is already downloaded.
        // Downloading status: 0 = not started, 1 = downloading, 2 = downloaded.
        try {
            if (db != null) {
                // The filter id is bound as a string argument, and the row count alone decides the
                // state.
                val cursor = db.rawQuery("select * from Filter_Category1 where id=?", arrayOf(backgroundList[position].id.toString()))
                if (cursor!!.getCount()  < 0) {
                    if (backgroundList[position].download == null || backgroundList[position].download!!.length < 2) {
                        InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() " + backgroundList[position].getsDownloadingStatus() + " " + backgroundList[position].name)
                        when (backgroundList[position].getsDownloadingStatus()) {
                            0 -> {
                                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.VISIBLE)
                                (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.VISIBLE)
                                (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.INVISIBLE)
                            }
                            1 -> {
                                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.INVISIBLE)
                                (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.INVISIBLE)
                                (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.VISIBLE)
                            }
                            2 -> {
                                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setText(mContext.resources.getString(R.string.open))
                                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.INVISIBLE)
                                (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.INVISIBLE)
                                (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.INVISIBLE)
                            }
                        }
                    }
                } else if (cursor.getCount() > 0) {
                    // Setting download to "true" (length 4) means the status switch below is
                    // skipped for this row, so the database result wins over the in-memory status.
                    backgroundList[position].download="true"
                    backgroundList[position].setsDownloadingStatus(2)
                    (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.INVISIBLE)
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.VISIBLE)
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setText(mContext.resources.getString(R.string.open))
                    (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.VISIBLE)
                    (holder.findViewById<View>(R.id.ivDown) as ImageView).setImageResource(0)
                    InstazzApplication.logPrint("HHHH 2 Visible gone")
                    // Every bind of a stored filter sets FilterDownload to true; this adapter
                    // never sets it back to false.
                    val editor = mContext.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("FilterDownload", true)
                    editor.apply()
                } else {
                    (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.INVISIBLE)
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.VISIBLE)
                    (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.VISIBLE)
                    InstazzApplication.logPrint("HHHH 3 Visible gone")
                }
                cursor.close()
            }
        } catch (e: Exception) {
            // A failed query is ignored, and the status switch below still runs.
            e.message
        }
        // Runs when download is null or shorter than 2 characters, so any filter not marked "true"
        // is drawn from its downloading status: 0 shows the label and lnDown, 1 shows only the
        // progress ring, 2 sets the open text and hides everything.
        if (backgroundList.get(position).download==null || backgroundList.get(position).download!!.length<2){
            InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() "+backgroundList.get(position).download+" "+backgroundList.get(position) .name)
            when (backgroundList.get(position).getsDownloadingStatus()) {
                0 -> {
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.VISIBLE)
                    (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.INVISIBLE)
                    (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.VISIBLE)
                }
                1 -> {
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.INVISIBLE)
                    (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.VISIBLE)
                    (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.INVISIBLE)
                }
                2 -> {
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.VISIBLE)
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setText(mContext.resources.getString(R.string.open))
                    (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.INVISIBLE)
                    (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.INVISIBLE)
                    (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.INVISIBLE)
                }
            }
        }
        val circularProgressBar = holder.findViewById<View>(R.id.circularProgress) as CircularProgressBar
        // The ring and its text come from the model's status field, not from the downloading
        // status, so a rebind shows whatever status holds.
        circularProgressBar.setProgress(backgroundList[position].status)
        (holder.findViewById<View>(R.id.text_progress) as AppCompatTextView).setText(isEmptyString(backgroundList[position].status.toString()))
        (holder.findViewById<View>(R.id.tvStriker) as AppCompatTextView).setText(isEmptyString(backgroundList[position].displayName))
        loadImage(mContext, backgroundList[position].imageURL, (holder.findViewById<View>(R.id.ivStriker) as RoundedImageView))
        (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).visibility = View.GONE
    }

    // Returns the list item directly, with no bounds check beyond the list's own.
    fun getItem(position: Int): FilterPojo {
        return backgroundList[position]
    }

    override fun getItemCount(): Int {
        return backgroundList.size
    }

    // The id is the position, so ids change if the list order changes.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    // Each position gets its own view type, so RecyclerView only reuses a holder for the same
    // position and never carries one row's views into another filter.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // Blocks further taps on all rows until the download ends.
    override fun onDownloadStart(position: Int) {
        isDownloaded=true
        backgroundList[position].setsDownloadingStatus(1)
    }

    // Clears the tap block, marks status 2 and tells local receivers of "update_Filter" that a
    // filter was downloaded.
    override fun onDownloadComplete(position: Int, downloadPath: String) {
        isDownloaded=false
        try {
            Log.e("PATH", downloadPath);
            backgroundList[position].setsDownloadingStatus(2)
            notifyDataSetChanged()

            // A local broadcast reaches only receivers registered in this app's process.
            var intent =  Intent("update_Filter");
            intent.putExtra("message", "success");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            // Marks the model downloaded so later binds skip the status switch.
            backgroundList[position].download="true"
            // The holder is null when the row is not laid out. In that case only the list data
            // changes; the toast shows either way.
            var holder1 = filterListview.findViewHolderForAdapterPosition(position)
            if (holder1 != null) {
                val holder = (holder1 as FilterRListAdapter.MyViewHolder).itemView
                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setVisibility(View.INVISIBLE)
                (holder.findViewById<View>(R.id.lnDown) as LinearLayout).setVisibility(View.INVISIBLE)
                (holder.findViewById<View>(R.id.btnGetStriker) as AppCompatTextView).setText(mContext.getResources().getString(R.string.open))
            }
            // Errors inside the try are printed and skipped, and the final notifyDataSetChanged
            // still runs.
            AppUtill.toast(mContext, "Filter Downloaded");
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notifyDataSetChanged()
    }


    // Progress updates go straight to the visible row; see updateListView.
    override fun onDownloadUpdate(position: Int, status: Int) {
        updateListView(position,status)
    }

    // Starts a download for a position without the bottom sheet or the label check. It only acts
    // when the layout manager is a StaggeredGridLayoutManager and the row is on screen; otherwise
    // it returns without touching the model.
    fun downloadByRate(position: Int) {
        // mModal is the same object as backgroundList[position].
        val mModal=backgroundList[position]
        if (filterListview.layoutManager != null && filterListview.layoutManager is StaggeredGridLayoutManager) {
            val holder1 = filterListview.findViewHolderForAdapterPosition(position)
            if (holder1 != null) {
                val holder = (holder1 as FilterRListAdapter.MyViewHolder).itemView
                mModal.setsDownloadingStatus(1)
                backgroundList[position].setsDownloadingStatus(1)

                                InflateDownloadFilter(mContext, position, mModal, this,holder.findViewById(R.id.circularProgress))

                                (holder.findViewById<AppCompatTextView>(R.id.btnGetStriker)).visibility=View.INVISIBLE
                                (holder.findViewById<LinearLayout>(R.id.lnDown)).visibility=View.INVISIBLE
                                notifyDataSetChanged()

            }
        }
    }
    // Resets the item to status 0 and rebinds, so a filter not marked downloaded shows its label
    // and lnDown again and can be tapped.
    override fun onException(position: Int) {
        isDownloaded=false
        backgroundList[position].setsDownloadingStatus(0)
        notifyDataSetChanged()
    }


    // Draws progress only on a visible row inside a StaggeredGridLayoutManager; otherwise the
    // update is dropped. It never writes the model's status, so a later bind shows the stored
    // value instead. It always returns true.
    fun updateListView(position: Int, newProgress: Int): Boolean {


        if (filterListview.layoutManager != null && filterListview.layoutManager is StaggeredGridLayoutManager) {
            var holder1 = filterListview.findViewHolderForAdapterPosition(position)
            if (holder1 != null) {
                val holder = (holder1 as FilterRListAdapter.MyViewHolder).itemView
                (holder.findViewById<View>(R.id.rel_circleprogress) as RelativeLayout).setVisibility(View.VISIBLE)
                (holder.findViewById<View>(R.id.circularProgress) as CircularProgressBar).setColor(ContextCompat.getColor(mContext, R.color.gray), ContextCompat.getColor(mContext, R.color.black))
                val circularProgressBar = holder.findViewById<View>(R.id.circularProgress) as CircularProgressBar
                circularProgressBar.setProgress(newProgress)
                (holder.findViewById<View>(R.id.text_progress) as AppCompatTextView).setText(isEmptyString(newProgress.toString()))

            }
        }

        return true
    }

    // Sends the row's clicks through a SafeClickListener instead of straight to the handler.
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener { v ->
            onSafeClick(v)
        }
        setOnClickListener(safeClickListener)
    }

}
