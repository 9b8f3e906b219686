package com.ixvavan.instazz.activities.photoeditor

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gridlayout.GridLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {
    companion object {
        @JvmField
        var ACTIVE: Int = 0
    }

    private  var glParent: GridLayout? = null
    private var reltoolbar: RelativeLayout? = null
    private  var flDrawingLayout: FrameLayout? = null
    private var photoForeImageView: PhotoForeImageView? = null
    private var premium = false
    var tvRatio: TextView? = null
    var sbViewRatio: IndicatorSeekBar? = null
    var sbViewMarginBar: IndicatorSeekBar? = null
    private var superWidth = 0
    private  var superHeight = 0
    var sbViewRadiusBar: IndicatorSeekBar? = null
    private var elements = 1
    private var styleData: IntArray? = null
    private var photoEditView: ArrayList<PhotoMagicView> = arrayListOf()
    private  var selectedNo: Int = 0


    /**
     * Lays out the first `elements` children of glParent per style i; the grid must already hold
     * that many children, each a PhotoMagicView, or the cast at the child lookup fails.
     */
    private fun initCollegeWith(i: Int) {
        PicfyPhotoEditActivity.Companion.ACTIVE = 0
        var margin: Int
        if (premium) {
            styleData = getPremiumStyleArray(i)
            // A cell takes 10 entries, so a trailing partial group is ignored; the premium and
            // normal paths differ only in which table they read.
            elements = styleData!!.size / 10
        } else {
            styleData = getStyleArray(i)
            elements = styleData!!.size / 10
        }
        // Each cell uses 10 entries: width %, height %, row, column, row span, column span,
        // then the left, top, right and bottom margin factors.
        var k = 0
        while (k < elements) {
            val PV_W: Int = (superWidth * styleData!![k * 10]) / 100
            val PV_H: Int = (superHeight * styleData!![k * 10 + 1]) / 100
            val ROW = styleData!![k * 10 + 2]
            val COL = styleData!![k * 10 + 3]
            val ROW_SPAN = styleData!![k * 10 + 4]
            val COL_SPAN = styleData!![k * 10 + 5]
            // One margin unit comes from superWidth even for top and bottom margins, and integer
            // division rounds it down: superWidth 1000 at 2 percent gives 20.
            margin = (superWidth * marginPercentage) / 100
            val layoutParams = GridLayout.LayoutParams()
            layoutParams.setMargins(
                margin * styleData!![k * 10 + 6],
                margin * styleData!![k * 10 + 7],
                margin * styleData!![k * 10 + 8],
                margin * styleData!![k * 10 + 9]
            )
            // Margins are taken out of the cell's share so cell plus margins still fill it: 50
            // percent of 1000 is 500, and with left and right factors of 1 and unit 20 the width
            // is 460.
            layoutParams.height =
                PV_H - ((styleData!![k * 10 + 7] + styleData!![k * 10 + 9]) * margin)
            layoutParams.width =
                PV_W - (margin * (styleData!![k * 10 + 6] + styleData!![k * 10 + 8]))
            layoutParams.setGravity(Gravity.CENTER)
            layoutParams.rowSpec = GridLayout.spec(ROW, ROW_SPAN)
            layoutParams.columnSpec = GridLayout.spec(COL, COL_SPAN)
            val photoView = glParent!!.getChildAt(k) as PhotoMagicView
            photoView.layoutParams = layoutParams
            photoView.requestLayout()
            // The view is given the new size directly as well, since the requested layout is not
            // applied until a later pass.
            photoView.ReInitView(layoutParams.width, layoutParams.height)
            photoView.invalidate()
            k++
        }
        if (premium) {
            // Only premium styles above 7 carry an overlay mask; every other premium style hides
            // it.
            if (i > 7) {
                photoForeImageView!!.setMaskImage(getMaskImage(i))
                photoForeImageView!!.visibility = View.VISIBLE
                photoForeImageView!!.invalidate()
            } else {
                photoForeImageView!!.visibility = View.GONE
                photoForeImageView!!.invalidate()
            }
        }
        glParent!!.notifyChildVisibilityChanged()
        glParent!!.invalidate()
        PicfyPhotoEditActivity.Companion.ACTIVE = 0
        // Kept so margin and ratio changes can rebuild the same style.
        selectedNo = i
    }

    private fun openCollegeView() {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.linearMain)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.relCollegeView)),
            1, this
        )
    }

    fun closeCollegeView(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relCollegeView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.linearMain)),
            1, this
        )
    }

    fun initViewAdjustment() {
        sbViewMarginBar = (findViewById<View>(R.id.csViewMarginSetter) as IndicatorSeekBar?)!!
        sbViewRadiusBar = findViewById<View>(R.id.csViewRadiusSetter) as IndicatorSeekBar
        // Radius is applied live on every drag step to each view in photoEditView, without a
        // relayout.
        sbViewRadiusBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                var k = 0
                val photoEditViewSize = photoEditView.size
                while (k < photoEditViewSize) {
                    photoEditView[k].setCornerRadius(seekParams.progress)
                    ++k
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
        sbViewMarginBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            // Margin is applied only on release, because it rebuilds every cell's layout.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                setMarginPercentage(seekBar.progress)
                initCollegeWith(selectedNo)
            }

            override fun onSeeking(seekParams: SeekParams) {
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
    }

    private fun openViewAdjustments() {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.linearMain)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.relViewMarginView)),
            1, this
        )
    }

    fun closeViewAdjustments(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relViewMarginView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.linearMain)),
            1, this
        )
    }

    fun openRatio(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.linearMain)) as Array<View?>,
            1, this
        )
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relEditView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.relRatioView)),
            1, this
        )
    }

    fun closeRatio(view: View?) {
        reltoolbar!!.visibility
        Utils.disableViewWithAnim(
            arrayOf<View>(findViewById(R.id.relRatioView)) as Array<View?>,
            1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View?>(findViewById(R.id.linearMain)),
            1, this
        )
    }

    /**
     * sbViewRatio must be assigned before this runs.
     */
    fun initRatio() {
        tvRatio = findViewById<View>(R.id.tvRatio) as TextView
        // Progress plus 50 gives the ratio in percent; 100 is square, below is portrait, above is landscape.
        sbViewRatio!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            // While dragging only the label changes; the drawing area is resized on release.
            override fun onSeeking(seekBar: SeekParams) {
                val num: Int = seekBar.progress + 50
                Log.e("seekbar ratio ", "" + seekBar.progress.toString())
                if (num == 100) {
                    tvRatio!!.text = "1:1"
                } else if (num < 100) {
                    if (num == 66) {
                        tvRatio!!.text = "2:3"
                        return
                    } else if (num == 75) {
                        tvRatio!!.text = "3:4"
                        return
                    } else if (num == 56) {
                        tvRatio!!.text = "9:16"
                        return
                    } else if (num == 50) {
                        tvRatio!!.text = "1:2"
                        return
                    } else {
                        // Unnamed ratios show the width factor, e.g. num 80 gives "1:0.8".
                        tvRatio!!.text = "1:" + (num / 100.0f).toString()
                        return
                    }
                } else {
                    // Above 100 the slider mirrors the portrait side: num 125 gives num2 75, shown
                    // as "4:3".
                    val num2: Int = 200 - num
                    if (num2 == 66) {
                        tvRatio!!.text = "3:2"
                        return
                    } else if (num2 == 75) {
                        tvRatio!!.text = "4:3"
                        return
                    } else if (num2 == 56) {
                        tvRatio!!.text = "16:9"
                        return
                    } else if (num2 == 50) {
                        tvRatio!!.text = "2:1"
                        return
                    } else {
                        tvRatio!!.text = (num2 / 100.0f).toString() + ":1"
                        return
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                val num: Int = seekBar.progress + 50
                if (num == 100) {
                    superWidth = Constant.screen_width
                    superHeight = superWidth
                    tvRatio!!.text = "1:1"
                } else if (num < 100) {
                    // Portrait keeps the screen width as the height and narrows the width: screen
                    // width 1080 at num 75 gives 810 by 1080.
                    superHeight = Constant.screen_width
                    superWidth = (superHeight * num) / 100
                    if (num == 66) {
                        tvRatio!!.text = "2:3"
                    } else if (num == 75) {
                        tvRatio!!.text = "3:4"
                    } else if (num == 56) {
                        tvRatio!!.text = "9:16"
                    } else if (num == 50) {
                        tvRatio!!.text = "1:2"
                    } else {
                        tvRatio!!.text = "1:" + (num / 100.0f).toString()
                    }
                } else {
                    superWidth = Constant.screen_width
                    // Landscape keeps the screen width and shortens the height: 1080 at num 125
                    // gives 1080 by 810. The longer side never exceeds the screen width.
                    superHeight = (superWidth * (200 - num)) / 100
                    val num2: Int = 200 - num
                    if (num2 == 66) {
                        tvRatio!!.text = "3:2"
                    } else if (num2 == 75) {
                        tvRatio!!.text = "4:3"
                    } else if (num2 == 56) {
                        tvRatio!!.text = "16:9"
                    } else if (num2 == 50) {
                        tvRatio!!.text = "2:1"
                    } else {
                        tvRatio!!.text = (num2 / 100.0f).toString() + ":1"
                    }
                }
                Log.e("NEW H:W", "sHeight:" + superHeight + " sWidth:" + superWidth)
                val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                    superWidth,
                    superHeight
                )
                // 13 and -1 are RelativeLayout.CENTER_IN_PARENT and RelativeLayout.TRUE, so the
                // resized area stays centred.
                layoutParams.addRule(13, -1)
                flDrawingLayout!!.layoutParams = layoutParams
                // Cell sizes are percentages of superWidth and superHeight, so the current style
                // is rebuilt after they change.
                initCollegeWith(selectedNo)
            }
        })
    }


    private var marginPercentage = 0
}
