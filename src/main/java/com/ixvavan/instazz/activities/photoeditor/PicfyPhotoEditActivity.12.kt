package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.text.Layout
import android.view.View
import android.widget.AdapterView
import android.widget.Gallery
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.rotate.AligmentAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.util.CaseManipulation
import com.ixvavan.instazz.utilities.Utils
import java.util.ArrayList

/**
 * Text edits here apply to the sticker view's current sticker. Each setter does nothing when there
 * is no current sticker or it is not a TextSticker.
 */
class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {
    private var flipView = false
    private var sticker: TextSticker? = null
    private var stickerView: StickerView? = null

    private var mainMenuModel: MainMenuModel? = null
    private lateinit var mContext: Context

    // Align Class
    private var alignadapter: AligmentAdapter? = null

    private val alignmentList = ArrayList<MainMenuModel>()




    /**
     * List order sets item positions, and each tag must match a branch in the click handler. The
     * list is never cleared, so a second call appends six more items.
     */
    private fun setAdapterTextAlign() {

        mainMenuModel = MainMenuModel(R.drawable.left_uicon, "Left", "Left", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.center_uicon, "Center", "Center", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.right_uicon, "Right", "Right", false)
        alignmentList.add(mainMenuModel!!)


        mainMenuModel = MainMenuModel(R.drawable.ic_text_caps, "Caps", "Caps", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_small, "Small", "Small", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_s_caps, "CC", "CC", false)
        alignmentList.add(mainMenuModel!!)


        alignadapter = AligmentAdapter(mContext, alignmentList, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {
                // Skips the click when the adapter holds no items.
                if (alignadapter!!.itemCount > 0) {
                    alignadapter!!.update(position)
                    val m = alignmentList[position]
                    if (m.tag != null) {
                        // Tags are matched exactly; a tag with no branch is ignored.
                        when (m.tag) {
                            "Left" -> textApply(Layout.Alignment.ALIGN_NORMAL)
                            "Center" -> textApply(Layout.Alignment.ALIGN_CENTER)
                            "Right" -> textApply(Layout.Alignment.ALIGN_OPPOSITE)
                            "Caps" -> caps(0)
                            "Small" -> caps(1)
                            "CC" -> caps(2)
                        }
                    }
                }

            }
        })

        findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvAlignment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        findViewById<RecyclerView>(R.id.rvAlignment).adapter = alignadapter

    }


    //set Text Transperent
    private fun textOpacity(opacity: Int) {

        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textOpacity = opacity
                notifyTextSticker(sticker)
            }
        }
    }

    //text align
    private fun textApply(align: Layout.Alignment) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textAlign = align
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * Selection 0 to 2 rewrites the case of the text. Selection 3 to 5 passes level 1 to 3 to
     * setBold and leaves the text as is. Null or empty text changes nothing.
     */
    private fun caps(selection: Int) {
        if (stickerView != null) {
            stickerView!!.currentSticker.also {
                if (it is TextSticker) {
                    val sticker: TextSticker = it
                    var text = sticker.text
                    if (text != null && text.isNotEmpty()) {
                        when (selection) {
                            0 -> text = CaseManipulation.toUpperCase(text)
                            1 -> text = CaseManipulation.toLowerCase(text)
                            2 -> text = CaseManipulation.toCamelCase(text)
                            3 -> sticker.setBold(text, 1)
                            4 -> sticker.setBold(text, 2)
                            5 -> sticker.setBold(text, 3)
                        }
                        // Every valid selection still resizes and redraws, including the bold ones
                        // whose text is unchanged.
                        sticker.text = text
                        sticker.resizeText()
                        stickerView!!.replace(it)
                        stickerView!!.invalidate()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the sticker at its current width and height, keeping only its text. It gets a new
     * ID tag, black text and centered alignment.
     */
    private fun resetCurrentSticker() {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val text = it.text
                sticker = TextSticker(this@PicfyPhotoEditActivity, null, it.width, it.height)

                sticker!!.tag = Utils.createID()
                sticker!!.textColor = Color.BLACK

                sticker!!.textAlign = Layout.Alignment.ALIGN_CENTER
                sticker!!.text = text
                sticker!!.resizeText()


                // The new sticker is added before the old one is removed.
                stickerView!!.addSticker(sticker!!)
                stickerView!!.remove(it)

                stickerView!!.invalidate()
                setMessage("Reset Text")
            }
        }
    }

    /**
     * The stickerCurrent argument must be a TextSticker, or the cast below throws.
     */
    @Synchronized
    private fun moveObjectXY(stickerCurrent: Sticker, x: Float, y: Float, angle: Float) {
        // The steps are rotate, then scale, then translate, so the offset is not scaled. With
        // scale 2 and x = 10, the sticker moves exactly 10 px.
        val matrix = Matrix()
        matrix.preRotate(angle)
        matrix.postScale(stickerCurrent.currentScale, stickerCurrent.currentScale)
        matrix.postTranslate(x, y)
        stickerCurrent.matrix = matrix
        val sticker = stickerCurrent as TextSticker
        sticker.resizeText()
        stickerView!!.replace(stickerCurrent)
        stickerView!!.invalidate()
    }

    /**
     * Hides the border and control icons without changing any sticker.
     */
    private fun updateSticker() {
        stickerView!!.setShowBorder(false)
        stickerView!!.setShowIcons(false)
        stickerView!!.invalidate()
    }

    /**
     * A flip of 0 also resets the icon and flipView and passes 1 to flipCurrentSticker. Any other
     * value passes 2.
     */
    private fun flip(flip: Int) {
        if (stickerView != null) {
            val currentSticker = stickerView!!.currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
                if (flip == 0) {
                    findViewById<AppCompatImageView>(R.id.ivFlip).setImageResource(R.drawable.ic_flip_up)
                    flipView = false
                    stickerView!!.flipCurrentSticker(1)
                } else
                    stickerView!!.flipCurrentSticker(2)

            }
        }
    }

    private fun textShadowColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.shadowColor = color
                notifyTextSticker(sticker)
            }
        }
    }


    private fun fontApply(typfce: Typeface, pos: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.typeface = typfce
                sticker.fontSubPos = pos
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * Choosing main font 0 also resets the sub font position to 0.
     */
    private fun fontMainPos(pos: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                if (pos == 0)
                    it.fontSubPos = 0
                val sticker: TextSticker = it
                sticker.fontMainPos = pos
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * The scale is applied through the sticker view, not by setting a text size on the sticker.
     */
    private fun textSize(scale: Float) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                stickerView!!.invalidate()
                stickerView!!.zoomAndRotateStickerCustom(it, scale)
                notifyTextSticker(it)
            }
        }
    }

    /**
     * The text is resized before replace so the stored sticker carries its new measured size.
     */
    private fun notifyTextSticker(stickers: TextSticker) {
        stickers.also {
            it.resizeText()
            stickerView!!.replace(it)
            stickerView!!.invalidate()
        }
    }

    private fun textColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textColor = color
                notifyTextSticker(sticker)
            }
        }
    }

    /**
     * The value is stored as the outline size, not as a color.
     */
    private fun textOutlineColorSize(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.outlineSize = color
                notifyTextSticker(sticker)
            }
        }
    }

    private fun textOutlineColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                // Setting an outline color also switches outlining on.
                sticker.isOutlineText = true
                sticker.outlineColor = color
                notifyTextSticker(sticker)
            }
        }
    }

    private fun textBackGroundColor(color: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textBackgroundColor = color
                notifyTextSticker(sticker)
            }
        }
    }


    // to set Color Selected Backgroud of Grid Item
    lateinit var colorGalleryListener: AdapterView.OnItemLongClickListener

    /**
     * Hides the selection overlay on every visible child. The gallery must be non-null, and each
     * child must contain that overlay view.
     */
    fun setItemNormalColor(gallery: Gallery?) {
        for (i in 0 until gallery!!.childCount) {
            val linerRelativeLayout =
                gallery.getChildAt(i).findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
            linerRelativeLayout.visibility = View.GONE
        }
    }


    private fun textShadowDyr(percentage: Float) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textShadowDy = percentage
                notifyTextSticker(sticker)
            }
        }
    }

    private fun textBackGroundColorOpacity(opacity: Int) {
        stickerView!!.currentSticker.also {
            if (it is TextSticker) {
                val sticker: TextSticker = it
                sticker.textBackgroundOpacity = opacity
                notifyTextSticker(sticker)
            }
        }

    }

}
