/*
 * Robolectric tests following Home's create menu into the layout flow and the collage flow. The
 * flows go through album selection to the editor or the collage screen, which must receive the
 * picked photos. AsyncTasks run inline on the calling thread, and TestPhotos rows are cleared
 * after each test. pickInAlbums() is the shared middle step: it opens the first album once per
 * pick, taps one photo there, and finally taps Next to get the intent that follows.
 */
package com.ixvavan.instazz.collage

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.home.CreateFlow
import com.ixvavan.instazz.activities.photoeditor.PicfyPhotoEditActivity
import com.ixvavan.instazz.activities.photoselection.CollageImageFolderActivity
import com.ixvavan.instazz.activities.photoselection.MainActivity
import com.ixvavan.instazz.activities.photoselection.MultiPhotoSelectActivity
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.sticker.SelectCollageActivity
import com.ixvavan.instazz.utilities.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.TimeUnit

/** Both flows from Home's create button: "Layout" to the layout editor, "Collage" to the collage screen. */
@RunWith(RobolectricTestRunner::class)
class CollageFlowTest {

    @Before
    fun runTasksInline() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    @After
    fun clear() = TestPhotos.rows.clear()

    /** The album list opened with [intent]: opens the first album [picks] times, picking photo i each time; taps Next. */
    private fun pickInAlbums(intent: Intent, picks: Int): Pair<CollageImageFolderActivity, Intent?> {
        // The controller is kept, not just the activity, so the folder screen can be paused and
        // resumed between picks.
        val folder = Robolectric.buildActivity(CollageImageFolderActivity::class.java, intent).setup()
        // Advances the main looper clock by 600 ms so the folder screen's delayed startup work
        // runs before the first tap.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        repeat(picks) { i ->
            folder.get().findViewById<ListView>(R.id.list_folder).performItemClick(null, 0, 0)
            val album = shadowOf(folder.get()).nextStartedActivity
            assertEquals(MultiPhotoSelectActivity::class.java.name, album.component!!.className)
            val picker = Robolectric.buildActivity(MultiPhotoSelectActivity::class.java, album).setup().get()
            CreateFlow.tap(picker, R.id.rvMultiPhotos, i)
            // The folder screen is cycled through pause and resume after each pick, the way it
            // would be on returning from the album.
            folder.pause().resume()
        }
        folder.get().findViewById<TextView>(R.id.tvEditTitlenext).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return folder.get() to shadowOf(folder.get()).nextStartedActivity
    }

    @Test
    fun layoutFlowOpensTheLayoutEditorWithThePickedPhotos() {
        val add = CreateFlow.openCreateMenu()
        val photos = TestPhotos.write(3)
        // Create entry 1 leads to layout selection, and layout position 1 must start album
        // selection with SELECTEDID 1 and SELECTIONTAG 3.
        val layouts = Robolectric.buildActivity(SelectCollageActivity::class.java, CreateFlow.tap(add, R.id.rvCreate, 1)).setup().get()
        // layout id 1 holds 2 photos
        val toAlbums = CreateFlow.tap(layouts, R.id.rvSelectCollage, 1)!!
        assertEquals(1, toAlbums.getIntExtra(Constant.SELECTEDID, -1))
        assertEquals(3, toAlbums.getIntExtra(Constant.SELECTIONTAG, -1))

        // Three picks are attempted against a two-photo layout. Only the first two count, so the
        // label reads "2/2" with a non-breaking space, and the editor gets just photos 0 and 1.
        val (folder, editor) = pickInAlbums(toAlbums, 3)
        assertEquals("2/2\u00a0Photos Selected", folder.findViewById<TextView>(R.id.textview_selectioncount).text.toString())
        assertEquals(PicfyPhotoEditActivity::class.java.name, editor!!.component!!.className)
        assertEquals(photos.take(2), editor.getStringArrayListExtra("picjointimg"))
        assertEquals(1, editor.getIntExtra("SelectedId", -1))
        // A layout from the free range must open the editor with Premium false; the default true
        // makes a missing extra fail.
        assertEquals(false, editor.getBooleanExtra("Premium", true))
    }

    @Test
    fun premiumLayoutStaysLockedForAUserWhoIsNotPro() {
        val layouts = Robolectric.buildActivity(SelectCollageActivity::class.java).setup().get()
        // The first position after the CollgeIconspic entries is tapped; it must open ProActivity
        // for a user who is not pro. Scrolling there first creates the view holder that tap needs.
        val first = Constant.CollgeIconspic.size
        layouts.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSelectCollage).scrollToPosition(first)
        val opened = CreateFlow.tap(layouts, R.id.rvSelectCollage, first)!!
        assertEquals(ProActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun collageFlowOpensTheCollageScreenWithThePickedPhotos() {
        val add = CreateFlow.openCreateMenu()
        val photos = TestPhotos.write(2)
        // Create entry 0 leads to SelectActivity, which starts album selection straight after
        // setup.
        val select = Robolectric.buildActivity(com.ixvavan.instazz.activities.collapse.SelectActivity::class.java,
                CreateFlow.tap(add, R.id.rvCreate, 0)).setup().get()
        val toAlbums = shadowOf(select).nextStartedActivity

        val (_, collage) = pickInAlbums(toAlbums, 2)
        assertEquals(MainActivity::class.java.name, collage!!.component!!.className)
        // Both picked photos reach the collage screen, in the order picked.
        assertEquals(photos, collage.getStringArrayListExtra("collgaeimag"))
    }
}
