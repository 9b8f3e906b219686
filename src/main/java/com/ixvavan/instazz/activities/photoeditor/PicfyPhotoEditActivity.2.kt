package com.ixvavan.instazz.activities.photoeditor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Styles1
import com.ixvavan.instazz.utilities.Styles2
import com.ixvavan.instazz.utilities.Styles3
import com.ixvavan.instazz.utilities.Utils

/**
 * Collage editor screen: photo slots built from a style array, with stickers, text and background
 * layers on top. It also receives text from BubbleInputDialog.
 */
class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    companion object {
        /**
         * Index of the photo slot that is being edited. It lives in the companion object, so every
         * instance of this screen shares one value.
         */
        @JvmField
        var ACTIVE: Int = 0
    }

    private var mContext: Context? = null

    private var photoEditView: ArrayList<PhotoMagicView> = ArrayList<PhotoMagicView>()

    private var elements: Int = 1

    var stickerbitmap: Bitmap? = null

    private var SWAP: Boolean = false

    private var SelectImageFor: Int = -1

    private val backgroundList: ArrayList<String> = ArrayList()

    private var backchange: ImageView? = null

    private var inflater: LayoutInflater? = null

    private var isKeyboardVisible: Boolean = false

    private var isPicBlurSet: Boolean = false

    private var originalBitmaps: Array<Bitmap?>? = null

    private var originalBitmaps1: Array<Bitmap?>? = null

    private var photoBackImageView: PhotoBackImageView? = null

    private var premium: Boolean = false

    private var rMain: RelativeLayout? = null

    private var s1: Styles1? = null

    private var s2: Styles2? = null

    private var s3: Styles3? = null

    private var screenHeight: Int = 0

    private var screenWidth: Int = 0

    private var selectedItems: ArrayList<String>? = null

    private var selectedNo: Int = 0

    private var sticker: TextSticker? = null

    private var stickerView: StickerView? = null

    private var styleData: IntArray? = null

    private var superHeight: Int = 0

    private var superWidth: Int = 0

    private lateinit var mMessageReceiver: BroadcastReceiver

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.picjoint_potoedit_activity)
        mContext = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        calculateScreenResolution()
        customActionBar()
        // Reset here because the static value can still hold a slot index from an earlier
        // instance.
        ACTIVE = 0
        // One receiver is registered for all three actions, so each intent it gets may carry any
        // of them.
        localBroadcast()
        try {
            Utils.showDialog(mContext)
            Constant.freeMemory()
            // Posting the work lets onCreate return first, so the progress dialog can draw before
            // the heavy UI setup starts at least 100 ms later.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    Constant.freeMemory()
                    initUItask().execute(*arrayOfNulls<Void>(0))
                }
            }, 100)
        } catch (e: OutOfMemoryError) {
        } catch (e: NullPointerException) {
        }
    }

    /**
     * The drawing area is a square of the screen width. A 1080-pixel-wide screen gives superWidth
     * and superHeight of 1080.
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

    private fun localBroadcast() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter(Constant.UPDATE_FILTER))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter(Constant.UPDATE_FONT))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter(Constant.UPDATE_BACKGROUND))
    }

    /**
     * Only a selected TextSticker takes the new text. Any other sticker type, or no selection,
     * leaves the view unchanged.
     */
    override fun onComplete(pos: Int, str: String?) {
        val currentSticker = stickerView!!.getCurrentSticker()
        if (currentSticker is TextSticker) {
            val textSticker = currentSticker
            textSticker.setText(str)
            // Resizing comes after the text is set, so the sticker's size matches the new text
            // before it is swapped back in.
            textSticker.resizeText()
            stickerView!!.replace(currentSticker)
            stickerView!!.invalidate()
        }
    }

    /**
     * Back closes the first visible panel in this fixed order. The exit sheet appears only when no
     * panel is open.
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
            // Inside the edit panel, an active swap is cancelled before the menu itself closes.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var bitmap: Bitmap?
        var str: String?
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. Cancelled results fall through untouched.
        if (resultCode == -1) {
            when (requestCode) {
                1 -> {
                    try {
                        str = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                        Utils.Log("Result", str)
                        // This is true only when str is null, so a missing path is skipped.
                        if (!str.equals(null as String?, ignoreCase = true)) {
                            selectedItems!!.add(str!!)
                            bitmap = resize(BitmapFactory.decodeFile(Utils.checkImageNeedToRotate(str)))
                            if (bitmap != null) {
                                // SelectImageFor must already hold a valid slot index below
                                // elements.
                                ACTIVE = SelectImageFor
                                photoEditView.get(SelectImageFor).addImage(bitmap, resources, 1)
                                // Both arrays start out holding the same bitmap instance for this
                                // slot.
                                originalBitmaps!![SelectImageFor] = bitmap
                                originalBitmaps1!![SelectImageFor] = bitmap
                                photoEditView.get(SelectImageFor).invalidate()
                                photoEditView.get(SelectImageFor).bitmapCode = SelectImageFor
                                // The blurred background is rebuilt only for single-slot layouts
                                // with blur turned on.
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
                        val arrayList = ArrayList<String>()
                        val stringArrayList = data!!.extras!!.getStringArrayList(
                            Constant.PICSTICKERPATH)!!
                        var index = 0
                        // Each sticker is added with its position in the returned list as its
                        // index.
                        while (index < stringArrayList.size) {
                            stickerbitmap = BitmapFactory.decodeFile(stringArrayList.get(index))
                            stickerbitmap = resizestickers(stickerbitmap)
                            val stickerDrawable: Drawable = BitmapDrawable(resources,
                                stickerbitmap)
                            Utils.Log("selectedSticker", stringArrayList.get(index))
                            stickerView!!.addSticker(DrawableSticker(stickerDrawable), index)
                            index++
                        }
                        // With an empty list, the icons, border and redraw are all skipped.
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

                // These request codes rebuild a panel and never read the result data.
                30 -> initTextViews(1)
                100 -> initEffectsView()
                200 -> initBackgroundsView()
                201 -> {
                    // The edited image is read by name from the app's private files directory.
                    val editedDrawable = Drawable.createFromPath(
                        getFileStreamPath(data!!.extras!!.getString(Constant.PICNAME)).toString()) as BitmapDrawable?
                    val editedBitmap = editedDrawable!!.getBitmap()
                    // originalBitmaps keeps its previous bitmap when the edited one is null, but
                    // originalBitmaps1 is overwritten either way.
                    if (editedBitmap != null) {
                        originalBitmaps!![ACTIVE] = editedBitmap
                    }
                    originalBitmaps1!![ACTIVE] = editedBitmap
                    photoEditView.get(ACTIVE).replaceImage(editedBitmap, resources)
                }

                204 -> try {
                    str = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                    Utils.Log("Result", str)
                    if (!str.equals(null as String?, ignoreCase = true)) {
                        val imgPath = Utils.checkImageNeedToRotate(str)
                        backgroundList.add(imgPath)
                        bitmap = resize(BitmapFactory.decodeFile(imgPath))
                        // The background is cropped to the square drawing area, superHeight by
                        // superWidth.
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
     * Scales a sticker to the size Utils.getScaledDimension returns for a 150 by 150 bound. On any
     * exception, including a null input, the input is returned unchanged.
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

    private fun goToExitScreen() {
        val args = Bundle()
        args.putString(Constant.KEY1, Constant.YES)
        args.putString(Constant.KEY2, Constant.NO)
        args.putInt(Constant.KEY3, 1)
        val bottomSheetFragment = MyRoundedBottomSheet()
        bottomSheetFragment.arguments = args
        bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
    }

    private fun init() {
        inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        superWidth = Constant.screen_width
        superHeight = superWidth
        selectedNo = getIntent().getIntExtra(Constant.SELECTEDID, 0)
        premium = getIntent().getBooleanExtra(Constant.PREMIUM, false)
        // The safe cast yields null if the extra is not an ArrayList, and the next statement then
        // throws.
        selectedItems = getIntent().getSerializableExtra(Constant.PICJOINTIMG) as? ArrayList<String>
        Utils.Log("Select Image",
            "Images:" + selectedItems!!.size + " :::" + selectedNo + "")
        s1 = Styles1()
        s2 = Styles2()
        s3 = Styles3()
        val btnFrame: LinearLayout = findViewById<View>(R.id.btnFrame) as LinearLayout
        if (premium) {
            btnFrame.setVisibility(View.GONE)
            styleData = getPremiumStyleArray(selectedNo)
            // Each slot takes ten ints of style data, so an array of 30 values gives 3 slots.
            elements = styleData!!.size / 10
        } else {
            // The frame button is hidden when there is only one image.
            if (selectedItems!!.size == 1) {
                btnFrame.setVisibility(View.GONE)
            } else {
                btnFrame.setVisibility(View.VISIBLE)
            }
            styleData = getStyleArray(selectedNo)
            elements = styleData!!.size / 10
        }
        // The slot list and both bitmap arrays are recreated here, sized to elements.
        photoEditView = ArrayList<PhotoMagicView>()
        originalBitmaps = arrayOfNulls<Bitmap>(elements)
        originalBitmaps1 = arrayOfNulls<Bitmap>(elements)
        if (Constant.ShowAdvertisment) {
            initAdds()
        }
        initAddsfullBack()
        val lRel: RelativeLayout = findViewById<View>(com.picfy.indigrid.R.id.relMainDrawingLayout) as RelativeLayout
        // Both the width and the height are the screen width.
        val relativeParams = RelativeLayout.LayoutParams(Constant.screen_width, Constant.screen_width)
        // square drawing area placed below the toolbar
        relativeParams.addRule(3, com.picfy.indigrid.R.id.toolbar)
        lRel.setLayoutParams(relativeParams)
        rMain = findViewById<View>(R.id.mainLayout) as RelativeLayout
        // Tapping outside the stickers hides their handles and border and closes the edit menu.
        rMain!!.setOnSafeClickListener {
            stickerView!!.setShowIcons(false)
            stickerView!!.setShowBorder(false)
            stickerView!!.invalidate()
            closeDetailedEditMenu(null)
        }
    }
}
