package com.ixvavan.instazz.collage

import android.content.Intent
import android.os.Looper
import com.ixvavan.instazz.activities.photoeditor.PicfyPhotoEditActivity
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.R
import com.gridlayout.GridLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration

/** The collage (layout) editor, each job on the test's own photos. */
@RunWith(RobolectricTestRunner::class)
class LayoutEditorTest {

    @Before
    fun runTasksInline() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    @After
    fun clear() = TestPhotos.rows.clear()

    private fun open(photos: Int, style: Int, premium: Boolean = false): PicfyPhotoEditActivity {
        val paths = TestPhotos.write(photos)
        val intent = Intent().putStringArrayListExtra("picjointimg", ArrayList(paths))
                .putExtra("SelectedId", style).putExtra("Premium", premium)
        val activity = Robolectric.buildActivity(PicfyPhotoEditActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun collageLaidOutFromTheChosenStyle() {
        val editor = open(2, 1)
        val grid = editor.findViewById<GridLayout>(R.id.glParent)
        assertEquals(2, grid.childCount)
        assertNotNull((grid.getChildAt(1) as PhotoMagicView).mImage.bitmap)
    }
}
