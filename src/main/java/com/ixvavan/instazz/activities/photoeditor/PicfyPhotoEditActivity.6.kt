package com.ixvavan.instazz.activities.photoeditor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.custom.PhotoStickerTextView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    // Region: UI Components
    private var photoEditView = ArrayList<PhotoMagicView>()
    private var stickerView: StickerView? = null
    private var originalBitmaps: Array<Bitmap?>? = null
    private var originalBitmaps1: Array<Bitmap?>? = null
    private var CollageNos: ArrayList<Int>? = null
    private var photoStickerTextView: PhotoStickerTextView? = null
    private var editSeekBar: IndicatorSeekBar? = null
    private var imgSelectImageView: ImageView? = null
    private val mMessageReceiver: BroadcastReceiver

    // Region: Flags and State
    var isKeyboardVisible: Boolean = false
    private var SWAP: Boolean = false
    /**
     * -1 until an image slot is requested.
     */
    private var SelectImageFor: Int = -1
    private var premium: Boolean = false
    var filterPath: String? = null

    // Region: Constants and Companions
    companion object {
        // Index of the currently selected photo view
        @JvmField
        var ACTIVE: Int = 0
    }

    // Region: Lifecycle Methods
    override fun onDestroy() {
        // Unregistered before super.onDestroy so no broadcast arrives while the activity tears
        // down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
        // Recycle original bitmaps when activity is destroyed to free up memory.
        for (i in originalBitmaps!!.indices) {
            if (originalBitmaps!![i] != null) {
                originalBitmaps!![i]!!.recycle()
                // Only slots of the first array are cleared.
                originalBitmaps!![i] = null // Set to null to release reference
            }
            if (originalBitmaps1!![i] != null) {
                originalBitmaps1!![i]!!.recycle()
                originalBitmaps1!![i]!!.recycle()
            }
        }
    }

    // Region: Interfaces and Listeners
    private fun initInterfaces() {
        photoStickerTextView!!.setEventListener(object : PhotoStickerTextView.objSelectionListener {
            override fun onPSTObjSelected(objType: Int, objNo: Int) {
                // Type 2 opens the sticker colour menu and type 3 opens the text layout. Other
                // types only trigger the redraw below.
                when (objType) {
                    2 -> {
                        HideSoftKeyboard()
                        closeTextLayout(null) // Pass null as no view is provided here
                        closeStrikers(null) // Pass null as no view is provided here
                        closeDetailedEditMenu(null) // Pass null as no view is provided here
                        closeImageBgLayout(null) // Pass null as no view is provided here
                        closeEfffectLayout(null) // Pass null as no view is provided here
                        closeRatio(null) // Pass null as no view is provided here
                        hideSwap(null) // Pass null as no view is provided here
                        openStrikerColorsMenu()
                    }
                    3 -> {
                        closeStrikers(null) // Pass null as no view is provided here
                        closeDetailedEditMenu(null) // Pass null as no view is provided here
                        closeImageBgLayout(null) // Pass null as no view is provided here
                        closeEfffectLayout(null) // Pass null as no view is provided here
                        closeStickerColorView(null) // Pass null as no view is provided here
                        closeRatio(null) // Pass null as no view is provided here
                        closeStrikers(null) // Pass null as no view is provided here
                        hideSwap(null) // Pass null as no view is provided here
                        openTextLayout()
                    }
                }
                // Invalidate all photo edit views to redraw them
                photoEditView.forEach { it.invalidate() }
            }
        })

        photoEditView.forEach { photoMagicView ->
            photoMagicView.setEventListener(object : PhotoMagicView.objSelectionListener {
                override fun onObjSelected(objType: Int, objNo: Int) {
                    // -1 means nothing was hit. Of the other types, only 1 is handled here.
                    if (objType != -1) {
                        Log.e("TYPE:", " $objType Selected")
                        when (objType) {
                            1 -> {
                                Log.e("IN", "INTERFACEACTIVE:" + ACTIVE + " SWAP:" + SWAP)
                                // The sticker border and icons are shown before the other panels
                                // close.
                                stickerView!!.setShowBorder(true)
                                stickerView!!.setShowIcons(true)
                                stickerView!!.invalidate()
                                HideSoftKeyboard()
                                closeTextLayout(null) // Pass null as no view is provided here
                                closeStrikers(null) // Pass null as no view is provided here
                                closeRatio(null) // Pass null as no view is provided here
                                closeCollegeView(null) // Pass null as no view is provided here
                                closeViewAdjustments(null) // Pass null as no view is provided here
                                closeImageBgLayout(null) // Pass null as no view is provided here
                                closeEfffectLayout(null) // Pass null as no view is provided here
                                closeRatio(null) // Pass null as no view is provided here
                                closeStickerColorView(null) // Pass null as no view is provided here

                                // In swap mode a tap keeps ACTIVE as the source and swaps it with
                                // the tapped view. Tapping the active view itself does nothing.
                                if (!SWAP) {
                                    ACTIVE = objNo
                                    openDetailedEditMenu()
                                    // Clears any selection in the sticker and text layer so only
                                    // the photo stays selected.
                                    photoStickerTextView!!.selectID(-1)
                                    photoEditView.forEach { it.invalidate() }
                                } else {
                                    // In swap mode, swap the active photo with the newly selected one
                                    if (ACTIVE != objNo) {
                                        swapImages(ACTIVE, objNo)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onsingalclikSelected(objNo: Int) {
                }
            })
        }
    }

    // Region: Image Selection
    private fun SelectImageFor(objCode: Int) {
        // objCode stays in SelectImageFor while the picker (request code 1) is open. It is set
        // even if launching the picker fails.
        SelectImageFor = objCode
        try {
            val bundle = Bundle().apply {
                putInt(Constant.SELECTIONTAG, 1)
            }
            val intent = Intent(
                applicationContext,
                SingleselectActivity::class.java
            ).apply {
                putExtras(bundle)
            }
            startActivityForResult(intent, 1)
        } catch (e: Exception) {
            // A failed launch is only logged. The editor stays as it was.
            e.printStackTrace()
        }
    }

    // Region: Keyboard Utilities
    fun HideSoftKeyboard(): Unit { // Explicitly returns Unit
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, an unattached View supplies the token so the call still runs. The
        // flag below is cleared either way.
        inputMethodManager.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
        isKeyboardVisible = false
    }

    fun DisplaySoftKeyboard(): Unit {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        isKeyboardVisible = true
    }

    // Region: Detailed Edit Menu
    private fun openDetailedEditMenu() {
        findViewById<View>(R.id.llMainMenu).visibility = View.GONE
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, this) // Specify context

        // Only animated in when hidden, so repeated selections do not replay the animation.
        if (findViewById<View>(R.id.relEditView).visibility != View.VISIBLE) {
            findViewById<View>(R.id.llMainMenu).visibility = View.GONE
            Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, this) // Specify context
        }

        editSeekBar = findViewById<View>(R.id.editview_scaleseekBarLayout) as IndicatorSeekBar
        editSeekBar!!.visibility = View.VISIBLE
        editSeekBar!!.max = 100F

        // Maps the active view's scale onto 0..100: a scaleXPosition of 1.5 with a
        // maxScalePosition of 3 gives 50. A scale above the maximum is clamped to 100.
        var progress = (photoEditView[ACTIVE].scaleXPosition * 100 / photoEditView[ACTIVE].maxScalePosition).toInt()
        if (progress > 100) progress = 100 // More concise
        editSeekBar!!.setProgress(progress.toFloat())

        // Each opening replaces the listener, so only one listener drives the scale.
        editSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                try {
                    if (seekParams.progress > 0) {
                        // ACTIVE is read when the bar moves, not when the menu opens, so the bar
                        // drives whichever view is active at that moment. A progress of 0 is never
                        // sent.
                        photoEditView[ACTIVE].setScalePosition(seekParams.progress)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })

        imgSelectImageView = findViewById<View>(R.id.imgSelectImageView) as ImageView
        imgSelectImageView!!.visibility = View.VISIBLE

        if (this.premium) {
            imgSelectImageView!!.visibility = View.INVISIBLE
        } else {
            if (CollageNos!!.size <= 1) { // Use .size property
                imgSelectImageView!!.visibility = View.INVISIBLE
            } else {
                imgSelectImageView!!.visibility = View.INVISIBLE
            }
        }
    }

    fun closeDetailedEditMenu(v: View?) { // Nullable View parameter
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, this) // Specify context
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llMainMenu)), 1, this) // Specify context
        // The index is read before hideSwap runs. A negative index means there is no view to
        // redraw.
        val i = ACTIVE
        hideSwap(null)
        if (i >= 0) {
            photoEditView[i].invalidate()
        }
    }
}
