package com.ixvavan.instazz.activities.dynamic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.divyanshu.colorseekbar.ColorSeekBar
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.background.BackgroundHelper
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.template.PhotoForeTemplateImageView
import com.ixvavan.instazz.utilities.Constant
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack,
    OnItemClick {

    private lateinit var backgroundHelper: BackgroundHelper
    private var selectedNo: Int = -1
    private var pos: Int = 0
    private var isMaskVisibal: Boolean = false
    private var isoverlayVisibal: Boolean = false

    private lateinit var view: View
    private lateinit var colList: ArrayList<ColMod>

    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals(Constant.UPDATE_FONT, ignoreCase = true)) {
                val data = intent.getStringExtra("data")
                // A text view must already be selected when a font update arrives; the !! throws
                // otherwise.
                lastSelectedEditTextView!!.typeface =
                    Typeface.createFromAsset(assets, "font/$data")
                lastSelectedEditTextView!!.mFonts = data

                // path is rebuilt from the view's text after the typeface change.
                path = SpannableStringBuilder(lastSelectedEditTextView!!.text)

            } else if (intent.action.equals(Constant.UPDATE_BACKGROUND, ignoreCase = true)) {
                val data = intent.getStringExtra("data")
                // A background update must carry a "data" extra; the !! throws without it.
                setImages(data!!)
            }
        }
    }

    // Register to receive messages.
    // The same receiver (mMessageReceiver) observes the filter, font and
    // background update actions.
    private fun registerListner() {
        // The same receiver is registered once per action, so one unregisterReceiver call for it
        // removes all three registrations.
        LocalBroadcastManager.getInstance(this@LayoutActivitySquare).registerReceiver(
            mMessageReceiver,
            IntentFilter(Constant.UPDATE_FILTER)
        )
        LocalBroadcastManager.getInstance(this@LayoutActivitySquare).registerReceiver(
            mMessageReceiver,
            IntentFilter(Constant.UPDATE_FONT)
        )
        LocalBroadcastManager.getInstance(this@LayoutActivitySquare).registerReceiver(
            mMessageReceiver,
            IntentFilter(Constant.UPDATE_BACKGROUND)
        )
    }

    /*-------------------Background Above-------------------------*/

    // A background colour of "-2" means the background is drawn by the
    // template's own ivBackground view instead of the photo views.
    private fun initBackgroundsView() {
        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Maps progress to a scale factor, e.g. progress 0 gives 1.0 (no zoom) and
                // progress 25 gives 3.5.
                val seek = (1 + seekParams.progress / 10f)
                if (temp.backgroundColor != "-2") {
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleX = seek
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleY = seek
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).scaleX = seek
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).scaleY = seek
                    setMaskScale(seek)
                } else {
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).scaleX = seek
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).scaleY = seek
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {

            }
        }

        // BackgroundHelper below reads colList, a lateinit property, so it must be assigned by
        // this point or the access throws.
        loadBGColor()

        backgroundHelper = BackgroundHelper(this@LayoutActivitySquare, findViewById<RelativeLayout>(R.id.Main), colList, true)

        // The helper works on a 480 by 480 square.
        backgroundHelper.setSuperWidth(480)
        backgroundHelper.setSuperHeight(480)

        backgroundHelper.setBgBottomInterface {
            // A negative request code makes this behave like a plain startActivity, so
            // onActivityResult is never called for the store screen.
            startActivityForResult(
                Intent(
                    this@LayoutActivitySquare,
                    StoreActivity::class.java
                ),
                -1,
                null
            )
        }

        backgroundHelper.setBackgroundInterface(object : BackgroundHelper.BackgroundInterface {
            override fun onBGBottomClickListener(pos: Int) {
                // Position 0 shows the colour bar and any other position shows the blur bar; only
                // one of the two is ever visible.
                if (pos == 0) {
                    findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.GONE
                    findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.VISIBLE
                } else {
                    findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.VISIBLE
                    findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                }
            }

            override fun onBGItemClickListener(url: String, position: Int) {
                if (temp.backgroundColor != "-2") {
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).setBackTiledImagesdcard(url, true)
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackTiledImagesdcard(url, true)
                    setMaskImage(url)
                } else {
                    // The colour is cleared to transparent first so it does not show through the
                    // tiled image.
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).setBackgroundColor(0)
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground)
                        .setBackTiledImagesdcard(url, true)
                }
            }

            override fun onBGColorItemClickListener(position: Int) {
                if (temp.backgroundColor != "-2") {
                    // position must be a valid index into bgColor.
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).setBackcolor(bgColor[position])
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(bgColor[position])
                    setMaskColor(bgColor[position])
                } else {
                    // The image is cleared first so the new colour is not hidden behind it.
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).setImageResource(0)
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground)
                        .setBackcolor(bgColor[position])
                }
            }
        })

        findViewById<ColorSeekBar>(R.id.color_seek_bar).setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(i: Int) {
                // Any exception while applying a colour is caught and dropped, so that colour step
                // is skipped instead of ending the screen.
                try {

                    if (temp.backgroundColor != "-2") {
                        findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).setBackcolor(i)
                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(i)
                        setMaskColor(i)
                    } else {
                        view.findViewById<PhotoBackImageView>(R.id.ivBackground).setImageResource(0)
                        view.findViewById<PhotoBackImageView>(R.id.ivBackground).setBackcolor(i)
                    }

                } catch (e: Exception) {
                    e.message
                }

            }
        })

    }

    /*-------------------MASK---------------------------*/
    private fun setMaskScale(seek: Float) {
        // The mask is only scaled while it is shown, so a hidden mask keeps its old scale.
        if (isMaskVisibal) {
            view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).scaleX = seek
            view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).scaleY = seek
        }
    }

    private fun setMaskColor(i: Int) {
        if (isMaskVisibal) {

            view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).setImageResource(0)

            // For selectedNo 1479 and 1586..1620 the mask image is still cleared, but no colour is
            // applied to it.
            if (selectedNo != 1479) {

                if (!(selectedNo in 1586..1620)) {
                    view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).setBackcolor(i)
                }
            }
        }
        if (isoverlayVisibal) {
            if (findViewById<AppCompatImageView>(R.id.ivCoverTemp).visibility == View.VISIBLE) {

                // For selectedNo 1215..1234 the cover image is kept and the colour is set behind
                // it.
                if (!(selectedNo in 1215..1234)) {
                    findViewById<AppCompatImageView>(R.id.ivCoverTemp).setImageResource(0)
                }
                findViewById<AppCompatImageView>(R.id.ivCoverTemp).setBackgroundColor(i)
            }
            if (findViewById<AppCompatImageView>(R.id.ivBackHall).visibility == View.VISIBLE) {
                findViewById<AppCompatImageView>(R.id.ivBackHall).setImageResource(0)
                findViewById<AppCompatImageView>(R.id.ivBackHall).setBackgroundColor(i)
            }
            // The photo background is recoloured only when mainFrame has children, whether or not
            // the overlay is shown.
            if (findViewById<FrameLayout>(R.id.mainFrame).childCount > 0) {
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(i)
            }
        } else {
            if (findViewById<FrameLayout>(R.id.mainFrame).childCount > 0) {
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(i)
            }
        }
    }

    private fun setMaskImage(url: String) {
        if (isMaskVisibal) {
            // An empty url leaves the mask as it was.
            if (url.isNotEmpty()) {
                view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).setImageResource(0)
                view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView)
                    .setBackTiledImagesdcard(url, true)
            }
        }
    }

}
