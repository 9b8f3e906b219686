/*
 * Runs the single-photo editor. It reads the photo path from the launching intent and shows the
 * photo on a scalable canvas over a blurred, pixelated, coloured or tiled background, and the user
 * can rotate, flip, mask, filter, frame and watermark it or add text and drawable stickers. Crop,
 * adjust, overlay, mirror, photo picking and sticker picking run in other activities started for a
 * result, and onActivityResult swaps in what they return. Each control writes its choice into
 * imageEditor, which saveDatabase stores as a draft, while startShare writes the rendered frame to
 * a file. Panels share one bottom area: an open method hides linearMain and shows one panel, its
 * close method reverses that, and onBackPressed closes the first visible panel before leaving.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Layout
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.divyanshu.colorseekbar.ColorSeekBar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.blanding.BlandingActivity
import com.ixvavan.instazz.util.FileUtils
import com.ixvavan.instazz.activities.crop.CropNormalActivity
import com.ixvavan.instazz.activities.editeffect.PhotoEditEffectActivity
import com.ixvavan.instazz.activities.mirror.MirrorActivity
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter
import com.ixvavan.instazz.adapters.rotate.AligmentAdapter
import com.ixvavan.instazz.adapters.rotate.RotateAdapter
import com.ixvavan.instazz.adapters.rotate.ScaleAdapter
import com.ixvavan.instazz.adapters.rotate.TextAdapter
import com.ixvavan.instazz.background.BackgroundHelper
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.canvas.CanvasMenuAdapter
import com.ixvavan.instazz.canvas.CanvasModel
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.database.ConsDB
import com.ixvavan.instazz.draft.Draft
import com.ixvavan.instazz.draft.DraftPropertis
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.draft.LayoutView
import com.ixvavan.instazz.draft.StickerObject
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.eventbus.DraftEvent
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.eventbus.ViewPos
import com.ixvavan.instazz.filter.FilterHelper
import com.ixvavan.instazz.font.FontBottomLastClickInterface
import com.ixvavan.instazz.font.FontHelper
import com.ixvavan.instazz.font.FontItemClickInterface
import com.ixvavan.instazz.frame.FrameHelper
import com.ixvavan.instazz.interfaces.Callback
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuAdapter
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.model.Effect
import com.ixvavan.instazz.nudge.ImageNudgeAdapter
import com.ixvavan.instazz.platter.ShapeImageAdapter
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.sticker.BitmapStickerIcon
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.HelloIconEvent
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.sticker.ZoomIconEvent
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.CaseManipulation
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.launchActivity
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Cols
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment
import com.makeramen.roundedimageview.RoundedImageView
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import de.greenrobot.event.EventBus
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Random
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.MaskTransformation
import net.scarlettsystems.android.glide.Shadow

/**
 * The class answers four callback interfaces itself: canvas ratio clicks land in
 * onCanvasItemClick, main menu clicks in onMainMenuItemClick, view clicks in onClick, and text
 * typed into BubbleInputDialog in onComplete. It is open and exportImage is protected open, so a
 * subclass can replace only the export task and reuse the rest of the screen.
 */
open class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface
        , View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    // Colour ints built by loadBGColor from Cols.COLORS. The text and background colour galleries
    // index it with the clicked position, so it must be loaded before any of those clicks, and it
    // keeps the same order and length as colList.
    private lateinit var bgColor: IntArray
    // Set to this activity in setToolbar, the third step of onCreate. Later code forces it
    // non-null, so anything that reads it must run after that step.
    var mContext: Context? = null
    // Assigned only in initAddssmall, and only when ConstantUtil.isInAppPurchesed is true. onPause
    // checks it for null before pausing it.
    private var mAdView: AdView? = null
    // Path of the photo being edited. It is read from the launch intent and replaced by the
    // change, crop, adjust, mirror and overlay results. The loaders test it for emptiness and skip
    // their work while it is empty.
    var imagePath: String = ""
    // Bare file name in the app's private files directory, not a full path. saveImageLowQuality
    // writes it after each bitmap load. The overlay and mirror screens receive this name, and it
    // stays empty until the first save succeeds.
    private var imagePathLowQulaity = ""
    // Source for the blurred background view. setImageView resets it to the photo path, and a
    // result for request 204 replaces it with a separately picked photo.
    var imagePathBackground = ""
    // Opened in setToolbar, with the writable database kept in db. saveDatabase writes through db,
    // and onDestroy closes the helper only when the activity is finishing.
    private var helper: SQLiteHelper? = null
    private val requestOptions = RequestOptions().placeholder(R.drawable.instazzthumb_3x)
    private var db: SQLiteDatabase? = null
    // Canvas ratio entries, filled once by initCanvas. onCanvasItemClick reads them by the same
    // position the adapter reports, so the adapter and this list must stay in the same order.
    private val canvasModelList: ArrayList<CanvasModel> = ArrayList()
    private var canvasModel: CanvasModel? = null
    var canvasMenuAdapter: CanvasMenuAdapter? = null
    private var mainMenuAdapter: MainMenuAdapter? = null
    // Main menu entries. onMainMenuItemClick turns a clicked position into an action by reading
    // the tag at that position, so the order matters only for the stored lastPos.
    private val mainMenuModelList: ArrayList<MainMenuModel> = ArrayList()
    private var mainMenuModel: MainMenuModel? = null
    // Written by the filter callbacks: subPos gets the chosen effect index and mainPos the chosen
    // style tab.
    private var subPos: Int = 0
    private var mainPos: Int = 0
    private var rotateAdapter: RotateAdapter? = null
    private var scaleAdapter: ScaleAdapter? = null
    private val rotateList: ArrayList<MainMenuModel> = ArrayList()
    // Rebuilt from scratch on each save that finds drawable stickers, then serialised with Gson
    // into imageEditor.stickerList.
    private var sticketObjectList: ArrayList<com.ixvavan.instazz.draft.StickerObject>? = null
    // Display pixels from calculateScreenResolution. screenWidth and screenHeight size the bottom
    // panels and the image loads, while superWidth and superHeight describe the square working
    // area used for snapping and frames.
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var superWidth: Int = 0
    // Always set equal to superWidth, so the working area is a square of the display width; on a
    // 1080 pixel wide display that is 1080 by 1080.
    private var superHeight: Int = 0
    // Last text sticker this class built, whether by openTextLayout, by the copy button or by
    // resetCurrentSticker. It is only a handle to that object; the sticker view holds the live
    // list.
    private var sticker: TextSticker? = null
    // Settings record for the draft. initDraftElement fills in defaults, then the menu, canvas,
    // background, frame and watermark handlers overwrite fields, and saveDatabase copies the
    // fields into the editor table.
    var imageEditor: ImageEditor? = null
    private var draft: Draft? = null
    private var textSticketObjectList: ArrayList<com.ixvavan.instazz.draft.StickerObject>? = null
    private var layoutView: LayoutView? = null
    // Downscaled copy of the photo made by getImageBitmap. Filters start from it each time, the
    // "None" filter shows it again, and applyPixler falls back to it. It is null until the
    // asynchronous load finishes.
    internal var resizeBitmap: Bitmap? = null
    /** The chosen background photo's working copy; applyPixler pixelates it in place of the photo. */
    internal var backgroundBitmap: Bitmap? = null
    // The photo as Glide decoded it at half the screen width. H-Flip and V-Flip mirror this
    // bitmap, so a flip ignores any filter showing at the time.
    private var originalBitmap: Bitmap? = null
    lateinit var stickerBitmap: Bitmap
    // Becomes true once the interstitial has been closed. After that, every share press skips the
    // ad and calls startShare directly.
    private var click = false
    private var imageNudgeAdapter: ImageNudgeAdapter? = null
    private var nudgeAdapter: NudgeAdapter? = null
    private lateinit var backgroundHelper: BackgroundHelper
    private var filterHelper: FilterHelper? = null
    // Last filter opacity progress, 20 until the bar is moved. A newly picked effect is applied at
    // this value.
    private var seekBarFilter: Int = 20
    private var fontHelper: FontHelper? = null
    private lateinit var colList: ArrayList<ColMod>
    private var mInterstitialAdBack: InterstitialAd? = null
    private var textAdapter: TextAdapter? = null
    private var alignadapter: AligmentAdapter? = null
    // Path of the chosen effect. The opacity bar re-applies the effect only when this is
    // non-empty, so moving the bar before picking an effect does nothing.
    private var filterLUTImagePath = ""
    private var colorAdapter: ColorAdapter? = null
    // Snap tolerance for the centre guides. A sticker centre within gap pixels of the working area
    // centre, on either axis, shows both guide lines.
    private val gap = Constant.GAP
    // Step in pixels for each nudge press, used for both the photo view and text stickers; three
    // Up presses move the item 30 pixels up.
    private val increment: Int = 10
    private var animationScale: Animation? = null
    private val textList: ArrayList<MainMenuModel> = ArrayList()
    private val alignmentList: ArrayList<MainMenuModel> = ArrayList()
    private var flipView = true
    // True when the launcher set Constant.TYPE. In that case a share returns the saved path and
    // itemPos to the caller with RESULT_OK instead of opening the share screen, and Back finishes
    // without the save prompt.
    private var from = false
    private val scaleList: ArrayList<MainMenuModel> = ArrayList()
    // Work values for the snapping code: c1 is the working area centre, c2 the sticker centre, and
    // c1Main the sticker's first mapped corner.
    private var c1MainX = 0f
    private var c1MainY = 0f
    private var c1X = 0f
    private var c1Y = 0f
    private var c2X = 0f
    private var c2Y = 0f
    // Toggle for resetScale: false means the next press switches to CENTER_INSIDE, and true means
    // it switches back to CENTER_CROP.
    private var managScale = false
    // Position handed over by the caller when from is true. It is sent back unchanged with the
    // share result, so the caller knows which item was edited.
    private var itemPos = 0
    private val filterList: ArrayList<MainMenuModel> = ArrayList()
    private var shapeImageAdapter: ShapeImageAdapter? = null
    // Toggles for H-Flip and V-Flip. True means the flipped bitmap is on screen, so the next press
    // reloads the unflipped photo.
    private var hflip = false
    private var vflip = false
    private var isMove = false
    private var elevaltion = false
    // Keeps onAdLoaded from showing the banner container again each time the banner reloads.
    private var isAdload = false
    private var frameHelper: FrameHelper? = null
    // Shared value of the background seek bar, 50 at start. It is the blur radius for
    // setImageWithBlur, the pixel size for applyPixler and the source of a tiled background's
    // scale.
    var backGroundSeekBar = 50
    // Background tab last chosen: 0 is blur, 1 pixelate and 2 colour. Any other value is an image
    // background, which the seek bar scales instead of blurring.
    var backgroundPos = 0
    private var gson = Gson()
    var draftProperties = DraftPropertis()


    // Receives the local broadcasts registered in localBroadcast and routes them by the "message"
    // extra rather than by the action. A message that matches neither known text rebuilds the
    // filter panel.
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            when (intent.getStringExtra("message")) {
                "Update Background Success" -> {
                    // Rebuilds the background helper and its listeners so that newly stored
                    // backgrounds appear in the list.
                    initBackgroundsView()
                }
                "Font Update success" -> {
                    // Passing 1 rebinds the fonts and colour controls without adding the text and
                    // alignment menu entries a second time.
                    initTextViews(1)
                }
                else -> {
                    Log.d("receiver", "Got message: " + intent.getStringExtra("message"))
                    // The overlay and filter update broadcasts both arrive here, and either one
                    // rebuilds the filter helper.
                    initFilterView()
                }
            }

        }
    }

    // Builds the screen in a fixed order. Intent values come first so imagePath is known, then
    // screen metrics, the context and database, draft defaults and receivers, views and ads, the
    // photo and every panel. The photo bitmap arrives asynchronously, so all panels are wired
    // before resizeBitmap exists.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photoedit_kotlin)
        // allow vector images from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        getIntenValues()
        calculateScreenResolution()
        // Sets mContext and opens the database. It must come before every step below that passes
        // mContext to an adapter or helper.
        setToolbar()
        // Must run before any handler can write into imageEditor, since every handler forces it
        // non-null.
        initDraftElement()
        localBroadcast()
        initView()
        // The small banner is set up only when Constant.ShowAdvertisment is set, and initAddssmall
        // also requires the purchase flag. The interstitial below checks only the purchase flag.
        if (Constant.ShowAdvertisment) {
            initAddssmall()
        }
        initAddsfullBack()
        // Shows the photo and copies imagePath into imagePathBackground, which initCanvas then
        // blurs.
        setImageView()
        touchManage()
        setMainmenu()
        // Also wires the canvas seek bar, the photo nudge pad and the shape list, and blurs the
        // background at backGroundSeekBar.
        initCanvas()
        // Calls loadBGColor, which fills colList before colorGalleryListener or the colour
        // galleries read it.
        initBackgroundsView()
        setAdapterRotate()
        initFilterView()
        // Starts the asynchronous load that fills originalBitmap, resizeBitmap and the low-quality
        // file. Until it finishes, those stay null or empty.
        getImageBitmap()
        stickerInit()
        // Passes 0 so the text menu and alignment menu lists are filled exactly once.
        initTextViews(0)
        initFrames()
    }


    // Fills imageEditor with the values a new draft is saved with if the user changes nothing. The
    // sticker lists start empty here and are rebuilt at save time from the sticker view.
    private fun initDraftElement() {
        draft = Draft();
        imageEditor = ImageEditor();
        sticketObjectList = ArrayList();
        textSticketObjectList = ArrayList();
        layoutView = LayoutView();
        imageEditor!!.isRotate=0;
        imageEditor!!.canvasPos=2; // the "Story" entry, which the editor starts on
        imageEditor!!.rotateDensity=100;
        imageEditor!!.isShadow=100;
        imageEditor!!.vFlip=0;
        imageEditor!!.hFlip=0;
        imageEditor!!.reset=0;
        imageEditor!!.backgroundDensity=10;
        imageEditor!!.backgroundPosMain=0;
        imageEditor!!.backgroundPosSub=0;
        imageEditor!!.filterDensity=100;
        imageEditor!!.textAlignment="0";
        imageEditor!!.overlayPosMain=0;
        imageEditor!!.overlayPosSub=0;
        imageEditor!!.stickerList="";
        imageEditor!!.memeName="";
        imageEditor!!.memeCordinate=0;
        imageEditor!!.mirrorPos=0;
        imageEditor!!.framePos=0;
        imageEditor!!.lastPos=0;
    }



    // A long press on a colour cell plays a scale animation unless the colour is marked as a
    // favourite. Positions past the end of colList are ignored, and returning true consumes the
    // long press.
    private var colorGalleryListener: AdapterView.OnItemLongClickListener =
            AdapterView.OnItemLongClickListener { _, view, pos, _ ->
                if (pos < colList.size) {
                    val obj = colList.get(pos)
                    if (!obj.isFavs) {
                        animationScale = AnimationUtils.loadAnimation(mContext, R.anim.image_scale_anim)
                        view.findViewById<View>(R.id.flColParent).startAnimation(animationScale)
                    }
                }
                true
            }

    // Pauses the banner only under the same purchase flag that created it. It then unregisters
    // from EventBus, matching the sticky registration in onResume.
    override fun onPause() {
        if (ConstantUtil.isInAppPurchesed && mAdView != null) {
            mAdView !!.pause()
        }
        super.onPause()
        EventBus.getDefault().unregister(this)
    }




// Builds the shape mask list: "None" at position 0 followed by 22 shape drawables.
// ShapeImageAdapter resolves a clicked position to a mask resource through getImageMask.
private fun setShapeAdapter() {
    mainMenuModel = MainMenuModel(R.drawable.imgoriginal_2x, "None", "None", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape0, "Shape1", "Shape1", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape1, "Shape2", "Shape2", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape2, "Shape3", "Shape3", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape3, "Shape4", "Shape4", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape4, "Shape5", "Shape5", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape5, "Shape6", "Shape6", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape6, "Shape7", "Shape7", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape7, "Shape8", "Shape8", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape8, "Shape9", "Shape9", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape9, "Shape10", "Shape10", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape10, "Shape11", "Shape11", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape11, "Shape12", "Shape12", false)
    filterList.add(mainMenuModel!!)

    mainMenuModel = MainMenuModel(R.drawable.shape12, "Shape14", "Shape14", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape13, "Shape15", "Shape15", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape14, "Shape16", "Shape16", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape15, "Shape17", "Shape17", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape16, "Shape18", "Shape18", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape17, "Shape19", "Shape19", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape18, "Shape20", "Shape20", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape19, "Shape21", "Shape21", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape20, "Shape22", "Shape22", false)
    filterList.add(mainMenuModel!!)
    mainMenuModel = MainMenuModel(R.drawable.shape21, "Shape23", "Shape23", false)
    filterList.add(mainMenuModel!!)
    // A click on position 0 reloads the plain photo through setImageView, which also resets the
    // background image source. Any other position reloads the photo cut to that mask.
    shapeImageAdapter = ShapeImageAdapter(mContext, filterList, object : MainMenuClickInterface {
        override fun onMainMenuItemClick(position: Int) {
            if (shapeImageAdapter!!.itemCount > 0) {
                // Position 0 is "None": show the plain image without a mask
                if (position != 0) {
                    setImageWithMask(shapeImageAdapter!!.getImageMask(position))
                } else {
                    setImageView()
                }
                // Moves the adapter's highlight to the clicked entry after the image call,
                // whichever branch ran.
                shapeImageAdapter!!.update(position)
            }
        }

    })
    // Each RecyclerView on this screen gets a new DefaultItemAnimator with change animations on
    // before its adapter is set.
    findViewById<RecyclerView>(R.id.rvShapeList).itemAnimator = DefaultItemAnimator()
    (findViewById<RecyclerView>(R.id.rvShapeList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
    findViewById<RecyclerView>(R.id.rvShapeList).adapter = shapeImageAdapter
}


// Registers one receiver for four actions. The receiver never reads the action, only the "message"
// extra. The single unregister in onDestroy removes all four registrations.
private fun localBroadcast() {
    LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
            IntentFilter(Constant.UPDATE_FILTER))
    LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
            IntentFilter(Constant.UPDATE_FONT))
    LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
            IntentFilter(Constant.UPDATE_BACKGROUND))
    LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
            IntentFilter(Constant.UPDATE_OVERLAY))
}

// Loads the photo into the main image view, cut to the given mask resource. The request is sized
// to half the screen height in both directions, centre-cropped to that square and then masked.
// Nothing from this request goes into Glide's disk cache. The view is then laid out again and
// redrawn.
private fun setImageWithMask(mask: Int) {

    // Skips the load when no photo path is set.
    if (imagePath!!.isNotEmpty()) {
        Glide.with(mContext!!).load(imagePath).thumbnail(Glide.with(mContext!!).load(imagePath)).apply(RequestOptions.overrideOf(screenHeight / 2, screenHeight / 2)).apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), MaskTransformation(mask))).diskCacheStrategy(DiskCacheStrategy.NONE)).into(findViewById<TouchImageView>(R.id.ivImageBackground))
        findViewById<TouchImageView>(R.id.ivImageBackground).requestLayout()
        findViewById<TouchImageView>(R.id.ivImageBackground).invalidate()
    }
}

// Blurs imagePathBackground with the given radius into ivBlur. Callers pass backGroundSeekBar,
// which is 50 on first show. Nothing happens while the path is empty.
internal fun setImageWithBlur(radius: Int) {

    if (imagePathBackground.isNotEmpty()) {
        Glide.with(mContext!!).load(imagePathBackground).thumbnail(Glide.with(mContext!!).load(imagePathBackground)).apply(RequestOptions.bitmapTransform(BlurTransformation(radius))).into(findViewById<AppCompatImageView>(R.id.ivBlur))
    }
}

// Loads the banner only when the purchase flag is set. Its listener shows the banner container on
// the first load and requests again right after a failed load or a close. A NullPointerException
// or OutOfMemoryError during setup is caught and dropped, leaving the screen without a banner.
private fun initAddssmall() {
    if (ConstantUtil.isInAppPurchesed) {
        try {
            mAdView = findViewById<View>(com.picfy.indigrid.R.id.adView) as AdView
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            mAdView!!.loadAd(adRequest)
            mAdView!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()

                    try {
                        // The container is made visible only once; later reloads of the banner
                        // leave it as it is.
                        if (!isAdload) {
                            findViewById<FrameLayout>(R.id.flGAddDesign).visibility = View.VISIBLE
                            isAdload = true
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // Request the ad again after a failed load
                    val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
                    mAdView!!.loadAd(adRequest)
                }

                // A closed banner is requested again with a plain request.
                override fun onAdClosed() {
                    super.onAdClosed()
                    val adRequest = AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)
                }
            }
        } catch (e: NullPointerException) {
            e.message
        } catch (e: OutOfMemoryError) {
            e.message
        }

    }
}

    // Saves what the drawing frame shows to a new file and passes the file on. Sticker borders,
    // handles and guides are hidden first so they are not drawn into the file, and the quality
    // comes from SharePref. On success, a normal launch opens the share screen with the path,
    // while a launch with from set returns the path and itemPos and finishes. On failure only a
    // message appears.
    private fun startShare() {
        updateSticker()
        // Creates a new file under Constant.FOLDERNAME for each share, so repeated shares produce
        // separate files.
        val photoFile: File = FileUtils.getNewFile(mContext, Constant.FOLDERNAME)
        val mSharePref = SharePref.getInstance(mContext)
        val quality = mSharePref.imageQuality
        val builder = findViewById<View>(com.picfy.indigrid.R.id.flMainDrawingView) as FrameLayout
        FileUtils.savePuzzleFrame(builder, photoFile, quality, object : Callback {
            override fun onSuccess() {
                val path = photoFile.absolutePath
                // An empty path leaves the screen as it is.
                if (path.isNotEmpty()) {
                    if (!from) {
                        launchActivity<ShareImageActivity>(init = PhotoEditingKotlinActivityStartShare1OnSuccess1(path))
                    } else {
                        val returnIntent = Intent().apply(SharePathExtra(path))
                        returnIntent.putExtra(Constant.POS, itemPos)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }
            }

            override fun onFailed() {
                setMessage(resources.getString(R.string.prompt_save_failed))
            }
        })
    }


    // Hides the progress bar and restores the share button that the share click swapped, so the
    // button works again after returning from the share screen or the ad. registerSticky also
    // delivers any pending sticky Discard, Close or UpdateSticker event to the matching
    // onEventMainThread method.
    override fun onResume() {
        super.onResume()
        val progressBar = findViewById<ProgressBar>(R.id.progressBarDialog)
        progressBar.visibility = View.GONE
        val ivshare = findViewById<View>(R.id.imageButton_share) as AppCompatTextView
        ivshare.visibility = View.VISIBLE

        EventBus.getDefault().registerSticky(this)
    }

    // Sets up the interstitial shown before sharing, only when the purchase flag is set. A failed
    // load is retried once nothing is loading or loaded. Closing the ad sets click and starts the
    // share, so the ad stands between the first share press and startShare.
    private fun initAddsfullBack() {
        if (ConstantUtil.isInAppPurchesed) {
            MobileAds.initialize(this, resources.getString(R.string.mobilesdk_ad_id))
            mInterstitialAdBack = InterstitialAd(this)
            mInterstitialAdBack!!.adUnitId = resources.getString(R.string.ads_full_screen_id)
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build()
            mInterstitialAdBack!!.loadAd(adRequest)
            mInterstitialAdBack!!.adListener = object : AdListener() {
                override fun onAdFailedToLoad(i: Int) {
                    // retry only when no request is pending and nothing is loaded yet
                    if (!mInterstitialAdBack!!.isLoading && !mInterstitialAdBack!!.isLoaded) {
                        val adRequest = AdRequest.Builder().build()
                        mInterstitialAdBack!!.loadAd(adRequest)
                    }
                }

                override fun onAdLoaded() {

                }

                override fun onAdOpened() {

                }

                override fun onAdLeftApplication() {

                }

                // This is the share path when the ad was shown: the click handler shows the ad
                // instead of sharing, and the share starts here once the user closes it.
                override fun onAdClosed() {
                    click = true
                    startShare()
                }
            }
        }
    }

    // Builds the five-button nudge pad for the photo: up, down, centre, left and right. Each press
    // moves the image view itself by increment pixels, not the picture inside it. Centre copies
    // the blur view's x and y, so the photo lines up with the background again.
    private fun setImageNudgeAdapter() {
        val list: MutableList<Nudge> = ArrayList()
        list.add(Nudge(R.drawable.ic_nudge_up, 0))
        list.add(Nudge(R.drawable.ic_nudge_down, 1))
        list.add(Nudge(R.drawable.ic_nudge_center, 2))
        list.add(Nudge(R.drawable.ic_nudge_left, 3))
        list.add(Nudge(R.drawable.ic_nudge_right, 4))
        imageNudgeAdapter = ImageNudgeAdapter(mContext, list, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {
                // With an empty adapter no press is handled.
                if (imageNudgeAdapter?.itemCount!! > 0) {
                    when (position) {
                        0 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x
                            findViewById<TouchImageView>(R.id.ivImageBackground).y = findViewById<TouchImageView>(R.id.ivImageBackground).y - (increment)
                        }
                        1 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x
                            findViewById<TouchImageView>(R.id.ivImageBackground).y = findViewById<TouchImageView>(R.id.ivImageBackground).y + (increment)
                        }
                        2 -> {
                            // For example, after two Left presses the photo view sits 20 pixels
                            // left of ivBlur, and this puts it back on ivBlur's position.
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<AppCompatImageView>(R.id.ivBlur).x
                            findViewById<TouchImageView>(R.id.ivImageBackground).y = findViewById<AppCompatImageView>(R.id.ivBlur).y
                        }
                        3 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x - (increment)
                        }
                        4 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x + (increment)
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvScaleType).itemAnimator = DefaultItemAnimator()
        (findViewById<View>(R.id.rvScaleType) as RecyclerView).itemAnimator.apply {
            (this as SimpleItemAnimator).supportsChangeAnimations = true
        }
        findViewById<RecyclerView>(R.id.rvScaleType).adapter = imageNudgeAdapter
    }

    // Despite its name, this sets mContext, opens the writable database that saveDatabase uses,
    // and hides rvCenter. It must run before any step that passes mContext on.
    private fun setToolbar() {
        mContext = this@PhotoEditingKotlinActivity
        helper = SQLiteHelper(this)
        db = helper?.writableDatabase
        findViewById<View>(R.id.rvCenter).visibility = View.INVISIBLE
    }


    // Creates the frame helper and records the chosen frame in imageEditor.framePos. Frame 0 hides
    // the frame overlay and reloads the photo; any other index shows the overlay and loads that
    // frame into it.
    private fun initFrames() {
        frameHelper = FrameHelper(mContext, findViewById(R.id.Main))
        // The helper needs the square working size, so this must run after
        // calculateScreenResolution.
        frameHelper!!.superWidth = superWidth
        frameHelper!!.superHeight = superHeight
        frameHelper!!.setFrameInterface(object : FrameHelper.FrameInterface {
            override fun onFrameClickListener(i: Int) {
                imageEditor!!.framePos = i
                if (i == 0) {
                    findViewById<View>(R.id.imgeframe1).visibility = View.INVISIBLE
                    setImageView()
                } else {
                    findViewById<View>(R.id.imgeframe1).visibility = View.VISIBLE
                    setFrame(i)
                }
            }
        })
    }

    // Loads frame i from Constant.FRAME_IMAGES_ into the overlay view, showing a 10 percent
    // thumbnail first. i must be a valid index of that array.
    internal fun setFrame(i: Int) {
        Glide.with(mContext!!).load(Constant.FRAME_IMAGES_[i]).thumbnail(0.1f).into(findViewById<View>(R.id.imgeframe1) as AppCompatImageView)
    }

    // Scales a bitmap to the size Utils.getScaledDimension returns for the square working area. If
    // scaling throws, the input bitmap is returned unchanged.
    private fun resize(bitmap: Bitmap): Bitmap? {
        val result: Bitmap?
        try {
            val newSize = Utils.getScaledDimension(Dimension(bitmap.width, bitmap.height), Dimension(superWidth, superHeight))
            result = Bitmap.createScaledBitmap(bitmap, newSize.width, newSize.height, true)
        } catch (e: Exception) {
            e.printStackTrace()
            return bitmap
        }
        return result
    }


    // Reads the display metrics once. The width goes to Constant.screen_width, which other classes
    // read, and to superWidth. superHeight copies the width so the working area is square, and the
    // full width and height are kept for panel and image sizes.
    private fun calculateScreenResolution() {
        val display = (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        Constant.screen_width = outMetrics.widthPixels
        superWidth = Constant.screen_width
        superHeight = superWidth
        screenWidth = outMetrics.widthPixels
        screenHeight = outMetrics.heightPixels
    }

    // Wires the sticker view. Borders and handles stay hidden until a sticker is touched, four
    // corner icons are installed, and sticker events are handled. The icon built from the delete
    // drawable opens the text panel for a text sticker and the colour menu for other stickers, the
    // same as the menu icon. The zoom icon uses ZoomIconEvent, and the edit icon opens the text
    // dialog or the colour menu.
    private fun stickerInit() {
        findViewById<StickerView>(R.id.stickerView).setShowBorder(false)
        findViewById<StickerView>(R.id.stickerView).setShowIcons(false)
        val deleteIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!, R.drawable.ic_sticker_delete_sg
            ), 1
        )
        // The action sits in the openMenu getter, so it runs each time the sticker view reads that
        // value. The getter always returns 0.
        deleteIcon.iconEvent = object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    val stickerView = findViewById<StickerView>(
                        R.id.stickerView
                    )
                    if (stickerView.currentSticker is TextSticker) {
                        openText()
                    } else {
                        openStrikerColorsMenu()
                    }
                    return 0
                }
        }
        val zoomIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!,
                R.drawable.ic_sticker_resize
            ),
            3
        )
        zoomIcon.iconEvent = ZoomIconEvent()
        val menuIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!,
                R.drawable.ic_sticker_menu
            ),
            0
        )
        menuIcon.iconEvent = object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    val stickerView = findViewById<StickerView>(
                        R.id.stickerView
                    )
                    if (stickerView.currentSticker is TextSticker) {
                        openText()
                    } else {
                        openStrikerColorsMenu()
                    }
                    return 0
                }
        }
        val edit = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!, R.drawable.ic_sticker_edit
            ), 2
        )
        edit.iconEvent = object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    val sticker = findViewById<StickerView>(
                        R.id.stickerView
                    ).currentSticker
                    // With no current sticker the edit icon does nothing.
                    if (sticker != null) {
                        if (sticker is TextSticker) {
                            val dialog = BubbleInputDialog(
                                this@PhotoEditingKotlinActivity
                            )
                            dialog.setCompleteCallBack(
                                this@PhotoEditingKotlinActivity
                            )
                            // Fills the dialog with the sticker's text; onComplete later writes
                            // the edited text back to the current sticker.
                            dialog.setText(sticker.getText(), -1)
                            dialog.show()
                        } else {
                            openStrikerColorsMenu()
                        }
                        // Hides the grid and guide lines once the dialog or colour menu has been
                        // opened.
                        gridHide()
                    }
                    return 0
                }
        }
        findViewById<StickerView>(R.id.stickerView)
            .setIcons(listOf(deleteIcon, zoomIcon, menuIcon, edit))
        findViewById<StickerView>(
            R.id.stickerView
        ).setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerAdded")
                gridHide()
            }

            // A click on a sticker shows its border and handles, and a text sticker also opens the
            // text panel.
            override fun onStickerClicked(sticker: Sticker) {
                findViewById<StickerView>(
                    R.id.stickerView
                ).setShowBorder(true)
                findViewById<StickerView>(R.id.stickerView).setShowIcons(true)
                findViewById<StickerView>(
                    R.id.stickerView
                ).invalidate()
                if (sticker is TextSticker) {
                    openText()
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDeleted")
            }

            // During a drag the grid shows and both guide lines are hidden first. The snapping
            // check then shows them again if the sticker's centre is close enough to the middle.
            override fun onStickerDragging(sticker: Sticker, dX: Float, dY: Float) {
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.VISIBLE
                isMove = false
                if (sticker is TextSticker) {
                    calculation(sticker)
                } else if (sticker is DrawableSticker) {
                    calculationDrawable(sticker)
                }
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerZoomFinished")
                gridHide()
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerFlipped")
            }

            // Hides the guide lines and grid when the drag ends, so they never stay on screen
            // after a drag.
            override fun onStickerDragFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDragFinished")
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                findViewById<View>(R.id.vertical).visibility = View.GONE
                gridHide()
            }

            // A touch shows the border and handles on the touched sticker and clears the guides
            // and grid left over from an earlier drag.
            override fun onStickerTouchedDown(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerTouchedDown")
                findViewById<StickerView>(
                    R.id.stickerView
                ).setShowBorder(true)
                findViewById<StickerView>(R.id.stickerView).setShowIcons(true)
                findViewById<StickerView>(
                    R.id.stickerView
                ).invalidate()
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                findViewById<View>(R.id.vertical).visibility = View.GONE
                gridHide()
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Utils.Log("Sticker", "onDoubleTapped: double tap will be with two click")
            }

            override fun onStickereditTapped(sticker: Sticker) {
            }
        })
    }

    // Shows the centre guide lines when the sticker's centre comes within gap of the view's centre
    private fun calculation(sticker: TextSticker) {
        // Centre of the working area, for example 540,540 on a 1080 pixel wide display.
        c1X = superWidth / 2f
        c1Y = superHeight / 2f
        c2X = sticker.getMappedBoundPoints()[0]
        c2Y = sticker.getMappedBoundPoints()[1]
        c1MainX = sticker.getMappedBoundPoints()[0]
        c1MainY = sticker.getMappedBoundPoints()[1]
        // The sticker centre is its first mapped corner plus half its unscaled width and height. A
        // sticker at 400,500 sized 200 by 80 has its centre at 500,540.
        c2X = c2X + sticker.width / 2
        c2Y = c2Y + sticker.height / 2
        // Differences from the working area centre. In that example distX is 40 and distY is 0, so
        // the X branch runs only if gap exceeds 40; otherwise the Y branch runs.
        val dist = c2Y
        val distX = c1X - c2X
        val distY = c1Y - dist
        val w = sticker.width.toFloat()
        val h = sticker.height.toFloat()
        // The horizontal test comes first, so a sticker near both centres takes this branch.
        if (distX > -gap && distX < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1X - w / 2
            val y = c1MainY
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            // Re-measures the text and hands the sticker back to the view, so the guides and the
            // sticker redraw together.
            sticker.resizeText()
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        } else if (distY > -gap && distY < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1MainX
            val y = c1Y - h / 2
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            sticker.resizeText()
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        }
    }

    // The drawable-sticker version of calculation: the same centre test and guide lines, without
    // the text re-measure step.
    private fun calculationDrawable(sticker: DrawableSticker) {
        c1X = superWidth / 2f
        c1Y = superHeight / 2f
        c2X = sticker.getMappedBoundPoints()[0]
        c2Y = sticker.getMappedBoundPoints()[1]
        c1MainX = sticker.getMappedBoundPoints()[0]
        c1MainY = sticker.getMappedBoundPoints()[1]
        c2X = c2X + sticker.getWidth() / 2
        c2Y = c2Y + sticker.getHeight() / 2
        val dist = c2Y
        val distX = c1X - c2X
        val distY = c1Y - dist
        val w = sticker.getWidth().toFloat()
        val h = sticker.getHeight().toFloat()
        if (distX > -gap && distX < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1X - w / 2
            val y = c1MainY
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        } else if (distY > -gap && distY < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1MainX
            val y = c1Y - h / 2
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        }
    }

    // Shows the sticker colour panel in place of the main menu, with the sticker's border and
    // handles visible. initStrickersView rebinds the colour gallery and opacity bar every time, so
    // the colour lists are reloaded before the gallery is shown.
    private fun openStrikerColorsMenu() {
        findViewById<StickerView>(R.id.stickerView).setShowBorder(true)
        findViewById<StickerView>(R.id.stickerView).setShowIcons(true)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)), 1, mContext)
        commanClose(com.picfy.indigrid.R.id.relPhotoStickerColorView)
        initStrickersView()
        if (findViewById<Gallery>(R.id.customSeekStickerColorPicker) != null) {
            findViewById<Gallery>(R.id.customSeekStickerColorPicker).visibility = View.VISIBLE
        }
    }

    // Clears every editing aid from the drawing area: border, handles, guide lines, and the grid
    // with its measurement text. startShare calls it so none of these end up in the saved image,
    // and taps on the background call it to deselect.
    fun updateSticker(){
        findViewById<StickerView>(R.id.stickerView).setShowBorder(false)
        findViewById<StickerView>(R.id.stickerView).setShowIcons(false)
        findViewById<StickerView>(R.id.stickerView).invalidate()
        findViewById<View>(R.id.horizontal).visibility = View.GONE
        findViewById<View>(R.id.vertical).visibility = View.GONE
        if (findViewById<AppCompatImageView>(R.id.ivGrid).visibility == View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvMeasurement).visibility = View.GONE
        }
    }

    // Hides the grid and both guide lines, touching only the views that are currently visible.
    private fun gridHide() {
        if (findViewById<AppCompatImageView>(R.id.ivGrid).visibility == View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.GONE
        }

        if (findViewById<View>(R.id.vertical).visibility == View.VISIBLE) {
            findViewById<View>(R.id.vertical).visibility = View.GONE
        }
        if (findViewById<View>(R.id.horizontal).visibility == View.VISIBLE) {
            findViewById<View>(R.id.horizontal).visibility = View.GONE
        }
    }

    // Returns from the text or sticker colour panel to the main menu. Handles and border are
    // hidden, the colour, canvas and text panels are closed and linearMain is shown.
    private fun closeTextLayout(v: View?) {
        findViewById<StickerView>(R.id.stickerView).setShowIcons(false)
        findViewById<StickerView>(R.id.stickerView).setShowBorder(false)
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById(com.picfy.indigrid.R.id.relPhotoStickerColorView)
            ), 1,
            mContext
        )
        Utils.disableViewWithAnim(arrayOf(findViewById(R.id.relCanvas)), 1, mContext)
        if (findViewById<Gallery?>(R.id.customSeekStickerColorPicker) != null) {
            findViewById<Gallery>(R.id.customSeekStickerColorPicker).visibility = View.GONE
        }
        Utils.disableViewWithAnim(arrayOf(findViewById(com.picfy.indigrid.R.id.relTextView)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    // Binds the sticker colour gallery and opacity bar to the current drawable sticker. Each
    // colour or opacity change builds a new DrawableSticker around the same drawable, keeps its
    // path and passes it to the view's replace. saveDatabase later reads the colour, alpha and
    // path from the stickers.
    private fun initStrickersView() {

        // Rebuilds colList and bgColor. The gallery shows colorAdapter's list while the click
        // below reads the new colList; both come from Cols.COLORS in the same order, so the
        // positions agree.
        loadBGColor()
        findViewById<Gallery>(R.id.customSeekStickerColorPicker).adapter = colorAdapter
        // Pre-selects the third colour cell, as the text colour galleries do.
        findViewById<Gallery>(R.id.customSeekStickerColorPicker).setSelection(2)
        findViewById<Gallery?>(R.id.customSeekStickerColorPicker).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        var drawable: Drawable? = null
                        // Clears the highlight on every visible cell, then highlights the clicked
                        // one.
                        setItemNormalColor(findViewById(R.id.customSeekStickerColorPicker))
                        (view!!.findViewById(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
                            View.VISIBLE
                        try {
                            if (position < colList!!.size) {
                                drawable = findViewById<StickerView?>(R.id.stickerView).currentSticker!!
                                    .drawable
                            }
                            if (drawable != null) {
                                // LightingColorFilter multiplies each channel by the chosen colour
                                // and adds nothing. White areas take the chosen colour and black
                                // stays black; for example, a mid grey of 128 under pure red
                                // becomes 128,0,0.
                                drawable.colorFilter = LightingColorFilter(
                                    colList!![position].kolor, 0
                                )
                                val sticker = DrawableSticker(drawable)
                                sticker.setStickerPath(
                                    findViewById<StickerView>(R.id.stickerView).currentSticker!!
                                        .stickerPath
                                )
                                sticker.setStickerColor(colList!![position].kolor)
                                findViewById<StickerView>(R.id.stickerView).replace(sticker, false)
                            }
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            e.message
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        findViewById<Gallery>(R.id.customSeekStickerColorPicker)
            .onItemLongClickListener = colorGalleryListener

        findViewById<IndicatorSeekBar>(R.id.sbStickerOpacity).setOnSeekChangeListener(object :
            OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                try {
                    var drawable: Drawable? = null
                    // A progress of 0 skips the update, so this bar cannot make a sticker fully
                    // transparent. Positive values are used directly as the drawable alpha, whose
                    // range is 0 to 255.
                    if (seekParams.progress > 0) {
                        drawable = findViewById<StickerView?>(R.id.stickerView).currentSticker!!
                            .drawable
                    }
                    if (drawable != null) {
                        drawable!!.alpha = seekParams.progress
                        val sticker = DrawableSticker(drawable)
                        sticker.setStickerAplha(seekParams.progress)
                        sticker.setStickerPath(
                            findViewById<StickerView>(R.id.stickerView).currentSticker!!
                                .stickerPath
                        )
                        findViewById<StickerView>(R.id.stickerView).replace(sticker, false)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        })
    }


    // Decodes the photo at about half the screen width in each direction and keeps it as
    // originalBitmap. It then makes resizeBitmap at half the photo view's current size and saves
    // that copy as the low-quality file for the overlay and mirror screens. Using the application
    // context ties the request to the application rather than to this activity.
    private fun getImageBitmap() {
        if (imagePath!!.isNotEmpty()) {
            Glide.with(getApplicationContext())
                .asBitmap()
                .load(imagePath)
                .override(screenWidth / 2, screenWidth / 2)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        originalBitmap = resource
                        // The target size comes from the view's measured width and height, so the
                        // result depends on layout having happened before the bitmap arrives.
                        resizeBitmap = AppUtils.resizeBitmap(
                            this@PhotoEditingKotlinActivity,
                            originalBitmap,
                            findViewById<TouchImageView>(R.id.ivImageBackground).width / 2, // calculate this width and height according to your image view.
                            findViewById<TouchImageView>(R.id.ivImageBackground).height / 2
                        )
                        // Without a resized copy, no low-quality file is written and
                        // imagePathLowQulaity keeps its previous value.
                        if (resizeBitmap!=null){
                            saveImageLowQuality(resizeBitmap!!)
                        }

                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
    }

     // Writes the bitmap as a JPEG at quality 100 into the app's private files directory under a
     // random name, and stores that bare name in imagePathLowQulaity. Any exception is printed and
     // the old name stays.
     private fun saveImageLowQuality( bitmap: Bitmap ){
          try {
               val bytes = ByteArrayOutputStream()
               bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
               val byteArray = bytes.toByteArray()
               File(Constant.TEMP_DIRECTORY).mkdirs()
               // Random().nextInt() can be negative, giving names such as SomeName_-42 followed by
               // Constant.JPEG.
               val imageFileName = "SomeName_" + Random().nextInt() + Constant.JPEG
               // openFileOutput puts the file in the private files directory, and MODE_PRIVATE
               // replaces any file of the same name.
               val fos = openFileOutput(imageFileName, Context.MODE_PRIVATE)
               fos.use { it.write(byteArray) }
               imagePathLowQulaity=imageFileName
          } catch (e: Exception) {
               e.printStackTrace()
          }
     }

    /**
     * initialized rotate list and rotate adapter
     */
    private fun setAdapterRotate() {


        // Rotate
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_rotate,
            getStringFromId(R.string.txt_edit_rotate),
            getStringFromId(R.string.txt_edit_rotate),
            false
        )
        // The rotate menu holds four entries in this order: Rotate, HFlip, VFlip and Reset. Each
        // tag is the localized text returned by getStringFromId.
        rotateList.add(mainMenuModel!!)

        // HFlip
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_hfilp,
            getStringFromId(R.string.txt_edit_hflip),
            getStringFromId(R.string.txt_edit_hflip),
            false
        )
        rotateList.add(mainMenuModel!!)

        // Vflip
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_vfilp,
            getStringFromId(R.string.txt_edit_vflip),
            getStringFromId(R.string.txt_edit_vflip),
            false
        )
        rotateList.add(mainMenuModel!!)

        // Reset
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_reset,
            getStringFromId(R.string.txt_edit_reset),
            getStringFromId(R.string.txt_edit_reset),
            false
        )
        rotateList.add(mainMenuModel!!)

        // On a click the adapter highlights the entry and imageEditor.memeCordinate records its
        // index. The when below compares the entry's tag with fixed literals, so a branch runs
        // only when the resource text equals that literal. Each branch sets one of the isRotate,
        // hFlip, vFlip, reset and isShadow flags to 1 and the others to 0.
        rotateAdapter = RotateAdapter(mContext, rotateList, object :
            com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(i: Int) {
                if (rotateAdapter!!.itemCount > 0) {
                    rotateAdapter!!.update(i)
                    imageEditor!!.setMemeCordinate(i)

                    when (rotateList[i].tag) {
                        "Rotate" -> {
                            // Adds 90 degrees to the photo view's rotation.
                            rotateImage()
                            imageEditor!!.setIsRotate(1)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(0)
                        }
                        "H-Flip" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(1)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(0)
                            // The first press shows originalBitmap mirrored left to right. The
                            // next press reloads the photo from imagePath, which also drops any
                            // filter that was showing.
                            if (!hflip) {
                                findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(
                                    flip(originalBitmap!!, 2)
                                )
                                hflip = true
                            } else {
                                setImageViewRoate()
                                hflip = false
                            }
                        }
                        "V-Flip" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(1)
                            imageEditor!!.setReset(0)
                            // Alternates per press: mirrored top to bottom (type 1), then back, as
                            // H-Flip does.
                            if (!vflip) {
                                vflip = true
                                findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(flip(originalBitmap!!, 1))
                            } else {
                                vflip = false
                                setImageViewRoate()
                            }
                        }
                        "Reset" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(1)
                            // Reset only sets the view rotation back to 0; flips and filters stay
                            // as they are.
                            rotateImage(0F)
                        }
                        "Shadow" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(1)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(0)

                            if (elevaltion) {
                                findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(
                                    AppUtils.getDropShadow3(
                                        resizeBitmap
                                    )
                                )
                                elevaltion = true
                            } else {
                                findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(
                                    resizeBitmap
                                )
                                elevaltion = false
                            }

                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvRotate).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvRotate).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
            true
        )

        findViewById<RecyclerView>(R.id.rvRotate).adapter = rotateAdapter
        // The fine rotation bar is wired together with this menu.
        setRoateSeekbar()
    }

    /**
     * Mirrors the bitmap: type 1 flips vertically, any other type horizontally.
     */
    fun flip(source: Bitmap, type: Int): Bitmap {
        val matrix = Matrix()
        if (type == 1) matrix.preScale(1f, -1f) else matrix.preScale(-1f, 1f)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    /**
     * Rotate SeekBar
     */

    private fun setRoateSeekbar() {
        // Uses the bar's float progress directly as the view rotation in degrees, so the bar's
        // range from the layout is the range of angles. A later Rotate press adds 90 to whatever
        // angle the bar left.
        var seekBar = findViewById<IndicatorSeekBar>(R.id.roateSeekBar)
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                rotateImage(seekParams.progressFloat)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
    }

    // Builds the text editing menu; a click on an item shows its option panel and hides the others.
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
        mainMenuModel = MainMenuModel(R.drawable.ic_font_shadow, "Background", "Background", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_nudge, "Nudge", "Nudge", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_rotate, "Rotate", "Rotate", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_close_svg, "Close", "Close", false)
        textList.add(mainMenuModel!!)
        // Each branch below shows its option panel only while that panel is hidden, so tapping the
        // item that is already open changes nothing.
        textAdapter = TextAdapter(mContext, textList, object :
            com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {

                        // The adapter highlights the tapped entry, and the grid and guides are
                        // hidden before any panel changes.
                        if (textAdapter!!.itemCount > 0) {
                            textAdapter!!.update(position)
                            gridHide()
                            if (textList[position].tag == "Font") {
                                if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Color") {
                                if (findViewById<LinearLayout>(R.id.llColorLayout).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Format") {
                                if (findViewById<LinearLayout>(R.id.llTextAlignment).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Outline") {
                                if (findViewById<LinearLayout>(R.id.llTextOutline).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Shadow") {
                                if (findViewById<LinearLayout>(R.id.llShadow).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llShadow).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Background") {
                                if (findViewById<LinearLayout>(R.id.llBackground).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Nudge") {
                                if (findViewById<LinearLayout>(R.id.llNudge).visibility != View.VISIBLE) {

                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Resize") {
                                if (findViewById<LinearLayout>(R.id.llReizeLayout).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Rotate") {
                                if (findViewById<LinearLayout>(R.id.llRotate).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Reset") {
                                resetCurrentSticker()
                                if (textAdapter!!.itemCount > 0) {
                                    textAdapter!!.update(0)
                                    findViewById<RecyclerView>(R.id.rvTextMenu).smoothScrollToPosition(
                                        0
                                    )
                                }
                                if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Close") {
                                // Close moves the highlight back to the first entry, Font, so the
                                // menu opens on Font next time. It then closes the panel and
                                // clears the sticker handles.
                                if (textAdapter!!.itemCount > 0) {
                                    textAdapter!!.update(0)

                                }
                                closeTextLayout(null)
                                updateSticker()
                            }
                        }
            }

        })
        findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            true

        findViewById<RecyclerView>(R.id.rvTextMenu).adapter = textAdapter
    }

    // Replaces the current text sticker with a new one that keeps only its text and unscaled size.
    // The new sticker gets a new ID, black colour and centred alignment, and the old font,
    // outline, shadow and background are not carried over. If the current sticker is absent or not
    // a text sticker, nothing changes.
    private fun resetCurrentSticker() {
        var sticker = findViewById<StickerView>(R.id.stickerView).currentSticker
        if (sticker != null && sticker is TextSticker) {
            this.sticker = TextSticker(
                this,
                null,
                sticker.width,
                sticker.height
            )
            val text = sticker.text
            this.sticker!!.tag = Utils.createID()
            this.sticker!!.textColor = Color.BLACK
            this.sticker!!.textAlign = Layout.Alignment.ALIGN_CENTER
            this.sticker!!.text = text
            this.sticker!!.resizeText()
            // The new sticker is added before the old one is removed.
            findViewById<StickerView>(R.id.stickerView).addSticker(this.sticker!!)
            findViewById<StickerView>(R.id.stickerView).remove(sticker)
            (findViewById<StickerView>(R.id.stickerView)).invalidate()
            setMessage("Reset Text")
        }
    }

    // Builds the format menu: three alignment entries followed by upper case, lower case and camel
    // case. Clicks are matched by tag: the case entries send 0, 1 and 2 to caps, and the alignment
    // entries pass a Layout alignment to textApply.
    private fun setAdapterTextAlign() {
        mainMenuModel = MainMenuModel(R.drawable.left_uicon, "Left", "Left", false)
        alignmentList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.center_uicon, "Center", "Center", false)
        alignmentList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.right_uicon, "Right", "Right", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel =
            MainMenuModel(R.drawable.ic_text_caps, "Caps", "Caps", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel =
            MainMenuModel(R.drawable.ic_text_small, "Small", "Small", false)
        alignmentList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.ic_text_s_caps, "CC", "CC", false)
        alignmentList.add(mainMenuModel!!)
        alignadapter =
            AligmentAdapter(mContext, alignmentList, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
                override fun onMainMenuItemClick(pos: Int) {
                    if (alignadapter!!.itemCount > 0) {
                        alignadapter!!.update(pos)
                        val model: MainMenuModel = alignmentList[pos]
                        model.tag?.let {
                            when (it) {
                                "Caps" -> {
                                    caps(0)
                                }
                                "Small" -> {
                                    caps(1)
                                }
                                "CC" -> {
                                    caps(2)
                                }
                                "Left" -> {
                                    textApply(Layout.Alignment.ALIGN_NORMAL)
                                }
                                "Center" -> {
                                    textApply(Layout.Alignment.ALIGN_CENTER)
                                }
                                "Right" -> {
                                    // ALIGN_OPPOSITE is the end side of the layout, which is the
                                    // right edge for left-to-right text.
                                    textApply(Layout.Alignment.ALIGN_OPPOSITE)
                                }

                            }

                        }
                    }

                }
            })
        findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            true

        findViewById<RecyclerView>(R.id.rvAlignment).adapter = alignadapter

    }

    /* Case manipulations */
    private fun caps(selection: Int) {
        // Changes the current text sticker's text. Selections 0, 1 and 2 give upper, lower and
        // camel case through CaseManipulation; 3 to 5 call setBold with bold, italic or bold
        // italic and keep the text as it is. A null or empty text leaves the sticker untouched.
        // The result goes back through resizeText and replace so the box fits the new text.
        if (findViewById<StickerView>(R.id.stickerView) != null) {
            var currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker
            if (currentSticker is TextSticker) {
                val currentTextSticker = currentSticker
                var text: String = currentTextSticker.text ?: return
                if (text.isEmpty()) return
                when (selection) {
                    0 -> text = CaseManipulation.toUpperCase(text)
                    1 -> text = CaseManipulation.toLowerCase(text)
                    2 -> text = CaseManipulation.toCamelCase(text)
                    3 -> currentTextSticker.setBold(text, Typeface.BOLD)
                    4 -> currentTextSticker.setBold(text, Typeface.ITALIC)
                    5 -> currentTextSticker.setBold(text, Typeface.BOLD_ITALIC)
                }
                currentTextSticker.text = text
                currentTextSticker.resizeText()
                findViewById<StickerView>(R.id.stickerView).replace(currentSticker)
                findViewById<StickerView>(R.id.stickerView).invalidate()
            }
        }
    }

    // Reads a string resource through mContext, so it needs setToolbar to have run.
    private fun getStringFromId(id: Int): String {
        return mContext!!.resources.getString(id)
    }

    // Wires clicks for the drawing area. The watermark views reopen the watermark dialog, the
    // background thumbnail picks a new background photo, and the reset icon toggles the 9:16 fit.
    // Taps on the parent layout, the frame or the photo clear the sticker handles.
    private fun initView() {
        findViewById<AppCompatImageView>(R.id.ivImage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ln1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ln2).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flMainDrawingView).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivReset).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.change_background).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constrainParentKotlin).setOnSafeClickListener {
            updateSticker()
        }
        findViewById<TouchImageView>(R.id.ivImageBackground).setOnSafeClickListener {
            updateSticker()
        }
        // The share button hides itself and shows the progress bar, then either shows the
        // interstitial or saves at once. The ad appears only when the purchase flag is set, no ad
        // has been closed yet, the device is online and the ad has loaded. In every other case
        // startShare runs directly, and onResume restores the button.
        findViewById<AppCompatTextView>(R.id.imageButton_share).setOnSafeClickListener {
            findViewById<ProgressBar>(R.id.progressBarDialog).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.imageButton_share).visibility = View.GONE
            if (ConstantUtil.isInAppPurchesed) {
                if (!click) {
                    if (Utils.checkInternetConenction(mContext)) {
                        if (mInterstitialAdBack != null && mInterstitialAdBack!!.isLoaded) {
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
        }
        // The on-screen back button takes the same path as the system Back key.
        findViewById<AppCompatTextView>(R.id.imageBackButton).setOnSafeClickListener {
            onBackPressed()
        }
    }

    // Shows the photo and resets the background state to match it. The blur source becomes the
    // photo path, backgroundBitmap is cleared so applyPixler falls back to resizeBitmap, and the
    // background thumbnail shows the photo.
    private fun setImageView() {
        if (imagePath.isNotEmpty()) {
            loadImage(
                this,
                imagePath,
                findViewById<TouchImageView>(R.id.ivImageBackground)
            )
            imagePathBackground = imagePath
            backgroundBitmap = null
            setBackgroundImage(imagePath)
        }
    }

    // Reloads the photo from imagePath, showing a 10 percent thumbnail first. The flip toggles use
    // it to undo a flip.
    private fun setImageViewRoate() {
        if (imagePath.isNotEmpty()) {
            Glide.with(mContext!!)
                .setDefaultRequestOptions(requestOptions)
                .load(imagePath)
                .thumbnail(0.1f)
                .into(findViewById<TouchImageView>(R.id.ivImageBackground))
        }
    }

    // Loads the given path into the round thumbnail on the background change button.
    private fun setBackgroundImage(imageBackgroundPath: String) {
        Glide.with(mContext!!)
            .setDefaultRequestOptions(requestOptions)
            .load(imageBackgroundPath)
            .thumbnail(0.1f)
            .into(findViewById<RoundedImageView>(R.id.change_background))
    }

    // Reloads the photo, centre-cropped, through a Shadow transform built with the given
    // elevation.
    private fun setImageViewShadow(radius: Float, elevation: Float) {
        if (imagePath.isNotEmpty()) {
            val relative = Shadow(mContext!!)
                .setElevation(elevation)
            Glide.with(mContext!!)
                .load(imagePath)
                .apply(
                    RequestOptions()
                        .transform(relative)
                )
                .centerCrop()
                .into(findViewById<TouchImageView>(R.id.ivImageBackground))
        }
    }

    // This file holds one part of the PhotoEditingKotlinActivity class: the setup of the text editing
    // controls (seek bars, colour galleries, font helper, nudge pad and the copy action for text stickers).
    // Members used here but declared in other parts of the class:
    //   private val bgColor: IntArray
    //   private fun setAdapterTextMenu()
    //   private fun setAdapterTextAlign()
    //   private fun fontMainPos(pos: Int)
    //   private fun flip(flip: Int)
    //   private fun textOutlineColor(color: Int)
    //   private fun loadBGColor()
    //   private fun textOpacity(opacity: Int)
    //   private fun textSize(scale: Float)
    //   private fun setItemNormalColor(gallery: Gallery)
    //   private fun textColor(color: Int)
    //   private fun fontApply(typfce: Typeface, pos: Int)
    //   private fun textShadowColor(color: Int)
    //   private fun textShadowDyr(percentage: Float)
    //   private fun textOutlineColorSize(color: Int)
    //   private fun textBackGroundColor(color: Int)
    //   private fun textBackGroundColorOpacity(opacity: Int)
    //   @Synchronized private fun moveObjectXY(stickerCurrent: Sticker, x: Float, y: Float, angle: Float)
	private fun initTextViews(position: Int) {
		// onCreate passes 0, which builds the text menu and the format menu once. The font update
		// broadcast passes 1, which skips them so their lists are not filled twice, while every
		// listener, colour gallery and helper below is rebuilt.
		if (position == 0) {
			setAdapterTextMenu()
			setAdapterTextAlign()
		}
		// Opacity progress goes straight to the current text sticker.
		findViewById<IndicatorSeekBar>(R.id.csTextOpacitySeekbar).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				textOpacity(seekParams.progress)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		findViewById<IndicatorSeekBar>(R.id.csTextSizeSeekBar).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				// Progress 0 gives scale 1.0 and each 10 steps add 1, so 25 gives 3.5.
				val currentTextSize = (seekParams.progress / 10f) + 1
				textSize(currentTextSize)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		// Text Color
		loadBGColor()
		// One colour adapter serves the text, shadow, outline and background galleries, and each
		// gallery's click reads bgColor at the clicked position.
		colorAdapter = ColorAdapter(this, colList)

		findViewById<Gallery>(R.id.gallaryTextColor).adapter = colorAdapter
		findViewById<Gallery>(R.id.gallaryTextColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				// textColor, like the other text setters, acts only when the current sticker is a
				// text sticker.
				textColor(bgColor[position])
			}
		findViewById<Gallery>(R.id.gallaryTextColor).onItemLongClickListener = colorGalleryListener

		// Main Menu
		var params = RelativeLayout.LayoutParams(screenWidth, screenHeight / 3)
		Utils.Log("hr", (screenHeight / 4 + screenHeight / 4 / 4 / 2).toString())
		Utils.Log("hr", screenHeight.toString())

		// The text, sticker and background panels all get the full width and a third of the
		// display height, for example 780 pixels on a 2340 pixel tall display.
		findViewById<RelativeLayout>(R.id.lnText).layoutParams = params
		findViewById<RelativeLayout>(R.id.relativeSticker).layoutParams = params
		findViewById<NestedScrollView>(R.id.relativBackground).layoutParams = params
		// Main Menu Controller Intilize Finish

		// Fonts
		fontHelper = FontHelper(mContext, findViewById<RelativeLayout>(R.id.Main))
		fontHelper!!.setFontBottomLastClickInterface(object : FontBottomLastClickInterface {
			override fun onFontBottomLastItemClickListnear(position: Int) {
				val intent = Intent(mContext, StoreActivity::class.java)
				intent.putExtra("STORE", 3)
				// The store screen opens with STORE 3 under request 30, which onActivityResult has
				// no branch for. New items reach this screen through the local broadcast instead.
				startActivityForResult(intent, 30)
			}

			override fun onFontMainPos(position: Int) {
				fontMainPos(position)
			}
		})
		fontHelper!!.setFontItemClickInterface(object : FontItemClickInterface {
			override fun onFontItemListClickListnear(typeface: Typeface?, pos: Int) {
				// The helper's typeface is forced non-null, and fontApply also stores pos as the
				// sticker's font sub position.
				fontApply(typeface!!, pos)
			}
		})
		// Fonts
		// Shadow
		findViewById<Gallery>(R.id.gallaryTextShadowColor).adapter = colorAdapter
		findViewById<Gallery>(R.id.gallaryTextShadowColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextShadowColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextShadowColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				textShadowColor(bgColor[position])
			}
		findViewById<Gallery>(R.id.gallaryTextShadowColor).onItemLongClickListener = colorGalleryListener

		findViewById<IndicatorSeekBar>(R.id.csTextShadowSetter).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				// Centres the bar on zero: progress 50 gives 0, 0 gives -12.5 and 100 gives 12.5.
				// The value goes to textShadowDy.
				val currentShdowSize = (seekParams.progressFloat - 50) / 4;
				textShadowDyr(currentShdowSize)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		// Shadow
		// Outline Color
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).adapter = colorAdapter
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextOutlineColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				textOutlineColor(bgColor[position])
			}
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).onItemLongClickListener = colorGalleryListener
		// Outline Size
		findViewById<IndicatorSeekBar>(R.id.csTextOutlineSize).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				val currentOutlineSize = (seekParams.progress)
				textOutlineColorSize(currentOutlineSize)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}

		// BackGround Color
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).adapter = colorAdapter
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextBackgroundColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				textBackGroundColor(bgColor[position])
			}
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).onItemLongClickListener = colorGalleryListener

		findViewById<IndicatorSeekBar>(R.id.csTextBackgorundOpacity).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				// The background opacity progress is stored on the sticker as
				// textBackgroundOpacity.
				textBackGroundColorOpacity(seekParams.progress)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		// Nine buttons: four nudges, then centre and four corners. The position numbers differ
		// from the photo nudge pad, where centre is 2.
		val modelList: MutableList<Nudge> = ArrayList()
		modelList.add(Nudge(R.drawable.ic_nudge_up, 0))
		modelList.add(Nudge(R.drawable.ic_nudge_down, 1))
		modelList.add(Nudge(R.drawable.ic_nudge_left, 2))
		modelList.add(Nudge(R.drawable.ic_nudge_right, 3))
		modelList.add(Nudge(R.drawable.ic_nudge_center, 4))
		modelList.add(Nudge(R.drawable.ic_nudge_top_left, 5))
		modelList.add(Nudge(R.drawable.ic_nudge_top_right, 6))
		modelList.add(Nudge(R.drawable.ic_nudge_bottom_left, 7))
		modelList.add(Nudge(R.drawable.ic_nudge_bottom_right, 8))
		// Positions 0-3 nudge the text sticker by increment, 4-8 snap it to the center or a corner
		nudgeAdapter =
			NudgeAdapter(mContext, modelList, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
				override fun onMainMenuItemClick(position: Int) {
					if (nudgeAdapter!!.itemCount > 0) {
						val stickerCurrent = findViewById<StickerView>(R.id.stickerView).currentSticker
						if (stickerCurrent != null && stickerCurrent is TextSticker) {
							val sticker = stickerCurrent
							// The first mapped bound point is the sticker's transformed first
							// corner. A nudge moves that corner by increment and keeps the current
							// angle, so the sticker moves without turning.
							val x = sticker.mappedBoundPoints[0]
							val y = sticker.mappedBoundPoints[1]
							val angle = sticker.currentAngle
							nudgeAdapter!!.getItem(position).angle
							if (position == 0) {
								moveObjectXY(stickerCurrent, x, y - increment, angle)
							} else if (position == 1) {
								moveObjectXY(stickerCurrent, x, y + increment, angle)
							} else if (position == 2) {
								moveObjectXY(stickerCurrent, x - increment, y, angle)
							} else if (position == 3) {
								moveObjectXY(stickerCurrent, x + increment, y, angle)
							} else if (position !in 4..8) {
								moveObjectXY(stickerCurrent, x + increment, y, angle)
							} else {
								// Center and corners
								var tempX = x
								var tempY = y
								// tvCenter and the four corner marker views give the target for
								// the sticker's first corner, and the angle is reset to 0 so the
								// sticker lands upright.
								if (position == 4) {
									tempX = findViewById<AppCompatTextView>(R.id.tvCenter).x
									tempY = findViewById<AppCompatTextView>(R.id.tvCenter).y
								} else if (position == 5) {
									tempX = findViewById<AppCompatTextView>(R.id.tvTopLeft).x
									tempY = findViewById<AppCompatTextView>(R.id.tvTopLeft).y
								} else if (position == 6) {
									tempX = findViewById<AppCompatTextView>(R.id.tvTopRight).x
									tempY = findViewById<AppCompatTextView>(R.id.tvTopRight).y
								} else if (position == 7) {
									tempX = findViewById<AppCompatTextView>(R.id.tvBottomLeft).x
									tempY = findViewById<AppCompatTextView>(R.id.tvBottomLeft).y
								} else if (position == 8) {
									tempX = findViewById<AppCompatTextView>(R.id.tvBottomRight).x
									tempY = findViewById<AppCompatTextView>(R.id.tvBottomRight).y
								}
								moveObjectXY(stickerCurrent, tempX, tempY, 0f)
							}
						}
					}
				}
			})
		findViewById<RecyclerView>(R.id.rvNudge).itemAnimator = DefaultItemAnimator()
		(findViewById<RecyclerView>(R.id.rvNudge).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
		findViewById<RecyclerView>(R.id.rvNudge).adapter = nudgeAdapter

		findViewById<IndicatorSeekBar>(R.id.csTextRotate).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				// Rotates the current text sticker to the bar's progress in degrees while keeping
				// its first corner in place, so the sticker turns about that corner. cx and cy are
				// computed only for the log.
				val stickerCurrent = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
				if (stickerCurrent != null && stickerCurrent is TextSticker) {
					Utils.Log("PP", "Width " + stickerCurrent.width)
					Utils.Log("PP", "Height " + stickerCurrent.height)
					Utils.Log("PP", "C - Width " + stickerCurrent.currentWidth)
					Utils.Log("PP", "C - Height " + stickerCurrent.currentHeight)
					Utils.Log("PP", "X " + stickerCurrent.mappedBoundPoints[0])
					Utils.Log("PP", "Y " + stickerCurrent.mappedBoundPoints[1])
					Utils.Log("PP", "Progress " + seekParams.progress)

					var cx =
						stickerCurrent.mappedBoundPoints[0] + stickerCurrent.currentWidth / 2f
					var cy =
						stickerCurrent.mappedBoundPoints[1] + stickerCurrent.currentHeight / 2f
					Utils.Log("PP", "C -x $cx")
					Utils.Log("PP", "C -y $cy")
					moveObjectXY(stickerCurrent, stickerCurrent.mappedBoundPoints[0], stickerCurrent.mappedBoundPoints[1], seekParams.progress.toFloat())
				}
			}

			override fun onStartTrackingTouch(seekParams: IndicatorSeekBar) {}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
		}

		findViewById<RelativeLayout>(R.id.relTextView).setOnClickListener(PhotoEditingKotlinActivityInitTextViews14)
		findViewById<FrameLayout>(R.id.flHorizontal).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				// Mirrors the current text sticker left to right and swaps the flip icon.
				flip(0)
			}

		})
		// Copies the current text sticker's text, size, font with its menu positions, alignment,
		// text and outline colours, and angle. The shadow colour is copied only when it is not
		// white, and the background colour only when it differs from -16777216. A zero background
		// colour forces the copy's background opacity to 0. The copy gets a new ID and is placed
		// 25 pixels right of the original's first corner and half its height lower.
		findViewById<FrameLayout>(R.id.flCopy).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				val stickerView = findViewById<StickerView>(R.id.stickerView)
				if (stickerView != null) {
					val stickerCurrent = stickerView.currentSticker
					if (stickerCurrent != null && stickerCurrent is TextSticker) {
						val stickerText = stickerCurrent
						sticker = TextSticker(this@PhotoEditingKotlinActivity, null ,
							stickerText!!.currentWidth.toInt(), stickerText!!.currentHeight.toInt())
						sticker?.text = stickerText.text
						sticker?.setTag(Utils.createID())
						sticker?.textSize = stickerText.textSize
						sticker?.setTypeface(stickerText.fontface)
						sticker?.fontMainPos = stickerText.fontMainPos
						sticker?.fontSubPos = stickerText.fontSubPos
						sticker?.setTextAlign(stickerText.alignment)
						sticker?.textColor = stickerText.textColor
						sticker?.currentAngle = stickerText.currentAngle
						Utils.Log("PP", "Text Color " + stickerText.textColor)
						sticker?.outlineColor = stickerText.outlineColor
						Utils.Log("PP", "Outline Color " + stickerText.outlineColor)
						if(stickerText.shadowColor != Color.parseColor("#ffffff")) {
							sticker?.shadowColor = stickerText.shadowColor
						}
						Utils.Log("PP", "Shadow Color " + stickerText.shadowColor)
						if (stickerText.textBackgroundColor != -16777216) {
							sticker?.textBackgroundColor = stickerText.textBackgroundColor
						}
						if(stickerText.textBackgroundColor == 0) {
							sticker?.textBackgroundOpacity = 0
						}
						Utils.Log("PP", "BG Color " + stickerText.textBackgroundColor)

						Utils.Log("PP", "BG Opacity " + stickerText.textBackgroundOpacity)

						// Re-measures the copy with its copied style before it is added.
						sticker?.resizeText()

						stickerView.addStickerImmediatelyPoistion(sticker!!, stickerCurrent.mappedBoundPoints[0] + 25, stickerCurrent.mappedBoundPoints[1] + stickerText.currentHeight/2)

						setMessage("Copied")
					}
				}
			}

		})
	}

    // Photo editor screen: filter panel, text sticker helpers, background effect and pixelation work.
    private fun fontMainPos(pos: Int) {
        // Stores the chosen font family index on the current text sticker. Choosing family 0 also
        // resets the sub position to 0.
        val currentSticker: Sticker? =
            findViewById<StickerView?>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null) {
            if (currentSticker is TextSticker) {
                if (pos == 0) {
                    currentSticker.fontSubPos = 0
                }
                currentSticker.fontMainPos = pos
                notifyTextSticker(currentSticker)
            }
        }
    }

    // A value of 0 mirrors the current text sticker with flipCurrentSticker(1) and swaps the flip
    // icon; any other value calls flipCurrentSticker(2). Non-text stickers are left alone.
    private fun flip(flip: Int) {
        if (findViewById<StickerView>(R.id.stickerView) != null) {
            if (findViewById<StickerView>(R.id.stickerView)
                    .currentSticker is TextSticker
            ) {
                if (flip == 0) {
                    findViewById<AppCompatImageView>(R.id.ivFlip)
                        .setImageResource(R.drawable.ic_flip_up)
                    flipView = false
                    findViewById<StickerView>(R.id.stickerView)
                        .flipCurrentSticker(1)
                } else {
                    findViewById<StickerView>(R.id.stickerView)
                        .flipCurrentSticker(2)
                }
            }
        }
    }

    // Turns outline drawing on before setting its colour, so picking an outline colour is enough
    // to show the outline.
    private fun textOutlineColor(color: Int) {
        val currentSticker: Sticker? =
            findViewById<StickerView?>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null) {
            if (currentSticker is TextSticker) {
                currentSticker.setOutlineText(true)
                currentSticker.setOutlineColor(color)
                notifyTextSticker(currentSticker)
            }
        }
    }


    // Builds the filter helper and its two seek bars. Picking an effect stores its path and
    // applies it to resizeBitmap at the current opacity. The opacity bar only records progress
    // while it moves and re-applies on release, so one background task runs per drag. The size bar
    // scales the photo view directly.
    private fun initFilterView() {
        filterHelper = FilterHelper(
            mContext,
            findViewById<RelativeLayout>(R.id.Main)
        )
        filterHelper!!.setFilterBottomInterface(object :
            FilterHelper.FilterBottomInterface {
            override fun onBottomItemClickListener(pos: Int) {
                // The store screen opens for a result under request 100, which onActivityResult
                // has no branch for; new filters come back through the local broadcast.
                launchActivity<StoreActivity>(100, init = BottomItemClickListener)
            }

            override fun onBottomItemClickListenerStyle(pos: Int) {
                mainPos = pos
                if (pos == 2) {
                    findViewById<IndicatorSeekBar>(R.id.sbFilterOpacity).visibility = View.GONE
                    findViewById<IndicatorSeekBar>(R.id.sbFilterImagesize).visibility =
                        View.VISIBLE
                    if ("indigrid".equals("indigrid", ignoreCase = true)) {
                        findViewById<IndicatorSeekBar>(R.id.sbFilterOpacity).visibility =
                            View.VISIBLE
                        findViewById<IndicatorSeekBar>(R.id.sbFilterImagesize).visibility =
                            View.GONE
                    }
                } else {
                    findViewById<IndicatorSeekBar>(R.id.sbFilterImagesize).visibility = View.GONE
                    findViewById<IndicatorSeekBar>(R.id.sbFilterOpacity).visibility = View.VISIBLE
                }
            }
        })
        filterHelper!!.setFilterInterface(object : FilterHelper.FilterInterface {
            // Every effect call starts again from resizeBitmap, so the opacity value sets the
            // whole strength rather than adding a layer.
            override fun onEffectItemClickListener(i: Int, s: String) {
                filterLUTImagePath = s
                subPos = i
                // Index 0 ("None") shows the unfiltered photo again.
                if (i > 0) {
                    applyEffectOpicityBitmap(
                        resizeBitmap!!,
                        s,
                        seekBarFilter
                    )
                } else findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(resizeBitmap)
            }
        })

        findViewById<IndicatorSeekBar>(R.id.sbFilterOpacity)
            .onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                seekBarFilter = seekParams.progress
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                try {
                    // Re-applies only with positive progress, a chosen effect and a decoded photo.
                    // Any exception is caught and dropped.
                    if (seekBar.progress > 0 && filterLUTImagePath!!
                            .length > 0 && resizeBitmap != null
                    ) {
                        applyEffectOpicityBitmap(
                            resizeBitmap!!,
                            filterLUTImagePath!!, seekBar.progress
                        )
                    }
                } catch (e: Exception) {
                    e.localizedMessage
                }
            }
        }

        findViewById<IndicatorSeekBar>(R.id.sbFilterImagesize).onSeekChangeListener =
            object : OnSeekChangeListener {

                override fun onSeeking(seekParams: SeekParams) {
                    // Progress 0 keeps scale 1.0 and each 10 steps add 1, so 5 gives 1.5.
                    val scale: Float = 1 + (seekParams.progress / 10.0f)
                    findViewById<TouchImageView>(R.id.ivImageBackground).scaleX = scale
                    findViewById<TouchImageView>(R.id.ivImageBackground).scaleY = scale
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {

                }
            }
    }

    // Closes the sticker colour panel. Handles and guides are cleared first, then the main menu
    // returns.
    fun closeStickerColorView(view: View?) {
        updateSticker()
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(com.picfy.indigrid.R.id.relPhotoStickerColorView)),
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View>(findViewById(R.id.linearMain
            )), 1, this)
        commanClose(R.id.linearMain)

    }

    // Sets the photo view's rotation to the given angle when a photo path is set; this turns the
    // view, not the bitmap.
    private fun rotateImage(rotateDegree: Float) {
        if (imagePath!!.length > 0) {
            findViewById<TouchImageView>(R.id.ivImageBackground).rotation = rotateDegree
        }
    }

    // Applies the effect at path with the given progress on a background thread through
    // Effect.getEffectedOpicityBitmap, then shows the result on the main thread. An
    // OutOfMemoryError gives null, and the view keeps its current image.
    private fun applyEffectOpicityBitmap(
        bmp: Bitmap?,
        path: String?,
        progress: Int
    ) {
        // execute() uses AsyncTask's default serial executor, so effect requests run one after
        // another.
        object : AsyncTask<Void?, Void?, Bitmap?>() {
            protected override fun onPreExecute() {
            }

            protected override fun doInBackground(vararg arg0: Void?): Bitmap? {
                var redEffect: Bitmap? = null
                try {
                    Effect()
                    redEffect = Effect.getEffectedOpicityBitmap(
                        mContext,
                        bmp, path, progress
                    )
                } catch (e: OutOfMemoryError) {
                }
                return redEffect
            }

            override fun onPostExecute(bitmapResult: Bitmap?) {
                if (bitmapResult != null) {
                    try {
                        // resizeBitmap keeps the photo, so the next LUT or opacity works on the
                        // photo instead of stacking on this output.
                        findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(
                            bitmapResult
                        )
                        System.gc()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.message
                    }
                }
            }
        }.execute()
    }

    // Pixelates the background picture off the main thread with GPUImage and shows the result in
    // ivBlur, with the progress dialog up meanwhile. The source is backgroundBitmap when a
    // separate background was picked, otherwise resizeBitmap. The pixel size is backGroundSeekBar,
    // 50 by default. An exception leaves the result null and ivBlur unchanged, and the dialog is
    // dismissed either way.
    internal fun applyPixler() {
        // Runs on the thread pool executor, so it does not wait behind queued filter tasks.
        object : AsyncTask<Void?, Void?, Bitmap?>() {
            override fun onPreExecute() {
                ProgressDialog.show(this@PhotoEditingKotlinActivity)
            }

            override fun doInBackground(vararg arg0: Void?): Bitmap? {
                var textEffect: Bitmap? = null
                try {
                    val filter = GPUImagePixelationFilter()
                    val imageFrom = GPUImage(this@PhotoEditingKotlinActivity)
                    imageFrom.setImage(backgroundBitmap ?: resizeBitmap)
                    filter.setPixel(backGroundSeekBar.toFloat())
                    imageFrom.setFilter(filter)
                    textEffect = imageFrom.getBitmapWithFilterApplied()
                } catch (e: Exception) {
                    e.message
                }
                return textEffect
            }

            override fun onPostExecute(bitmapResult: Bitmap?) {
                ProgressDialog.dismiss()
                if (bitmapResult != null) {
                    findViewById<AppCompatImageView>(R.id.ivBlur).setImageBitmap(
                        bitmapResult
                    )
                    System.gc()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Builds the canvas ratio list of 22 entries. Each entry pairs a tag with a ratio string:
    // onCanvasItemClick matches the tag in its when and gives the ratio string to the layout's
    // dimension ratio. The method then wires the canvas seek bar, the photo nudge pad and the
    // shape list, and blurs the background once at the default value.
    private fun initCanvas() {
        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16, "3:4", "3:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "1:1", "1:1")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16, "Story", "9:16")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "4:5", "4:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_4_3, "4:3", "4:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.ic_twitter, "2:1", "2:1")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3, "2:3", "2:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_4_3, "Cover", "1.91:1")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_9, "16:9", "16:9")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_4, "5:4", "5:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_4, "3:4", "3:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_2, "1:2", "1:2")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_2, "3:2", "3:2")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_7, "5:7", "5:7")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_7_5, "7:5", "7:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_5, "3:5", "3:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_3, "5:3", "5:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16, "10:16", "10:16")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_10, "16:10", "16:10")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_21, "9:21", "9:21")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_21_9, "21:9", "21:9")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16, "9:16", "9:16")
        canvasModelList.add(canvasModel!!)
        findViewById<RecyclerView>(R.id.listCanvas).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        canvasMenuAdapter = CanvasMenuAdapter(mContext, canvasModelList, this)
        findViewById<RecyclerView>(R.id.listCanvas).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.listCanvas).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = true
        findViewById<RecyclerView>(R.id.listCanvas).adapter = canvasMenuAdapter
        canvasMenuAdapter!!.setSelection(2)
        setProgressSeekBar()
        setImageNudgeAdapter()
        setShapeAdapter()
        findViewById<AppCompatImageView>(R.id.ivBlur)!!.setVisibility(View.VISIBLE)
        setImageWithBlur(backGroundSeekBar)
    }

    // Changes the photo view's scale type and forces a new layout pass and a redraw.
    private fun scaleImage(scaleType: ImageView.ScaleType) {
        findViewById<TouchImageView>(R.id.ivImageBackground).setScaleType(scaleType)
        findViewById<TouchImageView>(R.id.ivImageBackground).requestLayout()
        findViewById<TouchImageView>(R.id.ivImageBackground).invalidate()
    }

    // Returns at once if the layout has no canvas seek bar; otherwise the bar scales the photo
    // view.
    private fun setProgressSeekBar() {
        if (findViewById<IndicatorSeekBar>(R.id.seekBarCanvas) == null) {
            return
        }
        findViewById<IndicatorSeekBar>(R.id.seekBarCanvas)!!.setVisibility(View.VISIBLE)
        findViewById<IndicatorSeekBar>(R.id.seekBarCanvas)!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Progress 0 gives 1.0 and each 10 steps add 1. imageEditor.backgroundDensity
                // stores the truncated scale, so progress 15 gives 2.5 and stores 2.
                val progressValue = seekParams.progress / 10.0f + 1
                findViewById<TouchImageView>(R.id.ivImageBackground).setScaleX(progressValue)
                findViewById<TouchImageView>(R.id.ivImageBackground).setScaleY(progressValue)
                imageEditor!!.setBackgroundDensity(progressValue.toInt())
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        })
    }

    // Reads the launch extras. The photo path is assigned to a non-null property, so Kotlin's
    // check on the platform string throws if the intent has no CAP_GAL_PATH. itemPos is read only
    // when Constant.TYPE is true.
    private fun getIntenValues() {
        if (intent == null) {
            return
        }
        imagePath = intent.getStringExtra(ConstantUtil.CAP_GAL_PATH)
        from = intent.getBooleanExtra(Constant.TYPE, false)
        if (from) {
            itemPos = intent.getIntExtra(Constant.POS, 0)
        }
    }

    // Applies a canvas ratio. It records the position and tag, copies the current constraints,
    // sets the drawing layout's dimension ratio to the entry's ratio string and applies the
    // constraints back. The photo rotation returns to 0. Entry 0 fills the frame with CENTER_CROP,
    // and every other entry fits the whole photo with CENTER_INSIDE.
    override fun onCanvasItemClick(pos: Int) {
        imageEditor!!.setCanvasPos(pos)
        val canvasModelFinal = canvasMenuAdapter!!.getItem(pos)
        imageEditor!!.setCanvasName(canvasModelFinal.tag)

        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(R.id.constrainParentKotlin))
        // For example, the "Story" entry gives the layout a 9:16 shape and "Cover" gives 1.91:1.
        set.setDimensionRatio(findViewById<RelativeLayout>(R.id.relMainDrawingLayout)!!.id, canvasModelList[pos].title)
        set.applyTo(findViewById<ConstraintLayout>(R.id.constrainParentKotlin))
        findViewById<TouchImageView>(R.id.ivImageBackground)!!.setRotation(0f)
        if (pos == 0) {
            scaleImage(ImageView.ScaleType.CENTER_CROP)
        } else {
            scaleImage(ImageView.ScaleType.CENTER_INSIDE)
        }
        when (canvasModelList[pos].tag) {
            "None" -> setScale(1f, 0f)
            "1:1" -> setScale(1f, 0f)
            "Story" -> setScale(1f, 0f)
            "4:5" -> setScale(1f, 0f)
            "4:3" -> setScale(0.9f, -1f)
            "2:1" -> setScale(0.5f, -5f)
            "Cover" -> setScale(0.5f, -5f)
            "16:9" -> setScale(0.6f, -4f)
            "5:4" -> setScale(0.8f, -2f)
            "3:4" -> setScale(1f, 0f)
            "1:2" -> setScale(1f, 0f)
            "2:3" -> setScale(1f, 0f)
            "3:2" -> setScale(0.7f, -3f)
            "5:7" -> setScale(1f, 0f)
            "7:5" -> setScale(0.7f, -3f)
            "3:5" -> setScale(1f, 0f)
            "5:3" -> setScale(0.6f, -4f)
            "10:16" -> setScale(1f, 0f)
            "16:10" -> setScale(0.6f, -4f)
            "9:21" -> setScale(0.7f, -3f)
            "21:9" -> setScale(0.4f, -6f)
            "9:16" -> setScale(1f, 0f)
            else -> setScale(1f, 0f)
        }
    }

    // Builds the main menu list in display order. onMainMenuItemClick picks actions by tag, so
    // inserting an entry shifts positions without changing what any entry does, apart from the
    // stored lastPos.
    private fun setMainmenu() {
        mainMenuModel = MainMenuModel(R.drawable.manu_addimage, "Change", "Change", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.menu_canvas, "Size", "Size", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.overscan, "Move", "Move", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.menu_crop, "Crop", "Crop", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_rotate, "Rotate", "Rotate", false
        )
        mainMenuModelList.add(mainMenuModel!!)
        if (!"indigrid".equals("indigrid", ignoreCase = true)) {
            mainMenuModel = MainMenuModel(
                R.drawable.ic_erase, "BG Earser", "BG Earser"
            )
            mainMenuModelList.add(mainMenuModel!!)
        }
        mainMenuModel = MainMenuModel(
            R.drawable.menu_adjust, "Adjust", "Adjust", false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.ic_menu_background, "Background", "Background", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.menu_filter, "Filter", "Filter", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.menu_editblend, "Overlay", "Overlay", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.menu_text, "Text", "Text", false)
        mainMenuModelList.add(mainMenuModel!!)


        mainMenuModel = MainMenuModel(R.drawable.menu_stickers, "Sticker", "Sticker", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.menu_mirror, "Mirror", "Mirror", false)
        mainMenuModelList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(
            R.drawable.menu_frame,
            "Frame",
            "Frame",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)

        mainMenuModel =
            MainMenuModel(R.drawable.ic_watermark, "Watermark", "Watermark", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuAdapter = MainMenuAdapter(
            mContext!!, mainMenuModelList, this
        )
        val mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<View>(R.id.listMainmenu) as RecyclerView).layoutManager = mLayoutManager
        (findViewById<View>(R.id.listMainmenu) as RecyclerView).itemAnimator = DefaultItemAnimator()
        ((findViewById<View>(R.id.listMainmenu) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            true
        (findViewById<View>(R.id.listMainmenu) as RecyclerView).adapter = mainMenuAdapter
    }

    // Records the position in imageEditor.lastPos, runs the action for the entry's tag and
    // highlights the entry. Most actions open a panel in place, while Crop, Mirror, Change,
    // Overlay, Sticker and Adjust start other activities whose results come back through
    // onActivityResult.
    override fun onMainMenuItemClick(pos: Int) {
        imageEditor!!.lastPos = pos
        val mainMenuModel = mainMenuModelList[pos]
        when (mainMenuModel.tag) {
            "Move" -> openMove()
            "Shape" -> openShapeLayout()
            "Size" -> openCanvasLayout()
            "Text" -> openTextLayout()
            "Crop" -> startCrop()
            "Rotate" -> {
                openDetailedEditMenu()
            }
            "Filter" -> {
                openEffectLayout()
            }
            "Mirror" -> startMirror()
            "Change" -> changeImage(1)
            "Overlay" -> startOverLay()
            "Frame" -> {
                openFrameLayout(null)
            }
            "Background" -> openImageBgLayout()
            "Sticker" -> initStrikerStores()
            "Adjust" -> startEditEffect()

            "Watermark" -> watermarkDialog()
        }
        if (mainMenuAdapter!!.itemCount > 0) {
            mainMenuAdapter!!.update(pos)
        }
    }

    // Sends the current downscaled photo to the adjust screen. It is written as a JPEG at quality
    // 100 into the private files directory under a random name, and that bare name is passed as
    // Constant.PICNAME. The request code is Constant.CROP_INTENT, so the adjusted file comes back
    // through the crop branch of onActivityResult. Without resizeBitmap nothing happens.
    private fun startEditEffect() {
        if (resizeBitmap != null) {
            try {
                val bytes = ByteArrayOutputStream()
                resizeBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                val byteArray = bytes.toByteArray()
                File(Constant.TEMP_DIRECTORY).mkdirs()
                val tempImageName = "SomeName_" + Random().nextInt() + Constant.PNG
                val outputStream: FileOutputStream =
                    openFileOutput(tempImageName, MODE_PRIVATE)
                outputStream.use { it.write(byteArray) }
                val cropIntent = Intent(this, PhotoEditEffectActivity::class.java)
                cropIntent.putExtra(Constant.PICNAME, tempImageName)
                startActivityForResult(cropIntent, Constant.CROP_INTENT)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    // Opens the watermark sheet and handles its choice. Null or empty input is ignored; otherwise
    // the position and text go into imageEditor. Position 0 hides every watermark, 1 shows the
    // first text row without tvPicfy, 2 shows it with tvPicfy and 3 shows the second row. Any
    // higher position shows the image watermark at that index of Utils.listofWatermark, tinted
    // white when select is true and black otherwise.
    private fun watermarkDialog()
    {
        val dialog = FullBottomSheetDialogFragment()
        dialog.show(supportFragmentManager,"watermark")
        dialog.setListner(object :
            FullBottomSheetDialogFragment.onItemClick {
            override fun click(input: String?, pos: Int,select : Boolean) {
                input?.let {

                    if(input.isNotEmpty())
                    {
                        if (findViewById<AppCompatImageView>(R.id.ivImage)!=null)
                        {

                            imageEditor!!.watermarkPos=pos
                            imageEditor!!.watermarkText=input
                            if (pos == 0) {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            }
                            else if (pos == 1) {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.tvPicfy).visibility=View.GONE
                                fillValue(select)
                            }
                            else if (pos == 2) {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.tvPicfy).visibility=View.VISIBLE
                                fillValue(select)
                            }
                            else if (pos == 3)
                            {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.VISIBLE
                                fillValue(select)
                            }
                            else
                            {
                                //watermark
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.VISIBLE
                                findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(Utils.listofWatermark(applicationContext).get(pos).drawableResource)
                                if (select)
                                {
                                    findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(applicationContext.resources.getColor(android.R.color.white))
                                    imageEditor!!.watermarkImageColor=1
                                }
                                else
                                {
                                    findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(applicationContext.resources.getColor(android.R.color.black))
                                    imageEditor!!.watermarkImageColor=0
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    // Hides the main menu and the canvas panel, then shows the frame panel.
    fun openFrameLayout(v: View?) {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )


        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relFramView)
            ), 1, mContext
        )

        commanClose(R.id.relFramView);
    }


    // Writes the name from SharePref into both watermark text rows and colours all four watermark
    // labels. When select is true they turn white and divider v shows; otherwise they turn black
    // and divider v2 shows. The choice is kept as 1 or 0 in imageEditor.watermarkTextColor.
    internal fun fillValue(select: Boolean) {
        var text: String? = SharePref.getInstance(mContext).name
        findViewById<AppCompatTextView>(R.id.tvItemName).text = text
        findViewById<AppCompatTextView>(R.id.tvItemName2).text = text
        if (select) {
            imageEditor!!.watermarkTextColor=1
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<View>(R.id.v).visibility=View.VISIBLE
            findViewById<View>(R.id.v2).visibility=View.GONE
        } else {
            imageEditor!!.watermarkTextColor=0
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(Color.parseColor("#000000"))
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(Color.parseColor("#000000"))
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(Color.parseColor("#000000"))
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(Color.parseColor("#000000"))
            findViewById<View>(R.id.v2).visibility=View.VISIBLE
            findViewById<View>(R.id.v).visibility=View.GONE
        }
    }


    // Opens the sticker picker; the picked paths come back under Constant.STICKER_INTENT.
    private fun initStrikerStores() {

        val intent = Intent(mContext, StickerImageActivity::class.java)
        startActivityForResult(intent, Constant.STICKER_INTENT)
    }


    // Sends the full photo path with the last crop position and name, so the crop screen can start
    // from the previous choice. The result comes back under Constant.CROP_INTENT.
    private fun startCrop() {
        val intent = Intent(mContext, CropNormalActivity::class.java)
        intent.putExtra(Constant.PICNAME, imagePath)
        intent.putExtra(Constant.POS, imageEditor!!.cropPos)
        intent.putExtra(Constant.CROPNAME, imageEditor!!.cropName)
        startActivityForResult(intent, Constant.CROP_INTENT)
    }


    // Sends the low-quality file name with overlay positions 0 and 0. The result shares the crop
    // branch of onActivityResult.
    private fun startOverLay() {
        val intent = Intent(mContext, BlandingActivity::class.java)
        intent.putExtra(Constant.PICNAME, imagePathLowQulaity)
        intent.putExtra("overlayMain", 0)
        intent.putExtra("overlaySub", 0)
        startActivityForResult(intent, Constant.CROP_INTENT)
    }


    // Sends the low-quality file name with mirror position 0; the result comes back under request
    // 202.
    private fun startMirror() {
        val intent = Intent(mContext, MirrorActivity::class.java)
        intent.putExtra(Constant.PICNAME, imagePathLowQulaity)
        intent.putExtra(Constant.M_POS, 0)
        startActivityForResult(intent, 202)
    }


    // The request code picks the branch that handles the chosen photo: 1 replaces the edited
    // photo, and 204 replaces only the background photo.
    private fun changeImage(pickFromGallery: Int) {
        val bundle = Bundle()
        bundle.putInt(Constant.SELECTIONTAG, 1)
        val intent = Intent(mContext, SingleselectActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, pickFromGallery)
    }


    // Shows the canvas ratio panel and hides the main menu and the rotate, shape and move panels,
    // so only one of these panels is open at a time.
    private fun openCanvasLayout() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relShape)
            ), 1, mContext
        )

        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relMove)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )

        commanClose(R.id.relCanvas);
    }

    // Shows the move panel and hides the main menu and the rotate, shape and canvas panels.
    private fun openMove() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relShape)
            ), 1, mContext
        )

        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relMove)
            ), 1, mContext
        )

        commanClose(R.id.relMove);
    }


    // Shows the shape panel and hides the main menu and the rotate and canvas panels.
    private fun openShapeLayout() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )


        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relShape)
            ), 1, mContext
        )

        commanClose(R.id.relShape);
    }


    // Shows the photo nudge panel and hides the main menu and the rotate and canvas panels.
    private fun openImageNudge() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relNudge)
            ), 1, mContext
        )

        commanClose(R.id.relNudge);
    }

    // Closes the canvas and nudge panels and shows the main menu; onBackPressed calls it with
    // null.
    fun closeCanvasLayout(v: View?) {
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relNudge)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )

        commanClose(R.id.linearMain);
    }

    // Closes the canvas, nudge and move panels and shows the main menu.
    fun closeMoveLayout(v: View) {
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relNudge)
            ), 1, mContext
        )

        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relMove)
            ), 1, mContext
        )

        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )

        commanClose(R.id.linearMain);
    }

    // Closes the canvas, nudge and shape panels and shows the main menu.
    fun closeShapeLayout(v: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relNudge)), 1, mContext)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relShape)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    // Closes the canvas and nudge panels and shows the main menu.
    fun closeNudgeLayout(v: View) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relNudge)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    // Shows the background panel and hides the canvas panel and the main menu.
    private fun openImageBgLayout() {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnimInvisible(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        Utils.enableViewWithAnim(
            arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)),
            1,
            mContext
        )
        commanClose(com.picfy.indigrid.R.id.relBackgroundView)
    }

    // Closes the background panel and shows the main menu.
    fun closeImageBgLayout(v: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    // Builds the background helper with a fresh colour list and wires its tabs, items and seek
    // bars. A tab click records the tab in backgroundPos and imageEditor. Item and colour clicks
    // paint the back view and record type 3 for an image and 2 for a colour. The blur bar scales
    // image backgrounds while it moves and, on release, re-blurs or re-pixelates for tabs 0 and 1.
    private fun initBackgroundsView() {
        loadBGColor()
        backgroundHelper = BackgroundHelper(mContext, findViewById<RelativeLayout>(R.id.Main), colList, false)
        backgroundHelper.setBgBottomInterface(object : BackgroundHelper.BGBottomInterface {
            // The store screen opens with STORE 2 under request 200, which onActivityResult has no
            // branch for; the local broadcast refreshes this panel.
            override fun onBGItemClickListener(pos: Int) {
                val intent = Intent(mContext, StoreActivity::class.java)
                intent.putExtra("STORE", 2)
                startActivityForResult(intent, 200)
            }
        })
        backgroundHelper.setBackgroundInterface(object : BackgroundHelper.BackgroundInterface {
            override fun onBGBottomClickListener(pos: Int) {
                backgroundPos = pos
                when (pos) {
                    // Blur tab: shows the blurred view, its bar at the stored value and the button
                    // for picking a separate background photo.
                    0 -> {
                        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.VISIBLE
                        findViewById<RoundedImageView>(R.id.change_background).visibility = View.VISIBLE
                        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility =
                            View.VISIBLE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).setProgress(backGroundSeekBar.toFloat())
                    }
                    // Pixelate tab: shows the bar and the blurred view but hides the background
                    // photo button.
                    1 -> {
                        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.VISIBLE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.VISIBLE
                        findViewById<RoundedImageView>(R.id.change_background).visibility = View.GONE
                        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                    }
                    2 -> {
                        showcolor()
                    }
                    else -> {
                        // Any other tab hides the blurred view and keeps the bar, which then
                        // scales the tiled background.
                        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.VISIBLE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.GONE
                        findViewById<RoundedImageView>(R.id.change_background).visibility = View.GONE
                        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                    }
                }
                // The tab index is also stored as the background type, so a later tab click
                // overwrites the type 2 or 3 set by an item click.
                imageEditor!!.setBackgroundPosMain(pos)
                imageEditor!!.setBackgroundType(pos)
            }

            override fun onBGItemClickListener(gifKey: String, pos: Int) {
                // Tiles the image for the given key across the back view.
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView)
                    .setBackTiledImagesdcard(gifKey, true)
                imageEditor!!.setBackgroundImage(gifKey)
                imageEditor!!.setBackgroundPosMain(pos)
                imageEditor!!.setBackgroundType(3)
            }

            override fun onBGColorItemClickListener(pos: Int) {
                showcolor()
                // The colour position indexes bgColor, while the saved colour is read from colList
                // at the same position; both come from Cols.COLORS.
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(
                    bgColor[pos]
                )
                imageEditor!!.setBackgroundPosSub(pos)
                imageEditor!!.setBackgroundColor(colList[pos].getKolor())
                imageEditor!!.setBackgroundType(2)
            }
        })
        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar)
            .setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    // The progress is saved into backGroundSeekBar and imageEditor on every move.
                    backGroundSeekBar = seekParams.progress
                    imageEditor!!.setBackgroundDensity(backGroundSeekBar)
                    // Only image backgrounds are scaled with the seek bar
                    if (backgroundPos != 0 && backgroundPos != 1 && backgroundPos != 2) {
                        // Applies to image backgrounds only: progress 0 keeps scale 1.0, and 50
                        // gives 6.0.
                        val scale = 1 + backGroundSeekBar / 10.0f
                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleX = scale
                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleY = scale
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                // Blur and pixelation run only on release, so each drag reprocesses the picture
                // once. Image backgrounds have already been scaled while the bar moved.
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    backGroundSeekBar = seekBar.progress
                    when (backgroundPos) {
                        0 -> {
                            setImageWithBlur(backGroundSeekBar)
                            // Blur
                        }
                        1 -> {
                            applyPixler()
                            // Pixler
                        }
                    }
                }
            })
        // The hue bar paints the back view with any colour and records type 2.
        findViewById<ColorSeekBar>(R.id.color_seek_bar).setOnColorChangeListener(object :
            ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(color: Int) {
                showcolor()
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(color)
                imageEditor!!.setBackgroundColor(color)
                imageEditor!!.setBackgroundType(2)
            }
        })
    }

    // Colour mode: hides the blur bar and the blurred view, and shows the hue bar and the back
    // view.
    private fun showcolor() {
        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.GONE
        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.GONE
        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).visibility = View.VISIBLE
    }

    // Shows the rotate panel, closing the canvas panel first if it is open.
    private fun openDetailedEditMenu() {
        if (findViewById<View>(R.id.relCanvas).visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        }
        Utils.disableViewWithAnimInvisible(
            arrayOf(findViewById<View>(R.id.linearMain)),
            1,
            mContext
        )
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, mContext)
        commanClose(R.id.relEditView)
    }

    // Closes the rotate panel and shows the main menu.
    fun closeDetailedEditMenu(view: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    // The text panel's close button does what Back does from the text panel, then also clears the
    // sticker handles and guides.
    fun closeTextLayoutFrom(v: View?) {
        closeTextLayout(null)
        updateSticker()
    }

    // Shows the filter panel, closing the canvas panel first if it is open.
    private fun openEffectLayout() {
        if (findViewById<View>(R.id.relCanvas).visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(
                arrayOf(
                    findViewById<View>(R.id.relCanvas)
                ), 1, mContext
            )
        }
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEffectView)
            ), 1, mContext
        )
        commanClose(R.id.relEffectView)
    }

    // Closes the filter panel, hiding the filterlin section if it was open, and shows the main
    // menu.
    fun closeEfffectLayout(v: View?) {
        if (findViewById<LinearLayout>(R.id.filterlin)
                .visibility == View.VISIBLE
        ) {
            val filterLayout = findViewById<LinearLayout>(R.id.filterlin)
            filterLayout.visibility = View.GONE
        }
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEffectView)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        commanClose(R.id.linearMain)
    }


    /**
     * Load all colors
     */
    private fun loadBGColor() {
        // Rebuilds bgColor and colList from Cols.COLORS on each call, so both hold the same
        // colours in the same order. The new list replaces colList, and anything that held the old
        // list keeps the old object.
        bgColor = IntArray(Cols.COLORS.size)
        for (i in Cols.COLORS.indices) {
            bgColor[i] = Cols.getColorCode(Cols.COLORS[i])
        }

        colList = ArrayList()
        for (color in bgColor) {
            colList.add(ColMod(color, false))
        }
    }


    // Takes the results of the screens started above, keyed by request code and used only with
    // RESULT_OK. Codes 1 and 5 replace the photo from a full path. CROP_INTENT (shared by crop,
    // adjust and overlay) and 202 (mirror) return a bare name in the private files directory, and
    // 203 returns a path. STICKER_INTENT returns sticker paths, and 204 replaces the background
    // photo. Each photo change runs setImageView and then getImageBitmap, so the views and working
    // bitmaps follow the new file.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val tempImagePath = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
            // Kotlin's String?.equals returns true when both sides are null, so this negation lets
            // any non-null path through. Utils.checkImageNeedToRotate then gives the path used
            // from here on.
            if (!tempImagePath.equals(null, ignoreCase = true)) {
                imagePath = Utils.checkImageNeedToRotate(tempImagePath)
                setImageView()
                getImageBitmap()
            }
        } else if (requestCode == Constant.CROP_INTENT && resultCode == Activity.RESULT_OK) {
            val fileName = data!!.getStringExtra(Constant.PICNAME)

            if (!fileName.equals(null, ignoreCase = true)) {
                // galleryAddPic always returns true, so this branch always runs after asking the
                // media scanner to index the name.
                if (galleryAddPic(fileName as String)) {
                    // getFileStreamPath turns the bare name into its path inside the private files
                    // directory.
                    val file = getFileStreamPath(fileName)
                    imagePath = Utils.checkImageNeedToRotate(file.absolutePath)
                    setImageView()
                    getImageBitmap()
                    val mBundle = data.extras
                    var imagePath = mBundle!!.getString(Constant.PICNAME)

                    // The crop position and name are kept so the next crop screen can start from
                    // them; when no name comes back, the previous one stays.
                    val pos = data.extras!!.getInt(Constant.POS)
                    imageEditor!!.setCropPos(pos)

                    if (data.extras!!.getString(Constant.CROPNAME) != null) {
                        imageEditor!!.setCropName(data.extras!!.getString(Constant.CROPNAME))
                    }
                }
            }
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            val fileName = data!!.getStringExtra(Constant.PICNAME)
            if (!fileName.equals(null, ignoreCase = true)) {
                imagePath = Utils.checkImageNeedToRotate(fileName)
                setImageView()
                getImageBitmap()
            }
        } else if (requestCode == Constant.STICKER_INTENT && resultCode == Activity.RESULT_OK) {
            try {
                var arrimgs: ArrayList<String>? = ArrayList()
                // The sticker picker returns a list of path strings; an empty list adds nothing.
                arrimgs = data!!.extras!!.getStringArrayList(Constant.PICSTICKERPATH)
                // The dialog is dismissed as soon as the loads are queued, and each sticker
                // appears later when its own Glide load finishes.
                ProgressDialog.show(
                    mContext,
                    "Sticker",
                    "Loading.."
                )
                if (arrimgs!!.size > 0) {
                    for (i in arrimgs.indices) {
                        // Empty entries are skipped; the others are parsed as URIs and loaded from
                        // their path part.
                        if (arrimgs[i].length > 0) {   // for stiker
                            val uri = Uri.parse(arrimgs[i])
                            val bitmapFile = File(uri.path!!)


                            // Each sticker is decoded for a 150 by 150 target and added with its
                            // file path, so saveDatabase can write the path out with the draft.
                            Glide.with(mContext!!).load(bitmapFile.absolutePath)
                                .into(object : CustomTarget<Drawable?>(
                                    150,
                                    150
                                ) {
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        drawable: Drawable, transition: Transition<in Drawable?>?
                                    ) {
                                        // Since we passed the drawable from the glide request, add it directly
                                        findViewById<StickerView>(R.id.stickerView).addSticker(
                                            DrawableSticker(drawable).apply { setStickerPath(bitmapFile.absolutePath) }, i
                                        )
                                    }
                                })
                        }
                    }
                    (findViewById<View>(R.id.stickerView) as StickerView).setShowBorder(true)
                    findViewById<StickerView>(R.id.stickerView).setShowIcons(
                        true
                    )
                    findViewById<StickerView>(R.id.stickerView).invalidate()
                }
                ProgressDialog.dismiss()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.message
            }
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            val fileName = data!!.getStringExtra(Constant.PICNAME)
            if (!fileName.equals(null, ignoreCase = true)) {
                val file = getFileStreamPath(fileName)
                imagePath = Utils.checkImageNeedToRotate(file.absolutePath)
                setImageView()
                getImageBitmap()
            }
        } else if (requestCode == 204 && resultCode == Activity.RESULT_OK) {       //for background image
            // The picked background photo becomes the blur source and is stored in the draft.
            val tempImagePath = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
            if (!tempImagePath.equals(null, ignoreCase = true)) {
                imagePathBackground = Utils.checkImageNeedToRotate(tempImagePath)
                imageEditor!!.setBackgroundImage(
                    imagePathBackground
                )
                setBackgroundImage(imagePathBackground)


                // Decodes the background at half the screen width, resizes it to half the photo
                // view's size and keeps it in backgroundBitmap for applyPixler.
                if (imagePathBackground.isNotEmpty()) {
                    val requestBuilder = Glide.with(applicationContext)
                        .asBitmap()
                        .load(imagePathBackground)

                    requestBuilder
                        .override(screenWidth / 2, screenWidth / 2)
                        .into(object : SimpleTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap, transition: Transition<in Bitmap?>?
                            ) {
                                backgroundBitmap = AppUtils.resizeBitmap(
                                    this@PhotoEditingKotlinActivity,
                                    resource,
                                    (findViewById<View>(R.id.ivImageBackground) as TouchImageView).getWidth() / 2,
                                    (findViewById<View>(R.id.ivImageBackground) as TouchImageView).getHeight() / 2
                                )
                                if (backgroundBitmap != null) {
                                    // backgroundPos 0 applies blur at the stored seek value and 1
                                    // pixelates. Any other value keeps backgroundBitmap without
                                    // applying an effect.
                                    when (backgroundPos) {
                                        0 -> setImageWithBlur(backGroundSeekBar)
                                        1 -> applyPixler()
                                    }
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // Request 5 handles a picked photo the same way as request 1.
            val tempImagePath = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
            if (!tempImagePath.equals(null, ignoreCase = true)) {
                imagePath = Utils.checkImageNeedToRotate(tempImagePath)
                setImageView()
                getImageBitmap()
            }
        }
    }

    // Scales a sticker bitmap into a 150 by 150 box through Utils.getScaledDimension, and returns
    // the input unchanged if scaling throws.
    private fun resizestickers(stickerBitmap: Bitmap): Bitmap {
        try {
            val widthAndHeight = Utils.getScaledDimension(
                Dimension(stickerBitmap.width, stickerBitmap.height),
                Dimension(
                    150, 150
                )
            )

            return Bitmap.createScaledBitmap(
                stickerBitmap,
                widthAndHeight.width,
                widthAndHeight.height,
                true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stickerBitmap
    }


    // Asks the media scanner to index the given file through a broadcast and returns true without
    // waiting for the scan.
    private fun galleryAddPic(newFile: String): Boolean {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val destination = File(newFile)
        val contentUri = Uri.fromFile(destination)
        mediaScanIntent.data = contentUri
        this.sendBroadcast(mediaScanIntent)
        return true
    }


    // Routes the click listeners set in initView by view id; ids without a branch are ignored.
    override fun onClick(v: View?) {
        when (v!!.id) {
            com.picfy.indigrid.R.id.flMainDrawingView -> {
                updateSticker()
            }

            com.picfy.indigrid.R.id.change_background -> {
                changeImage(204)
            }

            com.picfy.indigrid.R.id.ln1,
            com.picfy.indigrid.R.id.ln2,
            com.picfy.indigrid.R.id.ivImage -> {
                watermarkDialog()
            }

            com.picfy.indigrid.R.id.ivReset -> {
                resetScale()
            }
        }
    }

    // Sets the drawing layout to 9:16 on every press and alternates the photo between fitting
    // inside and cropping to fill, swapping the reset icon to match. The first press gives
    // CENTER_INSIDE because managScale starts false.
    private fun resetScale() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<View>(R.id.constrainParentKotlin) as ConstraintLayout)
        constraintSet.setDimensionRatio(findViewById<RelativeLayout>(R.id.relMainDrawingLayout).id, "9:16")
        constraintSet.applyTo(findViewById<View>(R.id.constrainParentKotlin) as ConstraintLayout)

        if (!managScale) {
            findViewById<AppCompatImageView>(R.id.ivReset).setImageResource(R.drawable.ic_arrow_collapse)
            scaleImage(ImageView.ScaleType.CENTER_INSIDE)
            managScale = true
        } else {
            findViewById<AppCompatImageView>(R.id.ivReset).setImageResource(R.drawable.ic_arrow_expand)
            scaleImage(ImageView.ScaleType.CENTER_CROP)
            managScale = false
        }
    }


    // Sets the current text sticker's opacity from the bar's progress; other sticker types are
    // ignored.
    private fun textOpacity(opacity: Int) {
        val sticker1: Sticker? = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (sticker1 is TextSticker) {
            sticker1.setTextOpacity(opacity)
            notifyTextSticker(sticker1)
        }
    }

    // Zooms the current text sticker to the given scale through the sticker view, then re-measures
    // it.
    private fun textSize(scale: Float) {
        val sticker1: Sticker? = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (sticker1 is TextSticker) {
            findViewById<StickerView>(R.id.stickerView).invalidate()
            findViewById<StickerView>(R.id.stickerView).zoomAndRotateStickerCustom(
                sticker1,
                scale
            )
            notifyTextSticker(sticker1)
        }
    }

    // Clears the selection highlight on the cells the gallery currently holds as children, which
    // are the visible ones. Each cell must contain relativelayoutSelectedColorView.
    private fun setItemNormalColor(gallery: Gallery) {

        for (i in 0 until gallery.childCount) {
            val gridView = gallery.getChildAt(i)
            val rlSelected = gridView.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
            rlSelected.visibility = View.GONE
        }
    }

    // Each text setter from here on follows one pattern: act only when the current sticker is a
    // text sticker, change one property, and pass the sticker to notifyTextSticker.
    private fun textColor(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    // Also stores the font sub position, so a saved draft and a copied sticker can point back to
    // the same font entry.
    private fun fontApply(typfce: Typeface, pos: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTypeface(typfce)
            currentSticker.fontSubPos = pos
            notifyTextSticker(currentSticker)
        }
    }

    private fun textShadowColor(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setShadowColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    // Receives values from -12.5 to 12.5 from the shadow bar.
    private fun textShadowDyr(percentage: Float) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.textShadowDy = percentage
            notifyTextSticker(currentSticker)
        }
    }

    // Stores the bar's progress as the sticker's outline size.
    private fun textOutlineColorSize(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.outlineSize = color
            notifyTextSticker(currentSticker)
        }
    }

    private fun textBackGroundColor(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.textBackgroundColor = color
            notifyTextSticker(currentSticker)
        }
    }

    private fun textBackGroundColorOpacity(opacity: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.textBackgroundOpacity = opacity
            notifyTextSticker(currentSticker)
        }
    }

    private fun textApply(align: Layout.Alignment) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextAlign(align)
            notifyTextSticker(currentSticker)
        }
    }

    // Re-measures the text box for the new style, hands the sticker back to the view and redraws.
    // Every text setter in this class ends here.
    private fun notifyTextSticker(stickers: TextSticker) {
        stickers.resizeText()
        findViewById<StickerView>(R.id.stickerView).replace(stickers)
        findViewById<StickerView>(R.id.stickerView).invalidate()
    }

    // Places a sticker by rebuilding its matrix: rotate by angle about the origin, scale by the
    // sticker's current scale, then translate by x and y, so the sticker's own origin lands at
    // x,y. With angle 0 and scale 1.5, a point 10 pixels right of the origin ends at x+15,y.
    // @Synchronized locks on the activity, and the cast means only text stickers may be passed in.
    @Synchronized
    private fun moveObjectXY(stickerCurrent: Sticker, x: Float, y: Float, angle: Float) {
        val matrix = Matrix()
        matrix.preRotate(angle)
        matrix.postScale(stickerCurrent.currentScale, stickerCurrent.currentScale)
        matrix.postTranslate(x, y)
        stickerCurrent.setMatrix(matrix)
        (stickerCurrent as TextSticker).resizeText()
        findViewById<StickerView>(R.id.stickerView).replace(stickerCurrent)
        findViewById<StickerView>(R.id.stickerView).invalidate()
    }


    // Opens the text panel and adds a new black, centred text sticker showing Constant.WRITEHERE,
    // with tag -1. A matching StickerObject is appended to textSticketObjectList. If the current
    // sticker is then a text sticker, the input dialog opens with its text, and onComplete writes
    // the result back.
    private fun openTextLayout() {
        openText()
        sticker = TextSticker(this)
        sticker!!.setText(Constant.WRITEHERE)
        sticker!!.tag = -1
        sticker!!.setTextColor(Color.BLACK)
        sticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        sticker!!.resizeText()
        findViewById<StickerView>(R.id.stickerView).addSticker(sticker!!)
        val stickerObject = StickerObject()
        stickerObject.stickerPath = Constant.WRITEHERE
        stickerObject.pos = -1
        stickerObject.stickerCordinate = 100
        textSticketObjectList!!.add(stickerObject)
        val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            val bubbleInputDialog = BubbleInputDialog(this)
            bubbleInputDialog.setCompleteCallBack(this)
            bubbleInputDialog.setText(currentSticker.text, -1)
            bubbleInputDialog.show()
        }
    }

    // Shows the text panel in place of the main menu and the canvas panel, with the sticker border
    // and handles on.
    private fun openText() {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnimInvisible(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, mContext)
        findViewById<StickerView>(R.id.stickerView).isShowBorder = true
        findViewById<StickerView>(R.id.stickerView).isShowIcons = true
        commanClose(com.picfy.indigrid.R.id.relTextView)

    }


    // Puts the dialog's text into the current text sticker, re-measures it and redraws; when the
    // current sticker is not a text sticker, the input is ignored.
    override fun onComplete(pos: Int, str: String?) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker
        if (currentSticker is TextSticker) {
            currentSticker.setText(str)
            currentSticker.resizeText()
            findViewById<StickerView>(R.id.stickerView).replace(currentSticker)
            findViewById<StickerView>(R.id.stickerView).invalidate()
        }

    }

    // Closes the frame panel and shows the main menu.
    fun closeFrameLayout(v: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relFramView)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }


    // Closes the first open panel; with none open, leaves the editor
    override fun onBackPressed() {
        // Panels are checked in a fixed order and only the first visible one is closed, so each
        // Back press closes one panel.
        when {
            findViewById<View>(R.id.relCanvas).visibility == View.VISIBLE -> {
                closeCanvasLayout(null)
            }

            findViewById<View>(R.id.relShape).visibility == View.VISIBLE -> {
                closeShapeLayout(null)
            }
            findViewById<View>(R.id.relMove).visibility == View.VISIBLE -> closeMoveLayout(findViewById(R.id.relMove))
            findViewById<View>(R.id.relNudge).visibility == View.VISIBLE -> closeNudgeLayout(findViewById(R.id.relNudge))
            findViewById<View>(R.id.relEditView).visibility == View.VISIBLE -> {
                closeDetailedEditMenu(null)
            }
            findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView).visibility == View.VISIBLE -> {
                closeImageBgLayout(null)
            }


            findViewById<View>(R.id.relEffectView).visibility == View.VISIBLE -> {
                closeEfffectLayout(null)
            }

            findViewById<View>(com.picfy.indigrid.R.id.relTextView).visibility == View.VISIBLE -> {
                closeTextLayout(null)
            }

            findViewById<View>(R.id.relFramView).visibility == View.VISIBLE -> {
                closeFrameLayout(null)
            }
            findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView).visibility == View.VISIBLE -> {

                closeStickerColorView(null)
            }

            else -> {
                // When launched with from set, Back leaves without a save prompt; otherwise the
                // save or discard sheet opens.
                if (from) {
                    finish()
                } else {
                    goToExitScreen()
                }
            }
        }
    }


    // Opens the sheet offering "Save Project" and "Discard"; the choice comes back as a sticky
    // Discard event, handled by onEventMainThread.
    private fun goToExitScreen() {
        val args = Bundle()
        args.putString(Constant.KEY1, "Save Project")
        args.putString(Constant.KEY2, "Discard")
        args.putInt(Constant.KEY3, 0)
        val bottomSheetDialogFragment = MyRoundedBottomSheet()
        bottomSheetDialogFragment.arguments = args
        bottomSheetDialogFragment.show(supportFragmentManager, bottomSheetDialogFragment.tag)

    }


    // Unregisters the broadcast receiver from all its actions, closes the database helper only
    // when the activity is finishing, and pauses this activity's remaining Glide requests.
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mMessageReceiver)
        if (isFinishing) helper?.close()
        if (!isDestroyed) {
            Glide.with(this).pauseRequests()
        }
    }


    // Turns the background image by 90 degrees, wrapping back to 0 after a full turn
    private fun rotateImage() {
        // A view at 270 degrees goes to 360 and wraps to 0. A view left at 45 by the rotate bar
        // steps through 135, 225, 315 and 405, because the wrap checks only for exactly 360.
        var degrees = findViewById<TouchImageView>(R.id.ivImageBackground).rotation
        degrees += 90f

        if (degrees == 360f) {
            degrees = 0f
        }

        findViewById<TouchImageView>(R.id.ivImageBackground).rotation = degrees
    }

    // Shows the touch coordinates, truncated to whole pixels, together with the grid and the
    // measurement label while b is true, and hides both when it is false. Exceptions are printed
    // and ignored.
    fun touched(b: Boolean, x: Float, y: Float) {
        try {
            val coordinate = "x: " + x.toInt() + "\n" + "y: " + y.toInt()
            findViewById<AppCompatTextView>(R.id.tvMeasurement).text = coordinate
            if (b) {
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvMeasurement).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvMeasurement).visibility = View.GONE
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     // Handles the save or discard choice: 0 exports the project, and any other value finishes the
     // activity. The sticky event is removed first, so it is not delivered again when onResume
     // registers again.
     fun onEventMainThread(event: Discard) {
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            if (event.isDiscard == 0) {
                exportImage(this)
            } else {
                finish()
            }
        }
    }

    // the ExportImage task of this screen is PhotoEditingKotlinActivityExportImage1; the draft screen runs its twin
    @SuppressLint("StaticFieldLeak")
    protected open fun exportImage(ctx: Context) {
        // The ctx parameter is not passed on; the task is built with this activity.
        PhotoEditingKotlinActivityExportImage1(this).execute()
    }

    // Position of the photo view at save time, serialised into imageEditor.memeObject.
    private var draftPropertis: DraftPropertis? = null

    // Stores the current editing state as a draft: a row in the draft table, then the
    // editor settings together with snapshots of the stickers and text stickers.
    fun saveDatabase(draftThumbPath: String?) {

        // First inserts the draft row with the photo path and thumbnail. SQLiteDatabase.insert
        // returns -1 on failure, so the editor row is written only after a positive row id and
        // carries that id in draftId. Any exception is logged and the activity stays open.
        try {
            if (db != null) {
                val values = ContentValues()
                values.put("draftName", "1234645")
                values.put("draftDate", Utils.getDateTime())
                values.put("draftPath", imagePath)
                values.put("draftThumbPath", draftThumbPath)
                values.put("draftType", 0)
                val id = db!!.insert(ConsDB.DRAFT, null, values)
                if (id > 0) {
                    val values1 = ContentValues()
                    values1.put("canvasPos", imageEditor!!.canvasPos)
                    values1.put("canvasName", imageEditor!!.canvasName.isEmptyString())
                    values1.put("cropPos", imageEditor!!.cropPos)
                    values1.put("cropName", imageEditor!!.cropName.isEmptyString())
                    values1.put("cropImage", imageEditor!!.cropImage.isEmptyString())
                    values1.put("imagePath", imagePath)
                    values1.put("draftId", id)
                    values1.put("isRotate", imageEditor!!.isRotate)
                    values1.put("rotateDensity", imageEditor!!.rotateDensity)
                    val ivImageBackground = findViewById<TouchImageView>(R.id.ivImageBackground)
                    // The rotation is read from the photo view itself and truncated to whole
                    // degrees, so 92.7 becomes 92.
                    values1.put("rotateAngle", ivImageBackground.rotation.toInt())
                    values1.put("isShadow", imageEditor!!.isShadow)
                    values1.put("hFlip", imageEditor!!.gethFlip())
                    values1.put("vFlip", imageEditor!!.getvFlip())
                    values1.put("reset", imageEditor!!.reset)
                    values1.put("adjustPos", imageEditor!!.adjustPos)
                    values1.put("adjustDensity", imageEditor!!.adjustDensity)
                    values1.put("backgroundPosMain", imageEditor!!.backgroundPosMain)
                    values1.put("backgroundPosSub", imageEditor!!.backgroundPosSub)
                    values1.put("backgroundType", imageEditor!!.backgroundType)
                    values1.put("backgroundImage", imageEditor!!.backgroundImage.isEmptyString())
                    values1.put("backgroundDensity", imageEditor!!.backgroundDensity)
                    values1.put("backgroundColor", imageEditor!!.backgroundColor)
                    values1.put("filterPosMain", imageEditor!!.filterPosMain)
                    values1.put("filterPosSub", imageEditor!!.filterPosSub)
                    values1.put("filterDensity", imageEditor!!.filterDensity)
                    values1.put("filterImage", imageEditor!!.filterImage.isEmptyString())
                    values1.put("overlayPosMain", imageEditor!!.overlayPosMain)
                    values1.put("overlayPosSub", imageEditor!!.overlayPosSub)

                    values1.put("textName", imageEditor!!.textName.isEmptyString())
                    values1.put("textFontName", imageEditor!!.textFontName.isEmptyString())
                    values1.put("textCordinate", imageEditor!!.textCordinate)
                    values1.put("textPosMain", imageEditor!!.textPosMain)
                    values1.put("textPosSub", imageEditor!!.textPosSub)
                    values1.put("textAlignment", imageEditor!!.textAlignment)
                    values1.put("textOpacity", imageEditor!!.textOpacity)
                    values1.put("textColor", imageEditor!!.textColor)
                    values1.put("textShadowDensity", imageEditor!!.textShadowDensity)
                    values1.put("textShadowType", imageEditor!!.textShadowType)
                    values1.put("textShadowColor", imageEditor!!.textShadowColor)
                    values1.put("textOutLineDensity", imageEditor!!.textOutLineDensity)
                    values1.put("textOutLineColor", imageEditor!!.textOutLineColor)
                    values1.put("textBackgroundDensity", imageEditor!!.textBackgroundDensity)
                    values1.put("textBackgroundColor", imageEditor!!.textBackgroundColor)
                    values1.put("textGalleryPos", imageEditor!!.textGalleryPos)

                    val stickerView = findViewById<StickerView>(R.id.stickerView)
                    // Each drawable sticker becomes one StickerObject holding its tag, path,
                    // alpha, colour, drawable size, first corner, angle, centre x, rotation and
                    // scale. The list is stored as Gson JSON, and with no stickers stickerList is
                    // stored empty.
                    if (stickerView.allSticker != null) {
                        if (stickerView.allSticker.size > 0) {
                            sticketObjectList = ArrayList()
                            val count = stickerView.allSticker.size
                            for (i in 0 until count) {
                                val sticketObject = StickerObject()
                                sticketObject.pos = stickerView.allSticker.get(i).tag
                                sticketObject.stickerCordinate = stickerView.allSticker.get(i).height
                                sticketObject.stickerPath = stickerView.allSticker.get(i).stickerPath
                                sticketObject.stickerAplha = stickerView.allSticker.get(i).stickerAplha
                                sticketObject.stickerColor = stickerView.allSticker.get(i).stickerColor
                                Utils.Log("X", stickerView.allSticker.get(i).stickerAplha.toString())
                                Utils.Log("X", stickerView.allSticker.get(i).stickerColor.toString())
                                sticketObject.height = stickerView.allSticker.get(i).drawable.intrinsicHeight
                                sticketObject.width = stickerView.allSticker.get(i).drawable.intrinsicWidth
                                sticketObject.xPos = stickerView.allSticker.get(i).mappedBoundPoints[0].toInt()
                                sticketObject.yPos = stickerView.allSticker.get(i).mappedBoundPoints[1].toInt()
                                sticketObject.aengle = stickerView.allSticker.get(i).angel.toInt()
                                sticketObject.centerPos = stickerView.allSticker.get(i).centerPoint.x.toInt()
                                sticketObject.rotate = stickerView.allSticker.get(i).currentAngle
                                sticketObject.scale = stickerView.allSticker.get(i).currentScale
                                Log.d("DATA", sticketObject.toString())
                                sticketObjectList!!.add(sticketObject)
                            }

                            val json = gson.toJson(sticketObjectList)
                            imageEditor!!.stickerList = json.toString()
                            values1.put("stickerList", imageEditor!!.stickerList.isEmptyString())
                        } else {
                            values1.put("stickerList", "")
                        }
                    }


                    // Text stickers are captured the same way, with their text in stickerPath
                    // along with their style fields, and serialised into memeName.
                    if (stickerView.allTextSticker != null && stickerView.allTextSticker.size > 0) {
                        textSticketObjectList = ArrayList()
                        val count = stickerView.allTextSticker.size
                        for (i in 0 until count) {
                            val sticketObject = StickerObject()
                            sticketObject.pos = stickerView.allTextSticker.get(i).tag
                            sticketObject.stickerPath = stickerView.allTextSticker.get(i).text
                            sticketObject.stickerCordinate = stickerView.allTextSticker.get(i).height
                            sticketObject.height = stickerView.allTextSticker.get(i).height
                            sticketObject.width = stickerView.allTextSticker.get(i).width
                            sticketObject.xPos = stickerView.allTextSticker.get(i).mappedBoundPoints[0].toInt()
                            sticketObject.yPos = stickerView.allTextSticker.get(i).mappedBoundPoints[1].toInt()
                            sticketObject.aengle = stickerView.allTextSticker.get(i).angel.toInt()
                            sticketObject.centerPos = stickerView.allTextSticker.get(i).centerPoint.x.toInt()
                            sticketObject.textColor = stickerView.allTextSticker.get(i).textColor
                            sticketObject.textBackgroundColor = stickerView.allTextSticker.get(i).textBackgroundColor
                            sticketObject.typeface = stickerView.allTextSticker.get(i).fontface
                            sticketObject.textOpacity = stickerView.allTextSticker.get(i).textOpacity
                            sticketObject.textBackGroundColorOpacity = stickerView.allTextSticker.get(i).textBackgroundOpacity
                            sticketObject.alignment = stickerView.allTextSticker.get(i).alignment
                            sticketObject.textOutlineColor = stickerView.allTextSticker.get(i).outlineColor
                            sticketObject.textOutlineOpacity = stickerView.allTextSticker.get(i).outlineSize
                            sticketObject.textShadowColor = stickerView.allTextSticker.get(i).shadowColor
                            sticketObject.textShadowOpacity = stickerView.allTextSticker.get(i).textShadowDy
                            sticketObject.rotate = stickerView.allTextSticker.get(i).currentAngle
                            sticketObject.scale = stickerView.allTextSticker.get(i).currentScale

                            sticketObject.fontSubPos = stickerView.allTextSticker.get(i).fontSubPos
                            sticketObject.fontMainPos = stickerView.allTextSticker.get(i).fontMainPos
                            Utils.Log("Font", "Main " + stickerView.allTextSticker.get(i).fontMainPos.toString())
                            Utils.Log("Font", "Sub " + stickerView.allTextSticker.get(i).fontSubPos.toString())

                            Log.d("DATA", sticketObject.toString())
                            textSticketObjectList!!.add(sticketObject)
                        }

                        val json = gson.toJson(textSticketObjectList)
                        imageEditor!!.memeName = json.toString()
                        values1.put("memeName", imageEditor!!.memeName.isEmptyString())
                    } else {
                        values1.put("memeName", "")
                    }
                    // The photo view's x and y go into memeObject so that nudges can be restored
                    // with the draft.
                    draftPropertis = DraftPropertis(ivImageBackground.x, ivImageBackground.y)
                    val json = gson.toJson(draftPropertis)

                    imageEditor!!.memeObject = json.toString()
                    values1.put("memeObject", imageEditor!!.memeObject.isEmptyString())
                    Utils.Log("SQL", imageEditor!!.memeObject)


                    values1.put("memeCordinate", imageEditor!!.memeCordinate)
                    values1.put("mirrorPos", imageEditor!!.mirrorPos)

                    values1.put("framePos", imageEditor!!.framePos)
                    values1.put("watermarkPos", imageEditor!!.watermarkPos)
                    values1.put("watermarkText", imageEditor!!.watermarkText.isEmptyString())
                    values1.put("createdDate", Utils.getDateTime())

                    values1.put("watermarkTextColor", imageEditor!!.watermarkTextColor)
                    values1.put("watermarkImageColor", imageEditor!!.watermarkImageColor)
                    values1.put("cropImage", imageEditor!!.cropImage.isEmptyString())
                    values1.put("lastPos", imageEditor!!.lastPos)


                    Utils.Log("SQL", imageEditor.toString())
                    // Only a successful editor insert shows the message, closes the database,
                    // posts the draft, position and close events and finishes.
                    if (db!!.insert(ConsDB.IMAGEEDITOR, null, values1) > 0) {
                        setMessage("Project saved")
                        db!!.close()
                        // As sticky events they also reach screens that register later; Close(1)
                        // reaches this screen's own Close handler too.
                        EventBus.getDefault().postSticky(DraftEvent("inserted"))
                        EventBus.getDefault().postSticky(ViewPos(0))
                        EventBus.getDefault().postSticky(Close(1))

                        finish()
                    }

                }

            }
        } catch (ex: java.lang.Exception) {
            Utils.Log("error", ex.message)
        }

    }


    // Finishes the screen when a Close event carries 1. The event is not removed here, so as a
    // sticky event it stays with EventBus for handlers that register later.
    fun onEventMainThread(close: Close?) {
        if (close != null && close.isClose == 1) {
            finish()
        }
    }

    // Removes the sticky UpdateSticker event and reopens the sticker picker, so each posted
    // request is handled once.
    fun onEventMainThread(s: UpdateSticker?) {
        EventBus.getDefault().removeStickyEvent(s)
        if (s != null) {
            initStrikerStores()
        }
    }

    private fun setScale(i: Float, lightnessValue: Float) {

    }

    private fun touchManage() {

    }

    fun commanClose(position: Int) {
    }
}
