package com.ixvavan.instazz.template

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.dynamic.LayoutActivitySquare
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.stubserver.StubServer
import com.ixvavan.instazz.template_new_design.TemplateDetailActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The template editor (LayoutActivitySquare) on a template downloaded from the stand-in as the app does it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateEditorTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("instazz.server", server.root())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the editor loads after a delay
            Thread.sleep(10)
        }
    }

    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        waitFor("an activity to start") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Template 2 (one photo slot, an overlay, a mask, a text) from the templates page, downloaded and opened. */
    private fun editor(): LayoutActivitySquare {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tvHomeTemplates).performClick()
        val list = home.findViewById<RecyclerView>(R.id.rvTemplate)
        waitFor("the templates") { list.adapter!!.itemCount > 1 && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor("the template's components") { detail.findViewById<View>(R.id.lnBottom).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.lnBottom).performClick()
        val intent = started(detail)
        assertEquals(LayoutActivitySquare::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(LayoutActivitySquare::class.java, intent).setup().get()
        waitFor("the template laid out") { editor.findViewById<FrameLayout>(R.id.mainFrame).childCount == 3 }
        return editor
    }

    @Test
    fun laysTheTemplateOut() {
        val editor = editor()
        val text = editor.findViewById<StickerView>(R.id.sticker_view).allTextSticker.single() as TextSticker
        assertEquals("Birthday 2", text.text)
    }
}
