package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.canvas.CanvasMenuAdapter
import com.ixvavan.instazz.canvas.CanvasModel
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface, View.OnClickListener, BubbleInputDialog.CompleteCallBack {
    lateinit var mContext: Context
    private var backGroundSeekBar = 0
    private var canvasMenuAdapter: CanvasMenuAdapter? = null
    private var canvasModel: CanvasModel? = null
    private val canvasModelList = ArrayList<CanvasModel>()

    private var imagePath: String? = ""
    private var itemPos = 0
    private var from: Boolean = false
    private var imageEditor: ImageEditor? = null

    private fun initCanvas() {
        // Order matters. onCanvasItemClick treats position 0 specially and setSelection uses a
        // fixed index.
        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16, "3:4", "3:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "1:1", "1:1")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16, "Story", "9:16")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "4:5", "4:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3, "4:3", "4:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.ic_twitter, "2:1", "2:1")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_1, "2:3", "2:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3, "Cover", "1.91:1")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_9, "16:9", "16:9")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_4, "5:4", "5:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_4, "3:4", "3:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_2, "1:2", "1:2")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_2, "3:2", "3:2")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_7, "5:7", "5:7")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_7_5, "7:5", "7:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_5, "3:5", "3:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_3, "5:3", "5:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16, "10:16", "10:16")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_10, "16:10", "16:10")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_21, "9:21", "9:21")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_21_9, "21:9", "21:9")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16, "9:16", "9:16")
        canvasModelList.add(canvasModel!!)
        // mContext must be initialised before this runs.
        findViewById<RecyclerView>(R.id.listCanvas).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        canvasMenuAdapter = CanvasMenuAdapter(mContext, canvasModelList, this)
        findViewById<RecyclerView>(R.id.listCanvas).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.listCanvas).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = true
        findViewById<RecyclerView>(R.id.listCanvas).adapter = canvasMenuAdapter
        // Index 2 is the "Story" 9:16 entry in the order built above, so reordering the list
        // changes the default selection.
        canvasMenuAdapter!!.setSelection(2)
        setProgressSeekBar()
        setImageNudgeAdapter()
        setShapeAdapter()
        findViewById<AppCompatImageView>(R.id.ivBlur)!!.setVisibility(View.VISIBLE)
        setImageWithBlur(backGroundSeekBar)
    }

    /**
     * requestLayout re-measures the view with the new scale type, and invalidate redraws it.
     */
    private fun scaleImage(scaleType: ImageView.ScaleType) {
        findViewById<TouchImageView>(R.id.ivImageBackground).setScaleType(scaleType)
        findViewById<TouchImageView>(R.id.ivImageBackground).requestLayout()
        findViewById<TouchImageView>(R.id.ivImageBackground).invalidate()
    }

    private fun setProgressSeekBar() {
        // Returns early when the current layout has no canvas seek bar, leaving the listener
        // unset.
        if (findViewById<IndicatorSeekBar>(R.id.seekBarCanvas) == null) {
            return
        }
        findViewById<IndicatorSeekBar>(R.id.seekBarCanvas)!!.setVisibility(View.VISIBLE)
        findViewById<IndicatorSeekBar>(R.id.seekBarCanvas)!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Maps progress to a scale of 1 and up, e.g. progress 5 gives 1.5f. The density is
                // truncated to an int, so 1.5f is stored as 1.
                val progressValue = seekParams.progress / 10.0f + 1
                findViewById<TouchImageView>(R.id.ivImageBackground).setScaleX(progressValue)
                findViewById<TouchImageView>(R.id.ivImageBackground).setScaleY(progressValue)
                // imageEditor must be assigned before the user can drag the bar, or this throws.
                imageEditor!!.setBackgroundDensity(progressValue.toInt())
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        })
    }

    private fun getIntenValues() {
        if (intent == null) {
            return
        }
        // imagePath becomes null when the extra is absent.
        imagePath = intent.getStringExtra(ConstantUtil.CAP_GAL_PATH)
        from = intent.getBooleanExtra(Constant.TYPE, false)
        // itemPos is read only when the TYPE flag is true, and otherwise stays 0.
        if (from) {
            itemPos = intent.getIntExtra(Constant.POS, 0)
        }
    }

    override fun onCanvasItemClick(pos: Int) {
        imageEditor!!.setCanvasPos(pos)
        val canvasModelFinal = canvasMenuAdapter!!.getItem(pos)
        imageEditor!!.setCanvasName(canvasModelFinal.tag)

        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(R.id.constrainParentKotlin))
        // The adapter was built from canvasModelList, so pos indexes the same entry in both; the
        // ratio string from that entry becomes the drawing area's aspect ratio.
        set.setDimensionRatio(findViewById<RelativeLayout>(R.id.relMainDrawingLayout)!!.id, canvasModelList[pos].title)
        set.applyTo(findViewById<ConstraintLayout>(R.id.constrainParentKotlin))
        // Rotation goes back to 0 before the new scale type is applied, so no earlier rotation
        // carries over to the new frame.
        findViewById<TouchImageView>(R.id.ivImageBackground)!!.setRotation(0f)
        // Only the first list entry fills its frame with CENTER_CROP; every other ratio fits the
        // whole image inside it.
        if (pos == 0) {
            scaleImage(ImageView.ScaleType.CENTER_CROP)
        } else {
            scaleImage(ImageView.ScaleType.CENTER_INSIDE)
        }
        // The second argument is always (first - 1) * 10, e.g. 0.6f pairs with -4f and 0.4f with
        // -6f, so keep the two in step when tuning. "3:4" appears twice in the list, and both
        // entries take the same branch here.
        when (canvasModelList[pos].tag) {
            "None" -> setScale(1f, 0f)
            "1:1" -> setScale(1f, 0f)
            "Story" -> setScale(1f, 0f)
            "4:5" -> setScale(1f, 0f)
            "4:3" -> setScale(0.9f, -1f)
            "2:1" -> setScale(0.5f, -5f)
            "Cover" -> setScale(0.5f, -5f)
            "16:9" -> setScale(0.6f, -4f)
            "5:4" -> setScale(0.8f, -2f)
            "3:4" -> setScale(1f, 0f)
            "1:2" -> setScale(1f, 0f)
            "2:3" -> setScale(1f, 0f)
            "3:2" -> setScale(0.7f, -3f)
            "5:7" -> setScale(1f, 0f)
            "7:5" -> setScale(0.7f, -3f)
            "3:5" -> setScale(1f, 0f)
            "5:3" -> setScale(0.6f, -4f)
            "10:16" -> setScale(1f, 0f)
            "16:10" -> setScale(0.6f, -4f)
            "9:21" -> setScale(0.7f, -3f)
            "21:9" -> setScale(0.4f, -6f)
            "9:16" -> setScale(1f, 0f)
            else -> setScale(1f, 0f)
        }
    }
}
