package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.divyanshu.colorseekbar.ColorSeekBar
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.background.BackgroundHelper
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.model.Effect
import com.ixvavan.instazz.utilities.Cols
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.util.ArrayList

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    private var originalBitmaps: Array<Bitmap>? = null
    private var originalBitmaps1: Array<Bitmap>? = null

    private var rMain: RelativeLayout? = null
    private var photoForeImageView: PhotoForeImageView? = null
    private var photoBackImageView: PhotoBackImageView? = null
    private var backgroundHelper: BackgroundHelper? = null

    var colList: ArrayList<ColMod>? = null
    private var superWidth: Int = 0
    private var superHeight: Int = 0
    var bgColor: IntArray? = null
    private var photoEditView = ArrayList<PhotoMagicView>()
    private var mContext: Context? = null

    private var backBlurSeekBar: IndicatorSeekBar? = null
    private var backchange: ImageView? = null
    private  var isPicBlurSet = false
    private var reltoolbar: RelativeLayout? = null
    private var  blurImagebitmap: Bitmap? = null as Bitmap?
     private var SELECTED_BLUREFFECT = 0
    private val backgroundList = ArrayList<String>()
    private val BLUREFFECT = 0
    private val PIXELEFFECT = 1


    /**
     * Index of the photo being edited, used into photoEditView and both bitmap arrays. JvmField
     * exposes it as a plain static field.
     */
    companion object {
        @JvmField
        var ACTIVE = 0
    }

    /**
     * Runs the opacity effect off the main thread and returns at once, with the result applied
     * later in onPostExecute.
     */
    private fun applyEffectOpicityBitmap(
        ctx: Context,
        bmp: Bitmap,
        mainthumbimage: String,
        progress: Int
    ) {
        try {
            object : AsyncTask<Void, Void, Bitmap?>() {

                override fun doInBackground(vararg params: Void): Bitmap? {
                    try {
                        Effect()
                        return Effect.getEffectedOpicityBitmap(
                            ctx,
                            bmp,
                            mainthumbimage,
                            progress
                        )
                    } catch (out: OutOfMemoryError) {
                        out.printStackTrace()
                    }

                    // Null on OutOfMemoryError, and onPostExecute then leaves both the bitmap
                    // array and the view unchanged.
                    return null
                }

                override fun onPostExecute(result: Bitmap?) {
                    if (result != null) {
                        try {
                            // ACTIVE is read when the result arrives, not when the task starts, so
                            // the bitmap lands on whichever photo is active at that moment.
                            originalBitmaps1!![ACTIVE] = result
                            photoEditView[ACTIVE].replaceDrawable(result, resources)
                            System.gc()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initBackgroundsView() {
        val textView = findViewById<TextView>(R.id.txtseteditviewmainscreen)
        textView.text = "BACKGROUND"
        backchange = findViewById(R.id.change_background)
        // Requires originalBitmaps to be loaded with an entry at ACTIVE.
        backchange!!.setImageBitmap(originalBitmaps!![ACTIVE])

        backchange!!.setOnClickListener { selectImageForBackground() }
        backBlurSeekBar = findViewById(R.id.bgview_blurseekBar)
        backBlurSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                if (SELECTED_BLUREFFECT == BLUREFFECT) {
                    if (originalBitmaps!!.size > 0) {
                        // Blur always passes progress + 1, so a seek bar at 0 still gives 1. The
                        // pixel path below passes the raw value, where 0 means no pixelation.
                        PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS = seekBar.progress + 1
                        // A picked background photo path takes priority over the first edited
                        // photo, and the active image's angle is passed along only in that case.
                        if (backgroundList.size > 0) {
                            val tempBitmap = BitmapFactory.decodeFile(backgroundList[0])
                            val tempDrawable: Drawable = BitmapDrawable(resize(tempBitmap))
                            createBlurImages(
                                backBlurSeekBar!!.progress + 1,
                                tempDrawable,
                                photoEditView[ACTIVE].mImage.angle.toInt()
                            )
                        } else {
                            val d: Drawable = BitmapDrawable(resources, originalBitmaps!![0])
                            createBlurImages(
                                backBlurSeekBar!!.progress + 1,
                                d,
                                0
                            )
                        }
                    } else {
                        setMessage("Please add photos")
                    }
                } else if (SELECTED_BLUREFFECT == PIXELEFFECT) {
                    // Pixel mode stores the unshifted progress, unlike the blur branch.
                    PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS = seekBar.progress
                    pixelEffect(backBlurSeekBar!!.progress)
                }
            }

            override fun onSeeking(seekParams: SeekParams) {

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }
        })
        // Must run before BackgroundHelper is built, because colList is passed to its constructor
        // and is null until loaded.
        loadBGColor()
        backgroundHelper = BackgroundHelper(this, rMain, colList)
        backgroundHelper!!.setSuperWidth(superWidth)
        backgroundHelper!!.setSuperHeight(superHeight)
        backgroundHelper!!.setBgBottomInterface(object : BackgroundHelper.BGBottomInterface {
            override fun onBGItemClickListener(what: Int) {
                val intent =
                    Intent(this@PicfyPhotoEditActivity, StoreActivity::class.java)
                intent.putExtra("STORE", 2)
                startActivityForResult(intent, 200)
            }
        })
        backgroundHelper!!.setBackgroundInterface(object : BackgroundHelper.BackgroundInterface {
            override fun onBGBottomClickListener(pos: Int) {
                // Choosing blur from the menu always starts from the first photo, even when a
                // background path is held.
                if (pos == 0) {
                    SELECTED_BLUREFFECT = BLUREFFECT
                    // Blur Effect
                    if (originalBitmaps!!.size > 0) {
                        val tempDrawable: Drawable = BitmapDrawable(resources, originalBitmaps!![0])
                        createBlurImages(
                            backBlurSeekBar!!.progress + 1,
                            tempDrawable,
                            0
                        )
                    } else {
                        setMessage("Please add photos")
                    }
                    findViewById<View>(R.id.color_seek_bar).visibility = View.GONE
                } else if (pos == 1) {
                    SELECTED_BLUREFFECT = PIXELEFFECT
                    // Switching to pixel mode re-renders only above 5. At 5 or less the current
                    // background is kept until the seek bar is released.
                    if (backBlurSeekBar!!.progress > 5) {
                        pixelEffect(backBlurSeekBar!!.progress)
                    }
                    findViewById<View>(R.id.color_seek_bar).visibility = View.GONE
                } else if (pos == 2) {
                    // The color seek bar is shown only for position 2, and every other choice
                    // hides it.
                    findViewById<View>(R.id.color_seek_bar).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.color_seek_bar).visibility = View.GONE
                }
            }

            override fun onBGItemClickListener(url: String, position: Int) {
                isPicBlurSet = false
                // Back and fore views always get the same background so they stay matched.
                photoBackImageView!!.setBackTiledImagesdcard(url, true)
                photoForeImageView!!.setBackTiledImagesdcard(url, true)
            }

            override fun onBGColorItemClickListener(position: Int) {
                isPicBlurSet = false
                // A flat color replaces any blurred or pixelated background, so both shared flags
                // on PhotoBackImageView are reset first.
                PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0
                PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 0
                photoBackImageView!!.setBackcolor(bgColor!![position])
                photoForeImageView!!.setBackcolor(bgColor!![position])
            }
        })
        val colorSeekBar =
            findViewById<ColorSeekBar>(R.id.color_seek_bar)
        colorSeekBar.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(color: Int) {
                isPicBlurSet = false
                PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0
                PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 0
                photoBackImageView!!.setBackcolor(color)
                photoForeImageView!!.setBackcolor(color)
            }
        })
    }

    private fun selectImageForBackground() {
        try {
            // Cleared before the picker opens, so a cancelled pick leaves the list empty and blur
            // and pixel fall back to the edited photo.
            backgroundList.clear()
            val bundle = Bundle()
            bundle.putInt(Constant.SELECTIONTAG, 1)
            val intent = Intent(mContext, SingleselectActivity::class.java)
            intent.putExtras(bundle)
            // Request code 204 marks the background photo pick. Store results use 200.
            startActivityForResult(intent, 204)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pixelEffect(progress: Int) {
        try {
            val myBitmap: Bitmap  =
                 if (backgroundList.size > 0) {
                     val bitmap = BitmapFactory.decodeFile(backgroundList[0])
                     scaleCenterCrop(resize(bitmap), superHeight, superWidth)
                } else {
                     // bitmapCode indexes originalBitmaps, which can differ from ACTIVE.
                     originalBitmaps!![photoEditView[ACTIVE].bitmapCode]
            }
            // Zero shows the source only center-cropped, with no filter.
            if (progress == 0) {
                val bitmaps = scaleCenterCrop(myBitmap, superHeight, superWidth)
                photoBackImageView!!.setBackBlurImage(bitmaps)
                photoForeImageView!!.setBackBlurImage(bitmaps)
            } else {
                val filter = GPUImagePixelationFilter()
                val gpuImage = GPUImage(this)
                gpuImage.setImage(myBitmap)
                filter.setPixel(progress.toFloat())
                gpuImage.setFilter(filter)
                // Keeps the last pixelated result before cropping.
                blurImagebitmap = gpuImage.getBitmapWithFilterApplied()
                // Marks the background as pixelated rather than blurred. These statics are shared
                // by every PhotoBackImageView.
                PhotoBackImageView.LAYOUTBACKGROUND_BLUR = 0
                PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT = 4
                val bitmap = scaleCenterCrop(blurImagebitmap!!, superHeight, superWidth)
                photoBackImageView!!.setBackBlurImage(bitmap)
                photoForeImageView!!.setBackBlurImage(bitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Whatever the toolbar's visibility, hides the main tool row and shows the background panel.
     */
    private fun openImageBackgroundMenu() {
        if (reltoolbar!!.visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
        } else {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
        }
    }

    /**
     * Reverse of openImageBackgroundMenu: hides the background panel and restores the main tool
     * row.
     */
    fun closeImageBgLayout(v: View) {
        if (reltoolbar!!.visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
        } else {
            Utils.disableViewWithAnim(
                arrayOf(findViewById<View>(R.id.relBackgroundView)),
                1,
                this
            )
            Utils.enableViewWithAnim(
                arrayOf(findViewById<View>(R.id.linearMain)),
                1,
                this
            )
        }
    }

    private fun loadBGColor() {
        // bgColor follows the order of Cols.COLORS, so a color item's position indexes it
        // directly. Every ColMod starts unselected.
        bgColor = IntArray(Cols.COLORS.size)
        for (i in Cols.COLORS.indices) {
            bgColor!![i] = Cols.getColorCode(Cols.COLORS[i])
        }
        colList = ArrayList()
        for (anIntArray in bgColor!!) {
            val mod = ColMod(
                anIntArray,
                false
            )
            colList!!.add(mod)
        }
    }

}
