package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.font.FontBottomLastClickInterface
import com.ixvavan.instazz.font.FontHelper
import com.ixvavan.instazz.font.FontItemClickInterface
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class PicfyPhotoEditActivity : BaseActivity(),
    BubbleInputDialog.CompleteCallBack {

    private var stickerView: StickerView? = null
    private var sticker: TextSticker? = null
    private var fontHelper: FontHelper? = null
    private var bgColor: IntArray? = null
    private var colList: ArrayList<ColMod>? = null
    private var mContext: Context? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var nudgeAdapter: NudgeAdapter? = null
    private val increment = 5
    private var colorAdapter: ColorAdapter? = null
    private var colorGalleryListener: AdapterView.OnItemLongClickListener? = null

    // Sets up the text tools: opacity, size, colour, shadow, outline and background
    // controls, the font pickers, the nudge pad, the rotate bar and the flip and copy buttons.
    private fun initTextViews(value: Int) {
        // Both panels share one LayoutParams: full width, and a quarter of the screen height plus
        // one eighth of that quarter, using integer division. For example, 1920 gives 480 + 60 =
        // 540.
        val lyp = RelativeLayout.LayoutParams(screenWidth, screenHeight / 4 + screenHeight / 4 / 4 / 2)
        val relText = findViewById<RelativeLayout>(R.id.lnText)
        relText.layoutParams = lyp
        val relBg = findViewById<NestedScrollView>(R.id.relativBackground)
        relBg.layoutParams = lyp
        fontHelper =
            FontHelper(mContext, findViewById<RelativeLayout>(R.id.relTextView))
        // Only a call with 0 builds the text menu and alignment adapters. Any other value rebuilds
        // the rest but leaves those adapters as they were.
        if (value == 0) {
            setAdapterTextMenu()
            setAdapterTextAlign()
        }
        var csTextOpacitySeekbar = findViewById<IndicatorSeekBar>(R.id.csTextOpacitySeekbar)
        csTextOpacitySeekbar.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                textOpacity(seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        csTextOpacitySeekbar = findViewById(R.id.csTextSizeSeekBar)
        csTextOpacitySeekbar.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Maps progress to a scale factor that starts at 1, so the text never shrinks
                // below its base size. For example, 0 gives 1.0 and 15 gives 2.5.
                val scale = (seekParams.progress / 10f + 1).toFloat()
                textSize(scale)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        loadBGColor()
        // This one adapter instance backs the text, shadow, outline and background colour
        // galleries.
        colorAdapter = ColorAdapter(this, colList)
        var gallery = findViewById<Gallery>(R.id.gallaryTextColor)
        gallery.adapter = colorAdapter
        // Each colour gallery starts on its third entry.
        findViewById<Gallery>(R.id.gallaryTextColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Clears the marker on every row first, so only the tapped row shows as selected.
                setItemNormalColor(findViewById(R.id.gallaryTextColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                // The tapped position indexes getBgColor(), so that array has to follow the same
                // order as colList and be at least as long.
                textColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextColor)
        // The same long-press listener is shared by all four colour galleries.
        gallery.onItemLongClickListener = colorGalleryListener
        fontHelper!!.setFontBottomLastClickInterface(object : FontBottomLastClickInterface {
            override fun onFontBottomLastItemClickListnear(position: Int) {
                val store = Intent(mContext, StoreActivity::class.java)
                store.putExtra("STORE", 3)
                // The result comes back under request code 30.
                startActivityForResult(store, 30)
            }

            override fun onFontMainPos(position: Int) {
                fontMainPos(position)
            }
        })
        fontHelper!!.setFontItemClickInterface(object : FontItemClickInterface {
            override fun onFontItemListClickListnear(typefaceSelected: Typeface, position: Int) {
                fontApply(typefaceSelected, position)
            }
        })
        gallery = findViewById(R.id.gallaryTextShadowColor)
        gallery.adapter = colorAdapter
        findViewById<Gallery>(R.id.gallaryTextShadowColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextShadowColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(findViewById(R.id.gallaryTextShadowColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                textShadowColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextShadowColor)
        gallery.onItemLongClickListener = colorGalleryListener
        var csTextShadowSetter = findViewById<IndicatorSeekBar>(R.id.csTextShadowSetter)
        csTextShadowSetter.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Centres the shadow offset on progress 50. For example, 50 gives 0, 0 gives -12.5
                // and 100 gives 12.5.
                textShadowDyr((seekParams.progressFloat - 50) / 4)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        gallery = findViewById(R.id.gallaryTextOutlineColor)
        gallery.adapter = colorAdapter
        findViewById<Gallery>(R.id.gallaryTextOutlineColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextOutlineColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(findViewById(R.id.gallaryTextOutlineColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                textOutlineColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextOutlineColor)
        gallery.onItemLongClickListener = colorGalleryListener
        csTextShadowSetter = findViewById(R.id.csTextOutlineSize)
        csTextShadowSetter.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                textOutlineColorSize(seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        gallery = findViewById(R.id.gallaryTextBackgroundColor)
        gallery.adapter = colorAdapter
        findViewById<Gallery>(R.id.gallaryTextBackgroundColor).setSelection(2)
        gallery = findViewById(R.id.gallaryTextBackgroundColor)
        gallery.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setItemNormalColor(findViewById(R.id.gallaryTextBackgroundColor))
                val vv: View = (view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout)
                vv.visibility = View.VISIBLE
                textBackGroundColor(getBgColor()!![position])
            }
        }
        gallery = findViewById(R.id.gallaryTextBackgroundColor)
        gallery.onItemLongClickListener = colorGalleryListener
        val csTextBackgorundOpacity = findViewById<IndicatorSeekBar>(R.id.csTextBackgorundOpacity)
        csTextBackgorundOpacity.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                textBackGroundColorOpacity(seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        val aa: ArrayList<Nudge> = ArrayList<Nudge>()
        aa.add(Nudge(R.drawable.ic_nudge_up, 0))
        aa.add(Nudge(R.drawable.ic_nudge_down, 1))
        aa.add(Nudge(R.drawable.ic_nudge_left, 2))
        aa.add(Nudge(R.drawable.ic_nudge_right, 3))
        aa.add(Nudge(R.drawable.ic_nudge_center, 4))
        aa.add(Nudge(R.drawable.ic_nudge_top_left, 5))
        aa.add(Nudge(R.drawable.ic_nudge_top_right, 6))
        aa.add(Nudge(R.drawable.ic_nudge_bottom_left, 7))
        aa.add(Nudge(R.drawable.ic_nudge_bottom_right, 8))

        nudgeAdapter = NudgeAdapter(mContext, aa, object : MainMenuClickInterface {
            override fun onMainMenuItemClick(pos: Int) {
                // Nudges act only on the current sticker, and only when it is a TextSticker. With
                // no selection the tap does nothing.
                if (nudgeAdapter!!.itemCount > 0) {
                    val stickerCurrent = stickerView!!.currentSticker
                    if (stickerCurrent != null && stickerCurrent is TextSticker) {
                        // Moves are measured from the first mapped bound point, (x, y). Each arrow
                        // shifts that point by increment and keeps the current angle.
                        var x = stickerCurrent.mappedBoundPoints[0]
                        var y = stickerCurrent.mappedBoundPoints[1]
                        val an = stickerCurrent.currentAngle
                        val item: Nudge? = nudgeAdapter!!.getItem(pos)
                        val ratotaion: Float = item!!.angle
                        if (pos == 0) {
                            //up
                            y -= increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 1) {
                            //down
                            y += increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 2) {
                            x -= increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 3) {
                            x += increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        } else if (pos == 4 || pos == 5 || pos == 6 || pos == 7 || pos == 8) {

                            // Positions 4 to 8 snap the sticker to the x and y of an anchor view
                            // instead of moving it by a step.
                            when (pos) {

                                4 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvCenter).x
                                    y = findViewById<AppCompatTextView>(R.id.tvCenter).y

                                }
                                5 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvTopLeft).x
                                    y = findViewById<AppCompatTextView>(R.id.tvTopLeft).y

                                }
                                6 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvTopRight).x
                                    y = findViewById<AppCompatTextView>(R.id.tvTopRight).y

                                }
                                7 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvBottomLeft).x
                                    y = findViewById<AppCompatTextView>(R.id.tvBottomLeft).y

                                }
                                8 -> {
                                    x = findViewById<AppCompatTextView>(R.id.tvBottomRight).x
                                    y = findViewById<AppCompatTextView>(R.id.tvBottomRight).y

                                }
                            }

                            // Snapping to an anchor also resets the rotation to 0, unlike the
                            // arrow moves.
                            moveObjectXY(stickerCurrent, x, y, 0f)
                        } else {
                            // Any other position moves right by increment, the same as position 3.
                            x += increment.toFloat()
                            moveObjectXY(stickerCurrent, x, y, an)
                        }
                    }
                }
            }
        })
        val rvNudge = findViewById<RecyclerView>(R.id.rvNudge)
        rvNudge.itemAnimator = DefaultItemAnimator()
        // The cast holds because DefaultItemAnimator extends SimpleItemAnimator.
        val animator: SimpleItemAnimator = rvNudge.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = true
        rvNudge.adapter = nudgeAdapter
        val csTextRotate = findViewById<IndicatorSeekBar>(R.id.csTextRotate)
        csTextRotate.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                val stickerCurrent = stickerView!!.currentSticker
                if (stickerCurrent != null && stickerCurrent is TextSticker) {
                    Utils.Log("PP", "Width " + stickerCurrent.width)
                    Utils.Log("PP", "Height " + stickerCurrent.height)
                    Utils.Log("PP", "C - Width " + stickerCurrent.currentWidth)
                    Utils.Log("PP", "C - Height " + stickerCurrent.currentHeight)
                    Utils.Log("PP", "X " + stickerCurrent.mappedBoundPoints[0])
                    Utils.Log("PP", "Y " + stickerCurrent.mappedBoundPoints[1])
                    Utils.Log("PP", "Progress " + seekParams.progress)
                    val cx = stickerCurrent.mappedBoundPoints[0] + stickerCurrent.currentWidth / 2
                    val cy = stickerCurrent.mappedBoundPoints[1] + stickerCurrent.currentHeight / 2
                    Utils.Log("PP", "C -x $cx")
                    Utils.Log("PP", "C -y $cy")
                    // Keeps the first mapped bound point fixed and passes the seek progress
                    // unchanged as the new angle. A rotated sticker therefore pivots about that
                    // point, not about its centre.
                    moveObjectXY(
                        stickerCurrent,
                        stickerCurrent.mappedBoundPoints[0],
                        stickerCurrent.mappedBoundPoints[1],
                        seekParams.progress.toFloat()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        }
        val relTextView = findViewById<RelativeLayout>(R.id.relTextView)
        setOnSafeClickListener(relTextView) { }
        val flhorizantal = findViewById<FrameLayout>(R.id.flHorizontal)
        setOnSafeClickListener(flhorizantal) { flip(0) }
        val flCopy = findViewById<FrameLayout>(R.id.flCopy)
        setOnSafeClickListener(flCopy) {
            if (stickerView != null) {
                val stickerCurrent = stickerView!!.currentSticker
                if (stickerCurrent != null && stickerCurrent is TextSticker) {
                    // The copy is created at the source's current width and height, truncated to
                    // Int.
                    sticker = TextSticker(this, null,
                        stickerCurrent.currentWidth.toInt(),
                        stickerCurrent.currentHeight.toInt())
                    sticker!!.setText(stickerCurrent.getText())
                    // A fresh tag keeps the copy distinct from the sticker it was made from.
                    sticker!!.setTag(Utils.createID())
                    sticker!!.setTextSize(stickerCurrent.getTextSize())
                    sticker!!.setTypeface(stickerCurrent.getFontface())
                    sticker!!.setTextAlign(stickerCurrent.getAlignment())
                    sticker!!.setTextColor(stickerCurrent.getTextColor())
              // The angle is copied, so the duplicate keeps the source's rotation.
              sticker!!.setCurrentAngle(stickerCurrent.currentAngle)
                    Utils.Log("PP", "Text Color " + stickerCurrent.getTextColor())
                    sticker!!.setOutlineColor(stickerCurrent.getOutlineColor())
                    Utils.Log("PP", "Outline Color " + stickerCurrent.getOutlineColor())
                    // Shadow colour is copied only when it differs from -1. Otherwise the copy
                    // keeps whatever its constructor set.
                    if (stickerCurrent.getShadowColor() != -1) sticker!!.setShadowColor(
                        stickerCurrent.getShadowColor()
                    )
                    Utils.Log("PP", "Shadow Color " + stickerCurrent.getShadowColor())
                    // Background colour is copied only when it differs from -16777216.
                    if (stickerCurrent.getTextBackgroundColor() != -16777216) {
                        sticker!!.setTextBackgroundColor(stickerCurrent.getTextBackgroundColor())
                    }
                    // Background opacity is not copied. It is set to 0 only when the source
                    // background colour is 0.
                    if (stickerCurrent.getTextBackgroundColor() == 0) sticker!!.setTextBackgroundOpacity(
                        0
                    )
                    Utils.Log("PP", "BG Color " + stickerCurrent.getTextBackgroundColor())
                    Utils.Log("PP", "BG Opacity " + stickerCurrent.getTextBackgroundOpacity())
                    // Runs after the text, size, typeface and alignment are set, so the resize
                    // works on the copied values.
                    sticker!!.resizeText()

                    // Places the copy offset from the source: 25 to the right, and down by half
                    // the source height. For example, a source at (100, 200) with height 80 gives
                    // (125, 240).
                    stickerView!!.addStickerImmediatelyPoistion(
                        sticker!!,
                        (stickerCurrent.mappedBoundPoints[0] + 25),
                        stickerCurrent.mappedBoundPoints[1] + stickerCurrent.currentHeight / 2
                    )
                    setMessage("Copied")
                }
            }
        }
    }
}
