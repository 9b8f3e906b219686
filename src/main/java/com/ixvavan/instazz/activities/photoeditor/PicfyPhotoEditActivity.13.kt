package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Layout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.custom.PhotoStickerTextView
import com.ixvavan.instazz.draft.StickerObject
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Styles1
import com.ixvavan.instazz.utilities.Utils
import com.belritor.library.AppUtill
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Random

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {
    private var inflater: LayoutInflater?=null
    var llCollageView: LinearLayout?=null
    private var premium: Boolean = false
    private var isKeyboardVisible: Boolean = false
    private var photoEditView = ArrayList<PhotoMagicView>()
    private var elements: Int = 1


    private fun openCanvasLayout() {
        reltoolbar!!.visibility
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, this
        )
        findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.visibility = View.VISIBLE
        // Sets the maximum to 100 so the progress reads as a percentage of maxScalePosition.
        findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setMax(100F)
        // ACTIVE can be -1 or past the end of photoEditView; the exception is caught and the bar
        // keeps its earlier progress.
        try {
            val x: Float = photoEditView[ACTIVE].scaleXPosition
            val center: Float = photoEditView[ACTIVE].maxScalePosition
            // If either value is zero or negative, the bar is shown at full scale (100).
            if (x > 0 && center > 0) {
                // Converts the current scale to a percentage of the maximum, capped at 100; for
                // example, x 1.5 with maximum 3.0 gives 50.
                var xPcent: Int = ((x * 100) / center).toInt()
                if (xPcent > 100)
                    xPcent = 100
                findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setProgress(xPcent.toFloat())
            } else {
                findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setProgress(100F)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        findViewById<IndicatorSeekBar>(R.id.editview_scaleseekBarCanvas)!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                try {
                    // A progress of 0 is ignored, so the active photo is never scaled to nothing.
                    if (seekParams.progress > 0) {
                        photoEditView[ACTIVE].setScalePosition(
                            seekParams.progress
                        )
                    }
                } catch (ex: Exception) {
                    ex.message
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        })
    }

    fun closeCanvasLayout(v: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
    }

    private var sticker: TextSticker? = null
    private fun openTextLayout() {
        openText()
        sticker = TextSticker(this)
        sticker!!.setText(Constant.WRITEHERE)
        sticker!!.tag = -1
        sticker!!.setTextColor(Color.BLACK)
        sticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        sticker!!.resizeText()
        stickerView!!.addSticker(sticker!!)
        val mSticker = StickerObject()
        mSticker.stickerPath = Constant.WRITEHERE
        mSticker.pos = -1
        mSticker.setStickerCordinate(100)
        val currentSticker = stickerView!!.currentSticker
        // The input dialog opens only when the current sticker is a TextSticker.
        if (currentSticker != null && currentSticker is TextSticker) {
            val dialog = BubbleInputDialog(this)
            dialog.setCompleteCallBack(this)
            dialog.setText(currentSticker.text, -1)
            dialog.show()
        }
    }

    /**
     * Hides the main, edit and sticker colour panels, shows the text panel, and turns on sticker
     * borders and icons for editing.
     */
    private fun openText() {
        reltoolbar!!.visibility
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, this
        )
        Utils.colgdisableViewWithAnim(
            arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relTextView)
            ), 1, this
        )
        stickerView!!.setShowBorder(true)
        stickerView!!.setShowIcons(true)
    }

    fun closeTextLayout(v: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relTextView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, this
        )
        // The keyboard is hidden only when it is tracked as visible.
        if (isKeyboardVisible) {
            HideSoftKeyboard()
        }
    }

    private fun saveBitmap(): String {
        val stickerActive: Int = ACTIVE
        // Borders and icons are hidden before capture so they do not appear in the saved image.
        stickerView!!.setShowBorder(false)
        stickerView!!.setShowIcons(false)
        stickerView!!.invalidate()
        photoStickerTextView!!.selectID(-1)
        // Selects nothing while capturing, so no photo draws its selection state into the drawing
        // cache.
        ACTIVE = -1
        for (i in photoEditView.indices) {
            photoEditView[i].invalidate()
        }
        flDrawingLayout!!.invalidate()

        val bitmap = AppUtill.getResizeBitmap(flDrawingLayout!!.drawingCache)
        val sharePref = SharePref.getInstance(mContext)
        val quality=sharePref.imageQuality
        if (bitmap != null) {
            val dir = File(Constant.MAIN_DIRECTORY)
            dir.mkdirs()
            // The name uses a random number from 0 to 9999, so a repeat name replaces the earlier
            // file through the delete below.
            val filename = "Image-" + Random().nextInt(10000) + Constant.JPEG
            val file = File(dir, filename)
            if (file.exists()) file.delete()
            try {
                val out = FileOutputStream(file)
                // The JPEG quality comes from the saved preference.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                out.flush()
                out.close()
                return file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            setMessage("NO Bitmap Found")
        }
        // Reached only when no file was written; the success path returns earlier with ACTIVE
        // still -1.
        ACTIVE = stickerActive
        // An empty string tells the caller that nothing was saved.
        return ""
    }
    fun initCollegeMenuView() {
        CollageNos = ArrayList()
        if (premium) {
            var i=0
            // Premium styles are indices 0 to 28; standard styles below are 0 to 244.
            while (i < 29) {
                // Integer division, so any array size from 20 to 29 matches elements 2; only those
                // style indices are listed.
                if (getPremiumStyleArray(i).size / 10 == elements) {
                    CollageNos!!.add(i)
                }
                i++
            }
        } else {
            var i=0
            while (i < 245) {
                if (getStyleArray(i).size / 10 == elements) {
                    CollageNos!!.add(i)
                    Log.e("ADDING","i:"+i)
                }
                i++
            }
        }
        // With one or no matching layout there is nothing to switch to, so the button is hidden.
        if (CollageNos!!.size <= 1) {
            (findViewById<View>(R.id.btnCollege) as LinearLayout).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.btnCollege) as LinearLayout).visibility = View.VISIBLE
        }
        hsCollageView = findViewById<View>(R.id.hsCollageView) as HorizontalScrollView
        llCollageView = findViewById<View>(R.id.llCollageGallery) as LinearLayout
        var i=0
        val size=CollageNos!!.size
        while (i<size) {
            val view =
                inflater!!.inflate(R.layout.listraw_collageimage, null) as LinearLayout
            val ivBack = view.findViewById<View>(R.id.ivBack) as ImageView
            if(premium)ivBack.setImageResource(Constant.CollgePremiumIconspic[CollageNos!![i]]) else ivBack.setImageResource(Constant.CollgeIconspic[CollageNos!![i]])
            // The style index is stored as the view id so the click handler can pass it to
            // initCollegeWith.
            view.id = CollageNos!![i]
            // Selecting a layout applies it and centres its thumbnail in the scroller
            view.setOnClickListener { v ->
                initCollegeWith(v.id)
                // For example, left 300, width 100 and superWidth 1080 give -190;
                // HorizontalScrollView clamps this to 0.
                var scrollTo= v.left-superWidth/2+v.width/2

                hsCollageView!!.smoothScrollTo(scrollTo, 0)
            }
            llCollageView!!.addView(view)
            i++
        }
    }

    private var stickerView: StickerView? = null
    private var photoStickerTextView: PhotoStickerTextView? = null
    var marginPercentage = 0
    private var superWidth=0
    private var flDrawingLayout: FrameLayout?=null
    var CollageNos: ArrayList<Int>? = null
    var hsCollageView: HorizontalScrollView? = null
    private var reltoolbar: RelativeLayout?=null
    private var s1: Styles1?=null
    private var mContext: Context?=null
    companion object {
        /**
         * Index into photoEditView for the selected photo, shared by every instance; -1 means no
         * photo is selected.
         */
        @JvmField
        var ACTIVE = 0
    }
}
