package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.divyanshu.colorseekbar.ColorSeekBar
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.background.BackgroundHelper
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.utilities.Utils
import com.makeramen.roundedimageview.RoundedImageView
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
    View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    /**
     * Nullable and starting out null, so every listener that uses it with !! throws unless it is
     * assigned before the background callbacks can fire.
     */
    private  var imageEditor: ImageEditor?=null
    lateinit var mContext: Context
    private var backGroundSeekBar = 0
    private var backgroundPos = 0
    private lateinit var backgroundHelper: BackgroundHelper
    private lateinit var colList: ArrayList<ColMod>
    /**
     * Shape mode can leave the canvas, nudge and shape panels open together, so all three are
     * closed before the main menu returns.
     */
    fun closeShapeLayout(v: View) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relNudge)), 1, mContext)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relShape)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        // commanClose receives the id of the panel that stays open.
        commanClose(R.id.linearMain)
    }

    fun closeNudgeLayout(v: View) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relNudge)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    private fun openImageBgLayout() {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        Utils.disableViewWithAnimInvisible(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        Utils.enableViewWithAnim(
            arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)),
            1,
            mContext
        )
        commanClose(com.picfy.indigrid.R.id.relBackgroundView)
    }

    fun closeImageBgLayout(v: View) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    private fun initBackgroundsView() {
        // colList is lateinit and is handed to BackgroundHelper below, so it must be initialised
        // before that line or reading it throws.
        loadBGColor()
        backgroundHelper = BackgroundHelper(mContext, findViewById<RelativeLayout>(R.id.Main), colList, false)
        backgroundHelper.setBgBottomInterface(object : BackgroundHelper.BGBottomInterface {
            // The position is ignored; every item here opens the store with request code 200.
            override fun onBGItemClickListener(pos: Int) {
                val intent = Intent(mContext, StoreActivity::class.java)
                intent.putExtra("STORE", 2)
                startActivityForResult(intent, 200)
            }
        })
        backgroundHelper.setBackgroundInterface(object : BackgroundHelper.BackgroundInterface {
            override fun onBGBottomClickListener(pos: Int) {
                backgroundPos = pos
                // Each branch sets every control's visibility explicitly, so switching between
                // positions never leaves an earlier branch's control showing.
                when (pos) {
                    0 -> {
                        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.VISIBLE
                        findViewById<RoundedImageView>(R.id.change_background).visibility = View.VISIBLE
                        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility =
                            View.VISIBLE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).setProgress(backGroundSeekBar.toFloat())
                    }
                    1 -> {
                        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.VISIBLE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.VISIBLE
                        findViewById<RoundedImageView>(R.id.change_background).visibility = View.GONE
                        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                    }
                    2 -> {
                        showcolor()
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.VISIBLE
                        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.GONE
                        findViewById<RoundedImageView>(R.id.change_background).visibility = View.GONE
                        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                    }
                }
                // The bottom position is also passed as the background type, so 0, 1 and 2 must
                // match the editor's type codes; 2 is the same type the color callbacks set.
                imageEditor!!.setBackgroundPosMain(pos)
                imageEditor!!.setBackgroundType(pos)
            }

            override fun onBGItemClickListener(gifKey: String, pos: Int) {
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView)
                    .setBackTiledImagesdcard(gifKey, true)
                imageEditor!!.setBackgroundImage(gifKey)
                imageEditor!!.setBackgroundPosMain(pos)
                // Image backgrounds are always stored as type 3, whatever position they were
                // picked from.
                imageEditor!!.setBackgroundType(3)
            }

            // pos must be a valid index into both bgColor and colList, or this throws.
            override fun onBGColorItemClickListener(pos: Int) {
                showcolor()
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(
                    bgColor[pos]
                )
                imageEditor!!.setBackgroundPosSub(pos)
                imageEditor!!.setBackgroundColor(colList[pos].getKolor())
                imageEditor!!.setBackgroundType(2)
            }
        })
        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar)
            .setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    // Kept in a field so that choosing position 0 again restores the blur bar to
                    // the last value.
                    backGroundSeekBar = seekParams.progress
                    imageEditor!!.setBackgroundDensity(backGroundSeekBar)
                    // Only image backgrounds are scaled with the seek bar
                    if (backgroundPos != 0 && backgroundPos != 1 && backgroundPos != 2) {
                        // The seek bar progress maps linearly to the zoom factor: progress 0 gives
                        // 1.0, progress 5 gives 1.5, progress 20 gives 3.0.
                        val scale = 1 + backGroundSeekBar / 10.0f
                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleX = scale
                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleY = scale
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                // Blur and pixelation are only applied when the finger is lifted, while the
                // density is stored on every move; positions other than 0 and 1 do nothing here.
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    backGroundSeekBar = seekBar.progress
                    when (backgroundPos) {
                        0 -> {
                            setImageWithBlur(backGroundSeekBar)
                            // Blur
                        }
                        1 -> {
                            applyPixler()
                            // Pixler
                        }
                    }
                }
            })
        findViewById<ColorSeekBar>(R.id.color_seek_bar).setOnColorChangeListener(object :
            ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(color: Int) {
                showcolor()
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(color)
                imageEditor!!.setBackgroundColor(color)
                imageEditor!!.setBackgroundType(2)
            }
        })
    }

    /**
     * Switches the panel to color mode: the blur controls are hidden and the color bar shown. It
     * is also called on every color change, so it has to stay cheap and idempotent.
     */
    private fun showcolor() {
        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.GONE
        findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.GONE
        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).visibility = View.VISIBLE
    }

    private fun openDetailedEditMenu() {
        // relCanvas is only animated out when it is actually showing, so no hide animation plays
        // on a view that is already hidden.
        if (findViewById<View>(R.id.relCanvas).visibility == View.VISIBLE) {
            Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, mContext)
        }
        Utils.disableViewWithAnimInvisible(
            arrayOf(findViewById<View>(R.id.linearMain)),
            1,
            mContext
        )
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, mContext)
        commanClose(R.id.relEditView)
    }

    fun closeDetailedEditMenu(view: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relEditView)), 1, mContext)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.linearMain)), 1, mContext)
        commanClose(R.id.linearMain)
    }

    /**
     * The text layout is closed first so that updateSticker runs against the finished text state.
     */
    fun closeTextLayoutFrom(v: View?) {
        closeTextLayout(null)
        updateSticker()
    }

}
