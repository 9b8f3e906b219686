/*
 * Robolectric tests of the collage screen: it shows the photos passed under "collgaeimag" and
 * starts the add screen with the current total. The add screen returns only the newly picked
 * photos, and the collage screen appends them to the static MainActivity.collageImages, with a cap
 * of 12 photos. grid() measures and lays out a RecyclerView at 1080 by 1920, so its view holders
 * exist and can be clicked. AsyncTasks run inline, and TestPhotos rows are cleared after each
 * test.
 */
package com.ixvavan.instazz.collage

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoselection.MainActivity
import com.ixvavan.instazz.collageaddimage.CollageMultiphotoSelectionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

/** The collage screen (photoselection.MainActivity) and adding photos to it (at most 12 in all). */
@RunWith(RobolectricTestRunner::class)
class CollageScreenTest {

    @Before
    fun runTasksInline() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    @After
    fun clear() = TestPhotos.rows.clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Without this layout pass, findViewHolderForAdapterPosition would return null for items not
     * yet bound.
     */
    private fun grid(activity: android.app.Activity, id: Int) = activity.findViewById<RecyclerView>(id).also {
        it.measure(0, 0); it.layout(0, 0, 1080, 1920)
    }

    private fun openAddScreen(inCollage: List<String>): CollageMultiphotoSelectionActivity {
        val collage = Robolectric.buildActivity(MainActivity::class.java,
                Intent().putStringArrayListExtra("collgaeimag", ArrayList(inCollage))).setup().get()
        assertEquals(inCollage.size, grid(collage, R.id.rvCollagePhotos).adapter!!.itemCount)
        collage.findViewById<TextView>(R.id.tvCollageAdd).performClick()
        val add = shadowOf(collage).nextStartedActivity
        // The add screen is told how many photos are already in the collage, so it can enforce the
        // total cap.
        assertEquals(inCollage.size, add.getIntExtra("collagetotalimage", -1))
        return Robolectric.buildActivity(CollageMultiphotoSelectionActivity::class.java, add).setup().get().also { idle() }
    }

    @Test
    fun addedPhotosJoinTheCollage() {
        val photos = TestPhotos.write(3)
        val add = openAddScreen(photos.take(2))
        // Position 2 is the third written photo, the one not yet in the collage.
        grid(add, R.id.recycler_view).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        add.findViewById<TextView>(R.id.tvEditTitlenext).performClick()

        val back = shadowOf(add).nextStartedActivity
        // Only the added photo travels back in the intent; the collage screen then holds the two
        // earlier photos plus the new one, shown as "3/12".
        assertEquals(listOf(photos[2]), back.getStringArrayListExtra("collgaeimag"))
        val collage = Robolectric.buildActivity(MainActivity::class.java, back).setup().get()
        assertEquals(photos.take(2) + photos[2], MainActivity.collageImages)
        assertEquals("3/12", collage.findViewById<TextView>(R.id.tvCollageCount).text.toString())
    }

    @Test
    fun noMoreThanTwelvePhotosInAll() {
        val photos = TestPhotos.write(12)
        // Eleven photos are already in; the first click reaches 12. The second click would exceed
        // the cap, so the count stays at "12/12" and a toast explains the limit.
        val add = openAddScreen(photos.take(11))
        val grid = grid(add, R.id.recycler_view)
        grid.findViewHolderForAdapterPosition(11)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        assertEquals("12/12", add.findViewById<TextView>(R.id.text_multi_count).text.toString())
        assertEquals("You can select at most 12 photos", ShadowToast.getTextOfLatestToast())
    }
}
