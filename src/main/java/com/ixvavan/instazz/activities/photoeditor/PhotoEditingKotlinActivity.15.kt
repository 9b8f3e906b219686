package com.ixvavan.instazz.activities.photoeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Cols
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import java.io.File
import java.util.ArrayList

open class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface,
    MainMenuClickInterface, View.OnClickListener,
    BubbleInputDialog.CompleteCallBack {
    /**
     * Both arrays are lateinit, so reading them before loadBGColor runs throws.
     */
    private lateinit var bgColor: IntArray
    private lateinit var colList: ArrayList<ColMod>
    private var screenWidth = 0
    private var resizeBitmap: Bitmap? = null

    var mContext: Context? = null

    /**
     * Together with backgroundPos, this selects the effect applied to a newly picked background
     * image.
     */
    private var backGroundSeekBar = 0
    private var backgroundPos = 0
    private var imagePath: String? = ""
    private var imagePathBackground = ""

    private var imageEditor: ImageEditor? = null

    private var sticker: TextSticker? = null

    lateinit var stickerBitmap: Bitmap

    /**
     * Tracks the current scale type for resetScale: true while CENTER_INSIDE is applied.
     */
    private var managScale = false


    private fun openEffectLayout() {
        // The canvas panel is animated out only when it is showing, so a hidden canvas is not
        // animated again.
        if (findViewById<View>(R.id.relCanvas).visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(
                arrayOf(
                    findViewById<View>(R.id.relCanvas)
                ), 1, mContext
            )
        }
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEffectView)
            ), 1, mContext
        )
        commanClose(R.id.relEffectView)
    }

    fun closeEfffectLayout(v: View?) {
        // The filter row is hidden without animation before the effect view is animated out.
        if (findViewById<LinearLayout>(R.id.filterlin)
                .visibility == View.VISIBLE
        ) {
            val filterLayout = findViewById<LinearLayout>(R.id.filterlin)
            filterLayout.visibility = View.GONE
        }
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEffectView)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        commanClose(R.id.linearMain)
    }


    /**
     * Load all colors
     */
    private fun loadBGColor() {
        // colList mirrors bgColor index for index, and every entry starts unselected.
        bgColor = IntArray(Cols.COLORS.size)
        for (i in Cols.COLORS.indices) {
            bgColor[i] = Cols.getColorCode(Cols.COLORS[i])
        }

        colList = ArrayList()
        for (color in bgColor) {
            colList.add(ColMod(color, false))
        }
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Requests 1 and 5 are handled identically: the returned path is run through the rotation
        // check, then shown and decoded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val tempImagePath = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
            // String?.equals(null, ignoreCase = true) is true only when the extra is null, so this
            // skips a result that carries no path.
            if (!tempImagePath.equals(null, ignoreCase = true)) {
                imagePath = Utils.checkImageNeedToRotate(tempImagePath)
                setImageView()
                getImageBitmap()
            }
        } else if (requestCode == Constant.CROP_INTENT && resultCode == Activity.RESULT_OK) {
            val fileName = data!!.getStringExtra(Constant.PICNAME)

            if (!fileName.equals(null, ignoreCase = true)) {
                // galleryAddPic always returns true, so this branch runs whenever a file name came
                // back.
                if (galleryAddPic(fileName as String)) {
                    // The crop result is a bare file name resolved inside the app's private files
                    // directory, unlike request 203, whose extra is used as the path directly.
                    val file = getFileStreamPath(fileName)
                    imagePath = Utils.checkImageNeedToRotate(file.absolutePath)
                    setImageView()
                    getImageBitmap()
                    val mBundle = data.extras
                    var imagePath = mBundle!!.getString(Constant.PICNAME)

                    val pos = data.extras!!.getInt(Constant.POS)
                    imageEditor!!.setCropPos(pos)

                    if (data.extras!!.getString(Constant.CROPNAME) != null) {
                        imageEditor!!.setCropName(data.extras!!.getString(Constant.CROPNAME))
                    }
                }
            }
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            val fileName = data!!.getStringExtra(Constant.PICNAME)
            if (!fileName.equals(null, ignoreCase = true)) {
                imagePath = Utils.checkImageNeedToRotate(fileName)
                setImageView()
                getImageBitmap()
            }
        } else if (requestCode == Constant.STICKER_INTENT && resultCode == Activity.RESULT_OK) {
            try {
                var arrimgs: ArrayList<String>? = ArrayList()
                arrimgs = data!!.extras!!.getStringArrayList(Constant.PICSTICKERPATH)
                ProgressDialog.show(
                    mContext,
                    "Sticker",
                    "Loading.."
                )
                if (arrimgs!!.size > 0) {
                    for (i in arrimgs.indices) {
                        // Empty entries in the list are skipped and add no sticker.
                        if (arrimgs[i].length > 0) {   // for stiker
                            val uri = Uri.parse(arrimgs[i])
                            // Uri.parse on a plain path yields that path from getPath, so both
                            // file URIs and bare paths reach File correctly. A null path throws,
                            // which the NullPointerException handler below absorbs.
                            val bitmapFile = File(uri.path!!)


                            // Each sticker is decoded at a 150x150 target size. It is added only
                            // in onResourceReady, and the loop index is passed so the sticker
                            // keeps its position in the returned list.
                            Glide.with(mContext!!).load(bitmapFile.absolutePath)
                                .into(object : CustomTarget<Drawable?>(
                                    150,
                                    150
                                ) {
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        drawable: Drawable, transition: Transition<in Drawable?>?
                                    ) {
                                        // Since we passed the drawable from the glide request, add it directly
                                        findViewById<StickerView>(R.id.stickerView).addSticker(
                                            DrawableSticker(drawable), i
                                        )
                                    }
                                })
                        }
                    }
                    (findViewById<View>(R.id.stickerView) as StickerView).setShowBorder(true)
                    findViewById<StickerView>(R.id.stickerView).setShowIcons(
                        true
                    )
                    findViewById<StickerView>(R.id.stickerView).invalidate()
                    ProgressDialog.dismiss()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.message
            }
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            val fileName = data!!.getStringExtra(Constant.PICNAME)
            if (!fileName.equals(null, ignoreCase = true)) {
                val file = getFileStreamPath(fileName)
                imagePath = Utils.checkImageNeedToRotate(file.absolutePath)
                setImageView()
                getImageBitmap()
            }
        } else if (requestCode == 204 && resultCode == Activity.RESULT_OK) {       //for background image
            val tempImagePath = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
            if (!tempImagePath.equals(null, ignoreCase = true)) {
                imagePathBackground = Utils.checkImageNeedToRotate(tempImagePath)
                imageEditor!!.setBackgroundImage(
                    imagePathBackground
                )
                // The background is stored on the editor and set on the view before the empty
                // check below, so only the blurred or pixelated copy depends on a non-empty path.
                setBackgroundImage(imagePathBackground)


                if (imagePathBackground.isNotEmpty()) {
                    val requestBuilder = Glide.with(applicationContext)
                        .asBitmap()
                        .load(imagePathBackground)

                    // Glide decodes at half the screen width in both axes, for example 540x540 on
                    // a 1080-wide screen. The result is then resized to half the background view's
                    // width and height.
                    requestBuilder
                        .override(screenWidth / 2, screenWidth / 2)
                        .into(object : SimpleTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap, transition: Transition<in Bitmap?>?
                            ) {
                                resizeBitmap = AppUtils.resizeBitmap(
                                    this@PhotoEditingKotlinActivity,
                                    resource,
                                    (findViewById<View>(R.id.ivImageBackground) as TouchImageView).getWidth() / 2,
                                    (findViewById<View>(R.id.ivImageBackground) as TouchImageView).getHeight() / 2
                                )
                                if (resizeBitmap != null) {
                                    // backgroundPos 0 applies blur at the stored seek value and 1
                                    // pixelates. Any other value keeps resizeBitmap without
                                    // applying an effect.
                                    when (backgroundPos) {
                                        0 -> setImageWithBlur(backGroundSeekBar)
                                        1 -> applyPixler()
                                    }
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            val tempImagePath = data!!.getStringExtra(ConstantUtil.CAP_GAL_PATH)
            if (!tempImagePath.equals(null, ignoreCase = true)) {
                imagePath = Utils.checkImageNeedToRotate(tempImagePath)
                setImageView()
                getImageBitmap()
            }
        }
    }

    /**
     * The bitmap is rescaled to the size getScaledDimension returns for a 150x150 bound. On any
     * exception the input bitmap is returned unchanged.
     */
    private fun resizestickers(stickerBitmap: Bitmap): Bitmap {
        try {
            val widthAndHeight = Utils.getScaledDimension(
                Dimension(stickerBitmap.width, stickerBitmap.height),
                Dimension(
                    150, 150
                )
            )

            return Bitmap.createScaledBitmap(
                stickerBitmap,
                widthAndHeight.width,
                widthAndHeight.height,
                true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stickerBitmap
    }


    /**
     * The media scan broadcast is sent without waiting for a result, and the method always returns
     * true.
     */
    private fun galleryAddPic(newFile: String): Boolean {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val destination = File(newFile)
        val contentUri = Uri.fromFile(destination)
        mediaScanIntent.data = contentUri
        this.sendBroadcast(mediaScanIntent)
        return true
    }


    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id) {
            // These ids come from the com.picfy.indigrid R class, not the R imported above, so
            // they must match the ids the clicked views actually carry.
            com.picfy.indigrid.R.id.flMainDrawingView -> {
                updateSticker()
            }

            com.picfy.indigrid.R.id.change_background -> {
                changeImage(204)
            }

            com.picfy.indigrid.R.id.ln1,
            com.picfy.indigrid.R.id.ln2,
            com.picfy.indigrid.R.id.ivImage -> {
                watermarkDialog()
            }

            com.picfy.indigrid.R.id.ivReset -> {
                resetScale()
            }
        }
    }

    private fun resetScale() {
        // The 9:16 ratio is reapplied on every toggle. Only the scale type and icon alternate.
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<View>(R.id.constrainParentKotlin) as ConstraintLayout)
        constraintSet.setDimensionRatio(findViewById<RelativeLayout>(R.id.relMainDrawingLayout).id, "9:16")
        constraintSet.applyTo(findViewById<View>(R.id.constrainParentKotlin) as ConstraintLayout)

        // managScale false means the next tap switches to CENTER_INSIDE with the collapse icon.
        // True switches back to CENTER_CROP with the expand icon.
        if (!managScale) {
            findViewById<AppCompatImageView>(R.id.ivReset).setImageResource(R.drawable.ic_arrow_collapse)
            scaleImage(ImageView.ScaleType.CENTER_INSIDE)
            managScale = true
        } else {
            findViewById<AppCompatImageView>(R.id.ivReset).setImageResource(R.drawable.ic_arrow_expand)
            scaleImage(ImageView.ScaleType.CENTER_CROP)
            managScale = false
        }
    }


    private fun textOpacity(opacity: Int) {
        // Only a TextSticker is changed. With no current sticker or another sticker type this does
        // nothing.
        val sticker1: Sticker? = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (sticker1 is TextSticker) {
            sticker1.setTextOpacity(opacity)
            notifyTextSticker(sticker1)
        }
    }

    private fun textSize(scale: Float) {
        val sticker1: Sticker? = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
        if (sticker1 is TextSticker) {
            findViewById<StickerView>(R.id.stickerView).invalidate()
            findViewById<StickerView>(R.id.stickerView).zoomAndRotateStickerCustom(
                sticker1,
                scale
            )
            notifyTextSticker(sticker1)
        }
    }

}
