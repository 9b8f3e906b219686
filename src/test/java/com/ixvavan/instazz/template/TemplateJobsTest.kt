/*
 * Drives the templates page of HomeActivity under Robolectric, and follows a template from the
 * list to its detail screen, the search screen, the Pro screen and the editor. Robolectric only
 * records a started Intent, so each test takes that Intent from the starting activity's shadow and
 * builds the next activity from it by hand. Progress is read from adapter item counts: templates
 * come ten to a page, and a loading or retry footer adds one row while more may follow. Failures
 * come from stopping the inherited server, and offline comes from also clearing the active
 * network. Downloads are checked in the Template_Category table and in files under the template
 * and font directories.
 */
package com.ixvavan.instazz.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.StubServerTest
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.search.SearchTemplateActivity
import com.ixvavan.instazz.stubserver.StubServer
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.template_new_design.TemplateDetailActivity
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SQLiteHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The template jobs from HomeActivity's templates page, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TemplateJobsTest : StubServerTest() {

    /**
     * Each call builds a fresh HomeActivity, so calling it again after the server stops makes the
     * templates load anew. Idling the main looper after the tab click lets the pager settle, and
     * the assertion that item 1 is current confirms the templates page is showing before its list
     * is returned.
     */
    private fun templatesPage(): RecyclerView {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tvHomeTemplates).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.viewPagerHome).currentItem)
        return home.findViewById(R.id.rvTemplate)
    }

    /**
     * Scrolling to the last position, which is the footer while more pages may follow, makes the
     * list ask for the next page; the adapter must already be set.
     */
    private fun RecyclerView.scrollToEnd() {
        scrollToPosition(adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun browsesTheNewestTemplatesPageByPage() {
        val list = templatesPage()
        waitFor("the first page") { list.adapter!!.itemCount == 11 } // 10 and the loading footer
        list.scrollToEnd()
        waitFor("the second page") { list.adapter!!.itemCount == 21 }
        list.scrollToEnd()
        // Each full page adds ten rows behind the footer (20 + 1 = 21). The third page holds only
        // five templates, which gives 25 + 1 = 26.
        waitFor("the last page") { list.adapter!!.itemCount == 26 }
        list.scrollToEnd()
        // Scrolling once more after the short page removes the footer, leaving the 25 templates
        // alone.
        waitFor("the footer to go") { list.adapter!!.itemCount == 25 }
        // The cached result holds ids "1" to "25" in order, so each page was appended to the
        // earlier ones rather than replacing them.
        val cached = InstazzApplication.getTemplateDetailsPOJO(RuntimeEnvironment.getApplication())!!
        assertEquals((1..25).map { it.toString() }, cached.result.map { it.id })
    }

    @Test
    fun offlineTheCachedTemplatesShow() {
        val first = templatesPage()
        waitFor("the first page") { first.adapter!!.itemCount == 11 }
        // Stopping the server and clearing the active network info makes the second HomeActivity
        // see no connection, so its list must come from what the first one cached.
        server.stop()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val list = templatesPage()
        waitFor("the cached list") { list.adapter!!.itemCount == 10 } // no footer
    }

    @Test
    fun whenTheFirstPageFailsOnlineTheCachedTemplatesShow() {
        val first = templatesPage()
        waitFor("the first page") { first.adapter!!.itemCount == 11 }
        server.stop() // still online, but the request fails
        val list = templatesPage()
        val page = list.parent.parent as View // the templates page, with its own loader
        waitFor("the cached list") { list.adapter!!.itemCount == 10 }
        // After the request fails and the list falls back to the cache, the page's loading
        // animation must be hidden, not left running.
        assertEquals(View.GONE, page.findViewById<View>(R.id.animation_view).visibility)
    }

    @Test
    fun aFailedPageOffersRetry() {
        val list = templatesPage()
        waitFor("the first page") { list.adapter!!.itemCount == 11 }
        server.stop()
        list.scrollToEnd()
        // The footer at position 10 is looked up again on every call because its view holder can
        // be rebound; the lookup gives null until the footer is laid out.
        val retry = { list.findViewHolderForAdapterPosition(10)?.itemView?.findViewById<TextView>(R.id.tvRetry) }
        waitFor("the retry") { retry()?.visibility == View.VISIBLE }
        assertEquals(list.context.getString(R.string.error_msg_unknown), retry()!!.text.toString())
        // The property is pointed at the restarted server's root before retry is tapped, so the
        // retried second page is served.
        server = StubServer.start()
        System.setProperty("instazz.server", server.root())
        retry()!!.performClick()
        waitFor("the second page") { list.adapter!!.itemCount == 21 }
    }

    /** Opens the template at pos of the templates page, then taps "use" on its detail screen. */
    private fun useTemplate(pos: Int): Activity {
        val list = templatesPage()
        waitFor("the first page") { list.adapter!!.itemCount == 11 }
        // findViewHolderForAdapterPosition only finds laid-out rows, so the list scrolls to pos
        // and idles before the tap.
        list.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        val intent = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(TemplateDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java, intent).setup().get()
        // The bottom "use" bar becoming visible is the sign that the template's components have
        // loaded.
        waitFor("the template's components") { detail.findViewById<View>(R.id.lnBottom).visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idle()
        val cards = detail.findViewById<RecyclerView>(R.id.rvItem)
        assertEquals(pos, cards.getChildAdapterPosition(cards.getChildAt(0))) // the card shown is the tapped template's
        detail.findViewById<View>(R.id.lnBottom).performClick()
        return detail
    }

    @Test
    fun aFailedTemplateDetailShowsTheNoDataText() {
        val list = templatesPage()
        waitFor("the first page") { list.adapter!!.itemCount == 11 }
        list.scrollToPosition(1)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(list.context as Activity).nextStartedActivity
        // The server is stopped after the tap but before the detail activity is built, so only the
        // detail's own request fails.
        server.stop()
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java, intent).setup().get()
        waitFor("the no-data text") { detail.findViewById<View>(R.id.tvNodata).visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.animation_view).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.lnBottom).visibility)
    }

    /**
     * Reads the name column of the Template_Category row with this id, or gives null when there is
     * no such row; for a downloaded template that column holds the template as JSON.
     */
    private fun storedTemplate(id: String): String? =
        SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
            db.rawQuery("select name from Template_Category where id=?", arrayOf(id))
                .use { if (it.moveToFirst()) it.getString(0) else null }
        }

    /**
     * nextStartedActivity takes the Intent out of the shadow's queue, so the first non-null one is
     * kept in started rather than asked for again.
     */
    private fun waitForStart(activity: Activity): Intent {
        var started: Intent? = null
        waitFor("an activity to start") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    @Test
    fun opensATemplateAndDownloadsItIntoTheEditor() {
        // template 5 is premium: locked for a user who is not Pro
        val locked = useTemplate(4)
        // Positions count from 0 and ids from 1, so position 4 is template "5". Using it opens
        // ProActivity instead of the editor.
        assertEquals(ProActivity::class.java.name, waitForStart(locked).component!!.className)
        // A locked template is not downloaded, so no row is stored for it.
        assertNull(storedTemplate("5"))

        // Position 1 is template "2", the id the editor Intent must carry.
        val detail = useTemplate(1)
        val editor = waitForStart(detail)
        assertEquals("com.ixvavan.instazz.activities.dynamic.LayoutActivitySquare", editor.component!!.className)
        assertEquals(2, editor.getIntExtra(Constant.SELECTEDID, 0))
        assertFalse(editor.getBooleanExtra(Constant.PREMIUM, true))
        // The template's canvas size is handed to the editor as 1080 by 1920.
        assertEquals(1080, editor.getIntExtra(Constant.WIDTH, 0))
        assertEquals(1920, editor.getIntExtra(Constant.HEIGHT, 0))
        val template = Gson().fromJson(storedTemplate("2"), Template::class.java)
        // The stored JSON keeps the components in the template's own order, with types 2, 3, 4, 1.
        assertEquals(listOf("2", "3", "4", "1"), template.components.map { it.type })
        for (file in listOf("template_2.json", "overlay_2.png", "mask_2.png")) {
            assertTrue(file, File(Constant.TEMPLATE_DIRECTORY, "2/$file").length() > 0)
        }
        // The template's font is downloaded too, into the shared font directory.
        assertTrue(File(Constant.TEMPLATE_FONT_DIRECTORY, "DejaVuSans.ttf").length() > 0)
    }

    @Test
    fun searchFindsTemplatesOpensProForALockedOneAndDownloadsAFreeOne() {
        // The list's context is the HomeActivity that templatesPage built.
        val home = templatesPage().context as Activity
        home.findViewById<View>(R.id.fabSearch).performClick()
        val intent = shadowOf(home).nextStartedActivity
        val search = Robolectric.buildActivity(SearchTemplateActivity::class.java, intent).setup().get()
        search.findViewById<SearchView>(R.id.searchView).setQuery("Sale", true)
        val list = search.findViewById<RecyclerView>(R.id.rvSearchList)
        // The query "Sale" matches five templates, with no footer in this list.
        waitFor("the results") { list.adapter?.itemCount == 5 }
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // "Sale 5", premium
        assertEquals(ProActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        // The first result is template 11, "Sale 1", which is free, so it downloads and opens the
        // editor.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(11, waitForStart(search).getIntExtra(Constant.SELECTEDID, 0))
        assertTrue(storedTemplate("11")!!.contains("Sale 1"))
        assertTrue(File(Constant.TEMPLATE_DIRECTORY, "11/overlay_11.png").length() > 0)
    }

    @Test
    fun aSearchWithNoMatchSaysSo() {
        val home = templatesPage().context as Activity
        home.findViewById<View>(R.id.fabSearch).performClick()
        val search = Robolectric.buildActivity(SearchTemplateActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        search.findViewById<SearchView>(R.id.searchView).setQuery("zebra", true)
        val noData = search.findViewById<TextView>(R.id.tvNodata)
        waitFor("the no-data text") { noData.visibility == View.VISIBLE }
        assertEquals("No data found", noData.text.toString())
    }
}
