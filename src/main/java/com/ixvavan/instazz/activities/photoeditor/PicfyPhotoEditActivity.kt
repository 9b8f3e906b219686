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

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {


    private var canvasModel: CanvasModel? = null
    private var canvasMenuAdapter: CanvasMenuAdapter? = null
    private var selectedItems: ArrayList<String>? = null
    private var CollageNos: ArrayList<Int>? = null

    private var rMain: RelativeLayout? = null
    private var flGAdd: FrameLayout? = null
    private var mAdView: AdView? = null
    private var isAdload = false
    private var llCollageView: LinearLayout? = null
    private var hsCollageView: HorizontalScrollView? = null
    private var ivDeleteStriker: ImageView? = null
    private var hideStrikerView: ImageView? = null

    private var sbViewRadiusBar: IndicatorSeekBar? = null
    private var sbViewMarginBar: IndicatorSeekBar? = null
    private var sbStrikerOpacity: IndicatorSeekBar? = null
    private var editSeekBar: IndicatorSeekBar? = null


    private var superWidth = 0
    private var superHeight = 0
    private var strikerArrayList: ArrayList<StrikerCategory>? = null

    private var isColor = true
    private var alignadapter: AligmentAdapter? = null
    private var nudgeAdapter: NudgeAdapter? = null

    private var elements = 1

    private var photoEditView: ArrayList<PhotoMagicView> = arrayListOf()

    private var SelectImageFor = -1

    private var sbViewRatio: IndicatorSeekBar? = null
    private var tvRatio: TextView? = null
    private var tvTitle: TextView? = null

    private val gap = Constant.GAP

    private var screenHeight = 0

    private val increment = 10

    private var rlStrikerColorMenu: RelativeLayout? = null

    private var mainMenuModel: MainMenuModel? = null
    private var mainMenuAdapter: MainMenuAdapter? = null

    private var sticker: TextSticker? = null
    private var stickerView: StickerView? = null

    private var inflatePhotoStickerLayout: FrameLayout? = null
    private var rgStrikerTab: RadioGroup? = null
    private var mInterstitialAdBack: InterstitialAd? = null

    private var listCanvas: RecyclerView? = null

    private var llStrikersStore: LinearLayout? = null
    private val textList = ArrayList<MainMenuModel>()
    private var screenWidth = 0

    private var reltoolbar: RelativeLayout? = null


    private val alignmentList = ArrayList<MainMenuModel>()

    private var updateRequired = false
    private var flipView = true

    private lateinit var fontHelper: FontHelper
    private lateinit var backgroundHelper: BackgroundHelper

    private val backgroundList = ArrayList<String>()

    private val BLUREFFECT = 1
    private val PIXELEFFECT = 2

    private var backchange: ImageView? = null

    private var imgSelectImageView: ImageView? = null

    private lateinit var strikerAdapter: StrikerCatListAdapter

    private var filterOpecitySeek: IndicatorSeekBar? = null
    private var stickerbitmap: Bitmap? = null

    private var backBlurSeekBar: IndicatorSeekBar? = null
    private var premium = false
    private var originalBitmaps1: Array<Bitmap>? = null


    private var originalBitmaps: Array<Bitmap>? = null
    private var urlfiles: Array<urlObj>? = null
    private var bgColor: IntArray? = null
    private var strikerList = arrayListOf<StrikerCategory>()
    private var edit_tool_blur_layout: LinearLayout? = null
    private var glParent: GridLayout? = null
    private var photoBackImageView: PhotoBackImageView? = null
    private var photoForeImageView: PhotoForeImageView? = null
    private var photoStickerTextView: PhotoStickerTextView? = null
    private var mContext: Context? = null
    private var SWAP = false
    private var filterPath: String? = null


    private var strikerGallery: Gallery? = null
    private var stickerColorGallery: Gallery? = null


    private var animationScale: Animation? = null
    /**
     * Long-pressing a colour swatch plays a scale animation on it and always returns true, so the
     * press is consumed and no click follows it.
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
                // never animate. If getColList() returns null, the !! throws.
                if (position < getColList()!!.size && !getColList()!![position].isFavs) {
                    // The animation is loaded again on every long press and kept in
                    // animationScale, so only the latest one is held.
                    animationScale = AnimationUtils.loadAnimation(
                        mContext,
                        R.anim.image_scale_anim
                    )
                    view.findViewById<View>(R.id.flColParent).startAnimation(animationScale)
                }
                return true
            }
        }
    private var isKeyboardVisible = false
    private var isPicBlurSet = false

    private var ivdoneStriker: ImageView? = null
    private var click = false

    private var flDrawingLayout: FrameLayout? = null

    private var marginPercentage = 1

    private val canvasModelList: List<CanvasModel> = ArrayList()
    /**
     * Maps a canvas tag to the ratio passed to setCanvas, in the same order as the tag, e.g. "4:5"
     * gives setCanvas(4, 5). Some tags share a ratio: "Square" and "1:1" give 1:1, "Story" and
     * "9:16" give 9:16, and "Cover" gives 4:3. A tag not listed here does nothing.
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


    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Dispatches on the exact "message" text. Any other text, including a missing extra
        // (getStringExtra returns null, which matches neither string), falls through to refreshing
        // the effects view.
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            val message = intent.getStringExtra("message")
            if (message == "Font Update success") {
                // A font update refreshes only the text views, passing 1.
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
    private var colList: ArrayList<ColMod>? = null
    private lateinit var colorAdapter: ColorAdapter
    private var c2X = 0f
    private var c2Y = 0f
    private var c1X = 0f
    private var c1Y = 0f
    private var textAdapter: TextAdapter? = null
    private var blurImagebitmap: Bitmap? = null
    private var styleData: IntArray? = null
    private var filterHelper: FilterHelper? = null
    /**
     * Starts at 0, which matches neither BLUREFFECT (1) nor PIXELEFFECT (2).
     */
    private var SELECTED_BLUREFFECT = 0
    private var c1MainX = 0f
    private var c1MainY = 0f
    private var filterlin: LinearLayout? = null
    private var s1: Styles1? = null
    private var s2: Styles2? = null
    /**
     * Entries may be null, but the menu handler dereferences the clicked entry with !!, so a null
     * at a clicked position throws.
     */
    private val mainMenuModelList: List<MainMenuModel?> = ArrayList()
    private var mainMenu: RecyclerView? = null
    private var selectedNo = 0
    private var s3: Styles3? = null
    /**
     * Routes a main-menu tap by the tag of the clicked entry. A tag not matched here opens
     * nothing, but the highlight update below still runs.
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
        // The highlight moves only when the adapter exists and holds items, so a tap before the
        // menu is filled changes nothing visible.
        if (mainMenuAdapter != null && mainMenuAdapter!!.itemCount > 0) {
            mainMenuAdapter!!.update(position)
        }
    }


    companion object {
        @JvmField
        var ACTIVE = 0

        private const val CROP_INTENT = 201
        private const val SELECT_STRIKERS = 101

        @JvmStatic
        fun touched(b: Boolean) {
        }

        /**
         * Returns a new bitmap rotated about the origin. Bitmap.createBitmap sizes the result to
         * the rotated bounds, so rotating a 400x300 bitmap by 90 gives 300x400. Angles that are
         * not multiples of 90 give a larger box, with transparent corners where the format has
         * alpha.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            // The final true turns on filtering, which smooths pixels when the angle does not map
            // them onto whole pixels.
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
