package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.filter.FilterHelper
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.model.Effect
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter

// Photo editor screen: filter panel, text sticker helpers, background effect and pixelation work.
open class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface,
    MainMenuClickInterface, View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    private var imagePath: String? = ""

    private var mContext: Context? = null

    private var filterLUTImagePath: String? = null

    private var resizeBitmap: Bitmap? = null

    private var filterHelper: FilterHelper? = null

    private var mainPos: Int = 0
    private var subPos: Int = 0

    private var seekBarFilter: Int = 0

    private var backGroundSeekBar: Int = 0

    private var sticker: TextSticker? = null

    private var flipView: Boolean = false

    lateinit var colorGalleryListener: AdapterView.OnItemLongClickListener


    private fun fontMainPos(pos: Int) {
        val currentSticker: Sticker? =
            findViewById<StickerView?>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null) {
            if (currentSticker is TextSticker) {
                // Choosing main font 0 resets the sub font to 0 before the main position changes.
                if (pos == 0) {
                    (currentSticker as TextSticker).fontSubPos = 0
                }
                (currentSticker as TextSticker).fontMainPos = pos
                notifyTextSticker(currentSticker as TextSticker)
            }
        }
    }

    private fun flip(flip: Int) {
        if (findViewById<StickerView>(R.id.stickerView) != null) {
            if (findViewById<StickerView>(R.id.stickerView)
                    .currentSticker is TextSticker
            ) {
                // Value 0 resets the flip icon and flipView and flips with mode 1. Every other
                // value uses mode 2 and leaves the icon as it is.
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

    private fun textOutlineColor(color: Int) {
        val currentSticker: Sticker? =
            findViewById<StickerView?>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null) {
            if (currentSticker is TextSticker) {
                (currentSticker as TextSticker).setOutlineText(true)
                (currentSticker as TextSticker).setOutlineColor(color)
                notifyTextSticker(currentSticker as TextSticker)
            }
        }
    }



    private fun initFilterView() {
        filterHelper = FilterHelper(
            mContext,
            findViewById<RelativeLayout>(R.id.Main)
        )
        filterHelper!!.setFilterBottomInterface(object :
            FilterHelper.FilterBottomInterface {
            override fun onBottomItemClickListener(pos: Int) {
                val intentStore = Intent(mContext, StoreActivity::class.java)
                intentStore.putExtra("STORE", 1)
                // Opens the store with request code 100 and extra STORE = 1.
                startActivityForResult(intentStore, 100)
            }

            override fun onBottomItemClickListenerStyle(pos: Int) {
                mainPos = pos
                if (pos == 2) {
                    findViewById<IndicatorSeekBar>(R.id.sbFilterOpacity).visibility = View.GONE
                    findViewById<IndicatorSeekBar>(R.id.sbFilterImagesize).visibility =
                        View.VISIBLE
                    // Both sides of this comparison are the same literal, so it always holds. For
                    // pos 2 the opacity bar therefore ends up visible and the image-size bar
                    // hidden.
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
            override fun onEffectItemClickListener(i: Int, s: String) {
                filterLUTImagePath = s
                subPos = i
                // Index 0 only records the path and position. No effect is rendered for it.
                if (i > 0) {
                    applyEffectOpicityBitmap(
                        resizeBitmap!!,
                        s,
                        seekBarFilter
                    )
                }
            }
        })

        findViewById<IndicatorSeekBar>(R.id.sbFilterOpacity)
            .onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Only stores the value while dragging. It becomes the opacity for the next LUT
                // picked, and the effect itself is applied on release.
                seekBarFilter = seekParams.progress
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                try {
                    // A null LUT path throws here. The catch below ends the call without applying
                    // anything.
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
                    // Each step of progress adds a tenth to the scale: progress 0 gives 1.0, 5
                    // gives 1.5 and 10 gives 2.0, applied equally on both axes.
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

    fun closeStickerColorView(view: View?) {
        // The sticker is updated before the colour panel is hidden and the main menu is restored.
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

    private fun rotateImage(rotateDegree: Float) {
        // Rotation is applied only once an image path is set. A null path throws here.
        if (imagePath!!.length > 0) {
            findViewById<TouchImageView>(R.id.ivImageBackground).rotation = rotateDegree
        }
    }

    private fun applyEffectOpicityBitmap(
        bmp: Bitmap?,
        path: String?,
        progress: Int
    ) {
        // execute() runs on AsyncTask's serial executor, so opacity effects are processed one
        // after another in the order they were requested.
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
                        // The effected result replaces resizeBitmap, so the next LUT or opacity
                        // change is applied on top of this output rather than on the earlier
                        // bitmap.
                        resizeBitmap = bitmapResult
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

    private fun applyPixler() {
        // This runs on the thread pool, so it can overlap a queued opacity effect that reads and
        // replaces resizeBitmap.
        object : AsyncTask<Void?, Void?, Bitmap?>() {
            override fun onPreExecute() {
                ProgressDialog.show(this@PhotoEditingKotlinActivity)
            }

            override fun doInBackground(vararg arg0: Void?): Bitmap? {
                var textEffect: Bitmap? = null
                try {
                    val filter = GPUImagePixelationFilter()
                    val imageFrom = GPUImage(this@PhotoEditingKotlinActivity)
                    imageFrom.setImage(resizeBitmap)
                    // The pixel size comes from backGroundSeekBar, converted to float.
                    filter.setPixel(backGroundSeekBar.toFloat())
                    imageFrom.setFilter(filter)
                    textEffect = imageFrom.getBitmapWithFilterApplied()
                } catch (e: Exception) {
                    e.message
                }
                return textEffect
            }

            override fun onPostExecute(bitmapResult: Bitmap?) {
                // The dialog is dismissed before the null check, so it also closes when pixelation
                // failed.
                ProgressDialog.dismiss()
                if (bitmapResult != null) {
                    // The pixelated result only goes to ivBlur. resizeBitmap keeps the unpixelated
                    // image.
                    findViewById<AppCompatImageView>(R.id.ivBlur).setImageBitmap(
                        bitmapResult
                    )
                    System.gc()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

}
