/*
 * Builds the frame picker row: a "None" item that is highlighted from the start, then one item for
 * each Constant.FRAME_IMAGES_ drawable after index 0. Each tap moves the highlight and reports its
 * position to the listener.
 */
package com.ixvavan.instazz.frame

import android.content.Context
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.mainmenu.MenuIconAdapter
import com.ixvavan.instazz.utilities.Constant

/** The frame panel (rvFrame inside root): "None" (0), then one item per Constant.FRAME_IMAGES_ entry. */
class FrameHelper(private val context: Context?, root: RelativeLayout) {
    var superWidth = 0
    var superHeight = 0
    private var frameInterface: FrameInterface? = null

    interface FrameInterface {
        fun onFrameClickListener(i: Int)
    }

    init {
        val items = ArrayList<MainMenuModel>()
        items.add(MainMenuModel(R.drawable.imgoriginal_2x, "None", "None", true))
        // Starting at 1 keeps the list position equal to the FRAME_IMAGES_ index: with 5 entries
        // the row holds None at 0 and Frame1..Frame4 at 1..4, so entry 0 is never shown.
        for (i in 1 until Constant.FRAME_IMAGES_.size) items.add(MainMenuModel(Constant.FRAME_IMAGES_[i], "Frame$i", "Frame $i"))
        val list = root.findViewById<RecyclerView>(R.id.rvFrame)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        lateinit var adapter: MenuIconAdapter
        adapter = MenuIconAdapter(context, items) { pos ->
            adapter.update(pos)
            // Position 0 (None) is reported like any frame; until setFrameInterface is called,
            // nothing is reported.
            frameInterface?.onFrameClickListener(pos)
        }
        list.adapter = adapter
    }

    fun setFrameInterface(l: FrameInterface) {
        frameInterface = l
    }
}
