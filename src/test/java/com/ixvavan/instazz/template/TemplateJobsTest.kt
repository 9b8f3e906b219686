package com.ixvavan.instazz.template

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The template jobs from HomeActivity's templates page, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TemplateJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("instazz.server", server.root())
    }

    @After
    fun tearDown() {
        System.clearProperty("instazz.server")
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun templatesPage(): RecyclerView {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tvHomeTemplates).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.viewPagerHome).currentItem)
        return home.findViewById(R.id.rvTemplate)
    }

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
        waitFor("the last page") { list.adapter!!.itemCount == 26 }
        list.scrollToEnd()
        waitFor("the footer to go") { list.adapter!!.itemCount == 25 }
        val cached = InstazzApplication.getTemplateDetailsPOJO(RuntimeEnvironment.getApplication())!!
        assertEquals((1..25).map { it.toString() }, cached.result.map { it.id })
    }
}
