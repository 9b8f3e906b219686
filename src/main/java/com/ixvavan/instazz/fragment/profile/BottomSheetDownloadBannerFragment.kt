/*
 * Shows one downloadable item in an expanded bottom sheet, with a title, a name, a preview image,
 * an action label and a circular progress view; categoryType 1 to 5 picks sticker, filter,
 * background, font or overlay. The item arrives as a serialized StrikerCategory in the fragment
 * arguments, and the views are inflated in onCreateDialog. The views are filled only when a sticky
 * BottomSheetSticker event is delivered after onResume registers with EventBus. fillViewData
 * checks a local SQLite table for a row with the item's id to decide whether the item is already
 * downloaded. A tap on the action label is routed by the item's value string, and downloads report
 * back through the DownloadListener methods, which update the label, progress and item fields and
 * broadcast a local update intent on completion.
 */
package com.ixvavan.instazz.fragment.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.InflateDownloadOverlayComman
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.background.InflateDownloadBackgroundComman
import com.ixvavan.instazz.custom.CircularProgressBar
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.filter.InflateDownloadFilterComman
import com.ixvavan.instazz.font.InflateDownloadFontCommanInsert
import com.ixvavan.instazz.interfaces.DownloadListener
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.showDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.InflateDownloadRaw1
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.belritor.library.AppUtill

import de.greenrobot.event.EventBus

import java.util.Objects

/**
 * Lifecycle order the code relies on: onCreate sets item, onCreateDialog builds the views and
 * mBehavior, onStart expands the sheet, and onResume registers for events. fillViewData and the
 * listener callbacks dereference these fields with !!, so they must run after onCreateDialog.
 */
class BottomSheetDownloadBannerFragment : BottomSheetDialogFragment(), View.OnClickListener, DownloadListener {


    /**
     * Root of the inflated layout. Its parent is the sheet container made by BottomSheetDialog,
     * which is used for the background and for the behavior.
     */
    private var viewMain: View? = null
    private var tvAction: TextView? = null
    private var tvTitle: TextView? = null
    private var tvName: TextView? = null
    private var ivURL: ImageView? = null
    private var circularProgress: CircularProgressBar? = null
    private var text_progress: TextView? = null
    private var rel_circleprogress: RelativeLayout? = null
    /**
     * Assigned in onCreateDialog, which the dialog lifecycle runs before onStart, so the !! in
     * onStart holds.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null
    private var item: StrikerCategory? = null
    /**
     * Copied from the last BottomSheetSticker event's pos; the listener callbacks get their own
     * position parameter instead.
     */
    private var position: Int = 0
    /**
     * Read from the arguments under the Constant.CATEGORY_TYPE key.
     */
    private var url: String? = null
    /**
     * Placeholder drawable that Glide shows while the preview is loading.
     */
    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.instazzthumb_3x)
    /**
     * Created anew in each fillViewData call and closed in its finally block, together with db, so
     * neither stays open between calls.
     */
    private var helper: SQLiteHelper? = null
    private var db: SQLiteDatabase? = null
    /**
     * True from onDownloadStart until onDownloadComplete or onException; onClick checks it so that
     * a running download is not started again.
     */
    private var isDownloaded = false

    override fun onStart() {
        super.onStart()
        // Shows the sheet fully open; the callback set in onCreateDialog dismisses on
        // STATE_COLLAPSED, so the sheet never rests half open.
        mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Inflated without a parent so that setContentView can place it inside the sheet
        // container.
        val configPictureView = View.inflate(context, R.layout.frag_bottomsheet, null)
        viewMain = configPictureView
        tvAction = configPictureView.findViewById(R.id.tvAction)
        tvName = configPictureView.findViewById(R.id.tvName)
        tvTitle = configPictureView.findViewById(R.id.tvTitle) 
        ivURL = configPictureView.findViewById(R.id.ivUrl)
        rel_circleprogress = configPictureView.findViewById(R.id.rel_circleprogress)
        text_progress = configPictureView.findViewById(R.id.text_progress)
        circularProgress = configPictureView.findViewById(R.id.circularProgress)
        // Must come before the parent lookups below: the inflated view gets the sheet container as
        // its parent only once it is the dialog content.
        dialog.setContentView(configPictureView)
        (viewMain!!.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                context!!, android.R.color.transparent
            )
        )
        // The container built by BottomSheetDialog carries the bottom sheet behavior, so from()
        // finds it here; it is kept so that onStart can expand the sheet.
        mBehavior = BottomSheetBehavior.from(viewMain!!.parent as View)
        mBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, i: Int) {
                // Collapsing or hiding the sheet closes the whole dialog, so dragging the sheet
                // down ends it instead of leaving a peeking sheet; the other states are only
                // logged.
                when (i) {
                    BottomSheetBehavior.STATE_DRAGGING -> Utils.Log("data", "STATE_DRAGGING")
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        Utils.Log("data", "STATE_COLLAPSED")
                        dismiss()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> Utils.Log("data", "STATE_EXPANDED")
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        Utils.Log("data", "STATE_HIDDEN")
                        dismiss()
                    }
                    BottomSheetBehavior.STATE_SETTLING -> Utils.Log("data", "STATE_SETTLING")
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // The fragment itself handles the click, and onClick tells views apart by id.
        tvAction!!.setOnClickListener(this)


        return dialog
    }


    /**
     * Refreshes every view from item and is called when the sticky BottomSheetSticker event
     * arrives. It expects item to be set, because setTitle, the download check and the final
     * progress lines use item!! outside any null guard.
     */
    fun fillViewData() {
        if (null != (tvTitle)) {
            setTitle()
        }

        if (null != item && null != tvName) {
            setName(item!!.displayName)
        }

        // The preview loads only when both suburl and imageURL are non-empty, so an item without a
        // suburl keeps whatever the layout shows in ivURL.
        if (null != item
            && item!!.suburl.isNotEmpty()
            && item!!.imageURL.isNotEmpty()
        ) {
            setImage(item!!.imageURL)
        }

        // Builds of the "pro" and "indigrid" flavors show the free label, but a coin pack ("4") reads Buy
        if ("indigrid".equals("pro", ignoreCase = true) || "indigrid".equals("indigrid", ignoreCase = true)) {
            if (null != item && null != tvAction
            ) {
                // Example: value "5" also gets the free label here, yet onClick sends "5" to the
                // pro screen before it ever reads the label.
                setActionText(Objects.requireNonNull(activity)!!.resources.getString(if (item!!.value == "4") R.string.buy else R.string.free_caps))
            }
        } else {
            if (null != item
                && null != tvAction
            ) {
                when {
                    item!!.value.equals("0", ignoreCase = true) -> {
                        setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.free_caps))
                    }
                    item!!.value.equals("1", ignoreCase = true) -> {
                        setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.free_caps))
                    }
                    item!!.value.equals("2", ignoreCase = true) -> {
                        setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.free_caps))
                    }
                    item!!.value.equals("3", ignoreCase = true) -> {
                        setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.free_caps))
                    }
                    item!!.value.equals("5", ignoreCase = true) -> {
                        setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.pro))
                    }
                    item!!.value.equals("4", ignoreCase = true) -> {
                        setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.buy))
                    }
                    else -> {
                        if (!ConstantUtil.isInAppPurchesed) {
                            setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.free_caps))
                        } else {
                            setActionText(Objects.requireNonNull(activity)!!.resources.getString(R.string.unlock))
                        }
                    }
                }
            }
        }

        // The helper is built from the host activity on every call, before the try, so its failure
        // is not caught below.
        helper = SQLiteHelper(activity)
        db = helper!!.writableDatabase
        if (db != null) {
            var sTableName = ""
            var cursor: Cursor? = null
            try {
                // Maps categoryType to the table that records downloaded items of that kind. For a
                // type outside 1 to 5 the name stays empty, the query throws, and the catch
                // swallows it, leaving the status block after the try to decide.
                when (item!!.categoryType) {
                    1 -> sTableName = "striker_category1"
                    2 -> sTableName = "Filter_Category1"
                    3 -> sTableName = "Background_category"
                    4 -> sTableName = "Font_Category"
                    5 -> sTableName = "Overlay_Category"
                }
                // Selects rows whose id equals item.id; any row found counts as already
                // downloaded.
                cursor =
                    db!!.rawQuery(
                        "select * from " + sTableName
                                + " where " + "id=" + item!!.id + "", null
                    )

                if (cursor.count < 0) {
                    if (item!!.download == null || item!!.download.length < 2) {
                        InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() " + item!!.sDownloadingStatus + " " + item!!.name);
                        when (item!!.sDownloadingStatus) {
                            0 -> {
                                rel_circleprogress!!.visibility = View.INVISIBLE
                            }
                            1 -> {
                                rel_circleprogress!!.visibility = View.VISIBLE
                            }
                            2 -> {
                                tvAction!!.text = activity!!.resources.getString(R.string.open)
                                rel_circleprogress!!.visibility = View.INVISIBLE
                            }
                        }
                    }
                } else {
                    // A stored row overrides the item's own fields: download becomes "true" and
                    // the status becomes 2. The status block after the try then skips this item,
                    // because "true" passes its length check.
                    if (cursor.count > 0) {
                        item!!.download = "true"
                        item!!.sDownloadingStatus = 2
                        rel_circleprogress!!.visibility = View.INVISIBLE
                        tvAction!!.text = activity!!.resources.getString(R.string.open)
                        InstazzApplication.logPrint("HHHH 2 Visible gone")

                        // Records, per category, that something of that kind has been downloaded,
                        // under the keys as spelled here; stickers also set the SharePref sticker
                        // flag.
                        val editor = requireActivity().getSharedPreferences(
                            "MY_PREFS_NAME",
                            Context.MODE_PRIVATE
                        )
                            .edit()

                        when (item!!.categoryType) {
                            1 -> {
                                editor.putBoolean("StickerDownload", true).apply()
                                val sharePref = SharePref.getInstance(activity)!!
                                sharePref.sticker = true
                            }
                            2 -> {
                                editor.putBoolean("FilterDownload", true).apply()
                            }
                            3 -> editor.putBoolean("BackgrouondDownload", true).apply()
                            4 -> {
                                editor.putBoolean("FontDownload", true)
                                    .apply()
                            }
                            5 -> editor.putBoolean("OvarlayDownload", true).apply()
                        }

                    } else {
                        // No row: only the progress view is hidden, and the label keeps what the
                        // value rules above chose.
                        rel_circleprogress!!.visibility = View.INVISIBLE
                        InstazzApplication.logPrint("HHHH 3 Visible gone")
                    }
                }

            } catch (e: Exception) {
                // Any failure in the lookup, for example requireActivity with no host, is ignored,
                // and the finally block still closes what was opened.
                e.message
            } finally {
                // Closes everything on every path; the db!! relies on the null check before the
                // try.
                cursor?.close()
                db!!.close()
                helper!!.close()
            }
        }

        // Runs when no stored row has set download: a null or one-character marker counts as not
        // downloaded. sDownloadingStatus then picks the view: 0 is idle, 1 shows the progress
        // view, and 2 shows the Open label and sets the marker to "true".
        if (item!!.download == null || item!!.download.length < 2) {
            InstazzApplication.logPrint("HHHH 3 scList.get(position).getsDownloadingStatus() " + item!!.sDownloadingStatus + " " + item!!.name);
            when (item!!.sDownloadingStatus) {
                0 -> {
                    rel_circleprogress!!.visibility = View.INVISIBLE
                }
                1 -> {
                    rel_circleprogress!!.visibility = View.VISIBLE
                }
                2 -> {
                    tvAction!!.text = activity!!.resources.getString(R.string.open)
                    rel_circleprogress!!.visibility = View.INVISIBLE
                    // A finished sticker also sets the shared sticker flag, in the same way
                    // onDownloadComplete does.
                    if (item!!.categoryType == 1) {
                        val sharePref = SharePref.getInstance(activity)!!
                        sharePref.sticker = true
                    }
                    item!!.download = "true"
                }
            }
        }

        // The progress view and its text start from item.status; onDownloadUpdate later replaces
        // both with live progress values.
        circularProgress!!.progress = item!!.status
        text_progress!!.text = isEmptyString(item!!.status.toString())
    }

    /**
     * Loads the preview through Glide, first as a thumbnail at a tenth of the size and then at a
     * fixed 300 by 300 pixel size, with the placeholder shown in between. It needs a host
     * activity, so it only works while the fragment is attached.
     */
    private fun setImage(newImageUrl: String) {
        Utils.Log("URL", "" + newImageUrl)
        Glide.with(activity!!)
            .setDefaultRequestOptions(
                requestOptions
            )
            .load(newImageUrl)
            .thumbnail(0.1f)
            .override(300, 300)
            .into(ivURL!!)
    }

    /**
     * Maps categoryType 1 to 5 to a fixed English label; any other type leaves the title empty.
     */
    private fun setTitle() {
        var sTypeTitle = ""

        when (item!!.categoryType) {
            1 -> sTypeTitle = "Sticker"
            2 -> sTypeTitle = "Filter"
            3 -> sTypeTitle = "Background"
            4 -> sTypeTitle = "Font"
            5 -> sTypeTitle = "Overlay"
        }
        tvTitle!!.text = sTypeTitle
    }

    private fun setName(name: String) {
        tvName!!.text = name
    }

    /**
     * Makes the label visible whenever text is set through this helper; the listener callbacks
     * write tvAction directly instead.
     */
    private fun setActionText(p: String) {
        tvAction!!.visibility = View.VISIBLE
        tvAction!!.text = p
    }

    /**
     * Reads the item before any view exists. A missing key leaves item null, which onClick
     * tolerates but fillViewData does not.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            item = bundle.getSerializable(Constant.DATA) as StrikerCategory?
            url = bundle.getString(Constant.CATEGORY_TYPE)

        }

    }

    /**
     * value "5" opens the pro screen, "1" asks for a review before downloading, "2" and "3" only say
     * "Advertisement" and "In-App Purchase". Other values download only when not already busy, not
     * labelled Open, online, and labelled Free.
     */
    override fun onClick(v: View) {
        // Tapping the action label is the only click handled; the value string is checked before
        // the label text.
        when (v.id) {
            R.id.tvAction -> {
                if (null == item) return
                if (item!!.value.equals("5", ignoreCase = true)) {
                    val hostActivity: Activity = activity!!
                    // A request code of -1 means the host gets no onActivityResult call for this
                    // launch.
                    hostActivity.startActivityForResult(Intent(hostActivity, ProActivity::class.java), -1, null)
                } else if (item!!.value.equals("1", ignoreCase = true)) {
                    activity!!.showDialog(
                        activity!!.getString(R.string.app_name),
                        activity!!.getString(R.string.review_message),
                        activity!!.getString(R.string.write_review), { _: DialogInterface, _: Int ->
                            AppUtils.openAppInGooglePlay(activity as Context?)
                            // Opening the store page does not wait: the download starts at the
                            // same moment, without the connectivity check and label check that
                            // other values pass through.
                            downloadManage()
                        },
                        activity!!.getString(R.string.may_be_later), { dialog: DialogInterface, _ ->
                            dialog.dismiss()
                        }
                    )
                } else if (item!!.value == "2" || item!!.value == "3") {
                    Toast.makeText(activity, if (item!!.value == "2") "Advertisement" else "In-App Purchase", Toast.LENGTH_SHORT).show()
                } else {
                    // A started download leaves isDownloaded true, so repeated taps start nothing.
                    if (!isDownloaded) {
                        // An Open label means the item is finished or already started, since
                        // onDownloadStart sets it. The trim drops spaces and control characters
                        // before the labels are compared.
                        if (tvAction!!.text.toString().trim { it <= ' ' } != resources.getString(R.string.open)) {
                            if (Utils.checkInternetConenction(activity as Context)) {
                                // Only the free label starts a download; labels such as Buy or
                                // Unlock fall through with no action.
                                if (tvAction!!.text.toString().trim { it <= ' ' } == resources.getString(R.string.free_caps)
                                ) {
                                    downloadManage()
                                }
                            } else {
                                // Offline taps only show an alert, and the item's status stays as
                                // it was.
                                ConstantUtil.showAlertDialogBox(
                                    activity as Context,
                                    resources.getString(R.string.app_name),
                                    Constant.NO_INTERNET
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the item as downloading and builds the downloader for its category, with this fragment
     * as the DownloadListener. The downloader is not stored, so the fragment hears back only
     * through the listener methods below.
     */
    private fun downloadManage() {

        // The status is set before the downloader exists, so a fillViewData during the wait shows
        // the progress view.
        item!!.sDownloadingStatus = 1
        item!!.sDownloadingStatus = 1
        // The background downloader gets no progress view, and a type outside 1 to 5 builds
        // nothing, so no callback ever arrives for it.
        when (item!!.categoryType) {
            1 ->
                InflateDownloadRaw1(activity, 0, item!!,
                    this, circularProgress)
            2 ->
                InflateDownloadFilterComman(activity, 0, item!!,
                    this, circularProgress)
            3 ->
                InflateDownloadBackgroundComman(activity, 0, item!!,
                    this)
            4 ->
                InflateDownloadFontCommanInsert(activity, 0, item!!,
                    this, circularProgress)
            5 ->
                InflateDownloadOverlayComman(activity, 0, item!!,
                    this, circularProgress)
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, picking the one that
     * matches the event type.
     */
    fun onEventMainThread(sticker: BottomSheetSticker?) {
        // The sticky event is removed on receipt, so the next registerSticky after a pause and
        // resume does not deliver the same event again.
        EventBus.getDefault().removeStickyEvent(sticker)

        if (null != sticker) {
            position = sticker.pos
            fillViewData()
        }
    }

    override
    fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so events are received only while the fragment
        // is resumed.
        EventBus.getDefault().unregister(this)
    }

    override
    fun onResume() {
        super.onResume()
        // Sticky registration delivers a BottomSheetSticker posted before the sheet opened, which
        // is what first fills the views.
        EventBus.getDefault().registerSticky(this)
    }

    /**
     * Any UpdateSticker closes the sheet, whatever its content.
     */
    fun onEventMainThread(event: UpdateSticker?) {
        if (null != event) {
            dismiss()
        }
    }

    /**
     * The Open label is set as soon as the download starts, so onClick ignores taps both through
     * isDownloaded and through the label check.
     */
    override fun onDownloadStart(position: Int) {
        isDownloaded = true
        item!!.sDownloadingStatus = 1
        tvAction!!.text = activity!!.resources.getString(R.string.open)
        rel_circleprogress!!.visibility = View.VISIBLE
    }

    /**
     * Clears the busy flag, sets status 2, and notifies the matching screen before updating the
     * label. Everything runs inside the try, so an error such as a detached host (activity null)
     * is only printed.
     */
    override fun onDownloadComplete(position: Int, downloadPath: String?) {
        isDownloaded = false
        try {
            Utils.Log("PATH", downloadPath)
            item!!.sDownloadingStatus = 2

            if (item!!.categoryType == 1) {
                val sharePref = SharePref.getInstance(activity)!!
                sharePref.sticker = true

                // Each category uses its own local broadcast action and message; receivers
                // listening for these action strings refresh their lists.
                val intent = Intent("update_strikers")
                intent.putExtra("message", "success")
                LocalBroadcastManager.getInstance((activity as Context)).sendBroadcast(intent)
            } else if (item!!.categoryType == 2) {
                val intent = Intent("update_Filter")
                intent.putExtra("message", "success")
                LocalBroadcastManager.getInstance((activity as Context)).sendBroadcast(intent)
            } else if (item!!.categoryType == 3) {
                val intent = Intent("update_Background")
                intent.putExtra("message", "Update Background Success")
                LocalBroadcastManager.getInstance((activity as Context)).sendBroadcast(intent)
            } else if (item!!.categoryType == 4) {
                val intent = Intent("update_Font")
                intent.putExtra("message", "Font Update success")
                LocalBroadcastManager.getInstance((activity as Context)).sendBroadcast(intent)
            } else if (item!!.categoryType == 5) {
                val intent = Intent("update_Overlay")
                intent.putExtra("message", "Update Overlay Success")
                LocalBroadcastManager.getInstance((activity as Context)).sendBroadcast(intent)
            }

            // Same marker that fillViewData checks, so reopening the sheet shows the item as
            // downloaded.
            item!!.download = "true"

            tvAction!!.text = activity!!.resources.getString(R.string.open)
            var msg = ""
            when (item!!.categoryType) {
                1 -> msg = "Sticker Downloaded"
                2 -> {
                    msg = "Filter Downloaded"
                }
                3 -> {
                    msg = "Background Downloaded"
                }
                4 -> {
                    msg = "Font Downloaded"
                }
                5 -> {
                    msg = "Overlay Downloaded"

                }
            }

            // For a categoryType outside 1 to 5 the message stays empty.
            AppUtill.toast(activity, isEmptyString(msg))
            rel_circleprogress!!.visibility = View.INVISIBLE
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A failed download resets the busy flag and the status to 0 and closes the sheet instead of
     * showing an error.
     */
    override fun onException(position: Int) {
        try {
            isDownloaded = false
            item!!.sDownloadingStatus = 0
            dismiss()
        } catch (e: java.lang.Exception) {
            e.message
        }
    }

    @SuppressLint("SetTextI18n")
    override
    /**
     * Called for each progress step. The null checks cover calls that arrive before the views
     * exist, and the progress view is shown again in case it was hidden.
     */
    fun onDownloadUpdate(position: Int, newProgress: Int) {
        try {
            if (null != rel_circleprogress && null != circularProgress && null != text_progress) {
                rel_circleprogress!!.visibility = View.VISIBLE
                // The gray and black colors are applied again on every update, before the progress
                // value is set.
                circularProgress!!.setColor(
                    ContextCompat.getColor(activity as Context, R.color.gray),
                    ContextCompat.getColor(activity as Context, R.color.black)
                )
                circularProgress!!.progress = newProgress
                text_progress!!.text = isEmptyString(newProgress.toString())
            }
        } catch (e: java.lang.Exception) {
            e.message
        }
    }

    override
    /**
     * Supplies the style used for the dialog that BottomSheetDialogFragment creates.
     */
    fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
