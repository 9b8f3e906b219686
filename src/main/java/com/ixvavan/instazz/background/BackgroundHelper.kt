/*
 * Fills the background panel inside root when constructed. The menu is three fixed entries, then
 * pattern files from disk, then More. Taps go to two listeners attached later: More goes to
 * BGBottomInterface, and the other entries go to BackgroundInterface. Colour-chip taps report
 * their position to BackgroundInterface. Until a setter runs, taps are ignored through the safe
 * calls. The setSuperWidth and setSuperHeight setters only store their values.
 */
package com.ixvavan.instazz.background

import android.content.Context
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.mainmenu.MenuIconAdapter
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.utilities.Constant
import java.io.File

/**
 * The background panel inside root: rvBackground holds Blur (0), Pixel (1), Color (2), the patterns of
 * Constant.BACKGROUND_DIRECTORY and "More" (the store); gallaryBackgroundColor holds the colour chips.
 */
class BackgroundHelper(private val context: Context?, root: RelativeLayout?, colors: ArrayList<ColMod>?, flag: Boolean = false) {
    private var superWidth = 0
    private var superHeight = 0
    private var bgBottomInterface: BGBottomInterface? = null
    private var backgroundInterface: BackgroundInterface? = null

    fun interface BGBottomInterface {
        fun onBGItemClickListener(what: Int)
    }

    interface BackgroundInterface {
        fun onBGBottomClickListener(pos: Int)
        fun onBGItemClickListener(url: String, position: Int)
        fun onBGColorItemClickListener(position: Int)
    }

    init {
        // walk also descends into subfolders and keeps only files. Sorting by name fixes the
        // pattern order and so the positions.
        val patterns = File(Constant.BACKGROUND_DIRECTORY).walk().filter { it.isFile }.sortedBy { it.name }
        val items = arrayListOf(
            MainMenuModel(R.drawable.menu_background, "Blur", "Blur", true),
            MainMenuModel(R.drawable.menu_background, "Pixel", "Pixel"),
            MainMenuModel(R.drawable.ic_text_color, "Color", "Color"))
        // The tag holds the file's absolute path, which is later passed to onBGItemClickListener.
        // With two patterns the order is Blur 0, Pixel 1, Color 2, patterns 3 and 4, More 5.
        patterns.forEach { items.add(MainMenuModel(R.drawable.ic_menu_background, it.absolutePath, it.nameWithoutExtension)) }
        items.add(MainMenuModel(R.drawable.ic_store, "More", "More"))
        val list = root!!.findViewById<RecyclerView>(R.id.rvBackground)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // lateinit lets the click lambda refer to the adapter it is passed to.
        lateinit var adapter: MenuIconAdapter
        adapter = MenuIconAdapter(context, items) { pos ->
            when {
                // More is tested first. It is always at index 3 or higher, so it never falls into
                // the pos < 3 branch. With no patterns it sits at 3.
                pos == items.size - 1 -> bgBottomInterface?.onBGItemClickListener(pos)
                pos < 3 -> backgroundInterface?.onBGBottomClickListener(pos)
                // a pattern is a bottom position too (the editors hide the blur layer for it), then its picture
                else -> backgroundInterface?.run { onBGBottomClickListener(pos); onBGItemClickListener(items[pos].tag!!, pos) }
            }
            // Every entry except More goes to adapter.update.
            if (pos < items.size - 1) adapter.update(pos)
        }
        list.adapter = adapter
        val gallery = root.findViewById<android.widget.Gallery>(R.id.gallaryBackgroundColor)
        // context and root are dereferenced with !!, so a null either throws here.
        gallery.adapter = ColorAdapter(context!!, colors)
        // Only the chip's position is reported, so the listener must map it back to colors itself.
        gallery.setOnItemClickListener { _, _, position, _ -> backgroundInterface?.onBGColorItemClickListener(position) }
    }

    fun setSuperWidth(width: Int) {
        superWidth = width
    }

    fun setSuperHeight(height: Int) {
        superHeight = height
    }

    fun setBgBottomInterface(l: BGBottomInterface) {
        bgBottomInterface = l
    }

    fun setBackgroundInterface(l: BackgroundInterface) {
        backgroundInterface = l
    }
}
