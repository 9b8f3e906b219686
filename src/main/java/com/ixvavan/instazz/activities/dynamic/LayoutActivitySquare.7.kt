package com.ixvavan.instazz.activities.dynamic

import android.content.Context
import android.graphics.Matrix
import android.text.Layout
import android.view.View
import android.widget.Gallery
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface
import com.ixvavan.instazz.adapters.rotate.AligmentAdapter
import com.ixvavan.instazz.dynamic.adapter.MainAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.sticker.BitmapStickerIcon
import com.ixvavan.instazz.sticker.DeleteIconEvent
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.HelloIconEvent
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.sticker.ZoomIconEvent
import com.ixvavan.instazz.util.CaseManipulation
import com.ixvavan.instazz.utilities.Cols
import com.ixvavan.instazz.utilities.Utils

/**
 * Sticker editing screen. Receives edited sticker text back through
 * BubbleInputDialog.CompleteCallBack.
 */
class LayoutActivitySquare : BaseActivity(), OnItemClick, BubbleInputDialog.CompleteCallBack {
    private var mContext: Context? = null
    private var view: View? = null
    private var sticker: TextSticker? = null
    private var adapter: MainAdapter? = null
    private var alignadapter: com.ixvavan.instazz.adapters.rotate.AligmentAdapter? = null
    private var mainMenuModel: MainMenuModel? = null

    private val alignmentList = ArrayList<MainMenuModel>()

    private var stickerIconWidth: Int = 0

    private lateinit var bgColor: IntArray
    private lateinit var colList: ArrayList<ColMod>

    /**
     * Appends six entries on every call, since alignmentList is never cleared, so it should run
     * once per screen. The tag strings given here must match the branches of the click handler
     * below.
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



        // The click handler looks an entry up by list position, so positions must stay in step
        // with alignmentList.
        alignadapter = AligmentAdapter(mContext, alignmentList, object : MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {
                // Guards against a click arriving while the list is empty, which would make the
                // lookup below throw.
                if (alignadapter!!.itemCount > 0) {
                    alignadapter!!.update(position)
                    val menuModel = alignmentList[position]
                    val type = menuModel.getTag()
                    if (type != null) {
                        // Unknown tags do nothing. ALIGN_NORMAL and ALIGN_OPPOSITE follow text
                        // direction, so "Left" and "Right" swap for right-to-left text.
                        when (type) {
                            "Center" -> textApply(Layout.Alignment.ALIGN_CENTER)
                            "Left" -> textApply(Layout.Alignment.ALIGN_NORMAL)
                            "Right" -> textApply(Layout.Alignment.ALIGN_OPPOSITE)
                            "Caps" -> caps(0)
                            "Small" -> caps(1)
                            "CC" -> caps(2)
                        }
                    }
                }
            }
        })

        val rvAlignment = findViewById<RecyclerView>(R.id.rvAlignment)
        // DefaultItemAnimator extends SimpleItemAnimator, so the cast on the next line holds only
        // while this animator is set first.
        rvAlignment.itemAnimator = DefaultItemAnimator()
        (rvAlignment.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true

        rvAlignment.adapter = alignadapter


    }

    // type: 0 = upper case, 1 = lower case, 2 = camel case
    private fun caps(type: Int) {
        // Works on the sticker view's current sticker, not on the sticker field; the field only
        // has to be non-null.
        var text: String?
        if (findViewById<StickerView>(R.id.sticker_view) != null) {
            val stickers = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
            if (sticker != null && stickers is TextSticker) {
                val stickersText = stickers as TextSticker
                text = stickersText.text
                // Null or empty text is left as is and no redraw is requested.
                if (text != null && text.isNotEmpty()) {
                    when (type) {
                        0 -> {
                            text = CaseManipulation.toUpperCase(text)
                        }
                        1 -> {
                            text = CaseManipulation.toLowerCase(text)
                        }
                        2 -> {
                            text = CaseManipulation.toCamelCase(text)
                        }
                    }
                    // The text is written back before notifying, so the refresh sees the new case.
                    stickersText.text = text
                    notifyTextSticker(stickersText)
                }
            }
        }
    }


    /**
     * Locks on the activity instance. The stored matrix is replaced, not combined: any earlier
     * rotation or flip is lost and only currentScale is carried over.
     */
    @Synchronized
    private fun moveObjectXY(stickerCurrent: Sticker?, x: Float, y: Float, angle: Float) {
        // Each step applies after the previous one: rotate about the origin, then scale, then
        // move. With angle 90, scale 2 and x=10, y=0, the point (1,0) goes to (0,1), then (0,2),
        // then (10,2).
        val matrix = Matrix()
        matrix.preRotate(angle)
        matrix.postScale(stickerCurrent!!.currentScale, stickerCurrent!!.currentScale)
        matrix.postTranslate(x, y)
        // Only TextSticker is accepted. Any other sticker throws on the cast below, and a null
        // sticker throws at the scale step.
        stickerCurrent.matrix = matrix
        (stickerCurrent as TextSticker).resizeText()

        findViewById<StickerView>(R.id.sticker_view).replace(stickerCurrent)
        findViewById<StickerView>(R.id.sticker_view).invalidate()

    }

    /**
     * Hides the text panel and brings back the bottom bar. The view argument is not read.
     */
    fun closeTextLayout(view: View) {
        Utils.disableViewWithAnim(arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this@LayoutActivitySquare)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llBottom)), 1, this@LayoutActivitySquare)
    }

    private fun setItemNormalColor(gallery: Gallery) {

        // Visits only the items Gallery currently has as children, and hides the selection mark on
        // each one.
        for (i in 0 until gallery.childCount) {
            val item = gallery.getChildAt(i)
            val colorView = item.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
            colorView.visibility = View.GONE

        }
    }

    private fun loadBGColor() {
        // bgColor keeps the order of Cols.COLORS, and colList has one unselected entry per color,
        // in that same order.
        bgColor = IntArray(Cols.COLORS.size)
        for (i in Cols.COLORS.indices) {
            bgColor[i] = Cols.getColorCode(Cols.COLORS[i])
        }
        colList = ArrayList()
        for (col in bgColor) {
            colList.add(ColMod(col, false))
        }

    }

    private fun stickerInit() {
        // Border and handles stay hidden until a sticker is touched or clicked.
        findViewById<StickerView>(R.id.sticker_view).setShowBorder(false)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(false)
        val icon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable
                .ic_sticker_delete_sg), 1)
        icon.iconEvent = object : DeleteIconEvent() {}
        // Width is read from the delete icon only.
        stickerIconWidth = icon.width
        val iconZoom = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_resize),
                3)
        iconZoom.iconEvent = ZoomIconEvent()
        val iconType = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_flip), 0)
        // The flip handle opens the text panel for text stickers and the color menu for any other
        // sticker. It does nothing when no sticker is current.
        iconType.iconEvent = object : HelloIconEvent() {
            override fun getOpenMenu(): Int {
                val currentStriker = findViewById<StickerView>(R.id.sticker_view).currentSticker
                if (currentStriker != null) {
                    if (currentStriker is TextSticker) {
                        visibleTextLayout()
                    } else {
                        openStrikerColorsMenu()
                    }
                }
                return 0
            }
        }
        val iconEdit = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_edit),
                2)
        iconEdit.iconEvent = object : HelloIconEvent() {
            override fun getOpenMenu(): Int {
                val currentStriker = findViewById<StickerView>(R.id.sticker_view).currentSticker
                if (currentStriker != null) {
                    if (currentStriker is TextSticker) {
                        val dialog = BubbleInputDialog(this@LayoutActivitySquare)
                        dialog.setCompleteCallBack(this@LayoutActivitySquare)
                        // The dialog reports back through this activity's CompleteCallBack.
                        dialog.setText(currentStriker.text, -1)
                        dialog.show()
                    } else {
                        openStrikerColorsMenu()
                    }
                    gridHide()
                }
                return 0
            }
        }
        // Setting the icons replaces the whole handle list, in this order.
        findViewById<StickerView>(R.id.sticker_view).icons = listOf<BitmapStickerIcon>(icon, iconZoom, iconType, iconEdit)
        findViewById<StickerView>(R.id.sticker_view).setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                gridHide()
            }

            override fun onStickerClicked(sticker: Sticker) {
                // Invalidate is needed so the border and handles that have just been enabled get
                // drawn.
                findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
                findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)
                findViewById<StickerView>(R.id.sticker_view).invalidate()
                if (sticker is TextSticker) {
                    visibleTextLayout()
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDeleted")
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDragFinished")
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                gridHide()
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerTouchedDown")
                findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
                findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)
                findViewById<StickerView>(R.id.sticker_view).invalidate()
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                gridHide()
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerZoomFinished")
                gridHide()
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerFlipped")
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Utils.Log("Sticker", "onDoubleTapped: double tap will be with two click")
            }

            // Guide lines are hidden while dragging. Only text stickers use the drag deltas.
            override fun onStickerDragging(sticker: Sticker, dX: Float, dY: Float) {
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.VISIBLE
                if (sticker is TextSticker) {
                    calculation(sticker as TextSticker, dX, dY)
                } else if (sticker is DrawableSticker) {
                    calculationDrawable(sticker as DrawableSticker)
                }
            }

            override fun onStickereditTapped(sticker: Sticker) {

            }
        })
    }

}
