/*
 * Builds the font picker row once, in the constructor: three system typefaces, then each readable
 * font file under Constant.FONT_DIRECTORY, then a store tile. Names and typefaces go into two
 * parallel lists, so a row position indexes straight into the typeface list. The listeners are
 * attached afterwards through the setters and read at tap time.
 */
package com.ixvavan.instazz.font

import android.content.Context
import android.graphics.Typeface
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.mainmenu.MenuIconAdapter
import com.ixvavan.instazz.utilities.Constant
import java.io.File

/**
 * The font panel (rvFont inside root): the system families, the fonts of Constant.FONT_DIRECTORY, then
 * "More" (the store).
 */
class FontHelper(private val context: Context?, root: RelativeLayout) {
    /**
     * Null until its setter runs; taps made before then still move the highlight but notify
     * nobody.
     */
    private var fontBottomLastClickInterface: FontBottomLastClickInterface? = null
    private var fontItemClickInterface: FontItemClickInterface? = null

    init {
        val names = arrayListOf("Sans", "Serif", "Mono")
        val faces = arrayListOf(Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE)
        // walk() also descends into subfolders; only regular files are kept, ordered by file name
        // alone, so "B.ttf" sorts before "a.ttf".
        File(Constant.FONT_DIRECTORY).walk().filter { it.isFile }.sortedBy { it.name }.forEach {
            try {
                // The typeface is created before the name is added, so a file that throws is left
                // out of both lists and positions stay aligned: with A.ttf bad and B.ttf good,
                // B.ttf is position 3 and More is position 4.
                faces.add(Typeface.createFromFile(it))
                names.add(it.nameWithoutExtension)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
        val items = ArrayList<MainMenuModel>()
        names.forEach { items.add(MainMenuModel(R.drawable.ic_fonttext, it, it)) }
        items.add(MainMenuModel(R.drawable.ic_store, "More", "More"))
        val list = root.findViewById<RecyclerView>(R.id.rvFont)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // lateinit lets the click lambda refer to the adapter it is passed to; the lambda runs
        // only after the assignment.
        lateinit var adapter: MenuIconAdapter
        adapter = MenuIconAdapter(context, items) { pos ->
            if (pos == items.size - 1) {
                fontBottomLastClickInterface?.onFontBottomLastItemClickListnear(pos)
            } else {
                adapter.update(pos)
                fontBottomLastClickInterface?.onFontMainPos(pos)
                fontItemClickInterface?.onFontItemListClickListnear(faces[pos], pos)
            }
        }
        list.adapter = adapter
    }

    fun setFontBottomLastClickInterface(l: FontBottomLastClickInterface) {
        fontBottomLastClickInterface = l
    }

    fun setFontItemClickInterface(l: FontItemClickInterface) {
        fontItemClickInterface = l
    }
}
