/*
 * Drives the store screens under Robolectric against the StubServer held by the StoreServer rule.
 * It checks what a tap leaves behind in the app's SQLite pack tables, the coin balance, shared
 * preferences and toasts. One test walks StoreActivity's five tabs in order: for each it launches
 * the activity at that tab, taps the first pack, taps GET on the sheet, then reads that tab's
 * table. The other tests open StickerDownloadActivity through stickers() and use buy() to cover a
 * paid purchase, a server refusal, a Pro item and a failed download. Every step waits through
 * s.waitFor because replies and downloads finish on other threads.
 */
package com.ixvavan.instazz.store

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.OverlayList
import com.ixvavan.instazz.activities.sticker.StickerList
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.background.BackgroundList
import com.ixvavan.instazz.filter.FilterList
import com.ixvavan.instazz.font.FontList
import com.ixvavan.instazz.fragment.profile.store.activity.StickerDownloadActivity
import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.utilities.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The editors' store (StoreActivity's five tabs) and a category's coin and Pro items, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreDownloadTest {
    /**
     * Started before each test and torn down after it, so each test gets its own server;
     * activities must be started through s.launch so the rule destroys them too.
     */
    @get:Rule
    val s = StoreServer()

    /**
     * Indexed by tab number: entry tab is the SQLite table that tab's download writes into, so tab
     * 3 is read from Font_Category.
     */
    private val tables = listOf("striker_category1", "Filter_Category1", "Background_category", "Font_Category", "Overlay_Category")

    @Test
    fun eachStoreTabListsItsPacksAndDownloadsOne() {
        // Parallel to tables, pages and toasts: index tab picks the RecyclerView id, fragment
        // class and expected toast for that tab.
        val lists = listOf(R.id.lvStrikers, R.id.lvFilter, R.id.lvBackground, R.id.lvFont, R.id.lvFilter)
        val pages = listOf(StickerList::class.java, FilterList::class.java, BackgroundList::class.java, FontList::class.java, OverlayList::class.java)
        val toasts = listOf("Sticker", "Filter", "Background", "Font", "Overlay").map { "$it Downloaded" }
        for (tab in 0..4) {
            // Each pass launches a new StoreActivity with the STORE extra set to the tab index.
            val store = s.launch(StoreActivity::class.java, Intent(RuntimeEnvironment.getApplication(), StoreActivity::class.java).putExtra("STORE", tab))
            // The fragment is matched by exact class, so a subclass of the page would not be
            // found.
            val page = store.supportFragmentManager.fragments.first { it.javaClass == pages[tab] }.requireView()
            val list = page.findViewById<RecyclerView>(lists[tab])
            // Tab 2 lists six packs and every other tab four; row() below needs the items bound
            // before it can return a view.
            s.waitFor("tab $tab's packs") { list.adapter?.itemCount == if (tab == 2) 6 else 4 }
            s.row(list, 0).performClick()
            s.tapSheet(store, "GET")
            // The row appears only once the download has finished off the main thread, so it is
            // polled rather than read at once.
            s.waitFor("tab $tab's row") { s.rows(tables[tab]).isNotEmpty() }
            val (id, path) = s.rows(tables[tab]).single()
            // Ids are the tab plus one followed by 01: tab 0 expects "101", tab 4 expects "501".
            assertEquals("${tab + 1}01", id)
            // The stored path must be a folder that already holds files; listFiles returns null
            // for a non-directory, which fails the test.
            assertTrue(File(path).listFiles()!!.isNotEmpty())
            s.waitFor("tab $tab's toast") { ShadowToast.getTextOfLatestToast() == toasts[tab] }
        }
    }

    private fun stickers(): StickerDownloadActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), StickerDownloadActivity::class.java)
            .putExtra(Constant.RESULT, Category(type = 1, name = "Stickers"))
        val category = s.launch(StickerDownloadActivity::class.java, intent)
        s.waitFor("sticker packs") { category.findViewById<RecyclerView>(R.id.rvStickerList).adapter?.itemCount == 4 }
        return category
    }

    /**
     * Opens row pos's sheet from its get button, taps BUY and confirms the AlertDialog that
     * follows; callers then wait, since the purchase goes over the network.
     */
    private fun buy(category: StickerDownloadActivity, pos: Int) {
        s.row(category.findViewById(R.id.rvStickerList), pos).findViewById<View>(R.id.btnGetStriker).performClick()
        s.tapSheet(category, "BUY")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun coinsBuyAPackThenItDownloads() {
        // Signing up gives the user 50 coins, and buying pack index 1 (20 coins) leaves the 30
        // checked below.
        val user = s.signIn()
        val home = s.launch(HomeActivity::class.java)
        val category = stickers()
        buy(category, 1)
        s.waitFor("the bought pack's row") { s.rows("striker_category1").isNotEmpty() }
        assertEquals("102", s.rows("striker_category1").single().first)
        assertEquals(30, s.coins(user))
        assertTrue(s.flag("StickerDownload"))
        // The profile page must show the new balance too, so the app's own display is checked as
        // well as the server's.
        home.findViewById<View>(R.id.tvHomeProfile).performClick()
        s.waitFor("the profile's balance") { home.findViewById<TextView>(R.id.tvEarningCoin)?.text == "30" }
    }

    @Test
    fun refusedPurchaseShowsTheServerMessageAndDownloadsNothing() {
        s.signIn()
        // a user the stand-in doesn't know
        SharedPrefHelper.save("userData", SharedPrefHelper.get("userData", "").replace("\"userID\":1,", "\"userID\":99,"))
        val category = stickers()
        buy(category, 1)
        s.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "User not found" }
        // A refused purchase must leave the sticker table empty, not just show the toast.
        assertTrue(s.rows("striker_category1").isEmpty())
    }

    @Test
    fun proItemSaysAlreadyPro() {
        val category = stickers()
        // Row 3 is the Pro item; its sheet shows PRO here.
        s.row(category.findViewById(R.id.rvStickerList), 3).findViewById<View>(R.id.btnGetStriker).performClick()
        s.tapSheet(category, "PRO")
        assertEquals("Already Pro", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedDownloadLeavesNoRowAndFreesTheRow() {
        val category = stickers()
        val list = category.findViewById<RecyclerView>(R.id.rvStickerList)
        val adapter = list.adapter as com.ixvavan.instazz.fragment.profile.store.adapter.StrikerDownloadAdapter
        // Points the first pack at a zip that is missing from the server, so its download fails.
        adapter.getItem(0).zipURL = s.server.root() + "picfy/public/data/v1/sticker/missing.zip"
        s.row(list, 0).findViewById<View>(R.id.btnGetStriker).performClick()
        s.tapSheet(category, "GET")
        // Both the item's downloading status back at 0 and the adapter's downloadStatus cleared
        // are required, so that another row can be downloaded afterwards.
        s.waitFor("the failure") { adapter.getItem(0).getsDownloadingStatus() == 0 && !adapter.downloadStatus }
        assertTrue(s.rows("striker_category1").isEmpty())
    }
}
