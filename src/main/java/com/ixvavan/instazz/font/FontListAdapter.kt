/*
 * Shows a list of FontPojo rows in a RecyclerView and runs per-row font downloads, acting as the
 * DownloadListener for the downloads it starts. Each bind sets the row's label and badge from the
 * item's value and the purchase flag. It then looks up the font id in the Font_Category table and
 * checks the item's download and sDownloadingStatus fields to pick a get, progress or open state.
 * A tap opens a bottom sheet whose callback either starts InflateDownloadFont or passes the
 * position to onItemClick. Download callbacks write sDownloadingStatus (0 idle, 1 downloading, 2
 * done) and the isDownloaded flag back into the shared list and adapter, and later binds read
 * them.
 */
package com.ixvavan.instazz.font

import android.annotation.SuppressLint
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
import com.ixvavan.instazz.eventbus.BottomSheetFont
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

class FontListAdapter(
  val mContext: Context,
  val fontList: List<FontPojo>,
  private val recyclerView: RecyclerView,
  private var onItemClick: onItemClick
) :
  RecyclerView.Adapter<FontListAdapter.MyViewHolder>(), DownloadListener {
  private val helper: SQLiteHelper
  private val db: SQLiteDatabase?
  private var isDownloaded: Boolean = false

  // Opens the writable database once, when the adapter is built; every onBindViewHolder call
  // queries it. If db is null, binding skips the table lookup and uses only the item's own fields.
  init {
    helper = SQLiteHelper(mContext)
    db = helper.writableDatabase
  }

  // Later steps override earlier ones, so the order matters. The label is set first, then the
  // table lookup may switch the row to its open state, and the download/status checks run after
  // that. Last of all, the get button is hidden with GONE.
  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(
    holder: MyViewHolder,
    @SuppressLint("RecyclerView") position: Int
  ) {
    val pojo = fontList[position]
    // A value of "0" always gets the get label. For "5" or any other value, the get label shows
    // only when ConstantUtil.isInAppPurchesed is false. Otherwise the label is pro_caps or unlock,
    // with the pro_new badge shown in ivDown.
    if (fontList[position].value == "0") {
      holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.get)
      holder.itemView.ivDown.visibility = View.INVISIBLE
    } else if (fontList[position].value == "5") {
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
    // The button text set above is the click handler's only record of the row's state. It is read
    // here even though the button itself ends up hidden.
    holder.itemView.setOnSafeClickListener {
      // isDownloaded stays true from onDownloadStart until onDownloadComplete or onException, so
      // taps on any row do nothing while a download runs.
      if (!isDownloaded) {
        // The sticky event lets BottomSheetFragment pick up the item and current label after it is
        // created, even though the post comes before show().
        EventBus.getDefault()
          .postSticky(BottomSheetFont(3, position, fontList[position], holder.itemView.btnGetStriker.text.toString()))
        val fragment = BottomSheetFragment()
        fragment.show((mContext as FragmentActivity).supportFragmentManager, fragment.tag)
        fragment.setRegister(object : BottomSheetFragment.onItemCallBack {
          override fun callBack(value: Int) {
            // The callback's value argument is ignored. An open label does nothing here. A get
            // label starts a download, and any other label, such as pro or unlock, is passed to
            // onItemClick.
            if (holder.itemView.btnGetStriker.text != mContext.resources.getString(R.string.open)) {
              if (Utils.checkInternetConenction(mContext)) {
                if (holder.itemView.btnGetStriker.text.toString() ==
                  mContext.resources.getString(R.string.get)
                ) {
                  // pojo refers to the element at position, so both lines write the same field.
                  // Status 1 makes the next bind show the progress ring in place of the button.
                  pojo.sDownloadingStatus = 1
                  fontList[position].sDownloadingStatus = 1
                  InflateDownloadFont(
                    mContext,
                    position,
                    pojo,
                    this@FontListAdapter,
                    holder.itemView.circularProgress
                  )
                  holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                  holder.itemView.lnDown.visibility = View.INVISIBLE
                  // Rebinds every row so the status-1 layout is applied. The progress view passed
                  // to InflateDownloadFont belongs to this holder, which may be reused for another
                  // row later.
                  notifyDataSetChanged()
                } else {
                  onItemClick.click(position)
                }
              } else {
                ConstantUtil.showAlertDialogBox(
                  mContext, mContext.resources.getString(R.string.app_name),
                  Constant.NO_INTERNET
                )
              }
            }
          }
        })
      }
    }
    // Any row in Font_Category with this font's id makes the entry display as downloaded.
    // Exceptions from the query are caught and ignored, so binding goes on with the item's own
    // fields.
    if (db != null) {
      try {
        db.rawQuery(
          "select * from Font_Category where id=?",
          arrayOf(fontList[position].id.toString())
        ).use { cr ->
        if (cr.count <= 0) {
          Utils.Log("query", "else")
          Utils.Log("query", "ID === " + fontList[position].id)

        } else {
          cr.moveToFirst()

          // These column values are only logged; none of them affects the row.
          val fontFk = cr.getString(cr.getColumnIndex("font_pk"))
          val id = cr.getString(cr.getColumnIndex("id"))
          val download = cr.getString(cr.getColumnIndex("download"))
          Utils.Log("query", "===")
          Utils.Log("query", "ID === " + fontList[position].id)
          Utils.Log("query", "font id $fontFk")
          Utils.Log("query", id)
          Utils.Log("query", download)

        }
        if (cr.count < 0) {

          if (fontList[position].download == null || fontList[position].download!!.length < 2) {
            InstazzApplication.logPrint(
              ("HHHH 3 scList.get(position).getsDownloadingStatus() "
                + fontList[position].sDownloadingStatus + " " + fontList[position].name)
            )

            when (fontList[position].sDownloadingStatus) {
              0 -> {
                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
                holder.itemView.lnDown.visibility = View.VISIBLE
              }
              1 -> {
                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                holder.itemView.lnDown.visibility = View.INVISIBLE
                holder.itemView.rel_circleprogress.visibility = View.VISIBLE
              }
              2 -> {

                holder.itemView.btnGetStriker.visibility = View.VISIBLE
                holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
                holder.itemView.lnDown.visibility = View.VISIBLE
                holder.itemView.btnGetStriker.visibility = View.INVISIBLE
                holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
              }
            }
          }


        } else if (cr.count > 0) {
          // When the table holds a row, the item is marked download "true" and status 2, the open
          // label and layout are shown, and the FontDownload preference is set to true.
          val pojo = fontList[position]
          pojo.download = "true"

          fontList[position].sDownloadingStatus = 2
          holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
          holder.itemView.btnGetStriker.visibility = View.VISIBLE
          holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
          holder.itemView.lnDown.visibility = View.VISIBLE
          holder.itemView.ivDown.setImageResource(0)
          InstazzApplication.logPrint("HHHH 2 Visible gone")
          val preferences = mContext.getSharedPreferences(
            "MY_PREFS_NAME",
            Context.MODE_PRIVATE
          )
          val editor = preferences.edit()
          editor.putBoolean("FontDownload", true)
          editor.apply()


        } else {
          // No matching row: the button and lnDown are shown and the progress ring is hidden. The
          // checks below can still change this.
          holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
          holder.itemView.btnGetStriker.visibility = View.VISIBLE
          holder.itemView.lnDown.visibility = View.VISIBLE
          InstazzApplication.logPrint("HHHH 3 Visible gone")
        }
        }
      } catch (e: Exception) {
        e.message
      }
    }


    // A download field of two or more characters decides the state by itself. Only "true" gives
    // the open layout with the ic_done icon and sets the FontDownload preference. For null or
    // shorter values, sDownloadingStatus decides instead.
    if (fontList[position].download != null && fontList[position].download!!.length >= 2) {
      if (fontList[position].download == "true") {
        holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
        holder.itemView.btnGetStriker.visibility = View.VISIBLE
        holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
        holder.itemView.lnDown.visibility = View.VISIBLE
        holder.itemView.ivDown.setImageResource(R.drawable.ic_done)
        holder.itemView.btnGetStriker.visibility = View.INVISIBLE
        InstazzApplication.logPrint("HHHH 2 Visible gone")
        val preferences = mContext.getSharedPreferences(
          "MY_PREFS_NAME",
          Context.MODE_PRIVATE
        )
        val editor = preferences.edit()
        editor.putBoolean("FontDownload", true)
        editor.apply()
      } else {
        holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
        holder.itemView.btnGetStriker.visibility = View.VISIBLE
        InstazzApplication.logPrint("HHHH 3 Visible gone")
      }
    } else {
      InstazzApplication.logPrint(
        ("HHHH 3 scList.get(position).getsDownloadingStatus() "
          + fontList[position].sDownloadingStatus + " " + fontList[position].name)
      )

      // Status 1 shows the progress ring, and 2 shows the open label with no icon. Any value other
      // than 0, 1 or 2 leaves the views as set earlier.
      when (fontList[position].sDownloadingStatus) {
        0 -> {
          holder.itemView.btnGetStriker.visibility = View.VISIBLE
          holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
        }
        1 -> {
          holder.itemView.btnGetStriker.visibility = View.INVISIBLE
          holder.itemView.rel_circleprogress.visibility = View.VISIBLE
        }
        2 -> {
          holder.itemView.btnGetStriker.visibility = View.VISIBLE
          holder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
          holder.itemView.lnDown.visibility = View.VISIBLE
          holder.itemView.btnGetStriker.visibility = View.INVISIBLE
          holder.itemView.rel_circleprogress.visibility = View.INVISIBLE
          holder.itemView.ivDown.setImageResource(0)
        }
      }
    }


    // The item's status field supplies the ring's progress and its text. These values are whatever
    // the item currently holds, not live values from the download.
    holder.itemView.circularProgress.setProgress(fontList[position].status)
    holder.itemView.text_progress.text = isEmptyString(fontList[position].status.toString())


    holder.itemView.tvStriker.text = isEmptyString(fontList[position].displayName)
    mContext.loadImage(fontList[position].imageURL, holder.itemView.ivStriker)
    // Whatever branch ran above, the get button always ends up GONE. Its text still matters,
    // because the click callback compares it.
    holder.itemView.btnGetStriker.visibility = View.GONE
  }

  // Uses the position as the id, so an id no longer matches an item once items move.
  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  // Each position gets its own view type, so RecyclerView reuses a holder only for the same
  // position, and onCreateViewHolder runs for every new position.
  override fun getItemViewType(position: Int): Int {
    return position
  }

  // Every row uses the same layout, whatever viewType is passed in.
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

    val itemView = LayoutInflater.from(parent.context)
      .inflate(R.layout.listraw_striker_d, parent, false)

    return MyViewHolder(itemView)
  }

  override fun getItemCount() = fontList.size

  class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
  // Starts the same download as a get tap, without the bottom sheet. Nothing happens unless the
  // layout manager is a StaggeredGridLayoutManager and the row at position currently has an
  // attached holder.
  fun downloadByRate(position: Int) {
    val pojo = fontList[position]
    if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
      val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
      if (viewHolder != null) {
        val myViewHolder = viewHolder as MyViewHolder?
        pojo.sDownloadingStatus = 1
        fontList[position].sDownloadingStatus = 1
        InflateDownloadFont(
          mContext,
          position,
          pojo,
          this,
          myViewHolder!!.itemView.circularProgress
        )
        myViewHolder.itemView.btnGetStriker.visibility = View.INVISIBLE
        myViewHolder.itemView.lnDown.visibility = View.INVISIBLE
        notifyDataSetChanged()
      }
    }
  }

  // Called when a download begins. The flag set here blocks the click handler on every row until
  // the download completes or fails.
  override fun onDownloadStart(position: Int) {
    isDownloaded = true
    fontList[position].sDownloadingStatus = 1
  }


  // Clears the blocking flag, marks the item as status 2 with download "true", and sends a local
  // "update_Font" broadcast. The visible row, if any, is switched to open, and a toast is shown.
  override fun onDownloadComplete(position: Int, downloadPath: String) {
    isDownloaded = false
    try {
      Log.e("PATH", downloadPath)
      fontList[position].sDownloadingStatus = 2
      val intent = Intent("update_Font")
      // You can also include some extra data.
      intent.putExtra("message", "Font Update success")
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
      fontList[position].download = "true"
      // If the row is off screen, no holder is found. The rebind at the end still applies the open
      // state from the item fields when the row reappears.
      val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
      if (viewHolder != null) {
        val myViewHolder = viewHolder as MyViewHolder?
        myViewHolder!!.itemView.btnGetStriker.visibility = View.INVISIBLE
        myViewHolder.itemView.btnGetStriker.text = mContext.resources.getString(R.string.open)
        myViewHolder.itemView.lnDown.visibility = View.VISIBLE
        AppUtill.toast(mContext, "Font Downloaded")
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    // Placed outside the try block, so the list is rebound even if updating the holder throws.
    notifyDataSetChanged()
  }

  override fun onDownloadUpdate(position: Int, status: Int) {
    updateListView(position, status)
  }

  // A failed download resets the item to status 0 and clears the flag, so the rebind shows the
  // idle layout and taps work again.
  override fun onException(position: Int) {
    isDownloaded = false
    fontList[position].sDownloadingStatus = 0
    notifyDataSetChanged()
  }

  // Updates only an attached holder inside a StaggeredGridLayoutManager: it shows the ring,
  // recolours it and sets its progress and text to newProgress. The item's status field is not
  // changed, and the method always returns true.
  fun updateListView(position: Int, newProgress: Int): Boolean {
    if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
      val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
      if (viewHolder != null) {
        val myViewHolder = viewHolder as MyViewHolder?
        myViewHolder!!.itemView.rel_circleprogress.visibility = View.VISIBLE
        myViewHolder.itemView.circularProgress.setColor(
          ContextCompat.getColor(mContext, R.color.gray),
          ContextCompat.getColor(mContext, R.color.black)
        )
        myViewHolder.itemView.circularProgress.setProgress(newProgress)
        myViewHolder.itemView.text_progress.text = isEmptyString(newProgress.toString())
      }
    }
    return true
  }

  // Returns the shared element itself, so changes made by the caller show up on the next bind.
  fun getItem(position: Int): FontPojo {
    return fontList[position]
  }

  // Wraps the click handler in a SafeClickListener to ignore rapid repeated clicks
  private fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
      onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
  }

}
