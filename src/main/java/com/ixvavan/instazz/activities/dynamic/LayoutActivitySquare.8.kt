package com.ixvavan.instazz.activities.dynamic

import android.graphics.Matrix
import android.view.View
import android.widget.Gallery
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.InterstitialAd
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.dynamic.model.ImagePath
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import es.dmoral.toasty.Toasty

/**
 * Screen for placing text and drawable stickers on a square canvas, with center guide lines shown
 * while a sticker sits near the canvas center.
 */
class LayoutActivitySquare : BaseActivity(),
    BubbleInputDialog.CompleteCallBack, OnItemClick {
    private var centerX = 0f
    private var centerY = 0f
    private var ogtX = 0f
    private var ogtY = 0f
    private var gap = 25f
    private var view: View? = null
    private var tempTopX = 0f
    private var tempTopY = 0f
    private var mInterstitialAdBack: InterstitialAd? = null
    private var selectedItems: ArrayList<ImagePath>? = null
    private var click: Boolean = false

    var width = 0

    var height = 0
    private fun gridHide() {
        val origHeight = findViewById<AppCompatImageView>(R.id.ivGrid).visibility
        if (origHeight == View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.GONE

        if (findViewById<View>(R.id.vertical).visibility == View.VISIBLE)
            findViewById<View>(R.id.vertical).visibility = View.GONE

        if (findViewById<View>(R.id.horizontal).visibility == View.VISIBLE)
            findViewById<View>(R.id.horizontal).visibility = View.GONE
    }

    /**
     * The bottom bar, background and photo-sticker panels are hidden before the text panel
     * appears, and the guides are cleared.
     */
    private fun visibleTextLayout() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this)
        gridHide()
    }

    /**
     * width and height must already hold the canvas size; at 0 the center becomes (0, 0) and the
     * band test compares against the top-left corner.
     */
    private fun calculation(sticker: TextSticker, dX: Float, dY: Float) {
        centerX = (width.toFloat() / 2)
        centerY = (height.toFloat() / 2)
        // The first two mapped bound points are taken as the sticker's top-left, and half the
        // current size is added below to get its center. Example: left 430, width 200 gives center
        // 530; with width 1080, centerX is 540 and diffX is 10.
        ogtX = sticker.mappedBoundPoints[0]
        ogtY = sticker.mappedBoundPoints[1]
        tempTopX = sticker.mappedBoundPoints[0]
        tempTopY = sticker.mappedBoundPoints[1]
        ogtX += sticker.currentWidth / 2
        ogtY += sticker.currentHeight / 2
        val diffX: Float = centerX - ogtX
        val diffY: Float = centerY - ogtY
        val sb = StringBuilder()
        sb.append("Height : $height")
        sb.append(" , ")
        sb.append("Width $width")
        sb.append("\n")
        sb.append("Center(X) : $centerX")
        sb.append(" , ")
        sb.append("Center(Y) : $centerY")
        sb.append("\n")
        sb.append("View(X) : $ogtX")
        sb.append(" , ")
        sb.append("View(Y) : $ogtY")
        sb.append("\n")
        sb.append("DiffX :  $diffX")
        sb.append(" , ")
        sb.append("DiffY : $diffY")
        sb.append("\n")
        sb.append("Gap : ${-gap}")
        sb.append("\n")
        sb.append("Gap : $gap")
        sb.append("\n")

        val lWidth: Float = sticker.currentWidth
        val lHeight: Float = sticker.currentHeight
        sb.append(" L Height : $lHeight")
        sb.append(" , ")
        sb.append(" L  Width : $lWidth")
        sb.append("\n")
        // Left edge that would center the sticker horizontally, e.g. 540 - 200 / 2 = 440.
        val tempX: Float = centerX - (lWidth / 2)
        val tempY: Float = tempTopY
        sb.append("Temp X : $tempX")
        sb.append("\n")
        sb.append("Temp Y : $tempY")
        sb.append("\n")
        sb.append("Rotate : ${sticker.currentAngle}")
        sb.append("\n")
        // Snap band is open on both ends: with gap 25 a sticker whose center is 10px left of
        // canvas center (diffX 10) shows the guides, but exactly 25px does not. The X test wins,
        // so the Y branch runs only when X is outside the band.
        if (diffX > -gap && diffX < gap) {
            // These guides are only turned on here; gridHide is what turns them off again.
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" X = True ")
            sb.append("\n")
            val matrix = Matrix()
            val widthScale: Float = width.toFloat() / lWidth
            val heightScale: Float = height.toFloat() / lHeight
            // Capped at 1.0 so a sticker smaller than the canvas is never scaled up. Example:
            // width 1080 over a 1350px-wide sticker gives 0.8.
            val scale = Math.min(1.0f, Math.min(widthScale, heightScale))

            sb.append("widthScale =  $widthScale")
            sb.append("\n")
            sb.append("heightScale =  $heightScale")
            sb.append("\n")
            sb.append("Scale =  $scale")
            sb.append("\n")
            sb.append("dX =  $dX")
            sb.append("\n")
            sb.append("dY =  $dY")
            sb.append("\n")
            matrix.postRotate(sticker.currentAngle)
            matrix.postTranslate(tempX, tempTopY)
            notifyTextSticker(sticker)
        } else if (diffY > -gap && diffY < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" Y = True ")

            val matrix = Matrix()
            sb.append("\n")
            sb.append(" S Height : $lHeight")
            sb.append(" , ")
            sb.append(" S Width : $lWidth")
            sb.append("\n")

            sb.append("Temp X : ${centerY - (lHeight.toFloat() / 2)}")
            sb.append("\n")
            sb.append("Rotate : ${sticker.currentAngle}")
            matrix.preRotate(sticker.currentAngle)
            notifyTextSticker(sticker)
        }
        // Overwritten on every call, so it also refreshes when neither branch matched.
        findViewById<AppCompatTextView>(R.id.tvMeasurment).text = sb.toString()
    }

    private fun notifyTextSticker(stickers: TextSticker) {
        // Text is resized before it replaces the sticker on the view, and the view is invalidated
        // so the change is drawn.
        stickers.resizeText()
        findViewById<StickerView>(R.id.sticker_view).replace(stickers)
        findViewById<StickerView>(R.id.sticker_view).invalidate()
    }

    private fun calculationDrawable(sticker: DrawableSticker) {
        centerX = (width.toFloat() / 2)
        centerY = (height.toFloat() / 2)
        ogtX = sticker.mappedBoundPoints[0]
        ogtY = sticker.mappedBoundPoints[1]
        tempTopX = sticker.mappedBoundPoints[0]
        tempTopY = sticker.mappedBoundPoints[1]
        ogtX += sticker.currentWidth / 2
        ogtY += sticker.currentHeight / 2
        val diffX: Float = centerX - ogtX
        val diffY: Float = centerY - ogtY
        val sb = StringBuilder()
        sb.append("Height : $height")
        sb.append(" , ")
        sb.append("Width $width")
        sb.append("\n")
        sb.append("Center(X) : $centerX")
        sb.append(" , ")
        sb.append("Center(Y) : $centerY")
        sb.append("\n")
        sb.append("View(X) : $ogtX")
        sb.append(" , ")
        sb.append("View(Y) : $ogtY")
        sb.append("\n")
        sb.append("DiffX :  $diffX")
        sb.append(" , ")
        sb.append("DiffY : $diffY")
        sb.append("\n")
        sb.append("Gap : ${-gap}")
        sb.append("\n")
        sb.append("Gap : $gap")
        sb.append("\n")

        val lWidth: Float = sticker.currentWidth
        val lHeight: Float = sticker.currentHeight
        // Same X-before-Y rule and 25px band as for text stickers.
        if (diffX > -gap && diffX < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" X = True ")

            val matrix = Matrix()
            sb.append("\n")
            sb.append(" S Height : $lHeight")
            sb.append(" , ")
            sb.append(" S Width : $lWidth")
            sb.append("\n")
            val tempX: Float = centerX - (lWidth / 2)
            sb.append("Temp X : $tempX")
            sb.append("\n")
            sb.append("Rotate : ${sticker.currentAngle}")
            matrix.preRotate(sticker.currentAngle)
            matrix.postScale(
                tempX,
                tempTopY
            )
            var rLeft: Float = tempX
            rLeft += if (lWidth < lHeight) {
                sticker.currentWidth
            } else {
                sticker.currentHeight
            }.toFloat()
            findViewById<StickerView>(R.id.sticker_view).replace(sticker)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        } else if (diffY > -gap && diffY < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" Y = True ")

            val matrix = Matrix()
            sb.append("\n")
            sb.append(" S Height : $lHeight")
            sb.append(" , ")
            sb.append(" S Width : $lWidth")
            sb.append("\n")

            val tempY: Float = centerY - (lHeight.toFloat() / 2)
            sb.append("Temp X : $tempY")
            sb.append("\n")
            sb.append("Rotate : ${sticker.currentAngle}")
            matrix.preRotate(sticker.currentAngle)
            matrix.postTranslate(
                tempTopX,
                tempY
            )
            var rLeft: Float = tempY
            rLeft += if (lWidth < lHeight) {
                sticker.currentWidth
            } else {
                sticker.currentHeight
            }.toFloat()
            findViewById<StickerView>(R.id.sticker_view).replace(sticker)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        }
        findViewById<AppCompatTextView>(R.id.tvMeasurment).text = sb.toString()
    }

    private fun openStrikerColorsMenu() {
        // Border and control icons are turned on so the selected sticker can be edited while
        // colors are picked.
        findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)), 1, this)
        findViewById<Gallery>(R.id.customSeekStickerColorPicker).visibility = View.VISIBLE
    }

    fun closeImageBgLayout(v: View) {
        gridHide()
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
    }

    private fun setListner() {

        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
        findViewById<RelativeLayout>(R.id.rvCenter).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.imageButton_share).setOnSafeClickListener {
            // An empty selection skips validation and shares directly; a null list throws here.
            if (selectedItems!!.size > 0) {
                if (validateImageArray()) {
                    generatingImage()
                }
            } else
                generatingImage()
        }
        findViewById<AppCompatTextView>(R.id.imageBackButton).setOnSafeClickListener {
            onBackPressed()
        }
        // Tapping the card or the parent closes the text panel and hides the guides; any exception
        // thrown by this is caught and ignored.
        findViewById<CardView>(R.id.cardView).setOnSafeClickListener {
            try {
                closeTextLayoutFrom(null)
                gridHide()
            } catch (e: Exception) {
                e.message
            }
        }
        findViewById<ConstraintLayout>(R.id.cParent).setOnSafeClickListener {
            try {
                closeTextLayoutFrom(null)
                gridHide()
            } catch (e: Exception) {
                e.message
            }
        }
        initCanvas()
        findViewById<AppCompatImageView>(R.id.ivUp).setOnSafeClickListener {
            processBottomLayout()
        }

    }

    private fun validateImageArray(): Boolean {

        // Stops at the first image with an empty title and reports its 1-based position.
        selectedItems!!.forEachIndexed { index, _ ->
            if (selectedItems!![index].title.isEmpty()) {
                errorMessage("Select image ${(index + 1)}")
                return false
            }
        }

        return true
    }

    private fun errorMessage(str: String) {
        Toasty.warning(this, "Please fill all the images", Toast.LENGTH_SHORT, true).show()
    }

    private fun generatingImage() {
        // The share button is hidden while the progress bar shows, so it cannot be tapped again
        // during generation.
        findViewById<ProgressBar>(R.id.progressBarDialog).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.imageButton_share).visibility = View.GONE
        // Stickers are updated before either sharing path runs.
        updateSticker()
        // The interstitial is shown only when this flag is set, click is false, there is a
        // connection and the ad has loaded; every other path goes straight to startShare.
        if (ConstantUtil.isInAppPurchesed) {
            if (!click) {
                if (Utils.checkInternetConenction(applicationContext)) {
                    if (mInterstitialAdBack != null && mInterstitialAdBack!!.isLoaded) {
                        mInterstitialAdBack!!.show()
                    } else
                        startShare()
                } else
                    startShare()
            } else
                startShare()
        } else
            startShare()
    }

}
