/*
 * Drives the create menu end to end under Robolectric with native graphics, following the intents
 * each tap starts into the next screen. Each test opens the menu through CreateFlow.openCreateMenu
 * and taps a row or link. It reads the started intent from the shadow activity's queue, then
 * builds the next activity from that same intent so it gets the same extras. Rows filled from the
 * network are waited on before they are counted or tapped. Every path that ends in the editor is
 * checked by assertOpensEditorOnFile.
 */
package com.ixvavan.instazz.activities.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.StubServerTest
import com.ixvavan.instazz.activities.home.CreateFlow.nextStarted
import com.ixvavan.instazz.activities.home.CreateFlow.openCreateMenu
import com.ixvavan.instazz.activities.home.CreateFlow.pick
import com.ixvavan.instazz.activities.home.CreateFlow.picture
import com.ixvavan.instazz.activities.home.CreateFlow.tap
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.activities.photoselection.MultiPhotoSelectActivity
import com.ixvavan.instazz.activities.preview.PreviewActivity
import com.ixvavan.instazz.activities.search.UnsplashActivity
import com.ixvavan.instazz.home.model.BottomSheetStoryFragment
import com.ixvavan.instazz.home.model.Result
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.widget.SearchView
import com.ixvavan.instazz.adapters.search.PhotoAdapter

/** The create menu's rows, the free photos and the preview, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateMenuTest : StubServerTest() {
    /**
     * Shared end check for editor paths. The intent must target PhotoEditingKotlinActivity and
     * name a file under CAP_GAL_PATH. File.length is 0 for a file that does not exist, so the
     * length test catches an absent file as well as an empty one. A missing extra fails on the !!.
     * The file is returned so callers can check its folder, name or pixels.
     */
    private fun assertOpensEditorOnFile(intent: Intent): File {
        assertEquals(PhotoEditingKotlinActivity::class.java.name, intent.component!!.className)
        val file = File(intent.getStringExtra(ConstantUtil.CAP_GAL_PATH)!!)
        assertTrue(file.length() > 0)
        return file
    }

    /**
     * A MeasureSpec that forces exactly px pixels, so the list lays out a known viewport before it
     * is scrolled.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    @Test
    fun editPhotoPicksAPhotoForTheEditor() {
        val menu = openCreateMenu()
        // Row 0 of the edit list is tapped on its ivImage child and must start the picker. A
        // SELECTIONTAG of 0 would mean the extra was never set, since 0 is the default passed
        // here.
        val picker = tap(menu, R.id.rvEdit, 0, R.id.ivImage)!!
        assertEquals(MultiPhotoSelectActivity::class.java.name, picker.component!!.className)
        assertEquals(1, picker.getIntExtra(Constant.SELECTIONTAG, 0))
        val photo = picture()
        // The picker is given only this picture through CreateFlow's media provider. The editor
        // must receive the same path, since File equality compares paths.
        assertEquals(photo, assertOpensEditorOnFile(pick(picker, photo)))
    }

    @Test
    fun cameraShotIsCompressedForTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        val camera = ComponentName("test.camera", "test.camera.Camera")
        // A camera activity is registered with a default-category filter for ACTION_IMAGE_CAPTURE,
        // so the capture intent has an activity to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val menu = openCreateMenu()

        val capture = tap(menu, R.id.rvEdit, 1, R.id.ivImage)!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI must carry this FileProvider authority, so the camera writes into a file
        // the app owns and shares.
        assertEquals("com.picfy.indigrid.fileprovider", output.authority)
        // the camera writes its picture into the file behind the URI
        val shot = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // single() fails unless opening the camera created exactly one file in the app's Pictures
        // folder. The 900x600 test JPEG then overwrites it.
        picture().copyTo(shot, overwrite = true)
        // RESULT_OK with no data intent makes the menu find the shot through the file it created,
        // not through the result's extras.
        shadowOf(menu).receiveResult(capture, Activity.RESULT_OK, null)

        // Compression finishes after the result is delivered, so the editor start is waited for
        // rather than read at once.
        val compressed = assertOpensEditorOnFile(nextStarted(menu))
        assertTrue(compressed.parent!!.endsWith("Silicompressor/images"))
        // A width from 1 to 900 means the compressed picture decodes and is no wider than the 900
        // px shot.
        assertTrue(BitmapFactory.decodeFile(compressed.path).width in 1..900)
    }

    @Test
    fun trendingTemplateOpensItsSheetAndSeeAllShowsTemplates() {
        val menu = openCreateMenu()
        val rv = menu.findViewById<RecyclerView>(R.id.rvTrending)
        // The trending list fills from the network, so the adapter is awaited before layout.
        waitFor("the trending templates") { rv.adapter != null }
        // measure(0, 0) is UNSPECIFIED both ways. The explicit 2000x1000 layout then binds row 0,
        // so its view holder exists to be clicked.
        rv.measure(0, 0); rv.layout(0, 0, 2000, 1000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Tapping a template must add exactly one BottomSheetStoryFragment, and it must carry the
        // template as a Result under DATA.
        val sheet = menu.supportFragmentManager.fragments.filterIsInstance<BottomSheetStoryFragment>().single()
        assertTrue(sheet.requireArguments().getSerializable(Constant.DATA) is Result)

        // See all does not start a screen. It finishes the menu and switches Home's pager, kept in
        // CreateFlow.home, to page 1.
        menu.findViewById<View>(R.id.lnAll).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(menu.isFinishing)
        assertEquals(1, CreateFlow.home.findViewById<ViewPager>(R.id.viewPagerHome).currentItem)
    }

    @Test
    fun freePhotoRowDownloadsIntoTheEditor() {
        val menu = openCreateMenu()
        // Once loaded, the free-photo row must show exactly 6 items.
        assertEquals(6, menu.findViewById<RecyclerView>(R.id.rvFreePhoto).let { waitFor("the free photos") { it.adapter != null }; it.adapter!!.itemCount })
        // The download may finish inside tap's idle, which returns the intent, or later. In the
        // later case tap returns null and the ?: waits for the next started activity.
        val file = assertOpensEditorOnFile(tap(menu, R.id.rvFreePhoto, 0) ?: nextStarted(menu))
        // Canonical paths are compared, so two spellings of TEMP_DIRECTORY that lead to the same
        // folder still match.
        assertEquals(File(Constant.TEMP_DIRECTORY).canonicalPath, file.parentFile!!.canonicalPath)
        // 800 is the width the served image is expected to decode to.
        assertEquals(800, BitmapFactory.decodeFile(file.path).width)
    }

    @Test
    fun freePhotosPageSearchAndDownload() {
        val menu = openCreateMenu()
        menu.findViewById<View>(R.id.lnAllFreePhoto).performClick()
        val photos = Robolectric.buildActivity(UnsplashActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val rv = photos.findViewById<RecyclerView>(R.id.rvSearchList)
        val adapter = rv.adapter as PhotoAdapter
        // A page counts as loaded when there are at least 20 rows and the last row is not flagged
        // isLoadMore, meaning no further fetch is pending.
        val loaded = { adapter.itemCount >= 20 && !adapter.getItemPosition(adapter.itemCount - 1).isLoadMore }
        waitFor("the first page", loaded)
        // scrolling to the end loads the next pages, not page 1 again
        rv.measure(exactly(300), exactly(300)); rv.layout(0, 0, 300, 300); rv.scrollBy(0, 5000)
        // A 5000 px scroll in a 300 px viewport reaches the end of the list. Reaching 40 settled
        // rows means a second page was appended.
        waitFor("the second page") { adapter.itemCount >= 40 && loaded() }
        // The set of ids is as large as the row count only when no id repeats. Appending page 1
        // again would make it smaller.
        assertEquals(adapter.itemCount, (0 until adapter.itemCount).map { adapter.getItemPosition(it).id }.toSet().size)

        // Submitting the query may give the list a new adapter, so the adapter is read again on
        // the next line.
        photos.findViewById<SearchView>(R.id.searchView).setQuery("sea", true)
        val found = rv.adapter as PhotoAdapter
        waitFor("the search results") { found.itemCount == 10 }
        // The search answer is expected to be exactly 10 photos whose ids have the form photo<n>
        // with n mod 6 equal to 1. Rows left over from the unfiltered list would fail this.
        assertTrue((0 until 10).all { found.getItemPosition(it).id.removePrefix("photo").toInt() % 6 == 1 })

        val file = assertOpensEditorOnFile(tap(photos, R.id.rvSearchList, 0) ?: nextStarted(photos))
        // A photo downloaded from the search list is named with the Picfy_Unsplash prefix.
        assertTrue(file.name.startsWith("Picfy_Unsplash"))
    }

    @Test
    fun longPressPreviewsAFreePhotoAndDownloadsIt() {
        val menu = openCreateMenu()
        menu.findViewById<View>(R.id.lnAllFreePhoto).performClick()
        val photos = Robolectric.buildActivity(UnsplashActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val rv = photos.findViewById<RecyclerView>(R.id.rvSearchList)
        waitFor("the rows") { (rv.adapter?.itemCount ?: 0) > 0 }
        // The list is laid out 3000 px tall, so row 2 is bound and its view holder exists.
        rv.measure(0, 0); rv.layout(0, 0, 300, 3000)
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        val open = shadowOf(photos).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, open.component!!.className)
        // A long press starts PreviewActivity with DATA set to the string "true".
        assertEquals("true", open.getStringExtra(Constant.DATA))

        val preview = Robolectric.buildActivity(PreviewActivity::class.java, open).setup().get()
        val download = preview.findViewById<AppCompatImageView>(R.id.ivDownload)
        // The preview built from that intent shows its download button.
        assertEquals(View.VISIBLE, download.visibility)
        download.performClick()
        val file = assertOpensEditorOnFile(nextStarted(preview))
        // The long-pressed row 2 is expected to carry photo3-regular.png as its NAME.
        assertTrue(open.getStringExtra(Constant.NAME)!!.endsWith("photo3-regular.png"))
        assertEquals(800, BitmapFactory.decodeFile(file.path).width)
    }
}
