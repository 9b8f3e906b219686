/*
 * Checks how HomeActivity handles sticky events on the process-wide EventBus: a ViewPos moves the
 * pager to its page and is removed, also when posted while the activity is stopped, and a Close
 * posted before the activity starts is removed without finishing it.
 */
package com.ixvavan.instazz.home

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.StubServerTest
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.ViewPos
import de.greenrobot.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : StubServerTest() {
    /**
     * Sets EventBus's private static defaultInstance to null by reflection, so the next getDefault
     * builds a new bus with no subscribers and no sticky events.
     */
    @Before
    fun freshBus() {
        // screens that other tests left open stay subscribed to the process-wide bus: start from a fresh one
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun stickyViewPosSwitchesThePageAndIsConsumed() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.viewPagerHome)
        assertEquals(0, pager.currentItem)

        // ViewPos(3) must switch to page 3, and its sticky copy must then be gone so it is not
        // applied again.
        EventBus.getDefault().postSticky(ViewPos(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, pager.currentItem)
        assertNull(EventBus.getDefault().getStickyEvent(ViewPos::class.java))

        // a sticky event posted while home is hidden switches the page when it shows again
        controller.pause().stop()
        EventBus.getDefault().postSticky(ViewPos(1))
        // Restarting must apply the sticky ViewPos(1) posted while the activity was stopped.
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun homeStaysOpenOnCloseAndDropsIt() {
        // Posted before the activity is built, so only its sticky delivery can reach the activity.
        EventBus.getDefault().postSticky(Close(1))
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertNull(EventBus.getDefault().getStickyEvent(Close::class.java))
    }
}
