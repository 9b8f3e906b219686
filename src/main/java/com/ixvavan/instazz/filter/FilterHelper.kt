/*
 * Builds the filter strip when constructed. It lists every file under Constant.FILTER_DIRECTORY,
 * subfolders included, places them between a "None" entry and a "More" entry, and binds them to a
 * horizontal MenuIconAdapter. A tap on "More" goes to FilterBottomInterface. Any other tap marks
 * that item and sends its index and LUT path to FilterInterface. The listeners are set after
 * construction, so taps before then reach no one.
 */
package com.ixvavan.instazz.filter

import android.content.Context
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.mainmenu.MenuIconAdapter
import com.ixvavan.instazz.utilities.Constant
import java.io.File

/**
 * The filter panel (rvFilter inside root): "None", one item per LUT picture of Constant.FILTER_DIRECTORY,
 * then "More" (the store).
 */
class FilterHelper(private val context: Context?, root: RelativeLayout) {
    private var superWidth = 0
    private var superHeight = 0
    private var filterBottomInterface: FilterBottomInterface? = null
    private var filterInterface: FilterInterface? = null

    interface FilterBottomInterface {
        fun onBottomItemClickListener(pos: Int)
        fun onBottomItemClickListenerStyle(pos: Int)
    }

    interface FilterInterface {
        fun onEffectItemClickListener(i: Int, s: String)
    }

    init {
        // Files are sorted by name only, not by path. A missing directory yields no files, which
        // leaves just None and More.
        val luts = File(Constant.FILTER_DIRECTORY).walk().filter { it.isFile }.sortedBy { it.name }
        val items = ArrayList<MainMenuModel>()
        items.add(MainMenuModel(R.drawable.imgoriginal_2x, "None", "None", true))
        luts.forEach { items.add(MainMenuModel(R.drawable.menu_filter, it.absolutePath, it.nameWithoutExtension)) }
        items.add(MainMenuModel(R.drawable.ic_store, "More", "More"))
        val list = root.findViewById<RecyclerView>(R.id.rvFilter)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // lateinit lets the click lambda refer to the adapter it is passed to; taps only arrive
        // after the assignment.
        lateinit var adapter: MenuIconAdapter
        adapter = MenuIconAdapter(context, items) { pos ->
            if (pos == items.size - 1) {
                filterBottomInterface?.onBottomItemClickListener(pos)
            } else {
                adapter.update(pos)
                filterInterface?.onEffectItemClickListener(pos, if (pos == 0) "" else items[pos].tag!!)
            }
        }
        list.adapter = adapter
    }

    fun setSuperWidth(width: Int) {
        superWidth = width
    }

    fun setSuperHeight(height: Int) {
        superHeight = height
    }

    fun setFilterBottomInterface(l: FilterBottomInterface) {
        filterBottomInterface = l
    }

    fun setFilterInterface(l: FilterInterface) {
        filterInterface = l
    }
}
