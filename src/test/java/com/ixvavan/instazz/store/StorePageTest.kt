/*
 * Exercises the store page that HomeActivity shows as its third ViewPager page, against the
 * StubServer run by the StoreServer rule. openStore() opens that page and waits for its six rows.
 * rows() and card() reach a row's inner RecyclerView and lay both lists out so view holders exist,
 * and sheet() and action() find the BottomSheetDownloadBannerFragment and its action label. Tests
 * follow banners, View all links, cards and sheets into the activities they start, launch those
 * from the captured intents, and check the pack tables, preferences, broadcasts and toasts left
 * behind. proPackLabel() opens a new page each time, so the Pro state is read afresh.
 */
package com.ixvavan.instazz.store

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.font.FontList
import com.ixvavan.instazz.fragment.profile.BottomSheetDownloadBannerFragment
import com.ixvavan.instazz.fragment.profile.store.StoreFragmentViewPager
import com.ixvavan.instazz.fragment.profile.store.activity.SpecialCategoryActivity
import com.ixvavan.instazz.fragment.profile.store.activity.StickerDownloadActivity
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.util.SharedPrefHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The store page as HomeActivity shows it (page 2), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StorePageTest {
    @get:Rule
    val s = StoreServer()

    private fun openStore(): HomeActivity {
        val home = s.launch(HomeActivity::class.java)
        // Index 2 of viewPagerHome is the store page; the wait that follows covers its request to
        // the server.
        home.findViewById<ViewPager>(R.id.viewPagerHome).currentItem = 2
        s.waitFor("store rows") { rows(home)?.adapter?.itemCount == 6 }
        return home
    }

    /**
     * Null until the StoreFragmentViewPager is attached and its view exists, which is why callers
     * go through ?. inside waitFor.
     */
    private fun rows(home: FragmentActivity): RecyclerView? =
        home.supportFragmentManager.fragments.filterIsInstance<StoreFragmentViewPager>().firstOrNull()?.view?.findViewById(R.id.rvList)

    /** The row's card [card] view, laid out. */
    private fun card(home: FragmentActivity, row: Int, card: Int): View {
        val list = rows(home)!!
        // Without a measure and layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; the inner list below gets the same pass
        // at 600 px high.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val cards = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.rvStoreList)
        cards.measure(1080, 600); cards.layout(0, 0, 1080, 600)
        return cards.findViewHolderForAdapterPosition(card)!!.itemView
    }

    private fun sheet(activity: FragmentActivity): BottomSheetDownloadBannerFragment {
        // The sheet is added some time after the tap, so it is polled for before being looked up.
        s.waitFor("the sheet") { activity.supportFragmentManager.fragments.any { it is BottomSheetDownloadBannerFragment } }
        return activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetDownloadBannerFragment>().first()
    }

    /**
     * The label is looked up in the sheet's dialog, which exists only while the sheet is shown.
     */
    private fun action(sheet: Fragment): TextView =
        (sheet as androidx.fragment.app.DialogFragment).dialog!!.findViewById(R.id.tvAction)

    @Test
    fun storeShowsBannersAndRowsAndKeepsThemForOffline() {
        val home = openStore()
        val banners = home.supportFragmentManager.fragments.filterIsInstance<StoreFragmentViewPager>().first()
            .requireView().findViewById<ViewPager>(R.id.viewPager)
        // Six banner pages, and the whole reply is kept under the result preference for the
        // offline launch below.
        assertEquals(6, banners.adapter!!.count)
        assertTrue(SharedPrefHelper.get("result", "").contains("Banners"))

        // offline, the cached answer fills the page
        shadowOf(s.context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // A second HomeActivity is needed because the first already holds its rows; only a fresh
        // one shows whether the cached reply alone fills the page.
        val offline = s.launch(HomeActivity::class.java)
        offline.findViewById<ViewPager>(R.id.viewPagerHome).currentItem = 2
        s.waitFor("cached rows") { rows(offline)?.adapter?.itemCount == 6 }
    }

    @Test
    fun bannersRouteToTheSheetOrTheCollection() {
        val home = openStore()
        val pages = home.supportFragmentManager.fragments.filterIsInstance<StoreFragmentViewPager>().first().childFragmentManager
        // The banner fragments come from the inner pager's adapter; all six must exist before
        // pages 0 and 5 are tapped.
        s.waitFor("banner pages") { pages.fragments.size == 6 }
        pages.fragments[0].requireView().findViewById<View>(R.id.ivImage).performClick()
        val sheet = sheet(home)
        // Banner 0 opens the item sheet for Sticker 1, while banner 5 below starts
        // SpecialCategoryActivity instead.
        assertEquals("Sticker 1", sheet.dialog!!.findViewById<TextView>(R.id.tvName).text)

        pages.fragments[5].requireView().findViewById<View>(R.id.ivImage).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(SpecialCategoryActivity::class.java.name, started.component!!.className)
        // Robolectric only records the started intent, so the collection activity is launched from
        // it by hand; it then lists five packs.
        val collection = s.launch(SpecialCategoryActivity::class.java, started)
        assertEquals(5, collection.findViewById<RecyclerView>(R.id.rvStickerList).adapter!!.itemCount)
    }

    @Test
    fun viewAllOpensTheCategoryWhichSearchesByName() {
        val home = openStore()
        // Row 1 holds the filters, so View all opens StickerDownloadActivity on four filter packs.
        rows(home)!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvViewAll).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(StickerDownloadActivity::class.java.name, started.component!!.className)
        val category = s.launch(StickerDownloadActivity::class.java, started)
        val list = category.findViewById<RecyclerView>(R.id.rvStickerList)
        s.waitFor("filter packs") { list.adapter?.itemCount == 4 }
        // Typing into the search field narrows the list by name; "Filter 3" matches exactly one
        // pack.
        category.findViewById<TextView>(R.id.editSearch).text = "Filter 3"
        s.waitFor("search") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun viewAllOfFontsListsThemAndTheyStillDownloadElsewhere() {
        val home = openStore()
        val rows = rows(home)!!
        // Laid out 8000 px tall so that row 3, below the first screen, gets a view holder.
        rows.measure(1080, 8000); rows.layout(0, 0, 1080, 8000)
        rows.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.tvViewAll).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(StickerDownloadActivity::class.java.name, started.component!!.className)
        val fonts = s.launch(StickerDownloadActivity::class.java, started)
        val list = fonts.findViewById<RecyclerView>(R.id.rvStickerList)
        s.waitFor("font packs") { list.adapter?.itemCount == 4 }

        // Font 1 from the store page's sheet
        card(home, 3, 0).performClick()
        val sheet = sheet(home)
        s.waitFor("the label") { action(sheet).text == "FREE" }
        action(sheet).performClick()
        // The wait needs a non-null path as well as id 401, because the folder path is what the
        // assertions below open.
        s.waitFor("Font 1's folder") { s.rows("Font_Category").any { it.first == "401" && it.second != null } }
        val path = s.rows("Font_Category").single { it.first == "401" }.second
        // A font pack's folder holds a single file, and it must be a .ttf.
        assertTrue(File(path).listFiles()!!.single().name.endsWith(".ttf"))
        sheet.dismiss()

        // Font 3 from the editors' Font tab
        val store = s.launch(StoreActivity::class.java, Intent(s.context, StoreActivity::class.java).putExtra("STORE", 3))
        // Tab 3 of StoreActivity is fonts; it lists four, and position 2 is Font 3, whose id is
        // 403.
        val tab = store.supportFragmentManager.fragments.first { it is FontList }.requireView().findViewById<RecyclerView>(R.id.lvFont)
        s.waitFor("the tab's fonts") { tab.adapter?.itemCount == 4 }
        s.row(tab, 2).performClick()
        s.tapSheet(store, "GET")
        // Font 1's earlier download from the store page must not keep Font 3 from downloading
        // here.
        s.waitFor("Font 3's folder") { s.rows("Font_Category").any { it.first == "403" && it.second != null } }
    }

    @Test
    fun sheetDoesNotGiveACoinPackAway() {
        val home = openStore()
        card(home, 0, 1).performClick() // Sticker 2, 20 coins
        val sheet = sheet(home)
        // A 20-coin pack gets BUY; with no user signed in, tapping it must write no sticker row.
        s.waitFor("the label") { action(sheet).text == "BUY" }
        action(sheet).performClick()
        assertTrue(s.rows("striker_category1").isEmpty())
    }

    @Test
    fun sheetDownloadsAPackFromTheStorePage() {
        val home = openStore()
        // Set by the receiver below; the test waits on it after the background download.
        var broadcast = false
        LocalBroadcastManager.getInstance(s.context).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: android.content.Context, i: Intent) { broadcast = true }
        }, IntentFilter("update_Background"))
        for ((card, message) in listOf(4 to "Advertisement", 5 to "In-App Purchase")) { // Background 5 and 6: not given away
            card(home, 2, card).performClick()
            val other = sheet(home)
            // Backgrounds 5 and 6 also show FREE, yet tapping them only toasts the expected
            // message.
            s.waitFor("the label") { action(other).text == "FREE" }
            action(other).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            other.dismiss()
            // Waiting for the sheet to detach keeps sheet() below from returning this closed sheet
            // instead of the new one.
            s.waitFor("the sheet to close") { !other.isAdded }
        }
        card(home, 2, 0).performClick()
        val sheet = sheet(home)
        s.waitFor("the label") { action(sheet).text == "FREE" }
        action(sheet).performClick()
        s.waitFor("the row") { s.rows("Background_category").isNotEmpty() }
        // single() fails if either earlier card also wrote a row.
        val (id, path) = s.rows("Background_category").single()
        assertEquals("301", id)
        // Background 1's id is 301 and its folder holds six files.
        assertEquals(6, File(path).listFiles()!!.size)
        s.waitFor("the broadcast") { broadcast }
        // The key is read exactly as the app writes it in MY_PREFS_NAME.
        assertTrue(s.flag("BackgrouondDownload"))
        // Once the pack is downloaded, the same sheet's action turns to OPEN.
        assertEquals("OPEN", action(sheet).text)
    }

    /** Sticker 4's label in the Stickers category of a newly started store page: PRO, or GET for a Pro user. */
    private fun proPackLabel(): CharSequence {
        val home = openStore()
        rows(home)!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvViewAll).performClick()
        // Each call launches from the intent HomeActivity just recorded, so the label reflects the
        // Pro state at that moment.
        val category = s.launch(StickerDownloadActivity::class.java, shadowOf(home).nextStartedActivity)
        val list = category.findViewById<RecyclerView>(R.id.rvStickerList)
        s.waitFor("sticker packs") { list.adapter?.itemCount == 4 }
        // Row 3 is Sticker 4, the Pro pack.
        return s.row(list, 3).findViewById<TextView>(R.id.btnGetStriker).text
    }

    @Test
    fun proItemOpensProWhereOnlyABoughtProIsKept() {
        val home = openStore()
        // Card 3 of row 0 is the Pro sticker; its sheet action starts ProActivity.
        card(home, 0, 3).performClick()
        action(sheet(home)).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ProActivity::class.java.name, started.component!!.className)
        val pro = s.launch(ProActivity::class.java, started)
        // Builds a BillingResult carrying only a response code, which is all onPurchasesUpdated is
        // given here.
        val result = { code: Int -> BillingResult.newBuilder().setResponseCode(code).build() }

        // A cancelled purchase comes with no purchases; the toast and a still-PRO label show
        // nothing was unlocked.
        pro.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null)
        assertEquals(pro.getString(R.string.pro_not_bought), ShadowToast.getTextOfLatestToast())
        assertEquals("PRO", proPackLabel())

        val sku = pro.getString(R.string.pro_sku)
        // Purchase JSON for the app's own pro_sku with purchaseState 0 and not yet acknowledged.
        val bought = Purchase("{\"productId\":\"$sku\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":false}", "")
        pro.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), mutableListOf(bought))
        // After an OK purchase of pro_sku, a newly opened category shows GET for Sticker 4.
        assertEquals("GET", proPackLabel())
    }
}
