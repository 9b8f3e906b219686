package com.ixvavan.instazz.activities.photoeditor

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.widget.Gallery
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.draft.StickerObject
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import de.greenrobot.event.EventBus

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface, View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    lateinit var  mContext: Context

    /**
     * When true, back with no panel open finishes without offering to save.
     */
    private var from = false

    private var originalBitmap: Bitmap? = null
    private var sticker: TextSticker? = null
    private var textSticketObjectList: ArrayList<StickerObject>? = null

  private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val msg = intent.getStringExtra("action")
            try {
                if (msg != null) {
                    // Any casing of "Stickers" opens the frame panel. Exceptions thrown while
                    // handling the broadcast are swallowed.
                    if (msg == "Stickers" || msg.equals("Stickers", ignoreCase = true)) {
                        imgFrameOneClick()
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }


    /**
     * Hides the selection marker on every child the Gallery has laid out. Each child must contain
     * relativelayoutSelectedColorView, or the cast fails.
     */
    private fun setItemNormalColor(gallery: Gallery) {

        for (i in 0 until gallery.childCount) {
            val gridView = gallery.getChildAt(i)
            val rlSelected = gridView.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
            rlSelected.visibility = View.GONE
        }
    }

    private fun textColor(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    private fun fontApply(typfce: Typeface, pos: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTypeface(typfce)
            currentSticker.fontSubPos = pos
            notifyTextSticker(currentSticker)
        }
    }

    private fun textShadowColor(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setShadowColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    private fun textShadowDyr(percentage: Float) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.textShadowDy = percentage
            notifyTextSticker(currentSticker)
        }
    }

    private fun textOutlineColorSize(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.outlineSize = color
            notifyTextSticker(currentSticker)
        }
    }

    private fun textBackGroundColor(color: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.textBackgroundColor = color
            notifyTextSticker(currentSticker)
        }
    }

    private fun textBackGroundColorOpacity(opacity: Int) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.textBackgroundOpacity = opacity
            notifyTextSticker(currentSticker)
        }
    }

    private fun textApply(align: Layout.Alignment) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextAlign(align)
            notifyTextSticker(currentSticker)
        }
    }

    /**
     * Every text-style setter ends here. The text is resized before replace and invalidate, so the
     * redraw uses the new bounds.
     */
    private fun notifyTextSticker(stickers: TextSticker) {
        stickers.resizeText()
        findViewById<StickerView>(R.id.stickerView).replace(stickers)
        findViewById<StickerView>(R.id.stickerView).invalidate()
    }

    /**
     * Locks on the activity, so two moves can't interleave their matrix and replace steps.
     */
    @Synchronized
    private fun moveObjectXY(stickerCurrent: Sticker, x: Float, y: Float, angle: Float) {
        val matrix = Matrix()
        // Rotation is applied first, then scale, then translation, so the sticker turns and scales
        // about its own origin before it is moved. With angle 90, scale 2 and (10, 20), the point
        // (1, 0) becomes (0, 1), then (0, 2), then (10, 22).
        matrix.preRotate(angle)
        matrix.postScale(stickerCurrent.currentScale, stickerCurrent.currentScale)
        matrix.postTranslate(x, y)
        stickerCurrent.setMatrix(matrix)
        (stickerCurrent as TextSticker).resizeText()
        findViewById<StickerView>(R.id.stickerView).replace(stickerCurrent)
        findViewById<StickerView>(R.id.stickerView).invalidate()
    }


    private fun openTextLayout() {
        openText()
        sticker = TextSticker(this)
        sticker!!.setText(Constant.WRITEHERE)
        // The sticker's tag and the draft record's pos both use -1.
        sticker!!.tag = -1
        sticker!!.setTextColor(Color.BLACK)
        sticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        sticker!!.resizeText()
        findViewById<StickerView>(R.id.stickerView).addSticker(sticker!!)
        val stickerObject = StickerObject()
        stickerObject.stickerPath = Constant.WRITEHERE
        stickerObject.pos = -1
        stickerObject.stickerCordinate = 100
        // The list must be created before this runs, or the non-null assertion throws.
        textSticketObjectList!!.add(stickerObject)
        // The input dialog opens only when the view's current sticker is a TextSticker.
        val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            val bubbleInputDialog = BubbleInputDialog(this)
            bubbleInputDialog.setCompleteCallBack(this)
            // onComplete ignores the position. The entered text goes to whichever sticker is
            // current when the dialog finishes.
            bubbleInputDialog.setText(currentSticker.text, -1)
            bubbleInputDialog.show()
        }
    }

    private fun openText() {
        // Hides the canvas and main menu and shows the text panel. Borders and icons are switched
        // on so the new sticker can be handled.
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnimInvisible(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, mContext)
        findViewById<StickerView>(R.id.stickerView).isShowBorder = true
        findViewById<StickerView>(R.id.stickerView).isShowIcons = true
        commanClose(com.picfy.indigrid.R.id.relTextView)

    }


    override fun onComplete(pos: Int, str: String?) {
        val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker
        if (currentSticker is TextSticker) {
            currentSticker.setText(str)
            currentSticker.resizeText()
            findViewById<StickerView>(R.id.stickerView).replace(currentSticker)
            findViewById<StickerView>(R.id.stickerView).invalidate()
        }

    }

    fun closeFrameLayout(v: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relFramView)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }


    // Closes the first open panel; with none open, leaves the editor
    override fun onBackPressed() {
        when {
            findViewById<View>(R.id.relCanvas).visibility == View.VISIBLE -> {
                closeCanvasLayout(null)
            }

            findViewById<View>(R.id.relShape).visibility == View.VISIBLE -> {
                closeShapeLayout(null)
            }
            findViewById<View>(R.id.relEditView).visibility == View.VISIBLE -> {
                closeDetailedEditMenu(null)
            }
            findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView).visibility == View.VISIBLE -> {
                closeImageBgLayout(null)
            }


            findViewById<View>(R.id.relEffectView).visibility == View.VISIBLE -> {
                closeEfffectLayout(null)
            }

            findViewById<View>(com.picfy.indigrid.R.id.relTextView).visibility == View.VISIBLE -> {
                closeTextLayout(null)
            }

            findViewById<View>(R.id.relFramView).visibility == View.VISIBLE -> {
                closeFrameLayout(null)
            }
            findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView).visibility == View.VISIBLE -> {

                closeStickerColorView(null)
            }

            else -> {
                // With no panel open, a true flag closes the editor directly. Otherwise the save
                // or discard sheet is shown.
                if (from) {
                    finish()
                } else {
                    goToExitScreen()
                }
            }
        }
    }



    private fun goToExitScreen() {
        val args = Bundle()
        // The sheet's answer comes back as a Discard event handled in onEventMainThread.
        args.putString(Constant.KEY1, "Save Project")
        args.putString(Constant.KEY2, "Discard")
        args.putInt(Constant.KEY3, 0)
        val bottomSheetDialogFragment = MyRoundedBottomSheet()
        bottomSheetDialogFragment.arguments = args
        bottomSheetDialogFragment.show(supportFragmentManager, bottomSheetDialogFragment.tag)

    }


    override fun onDestroy() {
        super.onDestroy()
        // The original bitmap is recycled only when it was set.
        originalBitmap?.let {
            it.recycle()
        }
        // Unregisters the broadcast receiver so it stops calling back into this activity.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mMessageReceiver)
        if (!isDestroyed) {
            Glide.with(this).pauseRequests()
        }
    }


    // Turns the background image by 90 degrees, wrapping back to 0 after a full turn
    private fun rotateImage() {
        var divel = findViewById<TouchImageView>(R.id.ivImageBackground).rotation
        divel += 90f

        // Only an exact 360 resets, so this relies on the rotation staying a multiple of 90.
        if (divel == 360f) {
            divel = 0f
        }

        findViewById<TouchImageView>(R.id.ivImageBackground).rotation = divel
    }

    fun touched(b: Boolean, x: Float, y: Float) {
        try {
            // Coordinates are truncated toward zero, so x = 12.7 shows as "x: 12".
            val coordinate = "x: " + x.toInt() + "\n" + "y: " + y.toInt()
            findViewById<AppCompatTextView>(R.id.tvMeasurement).text = coordinate
            // True shows the grid and the coordinate label; false removes both from layout.
            if (b) {
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvMeasurement).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvMeasurement).visibility = View.GONE
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     fun onEventMainThread(event: Discard) {
        // The sticky event is removed so it isn't delivered again on a later registration. An
        // isDiscard of 0 exports the image; any other value closes the editor.
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            if (event.isDiscard == 0) {
                exportImage(this)
            } else {
                finish()
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun exportImage(ctx: Context) {
        ExportImage(ctx).execute()
    }



}
