package com.ixvavan.instazz.activities.dynamic

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.canvas.CanvasMenuAdapter
import com.ixvavan.instazz.canvas.CanvasModel
import com.ixvavan.instazz.dynamic.adapter.MainAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.dynamic.model.Category
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.sticker.StickerView

class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {
    private val itemList = arrayListOf<Category>()
    private val canvasModelList = arrayListOf<CanvasModel>()

    /**
     * After initCanvas() this is left pointing at the last entry added, the "9:16" model.
     */
    private var canvasModel: CanvasModel? = null
    private var adapter: MainAdapter? = null
    private var canvasMenuAdapter: CanvasMenuAdapter? = null

    /** Toggles the bottom toolbar and flips the arrow icon to match. */
    private fun processBottomLayout() {
        // Any state other than VISIBLE, including INVISIBLE, is treated as hidden and switched to
        // VISIBLE.
        findViewById<RelativeLayout>(R.id.reltoolbar).apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                this@LayoutActivitySquare.findViewById<AppCompatImageView>(R.id.ivUp).setImageResource(R.drawable.ic_arrow_up_easy_photos)
            } else {
                visibility = View.VISIBLE
                this@LayoutActivitySquare.findViewById<AppCompatImageView>(R.id.ivUp).setImageResource(R.drawable.ic_arrow_down_easy_photos)
            }
        }
    }

    /**
     * This appends to canvasModelList without clearing it, so calling it twice duplicates every
     * ratio in the menu. List order is menu order, with "None" first.
     */
    private fun initCanvas() {
        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16, "None", "None")
        // The !! cannot throw here, because canvasModel was assigned on the line just before.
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
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3, "Cover", "4:3")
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

        canvasMenuAdapter = CanvasMenuAdapter(this, canvasModelList, CanvasClickInterface { })
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.listCanvas).setLayoutManager(mLayoutManager)
        // The cast on the following line depends on this animator: DefaultItemAnimator is a
        // SimpleItemAnimator, so the cast succeeds only while this assignment runs first.
        findViewById<RecyclerView>(R.id.listCanvas).setItemAnimator(DefaultItemAnimator())
        (findViewById<RecyclerView>(R.id.listCanvas).getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(true)
        findViewById<RecyclerView>(R.id.listCanvas).setAdapter(canvasMenuAdapter)
    }

    /**
     * This turns off the sticker border and icons, then forces a redraw so the change takes
     * effect. It also hides the horizontal and vertical guides and the grid button.
     */
    private fun updateSticker() {

        findViewById<StickerView>(R.id.sticker_view).setShowBorder(false)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(false)

        findViewById<StickerView>(R.id.sticker_view).invalidate()

        findViewById<View>(R.id.horizontal).visibility = View.GONE
        findViewById<View>(R.id.vertical).visibility = View.GONE
        findViewById<View>(R.id.ivGrid).visibility = View.GONE

    }

    /**
     * Order matters here. The guides, grid and sticker border/icons are all hidden before
     * generateBitmap() runs. Calling it earlier would run it while they are still visible.
     */
    private fun startShare() {
        findViewById<View>(R.id.horizontal).visibility = View.GONE
        findViewById<View>(R.id.vertical).visibility = View.GONE
        gridHide()
        updateSticker()

        // invalidate() redraws from the calling thread, and postInvalidate() queues another redraw
        // through the view's message queue.
        findViewById<FrameLayout>(R.id.frameRoot).invalidate()
        findViewById<FrameLayout>(R.id.frameRoot).postInvalidate()

        generateBitmap()
    }

    /**
     * Like initCanvas(), this appends without clearing. The positions are fixed as Text, Sticker,
     * Lock, and this activity receives the item clicks.
     */
    private fun setAdapter() {
        findViewById<RecyclerView>(R.id.rvMain).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        itemList.add(Category(R.drawable.menu_text, "Text", false))
        itemList.add(Category(R.drawable.menu_stickers, "Sticker", false))
        itemList.add(Category(R.drawable.ic_lock, "Lock", false))
        adapter = MainAdapter(this, itemList, this)
        findViewById<RecyclerView>(R.id.rvMain).adapter = adapter
    }
}
