package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.InterstitialAd
import com.gridlayout.GridLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoStickerTextView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.sticker.BitmapStickerIcon
import com.ixvavan.instazz.sticker.DeleteIconEvent
import com.ixvavan.instazz.sticker.HelloIconEvent
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.sticker.ZoomIconEvent
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    private var superWidth: Int = 0
    private lateinit var mContext: Context
    private lateinit var reltoolbar: RelativeLayout
    private var mInterstitialAdBack: InterstitialAd? = null
    /**
     * When true, the share handler skips the interstitial and shares at once.
     */
    private var click = false

    private lateinit var glParent: GridLayout
    private lateinit var photoBackImageView: PhotoBackImageView
    private lateinit var photoForeImageView: PhotoForeImageView
    private lateinit var sbViewRatio: IndicatorSeekBar
    private lateinit var flDrawingLayout: FrameLayout
    private lateinit var inflatePhotoStickerLayout: FrameLayout
    private lateinit var flGAdd: FrameLayout
    private lateinit var photoStickerTextView: PhotoStickerTextView
    private var sticker: TextSticker? = null
    private lateinit var stickerView: StickerView

    private fun customActionBar() {
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        (findViewById<View>(R.id.toolbar) as Toolbar).setContentInsetsAbsolute(0, 0)
        // INVISIBLE rather than GONE, so the view still takes its space in the toolbar layout.
        val rvCenter: View = findViewById(com.picfy.indigrid.R.id.rvCenter)
        rvCenter.visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.imageButton_share).setOnSafeClickListener {
            // The progress bar is shown and the share button hidden before any branch, so a second
            // tap cannot start another share. Neither is restored in this handler.
            val progressBar: ProgressBar = findViewById(R.id.progressBarDialog)
            progressBar.visibility = View.VISIBLE
            val supportTextView: AppCompatTextView = findViewById(
                R.id.imageButton_share
            )
            supportTextView.visibility = View.GONE
            if (ConstantUtil.isInAppPurchesed) {
                if (!click) {
                    if (Utils.checkInternetConenction(mContext)) {
                        if (mInterstitialAdBack != null) {
                            if (mInterstitialAdBack!!.isLoaded) {
                                // This path does not call startShare itself. Every other branch
                                // goes straight to startShare.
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

    private fun initViews() {
        inflatePhotoStickerLayout = findViewById(R.id.photoStickerInflateViewLayout)
        // Created in code rather than found by id, so it must be added to
        // inflatePhotoStickerLayout before it is shown.
        photoStickerTextView = PhotoStickerTextView(this)
        stickerView = findViewById(com.picfy.indigrid.R.id.sticker_view)
        // Border and icons stay hidden until a sticker is touched or clicked; both listeners below
        // turn them on.
        stickerView.setShowBorder(false)
        stickerView.setShowIcons(false)
        inflatePhotoStickerLayout.addView(photoStickerTextView)
        reltoolbar = findViewById<View>(com.picfy.indigrid.R.id.reltoolbar) as RelativeLayout
        sbViewRatio = findViewById<View>(R.id.sbViewRatio) as IndicatorSeekBar
        flDrawingLayout = findViewById<View>(com.picfy.indigrid.R.id.flMainDrawingView) as FrameLayout
        // The drawing area is a square of superWidth on each side. superWidth starts at 0, so it
        // must be assigned before initViews runs, or the area is laid out 0 by 0.
        flDrawingLayout.layoutParams = RelativeLayout.LayoutParams(superWidth, superWidth)
        flDrawingLayout.isDrawingCacheEnabled = true
        glParent = findViewById<View>(R.id.glParent) as GridLayout
        flGAdd = findViewById<View>(com.picfy.indigrid.R.id.flGAdd) as FrameLayout
        photoBackImageView = findViewById<View>(com.picfy.indigrid.R.id.ivPhotoBackgroundView) as PhotoBackImageView
        photoForeImageView = findViewById<View>(com.picfy.indigrid.R.id.ivPhotoForegroundView) as PhotoForeImageView
        // These are class-level values shared by every PhotoBackImageView. Without this reset, a
        // setting left by an earlier editor session would carry over.
        PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 0
        PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0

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
            // Reading this property opens a menu as a side effect, on every read. The returned 0
            // carries no information.
            override val openMenu: Int
                get() {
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
                    // With no current sticker, tapping the edit icon does nothing.
                    stickerView.currentSticker?.also {
                        if (it is TextSticker) {
                            val bubbleDialog = BubbleInputDialog(this@PicfyPhotoEditActivity)
                            // The edited text comes back through this activity's CompleteCallBack
                            // implementation.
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

        stickerView.setIcons(listOf(icon, icon2, icon3, editIcon))
        stickerView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerAdded")
            }

            override fun onStickerClicked(sticker: Sticker) {
                stickerView.setShowBorder(true)
                stickerView.setShowIcons(true)
                stickerView.invalidate()
                // Only text stickers open a menu on click. Other stickers just show their border
                // and icons.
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

            override fun onStickerTouchedDown(sticker: Sticker) {
                // Runs on touch down, before any click or drag is recognised, so the controls
                // appear as soon as a sticker is pressed.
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

}
