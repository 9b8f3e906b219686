package com.ixvavan.instazz.activities.photoeditor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatDelegate
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter
import com.ixvavan.instazz.adapters.rotate.AligmentAdapter
import com.ixvavan.instazz.adapters.rotate.RotateAdapter
import com.ixvavan.instazz.adapters.rotate.ScaleAdapter
import com.ixvavan.instazz.adapters.rotate.TextAdapter
import com.ixvavan.instazz.background.BackgroundHelper
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.canvas.CanvasMenuAdapter
import com.ixvavan.instazz.canvas.CanvasModel
import com.ixvavan.instazz.draft.Draft
import com.ixvavan.instazz.draft.DraftPropertis
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.draft.LayoutView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.filter.FilterHelper
import com.ixvavan.instazz.font.FontHelper
import com.ixvavan.instazz.frame.FrameHelper
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuAdapter
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.nudge.ImageNudgeAdapter
import com.ixvavan.instazz.platter.ShapeImageAdapter
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import de.greenrobot.event.EventBus

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface
        , View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    private lateinit var bgColor: IntArray
    var mContext: Context? = null
    private var mAdView: AdView? = null
    private var imagePath = ""
    private var imagePathLowQulaity = ""
    private var imagePathBackground = ""
    private var helper: SQLiteHelper? = null
    private val requestOptions = RequestOptions().placeholder(R.drawable.instazzthumb_3x)
    private var db: SQLiteDatabase? = null
    private val canvasModelList: ArrayList<CanvasModel> = ArrayList()
    private var canvasModel: CanvasModel? = null
    private var canvasMenuAdapter: CanvasMenuAdapter? = null
    private var mainMenuAdapter: MainMenuAdapter? = null
    private val mainMenuModelList: ArrayList<MainMenuModel> = ArrayList()
    private var mainMenuModel: MainMenuModel? = null
    private var subPos: Int = 0
    private var mainPos: Int = 0
    private var rotateAdapter: RotateAdapter? = null
    private var scaleAdapter: ScaleAdapter? = null
    private val rotateList: ArrayList<MainMenuModel> = ArrayList()
    private var sticketObjectList: ArrayList<com.ixvavan.instazz.draft.StickerObject>? = null
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var superWidth: Int = 0
    private var superHeight: Int = 0
    private var sticker: TextSticker? = null
    private var imageEditor: ImageEditor? = null
    private var draft: Draft? = null
    private var textSticketObjectList: ArrayList<com.ixvavan.instazz.draft.StickerObject>? = null
    private var layoutView: LayoutView? = null
    private var resizeBitmap: Bitmap? = null
    private var originalBitmap: Bitmap? = null
    lateinit var stickerBitmap: Bitmap
    private var click = false
    private var imageNudgeAdapter: ImageNudgeAdapter? = null
    private var nudgeAdapter: NudgeAdapter? = null
    private var backgroundHelper: BackgroundHelper? = null
    private var filterHelper: FilterHelper? = null
    private var seekBarFilter: Int = 20
    private var fontHelper: FontHelper? = null
    private lateinit var colList: ArrayList<ColMod>
    private var mInterstitialAdBack: InterstitialAd? = null
    private var textAdapter: TextAdapter? = null
    private var alignadapter: AligmentAdapter? = null
    private var filterLUTImagePath = ""
    private var colorAdapter: ColorAdapter? = null
    private val gap = Constant.GAP
    private val increment: Int = 10
    private var animationScale: Animation? = null
    private val textList: ArrayList<MainMenuModel> = ArrayList()
    private val alignmentList: ArrayList<MainMenuModel> = ArrayList()
    private var flipView = true
    private var from = false
    private val scaleList: ArrayList<MainMenuModel> = ArrayList()
    var c1MainX = 0f
    var c1MainY = 0f
    var c1X = 0f
    var c1Y = 0f
    var c2X = 0f
    var c2Y = 0f
    var managScale = false
    var itemPos = 0
    private val filterList: ArrayList<MainMenuModel> = ArrayList()
    private var shapeImageAdapter: ShapeImageAdapter? = null
    private var hflip = false
    private var vflip = false
    private var isMove = false
    var elevaltion = false
    private var isAdload = false
    private var frameHelper: FrameHelper? = null
    private var backGroundSeekBar = 50
    private var backgroundPos = 2
    private var gson = Gson()
    private var draftProperties = DraftPropertis()


    // Dispatches on the "message" extra. Any other value, including a missing extra (which arrives
    // as null), falls through to rebuilding the filter view.
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            when (intent.getStringExtra("message")) {
                "Update Background Success" -> {
                    initBackgroundsView()
                }
                "Font Update success" -> {
                    initTextViews(1)
                }
                else -> {
                    // A missing extra is logged as the text "null" here.
                    Log.d("receiver", "Got message: " + intent.getStringExtra("message"))
                    initFilterView()
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the init steps below, so that any view lookups they make
        // find the inflated views.
        setContentView(R.layout.activity_photoedit_kotlin)
        // allow vector images from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        getIntenValues()
        calculateScreenResolution()
        setToolbar()
        initDraftElement()
        localBroadcast()
        initView()
        // Only the small banner depends on this flag; the full-screen back ad below is initialised
        // in every case.
        if (Constant.ShowAdvertisment) {
            initAddssmall()
        }
        initAddsfullBack()
        setImageView()
        touchManage()
        setMainmenu()
        initCanvas()
        initBackgroundsView()
        setAdapterRotate()
        initFilterView()
        getImageBitmap()
        stickerInit()
        initTextViews(0)
        initFrames()
    }


    // Gives each activity creation a fresh draft, editor, layout view and empty sticker lists, so
    // nothing carries over from an earlier edit session.
    private fun initDraftElement() {
        draft = Draft();
        imageEditor = ImageEditor();
        sticketObjectList = ArrayList();
        textSticketObjectList = ArrayList();
        layoutView = LayoutView();
        // Positions, flips and counters start at 0. The densities start at 100, except
        // backgroundDensity, which starts at 10.
        imageEditor!!.isRotate=0;
        imageEditor!!.rotateDensity=100;
        imageEditor!!.isShadow=100;
        imageEditor!!.vFlip=0;
        imageEditor!!.hFlip=0;
        imageEditor!!.reset=0;
        imageEditor!!.backgroundDensity=10;
        imageEditor!!.backgroundPosMain=0;
        imageEditor!!.backgroundPosSub=0;
        imageEditor!!.filterDensity=100;
        // textAlignment is stored as a string, unlike the numeric fields around it, so its default
        // is the text "0".
        imageEditor!!.textAlignment="0";
        imageEditor!!.overlayPosMain=0;
        imageEditor!!.overlayPosSub=0;
        // Sticker list and meme name start as empty strings rather than null.
        imageEditor!!.stickerList="";
        imageEditor!!.memeName="";
        imageEditor!!.memeCordinate=0;
        imageEditor!!.mirrorPos=0;
        imageEditor!!.framePos=0;
        imageEditor!!.lastPos=0;
    }



    // The bounds check skips positions past the end of colList. colList is lateinit, so a long
    // click before it is assigned throws UninitializedPropertyAccessException.
    private var colorGalleryListener: AdapterView.OnItemLongClickListener =
            AdapterView.OnItemLongClickListener { _, view, pos, _ ->
                if (pos < colList.size) {
                    val obj = colList.get(pos)
                    // Only non-favourite colours play the scale animation on a long click.
                    if (!obj.isFavs) {
                        animationScale = AnimationUtils.loadAnimation(mContext, R.anim.image_scale_anim)
                        view.findViewById<View>(R.id.flColParent).startAnimation(animationScale)
                    }
                }
                // Returning true marks the long click as consumed for every position, so no
                // ordinary item click follows it.
                true
            }

    override fun onPause() {
        // The banner is paused only when both checks hold. mAdView stays null when the
        // advertisement flag kept the banner from being set up.
        if (ConstantUtil.isInAppPurchesed && mAdView != null) {
            mAdView !!.pause()
        }
        super.onPause()
        // Unregistering in onPause stops this activity from receiving EventBus events while it is
        // not in the foreground.
        EventBus.getDefault().unregister(this)
    }

}
