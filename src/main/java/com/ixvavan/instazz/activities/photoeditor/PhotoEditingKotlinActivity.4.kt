package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.graphics.Matrix
import android.view.View
import android.widget.Gallery
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.sticker.BitmapStickerIcon
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.HelloIconEvent
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.sticker.ZoomIconEvent
import com.ixvavan.instazz.utilities.Utils

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
    View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    internal var mContext: Context? = null
    private var sticker: TextSticker? = null
    /**
     * View centre (c1), dragged sticker centre (c2) and the sticker's first mapped bound point
     * (c1Main), refreshed on every drag event.
     */
    private var c1X = 0f
    private var c1Y = 0f
    private var c2X = 0f
    private var c2Y = 0f
    private var c1MainX = 0f
    private var c1MainY = 0f
    private var isMove = false
    /**
     * Half-width of the snapping window: a centre offset strictly between -gap and gap counts as
     * aligned, and either bound excludes equality.
     */
    private val gap: Float

    /**
     * Size used to find the view centre; while both are 0 the centre is taken as (0, 0).
     */
    private var superWidth = 0
    private var superHeight = 0

    /**
     * Border and icons start hidden and only appear once a sticker is touched down or clicked.
     * mContext must be set before this runs, or the !! calls throw.
     */
    private fun stickerInit() {
        findViewById<StickerView>(R.id.stickerView).setShowBorder(false)
        findViewById<StickerView>(R.id.stickerView).setShowIcons(false)
        val deleteIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!, R.drawable.ic_sticker_delete_sg
            ), 1
        )
        // Text stickers open the text panel and every other sticker opens the colour menu, the
        // same routing as the menu icon.
        deleteIcon.iconEvent = object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    val stickerView = findViewById<StickerView>(
                        R.id.stickerView
                    )
                    if (stickerView.currentSticker is TextSticker) {
                        openText()
                    } else {
                        openStrikerColorsMenu()
                    }
                    return 0
                }
        }
        val zoomIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!,
                R.drawable.ic_sticker_resize
            ),
            3
        )
        zoomIcon.iconEvent = ZoomIconEvent()
        val menuIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!,
                R.drawable.ic_sticker_menu
            ),
            0
        )
        menuIcon.iconEvent = object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    val stickerView = findViewById<StickerView>(
                        R.id.stickerView
                    )
                    if (stickerView.currentSticker is TextSticker) {
                        openText()
                    } else {
                        openStrikerColorsMenu()
                    }
                    return 0
                }
        }
        val edit = BitmapStickerIcon(
            ContextCompat.getDrawable(
                mContext!!, R.drawable.ic_sticker_edit
            ), 2
        )
        edit.iconEvent = object : HelloIconEvent() {
            override val openMenu: Int
                get() {
                    // The edit icon does nothing, not even gridHide, when no sticker is selected.
                    val sticker = findViewById<StickerView>(
                        R.id.stickerView
                    ).currentSticker
                    if (sticker != null) {
                        if (sticker is TextSticker) {
                            // Text stickers are edited in a dialog prefilled with their current
                            // text, and the result comes back through this activity's
                            // CompleteCallBack.
                            val dialog = BubbleInputDialog(
                                this@PhotoEditingKotlinActivity
                            )
                            dialog.setCompleteCallBack(
                                this@PhotoEditingKotlinActivity
                            )
                            dialog.setText(sticker.getText(), -1)
                            dialog.show()
                        } else {
                            openStrikerColorsMenu()
                        }
                        gridHide()
                    }
                    return 0
                }
        }
        // The list order is the order the icons are handed to the sticker view.
        findViewById<StickerView>(R.id.stickerView)
            .setIcons(listOf(deleteIcon, zoomIcon, menuIcon, edit))
        findViewById<StickerView>(
            R.id.stickerView
        ).setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerAdded")
                gridHide()
            }

            override fun onStickerClicked(sticker: Sticker) {
                findViewById<StickerView>(
                    R.id.stickerView
                ).setShowBorder(true)
                // invalidate forces a redraw so the newly enabled border and icons show at once.
                findViewById<StickerView>(R.id.stickerView).setShowIcons(true)
                findViewById<StickerView>(
                    R.id.stickerView
                ).invalidate()
                if (sticker is TextSticker) {
                    openText()
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDeleted")
            }

            override fun onStickerDragging(sticker: Sticker, dX: Float, dY: Float) {
                // Guide lines are hidden on every drag step, and calculation shows them again only
                // while the sticker is still near centre. This way they always match the latest
                // position.
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.VISIBLE
                isMove = false
                if (sticker is TextSticker) {
                    calculation(sticker)
                } else if (sticker is DrawableSticker) {
                    calculationDrawable(sticker)
                }
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerZoomFinished")
                gridHide()
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerFlipped")
            }

            // Guide lines never stay visible after a drag ends.
            override fun onStickerDragFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDragFinished")
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                findViewById<View>(R.id.vertical).visibility = View.GONE
                gridHide()
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerTouchedDown")
                findViewById<StickerView>(
                    R.id.stickerView
                ).setShowBorder(true)
                findViewById<StickerView>(R.id.stickerView).setShowIcons(true)
                findViewById<StickerView>(
                    R.id.stickerView
                ).invalidate()
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                findViewById<View>(R.id.vertical).visibility = View.GONE
                gridHide()
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Utils.Log("Sticker", "onDoubleTapped: double tap will be with two click")
            }

            override fun onStickereditTapped(sticker: Sticker) {
            }
        })
    }

    // Shows the centre guide lines when the sticker's centre comes within gap of the view's centre
    private fun calculation(sticker: TextSticker) {
        c1X = superWidth / 2f
        c1Y = superHeight / 2f
        c2X = sticker.getMappedBoundPoints()[0]
        c2Y = sticker.getMappedBoundPoints()[1]
        c1MainX = sticker.getMappedBoundPoints()[0]
        c1MainY = sticker.getMappedBoundPoints()[1]
        c2X = c2X + sticker.width / 2
        c2Y = c2Y + sticker.height / 2
        val dist = c2Y
        val distX = c1X - c2X
        val distY = c1Y - dist
        val w = sticker.width.toFloat()
        val h = sticker.height.toFloat()
        // The x test wins. When both axes are near centre only this branch runs, and both branches
        // show both lines.
        if (distX > -gap && distX < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1X - w / 2
            val y = c1MainY
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            // The text is resized before the sticker is passed back to the view, so the view
            // receives the resized sticker.
            sticker.resizeText()
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        } else if (distY > -gap && distY < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1MainX
            val y = c1Y - h / 2
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            sticker.resizeText()
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        }
    }

    /**
     * Same centring test as calculation, but for drawable stickers, with no text resize.
     */
    private fun calculationDrawable(sticker: DrawableSticker) {
        c1X = superWidth / 2f
        c1Y = superHeight / 2f
        c2X = sticker.getMappedBoundPoints()[0]
        c2Y = sticker.getMappedBoundPoints()[1]
        c1MainX = sticker.getMappedBoundPoints()[0]
        c1MainY = sticker.getMappedBoundPoints()[1]
        c2X = c2X + sticker.getWidth() / 2
        c2Y = c2Y + sticker.getHeight() / 2
        val dist = c2Y
        val distX = c1X - c2X
        val distY = c1Y - dist
        val w = sticker.getWidth().toFloat()
        val h = sticker.getHeight().toFloat()
        if (distX > -gap && distX < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1X - w / 2
            val y = c1MainY
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        } else if (distY > -gap && distY < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE
            val matrix = Matrix()
            val x = c1MainX
            val y = c1Y - h / 2
            matrix.preRotate(sticker.getCurrentAngle())
            matrix.postTranslate(x, y)
            findViewById<StickerView>(R.id.stickerView).replace(sticker)
            findViewById<StickerView>(
                R.id.stickerView
            ).invalidate()
        }
    }

    /**
     * Swaps the main menu out for the sticker colour panel, keeping the selection border and icons
     * visible.
     */
    private fun openStrikerColorsMenu() {
        findViewById<StickerView>(R.id.stickerView).setShowBorder(true)
        findViewById<StickerView>(R.id.stickerView).setShowIcons(true)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)), 1, mContext)
        commanClose(com.picfy.indigrid.R.id.relPhotoStickerColorView)
        initStrickersView()
        // findViewById returns null when the layout has no picker, so the picker is only shown if
        // it exists.
        if (findViewById<Gallery>(R.id.customSeekStickerColorPicker) != null) {
            findViewById<Gallery>(R.id.customSeekStickerColorPicker).visibility = View.VISIBLE
        }
    }
}
