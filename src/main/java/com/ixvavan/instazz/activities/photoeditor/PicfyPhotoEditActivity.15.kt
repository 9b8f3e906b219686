package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.canvas.CanvasMenuAdapter
import com.ixvavan.instazz.canvas.CanvasModel
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.utilities.Constant
import com.warkiz.widget.IndicatorSeekBar

/**
 * Holds the chosen canvas ratio, the collage slot views and two parallel bitmap arrays whose slots
 * are swapped together.
 */
class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    private var canvasModel: CanvasModel? = null
    private var canvasMenuAdapter: CanvasMenuAdapter? = null
    private var listCanvas: RecyclerView? = null
    private val canvasModelList: MutableList<CanvasModel> = ArrayList()
    lateinit var canvasClickInterface: CanvasClickInterface

    private var selectedNo = 0
    private var SWAP: Boolean = false
    private var photoEditView: ArrayList<PhotoMagicView> = ArrayList()
    /**
     * Indexed by slot, in step with originalBitmaps1 and photoEditView; swapImages exchanges
     * entries at the same indices in both arrays.
     */
    private var originalBitmaps: Array<Bitmap?>? = null
    private var originalBitmaps1: Array<Bitmap?>? = null

    private var superWidth: Int = 0
    private var superHeight: Int = 0

    private var flDrawingLayout: FrameLayout? = null
    private var photoBackImageView: PhotoBackImageView? = null
    private var photoForeImageView: PhotoForeImageView? = null
    private var blurImagebitmap: Bitmap? = null

    private var backBlurSeekBar: IndicatorSeekBar? = null
    private var editSeekBar: IndicatorSeekBar? = null
    private var edit_tool_blur_layout: LinearLayout? = null


    private var selectedItems: ArrayList<String>? = null

    private var mContext: Context? = null

    private fun initCanvas() {

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "1:1", "1:1")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16,"1:1","1:1")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1,"Square","Square")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16,"Story","Story")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1,"4:5","4:5")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_4_3,"4:3","4:3")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_1,"2:1","2:1")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3,"2:3","2:3")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_4_3,"Cover","Cover")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_9,"16:9","16:9")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_4,"5:4","5:4")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_4,"3:4","3:4")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_2,"1:2","1:2")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_2,"3:2","3:2")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16,"9:16","9:16")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_7,"5:7","5:7")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_7_5,"7:5","7:5")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_5,"3:5","3:5")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_3,"5:3","5:3")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16,"10:16","10:16")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_10,"16:10","16:10")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_21,"9:21","9:21")
        canvasModelList.add(canvasModel!!)

        canvasModel = CanvasModel(R.drawable.canvas_ratio_21_9,"21:9","21:9")
        canvasModelList.add(canvasModel!!)

        listCanvas = findViewById<View>(com.picfy.indigrid.R.id.listCanvas) as RecyclerView

        canvasMenuAdapter = CanvasMenuAdapter(this,canvasModelList, canvasClickInterface)
        val horizontalLayoutManagaer =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        listCanvas!!.layoutManager = horizontalLayoutManagaer
        listCanvas!!.itemAnimator = DefaultItemAnimator()
        (listCanvas!!.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = true
        listCanvas!!.adapter = canvasMenuAdapter

        // Preselects the entry at index 1 of canvasModelList.
        canvasMenuAdapter?.let {
            if (it.itemCount > 0) it.setSelection(1)
        }
    }

    //set canvas Ratio
    private fun setCanvas(w: Long, h: Long) {
        // Example: 16:9 gives 1.777, so the width takes Constant.screen_width (say 1080) and the
        // height becomes 1080 / 1.777 = 607. 9:16 gives 0.5625, so the height is 1080 and the
        // width 607. With h = 0 and w > 0 the ratio is Infinity and the height becomes 0. With 0:0
        // it is NaN, no branch matches, and the previous size is kept.
        val dimensionRatio = w / h.toFloat()
        // Exact float match, so only equal w and h take the square branch.
        if (dimensionRatio == 1.0f) {
            superHeight = Constant.screen_width
            superWidth = superHeight
        } else if (dimensionRatio > 1) {
            superWidth = Constant.screen_width
            superHeight = (superWidth / dimensionRatio).toInt()
            if (superHeight > Constant.screen_width) {
                superHeight = Constant.screen_width
                superWidth = (superHeight * dimensionRatio).toInt()
            }
        } else if (dimensionRatio < 1) {
            superHeight = Constant.screen_width
            superWidth = (superHeight * dimensionRatio).toInt()
            if (superWidth > Constant.screen_width) {
                superWidth = Constant.screen_width
                superHeight = (superWidth / dimensionRatio).toInt()
            }
        }
        Log.e("NEW H:W", "sHeight:$superHeight sWidth:$superWidth")

        // The frame is centred in its parent at the computed size.
        val params = RelativeLayout.LayoutParams(superWidth, superHeight)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        flDrawingLayout!!.layoutParams = params

        // Runs only after flDrawingLayout has its new layout params.
        initCollegeWith(selectedNo)

        //Back change
        if (PhotoBackImageView.LAYOUTBACKGROUND_BLUR == 1) {
            // The blur is rebuilt only when a blurred bitmap already exists. Old backgrounds on
            // both views are cleared first, and the source is the bitmap in slot 0.
            if (blurImagebitmap != null) { //blur
                photoBackImageView!!.setBackBlurImage(null)
                photoForeImageView!!.setBackBlurImage(null)
                val d = BitmapDrawable(resources, originalBitmaps!![0])
                createBlurImages(PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS, d, 0)
            }
        }else if(PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT == 4){ // pixel
            // Pixelation is reapplied only when the seek bar is above 5.
            if (backBlurSeekBar!!.progress > 5) {
                photoBackImageView!!.setBackBlurImage(null)
                photoForeImageView!!.setBackBlurImage(null)
                pixelEffect(PhotoBackImageView.LAYOUTBACKGROUND_PROGRESS)
            }
        }
    }

    //show swapping
    fun showSwap(v: View?) {
        edit_tool_blur_layout = findViewById<View>(R.id.edit_tool_blur_layout) as LinearLayout
        val tvSwapMsg = findViewById<View>(R.id.tvSwapMsg) as TextView
        Log.e("selectedItems+++++",selectedItems!!.size.toString()+"")
        // The swap hint is shown only when more than one item is selected. This throws if
        // selectedItems is null.
        if(selectedItems!!.size > 1){
            //SWAP MODE ON
            tvSwapMsg.visibility = View.VISIBLE
            edit_tool_blur_layout!!.visibility = View.GONE
        }else{
            tvSwapMsg.visibility = View.GONE
        }
        editSeekBar!!.visibility = View.GONE
        edit_tool_blur_layout!!.visibility = View.GONE
        // Swap mode hides both the seek bar and the blur tools until hideSwap restores them.
        SWAP = true
    }

    //hide swapping
    fun hideSwap(v: View?) {
        edit_tool_blur_layout = findViewById<View>(R.id.edit_tool_blur_layout) as LinearLayout
        val tvSwapMsg = findViewById<View>(R.id.tvSwapMsg) as TextView
        tvSwapMsg.visibility = View.GONE

        // The seek bar is looked up again here, so editSeekBar is non-null after this call.
        editSeekBar = findViewById<View>(R.id.editview_scaleseekBarLayout) as IndicatorSeekBar
        editSeekBar!!.visibility = View.VISIBLE
        edit_tool_blur_layout!!.visibility = View.VISIBLE
        SWAP = false
    }

    //swapping should be between sInd and dInd
    fun swapImages(sInd: Int, dInd: Int) {
        val smiddle1 = originalBitmaps!![sInd]
        val smiddle2 = originalBitmaps1!![sInd]

        // Both arrays are swapped at the same indices so the parallel slots stay aligned.
        originalBitmaps!![sInd] = originalBitmaps!![dInd]
        originalBitmaps1!![sInd] = originalBitmaps1!![dInd]
        originalBitmaps!![dInd] = smiddle1
        originalBitmaps1!![dInd] = smiddle2

        // the selected paths are swapped between the active slot and dInd
        val middle1 = selectedItems!![ACTIVE]
        val middle2 = selectedItems!![dInd]
        selectedItems!![ACTIVE] = middle2
        selectedItems!![dInd] = middle1

        val photoEditView1 = photoEditView[sInd]
        // The views are redrawn from originalBitmaps1, not originalBitmaps.
        photoEditView1.replaceImage(originalBitmaps1!![sInd], resources)
        val photoEditView2 = photoEditView[dInd]
        photoEditView2.replaceImage(originalBitmaps1!![dInd], resources)
        // ACTIVE becomes the source slot after the swap.
        ACTIVE = sInd
        // Leaving swap mode also brings back the seek bar and the blur tools.
        hideSwap(null)
    }

    companion object {
        @JvmField
        var ACTIVE = 0
    }
}
