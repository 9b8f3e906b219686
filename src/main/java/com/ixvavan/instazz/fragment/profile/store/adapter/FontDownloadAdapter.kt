/*
 * Shows StrikerCategory rows in a RecyclerView, each with a button whose label comes from the
 * row's value and the purchase flag, and whose visibility and progress ring come from the row's
 * download and downloading-status fields. Tapping the button opens a BottomSheetDownloadFragment
 * and posts a sticky event with the same data. The sheet's callback either starts a download
 * through downloadSticker or hands the position to onItemClick. Progress comes back through the
 * DownloadListener methods, which change the row in listFiltered, touch any bound holder directly,
 * and rebind. Every position refers to listFiltered, which the filter replaces with list or a
 * subset of it.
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
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.font.InflateDownloadFontComman
import com.ixvavan.instazz.fragment.profile.BottomSheetDownloadFragment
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
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.item_row_verticle.view.*

class FontDownloadAdapter(private var mContext: Context,
                          strikerList: ArrayList<StrikerCategory>,
                          private val recyclerView: RecyclerView,
                          private var onItemClick: com.ixvavan.instazz.home.model.onItemClick,
                          private var categoryType: Int
) : RecyclerView.Adapter<FontDownloadAdapter.MyViewHolder>(), DownloadListener,
    Filterable {

    // list keeps the full source rows; listFiltered starts as the same object and is swapped out
    // by the filter, so row objects are shared between the two.
    private val list: ArrayList<StrikerCategory>
    var listFiltered: ArrayList<StrikerCategory>
    // True from onDownloadStart until onDownloadComplete or onException; while it is true, tapping
    // any row's button does nothing.
    private var isDownloaded: Boolean
    private val helper: SQLiteHelper
    private val db: SQLiteDatabase
    // Set by casting mContext in init, so building the adapter with a Context that is not an
    // Activity throws ClassCastException.
    private val scActivity: Activity

    // Holds no fields; rows reach their views through the synthetic properties on itemView.
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.item_row_verticle, parent, false
        ))
    }

    // Binding runs in two steps: the label is picked from value, then the download fields set
    // visibility and may overwrite the label with open.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Example: value "5" shows get when isInAppPurchesed is false and pro_caps when it is
        // true; any value other than "0", "5" or "4" shows get or unlock by the same flag.
        if (listFiltered[position].value == "0") {
            holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
        } else if (listFiltered[position].value == "5") {
            if (!ConstantUtil.isInAppPurchesed) {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
            } else {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.pro_caps)
            }
        } else if (listFiltered[position].value == "4") {
            holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.buy)
        } else {
            if (!ConstantUtil.isInAppPurchesed) {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
            } else {
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.unlock)
            }
        }

        holder.itemView.btnGetStriker.setOnSafeClickListener {
                if (!isDownloaded) {
                    var fragment: BottomSheetDownloadFragment =
                        BottomSheetDownloadFragment()
                    val fragmentBundle = Bundle()
                    fragmentBundle.putInt(Constant.CATEGORY_TYPE, categoryType)
                    // The bundle and the sticky event carry equal BottomSheetSticker objects,
                    // built from the position captured at bind time and the button's current text.
                    fragmentBundle.putSerializable(
                        Constant.DATA, BottomSheetSticker(
                            0,
                            position,
                            listFiltered[position],
                            holder.itemView.btnGetStriker.text.toString()
                        )
                    )
                    fragment.setArguments(fragmentBundle)
                    fragment.show(
                        (mContext as FragmentActivity).supportFragmentManager, fragment.getTag()
                    )

                    // The callback's position parameter shadows the bound one. A row already
                    // labelled open is ignored; when online, a get label marks the row downloading
                    // and starts the download, and any other label (buy, unlock, pro_caps) goes to
                    // onItemClick.
                    fragment.setRegister(object : BottomSheetDownloadFragment.onItemCallBack {
                        override fun callBack(position: Int) {
                            if (holder.itemView.btnGetStriker.text != mContext.resources.getString(R.string.open)) {
                                if (Utils.checkInternetConenction(mContext)) {
                                    if (holder.itemView.btnGetStriker.text.toString() == mContext.resources.getString(
                                            R.string.get
                                        )
                                    ) {
                                        listFiltered[position].sDownloadingStatus = 1

                                        listFiltered.get(position).sDownloadingStatus = 1
                                        downloadSticker(position, listFiltered[position], holder)
                                    } else {
                                        onItemClick.click(position)
                                    }
                                } else {
                                    ConstantUtil.showAlertDialogBox(
                                        mContext, mContext.getResources()
                                            .getString(R.string.app_name), Constant.NO_INTERNET
                                    )
                                }
                            }
                        }
                    })
                    // Posted sticky so that a subscriber registering after this call still
                    // receives the event.
                    EventBus.getDefault().postSticky(
                        BottomSheetSticker(
                            0,
                            position,
                            listFiltered[position],
                            holder.itemView.btnGetStriker.text.toString()
                        )
                    )
                }

        }

        // A download field that is null or shorter than two characters lets sDownloadingStatus
        // decide; "true" shows open; any other string keeps the label and shows the button.
        if (listFiltered[position].download == null || listFiltered[position].download!!.length < 2) {
            InstazzApplication.logPrint(
                "HHHH 3 scList.get(position).getsDownloadingStatus() " + listFiltered[position].sDownloadingStatus +
                        " " + listFiltered[position].name
            )

            // 0 = not downloaded, 1 = downloading, 2 = downloaded
            if (listFiltered[position].sDownloadingStatus == 0) {
                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
            } else if (listFiltered[position].sDownloadingStatus == 1) {
                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                holder.itemView.rel_circleprogress.visibility = View.VISIBLE
            } else {
                // Status 2 sets the label to open and hides both button and ring; a status outside
                // 0 to 2 changes no visibility, so a recycled holder keeps what it last had.
                if (listFiltered[position].sDownloadingStatus == 2) {
                    holder.itemView.btnGetStriker.visibility = View.VISIBLE
                    holder.itemView.btnGetStriker.text =
                        mContext.resources.getString(R.string.open)
                    holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                    holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                }
            }
        } else if (listFiltered[position].download == "true") {
            holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
            holder.itemView.btnGetStriker.visibility = View.VISIBLE
            holder.itemView.btnGetStriker.text =
                mContext.resources.getString(R.string.open)
            holder.itemView.btnGetStriker.visibility = View.VISIBLE

            InstazzApplication.logPrint("HHHH 2 Visible gone")
            // Each bind of a row whose download is "true" writes FontDownload into the
            // MY_PREFS_NAME preferences.
            mContext.getSharedPreferences(
                "MY_PREFS_NAME",
                Context.MODE_PRIVATE
            ).edit().putBoolean("FontDownload", true).apply()
        }else{
            holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
            holder.itemView.btnGetStriker.visibility = View.VISIBLE
            InstazzApplication.logPrint("HHHH 3 Visible gone")
        }

        // The ring and its text get the stored status on every bind, even when the ring is hidden.
        holder.itemView.circularProgress.setProgress(listFiltered[position].status)
        holder.itemView.text_progress.text =
            isEmptyString(listFiltered[position].status.toString())

        holder.itemView.tvStriker.text = listFiltered[position].displayName
        mContext.loadImage(isEmptyString(listFiltered[position].imageURL), holder.itemView.ivStriker)
    }

    // Returning the position as view type gives each position its own type, so a holder is only
    // reused for the position it was made for.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return listFiltered.size
    }

    val downloadStatus: Boolean
        get() = isDownloaded

    // Starts a download only when the row's holder is currently bound; for an off-screen row the
    // holder is null and nothing happens.
    fun downloadByCoin(position: Int) {

        val mStickerItem = listFiltered[position]
        if (recyclerView.getLayoutManager() is LinearLayoutManager) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                downloadSticker(position, mStickerItem, viewHolder as MyViewHolder)
            }
        }
    }

    // Only categoryType 4 creates InflateDownloadFontComman, with this adapter as listener and the
    // row's ring; other types just hide the button and rebind.
    internal fun downloadSticker(
        position: Int,
        mStickerItem: StrikerCategory,
        viewHolder: MyViewHolder
    ) {

        if (categoryType == 4) {
            InflateDownloadFontComman(
                mContext, position, mStickerItem, this, viewHolder.itemView.circularProgress
            )
        }

        viewHolder.itemView.btnGetStriker.visibility = View.INVISIBLE
        // The full rebind shows the ring for a row whose status was set to 1 before this call.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): StrikerCategory {
        return listFiltered.get(position)
    }

    // Marks the row downloading and, if its holder is bound, hides the button (labelled open) and
    // shows the ring without waiting for a rebind.
    override fun onDownloadStart(position: Int) {
        isDownloaded = true

        listFiltered.get(position).setsDownloadingStatus(1)
        if (recyclerView.getLayoutManager() is LinearLayoutManager) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                val holder: MyViewHolder = viewHolder as MyViewHolder
                holder.itemView.btnGetStriker.setText(mContext.getResources()
                    .getString(R.string.open))
                holder.itemView.btnGetStriker.setVisibility(View.INVISIBLE)
                holder.itemView.rel_circleprogress.setVisibility(View.VISIBLE)
            }
        }
    }

    // Sets status 2, broadcasts update_strikers for categoryType 1, then sets download to "true",
    // so the rebind that follows takes the "true" branch and shows open.
    override fun onDownloadComplete(position: Int, downloadPath: String) {
        isDownloaded = false
        try {
            Utils.Log("PATH", downloadPath)
            listFiltered.get(position).setsDownloadingStatus(2)
            if (categoryType == 1) {
                SharePref.getInstance(mContext).sticker = true
                val intent: Intent = Intent("update_strikers")
                intent.putExtra("message", "success")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }
            listFiltered.get(position).setDownload("true")
            // Stays empty unless categoryType is 4, and the toast only appears while the row's
            // holder is bound.
            var matchString: String = ""
            if (categoryType == 4) {
                matchString = "Font Downloaded"
            }
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                val holder: MyViewHolder = viewHolder as MyViewHolder
                holder.itemView.btnGetStriker.setVisibility(View.INVISIBLE)
                holder.itemView.btnGetStriker.setText(mContext.getResources()
                    .getString(R.string.open))
                AppUtill.toast(
                    scActivity,
                    isEmptyString(matchString)
                )
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, and the rebind below still runs.
            e.printStackTrace()
        }
        notifyDataSetChanged()
    }

    // Progress goes straight to the bound holder; sDownloadingStatus and status are not changed
    // here, so a rebind shows the stored values instead.
    override fun onDownloadUpdate(position: Int, status: Int) {
        updateListView(position, status)
    }

    // Resetting status to 0 makes the next bind show the button again, and clearing isDownloaded
    // lets taps open the sheet once more.
    override fun onException(position: Int) {
        isDownloaded = false
        listFiltered.get(position).setsDownloadingStatus(0)
        notifyDataSetChanged()
    }

    // Always returns true; when the row is not bound, or the layout manager is not a
    // LinearLayoutManager, no view changes.
    fun updateListView(position: Int, newProgress: Int): Boolean {
        if (recyclerView.getLayoutManager() is LinearLayoutManager) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                val holder: MyViewHolder = viewHolder as MyViewHolder
                holder.itemView.rel_circleprogress.setVisibility(View.VISIBLE)
                holder.itemView.circularProgress.setColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray
                    ), ContextCompat.getColor(mContext, R.color.black)
                )
                holder.itemView.circularProgress.setProgress(newProgress)
                holder.itemView.text_progress.setText(isEmptyString(newProgress.toString()))
            }
        }
        return true
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * A null constraint becomes the string "null" through Kotlin's toString on a nullable
             * value. An empty query returns list itself; otherwise rows match case-insensitively,
             * so "ro" keeps "Roboto". A row with a null displayName throws.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString: String = charSequence.toString()
                val filtered = if (charString.length == 0) {
                    list
                } else {
                    val filteredList: ArrayList<StrikerCategory> = ArrayList()
                    for (row: StrikerCategory in list) {
                        // case-insensitive match on the display name
                        if (row.displayName!!.toLowerCase()
                                .contains(charString.toLowerCase()) || row.displayName!!.toLowerCase()
                                .contains(charString.toLowerCase())
                        ) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults: FilterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Replaces listFiltered with the filtered list and rebinds every row, so positions
                // from before the filter no longer point at the same rows.
                listFiltered = results?.values as ArrayList<StrikerCategory>
                notifyDataSetChanged()
            }
        }
    }

    // Wraps the lambda in SafeClickListener and installs it as the view's only click listener.
    private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    // list is set before listFiltered so both start as the same object; the Activity cast runs
    // first, so a wrong context fails before the database is touched.
    init {
        scActivity = mContext as Activity
        list = strikerList
        helper = SQLiteHelper(mContext)
        listFiltered = list
        isDownloaded = false
        // The database is opened for writing once, when the adapter is built, and closed again at once.
        db = helper.writableDatabase
        db.close()
    }
}
