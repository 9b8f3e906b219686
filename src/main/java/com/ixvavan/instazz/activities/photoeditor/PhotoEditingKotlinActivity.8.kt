package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Layout
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.InterstitialAd
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.rotate.AligmentAdapter
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.util.CaseManipulation
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.makeramen.roundedimageview.RoundedImageView

import net.scarlettsystems.android.glide.Shadow

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
    View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    var mContext: Context? = null

    private var mainMenuModel: MainMenuModel? = null

    private var click: Boolean = false
    private var alignadapter: AligmentAdapter? = null
    private val alignmentList = ArrayList<MainMenuModel>()
    private var sticker: TextSticker? = null

    private lateinit var requestOptions: RequestOptions
    private var mInterstitialAdBack: InterstitialAd? = null

    private var imagePath: String = ""
    private var imagePathBackground: String = ""

    private fun resetCurrentSticker() {
        // Only a TextSticker is rebuilt; any other current sticker, or none, leaves the view
        // unchanged.
        var sticker = findViewById<StickerView>(R.id.stickerView).currentSticker
        if (sticker != null && sticker is TextSticker) {
            // The replacement keeps the old width, height and text but gets a fresh tag, black
            // colour and centred alignment.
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
            // The new sticker is added before the old one is removed, and the old one is removed
            // by reference.
            findViewById<StickerView>(R.id.stickerView).addSticker(this.sticker!!)
            findViewById<StickerView>(R.id.stickerView).remove(sticker)
            (findViewById<StickerView>(R.id.stickerView)).invalidate()
            setMessage("Reset Text")
        }
    }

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
        // The list order fixes the click positions: 0 Left, 1 Center, 2 Right, 3 Caps, 4 Small, 5
        // CC. Clicks are dispatched by tag, not by position.
        alignadapter =
            AligmentAdapter(mContext, alignmentList, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
                override fun onMainMenuItemClick(pos: Int) {
                    // The selection is marked in the adapter before the matching case or alignment
                    // change is applied.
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
                                    // The "CC" entry applies camel case through selection code 2.
                                    caps(2)
                                }
                                "Left" -> {
                                    textApply(Layout.Alignment.ALIGN_NORMAL)
                                }
                                "Center" -> {
                                    textApply(Layout.Alignment.ALIGN_CENTER)
                                }
                                "Right" -> {
                                    textApply(Layout.Alignment.ALIGN_OPPOSITE)
                                }

                            }

                        }
                    }

                }
            })
        // Change animations are enabled so that the selection update redraws with an animation.
        findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            true

        findViewById<RecyclerView>(R.id.rvAlignment).adapter = alignadapter

    }

    /* Case manipulations */
    private fun caps(selection: Int) {
        if (findViewById<StickerView>(R.id.stickerView) != null) {
            var currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker
            if (currentSticker is TextSticker) {
                val currentTextSticker = currentSticker as TextSticker
                // A null or empty text returns before anything is resized or replaced.
                var text: String = currentTextSticker.text ?: return
                if (text.isEmpty()) return
                // This menu only sends 0, 1 and 2. Codes 3 to 5 go through setBold, and any other
                // value keeps the text as it is. Every path still resizes and replaces the
                // sticker.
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
                // The edited sticker is put back through replace and then invalidated so the new
                // text is drawn.
                findViewById<StickerView>(R.id.stickerView).replace(currentSticker)
                findViewById<StickerView>(R.id.stickerView).invalidate()
            }
        }
    }

    private fun getStringFromId(id: Int): String {
        return mContext!!.resources.getString(id)
    }

    private fun initView() {
        findViewById<AppCompatImageView>(R.id.ivImage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ln1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ln2).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flMainDrawingView).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivReset).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.change_background).setOnClickListener(this)
        // A tap on the parent layout or on the background image both call updateSticker.
        findViewById<ConstraintLayout>(R.id.constrainParentKotlin).setOnSafeClickListener {
            updateSticker()
        }
        findViewById<TouchImageView>(R.id.ivImageBackground).setOnSafeClickListener {
            updateSticker()
        }
        findViewById<AppCompatTextView>(R.id.imageButton_share).setOnSafeClickListener {
            // The progress bar is shown and the share button hidden before any branch runs. Every
            // branch then either shows the ad or calls startShare.
            findViewById<ProgressBar>(R.id.progressBarDialog).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.imageButton_share).visibility = View.GONE
            if (ConstantUtil.isInAppPurchesed) {
                if (!click) {
                    if (Utils.checkInternetConenction(mContext)) {
                        // The back interstitial is shown only when isInAppPurchesed is true, click
                        // is false, a connection exists and the ad has loaded. All other cases
                        // share at once.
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
        findViewById<AppCompatTextView>(R.id.imageBackButton).setOnSafeClickListener {
            onBackPressed()
        }
    }

    private fun setImageView() {
        // An empty path skips loading completely, so imagePathBackground keeps its earlier value.
        if (imagePath.isNotEmpty()) {
            loadImage(
                this,
                imagePath,
                findViewById<TouchImageView>(R.id.ivImageBackground)
            )
            imagePathBackground = imagePath
            // The same image also fills the change_background thumbnail.
            setBackgroundImage(imagePath)
        }
    }

    private fun setImageViewRoate() {
        if (imagePath.isNotEmpty()) {
            Glide.with(mContext!!)
                .setDefaultRequestOptions(requestOptions)
                .load(imagePath)
                .thumbnail(0.1f)
                .into(findViewById<TouchImageView>(R.id.ivImageBackground))
        }
    }

    private fun setBackgroundImage(imageBackgroundPath: String) {
        Glide.with(mContext!!)
            .setDefaultRequestOptions(requestOptions)
            .load(imageBackgroundPath)
            .thumbnail(0.1f)
            .into(findViewById<RoundedImageView>(R.id.change_background))
    }

    private fun setImageViewShadow(radius: Float, elevation: Float) {
        if (imagePath.isNotEmpty()) {
            // Only elevation is passed to the Shadow transform here.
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

}
