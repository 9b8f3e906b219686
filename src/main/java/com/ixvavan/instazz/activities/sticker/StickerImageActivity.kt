/*
 * Lets the user pick stickers from the downloaded packs and hands their paths back to the caller.
 * setPacks reads the sticker table and builds one tab title and one page fragment for each pack
 * whose folder can be listed. The activity is the pages' SelectedSticker: getSelectedSticker hands
 * out its own selected list, which is the list Done returns. updateHappenOnStickerList enables
 * Done while that list is non-empty. onRestart calls setPacks again only while no adapter has been
 * set yet.
 */
package com.ixvavan.instazz.activities.sticker

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.database.ConsDB
import com.ixvavan.instazz.home.StoreCategoryModel
import com.ixvavan.instazz.home.StorePagerAdapter
import com.ixvavan.instazz.interfaces.SelectedSticker
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.model.urlObj
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SQLiteHelper
import java.io.File

/**
 * The editors' sticker picker: one ScreenSlidePageFragmentSticker page per downloaded sticker pack (rows of
 * striker_category1, files in each row's folder). Done returns the picked files' paths under
 * Constant.PICSTICKERPATH with RESULT_OK; back returns RESULT_CANCELED. With no pack it offers the store.
 */
class StickerImageActivity : BaseActivity(), SelectedSticker {
    /**
     * The picks. getSelectedSticker returns this instance rather than a copy, so changes made
     * through it are exactly what Done puts in the result.
     */
    private val selected = ArrayList<String>()
    private lateinit var vpSticker: ViewPager
    private lateinit var tvDone: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_image)
        vpSticker = findViewById(R.id.vpSticker)
        tvDone = findViewById(R.id.tvDone)
        // Stays off until updateHappenOnStickerList finds a pick, so Done never returns an empty
        // list.
        tvDone.isEnabled = false
        findViewById<View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        tvDone.setOnSafeClickListener {
            setResult(RESULT_OK, Intent().putStringArrayListExtra(Constant.PICSTICKERPATH, selected))
            finish()
        }
        findViewById<View>(R.id.tvStore).setOnSafeClickListener {
            startActivity(Intent(this, StoreActivity::class.java).putExtra("STORE", 0))
        }
        setPacks()
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the store: the packs downloaded there show.
        if (vpSticker.adapter == null) setPacks()
    }

    /**
     * Tab titles and fragments are built in step. A pack's page index is names.size - 1 after its
     * title is added, so the third kept pack gets index 2.
     */
    private fun setPacks() {
        val names = mutableListOf<StoreCategoryModel>()
        val adapter = StorePagerAdapter(supportFragmentManager, names)
        SQLiteHelper(this).readableDatabase.use { db ->
        db.rawQuery("select id, display_name, count, is_color, path from " + ConsDB.STICKER, null).use {
            while (it.moveToNext()) {
                val pack = StrikerCategory()
                pack.id = it.getString(0)
                pack.displayName = it.getString(1)
                pack.count = it.getString(2)
                pack.isColor = it.getString(3)
                // listFiles gives null when the path is not a readable directory. The continue
                // then skips that row before anything is added, so a skipped pack takes no index
                // and titles stay aligned with pages. Files are sorted by path, which keeps
                // sticker order stable.
                pack.urlObjaryList = (File(it.getString(4)).listFiles() ?: continue).sorted().map { file -> urlObj("file://" + file.path) }
                // names is the same list the adapter was given, so this entry becomes the tab's
                // title.
                names.add(StoreCategoryModel().apply { name = pack.displayName })
                adapter.addFrag(ScreenSlidePageFragmentSticker.newInstance(pack, names.size - 1))
            }
        }
        }
        findViewById<View>(R.id.tvStore).visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
        // With no packs the pager keeps a null adapter, which is what onRestart checks before
        // retrying.
        if (names.isEmpty()) return
        vpSticker.adapter = adapter
        // The tabs are attached after the adapter is set, so they take their titles from it.
        findViewById<TabLayout>(R.id.tlSticker).setupWithViewPager(vpSticker)
    }

    override fun getSelectedSticker(): MutableList<String> = selected

    // Every page is a downloaded pack, so no page shows the download banner that reports this.
    override fun updateposition(id: String) {}

    override fun updateHappenOnStickerList() {
        tvDone.isEnabled = selected.isNotEmpty()
    }
}
