package com.ixvavan.instazz.activities.photoeditor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.RectF
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.ColorAdapterNew
import com.ixvavan.instazz.custom.PhotoStickerTextView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import de.greenrobot.event.EventBus
import java.util.ArrayList

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    var stickerColorGallery: Gallery? = null
    private var flGAdd: FrameLayout? = null
    private var mAdView: AdView? = null
    private var stickerView: StickerView? = null
    private var photoStickerTextView: PhotoStickerTextView? = null
    private var rgStrikerTab: RadioGroup? = null
    private var strikerGallery: Gallery? = null
    private var rlStrikerColorMenu: RelativeLayout? = null
    private var sbStrikerOpacity: IndicatorSeekBar? = null
    var colList: ArrayList<ColMod>? = null
    private var mInterstitialAdBack: InterstitialAd? = null
    private var click = false
    private var isAdload = false
    private var bgColor: IntArray? = null

    /**
     * Opens the striker colors menu.
     */
    private fun openStrikerColorsMenu() {
        // Border and icons are shown so the sticker being recoloured stays identifiable while the
        // other panels are hidden.
        stickerView!!.setShowBorder(true)
        stickerView!!.setShowIcons(true)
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
        stickerColorGallery!!.visibility = View.VISIBLE
    }

    private fun initStrickersView() {
        rgStrikerTab = findViewById<View>(R.id.rg_TabStrickers) as RadioGroup
        strikerGallery = findViewById<View>(R.id.bg_sticker_gallaryImgBackground) as Gallery
        rlStrikerColorMenu =
            findViewById<View>(R.id.relPhotoStickerColorView) as RelativeLayout
        stickerColorGallery =
            findViewById<View>(R.id.customSeekStickerColorPicker) as Gallery
        stickerColorGallery!!.adapter = ColorAdapterNew(this, bgColor)
        // The gallery starts on the item at position 2.
        stickerColorGallery!!.setSelection(2)
        stickerColorGallery!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Clears the highlight on every item before marking the clicked one, so only one
                // colour appears selected.
                setItemNormalColor(stickerColorGallery)
                (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
                    View.VISIBLE
                // Throws if no sticker is currently selected, so this menu must only be reachable
                // with a sticker selected.
                val currentSticker = stickerView!!.currentSticker!!
                val drawable = (currentSticker.drawable)
                // A LightingColorFilter with add 0 multiplies each channel by the chosen colour.
                // White leaves the sticker unchanged, and darker colours only darken it.
                drawable.colorFilter =
                    LightingColorFilter(colList!![position].kolor, 0)
                // The same drawable is re-wrapped in a new DrawableSticker, so the filter and
                // alpha set above carry over.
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
                // Drawable alpha runs 0–255 and progress is passed through unchanged, so the seek
                // bar range has to stay within that.
                drawable.alpha = (seekParams.progress)
                stickerView!!.replace(DrawableSticker(drawable), 0)
            }
        })
    }

    fun deleteSticker(v: View?) {
        photoStickerTextView!!.removeCurrentObj()
        closeStickerColorView(null)
    }

    override fun onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        if (mAdView != null) {
            mAdView!!.pause()
        }
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (mAdView != null) {
            mAdView!!.resume()
        }

        // Sticky registration delivers the latest Close or Discard as soon as the screen resumes.
        // This pairs with the unregister in onPause, so events are only handled while in the
        // foreground.
        EventBus.getDefault().registerSticky(this)
        findViewById<ProgressBar>(R.id.progressBarDialog)!!.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.imageButton_share)!!.visibility = View.VISIBLE
    }

    fun onEventMainThread(event: Close?) {
        if (event != null) {
            if (event.isClose == 1) {
                finish()
            }
        }
    }

    fun onEventMainThread(event: Discard?) {
        // Removed first so the same Discard is not delivered again on the next resume.
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            if (event.isDiscard == 0) {
                val close = Close(1)
                // Posted sticky and never removed here, so any screen that later registers
                // receives it and finishes as well.
                EventBus.getDefault().postSticky(close)
                finish()
            }
        }
    }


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
                    // Only the first successful load changes the flag, and later loads leave it
                    // true.
                    if (!isAdload) {
                        isAdload = true
                    }
                }

                // Requests a fresh banner once the current one is closed.
                override fun onAdClosed() {
                    super.onAdClosed()
                    val request1 = AdRequest.Builder().build()
                    mAdView!!.loadAd(request1)
                }

                // Retries immediately after every failure, with no limit or delay.
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    val request1 = AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID").build()
                    mAdView!!.loadAd(request1)
                }
            }
        }
    }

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
                    startShare()
                }

                override fun onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // Only reloads when no request is in flight and no ad is ready, so failures
                    // don't stack overlapping requests.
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
     * The arguments are height first, then width.
     */
    fun scaleCenterCrop(source: Bitmap?, newHeight: Int, newWidth: Int): Bitmap {
        val sourceWidth = source!!.width
        val sourceHeight = source.height

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        val xScale = newWidth.toFloat() / sourceWidth
        val yScale = newHeight.toFloat() / sourceHeight
        // Taking the larger factor makes the scaled image cover the whole target, and the overflow
        // is cropped. For example, a 200x100 source into 100x100 gives xScale 0.5 and yScale 1.0,
        // so scale is 1.0.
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
     * Loads a banner with no purchase check and no test device, and mAdView must already be
     * assigned.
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
}
