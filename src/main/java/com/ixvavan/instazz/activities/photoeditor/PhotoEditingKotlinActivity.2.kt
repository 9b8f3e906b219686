package com.ixvavan.instazz.activities.photoeditor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.platter.ShapeImageAdapter
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.MaskTransformation

open class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
        View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    private var isAdload: Boolean = false
    private var mAdView: AdView? = null
    @JvmField
    var mContext: Context? = null

    private var imagePath: String? = ""
    private var screenHeight: Int = 0
    private var mainMenuModel: MainMenuModel? = null

    private var shapeImageAdapter: ShapeImageAdapter? = null
    private val filterList: ArrayList<MainMenuModel> = arrayListOf()

    private var imagePathBackground: String = ""

/**
 * Appends to filterList without clearing it, so each call adds another full set of entries. Index
 * 0 is always the "None" entry that the click handler treats as "no mask".
 */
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
    // The click handler only acts when the adapter has items. After applying the image it calls
    // update(position), whichever branch ran.
    shapeImageAdapter = ShapeImageAdapter(mContext, filterList, object : MainMenuClickInterface {
        override fun onMainMenuItemClick(position: Int) {
            if (shapeImageAdapter!!.itemCount > 0) {
                // Position 0 is "None": show the plain image without a mask
                if (position != 0) {
                    setImageWithMask(shapeImageAdapter!!.getImageMask(position))
                } else {
                    setImageView()
                }
                shapeImageAdapter!!.update(position)
            }
        }

    })
    // The cast on the next line holds because DefaultItemAnimator extends SimpleItemAnimator.
    findViewById<RecyclerView>(R.id.rvShapeList).itemAnimator = DefaultItemAnimator()
    (findViewById<RecyclerView>(R.id.rvShapeList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
    findViewById<RecyclerView>(R.id.rvShapeList).adapter = shapeImageAdapter
}

/**
 * Reads the update type from the extras under UPDATE_KEY. If an intent arrives without extras,
 * bundle!! throws, and the catch below prints the stack trace.
 */
private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            when {
                Constant.UPDATE_FILTER == bundle!!.getString(Constant.UPDATE_KEY) -> {

                }
                Constant.UPDATE_FONT == bundle.getString(Constant.UPDATE_KEY) -> {
                }
                Constant.UPDATE_BACKGROUND == bundle.getString(Constant.UPDATE_KEY) -> {
                }
                Constant.UPDATE_OVERLAY == bundle.getString(Constant.UPDATE_KEY) -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * One receiver is registered under four separate filters, one per action.
 * LocalBroadcastManager.unregisterReceiver with this same instance removes all four.
 */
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

/**
 * Does nothing while imagePath is empty. A null imagePath throws at the !! check.
 */
private fun setImageWithMask(mask: Int) {

    if (imagePath!!.isNotEmpty()) {
        // The image is sized to a square of half the screen height, for example 1920 gives
        // 960x960. CenterCrop runs before MaskTransformation, so the mask is laid over the cropped
        // square. The disk cache is off, so each mask result is rebuilt from the source. The
        // thumbnail request does not carry the override or mask options, so it can show the
        // unmasked image until the masked one is ready.
        Glide.with(mContext!!).load(imagePath).thumbnail(Glide.with(mContext!!).load(imagePath)).apply(RequestOptions.overrideOf(screenHeight / 2, screenHeight / 2)).apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), MaskTransformation(mask))).diskCacheStrategy(DiskCacheStrategy.NONE)).into(findViewById<TouchImageView>(R.id.ivImageBackground))
        // Forces a new measure and redraw of the view after the request is set.
        findViewById<TouchImageView>(R.id.ivImageBackground).requestLayout()
        findViewById<TouchImageView>(R.id.ivImageBackground).invalidate()
    }
}

/**
 * Loads imagePathBackground blurred by the given radius. Does nothing while the path is empty.
 */
private fun setImageWithBlur(radius: Int) {

    if (imagePathBackground.isNotEmpty()) {
        Glide.with(mContext!!).load(imagePathBackground).thumbnail(Glide.with(mContext!!).load(imagePathBackground)).apply(RequestOptions.bitmapTransform(BlurTransformation(radius))).into(findViewById<AppCompatImageView>(R.id.ivBlur))
    }
}

/**
 * The banner is only set up when ConstantUtil.isInAppPurchesed is true. A missing view or an
 * out-of-memory error is caught and ignored.
 */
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
                        // isAdload makes sure the container is shown once, however many reloads
                        // follow.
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

                // After the ad is closed, a new request is built without the test device entry.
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

}
