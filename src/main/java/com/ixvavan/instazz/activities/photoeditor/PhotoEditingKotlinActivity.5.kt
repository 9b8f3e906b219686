package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AdapterView
import android.widget.Gallery
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Random

class PhotoEditingKotlinActivity : BaseActivity(),
    CanvasClickInterface,
    MainMenuClickInterface,
    View.OnClickListener,
    BubbleInputDialog.CompleteCallBack {

    private var mContext: Context? = null

    private var colorAdapter: ColorAdapter? = null
    private var originalBitmap: Bitmap? = null
    private var resizeBitmap: Bitmap? = null
    private var screenWidth: Int = 0
    private var sticker: TextSticker? = null
    private var imagePath: String? = ""
    private  var imagePathLowQulaity: String? = ""

    private var colorGalleryListener: AdapterView.OnItemLongClickListener? = null


    /**
     * Hides sticker chrome and guide lines. The measurement label is hidden only when the grid was
     * showing.
     */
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

    /**
     * Each overlay is hidden only if it is currently visible.
     */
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

    private fun closeTextLayout(v: View) {
        findViewById<StickerView>(R.id.stickerView).setShowIcons(false)
        findViewById<StickerView>(R.id.stickerView).setShowBorder(false)
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById(com.picfy.indigrid.R.id.relPhotoStickerColorView)
            ), 1,
            mContext
        )
        Utils.disableViewWithAnim(arrayOf(findViewById(R.id.relCanvas)), 1, mContext)
        // The colour picker is optional in the layout, so it is hidden only when it exists.
        if (findViewById<Gallery?>(R.id.customSeekStickerColorPicker) != null) {
            findViewById<Gallery>(R.id.customSeekStickerColorPicker).visibility = View.GONE
        }
        val bar = findViewById<IndicatorSeekBar>(R.id.seekBarCanvas)
        Utils.disableViewWithAnim(arrayOf(findViewById(com.picfy.indigrid.R.id.relTextView)), 1, mContext)
        // Re-enables the main menu after the text and colour panels are disabled, then closes any
        // other open panel through commanClose.
        Utils.enableViewWithAnim(arrayOf(findViewById(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    private fun initStrickersView() {

        loadBGColor()
        findViewById<Gallery>(R.id.customSeekStickerColorPicker).adapter = colorAdapter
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
                        setItemNormalColor(findViewById(R.id.customSeekStickerColorPicker))
                        (view!!.findViewById(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
                            View.VISIBLE
                        try {
                            // For an out-of-range position the drawable stays null, so nothing is
                            // tinted or replaced.
                            if (position < colList!!.size) {
                                drawable = findViewById<StickerView?>(R.id.stickerView).currentSticker!!
                                    .drawable
                            }
                            if (drawable != null) {
                                // A LightingColorFilter with add 0 multiplies each channel by the
                                // chosen colour, tinting the sticker without brightening it.
                                drawable.colorFilter = LightingColorFilter(
                                    (colList!![position] as ColMod).kolor, 0
                                )
                                // The tinted drawable is wrapped in a new sticker that carries
                                // over the old path and the new colour, and then it replaces the
                                // current one.
                                val sticker = DrawableSticker(drawable)
                                sticker.setStickerPath(
                                    findViewById<StickerView>(R.id.stickerView).currentSticker!!
                                        .stickerPath
                                )
                                sticker.setStickerColor((colList!![position] as ColMod).kolor)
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
                    // A progress of 0 skips the update, so this listener never sets the alpha to
                    // 0. Drawable alpha runs from 0 to 255.
                    if (seekParams.progress > 0) {
                        drawable = findViewById<StickerView?>(R.id.stickerView).currentSticker!!
                            .drawable
                    }
                    if (drawable != null) {
                        drawable.alpha = seekParams.progress
                        // The new sticker copies only the path and the alpha from the current one.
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


    private fun getImageBitmap() {
        // A null imagePath throws here, while an empty one skips loading entirely.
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
                        resizeBitmap = AppUtils.resizeBitmap(
                            this@PhotoEditingKotlinActivity,
                            originalBitmap,
                            findViewById<TouchImageView>(R.id.ivImageBackground).width / 2, // calculate this width and height according to your image view.
                            findViewById<TouchImageView>(R.id.ivImageBackground).height / 2
                        )
                        if (resizeBitmap!=null){
                            saveImageLowQuality(resizeBitmap!!)
                        }

                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
    }

     private fun saveImageLowQuality( bitmap: Bitmap ){
          try {
               val bytes = ByteArrayOutputStream()
               // Quality 100 is the JPEG maximum, so the smaller file comes from the halved
               // dimensions, not from compression.
               bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
               val byteArray = bytes.toByteArray()
               File(Constant.TEMP_DIRECTORY).mkdirs()
               // Random().nextInt() spans the whole Int range, so the name can contain a minus
               // sign, for example "SomeName_-42".
               val imageFileName = "SomeName_" + Random().nextInt() + Constant.JPEG
               // openFileOutput writes into the app's private files directory under the bare name,
               // so imagePathLowQulaity ends up holding a file name rather than a full path. The
               // directory created just above is not where this file goes.
               val fos = openFileOutput(imageFileName, Context.MODE_PRIVATE)
               fos.write(byteArray)
               fos.close()
               imagePathLowQulaity=imageFileName
          } catch (e: Exception) {
               e.printStackTrace()
          }
     }




}
