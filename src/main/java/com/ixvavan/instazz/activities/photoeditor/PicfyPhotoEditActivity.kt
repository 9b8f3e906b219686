package com.ixvavan.instazz.activities.photoeditor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.gridlayout.GridLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.adapters.StrikerCatListAdapter
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter
import com.ixvavan.instazz.adapters.rotate.AligmentAdapter
import com.ixvavan.instazz.adapters.rotate.TextAdapter
import com.ixvavan.instazz.background.BackgroundHelper
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.canvas.CanvasMenuAdapter
import com.ixvavan.instazz.canvas.CanvasModel
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.custom.PhotoStickerTextView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.filter.FilterHelper
import com.ixvavan.instazz.font.FontHelper
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuAdapter
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.model.urlObj
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Styles1
import com.ixvavan.instazz.utilities.Styles2
import com.ixvavan.instazz.utilities.Styles3
import com.warkiz.widget.IndicatorSeekBar
import kotlin.jvm.JvmStatic
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.ixvavan.instazz.sticker.BitmapStickerIcon
import com.ixvavan.instazz.sticker.DeleteIconEvent
import com.ixvavan.instazz.sticker.HelloIconEvent
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.ZoomIconEvent
import android.view.Gravity
import com.ixvavan.instazz.activities.share.ShareImageActivity
import java.util.Arrays
import android.view.inputmethod.InputMethodManager
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import android.graphics.Color
import com.ixvavan.instazz.activities.crop.CropActivity
import com.ixvavan.instazz.activities.editeffect.PhotoEditEffectActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Random
import android.os.AsyncTask
import com.divyanshu.colorseekbar.ColorSeekBar
import com.ixvavan.instazz.model.Effect
import com.ixvavan.instazz.utilities.Cols
import java.util.ArrayList
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter
import android.app.ProgressDialog
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.utilities.BlurBuilder
import android.graphics.Typeface
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.font.FontBottomLastClickInterface
import com.ixvavan.instazz.font.FontItemClickInterface
import android.text.Layout
import androidx.appcompat.widget.AppCompatImageView
import com.ixvavan.instazz.util.CaseManipulation
import com.ixvavan.instazz.draft.StickerObject
import com.ixvavan.instazz.utilities.SharePref
import com.belritor.library.AppUtill
import java.io.FileOutputStream
import androidx.recyclerview.widget.LinearLayoutManager
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.RectF
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.ixvavan.instazz.adapters.ColorAdapterNew
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.Discard
import de.greenrobot.event.EventBus
import android.annotation.SuppressLint
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment

/**
 * Most state lives in fields that initUItask fills; the lateinit fields below throw if read before
 * that task's onPreExecute has run, so any handler wired earlier, such as the local broadcast
 * receiver, depends on setup having finished.
 */
class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {


    private var canvasModel: CanvasModel? = null
    private var canvasMenuAdapter: CanvasMenuAdapter? = null
    /**
     * Photo path per layout cell, indexed like photoEditView and the two bitmap arrays. init pads
     * it with empty strings up to elements, so every cell index has an entry after init; Change
     * and swap write into it and reset reads it to reload a cell.
     */
    private lateinit var selectedItems: ArrayList<String>
    /**
     * Layout indexes whose cell count equals elements, filled by initCollegeMenuView; only these
     * are offered as thumbnails, which lets initCollegeWith reuse the existing cell views one to
     * one instead of adding or removing any.
     */
    private var CollageNos: ArrayList<Int>? = null

    private lateinit var rMain: RelativeLayout
    private lateinit var flGAdd: FrameLayout
    private var mAdView: AdView? = null
    private var isAdload = false
    private var llCollageView: LinearLayout? = null
    private var hsCollageView: HorizontalScrollView? = null
    private var ivDeleteStriker: ImageView? = null
    private var hideStrikerView: ImageView? = null

    private var sbViewRadiusBar: IndicatorSeekBar? = null
    private var sbViewMarginBar: IndicatorSeekBar? = null
    private var sbStrikerOpacity: IndicatorSeekBar? = null
    private lateinit var editSeekBar: IndicatorSeekBar


    /**
     * Size in pixels of the drawing area; every cell size, margin, photo scale and background crop
     * is computed from these two. They start as a square of the screen width and are changed by
     * setCanvas and by releasing the ratio bar.
     */
    private var superWidth = 0
    private var superHeight = 0
    private var strikerArrayList: ArrayList<StrikerCategory>? = null

    private var isColor = true
    private var alignadapter: AligmentAdapter? = null
    private var nudgeAdapter: NudgeAdapter? = null

    /**
     * Number of cells in the current layout, set to styleData.size / 10 wherever a layout is
     * chosen; it sizes the two bitmap arrays in init and bounds the layout loops.
     */
    private var elements = 1

    /**
     * One view per cell in layout order; the list index is the cell number used by ACTIVE,
     * selectedItems and both bitmap arrays, and initCollageView also makes it the view id and the
     * child index in glParent.
     */
    private var photoEditView: ArrayList<PhotoMagicView> = arrayListOf()

    /**
     * Cell waiting for a picked photo: set just before the picker opens with request code 1 and
     * read when that result comes back, so it must not change while the picker is open. It starts
     * at -1 before any request.
     */
    private var SelectImageFor = -1

    private lateinit var sbViewRatio: IndicatorSeekBar
    private var tvRatio: TextView? = null
    private var tvTitle: TextView? = null

    private val gap = Constant.GAP

    private var screenHeight = 0

    /**
     * Pixels that one tap on a nudge arrow moves the current text sticker.
     */
    private val increment = 10

    private var rlStrikerColorMenu: RelativeLayout? = null

    private var mainMenuModel: MainMenuModel? = null
    private var mainMenuAdapter: MainMenuAdapter? = null

    /**
     * Last text sticker built here, by openTextLayout, the copy button or resetCurrentSticker; the
     * sticker view's current selection may be a different one, so handlers read
     * stickerView.currentSticker instead.
     */
    private var sticker: TextSticker? = null
    private lateinit var stickerView: StickerView

    private lateinit var inflatePhotoStickerLayout: FrameLayout
    private var rgStrikerTab: RadioGroup? = null
    private var mInterstitialAdBack: InterstitialAd? = null

    private var listCanvas: RecyclerView? = null

    private var llStrikersStore: LinearLayout? = null
    /**
     * Entries of the text tool menu; setAdapterTextMenu appends to it, so that method must run
     * only once per screen or each entry would be listed twice.
     */
    private val textList = ArrayList<MainMenuModel>()
    private var screenWidth = 0

    private lateinit var reltoolbar: RelativeLayout


    /**
     * Entries of the alignment and case menu, appended by setAdapterTextAlign under the same
     * run-once rule as textList.
     */
    private val alignmentList = ArrayList<MainMenuModel>()

    private var updateRequired = false
    private var flipView = true

    private lateinit var fontHelper: FontHelper
    private lateinit var backgroundHelper: BackgroundHelper

    /**
     * Path of the photo picked as background, or empty: selectImageForBackground clears it before
     * the picker opens and request code 204 adds the new path, so index 0 is the only entry read.
     * While it is empty the blur and pixel effects take a cell's photo instead.
     */
    private val backgroundList = ArrayList<String>()

    /**
     * Values for SELECTED_BLUREFFECT that tell the background bar's release handler whether to
     * rebuild a blur or a pixelation.
     */
    private val BLUREFFECT = 0
    private val PIXELEFFECT = 1

    private var backchange: ImageView? = null

    private var imgSelectImageView: ImageView? = null

    private var strikerAdapter: StrikerCatListAdapter? = null

    private lateinit var filterOpecitySeek: IndicatorSeekBar
    private var stickerbitmap: Bitmap? = null

    private var backBlurSeekBar: IndicatorSeekBar? = null
    private var premium = false
    /**
     * Current edited bitmap per cell, the one on screen after filters, crops and swaps; crop and
     * edit effect start from it. It is kept apart from originalBitmaps so a filter can be undone
     * or reapplied from the unfiltered photo.
     */
    private lateinit var originalBitmaps1: Array<Bitmap?>


    /**
     * Unfiltered photo per cell, already scaled by resize; filters and the opacity bar start from
     * it, and background blur and pixel effects read it when no background photo was picked. A
     * slot with no photo stays null.
     */
    private lateinit var originalBitmaps: Array<Bitmap?>
    private var urlfiles: Array<urlObj>? = null
    /**
     * Colour values built by loadBGColor from Cols.COLORS; position n in any colour gallery maps
     * to bgColor[n] and to colList[n], which hold the same values in the same order.
     */
    private var bgColor: IntArray? = null
    private fun getBgColor() = bgColor
    private var strikerList = arrayListOf<StrikerCategory>()
    private var edit_tool_blur_layout: LinearLayout? = null
    private lateinit var glParent: GridLayout
    private lateinit var photoBackImageView: PhotoBackImageView
    private lateinit var photoForeImageView: PhotoForeImageView
    private lateinit var photoStickerTextView: PhotoStickerTextView
    private var mContext: Context? = null
    /**
     * True while swap mode is on; the next tap on another cell then swaps photos with ACTIVE
     * instead of selecting it. showSwap sets it and hideSwap clears it, and closeDetailedEditMenu
     * calls hideSwap.
     */
    private var SWAP = false
    /**
     * Last filter chosen in the effects panel, kept so the opacity bar can reapply the same filter
     * at a new strength.
     */
    private var filterPath: String? = null

    private fun setFilterPath(path: String?) {
        filterPath = path
    }

    /**
     * The opacity bar's release handler wraps this call in a catch for Exception, so releasing the
     * bar before any filter was chosen throws here and then does nothing.
     */
    private fun getFilterPath(): String = filterPath!!


    private var strikerGallery: Gallery? = null
    private var stickerColorGallery: Gallery? = null


    private var animationScale: Animation? = null
    /**
     * Shared long-press handler for the text colour galleries: it only plays a scale animation on
     * the pressed swatch and reports the long press as handled.
     */
    private var colorGalleryListener: AdapterView.OnItemLongClickListener? =
        object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ): Boolean {
                // The bounds check keeps the lookup inside the colour list, and favourite entries
                // never animate. colList is filled by loadBGColor before any gallery shows.
                if (position < getColList()!!.size && !getColList()!![position].isFavs) {
                    animationScale = AnimationUtils.loadAnimation(
                        mContext,
                        R.anim.image_scale_anim
                    )
                    // The animation is loaded again on every long press and runs on the swatch's
                    // flColParent child, not on the whole item view.
                    view.findViewById<View>(R.id.flColParent).startAnimation(animationScale)
                }
                return true
            }
        }
    /**
     * Set by DisplaySoftKeyboard and cleared by HideSoftKeyboard; onBackPressed checks it first so
     * Back closes the keyboard before any panel.
     */
    private var isKeyboardVisible = false
    /**
     * True once a blurred background made from a photo is showing; choosing a colour or a tiled
     * background clears it. When a one-cell collage gets a new photo while it is true, the blur is
     * rebuilt from that photo.
     */
    private var isPicBlurSet = false

    private var ivdoneStriker: ImageView? = null
    /**
     * Set when the Share interstitial is closed; once true, Share goes straight to saving, so the
     * ad is offered at most once per screen instance.
     */
    private var click = false

    /**
     * Frame holding the cells, backgrounds and stickers; its drawing cache, enabled in initViews,
     * is what saveBitmap writes, and setCanvas and the ratio bar resize it.
     */
    private lateinit var flDrawingLayout: FrameLayout

    /**
     * Margin unit as a percent of superWidth, used by initCollegeWith and set by the margin bar.
     * Example: a 1080 px width at 2 percent gives a 21 px unit, because integer division cuts 21.6
     * to 21.
     */
    private var marginPercentage = 1

    private fun setMarginPercentage(percentage: Int) {
        marginPercentage = percentage
    }

    /**
     * Canvas ratio entries in display order; canvasClickInterface reads the clicked entry's tag.
     */
    private val canvasModelList: MutableList<CanvasModel> = ArrayList()
    /**
     * Maps the clicked entry's tag to a width and height pair for setCanvas; named entries use
     * fixed pairs, for example Story gives 9 by 16 and Cover 4 by 3. A tag with no branch leaves
     * the canvas as it is.
     */
    private var canvasClickInterface: CanvasClickInterface? = CanvasClickInterface { i ->
        if (canvasModelList[i].tag == "Square") {
            setCanvas(1, 1)
        } else if (canvasModelList[i].tag == "1:1") {
            setCanvas(1, 1)
        } else if (canvasModelList[i].tag == "Story") {
            setCanvas(9, 16)
        } else if (canvasModelList[i].tag == "4:5") {
            setCanvas(4, 5)
        } else if (canvasModelList[i].tag == "4:3") {
            setCanvas(4, 3)
        } else if (canvasModelList[i].tag == "2:1") {
            setCanvas(2, 1)
        } else if (canvasModelList[i].tag == "2:3") {
            setCanvas(2, 3)
        } else if (canvasModelList[i].tag == "Cover") {
            setCanvas(4, 3)
        } else if (canvasModelList[i].tag == "16:9") {
            setCanvas(16, 9)
        } else if (canvasModelList[i].tag == "5:4") {
            setCanvas(5, 4)
        } else if (canvasModelList[i].tag == "3:4") {
            setCanvas(3, 4)
        } else if (canvasModelList[i].tag == "1:2") {
            setCanvas(1, 2)
        } else if (canvasModelList[i].tag == "3:2") {
            setCanvas(3, 2)
        } else if (canvasModelList[i].tag == "9:16") {
            setCanvas(9, 16)
        } else if (canvasModelList[i].tag == "5:7") {
            setCanvas(5, 7)
        } else if (canvasModelList[i].tag == "7:5") {
            setCanvas(7, 5)
        } else if (canvasModelList[i].tag == "3:5") {
            setCanvas(3, 5)
        } else if (canvasModelList[i].tag == "5:3") {
            setCanvas(5, 3)
        } else if (canvasModelList[i].tag == "10:16") {
            setCanvas(10, 16)
        } else if (canvasModelList[i].tag == "16:10") {
            setCanvas(16, 10)
        } else if (canvasModelList[i].tag == "9:21") {
            setCanvas(9, 21)
        } else if (canvasModelList[i].tag == "21:9") {
            setCanvas(21, 9)
        }
    }


    /**
     * One receiver serves all three actions registered in localBroadcast and tells them apart only
     * by the message extra, not by the action: the font and background texts rebuild those panels,
     * and any other message, a missing one included, rebuilds the effects panel.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            val message = intent.getStringExtra("message")
            if (message == "Font Update success") {
                initTextViews(1)
            } else if (message == "Update Background Success") {
                initBackgroundsView()
            } else {
                Log.d("receiver", "Got message: $message")
                initEffectsView()
            }
        }
    }
    private var inflater: LayoutInflater? = null
    /**
     * ColMod list built from bgColor by loadBGColor; each call replaces it with a new list, and
     * index 0 gives the starting colour for premium layouts.
     */
    private lateinit var colList: ArrayList<ColMod>
    private fun getColList() = colList
    private lateinit var colorAdapter: ColorAdapter
    private var c2X = 0f
    private var c2Y = 0f
    private var c1X = 0f
    private var c1Y = 0f
    private lateinit var textAdapter: TextAdapter
    /**
     * Last blurred or pixelated background; setCanvas checks it before rebuilding a blur at a new
     * canvas size.
     */
    private var blurImagebitmap: Bitmap? = null
    /**
     * Cell table of the current layout, ten integers per cell as read by initCollageView and
     * initCollegeWith.
     */
    private lateinit var styleData: IntArray
    private var filterHelper: FilterHelper? = null
    /**
     * Starts at 0, which is BLUREFFECT, so the blur bar blurs from the first use.
     */
    private var SELECTED_BLUREFFECT = 0
    private var c1MainX = 0f
    private var c1MainY = 0f
    private lateinit var filterlin: LinearLayout
    /**
     * Holders of the layout arrays: getStyleArray reads s1 for indexes 0 to 199 and s2 for 200 to
     * 244, and getPremiumStyleArray reads s3.
     */
    private lateinit var s1: Styles1
    private var s2: Styles2? = null
    /**
     * The menu entries in display order; the menu handler reads the clicked entry's tag.
     */
    private val mainMenuModelList: MutableList<MainMenuModel> = ArrayList()
    private var mainMenu: RecyclerView? = null
    /**
     * Index of the layout in use, first read from the intent and then updated by initCollegeWith;
     * canvas, ratio and margin changes re-lay the cells with it.
     */
    private var selectedNo = 0
    private lateinit var s3: Styles3
    /**
     * Runs the tool for the tapped main menu tag and then marks that position as selected in the
     * adapter. ChangeImage asks for a new photo for the selected cell; a tag with no branch only
     * moves the highlight.
     */
    private var menuClickInterface: MainMenuClickInterface? = MainMenuClickInterface { position ->
        when (mainMenuModelList[position]!!.tag) {
            "Text" -> {
                openTextLayout()
            }
            "Canvas" -> {
                openCanvasLayout()
            }
            "Adjust" -> {
                openViewAdjustments()
            }
            "BG" -> {
                openImageBackgroundMenu()
            }
            "Sticker" -> {
                openStickers()
            }
            "Frame", "Frame" -> {
                openCollegeView()
            }
            "Watermark" -> {
                watermarkDialog()
            }
            "ChangeImage" -> {
                SelectImageFor(ACTIVE)
            }
            "Crop" -> {
                startCropping()
            }
        }
        // The highlight is only moved while the adapter has entries, so a tap during an empty menu
        // changes nothing.
        if (mainMenuAdapter != null && mainMenuAdapter!!.itemCount > 0) {
            mainMenuAdapter!!.update(position)
        }
    }

    /**
     * Only light work happens here: the screen size, the toolbar and the receivers. The heavy
     * setup is posted 100 ms later behind the loading dialog from Utils.showDialog, which
     * initUItask dismisses when its second half starts.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.picjoint_potoedit_activity)
        mContext = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        calculateScreenResolution()
        customActionBar()
        // ACTIVE is a companion field shared by every instance, so it is reset here instead of
        // carrying a value over from an earlier screen.
        ACTIVE = 0
        localBroadcast()
        try {
            Utils.showDialog(mContext)
            Constant.freeMemory()
            // Memory is freed before the delay and again inside it, so the layout's bitmaps are
            // decoded after as much as possible was released.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    Constant.freeMemory()
                    // initUItask does its work in onPreExecute and onPostExecute, both on the main
                    // thread; its doInBackground returns at once, so execute only splits setup
                    // into two main-thread steps.
                    initUItask().execute(*arrayOfNulls<Void>(0))
                }
            }, 100)
        } catch (e: OutOfMemoryError) {
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Stores the screen width in Constant.screen_width, the base size that setCanvas, the ratio
     * bar and init read, and starts the drawing area as a square of that width.
     */
    private fun calculateScreenResolution() {
        val displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            displayMetrics)
        Constant.screen_width = displayMetrics.widthPixels
        superWidth = Constant.screen_width
        superHeight = superWidth
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }

    /**
     * The same receiver is registered for the filter, font and background actions, and onDestroy
     * removes it once for all three.
     */
    private fun localBroadcast() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter(Constant.UPDATE_FILTER))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter(Constant.UPDATE_FONT))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter(Constant.UPDATE_BACKGROUND))
    }

    /**
     * Called by BubbleInputDialog with the typed text; pos is not used. Only a current sticker
     * that is a TextSticker takes the text, is resized to fit it and is handed back to the view
     * through replace before the redraw.
     */
    override fun onComplete(pos: Int, str: String?) {
        val currentSticker = stickerView!!.getCurrentSticker()
        if (currentSticker is TextSticker) {
            val textSticker = currentSticker
            textSticker.setText(str)
            textSticker.resizeText()
            stickerView!!.replace(currentSticker)
            stickerView!!.invalidate()
        }
    }

    /**
     * Closes the first open layer in a fixed order, keyboard first, and opens the exit sheet only
     * when none is open; in the edit panel Back first leaves swap mode and only a second Back
     * closes the panel. Only the first match is closed, so the order decides which panel goes when
     * several are visible.
     */
    override fun onBackPressed() {
        if (isKeyboardVisible) {
            HideSoftKeyboard()
        } else if (findViewById<View>(com.picfy.indigrid.R.id.relTextView).getVisibility() == View.VISIBLE) {
            closeTextLayout(null)
        } else if (findViewById<View>(R.id.relEffectView).getVisibility() == View.VISIBLE) {
            closeEfffectLayout(null)
        } else if (findViewById<View>(R.id.relStickerView).getVisibility() == View.VISIBLE) {
            closeStrikers(null)
        } else if (findViewById<View>(R.id.relEditView).getVisibility() == View.VISIBLE) {
            if (SWAP) {
                hideSwap(null)
            } else {
                closeDetailedEditMenu(null)
            }
        } else if (findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView).getVisibility() == View.VISIBLE) {
            closeImageBgLayout(null)
        } else if (findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView).getVisibility() == View.VISIBLE) {
            closeStickerColorView(null)
        } else if (findViewById<View>(R.id.relCollegeView).getVisibility() == View.VISIBLE) {
            closeCollegeView(null)
        } else if (findViewById<View>(R.id.relViewMarginView).getVisibility() == View.VISIBLE) {
            closeViewAdjustments(null)
        } else if (findViewById<View>(R.id.relRatioView).getVisibility() == View.VISIBLE) {
            closeRatio(null)
        } else if (findViewById<View>(R.id.relCanvas).getVisibility() == View.VISIBLE) {
            closeCanvasLayout(null)
        } else {
            goToExitScreen()
        }
    }

    /**
     * Handles each child screen by request code, and only when resultCode is -1; any other result
     * code is ignored. Codes 30, 100 and 200 come back from the store and only rebuild the font,
     * effect or background lists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var bitmap: Bitmap?
        var str: String?
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == -1) {
            when (requestCode) {
                1 -> {
                    try {
                        str = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                        Utils.Log("Result", str)
                        // Kotlin's equals with ignoreCase is true when both sides are null, so the
                        // negation passes only when the picker returned a path.
                        if (!str.equals(null, ignoreCase = true)) {
                            // The path replaces the slot's entry, so reset and swap use the new photo.
                            selectedItems!![SelectImageFor] = str!!
                            // The path from Utils.checkImageNeedToRotate is decoded and scaled by
                            // resize to the current drawing area; if decoding fails the result is
                            // null and the NO BITMAP message is shown instead.
                            bitmap = resize(BitmapFactory.decodeFile(Utils.checkImageNeedToRotate(str)))
                            if (bitmap != null) {
                                // The changed cell becomes the selected one, and bitmapCode ties
                                // the view to its slot, which pixelEffect and reset read back.
                                ACTIVE = SelectImageFor
                                photoEditView.get(SelectImageFor).addImage(bitmap, resources, 1)
                                originalBitmaps!![SelectImageFor] = bitmap
                                originalBitmaps1!![SelectImageFor] = bitmap
                                photoEditView.get(SelectImageFor).invalidate()
                                photoEditView.get(SelectImageFor).bitmapCode = SelectImageFor
                                // Only a one-cell collage rebuilds its blurred background from the
                                // new photo, at the level stored in LAYOUTBACKGROUND_PROGRESS.
                                if (photoEditView.size == 1 && isPicBlurSet) {
                                    val blurDrawable: Drawable = BitmapDrawable(resources, originalBitmaps!![SelectImageFor])
                                    createBlurImages(PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS,
                                        blurDrawable, 0)
                                }
                            } else {
                                setMessage("NO BITMAP FOUND")
                            }
                            System.gc()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                2 -> {
                    try {
                        // Each returned path becomes a DrawableSticker after resizestickers scales
                        // it; a null list or extras throws and is caught below, so nothing is
                        // added.
                        val stringArrayList = data!!.extras!!.getStringArrayList(
                            Constant.PICSTICKERPATH)!!
                        var index = 0
                        while (index < stringArrayList.size) {
                            stickerbitmap = BitmapFactory.decodeFile(stringArrayList.get(index))
                            stickerbitmap = resizestickers(stickerbitmap)
                            val stickerDrawable: Drawable = BitmapDrawable(resources,
                                stickerbitmap)
                            Utils.Log("selectedSticker", stringArrayList.get(index))
                            // The loop index is passed as the position argument of addSticker.
                            stickerView!!.addSticker(DrawableSticker(stickerDrawable), index)
                            index++
                        }
                        // Border and icons are shown only when at least one sticker was added.
                        if (stringArrayList.size > 0) {
                            stickerView!!.setShowIcons(true)
                            stickerView!!.setShowBorder(true)
                            stickerView!!.invalidate()
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                    }
                }

                30 -> initTextViews(1)
                100 -> initEffectsView()
                200 -> initBackgroundsView()
                // Crop and edit effect both return here. The result is read from the private file
                // named by Constant.PICNAME and becomes the selected cell's bitmap in both arrays,
                // so a later filter starts from the cropped or edited image.
                201 -> {
                    val editedDrawable = Drawable.createFromPath(
                        getFileStreamPath(data!!.extras!!.getString(Constant.PICNAME)).toString()) as BitmapDrawable?
                    val editedBitmap = editedDrawable!!.getBitmap()
                    if (editedBitmap != null) {
                        originalBitmaps!![ACTIVE] = editedBitmap
                    }
                    originalBitmaps1!![ACTIVE] = editedBitmap
                    photoEditView.get(ACTIVE).replaceImage(editedBitmap, resources)
                }

                // The path is added to backgroundList, which selectImageForBackground cleared, so
                // it becomes index 0 and later blur and pixel effects use it.
                204 -> try {
                    str = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                    Utils.Log("Result", str)
                    if (!str.equals(null, ignoreCase = true)) {
                        val imgPath = Utils.checkImageNeedToRotate(str)
                        backgroundList.add(imgPath)
                        bitmap = resize(BitmapFactory.decodeFile(imgPath))
                        // The photo is scaled to the drawing area and then center-cropped to
                        // exactly superHeight by superWidth, so the back view and preview get a
                        // bitmap the size of the frame.
                        bitmap = scaleCenterCrop(bitmap, superHeight, superWidth)
                        photoBackImageView!!.setBackBlurImage(bitmap)
                        backchange!!.setImageBitmap(bitmap)
                    }
                    System.gc()
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                }
            }
        }
    }

    /**
     * Scales a sticker to the size Utils.getScaledDimension gives for a 150 by 150 bound; a null
     * input throws inside the try and comes back null, and any other failure returns the input
     * unscaled.
     */
    private fun resizestickers(bitmap: Bitmap?): Bitmap? {
        return try {
            val dimension = Dimension(bitmap!!.getWidth(), bitmap.getHeight())
            val scaledDimension = Utils.getScaledDimension(dimension, Dimension(150, 150))
            Bitmap.createScaledBitmap(bitmap, scaledDimension.width, scaledDimension.height, true)
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap
        }
    }

    /**
     * Opens MyRoundedBottomSheet with the YES and NO texts and KEY3 set to 1, all read by that
     * sheet; finishing the screen is left to the Discard and Close event handlers below.
     */
    private fun goToExitScreen() {
        val args = Bundle()
        args.putString(Constant.KEY1, Constant.YES)
        args.putString(Constant.KEY2, Constant.NO)
        args.putInt(Constant.KEY3, 1)
        val bottomSheetFragment = MyRoundedBottomSheet()
        bottomSheetFragment.arguments = args
        bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
    }

    /**
     * Must run first: it reads the intent, chooses the layout, sizes both bitmap arrays to
     * elements and pads selectedItems, all of which initCollageView and later steps index into.
     * Example: a 30-entry layout gives elements 3, so two picked paths get one empty entry added.
     */
    private fun init() {
        inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        superWidth = Constant.screen_width
        superHeight = superWidth
        // SELECTEDID defaults to 0 and PREMIUM to false when the extras are missing; the photo
        // list has no default and must be present.
        selectedNo = getIntent().getIntExtra(Constant.SELECTEDID, 0)
        premium = getIntent().getBooleanExtra(Constant.PREMIUM, false)
        // The cast throws if the extra is not an ArrayList.
        selectedItems = getIntent().getSerializableExtra(Constant.PICJOINTIMG) as ArrayList<String>
        Utils.Log("Select Image",
            "Images:" + selectedItems!!.size + " :::" + selectedNo + "")
        s1 = Styles1()
        s2 = Styles2()
        s3 = Styles3()
        val btnFrame: LinearLayout = findViewById<View>(R.id.btnFrame) as LinearLayout
        // Premium layouts never show the frame button; free layouts show it only when more than
        // one photo was picked.
        if (premium) {
            btnFrame.setVisibility(View.GONE)
            styleData = getPremiumStyleArray(selectedNo)
            elements = styleData!!.size / 10
        } else {
            if (selectedItems!!.size == 1) {
                btnFrame.setVisibility(View.GONE)
            } else {
                btnFrame.setVisibility(View.VISIBLE)
            }
            styleData = getStyleArray(selectedNo)
            elements = styleData!!.size / 10
        }
        // A slot with no picked photo gets an empty path, which Change and Swap can fill.
        while (selectedItems.size < elements) selectedItems.add("")
        photoEditView = ArrayList<PhotoMagicView>()
        originalBitmaps = arrayOfNulls<Bitmap>(elements)
        originalBitmaps1 = arrayOfNulls<Bitmap>(elements)
        // Banner ads are set up only when Constant.ShowAdvertisment is set; the Share interstitial
        // is prepared either way and then checks its own flag.
        if (Constant.ShowAdvertisment) {
            initAdds()
        }
        // Must run before the Share button can be tapped, since the share handler reads
        // mInterstitialAdBack.
        initAddsfullBack()
        val lRel: RelativeLayout = findViewById<View>(com.picfy.indigrid.R.id.relMainDrawingLayout) as RelativeLayout
        val relativeParams = RelativeLayout.LayoutParams(Constant.screen_width, Constant.screen_width)
        // square drawing area placed below the toolbar
        relativeParams.addRule(3, com.picfy.indigrid.R.id.toolbar)
        lRel.setLayoutParams(relativeParams)
        rMain = findViewById<View>(R.id.mainLayout) as RelativeLayout
        // A tap on the background hides the sticker handles and closes the cell edit panel, which
        // also leaves swap mode.
        rMain!!.setOnSafeClickListener {
            stickerView!!.setShowIcons(false)
            stickerView!!.setShowBorder(false)
            stickerView!!.invalidate()
            closeDetailedEditMenu(null)
        }
    }

    private fun customActionBar() {
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        (findViewById<View>(R.id.toolbar) as Toolbar).setContentInsetsAbsolute(0, 0)
        val rvCenter: View = findViewById(com.picfy.indigrid.R.id.rvCenter)
        rvCenter.visibility = View.INVISIBLE
        // Share hides its own button and shows a spinner so it cannot be tapped twice; onResume
        // restores both when this screen comes back.
        findViewById<AppCompatTextView>(R.id.imageButton_share).setOnSafeClickListener {
            val progressBar: ProgressBar = findViewById(R.id.progressBarDialog)
            progressBar.visibility = View.VISIBLE
            val supportTextView: AppCompatTextView = findViewById(
                R.id.imageButton_share
            )
            supportTextView.visibility = View.GONE
            // The interstitial goes first only when isInAppPurchesed is set, it has not been
            // closed before, the device is online and the ad has loaded; every other case starts
            // sharing at once, and closing the ad starts it from the ad listener.
            if (ConstantUtil.isInAppPurchesed) {
                if (!click) {
                    if (Utils.checkInternetConenction(mContext)) {
                        if (mInterstitialAdBack != null) {
                            if (mInterstitialAdBack!!.isLoaded) {
                                mInterstitialAdBack!!.show()
                            } else {
                                startShare()
                            }
                        } else {
                            startShare()
                        }
                    } else {
                        startShare()
                    }
                } else {
                    startShare()
                }
            } else {
                startShare()
            }
        }

        findViewById<AppCompatTextView>(R.id.imageBackButton).setOnSafeClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.ln1).setOnSafeClickListener {
            watermarkDialog()
        }

        findViewById<LinearLayout>(R.id.ln2).setOnSafeClickListener {
            watermarkDialog()
        }
    }

    /**
     * Binds the drawing views and gives the sticker view its four icons; it must run before
     * initCollageView, which adds cells to glParent, and before any handler that reads
     * stickerView.
     */
    private fun initViews() {
        inflatePhotoStickerLayout = findViewById(R.id.photoStickerInflateViewLayout)
        photoStickerTextView = PhotoStickerTextView(this)
        stickerView = findViewById(com.picfy.indigrid.R.id.sticker_view)
        stickerView.setShowBorder(false)
        stickerView.setShowIcons(false)
        inflatePhotoStickerLayout.addView(photoStickerTextView)
        reltoolbar = findViewById<View>(com.picfy.indigrid.R.id.reltoolbar) as RelativeLayout
        sbViewRatio = findViewById<View>(R.id.sbViewRatio) as IndicatorSeekBar
        flDrawingLayout = findViewById<View>(com.picfy.indigrid.R.id.flMainDrawingView) as FrameLayout
        // The drawing frame starts as a square of superWidth, matching the area the cells are
        // sized for.
        flDrawingLayout.layoutParams = RelativeLayout.LayoutParams(superWidth, superWidth)
        flDrawingLayout.isDrawingCacheEnabled = true
        glParent = findViewById<View>(R.id.glParent) as GridLayout
        flGAdd = findViewById<View>(com.picfy.indigrid.R.id.flGAdd) as FrameLayout
        photoBackImageView = findViewById<View>(com.picfy.indigrid.R.id.ivPhotoBackgroundView) as PhotoBackImageView
        photoForeImageView = findViewById<View>(com.picfy.indigrid.R.id.ivPhotoForegroundView) as PhotoForeImageView
        // The background mode flags are static on PhotoBackImageView, so they are cleared here to
        // keep another screen's blur or pixel state from steering setCanvas.
        PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 0
        PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0

        // Delete and zoom use the library's own events; the menu and edit icons run their code
        // from the openMenu getter, so it runs each time the sticker view reads that property.
        val icon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_sticker_delete_sg),
            0
        )
        icon.setIconEvent(DeleteIconEvent())

        val icon2 = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_sticker_resize),
            3
        )
        icon2.setIconEvent(ZoomIconEvent())

        val icon3 = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_sticker_menu),
            1
        )
        icon3.setIconEvent(object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    // Text stickers open the text tools; any other sticker opens the colour and
                    // opacity panel.
                    if (stickerView.currentSticker is TextSticker) {
                        openText()
                    } else {
                        openStrikerColorsMenu()
                    }
                    return 0
                }
        })

        val editIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_sticker_edit),
            2
        )
        editIcon.setIconEvent(object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    // For text the edit icon reopens BubbleInputDialog with the current text and
                    // this screen as callback, with -1 as the dialog position; onComplete writes
                    // the result back.
                    stickerView.currentSticker?.also {
                        if (it is TextSticker) {
                            val bubbleDialog = BubbleInputDialog(this@PicfyPhotoEditActivity)
                            bubbleDialog.setCompleteCallBack(this@PicfyPhotoEditActivity)
                            bubbleDialog.setText(it.text, -1)
                            bubbleDialog.show()
                        } else {
                            openStrikerColorsMenu()
                        }
                    }

                    return 0

                }
        })

        // The list order is the order the icons are handed to the sticker view.
        stickerView.setIcons(listOf(icon, icon2, icon3, editIcon))
        stickerView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerAdded")
            }

            // A click on a text sticker also opens the text tools, so tapping text is enough to
            // start editing its style.
            override fun onStickerClicked(sticker: Sticker) {
                stickerView.setShowBorder(true)
                stickerView.setShowIcons(true)
                stickerView.invalidate()
                if (sticker is TextSticker) {
                    openText()
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDeleted")
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDragFinished")
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerFlipped")
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Utils.Log("Sticker", "onDoubleTapped: double tap will be with two click")
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerZoomFinished")
            }

            // Touching any sticker shows its border and icons; they are hidden again by the
            // background tap, closeStrikers, updateSticker and saveBitmap.
            override fun onStickerTouchedDown(sticker: Sticker) {
                Log.d("Sticker", "onStickerTouchedDown")
                stickerView.setShowBorder(true)
                stickerView.setShowIcons(true)
                stickerView.invalidate()
            }

            override fun onStickerDragging(sticker: Sticker, dX: Float, dY: Float) {

            }

            override fun onStickereditTapped(sticker: Sticker) {

            }
        })
    }

    /**
     * Creates one PhotoMagicView per cell, sizes it from styleData and the drawing area, loads its
     * photo and adds it to glParent in cell order; it must follow init and initViews.
     */
    private fun initCollageView() {
        Utils.Log("Size $elements")
        Utils.Log("Array " + Arrays.toString(styleData))
        var j: Int
        var k: Int
        // Each view uses 10 entries of styleData: width %, height %, row, column,
        // row span, column span, then left, top, right and bottom margins.
        for (i in 0 until elements) {
            // Example with superWidth 1080, width 50 percent and all four margin factors 1: j is
            // 540, in_width is 10, each margin is 10 px and the cell width becomes 540 minus 20,
            // so 520 px.
            j = styleData[i * 10] * superWidth / 100
            Utils.Log("Position ===>$i")
            Utils.Log("0 Width " + styleData[i * 10])
            k = styleData[i * 10 + 1] * superHeight / 100
            Utils.Log("1 Height " + styleData[i * 10 + 1])

            val r = styleData[i * 10 + 2]
            val c = styleData[i * 10 + 3]
            Utils.Log("2 Row " + styleData[i * 10 + 2])
            Utils.Log("3 Column " + styleData[i * 10 + 3])
            val r_span = styleData[i * 10 + 4]
            Utils.Log("4 Rspan " + styleData[i * 10 + 4])
            val c_span = styleData[i * 10 + 5]
            Utils.Log("5 Cspan " + styleData[i * 10 + 5])

            // One margin unit is one percent of the width, cut by integer division, so a width
            // under 100 px gives 0 and no margins.
            val in_width = (superWidth * 1 / 100)
            val param = GridLayout.LayoutParams()
            param.setMargins(
                (in_width * styleData[i * 10 + 6]),
                (in_width * styleData[i * 10 + 7]),
                (in_width * styleData[i * 10 + 8]),
                (in_width * styleData[i * 10 + 9])
            )

            Utils.Log("6 Left  " + in_width * styleData[i * 10 + 6])
            Utils.Log("7 Top  " + in_width * styleData[i * 10 + 7])
            Utils.Log("8 Right  " + in_width * styleData[i * 10 + 8])
            Utils.Log("9 Bottom  " + in_width * styleData[i * 10 + 9])

            // Margins are taken out of the cell size so that cell plus margins still fills the
            // share of the grid the layout gives it.
            param.height = k - in_width * (styleData[i * 10 + 7] + styleData[i * 10 + 9])
            param.width = j - in_width * (styleData[i * 10 + 6] + styleData[i * 10 + 8])
            param.setGravity(Gravity.CENTER)
            param.rowSpec = GridLayout.spec(r, r_span)
            param.columnSpec = GridLayout.spec(c, c_span)
            val photoMagicView = PhotoMagicView(this)
            photoMagicView.layoutParams = param
            photoMagicView.borderColorPaint(this)
            photoMagicView.invalidate()

            // An empty path decodes to null, resize passes the null through, and the cell is left
            // without a photo until Change fills it.
            if (selectedItems.size > i) {
                originalBitmaps[i] = resize(
                    BitmapFactory.decodeFile(selectedItems[i])
                )
                originalBitmaps1[i] = originalBitmaps[i]

                if (originalBitmaps[i] != null) {
                    photoMagicView.addImage(originalBitmaps[i], resources, 1)
                }
            }

            glParent.addView(photoMagicView)
            // ReInitView gets the size from the layout params directly instead of a measured size.
            photoMagicView.ReInitView(param.width, param.height)

            // The id equals the cell number, matching the photoEditView index.
            photoMagicView.id = i

            photoEditView.add(photoMagicView)
        }
        // Colours are loaded here because the premium branch below reads colList[0].
        loadBGColor()

        Utils.Log("Photo Edit", "Adding View:" + glParent.childCount)
        glParent.notifyChildVisibilityChanged()
        // Premium layouts above index 7 put the mask from getMaskImage over the cells; lower ones
        // hide the foreground view.
        if (premium) {
            if (selectedNo > 7) {
                photoForeImageView.setMaskImage(getMaskImage(selectedNo))
                photoForeImageView.setVisibility(View.VISIBLE)
            } else {
                photoForeImageView.setVisibility(View.GONE)
            }
            photoForeImageView.invalidate()

            // Both background views start with the first palette colour on premium layouts.
            photoBackImageView.setBackcolor(colList[0].kolor)
            photoForeImageView.setBackcolor(colList[0].kolor)
        }
        ACTIVE = 0
    }

    /**
     * saveBitmap returns an empty string on failure, so any path longer than 3 characters counts
     * as saved and opens the share screen.
     */
    private fun startShare() {
        val path = saveBitmap()
        if (path.length > 3) {
            val i = Intent(this, ShareImageActivity::class.java)
            i.putExtra(Constant.PATH, path)
            startActivity(i)
        } else {
            setMessage("File not Saved, Check memory")
        }
    }

    /**
     * Scales a photo to the size Utils.getScaledDimension gives for the current drawing area; null
     * stays null and a failed scale returns the input. It reads superWidth and superHeight at call
     * time, so photos loaded after a canvas change are scaled to the new area.
     */
    private fun resize(originalImage: Bitmap?): Bitmap? {
        var newBitmap = originalImage
        try {
            if (originalImage != null) {

                val original = Dimension(originalImage.width, originalImage.height)
                val updated = Dimension(this.superWidth, this.superHeight)
                val fit = Utils.getScaledDimension(original, updated)

                newBitmap = Bitmap.createScaledBitmap(
                    originalImage,
                    fit.width,
                    fit.height,
                    true
                )
                return newBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newBitmap
    }

    /**
     * Premium layouts 0 to 7 come from s3.pv1 to s3.pv8; any other index gets s1.v1.
     */
    private fun getPremiumStyleArray(id: Int): IntArray {
        return when (id) {
            0 -> s3.pv1
            1 -> s3.pv2
            2 -> s3.pv3
            3 -> s3.pv4
            4 -> s3.pv5
            5 -> s3.pv6
            6 -> s3.pv7
            7 -> s3.pv8
            else -> s1.v1
        }
    }

    // Returns one of the integer arrays held by the two style objects, chosen by index.
    private fun getStyleArray(id: Int): IntArray = when (id) {
        // Index n maps to field v(n + 1): 0 to 199 read s1.v1 to s1.v200 and 200 to 244 read
        // s2.v201 to s2.v245; anything else gets s1.v1. initCollegeMenuView scans exactly 0 to
        // 244.
        0 -> s1!!.v1; 1 -> s1!!.v2; 2 -> s1!!.v3; 3 -> s1!!.v4; 4 -> s1!!.v5; 5 -> s1!!.v6; 6 -> s1!!.v7; 7 -> s1!!.v8; 8 -> s1!!.v9; 9 -> s1!!.v10; 10 -> s1!!.v11; 11 -> s1!!.v12; 12 -> s1!!.v13; 13 -> s1!!.v14; 14 -> s1!!.v15; 15 -> s1!!.v16; 16 -> s1!!.v17; 17 -> s1!!.v18; 18 -> s1!!.v19; 19 -> s1!!.v20; 20 -> s1!!.v21; 21 -> s1!!.v22; 22 -> s1!!.v23; 23 -> s1!!.v24; 24 -> s1!!.v25; 25 -> s1!!.v26; 26 -> s1!!.v27; 27 -> s1!!.v28; 28 -> s1!!.v29; 29 -> s1!!.v30; 30 -> s1!!.v31; 31 -> s1!!.v32; 32 -> s1!!.v33; 33 -> s1!!.v34; 34 -> s1!!.v35; 35 -> s1!!.v36; 36 -> s1!!.v37; 37 -> s1!!.v38; 38 -> s1!!.v39; 39 -> s1!!.v40;
        40 -> s1!!.v41; 41 -> s1!!.v42; 42 -> s1!!.v43; 43 -> s1!!.v44; 44 -> s1!!.v45; 45 -> s1!!.v46; 46 -> s1!!.v47; 47 -> s1!!.v48; 48 -> s1!!.v49; 49 -> s1!!.v50; 50 -> s1!!.v51; 51 -> s1!!.v52; 52 -> s1!!.v53; 53 -> s1!!.v54; 54 -> s1!!.v55; 55 -> s1!!.v56; 56 -> s1!!.v57; 57 -> s1!!.v58; 58 -> s1!!.v59; 59 -> s1!!.v60;
        60 -> s1!!.v61; 61 -> s1!!.v62; 62 -> s1!!.v63; 63 -> s1!!.v64; 64 -> s1!!.v65; 65 -> s1!!.v66; 66 -> s1!!.v67; 67 -> s1!!.v68; 68 -> s1!!.v69; 69 -> s1!!.v70; 70 -> s1!!.v71; 71 -> s1!!.v72; 72 -> s1!!.v73; 73 -> s1!!.v74; 74 -> s1!!.v75; 75 -> s1!!.v76; 76 -> s1!!.v77; 77 -> s1!!.v78; 78 -> s1!!.v79; 79 -> s1!!.v80;
        80 -> s1!!.v81; 81 -> s1!!.v82; 82 -> s1!!.v83; 83 -> s1!!.v84; 84 -> s1!!.v85; 85 -> s1!!.v86; 86 -> s1!!.v87; 87 -> s1!!.v88; 88 -> s1!!.v89; 89 -> s1!!.v90; 90 -> s1!!.v91; 91 -> s1!!.v92; 92 -> s1!!.v93; 93 -> s1!!.v94; 94 -> s1!!.v95; 95 -> s1!!.v96; 96 -> s1!!.v97; 97 -> s1!!.v98; 98 -> s1!!.v99; 99 -> s1!!.v100;
        100 -> s1!!.v101; 101 -> s1!!.v102; 102 -> s1!!.v103; 103 -> s1!!.v104; 104 -> s1!!.v105; 105 -> s1!!.v106; 106 -> s1!!.v107; 107 -> s1!!.v108; 108 -> s1!!.v109; 109 -> s1!!.v110; 110 -> s1!!.v111; 111 -> s1!!.v112; 112 -> s1!!.v113; 113 -> s1!!.v114; 114 -> s1!!.v115; 115 -> s1!!.v116; 116 -> s1!!.v117; 117 -> s1!!.v118; 118 -> s1!!.v119; 119 -> s1!!.v120;
        120 -> s1!!.v121; 121 -> s1!!.v122; 122 -> s1!!.v123; 123 -> s1!!.v124; 124 -> s1!!.v125; 125 -> s1!!.v126; 126 -> s1!!.v127; 127 -> s1!!.v128; 128 -> s1!!.v129; 129 -> s1!!.v130; 130 -> s1!!.v131; 131 -> s1!!.v132; 132 -> s1!!.v133; 133 -> s1!!.v134; 134 -> s1!!.v135; 135 -> s1!!.v136; 136 -> s1!!.v137; 137 -> s1!!.v138; 138 -> s1!!.v139; 139 -> s1!!.v140;
        140 -> s1!!.v141; 141 -> s1!!.v142; 142 -> s1!!.v143; 143 -> s1!!.v144; 144 -> s1!!.v145; 145 -> s1!!.v146; 146 -> s1!!.v147; 147 -> s1!!.v148; 148 -> s1!!.v149; 149 -> s1!!.v150; 150 -> s1!!.v151; 151 -> s1!!.v152; 152 -> s1!!.v153; 153 -> s1!!.v154; 154 -> s1!!.v155; 155 -> s1!!.v156; 156 -> s1!!.v157; 157 -> s1!!.v158; 158 -> s1!!.v159; 159 -> s1!!.v160;
        160 -> s1!!.v161; 161 -> s1!!.v162; 162 -> s1!!.v163; 163 -> s1!!.v164; 164 -> s1!!.v165; 165 -> s1!!.v166; 166 -> s1!!.v167; 167 -> s1!!.v168; 168 -> s1!!.v169; 169 -> s1!!.v170; 170 -> s1!!.v171; 171 -> s1!!.v172; 172 -> s1!!.v173; 173 -> s1!!.v174; 174 -> s1!!.v175; 175 -> s1!!.v176; 176 -> s1!!.v177; 177 -> s1!!.v178; 178 -> s1!!.v179; 179 -> s1!!.v180;
        180 -> s1!!.v181; 181 -> s1!!.v182; 182 -> s1!!.v183; 183 -> s1!!.v184; 184 -> s1!!.v185; 185 -> s1!!.v186; 186 -> s1!!.v187; 187 -> s1!!.v188; 188 -> s1!!.v189; 189 -> s1!!.v190; 190 -> s1!!.v191; 191 -> s1!!.v192; 192 -> s1!!.v193; 193 -> s1!!.v194; 194 -> s1!!.v195; 195 -> s1!!.v196; 196 -> s1!!.v197; 197 -> s1!!.v198; 198 -> s1!!.v199; 199 -> s1!!.v200;
        200 -> s2!!.v201; 201 -> s2!!.v202; 202 -> s2!!.v203; 203 -> s2!!.v204; 204 -> s2!!.v205; 205 -> s2!!.v206; 206 -> s2!!.v207; 207 -> s2!!.v208; 208 -> s2!!.v209; 209 -> s2!!.v210; 210 -> s2!!.v211; 211 -> s2!!.v212; 212 -> s2!!.v213; 213 -> s2!!.v214; 214 -> s2!!.v215; 215 -> s2!!.v216; 216 -> s2!!.v217; 217 -> s2!!.v218; 218 -> s2!!.v219; 219 -> s2!!.v220;
        220 -> s2!!.v221; 221 -> s2!!.v222; 222 -> s2!!.v223; 223 -> s2!!.v224; 224 -> s2!!.v225; 225 -> s2!!.v226; 226 -> s2!!.v227; 227 -> s2!!.v228; 228 -> s2!!.v229; 229 -> s2!!.v230; 230 -> s2!!.v231; 231 -> s2!!.v232; 232 -> s2!!.v233; 233 -> s2!!.v234; 234 -> s2!!.v235; 235 -> s2!!.v236; 236 -> s2!!.v237; 237 -> s2!!.v238; 238 -> s2!!.v239; 239 -> s2!!.v240;
        240 -> s2!!.v241; 241 -> s2!!.v242; 242 -> s2!!.v243; 243 -> s2!!.v244; 244 -> s2!!.v245; else -> s1!!.v1
    }

    // Region: Lifecycle Methods
    override fun onDestroy() {
        // The receiver is removed before the bitmaps are released, so no broadcast can rebuild a
        // panel from them during teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
        // Recycle original bitmaps when activity is destroyed to free up memory.
        for (i in originalBitmaps!!.indices) {
            if (originalBitmaps!![i] != null) {
                originalBitmaps!![i]!!.recycle()
                originalBitmaps!![i] = null // Set to null to release reference
            }
            if (originalBitmaps1!![i] != null) {
                originalBitmaps1!![i]!!.recycle()
                originalBitmaps1!![i]!!.recycle()
            }
        }
    }

    // Region: Interfaces and Listeners
    private fun initInterfaces() {
        // Wires taps on text objects and on cells. It sets one listener on each view already in
        // photoEditView, so it must run after initCollageView; initCollegeWith reuses those views
        // and keeps the listeners.
        photoStickerTextView!!.setEventListener(object : PhotoStickerTextView.objSelectionListener {
            override fun onPSTObjSelected(objType: Int, objNo: Int) {
                // Type 2 closes the other panels and opens the sticker colour panel, type 3 opens
                // the text tools; any other type only gets the redraw below.
                when (objType) {
                    2 -> {
                        HideSoftKeyboard()
                        closeTextLayout(null) // Pass null as no view is provided here
                        closeStrikers(null) // Pass null as no view is provided here
                        closeDetailedEditMenu(null) // Pass null as no view is provided here
                        closeImageBgLayout(null) // Pass null as no view is provided here
                        closeEfffectLayout(null) // Pass null as no view is provided here
                        closeRatio(null) // Pass null as no view is provided here
                        hideSwap(null) // Pass null as no view is provided here
                        openStrikerColorsMenu()
                    }
                    3 -> {
                        closeStrikers(null) // Pass null as no view is provided here
                        closeDetailedEditMenu(null) // Pass null as no view is provided here
                        closeImageBgLayout(null) // Pass null as no view is provided here
                        closeEfffectLayout(null) // Pass null as no view is provided here
                        closeStickerColorView(null) // Pass null as no view is provided here
                        closeRatio(null) // Pass null as no view is provided here
                        closeStrikers(null) // Pass null as no view is provided here
                        hideSwap(null) // Pass null as no view is provided here
                        openTextLayout()
                    }
                }
                // Invalidate all photo edit views to redraw them
                photoEditView.forEach { it.invalidate() }
            }
        })

        // Each cell reports taps with its own objNo, which the handler turns into ACTIVE or a swap
        // target.
        photoEditView.forEach { photoMagicView ->
            photoMagicView.setEventListener(object : PhotoMagicView.objSelectionListener {
                override fun onObjSelected(objType: Int, objNo: Int) {
                    // -1 means nothing was hit and is ignored; of the other types only 1, a cell
                    // tap, does anything.
                    if (objType != -1) {
                        Log.e("TYPE:", " $objType Selected")
                        when (objType) {
                            1 -> {
                                Log.e("IN", "INTERFACEACTIVE:" + ACTIVE + " SWAP:" + SWAP)
                                stickerView!!.setShowBorder(true)
                                stickerView!!.setShowIcons(true)
                                stickerView!!.invalidate()
                                HideSoftKeyboard()
                                closeTextLayout(null) // Pass null as no view is provided here
                                closeStrikers(null) // Pass null as no view is provided here
                                closeRatio(null) // Pass null as no view is provided here
                                closeCollegeView(null) // Pass null as no view is provided here
                                closeViewAdjustments(null) // Pass null as no view is provided here
                                closeImageBgLayout(null) // Pass null as no view is provided here
                                closeEfffectLayout(null) // Pass null as no view is provided here
                                closeRatio(null) // Pass null as no view is provided here
                                closeStickerColorView(null) // Pass null as no view is provided here

                                // Outside swap mode the tapped cell becomes ACTIVE, its edit panel
                                // opens with the scale bar set from it, and any text selection is
                                // cleared with selectID(-1).
                                if (!SWAP) {
                                    ACTIVE = objNo
                                    openDetailedEditMenu()
                                    photoStickerTextView!!.selectID(-1)
                                    photoEditView.forEach { it.invalidate() }
                                } else {
                                    // In swap mode, swap the active photo with the newly selected one
                                    if (ACTIVE != objNo) {
                                        swapImages(ACTIVE, objNo)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onsingalclikSelected(objNo: Int) {
                }
            })
        }
    }

    // Region: Image Selection
    private fun SelectImageFor(objCode: Int) {
        // Remembers the target cell, then opens the single photo picker with SELECTIONTAG 1; the
        // result comes back under request code 1 and replaces that cell's photo and path.
        SelectImageFor = objCode
        try {
            val bundle = Bundle().apply {
                putInt(Constant.SELECTIONTAG, 1)
            }
            val intent = Intent(
                applicationContext,
                SingleselectActivity::class.java
            ).apply {
                putExtras(bundle)
            }
            // A failure to start the picker is only logged, and SelectImageFor keeps the new
            // value.
            startActivityForResult(intent, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Region: Keyboard Utilities
    fun HideSoftKeyboard(): Unit { // Explicitly returns Unit
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing has focus a new View stands in, so the call still has a window token to
        // pass.
        inputMethodManager.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
        isKeyboardVisible = false
    }

    fun DisplaySoftKeyboard(): Unit {
        // Only records that the keyboard is up, which onBackPressed and closeTextLayout then read.
        isKeyboardVisible = true
    }

    // Region: Detailed Edit Menu
    private fun openDetailedEditMenu() {
        // Opens the edit panel for ACTIVE and sets the scale bar from that cell. The listener is
        // replaced each time and reads ACTIVE on every move, so the bar drives whichever cell is
        // selected while it is dragged.
        findViewById<View>(R.id.llMainMenu).visibility = View.GONE
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, this) // Specify context

        if (findViewById<View>(R.id.relEditView).visibility != View.VISIBLE) {
            findViewById<View>(R.id.llMainMenu).visibility = View.GONE
            Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, this) // Specify context
        }

        editSeekBar = findViewById<View>(R.id.editview_scaleseekBarLayout) as IndicatorSeekBar
        editSeekBar!!.visibility = View.VISIBLE
        editSeekBar!!.max = 100F

        // Example: scaleXPosition 1.5 against maxScalePosition 2.0 gives 75; anything over 100 is
        // capped to keep the bar in range.
        var progress = (photoEditView[ACTIVE].scaleXPosition * 100 / photoEditView[ACTIVE].maxScalePosition).toInt()
        if (progress > 100) progress = 100 // More concise
        editSeekBar!!.setProgress(progress.toFloat())

        editSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                try {
                    // A progress of 0 is not passed on; any error from the cell is caught and
                    // logged.
                    if (seekParams.progress > 0) {
                        photoEditView[ACTIVE].setScalePosition(seekParams.progress)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })

        imgSelectImageView = findViewById<View>(R.id.imgSelectImageView) as ImageView
        imgSelectImageView!!.visibility = View.VISIBLE

        if (this.premium) {
            imgSelectImageView!!.visibility = View.INVISIBLE
        } else {
            if (CollageNos!!.size <= 1) { // Use .size property
                imgSelectImageView!!.visibility = View.INVISIBLE
            } else {
                imgSelectImageView!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Swap mode is turned off with the panel, and the cell that was ACTIVE is redrawn; the i >= 0
     * check skips the redraw while ACTIVE is -1.
     */
    fun closeDetailedEditMenu(v: View?) { // Nullable View parameter
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, this) // Specify context
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llMainMenu)), 1, this) // Specify context
        val i = ACTIVE
        hideSwap(null)
        if (i >= 0) {
            photoEditView[i].invalidate()
        }
    }

    // Photo editor screen: sets up the effects panel and the basic editing menu, and holds the
    // flip, reset, crop and effect actions.
    private fun initEffectsView() {
        // Rebuilds FilterHelper on each call, so a store update that calls this again replaces the
        // filter list and its handlers; the opacity row stays hidden until a filter is chosen.
        filterlin = findViewById<View>(com.picfy.indigrid.R.id.filterlin) as LinearLayout
        filterOpecitySeek = findViewById<View>(com.picfy.indigrid.R.id.sbFilterOpacity) as IndicatorSeekBar
        filterlin.visibility = View.GONE


        filterHelper = FilterHelper(this, rMain)
        filterHelper!!.setSuperWidth(superWidth)
        filterHelper!!.setSuperHeight(superHeight)

        filterHelper!!.setFilterBottomInterface(object : FilterHelper.FilterBottomInterface {

            // The store entry opens StoreActivity on tab 1 with request code 100, whose result
            // rebuilds this panel.
            override fun onBottomItemClickListener(pos: Int) {
                val intent = Intent(this@PicfyPhotoEditActivity, StoreActivity::class.java)
                intent.putExtra("STORE", 1)
                startActivityForResult(intent, 100)
            }

            override fun onBottomItemClickListenerStyle(pos: Int) {
            }
        })

        filterHelper!!.setFilterInterface(object :
            FilterHelper.FilterInterface {
            override fun onEffectItemClickListener(i: Int, s: String) {
                try {
                    // Position 0 restores the unfiltered photo; any other position applies filter
                    // s at the current opacity to the unfiltered photo, so a new filter replaces
                    // the old one instead of stacking on it.
                    if (i > 0) {

                        if (filterlin.visibility == View.GONE)
                            filterlin.visibility = View.VISIBLE
                        try {
                            setFilterPath(s)
                            // The path is stored first, so the opacity bar can reapply the same
                            // filter later.
                            applyEffectOpicityBitmap(
                                this@PicfyPhotoEditActivity,
                                originalBitmaps[ACTIVE]!!, getFilterPath(),
                                filterOpecitySeek.progress
                            )

                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        } catch (e: IndexOutOfBoundsException) {
                            e.printStackTrace()
                        }

                    } else {
                        // The restore only runs while cells exist, and it also resets the edited
                        // bitmap, so crop and edit effect start from the unfiltered photo again.
                        if(photoEditView.size>0) {
                            photoEditView.get(ACTIVE).replaceDrawable(
                                originalBitmaps[ACTIVE],
                                resources
                            )
                            originalBitmaps1[ACTIVE] = originalBitmaps[ACTIVE]
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }

            }

        })
        filterOpecitySeek.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

            // The filter is reapplied only when the bar is released, one background pass per drag;
            // ACTIVE -1 skips it and progress 0 restores the unfiltered photo.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                try {
                    if (seekBar.progress > 0) {

                        if (ACTIVE != -1)
                            applyEffectOpicityBitmap(
                                this@PicfyPhotoEditActivity,
                                originalBitmaps[ACTIVE]!!, getFilterPath(), seekBar.progress
                            )

                    } else {
                        photoEditView.get(ACTIVE).replaceDrawable(
                            originalBitmaps[ACTIVE],
                            resources
                        )
                        originalBitmaps1[ACTIVE] = originalBitmaps[ACTIVE]
                    }
                } catch (e: Exception) {
                    e.message
                }

            }

        })

    }

    /**
     * Wires the cell edit buttons; each reads ACTIVE when tapped, so none needs rewiring when the
     * selection changes.
     */
    private fun setBasicMenu() {
        val editReset = findViewById<View>(R.id.txt_edit_reset) as LinearLayout
        val editVflip = findViewById<View>(R.id.txt_edit_vflip) as LinearLayout
        val editHflip = findViewById<View>(R.id.txt_edit_hflip) as LinearLayout
        val editShadow = findViewById<View>(R.id.txt_edit_shadow) as LinearLayout
        val editRotate = findViewById<View>(R.id.txt_edit_rotate) as LinearLayout
        val effect = findViewById<View>(R.id.txt_Effect) as LinearLayout
        val edit = findViewById<View>(R.id.txt_edit) as LinearLayout
        val txt_edit_crop = findViewById<View>(R.id.txt_edit_crop) as LinearLayout

        // The shadow button is hidden here, so its handler below only matters if that visibility
        // is changed elsewhere.
        editShadow.visibility = View.GONE

        txt_edit_crop.setOnSafeClickListener {
            startCropping()
        }
        edit.setOnSafeClickListener {
            startEditEffect()
        }
        effect.setOnSafeClickListener {

            openEffectLayout()


        }
        editReset.setOnSafeClickListener {
            reset()
        }
        editVflip.setOnSafeClickListener {
            VFlipImage()
        }
        editHflip.setOnSafeClickListener {
            HFlipImage()
        }
        editShadow.setOnSafeClickListener {
            if (photoEditView.size > 0) {
                photoEditView.get(ACTIVE).setSHADOW()
            }
        }

        // Rotate catches any exception, which also covers an ACTIVE without a cell.
        editRotate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    photoEditView.get(ACTIVE).rotateImage()

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })
    }

    /**
     * Writes the selected cell's edited bitmap as a quality 100 JPEG into a private app file with
     * a random name and passes that name to CropActivity with request code 201. The cell must have
     * an edited bitmap; the !! throws otherwise.
     */
    private fun startCropping() {
        if (ACTIVE != -1) {
            val bitmap: Bitmap = originalBitmaps1[ACTIVE]!!
            val bs: ByteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs)
            val b = bs.toByteArray()
            File(Constant.TEMP_DIRECTORY).mkdirs()
            val someRandomGenerator: Random = Random()
            val picname = "SomeName_" + someRandomGenerator.nextInt() + Constant.PNG
            try {
                // use closes the stream after the write, also when it fails.
                val fou = openFileOutput(picname, Context.MODE_PRIVATE)
                fou.use { it.write(b) }
                val i = Intent(this@PicfyPhotoEditActivity, CropActivity::class.java)
                i.putExtra(Constant.PICNAME, picname)
                startActivityForResult(i, 201)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * At 90 or 270 degrees the image's axes are swapped on screen, so a horizontal flip as the
     * user sees it is a vertical flip of the image, and VFlipImage does the reverse. Other angles,
     * 180 included, flip as named.
     */
    private fun HFlipImage() {
        try {
            if (photoEditView.get(ACTIVE).mImage.angle == 90.0f || photoEditView.get(ACTIVE).mImage.angle == 270.0f) {
                photoEditView.get(ACTIVE).VFlip()
            } else {
                photoEditView.get(ACTIVE).HFlip()
            }

        } catch (e: Exception) {
            e.message
        }

    }

    private fun VFlipImage() {
        try {
            if (photoEditView.get(ACTIVE).mImage.angle == 90.0f || photoEditView.get(ACTIVE).mImage.angle == 270.0f) {
                photoEditView.get(ACTIVE).HFlip()
            } else {
                photoEditView.get(ACTIVE).VFlip()
            }

        } catch (e: Exception) {
            e.message
        }

    }

    /**
     * Reloads the selected cell's photo from its path and drops every filter, crop and edit, since
     * both bitmap arrays get the fresh copy. It also resets both background views to white and the
     * scale bar to 100.
     */
    private fun reset() {
        try {

            val bmp1 = BitmapFactory.decodeFile(selectedItems[ACTIVE])

            val bitmap: Bitmap? = resize(bmp1)

            originalBitmaps1[photoEditView[ACTIVE].bitmapCode] = bitmap

            if (bitmap != null) {
                // Filters start from originalBitmaps, so it takes the reloaded photo too.
                originalBitmaps[ACTIVE] = bitmap
                photoEditView.get(ACTIVE).addImage(
                    bitmap,
                    resources,
                    1
                )
                // Both background views go back to white even when the user had chosen a blur,
                // colour or tile.
                photoBackImageView.setBackcolor(Color.WHITE)
                photoForeImageView.setBackcolor(Color.WHITE)

                editSeekBar.setProgress(100f)
                // setSHADOW runs only while the cell's shadow flag is set.
                if (photoEditView.get(ACTIVE).shadow) {
                    photoEditView.get(ACTIVE).setSHADOW()
                }

            }


        } catch (e: Exception) {
            e.message
        }

    }

    /**
     * Same hand-off as startCropping but to PhotoEditEffectActivity; it reuses request code 201,
     * so both results come back through one branch in onActivityResult.
     */
    private fun startEditEffect() {
        if (ACTIVE != -1) {
            val bitmap: Bitmap = originalBitmaps1[ACTIVE]!!
            val bs: ByteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs)
            val b = bs.toByteArray()
            File(Constant.TEMP_DIRECTORY).mkdirs()
            val someRandomGenerator: Random = Random()
            val picname = "SomeName_" + someRandomGenerator.nextInt() + Constant.PNG
            try {
                val fou = openFileOutput(picname, Context.MODE_PRIVATE)
                fou.use { it.write(b) }
                val i = Intent(this@PicfyPhotoEditActivity, PhotoEditEffectActivity::class.java)
                i.putExtra(Constant.PICNAME, picname)
                // The private file name is the only thing passed; the edit screen reads the image
                // from it and answers with a file name under the same key.
                startActivityForResult(i, 201)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Swaps the cell edit panel for the effects panel.
     */
    private fun openEffectLayout() {
        Utils.disableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEditView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEffectView)
            ), 1, this
        )


    }

    /**
     * Also hides the opacity row, so it comes back only after a filter is picked again.
     */
    fun closeEfffectLayout(v: View?) {

        if (filterlin.visibility == View.VISIBLE)
            filterlin.visibility = View.GONE
        Utils.disableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEffectView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEditView)
            ), 1, this
        )

    }

    /**
     * Runs Effect.getEffectedOpicityBitmap off the main thread and shows the result on the
     * selected cell. The source is the bitmap passed in, but the target cell is read from ACTIVE
     * when the task finishes, not when it starts.
     */
    private fun applyEffectOpicityBitmap(
        ctx: Context,
        bmp: Bitmap,
        mainthumbimage: String,
        progress: Int
    ) {
        try {
            object : AsyncTask<Void, Void, Bitmap?>() {

                /**
                 * An out-of-memory failure returns null, and onPostExecute then leaves the cell as
                 * it was.
                 */
                override fun doInBackground(vararg params: Void): Bitmap? {
                    try {
                        Effect()
                        return Effect.getEffectedOpicityBitmap(
                            ctx,
                            bmp,
                            mainthumbimage,
                            progress
                        )
                    } catch (out: OutOfMemoryError) {
                        out.printStackTrace()
                    }

                    return null
                }

                /**
                 * The result replaces only the edited bitmap; the unfiltered photo stays for the
                 * next filter or opacity change.
                 */
                override fun onPostExecute(result: Bitmap?) {
                    if (result != null) {
                        try {
                            originalBitmaps1!![ACTIVE] = result
                            photoEditView[ACTIVE].replaceDrawable(result, resources)
                            System.gc()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sets up the background panel: preview, blur or pixel bar, colour palette, tiles and the
     * colour bar. It reads originalBitmaps[ACTIVE] and rMain, so it runs after the cells exist.
     */
    private fun initBackgroundsView() {
        val textView = findViewById<TextView>(R.id.txtseteditviewmainscreen)
        textView.text = "BACKGROUND"
        backchange = findViewById(R.id.change_background)
        // The preview starts with the selected cell's photo; tapping it opens the background photo
        // picker.
        backchange!!.setImageBitmap(originalBitmaps!![ACTIVE])

        backchange!!.setOnClickListener { selectImageForBackground() }
        backBlurSeekBar = findViewById(R.id.bgview_blurseekBar)
        backBlurSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // Blur sends progress plus 1, so the level is at least 1 even with the bar at 0;
                // the same level is stored in LAYOUTBACKGROUND_PROGRESS so setCanvas and a photo
                // change can rebuild the blur at that strength.
                if (SELECTED_BLUREFFECT == BLUREFFECT) {
                    if (originalBitmaps!!.size > 0) {
                        PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS = seekBar.progress + 1
                        // The blur source is the picked background photo when there is one, with
                        // the selected cell's angle; otherwise it is the first cell's photo with
                        // no rotation.
                        if (backgroundList.size > 0) {
                            val tempBitmap = BitmapFactory.decodeFile(backgroundList[0])
                            val tempDrawable: Drawable = BitmapDrawable(resize(tempBitmap))
                            createBlurImages(
                                backBlurSeekBar!!.progress + 1,
                                tempDrawable,
                                photoEditView[ACTIVE].mImage.angle.toInt()
                            )
                        } else {
                            val d: Drawable = BitmapDrawable(resources, originalBitmaps!![0])
                            createBlurImages(
                                backBlurSeekBar!!.progress + 1,
                                d,
                                0
                            )
                        }
                    } else {
                        setMessage("Please add photos")
                    }
                } else if (SELECTED_BLUREFFECT == PIXELEFFECT) {
                    // Pixel mode stores the raw progress, and 0 there gives an unpixelated crop in
                    // pixelEffect.
                    PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS = seekBar.progress
                    pixelEffect(backBlurSeekBar!!.progress)
                }
            }

            override fun onSeeking(seekParams: SeekParams) {

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }
        })
        loadBGColor()
        // BackgroundHelper gets the colList just rebuilt above, so its positions match bgColor.
        backgroundHelper = BackgroundHelper(this, rMain, colList)
        backgroundHelper!!.setSuperWidth(superWidth)
        backgroundHelper!!.setSuperHeight(superHeight)
        backgroundHelper!!.setBgBottomInterface(object : BackgroundHelper.BGBottomInterface {
            override fun onBGItemClickListener(what: Int) {
                val intent =
                    Intent(this@PicfyPhotoEditActivity, StoreActivity::class.java)
                intent.putExtra("STORE", 2)
                // The store opens on tab 2 with request code 200, whose result rebuilds this
                // panel.
                startActivityForResult(intent, 200)
            }
        })
        backgroundHelper!!.setBackgroundInterface(object : BackgroundHelper.BackgroundInterface {
            override fun onBGBottomClickListener(pos: Int) {
                // Tab 0 picks blur and applies it at once, tab 1 picks pixel mode and applies it
                // only above progress 5, tab 2 shows the colour bar; every other tab hides the
                // colour bar.
                if (pos == 0) {
                    SELECTED_BLUREFFECT = BLUREFFECT
                    // Blur Effect
                    if (originalBitmaps!!.size > 0) {
                        val tempDrawable: Drawable = BitmapDrawable(resources, originalBitmaps!![0])
                        createBlurImages(
                            backBlurSeekBar!!.progress + 1,
                            tempDrawable,
                            0
                        )
                    } else {
                        setMessage("Please add photos")
                    }
                    findViewById<View>(R.id.color_seek_bar).visibility = View.GONE
                } else if (pos == 1) {
                    SELECTED_BLUREFFECT = PIXELEFFECT
                    // Above 5 the pixel effect is applied right away; at 5 or below only the mode
                    // changes until the bar is released.
                    if (backBlurSeekBar!!.progress > 5) {
                        pixelEffect(backBlurSeekBar!!.progress)
                    }
                    findViewById<View>(R.id.color_seek_bar).visibility = View.GONE
                } else if (pos == 2) {
                    findViewById<View>(R.id.color_seek_bar).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.color_seek_bar).visibility = View.GONE
                }
            }

            // A tile clears isPicBlurSet, so a later photo change in a one-cell collage does not
            // rebuild a blur over the tile.
            override fun onBGItemClickListener(url: String, position: Int) {
                isPicBlurSet = false
                photoBackImageView!!.setBackTiledImagesdcard(url, true)
                photoForeImageView!!.setBackTiledImagesdcard(url, true)
            }

            // A colour also clears both mode flags, so setCanvas does not rebuild a blur or pixel
            // background on top of it.
            override fun onBGColorItemClickListener(position: Int) {
                isPicBlurSet = false
                PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0
                PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 0
                photoBackImageView!!.setBackcolor(bgColor!![position])
                photoForeImageView!!.setBackcolor(bgColor!![position])
            }
        })
        val colorSeekBar =
            findViewById<ColorSeekBar>(R.id.color_seek_bar)
        // The colour bar follows the same rule as the palette: it ends any photo background mode
        // before setting its colour.
        colorSeekBar.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(color: Int) {
                isPicBlurSet = false
                PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0
                PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 0
                photoBackImageView!!.setBackcolor(color)
                photoForeImageView!!.setBackcolor(color)
            }
        })
    }

    /**
     * The stored path is cleared before the picker opens, so backing out leaves blur and pixel
     * with the cell photo as source.
     */
    private fun selectImageForBackground() {
        try {
            backgroundList.clear()
            val bundle = Bundle()
            bundle.putInt(Constant.SELECTIONTAG, 1)
            val intent = Intent(mContext, SingleselectActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 204)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The source is the picked background photo, scaled and center-cropped to the drawing area, or
     * else the selected cell's unfiltered photo found through bitmapCode. The pixel size equals
     * progress.
     */
    private fun pixelEffect(progress: Int) {
        try {
            val myBitmap: Bitmap  =
                 if (backgroundList.size > 0) {
                     val bitmap = BitmapFactory.decodeFile(backgroundList[0])
                     scaleCenterCrop(resize(bitmap), superHeight, superWidth)
                } else {
                     originalBitmaps!![photoEditView[ACTIVE].bitmapCode]!!
            }
            // Progress 0 skips GPUImage and shows the source cropped to the frame.
            if (progress == 0) {
                val bitmaps = scaleCenterCrop(myBitmap, superHeight, superWidth)
                photoBackImageView!!.setBackBlurImage(bitmaps)
                photoForeImageView!!.setBackBlurImage(bitmaps)
            } else {
                // GPUImage renders the pixelation filter onto a new bitmap, which is then cropped
                // to the frame.
                val filter = GPUImagePixelationFilter()
                val gpuImage = GPUImage(this)
                gpuImage.setImage(myBitmap)
                filter.setPixel(progress.toFloat())
                gpuImage.setFilter(filter)
                blurImagebitmap = gpuImage.getBitmapWithFilterApplied()
                PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0
                // The pixel flag is set to 4, the value setCanvas checks before rebuilding a pixel
                // background at a new size, and the blur flag is cleared.
                PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 4
                val bitmap = scaleCenterCrop(blurImagebitmap!!, superHeight, superWidth)
                photoBackImageView!!.setBackBlurImage(bitmap)
                photoForeImageView!!.setBackBlurImage(bitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hides the main menu strip and shows the background panel.
     */
    private fun openImageBackgroundMenu() {
        if (reltoolbar!!.visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
        } else {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
        }
    }

    /**
     * Hides the background panel and shows the main menu strip.
     */
    fun closeImageBgLayout(v: View?) {
        if (reltoolbar!!.visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
        } else {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
        }
    }

    /**
     * Rebuilds bgColor and colList from Cols.COLORS in the same order, each ColMod marked not
     * favourite, so the long-press animation plays for every swatch. Each call makes new arrays,
     * and adapters built before keep the ones they were given.
     */
    private fun loadBGColor() {
        bgColor = IntArray(Cols.COLORS.size)
        for (i in Cols.COLORS.indices) {
            bgColor!![i] = Cols.getColorCode(Cols.COLORS[i])
        }
        colList = ArrayList()
        // One ColMod per colour value, in bgColor order, so a gallery position picks the same
        // colour from either list.
        for (anIntArray in bgColor!!) {
            val mod = ColMod(
                anIntArray,
                false
            )
            colList!!.add(mod)
        }
    }
    /**
     * Accessors for the sticker panel views and lists; each only reads or replaces its field.
     */
    public fun getStickerColorGallery(): Gallery? {
        return stickerColorGallery
    }

    public fun setStickerColorGallery(sticker: Gallery?) {
        stickerColorGallery = sticker
    }

    public fun getStrikerList(): ArrayList<StrikerCategory> {
        return strikerList
    }

    public fun setStrikerList(sk: ArrayList<StrikerCategory>) {
        strikerList = sk
    }

    public fun getRlStrikerColorMenu(): RelativeLayout? {
        return rlStrikerColorMenu
    }

    public fun setRlStrikerColorMenu(r: RelativeLayout?) {
        this.rlStrikerColorMenu = r
    }

    public fun getUpdateRequired(): Boolean {
        return updateRequired
    }

    public fun setUpdateRequired(update: Boolean) {
        updateRequired = update
    }

    public fun getStrikerArrayList(): ArrayList<StrikerCategory>? {
        return strikerArrayList
    }

    public fun setStrikerArrayList(st: ArrayList<StrikerCategory>?) {
        strikerArrayList = st
    }


    public fun getStrikerAdapter(): StrikerCatListAdapter? {
        return strikerAdapter
    }

    public fun setStrikerAdapter(ad: StrikerCatListAdapter?) {
        strikerAdapter = ad
    }


    public fun getLlStrikersStore(): LinearLayout? {
        return llStrikersStore
    }

    public fun setLlStrikersStore(st: LinearLayout?) {
        llStrikersStore = st
    }

    public fun getSbStrikerOpacity(): IndicatorSeekBar? {
        return sbStrikerOpacity
    }

    public fun setSbStrikerOpacity(sb: IndicatorSeekBar?) {
        sbStrikerOpacity = sb
    }


    public fun getRgStrikerTab(): RadioGroup? {
        return rgStrikerTab
    }

    public fun setRgStrikerTab(rd: RadioGroup?) {
        rgStrikerTab = rd
    }

    public fun getStrikerGallery(): Gallery? {
        return strikerGallery
    }

    public fun setStrikerGallery(st: Gallery?) {
        strikerGallery = st
    }

    public fun getHideStrikerView(): ImageView? {
        return hideStrikerView
    }

    public fun setHideStrikerView(hi: ImageView?) {
        hideStrikerView = hi
    }

    public fun getIvDeleteStriker(): ImageView? {
        return ivDeleteStriker
    }

    public fun setIvDeleteStriker(iv: ImageView?) {
        ivDeleteStriker = iv
    }

    public fun getIvdoneStriker(): ImageView? {
        return ivdoneStriker
    }

    public fun setIvdoneStriker(iv: ImageView?) {
        ivdoneStriker = iv
    }


    public fun getUrlfiles(): Array<urlObj>? {
        return urlfiles
    }

    public fun setUrlfiles(urls: Array<urlObj>?) {
        urlfiles = urls
    }

    /**
     * Opens the sticker picker with request code 2; picked paths come back in the PICSTICKERPATH
     * list.
     */
    private fun openStickers() {
        val intent = Intent(this, StickerImageActivity::class.java)
        startActivityForResult(intent, 2)
    }

    /**
     * Hides the sticker handles and swaps the sticker panel for the main menu.
     */
    public fun closeStrikers(v: View?) {
        reltoolbar!!.visibility
        var stickerView = stickerView
        stickerView!!.showBorder = false
        stickerView.showIcons = false
        stickerView.invalidate()


        val arrDeSub =
            arrayOf<View?>(findViewById<View?>(R.id.relStickerView))
        Utils.disableViewWithAnim(
            arrDeSub,
            1,
            this
        )

        val arrEnSub =
            arrayOf<View?>(findViewById<View?>(R.id.llMainMenu))
        Utils.enableViewWithAnim(
            arrEnSub,
            1,
            this
        )
    }

    /**
     * Hides the handles and the colour panel and shows the main menu.
     */
    public fun closeStickerColorView(v: View?) {
        reltoolbar!!.visibility
        var stickerView = stickerView
        stickerView!!.showBorder = false
        stickerView.showIcons = false
        stickerView.invalidate()


        val arrDeSub =
            arrayOf<View?>(findViewById<View?>(com.picfy.indigrid.R.id.relPhotoStickerColorView))
        Utils.disableViewWithAnim(
            arrDeSub,
            1,
            this
        )

        val arrEnSub =
            arrayOf<View?>(findViewById<View?>(R.id.llMainMenu))
        Utils.enableViewWithAnim(
            arrEnSub,
            1,
            this
        )
        // linearMain is made visible directly because openStrikerColorsMenu hides it without
        // animation.
        findViewById<View>(R.id.linearMain).visibility = View.VISIBLE
    }


    // Blurs a square center crop of the (optionally rotated) drawable and sets it as the back image
    private fun createBlurImages(progress: Int, resd: Drawable?, angle: Int) {
        try {
            // The loading dialog opens before the work and closes after it, whether or not a blur
            // was made.
            val blurAsyncTask: AsyncTask<Void, Void, Bitmap?> = object : AsyncTask<Void, Void, Bitmap?>() {
                var pd: ProgressDialog? = null
                protected override fun onPreExecute() {
                    pd = ProgressDialog(this@PicfyPhotoEditActivity)
                    pd!!.setMessage("Loading...")
                    pd!!.show()
                }

                protected override fun doInBackground(vararg params: Void?): Bitmap? {
                    var bitmap: Bitmap? = null
                    try {
                        var bmp = (resd as BitmapDrawable).bitmap
                        // For a positive angle the bitmap is first copied at its own size and then
                        // drawn rotated into a new bitmap, so the drawable's own bitmap is not
                        // changed.
                        if (angle > 0) {
                            val matrix = Matrix()
                            matrix.postRotate(angle.toFloat())
                            val bmpnew = Bitmap.createScaledBitmap(
                                bmp,
                                bmp.width,
                                bmp.height, true
                            )
                            bmp = Bitmap.createBitmap(
                                bmpnew,
                                0,
                                0,
                                bmpnew.width,
                                bmpnew.height,
                                matrix,
                                true
                            )
                        }
                        // Example: a 400 by 300 bitmap is wider than tall, so the crop starts at x
                        // 200 minus 150, which is 50, and is 300 by 300.
                        val croppedBitmap: Bitmap?
                        croppedBitmap = if (bmp.width >= bmp.height) {
                            Bitmap.createBitmap(
                                bmp,
                                bmp.width / 2 - bmp.height / 2,
                                0,
                                bmp.height,
                                bmp.height
                            )
                        } else {
                            Bitmap.createBitmap(
                                bmp,
                                0,
                                bmp.height / 2 - bmp.width / 2,
                                bmp.width,
                                bmp.width
                            )
                        }
                        // Any failure leaves bitmap null, and onPostExecute then keeps the current
                        // background.
                        bitmap = BlurBuilder.doBlur(
                            croppedBitmap,
                            progress,
                            false
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    return bitmap
                }

                protected override fun onPostExecute(bmp: Bitmap?) {
                    try {
                        if (pd != null && pd!!.isShowing()) pd!!.dismiss()
                        if (bmp != null) {
                            // The blur flag is set to 1 and the pixel flag cleared, which tells
                            // setCanvas to rebuild a blur; isPicBlurSet lets a photo change in a
                            // one-cell collage rebuild it too.
                            isPicBlurSet = true
                            blurImagebitmap = bmp
                            PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT =
                                0
                            PhotoBackImageView.LAYOUTBACKGROUND_BLUR =
                                1
                            // The square blur is scaled to cover the frame and center-cropped, so
                            // a non-square canvas loses its edges instead of being stretched.
                            val scaledBp = scaleCenterCrop(
                                bmp,
                                superHeight,
                                superWidth
                            )
                            photoBackImageView!!.setBackBlurImage(scaledBp)
                            photoForeImageView!!.setBackBlurImage(scaledBp)
                            System.gc()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            blurAsyncTask.execute()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Sets up the text tools: opacity, size, colour, shadow, outline and background
    // controls, the font pickers, the nudge pad, the rotate bar and the flip and copy buttons.
    private fun initTextViews(value: Int) {
        // The text panel height is a quarter of the screen plus a thirty-second: for 1920 px that
        // is 480 plus 60, so 540 px; the background panel gets the same params.
        val lyp = RelativeLayout.LayoutParams(screenWidth, screenHeight / 4 + screenHeight / 4 / 4 / 2)
        val relText = findViewById<RelativeLayout>(R.id.lnText)
        relText.layoutParams = lyp
        val relBg = findViewById<NestedScrollView>(R.id.relativBackground)
        relBg.layoutParams = lyp
        fontHelper =
            FontHelper(mContext, findViewById<RelativeLayout>(R.id.relTextView))
        // Only the first call, with 0, builds the menus, because they append to textList and
        // alignmentList; a font update passes 1 and only rewires the rest.
        if (value == 0) {
            setAdapterTextMenu()
            setAdapterTextAlign()
        }
        var csTextOpacitySeekbar = findViewById<IndicatorSeekBar>(R.id.csTextOpacitySeekbar)
        csTextOpacitySeekbar.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                textOpacity(seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        // The same variable is reused for the size bar, where progress maps to progress / 10 + 1,
        // so 0 gives 1.0 and 20 gives 3.0.
        csTextOpacitySeekbar = findViewById(R.id.csTextSizeSeekBar)
        csTextOpacitySeekbar.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                val scale = (seekParams.progress / 10f + 1).toFloat()
                textSize(scale)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        // The four colour galleries share one ColorAdapter on colList, and each starts at position
        // 2; a tap clears the marker on the visible swatches, marks the tapped one and sends
        // bgColor at that position to the text.
        loadBGColor()
        colorAdapter = ColorAdapter(this, colList)
        var gallery = findViewById<Gallery>(R.id.gallaryTextColor)
        gallery.adapter = colorAdapter
        // Position 2 is selected on the gallery only; the text keeps its colour until a swatch is
        // tapped.
        findViewById<Gallery>(R.id.gallaryTextColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(findViewById(R.id.gallaryTextColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                textColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextColor)
        gallery.onItemLongClickListener = colorGalleryListener
        // The last font entry opens the store on tab 3 with request code 30, whose result calls
        // this method again with 1.
        fontHelper!!.setFontBottomLastClickInterface(object : FontBottomLastClickInterface {
            override fun onFontBottomLastItemClickListnear(position: Int) {
                val store = Intent(mContext, StoreActivity::class.java)
                store.putExtra("STORE", 3)
                startActivityForResult(store, 30)
            }

            override fun onFontMainPos(position: Int) {
                fontMainPos(position)
            }
        })
        fontHelper!!.setFontItemClickInterface(object : FontItemClickInterface {
            override fun onFontItemListClickListnear(typefaceSelected: Typeface, position: Int) {
                fontApply(typefaceSelected, position)
            }
        })
        // Shadow colour uses the same adapter and tap rule as the text colour gallery.
        gallery = findViewById(R.id.gallaryTextShadowColor)
        gallery.adapter = colorAdapter
        findViewById<Gallery>(R.id.gallaryTextShadowColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextShadowColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(findViewById(R.id.gallaryTextShadowColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                textShadowColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextShadowColor)
        gallery.onItemLongClickListener = colorGalleryListener
        var csTextShadowSetter = findViewById<IndicatorSeekBar>(R.id.csTextShadowSetter)
        csTextShadowSetter.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // The offset is (progress - 50) / 4, so 50 gives 0, 100 gives 12.5 and 0 gives
                // -12.5.
                textShadowDyr((seekParams.progressFloat - 50) / 4)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        gallery = findViewById(R.id.gallaryTextOutlineColor)
        gallery.adapter = colorAdapter
        findViewById<Gallery>(R.id.gallaryTextOutlineColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextOutlineColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(findViewById(R.id.gallaryTextOutlineColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                textOutlineColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextOutlineColor)
        gallery.onItemLongClickListener = colorGalleryListener
        // The variable is reused for the outline size bar, whose progress goes to outlineSize
        // unchanged.
        csTextShadowSetter = findViewById(R.id.csTextOutlineSize)
        csTextShadowSetter.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                textOutlineColorSize(seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        gallery = findViewById(R.id.gallaryTextBackgroundColor)
        gallery.adapter = colorAdapter
        findViewById<Gallery>(R.id.gallaryTextBackgroundColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextBackgroundColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(findViewById(R.id.gallaryTextBackgroundColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                textBackGroundColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextBackgroundColor)
        gallery.onItemLongClickListener = colorGalleryListener
        // Background opacity takes the bar's progress unchanged.
        val csTextBackgorundOpacity = findViewById<IndicatorSeekBar>(R.id.csTextBackgorundOpacity)
        csTextBackgorundOpacity.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                textBackGroundColorOpacity(seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        // Nudge entries in order: up, down, left and right, then centre and the four corners; the
        // click handler picks the move from the position.
        val aa: ArrayList<Nudge> = ArrayList<Nudge>()
        aa.add(Nudge(R.drawable.ic_nudge_up, 0))
        aa.add(Nudge(R.drawable.ic_nudge_down, 1))
        aa.add(Nudge(R.drawable.ic_nudge_left, 2))
        aa.add(Nudge(R.drawable.ic_nudge_right, 3))
        aa.add(Nudge(R.drawable.ic_nudge_center, 4))
        aa.add(Nudge(R.drawable.ic_nudge_top_left, 5))
        aa.add(Nudge(R.drawable.ic_nudge_top_right, 6))
        aa.add(Nudge(R.drawable.ic_nudge_bottom_left, 7))
        aa.add(Nudge(R.drawable.ic_nudge_bottom_right, 8))

        // Nothing moves unless the current sticker is a TextSticker.
        nudgeAdapter = NudgeAdapter(mContext, aa, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(pos: Int) {
                if (nudgeAdapter!!.itemCount > 0) {
                    val stickerCurrent = stickerView!!.currentSticker
                    if (stickerCurrent != null && stickerCurrent is TextSticker) {
                        // Moves start from the sticker's first mapped bound point and keep its
                        // angle; each arrow tap shifts it by increment, 10 px.
                        var x = stickerCurrent.mappedBoundPoints[0]
                        var y = stickerCurrent.mappedBoundPoints[1]
                        val an = stickerCurrent.currentAngle
                        val item: Nudge? = nudgeAdapter!!.getItem(pos)
                        val ratotaion: Float = item!!.angle.toFloat()
                        if (pos == 0) {
                            //up
                            y -= increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 1) {
                            //down
                            y += increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 2) {
                            x -= increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 3) {
                            x += increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 4 || pos == 5 || pos == 6 || pos == 7 || pos == 8) {

                            when (pos) {

                                4 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvCenter).x
                                    y = findViewById<AppCompatTextView>(R.id.tvCenter).y

                                }
                                5 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvTopLeft).x
                                    y = findViewById<AppCompatTextView>(R.id.tvTopLeft).y

                                }
                                6 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvTopRight).x
                                    y = findViewById<AppCompatTextView>(R.id.tvTopRight).y

                                }
                                7 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvBottomLeft).x
                                    y = findViewById<AppCompatTextView>(R.id.tvBottomLeft).y

                                }
                                8 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvBottomRight).x
                                    y = findViewById<AppCompatTextView>(R.id.tvBottomRight).y

                                }
                            }

                            // Angle 0 means a corner or centre jump also removes any rotation.
                            moveObjectXY(stickerCurrent, x, y, 0f)
                        } else {
                            x += increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        }
                    }
                }
            }
        })
        val rvNudge = findViewById<RecyclerView>(R.id.rvNudge)
        rvNudge.itemAnimator = DefaultItemAnimator()
        val animator: SimpleItemAnimator = rvNudge.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = true
        rvNudge.adapter = nudgeAdapter
        // Progress is used directly as the angle in degrees, and the sticker is placed again at
        // its first mapped bound point after the rotation.
        val csTextRotate = findViewById<IndicatorSeekBar>(R.id.csTextRotate)
        csTextRotate.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                val stickerCurrent = stickerView!!.currentSticker
                if (stickerCurrent != null && stickerCurrent is TextSticker) {
                    Utils.Log("PP", "Width " + stickerCurrent.width)
                    Utils.Log("PP", "Height " + stickerCurrent.height)
                    Utils.Log("PP", "C - Width " + stickerCurrent.currentWidth)
                    Utils.Log("PP", "C - Height " + stickerCurrent.currentHeight)
                    Utils.Log("PP", "X " + stickerCurrent.mappedBoundPoints[0])
                    Utils.Log("PP", "Y " + stickerCurrent.mappedBoundPoints[1])
                    Utils.Log("PP", "Progress " + seekParams.progress)
                    val cx = stickerCurrent.mappedBoundPoints[0] + stickerCurrent.currentWidth / 2
                    val cy = stickerCurrent.mappedBoundPoints[1] + stickerCurrent.currentHeight / 2
                    Utils.Log("PP", "C -x $cx")
                    Utils.Log("PP", "C -y $cy")
                    moveObjectXY(
                        stickerCurrent,
                        stickerCurrent.mappedBoundPoints[0],
                        stickerCurrent.mappedBoundPoints[1],
                        seekParams.progress.toFloat()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        val relTextView = findViewById<RelativeLayout>(R.id.relTextView)
        setOnSafeClickListener(relTextView, PicfyPhotoEditActivityInitTextViews14)
        val flhorizantal = findViewById<FrameLayout>(R.id.flHorizontal)
        // The horizontal flip button always passes 0, which flip treats as the horizontal case.
        setOnSafeClickListener(flhorizantal) { flip(0) }
        val flCopy = findViewById<FrameLayout>(R.id.flCopy)
        // Copy builds a new text sticker with the current one's size, text, size, font, alignment,
        // colours and angle and a new id.
        setOnSafeClickListener(flCopy) {
            if (stickerView != null) {
                val stickerCurrent = stickerView!!.currentSticker
                if (stickerCurrent != null && stickerCurrent is TextSticker) {
                    sticker = TextSticker(this, null,
                        stickerCurrent.currentWidth.toInt(),
                        stickerCurrent.currentHeight.toInt())
                    sticker!!.setText(stickerCurrent.getText())
                    sticker!!.setTag(Utils.createID())
                    sticker!!.setTextSize(stickerCurrent.getTextSize())
                    sticker!!.setTypeface(stickerCurrent.getFontface())
                    sticker!!.setTextAlign(stickerCurrent.getAlignment())
                    sticker!!.setTextColor(stickerCurrent.getTextColor())
              sticker!!.setCurrentAngle(stickerCurrent.currentAngle)
                    Utils.Log("PP", "Text Color " + stickerCurrent.getTextColor())
                    sticker!!.setOutlineColor(stickerCurrent.getOutlineColor())
                    Utils.Log("PP", "Outline Color " + stickerCurrent.getOutlineColor())
                    // The shadow colour is copied only when it differs from -1, and the background
                    // colour only when it differs from -16777216.
                    if (stickerCurrent.getShadowColor() != -1) sticker!!.setShadowColor(
                        stickerCurrent.getShadowColor()
                    )
                    Utils.Log("PP", "Shadow Color " + stickerCurrent.getShadowColor())
                    // A background colour of 0 also sets the copy's background opacity to 0.
                    if (stickerCurrent.getTextBackgroundColor() != -16777216) {
                        sticker!!.setTextBackgroundColor(stickerCurrent.getTextBackgroundColor())
                    }
                    if (stickerCurrent.getTextBackgroundColor() == 0) sticker!!.setTextBackgroundOpacity(
                        0
                    )
                    Utils.Log("PP", "BG Color " + stickerCurrent.getTextBackgroundColor())
                    Utils.Log("PP", "BG Opacity " + stickerCurrent.getTextBackgroundOpacity())
                    sticker!!.resizeText()

                    // The copy is placed 25 px right of the original's first bound point and half
                    // its height lower.
                    stickerView!!.addStickerImmediatelyPoistion(
                        sticker!!,
                        (stickerCurrent.mappedBoundPoints[0] + 25),
                        stickerCurrent.mappedBoundPoints[1] + stickerCurrent.currentHeight / 2
                    )
                    setMessage("Copied")
                }
            }
        }
    }

    /*
     * Also serves as the completion callback for BubbleInputDialog, so the dialog can report back to
     * this screen.
     */
    // Builds the text menu and shows the option panel that matches the clicked item.
    private fun setAdapterTextMenu() {
        mainMenuModel = MainMenuModel(R.drawable.ic_fonttext, "Font", "Font", true)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_textresize, "Resize", "Resize", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_color, "Color", "Color", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_formating, "Format", "Format", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_outline, "Outline", "Outline", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_shadow, "Shadow", "Shadow", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_font_shadow, "BG", "BG", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_nudge, "Nudge", "Nudge", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_rotate, "Rotate", "Rotate", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_close_svg, "Close", "Close", false)
        textList.add(mainMenuModel!!)
        // Each tab shows its own panel only if it is hidden and hides the others, so tapping the
        // open tab again changes nothing.
        textAdapter = TextAdapter(
            mContext,
            textList,
            object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
                override fun onMainMenuItemClick(pos: Int) {
                    if (textAdapter.itemCount > 0) {
                        // The tapped entry is highlighted before its panel is switched.
                        textAdapter.update(pos)
                        if (textList[pos].tag.equals("Font")) {
                            if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Color")) {
                            if (findViewById<LinearLayout>(R.id.llColorLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Format")) {
                            if (findViewById<LinearLayout>(R.id.llTextAlignment).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Outline")) {
                            if (findViewById<LinearLayout>(R.id.llTextOutline).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Shadow")) {
                            if (findViewById<LinearLayout>(R.id.llShadow).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("BG")) {
                            if (findViewById<LinearLayout>(R.id.llBackground).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llBackground).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Nudge")) {
                            if (findViewById<LinearLayout>(R.id.llNudge).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Resize")) {
                            if (findViewById<LinearLayout>(R.id.llReizeLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Rotate")) {
                            if (findViewById<LinearLayout>(R.id.llRotate).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Reset")) {
                            resetCurrentSticker()
                            if (textAdapter.itemCount > 0) {
                                textAdapter.update(0)
                                findViewById<RecyclerView>(R.id.rvTextMenu).smoothScrollToPosition(0)
                            }
                            if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Close")) {
                            if (textAdapter.itemCount > 0) {
                                textAdapter.update(0)
                            }
                            // Close resets the highlight to the first entry, closes the text tools
                            // and hides the sticker handles.
                            closeTextLayout(null)
                            updateSticker()
                        }
                    }
                }
            }
        )
        findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        findViewById<RecyclerView>(R.id.rvTextMenu).adapter = textAdapter
    }


    private fun setAdapterTextAlign() {

        mainMenuModel = MainMenuModel(R.drawable.left_uicon, "Left", "Left", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.center_uicon, "Center", "Center", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.right_uicon, "Right", "Right", false)
        alignmentList.add(mainMenuModel!!)


        mainMenuModel = MainMenuModel(R.drawable.ic_text_caps, "Caps", "Caps", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_small, "Small", "Small", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_s_caps, "CC", "CC", false)
        alignmentList.add(mainMenuModel!!)


        // Left, Center and Right set the text's Layout alignment, with Left as ALIGN_NORMAL and
        // Right as ALIGN_OPPOSITE; Caps, Small and CC call caps with 0, 1 and 2.
        alignadapter = AligmentAdapter(mContext, alignmentList, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {
                if (alignadapter!!.itemCount > 0) {
                    alignadapter!!.update(position)
                    val m = alignmentList[position]
                    if (m.tag != null) {
                        when (m.tag) {
                            "Left" -> textApply(Layout.Alignment.ALIGN_NORMAL)
                            "Center" -> textApply(Layout.Alignment.ALIGN_CENTER)
                            "Right" -> textApply(Layout.Alignment.ALIGN_OPPOSITE)
                            "Caps" -> caps(0)
                            "Small" -> caps(1)
                            "CC" -> caps(2)
                        }
                    }
                }

            }
        })

        findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        findViewById<RecyclerView>(R.id.rvAlignment).adapter = alignadapter

    }


    //set Text Transperent
    private fun textOpacity(opacity: Int) {

        // Like the other text setters below, it acts only when the current sticker is a
        // TextSticker and ends in notifyTextSticker.
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textOpacity = opacity
                notifyTextSticker(sticker)
            }
        }
    }

    //text align
    private fun textApply(align: Layout.Alignment) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textAlign = align
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * Selections 0 to 2 change the case through CaseManipulation; 3 to 5 call setBold on the
     * sticker and write the text back unchanged. Null or empty text is left alone.
     */
    private fun caps(selection: Int) {
        if (stickerView != null) {
            stickerView!!.currentSticker.also {
                if (it is TextSticker) {
                    val sticker: TextSticker = it
                    var text = sticker.text
                    if (text != null && text.isNotEmpty()) {
                        when (selection) {
                            0 -> text = CaseManipulation.toUpperCase(text)
                            1 -> text = CaseManipulation.toLowerCase(text)
                            2 -> text = CaseManipulation.toCamelCase(text)
                            3 -> sticker.setBold(text, 1)
                            4 -> sticker.setBold(text, 2)
                            5 -> sticker.setBold(text, 3)
                        }
                        sticker.text = text
                        sticker.resizeText()
                        stickerView!!.replace(it)
                        stickerView!!.invalidate()
                    }
                }
            }
        }
    }

    /**
     * Resets style by replacement: a new TextSticker with the same text and size, black and
     * centred, with a new id, is added, and only then is the old one removed.
     */
    private fun resetCurrentSticker() {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val text = it.text
                sticker = TextSticker(this@PicfyPhotoEditActivity, null, it.width, it.height)

                sticker!!.tag = Utils.createID()
                sticker!!.textColor = Color.BLACK

                sticker!!.textAlign = Layout.Alignment.ALIGN_CENTER
                sticker!!.text = text
                sticker!!.resizeText()


                // The new sticker is added before the old one is removed.
                stickerView!!.addSticker(sticker!!)
                stickerView!!.remove(it)

                stickerView!!.invalidate()
                setMessage("Reset Text")
            }
        }
    }

    /**
     * Rebuilds the sticker's matrix from scratch: rotate by angle, scale by the current scale,
     * then move to x and y. Rotating first keeps the turn around the sticker's own origin; any
     * earlier flip or skew is dropped. Callers pass only text stickers, since the cast below
     * throws for others.
     */
    @Synchronized
    private fun moveObjectXY(stickerCurrent: Sticker, x: Float, y: Float, angle: Float) {
        val matrix = Matrix()
        matrix.preRotate(angle)
        matrix.postScale(stickerCurrent.currentScale, stickerCurrent.currentScale)
        matrix.postTranslate(x, y)
        stickerCurrent.matrix = matrix
        val sticker = stickerCurrent as TextSticker
        sticker.resizeText()
        stickerView!!.replace(stickerCurrent)
        stickerView!!.invalidate()
    }

    /**
     * Hides the sticker border and icons and redraws.
     */
    private fun updateSticker() {
        stickerView!!.setShowBorder(false)
        stickerView!!.setShowIcons(false)
        stickerView!!.invalidate()
    }

    /**
     * 0 flips the current text sticker with flipCurrentSticker(1) and swaps the button icon; any
     * other value calls flipCurrentSticker(2).
     */
    private fun flip(flip: Int) {
        if (stickerView != null) {
            val currentSticker = stickerView!!.currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
                if (flip == 0) {
                    findViewById<AppCompatImageView>(R.id.ivFlip).setImageResource(R.drawable.ic_flip_up)
                    flipView = false
                    stickerView!!.flipCurrentSticker(1)
                } else
                    stickerView!!.flipCurrentSticker(2)

            }
        }
    }

    private fun textShadowColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.shadowColor = color
                notifyTextSticker(sticker)
            }
        }
    }


    /**
     * Stores both the typeface and its position in the sub list on the sticker.
     */
    private fun fontApply(typfce: Typeface, pos: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.typeface = typfce
                sticker.fontSubPos = pos
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * Choosing main font 0 also resets the sub font position to 0.
     */
    private fun fontMainPos(pos: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                if (pos == 0)
                    it.fontSubPos = 0
                val sticker: TextSticker = it
                sticker.fontMainPos = pos
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * The scale goes to zoomAndRotateStickerCustom, then the sticker is refreshed like any other
     * text edit.
     */
    private fun textSize(scale: Float) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                stickerView!!.invalidate()
                stickerView!!.zoomAndRotateStickerCustom(it, scale)
                notifyTextSticker(it)
            }
        }
    }

    /**
     * Last step of every text setter: resize the text box, hand the sticker back to the view with
     * replace, and redraw.
     */
    private fun notifyTextSticker(stickers: TextSticker) {
        stickers.also {
            it.resizeText()
            stickerView!!.replace(it)
            stickerView!!.invalidate()
        }
    }

    private fun textColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textColor = color
                notifyTextSticker(sticker)
            }
        }
    }

    private fun textOutlineColorSize(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.outlineSize = color
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * Picking an outline colour also turns outlining on.
     */
    private fun textOutlineColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.isOutlineText = true
                sticker.outlineColor = color
                notifyTextSticker(sticker)
            }
        }
    }

    private fun textBackGroundColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textBackgroundColor = color
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * Hides the selection marker on each child the gallery holds at the moment.
     */
    fun setItemNormalColor(gallery: Gallery?) {
        for (i in 0 until gallery!!.childCount) {
            val linerRelativeLayout =
                gallery.getChildAt(i).findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
            linerRelativeLayout.visibility = View.GONE
        }
    }


    private fun textShadowDyr(percentage: Float) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textShadowDy = percentage
                notifyTextSticker(sticker)
            }
        }
    }

    private fun textBackGroundColorOpacity(opacity: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textBackgroundOpacity = opacity
                notifyTextSticker(sticker)
            }
        }

    }


    /**
     * Shows the canvas panel and sets its scale bar from ACTIVE.
     */
    private fun openCanvasLayout() {
        reltoolbar!!.visibility
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, this
        )
        // The bar's range is set to 100 before progress is set, so the percent below fits.
        findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.visibility = View.VISIBLE
        findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setMax(100F)
        // ACTIVE can be past the end of photoEditView; the exception is caught and the bar
        // keeps its earlier progress.
        try {
            val x: Float = photoEditView[ACTIVE].scaleXPosition
            val center: Float = photoEditView[ACTIVE].maxScalePosition
            if (x > 0 && center > 0) {
                var xPcent: Int = ((x * 100) / center).toInt()
                if (xPcent > 100)
                    xPcent = 100
                findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setProgress(xPcent.toFloat())
            } else {
                findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setProgress(100F)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Same rule as the edit panel's bar: ACTIVE is read on each move and 0 is not passed on.
        findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                try {
                    if (seekParams.progress > 0) {
                        photoEditView[ACTIVE].setScalePosition(
                            seekParams.progress
                        )
                    }
                } catch (ex: Exception) {
                    ex.message
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        })
    }

    fun closeCanvasLayout(v: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
    }
    /**
     * Adds a text sticker with the placeholder Constant.WRITEHERE, black and centred, and opens
     * BubbleInputDialog on it at once; the typed text comes back through onComplete, which only
     * updates the sticker while it is still current.
     */
    private fun openTextLayout() {
        openText()
        sticker = TextSticker(this)
        sticker!!.setText(Constant.WRITEHERE)
        // The tag -1 is set only on text made here; copies and resets get an id from
        // Utils.createID.
        sticker!!.tag = -1
        sticker!!.setTextColor(Color.BLACK)
        sticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        sticker!!.resizeText()
        stickerView!!.addSticker(sticker!!)
        val mSticker = StickerObject()
        mSticker.stickerPath = Constant.WRITEHERE
        mSticker.pos = -1
        mSticker.setStickerCordinate(100)
        val currentSticker = stickerView!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            // The dialog opens only if the new sticker became the current one.
            val dialog = BubbleInputDialog(this)
            dialog.setCompleteCallBack(this)
            dialog.setText(currentSticker.text, -1)
            dialog.show()
        }
    }

    /**
     * Swaps the other panels for the text tools and shows sticker handles; it adds nothing, so
     * sticker clicks and the menu icon can call it for an existing text.
     */
    private fun openText() {
        reltoolbar!!.visibility
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, this
        )
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relTextView)
            ), 1, this
        )
        stickerView!!.setShowBorder(true)
        stickerView!!.setShowIcons(true)
    }

    /**
     * Closes the text tools, shows the main menu and hides the keyboard if it is up.
     */
    fun closeTextLayout(v: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relTextView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
        if (isKeyboardVisible) {
            HideSoftKeyboard()
        }
    }

    /**
     * Clears all selection marks before capture: sticker handles, text selection and ACTIVE.
     * Returns the file's absolute path on success and an empty string otherwise, with ACTIVE
     * restored in both cases.
     */
    private fun saveBitmap(): String {
        val stickerActive: Int = ACTIVE
        stickerView!!.setShowBorder(false)
        stickerView!!.setShowIcons(false)
        stickerView!!.invalidate()
        photoStickerTextView!!.selectID(-1)
        // ACTIVE is -1 while the cells redraw for the capture.
        ACTIVE = -1
        for (i in photoEditView.indices) {
            photoEditView[i].invalidate()
        }
        flDrawingLayout!!.invalidate()

        // The capture is the frame's drawing cache, enabled in initViews, passed through
        // AppUtill.getResizeBitmap.
        val bitmap = AppUtill.getResizeBitmap(flDrawingLayout!!.drawingCache)
        val sharePref = SharePref.getInstance(mContext)
        // JPEG quality comes from the value stored in SharePref.
        val quality=sharePref.imageQuality
        if (bitmap != null) {
            val dir = File(Constant.MAIN_DIRECTORY)
            dir.mkdirs()
            // The name uses the current time in milliseconds, so each save makes a new file under
            // Constant.MAIN_DIRECTORY.
            val filename = "Image-" + System.currentTimeMillis() + Constant.JPEG
            val file = File(dir, filename)
            if (file.exists()) file.delete()
            try {
                val out = FileOutputStream(file)
                out.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    out.flush()
                }
                ACTIVE = stickerActive
                return file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            setMessage("NO Bitmap Found")
        }
        // Reached only when no file was written; the selected slot comes back either way.
        ACTIVE = stickerActive
        return ""
    }
    /**
     * Collects the layouts with the same cell count as the current one and builds one thumbnail
     * for each. Example: with 3 cells, every free layout among 0 to 244 whose array has 30 entries
     * is kept.
     */
    fun initCollegeMenuView() {
        CollageNos = ArrayList()
        if (premium) {
            var i=0
            while (i < 29) {
                // Premium indexes 0 to 28 are tested; getPremiumStyleArray answers s1.v1 for those
                // above 7.
                if (getPremiumStyleArray(i).size / 10 == elements) {
                    CollageNos!!.add(i)
                }
                i++
            }
        } else {
            var i=0
            while (i < 245) {
                if (getStyleArray(i).size / 10 == elements) {
                    CollageNos!!.add(i)
                    Log.e("ADDING","i:"+i)
                }
                i++
            }
        }
        // The frame button is hidden when at most one layout matches, since there is nothing to
        // switch to.
        if (CollageNos!!.size <= 1) {
            (findViewById<View>(R.id.btnCollege) as LinearLayout).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.btnCollege) as LinearLayout).visibility = View.VISIBLE
        }
        hsCollageView = findViewById<View>(R.id.hsCollageView) as HorizontalScrollView
        llCollageView = findViewById<View>(R.id.llCollageGallery) as LinearLayout
        var i=0
        val size=CollageNos!!.size
        while (i<size) {
            val view =
                inflater!!.inflate(R.layout.listraw_collageimage, null) as LinearLayout
            val ivBack = view.findViewById<View>(R.id.ivBack) as ImageView
            // Thumbnails come from the premium or free icon table by layout index.
            if(premium)ivBack.setImageResource(Constant.CollgePremiumIconspic[CollageNos!![i]]) else ivBack.setImageResource(Constant.CollgeIconspic[CollageNos!![i]])
            // The tint comes from Constant.collageTint for that index.
            ivBack.setColorFilter(Constant.collageTint(CollageNos!![i], premium))
            view.id = CollageNos!![i]
            // Selecting a layout applies it and centres its thumbnail in the scroller
            view.setOnClickListener { v ->
                initCollegeWith(v.id)
                // Example: a thumbnail at left 900 and 200 wide with superWidth 1080 scrolls to
                // 900 - 540 + 100 = 460.
                var scrollTo= v.left-superWidth/2+v.width/2

                hsCollageView!!.smoothScrollTo(scrollTo, 0)
            }
            llCollageView!!.addView(view)
            i++
        }
    }


    /**
     * Re-lays the existing cells for layout i at the current drawing size and margin; child k of
     * glParent takes cell k, so the layout must have no more cells than glParent holds, which
     * CollageNos ensures. It resets ACTIVE to 0 and stores i as selectedNo.
     */
    private fun initCollegeWith(i: Int) {
        PicfyPhotoEditActivity.Companion.ACTIVE = 0
        var margin: Int
        if (premium) {
            styleData = getPremiumStyleArray(i)
            elements = styleData!!.size / 10
        } else {
            styleData = getStyleArray(i)
            elements = styleData!!.size / 10
        }
        // Each cell uses 10 entries: width %, height %, row, column, row span, column span,
        // then the left, top, right and bottom margin factors.
        var k = 0
        // Unlike initCollageView, the margin unit here follows marginPercentage, so the margin bar
        // changes it.
        while (k < elements) {
            val PV_W: Int = (superWidth * styleData!![k * 10]) / 100
            val PV_H: Int = (superHeight * styleData!![k * 10 + 1]) / 100
            val ROW = styleData!![k * 10 + 2]
            val COL = styleData!![k * 10 + 3]
            val ROW_SPAN = styleData!![k * 10 + 4]
            val COL_SPAN = styleData!![k * 10 + 5]
            // Example: superWidth 1080 and marginPercentage 1 give a 10 px unit; factors 1, 2, 1
            // and 0 give margins 10, 20, 10 and 0, and a 50 by 50 percent cell on a 1080 square
            // becomes 540 minus 20 wide and 540 minus 20 high, so 520 by 520.
            margin = (superWidth * marginPercentage) / 100
            val layoutParams = GridLayout.LayoutParams()
            layoutParams.setMargins(
                margin * styleData!![k * 10 + 6],
                margin * styleData!![k * 10 + 7],
                margin * styleData!![k * 10 + 8],
                margin * styleData!![k * 10 + 9]
            )
            layoutParams.height =
                PV_H - ((styleData!![k * 10 + 7] + styleData!![k * 10 + 9]) * margin)
            layoutParams.width =
                PV_W - (margin * (styleData!![k * 10 + 6] + styleData!![k * 10 + 8]))
            layoutParams.setGravity(Gravity.CENTER)
            layoutParams.rowSpec = GridLayout.spec(ROW, ROW_SPAN)
            layoutParams.columnSpec = GridLayout.spec(COL, COL_SPAN)
            // The view is taken from glParent by index, so its photo, edits and listener stay with
            // it.
            val photoView = glParent!!.getChildAt(k) as PhotoMagicView
            photoView.layoutParams = layoutParams
            photoView.requestLayout()
            photoView.ReInitView(layoutParams.width, layoutParams.height)
            photoView.invalidate()
            k++
        }
        // Premium layouts above 7 show their mask; others hide the foreground view.
        if (premium) {
            if (i > 7) {
                photoForeImageView!!.setMaskImage(getMaskImage(i))
                photoForeImageView!!.visibility = View.VISIBLE
                photoForeImageView!!.invalidate()
            } else {
                photoForeImageView!!.visibility = View.GONE
                photoForeImageView!!.invalidate()
            }
        }
        glParent!!.notifyChildVisibilityChanged()
        glParent!!.invalidate()
        // ACTIVE is set to 0 again after the re-layout.
        PicfyPhotoEditActivity.Companion.ACTIVE = 0
        selectedNo = i
    }

    /**
     * Swaps the main menu strip for the layout thumbnails.
     */
    private fun openCollegeView() {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.linearMain)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.relCollegeView)),
            1, this
        )
    }

    fun closeCollegeView(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relCollegeView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.linearMain)),
            1, this
        )
    }

    /**
     * The radius bar sets the corner radius of every cell while it moves; the margin bar applies
     * only on release, since each change re-lays all cells through initCollegeWith.
     */
    fun initViewAdjustment() {
        sbViewMarginBar = (findViewById<View>(R.id.csViewMarginSetter) as IndicatorSeekBar?)!!
        sbViewRadiusBar = findViewById<View>(R.id.csViewRadiusSetter) as IndicatorSeekBar
        sbViewRadiusBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                var k = 0
                val photoEditViewSize = photoEditView.size
                while (k < photoEditViewSize) {
                    photoEditView[k].setCornerRadius(seekParams.progress)
                    ++k
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
        sbViewMarginBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                setMarginPercentage(seekBar.progress)
                initCollegeWith(selectedNo)
            }

            override fun onSeeking(seekParams: SeekParams) {
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
    }

    private fun openViewAdjustments() {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.linearMain)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.relViewMarginView)),
            1, this
        )
    }

    fun closeViewAdjustments(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relViewMarginView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.linearMain)),
            1, this
        )
    }

    /**
     * Shows the ratio panel after hiding both the main menu and the edit panel.
     */
    fun openRatio(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.linearMain)) as Array<View?>,
            1, this
        )
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relEditView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.relRatioView)),
            1, this
        )
    }

    fun closeRatio(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relRatioView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.linearMain)),
            1, this
        )
    }

    /**
     * Shows the ratio as a label while the bar moves and resizes the frame only on release.
     */
    fun initRatio() {
        tvRatio = findViewById<View>(R.id.tvRatio) as TextView
        // Progress plus 50 gives the ratio in percent; 100 is square, below is portrait, above is landscape.
        sbViewRatio!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekBar: SeekParams) {
                val num: Int = seekBar.progress + 50
                Log.e("seekbar ratio ", "" + seekBar.progress.toString())
                // Named ratios get a fixed label and the rest print the fraction as a decimal; for
                // example 80 gives 1:0.8 and 120 gives 0.8:1.
                if (num == 100) {
                    tvRatio!!.text = "1:1"
                } else if (num < 100) {
                    if (num == 66) {
                        tvRatio!!.text = "2:3"
                        return
                    } else if (num == 75) {
                        tvRatio!!.text = "3:4"
                        return
                    } else if (num == 56) {
                        tvRatio!!.text = "9:16"
                        return
                    } else if (num == 50) {
                        tvRatio!!.text = "1:2"
                        return
                    } else {
                        tvRatio!!.text = "1:" + (num / 100.0f).toString()
                        return
                    }
                } else {
                    val num2: Int = 200 - num
                    if (num2 == 66) {
                        tvRatio!!.text = "3:2"
                        return
                    } else if (num2 == 75) {
                        tvRatio!!.text = "4:3"
                        return
                    } else if (num2 == 56) {
                        tvRatio!!.text = "16:9"
                        return
                    } else if (num2 == 50) {
                        tvRatio!!.text = "2:1"
                        return
                    } else {
                        tvRatio!!.text = (num2 / 100.0f).toString() + ":1"
                        return
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            // On release the frame is resized from num and the cells are re-laid with the current
            // layout.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                val num: Int = seekBar.progress + 50
                if (num == 100) {
                    // At 100 the frame is a square of the screen width.
                    superWidth = Constant.screen_width
                    superHeight = superWidth
                    tvRatio!!.text = "1:1"
                } else if (num < 100) {
                    // Below 100 the height stays at the screen width and the width is num percent
                    // of it; num 75 on a 1080 px screen gives 810 by 1080.
                    superHeight = Constant.screen_width
                    superWidth = (superHeight * num) / 100
                    if (num == 66) {
                        tvRatio!!.text = "2:3"
                    } else if (num == 75) {
                        tvRatio!!.text = "3:4"
                    } else if (num == 56) {
                        tvRatio!!.text = "9:16"
                    } else if (num == 50) {
                        tvRatio!!.text = "1:2"
                    } else {
                        tvRatio!!.text = "1:" + (num / 100.0f).toString()
                    }
                } else {
                    // Above 100 the width stays and the height is 200 - num percent; num 125 gives
                    // 1080 by 810.
                    superWidth = Constant.screen_width
                    superHeight = (superWidth * (200 - num)) / 100
                    val num2: Int = 200 - num
                    if (num2 == 66) {
                        tvRatio!!.text = "3:2"
                    } else if (num2 == 75) {
                        tvRatio!!.text = "4:3"
                    } else if (num2 == 56) {
                        tvRatio!!.text = "16:9"
                    } else if (num2 == 50) {
                        tvRatio!!.text = "2:1"
                    } else {
                        tvRatio!!.text = (num2 / 100.0f).toString() + ":1"
                    }
                }
                Log.e("NEW H:W", "sHeight:" + superHeight + " sWidth:" + superWidth)
                val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                    superWidth,
                    superHeight
                )
                layoutParams.addRule(13, -1)
                flDrawingLayout!!.layoutParams = layoutParams
                // The cells are re-laid at the new size with the layout already chosen.
                initCollegeWith(selectedNo)
            }
        })
    }

    /**
     * Fills the canvas list in display order; the tag, not the icon, decides the ratio applied.
     */
    private fun initCanvas() {

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "1:1", "1:1")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1,"1:1","1:1")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1,"Square","Square")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16,"Story","Story")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1,"4:5","4:5")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_4_3,"4:3","4:3")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_1,"2:1","2:1")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3,"2:3","2:3")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_4_3,"Cover","Cover")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_9,"16:9","16:9")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_4,"5:4","5:4")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_4,"3:4","3:4")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_2,"1:2","1:2")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_2,"3:2","3:2")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16,"9:16","9:16")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_7,"5:7","5:7")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_7_5,"7:5","7:5")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_5,"3:5","3:5")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_3,"5:3","5:3")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16,"10:16","10:16")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_10,"16:10","16:10")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_21,"9:21","9:21")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_21_9,"21:9","21:9")
        canvasModelList.add(canvasModel!!)

        // The list scrolls horizontally and hands taps to canvasClickInterface.
        listCanvas = findViewById<View>(com.picfy.indigrid.R.id.listCanvas) as RecyclerView

        canvasMenuAdapter = CanvasMenuAdapter(this,canvasModelList, canvasClickInterface)
        val horizontalLayoutManagaer =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        listCanvas!!.layoutManager = horizontalLayoutManagaer
        listCanvas!!.itemAnimator = DefaultItemAnimator()
        (listCanvas!!.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = true
        listCanvas!!.adapter = canvasMenuAdapter

        // Entry 1 starts selected in the adapter; the frame keeps its size until an entry is
        // tapped.
        canvasMenuAdapter?.let {
            if (it.itemCount > 0) it.setSelection(1)
        }
    }

    //set canvas Ratio
    private fun setCanvas(w: Long, h: Long) {
        // The long side stays at the screen width and the other is scaled by w / h and cut by
        // toInt. Example on a 1080 px screen: 9:16 gives 0.5625, so 607 wide by 1080 high; 16:9
        // gives 1080 by 607; 1:1 gives 1080 square.
        val dimensionRatio = w / h.toFloat()
        if (dimensionRatio == 1.0f) {
            superHeight = Constant.screen_width
            superWidth = superHeight
        } else if (dimensionRatio > 1) {
            superWidth = Constant.screen_width
            superHeight = (superWidth / dimensionRatio).toInt()
            if (superHeight > Constant.screen_width) {
                superHeight = Constant.screen_width
                superWidth = (superHeight * dimensionRatio).toInt()
            }
        } else if (dimensionRatio < 1) {
            superHeight = Constant.screen_width
            superWidth = (superHeight * dimensionRatio).toInt()
            if (superWidth > Constant.screen_width) {
                superWidth = Constant.screen_width
                superHeight = (superWidth / dimensionRatio).toInt()
            }
        }
        Log.e("NEW H:W", "sHeight:$superHeight sWidth:$superWidth")

        // The frame is centred in its parent at the new size.
        val params = RelativeLayout.LayoutParams(superWidth, superHeight)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        flDrawingLayout!!.layoutParams = params

        // Cells are re-laid for the new size before the background is rebuilt.
        initCollegeWith(selectedNo)

        //Back change
        if (PhotoBackImageView.LAYOUTBACKGROUND_BLUR == 1) {
            if (blurImagebitmap != null) { //blur
                photoBackImageView!!.setBackBlurImage(null)
                photoForeImageView!!.setBackBlurImage(null)
                val d = BitmapDrawable(resources, originalBitmaps!![0])
                createBlurImages(PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS, d, 0)
            }
        }else if(PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT == 4){ // pixel
            // A pixel background is rebuilt only above progress 5, the same threshold as choosing
            // the pixel tab.
            if (backBlurSeekBar!!.progress > 5) {
                photoBackImageView!!.setBackBlurImage(null)
                photoForeImageView!!.setBackBlurImage(null)
                pixelEffect(PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS)
            }
        }
    }

    //show swapping
    fun showSwap(v: View?) {
        // Turns on swap mode: the scale bar and tools are hidden and the hint shows only when more
        // than one photo path exists; the next tap on another cell swaps with ACTIVE.
        edit_tool_blur_layout = findViewById<View>(R.id.edit_tool_blur_layout) as LinearLayout
        val tvSwapMsg = findViewById<View>(R.id.tvSwapMsg) as TextView
        Log.e("selectedItems+++++",selectedItems!!.size.toString()+"")
        if(selectedItems!!.size > 1){
            //SWAP MODE ON
            tvSwapMsg.visibility = View.VISIBLE
            edit_tool_blur_layout!!.visibility = View.GONE
        }else{
            tvSwapMsg.visibility = View.GONE
        }
        editSeekBar!!.visibility = View.GONE
        edit_tool_blur_layout!!.visibility = View.GONE
        SWAP = true
    }

    //hide swapping
    fun hideSwap(v: View?) {
        // Restores the scale bar and tools and leaves swap mode; the views are looked up again, so
        // it works even before showSwap has run.
        edit_tool_blur_layout = findViewById<View>(R.id.edit_tool_blur_layout) as LinearLayout
        val tvSwapMsg = findViewById<View>(R.id.tvSwapMsg) as TextView
        tvSwapMsg.visibility = View.GONE

        editSeekBar = findViewById<View>(R.id.editview_scaleseekBarLayout) as IndicatorSeekBar
        editSeekBar!!.visibility = View.VISIBLE
        edit_tool_blur_layout!!.visibility = View.VISIBLE
        SWAP = false
    }

    //swapping should be between sInd and dInd
    fun swapImages(sInd: Int, dInd: Int) {
        // Both bitmap arrays swap between sInd and dInd, so a filter or reset stays with the photo
        // that moved.
        val smiddle1 = originalBitmaps!![sInd]
        val smiddle2 = originalBitmaps1!![sInd]

        originalBitmaps!![sInd] = originalBitmaps!![dInd]
        originalBitmaps1!![sInd] = originalBitmaps1!![dInd]
        originalBitmaps!![dInd] = smiddle1
        originalBitmaps1!![dInd] = smiddle2

        // the selected paths are swapped between the active slot and dInd
        val middle1 = selectedItems!![ACTIVE]
        val middle2 = selectedItems!![dInd]
        selectedItems!![ACTIVE] = middle2
        selectedItems!![dInd] = middle1

        // Each cell then shows its new edited bitmap.
        val photoEditView1 = photoEditView[sInd]
        photoEditView1.replaceImage(originalBitmaps1!![sInd], resources)
        val photoEditView2 = photoEditView[dInd]
        photoEditView2.replaceImage(originalBitmaps1!![dInd], resources)
        // ACTIVE stays on sInd and swap mode ends after one swap.
        ACTIVE = sInd
        hideSwap(null)
    }

    /**
     * Opens the striker colors menu.
     */
    private fun openStrikerColorsMenu() {
        stickerView!!.setShowBorder(true)
        stickerView!!.setShowIcons(true)
        // The other panels are hidden without animation and the edit panel with one, leaving the
        // colour panel as the only one open.
        if (findViewById<View>(R.id.linearMain).visibility == View.VISIBLE) {
            findViewById<View>(R.id.linearMain).visibility = View.GONE
        }
        if (findViewById<View>(R.id.relCanvas).visibility == View.VISIBLE) {
            findViewById<View>(R.id.relCanvas).visibility = View.GONE
        }

        if (findViewById<View>(R.id.relCollegeView).visibility == View.VISIBLE) {
            findViewById<View>(R.id.relCollegeView).visibility = View.GONE
        }
        if (findViewById<View>(R.id.relViewMarginView).visibility == View.VISIBLE) {
            findViewById<View>(R.id.relViewMarginView).visibility = View.GONE
        }
        if (findViewById<View>(R.id.relBackgroundView).visibility == View.VISIBLE) {
            findViewById<View>(R.id.relBackgroundView).visibility = View.GONE
        }
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.relPhotoStickerColorView)), 1, this)
        // stickerColorGallery is set in initStrickersView, which runs in initUItask's second half.
        stickerColorGallery!!.visibility = View.VISIBLE
    }

    /**
     * Binds the sticker colour and opacity controls; both act on the current sticker and need one
     * with a drawable.
     */
    private fun initStrickersView() {
        rgStrikerTab = findViewById<View>(R.id.rg_TabStrickers) as RadioGroup
        strikerGallery = findViewById<View>(R.id.bg_sticker_gallaryImgBackground) as Gallery
        rlStrikerColorMenu =
            findViewById<View>(R.id.relPhotoStickerColorView) as RelativeLayout
        stickerColorGallery =
            findViewById<View>(R.id.customSeekStickerColorPicker) as Gallery
        // The colour gallery uses bgColor, so it must be built after loadBGColor.
        stickerColorGallery!!.adapter = ColorAdapterNew(this, bgColor)
        stickerColorGallery!!.setSelection(2)
        stickerColorGallery!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(stickerColorGallery)
                (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
                    View.VISIBLE
                // A tap multiplies each colour channel of the sticker's drawable by the chosen
                // colour through LightingColorFilter with nothing added, then passes a new
                // DrawableSticker around it to replace.
                val currentSticker = stickerView!!.currentSticker!!
                val drawable = (currentSticker.drawable)
                drawable.colorFilter =
                    LightingColorFilter(colList!![position].kolor, 0)
                stickerView!!.replace(DrawableSticker(drawable), 0)
            }
        }

        sbStrikerOpacity = findViewById<View>(R.id.sbStickerOpacity) as IndicatorSeekBar
        sbStrikerOpacity!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onSeeking(seekParams: SeekParams) {
                val currentSticker = stickerView!!.currentSticker!!
                val drawable = (currentSticker.drawable)
                // Progress is used directly as the drawable's alpha, whose range is 0 to 255.
                drawable.alpha = (seekParams.progress)
                stickerView!!.replace(DrawableSticker(drawable), 0)
            }
        })
    }

    /**
     * Removes the selected object from photoStickerTextView and closes the colour panel.
     */
    fun deleteSticker(v: View?) {
        photoStickerTextView!!.removeCurrentObj()
        closeStickerColorView(null)
    }

    override fun onPause() {
        if (mAdView != null) {
            mAdView!!.pause()
        }
        super.onPause()
        // Events stop arriving once the screen is paused.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (mAdView != null) {
            mAdView!!.resume()
        }

        // Registering sticky means a Close or Discard posted while this screen was away is
        // delivered now; the share button and spinner are reset for a new tap.
        EventBus.getDefault().registerSticky(this)
        findViewById<ProgressBar>(R.id.progressBarDialog)!!.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.imageButton_share)!!.visibility = View.VISIBLE
    }

    /**
     * isClose 1 finishes this screen; any other value is ignored.
     */
    fun onEventMainThread(event: Close?) {
        if (event != null) {
            if (event.isClose == 1) {
                finish()
            }
        }
    }

    /**
     * The sticky Discard is removed first so it is not delivered again; isDiscard 0 then posts a
     * sticky Close(1) for other registered screens and finishes this one.
     */
    fun onEventMainThread(event: Discard?) {
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            if (event.isDiscard == 0) {
                val close = Close(1)
                EventBus.getDefault().postSticky(close)
                finish()
            }
        }
    }


    /**
     * Loads the banner only when isInAppPurchesed is set; the frame shows once an ad arrives, and
     * a closed or failed banner requests a new one.
     */
    private fun initAdds() {
        flGAdd = findViewById<View>(R.id.flGAdd) as FrameLayout
        mAdView = findViewById<View>(R.id.adView) as AdView
        if (ConstantUtil.isInAppPurchesed) {

            val request = AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()
            mAdView!!.loadAd(request)
            mAdView!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded()
                    flGAdd!!.visibility = View.VISIBLE
                    if (!isAdload) {
                        isAdload = true
                    }
                }

                // A closed banner loads a fresh ad right away.
                override fun onAdClosed() {
                    super.onAdClosed()
                    val request1 = AdRequest.Builder().build()
                    mAdView!!.loadAd(request1)
                }

                // A failed banner requests again from its failure callback.
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    val request1 = AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID").build()
                    mAdView!!.loadAd(request1)
                }
            }
        }
    }

    /**
     * Prepares the Share interstitial under the same flag; closing it sets click and starts
     * sharing.
     */
    private fun initAddsfullBack() {
        if (ConstantUtil.isInAppPurchesed) {
            MobileAds.initialize(this, resources.getString(R.string.mobilesdk_ad_id))
            mInterstitialAdBack = InterstitialAd(this)
            mInterstitialAdBack!!.adUnitId = resources.getString(R.string.ads_full_screen_id)

            val request = AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()
            mInterstitialAdBack!!.loadAd(request)

            mInterstitialAdBack!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                override fun onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    click = true
                    // Sharing starts only after the ad is closed.
                    startShare()
                }

                override fun onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // A failed load retries only when no ad is loading or loaded.
                    if (!mInterstitialAdBack!!.isLoading && !mInterstitialAdBack!!.isLoaded) {
                        val request1 = AdRequest.Builder().build()
                        mInterstitialAdBack!!.loadAd(request1)
                        Log.d("onAdFailedToLoad", "onAdFailedToLoadPhotoEdit")
                    }
                    // Code to be executed when an ad request fails.
                }

                override fun onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }
            }
        }
    }

    /**
     * Note the argument order, height before width. The source is scaled to cover the target and
     * centred, so the parts outside are cut.
     */
    fun scaleCenterCrop(source: Bitmap?, newHeight: Int, newWidth: Int): Bitmap {
        val sourceWidth = source!!.width
        val sourceHeight = source.height

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        val xScale = newWidth.toFloat() / sourceWidth
        val yScale = newHeight.toFloat() / sourceHeight
        // Example: a 400 by 200 source into 1080 by 1080 gives scales 2.7 and 5.4, so 5.4 is used;
        // the scaled image is 2160 by 1080 and left is -540, cutting 540 px from each side.
        val scale = Math.max(xScale, yScale)

        // Now get the size of the source bitmap when scaled
        val scaledWidth = scale * sourceWidth
        val scaledHeight = scale * sourceHeight

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        val left = (newWidth - scaledWidth) / 2
        val top = (newHeight - scaledHeight) / 2

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        val dest = Bitmap.createBitmap(newWidth, newHeight, source.config)
        val canvas = Canvas(dest)
        canvas.drawBitmap(source, null, targetRect, null)

        return dest
    }


    /**
     * Loads a banner without the purchase check and shows the frame when it arrives; it needs
     * mAdView set by initAdds.
     */
    private fun InitAddssmall() {
        val request = AdRequest.Builder().build()
        mAdView!!.loadAd(request)
        mAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
                flGAdd!!.visibility = View.VISIBLE
            }
        }
    }

    private fun setMainmenu() {
        // The menu shows entries in this order, and each tag must match a branch in
        // menuClickInterface.
        mainMenuModel = MainMenuModel(
            R.drawable.manu_addimage,
            "ChangeImage",
            "Change",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_canvas,
            "Canvas",
            "Canvas",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)

        // The frame menu is only offered for non-premium users with more than one picked image
        if (!premium && selectedItems!!.size != 1) {
            mainMenuModel = MainMenuModel(
                R.drawable.menu_layout,
                "Frame",
                "Frame",
                false
            )
            mainMenuModelList.add(mainMenuModel!!)
        }
        mainMenuModel = MainMenuModel(
            R.drawable.menu_adjust,
            "Adjust",
            "Adjust",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_background,
            "BG",
            "BG",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_text,
            "Text",
            "Text",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_stickers,
            "Sticker",
            "Sticker",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.ic_watermark,
            "Watermark",
            "Watermark",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        // The menu scrolls horizontally and sends taps to menuClickInterface.
        mainMenu = findViewById<View>(com.picfy.indigrid.R.id.listMainmenu) as RecyclerView
        mainMenuAdapter = MainMenuAdapter(this, mainMenuModelList, menuClickInterface)
        val gridLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mainMenu!!.layoutManager = gridLayoutManager
        mainMenu!!.itemAnimator = DefaultItemAnimator()
        (mainMenu!!.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = true
        mainMenu!!.adapter = mainMenuAdapter
    }

    /**
     * Choice 0 hides every watermark, 1 and 2 show the first name row with its extra label hidden
     * or shown, 3 shows the second name row, and any other index shows the image watermark at that
     * index of Utils.listofWatermark. z picks white or black.
     */
    private fun watermarkDialog() {

        val bottomSheetDialog = FullBottomSheetDialogFragment()
        bottomSheetDialog.show(supportFragmentManager, "watermark")
        bottomSheetDialog.setListner(object : FullBottomSheetDialogFragment.onItemClick {
            override fun click(s: String?, i: Int, z: Boolean) {
                // An empty or null choice, or a layout without ivImage, ends the call before
                // anything changes.
                if (s == null || s.length == 0) {
                    return
                }
                if (findViewById<View?>(R.id.ivImage) == null) {
                    return
                }

                if (i == 0) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                } else if (i == 1) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.VISIBLE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                    findViewById<View?>(R.id.tvPicfy)!!.visibility = View.GONE
                    fillValue(z)
                } else if (i == 2) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.VISIBLE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                    findViewById<View?>(R.id.tvPicfy)!!.visibility = View.VISIBLE
                    fillValue(z)
                } else if (i == 3) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.VISIBLE
                    fillValue(z)
                } else {
                    findViewById<View?>(R.id.ln1)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                    // The image watermark replaces both name rows.
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.VISIBLE
                    (findViewById<View>(R.id.ivImage) as AppCompatImageView).setImageResource(
                        Utils.listofWatermark(applicationContext)[i].drawableResource
                    )
                    // z tints the image white, otherwise black.
                    if (z) {
                        (findViewById<View>(R.id.ivImage) as AppCompatImageView).setColorFilter(
                            applicationContext.resources.getColor(
                                android.R.color.white
                            )
                        )
                    } else {
                        (findViewById<View>(R.id.ivImage) as AppCompatImageView).setColorFilter(
                            applicationContext.resources.getColor(
                                android.R.color.black
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Fills both name rows from the saved name and sets every label to white or black.
     */
    private fun fillValue(isSelect: Boolean) {
        val name = SharePref.getInstance(mContext).name
        (findViewById<View>(R.id.tvItemName) as AppCompatTextView).text = name
        (findViewById<View>(R.id.tvItemName2) as AppCompatTextView).text = name

        // v and v2 swap visibility with the colour, one shown for white and the other for black.
        if (isSelect) {
            (findViewById<View>(R.id.tvItemName) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            (findViewById<View>(R.id.tvItemName2) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            (findViewById<View>(R.id.tvPicfy) as AppCompatTextView).setTextColor(Color.parseColor("#FFFFFF"))
            (findViewById<View>(R.id.tvPicfy2) as AppCompatTextView).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<View?>(R.id.v)!!.visibility = View.VISIBLE
            findViewById<View?>(R.id.v2)!!.visibility = View.GONE
        } else {
            (findViewById<View>(R.id.tvItemName) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#000000"
                )
            )
            (findViewById<View>(R.id.tvItemName2) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#000000"
                )
            )
            (findViewById<View>(R.id.tvPicfy) as AppCompatTextView).setTextColor(Color.parseColor("#000000"))
            (findViewById<View>(R.id.tvPicfy2) as AppCompatTextView).setTextColor(Color.parseColor("#000000"))
            findViewById<View?>(R.id.v2)!!.visibility = View.VISIBLE
            findViewById<View?>(R.id.v)!!.visibility = View.GONE
        }
    }

    fun closeTextLayoutFrom(view: View) {
        closeTextLayout(null)
    }

    /**
     * The sticky event is removed so it triggers once, then the sticker picker opens.
     */
    fun onEventMainThread(updateSticker: UpdateSticker?) {
        EventBus.getDefault().removeStickyEvent(updateSticker)
        if (updateSticker != null) {
            openStickers()
        }
    }

    /**
     * Premium layouts 8 to 28 map in order to the mask shapes 1 to 21; any other index gives 0.
     */
    private fun getMaskImage(selectedNo: Int): Int {
        return when (selectedNo) {
            8 -> R.drawable.shape1
            9 -> R.drawable.shape2
            10 -> R.drawable.shape3
            11 -> R.drawable.shape4
            12 -> R.drawable.shape5
            13 -> R.drawable.shape6
            14 -> R.drawable.shape7
            15 -> R.drawable.shape8
            16 -> R.drawable.shape9
            17 -> R.drawable.shape10
            18 -> R.drawable.shape11
            19 -> R.drawable.shape12
            20 -> R.drawable.shape13
            21 -> R.drawable.shape14
            22 -> R.drawable.shape15
            23 -> R.drawable.shape16
            24 -> R.drawable.shape17
            25 -> R.drawable.shape18
            26 -> R.drawable.shape19
            27 -> R.drawable.shape20
            28 -> R.drawable.shape21
            else -> 0
        }
    }

    /**
     * The order is required: init reads the intent and sizes arrays, initViews binds glParent and
     * stickerView, the menus need selectedItems, initCollegeMenuView needs elements,
     * initCollageView fills photoEditView and colList, and initCanvas sets up ratios. An
     * out-of-memory or null error stops the remaining steps of that half.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class initUItask : AsyncTask<Void?, Void?, Void?>() {
        /**
         * These steps build views, so they run on the main thread before the empty background
         * step.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                init()
                initViews()
                setMainmenu()
                setBasicMenu()
                initCollegeMenuView()
                initCollageView()
                initCanvas()
            } catch (outOfMemoryError: OutOfMemoryError) {
                System.gc()
            } catch (nullPointerException: NullPointerException) {
                nullPointerException.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }

        /**
         * The second half wires handlers and panels that read the cells, colours and views made in
         * the first half.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            try {
                Utils.dismissDialog()
                initViewAdjustment()
                initRatio()
                initInterfaces()
                initTextViews(0)
                initEffectsView()
                initStrickersView()
                initBackgroundsView()
            } catch (outOfMemoryError: OutOfMemoryError) {
                outOfMemoryError.printStackTrace()
            } catch (nullPointerException: NullPointerException) {
                nullPointerException.printStackTrace()
            }
        }
    }


    companion object {
        /**
         * Index of the selected cell, shared by every instance and visible to other classes as a
         * field; -1 during saving means none. Most edit actions index photoEditView and both
         * bitmap arrays with it.
         */
        @JvmField
        var ACTIVE = 0

        private const val CROP_INTENT = 201
        private const val SELECT_STRIKERS = 101

        @JvmStatic
        fun touched(b: Boolean) {
        }

        /**
         * Returns a new bitmap rotated by angle degrees; createBitmap sizes it to the rotated
         * bounds.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(
                source,
                0,
                0,
                source.width,
                source.height,
                matrix,
                true
            )
        }
    }
}
