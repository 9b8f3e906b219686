/*
 * Runs the sticker flow end to end with the StoreServer rule. downloadStickerPack opens the
 * store's sticker tab, downloads the first pack and returns the folder recorded in the
 * striker_category1 table. The tests use that folder with the sticker picker: one opens the editor
 * on a new photo, passes the picker's result back to it and waits for the sticker, and two check
 * the picker with a deleted pack folder and with no pack at all.
 */
package com.ixvavan.instazz.store

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.activities.sticker.ScreenSlidePageFragmentSticker
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.activities.sticker.StickerList
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editors' sticker picker over the packs downloaded from the stand-in, and the editor showing the pick. */
@RunWith(RobolectricTestRunner::class)
class StickerPickerTest {
    /**
     * JUnit applies the rule around every test, so s serves each test and helper.
     */
    @get:Rule
    val s = StoreServer()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun downloadStickerPack(): String {
        // STORE 0 opens the store on its sticker list, read from the StickerList fragment.
        val store = s.launch(StoreActivity::class.java, Intent(app, StoreActivity::class.java).putExtra("STORE", 0))
        val list = store.supportFragmentManager.fragments.first { it is StickerList }.requireView().findViewById<RecyclerView>(R.id.lvStrikers)
        // Waits until the list shows all 4 packs before tapping the first.
        s.waitFor("sticker packs") { list.adapter?.itemCount == 4 }
        s.row(list, 0).performClick()
        s.tapSheet(store, "GET")
        s.waitFor("the pack's row") { s.rows("striker_category1").isNotEmpty() }
        // The second value of the single pack row is used as the pack's folder path.
        return s.rows("striker_category1").single().second
    }

    @Test
    fun pickedStickerOfADownloadedPackShowsInTheEditor() {
        // The pack's files sorted by path; the first is expected as the sticker the picker returns
        // for its first row.
        val firstSticker = File(downloadStickerPack()).listFiles()!!.sorted().first().path
        val photo = File(app.cacheDir, "photo.jpg")
        // A 60x80 red JPEG serves as the editor's photo.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.JPEG, 90, photo.outputStream())
        val editor = s.launch(PhotoEditingKotlinActivity::class.java,
            Intent(app, PhotoEditingKotlinActivity::class.java).putExtra(ConstantUtil.CAP_GAL_PATH, photo.path))
        val menu = editor.findViewById<RecyclerView>(R.id.listMainmenu)
        // Finds the main menu row titled Sticker by its text, not by a fixed position, and selects
        // it through onMainMenuItemClick.
        editor.onMainMenuItemClick((0 until menu.adapter!!.itemCount).first {
            s.row(menu, it).findViewById<TextView>(R.id.mainmenu_title).text == "Sticker" })
        val request = shadowOf(editor).nextStartedActivityForResult
        // The editor must start the picker for a result with STICKER_INTENT as the request code.
        assertEquals(Constant.STICKER_INTENT, request.requestCode)

        // the picker is recreated (a rotation) before the pick
        val picker = Robolectric.buildActivity(StickerImageActivity::class.java, request.intent).setup().recreate().get()
        val page = picker.supportFragmentManager.fragments.filterIsInstance<ScreenSlidePageFragmentSticker>().single()
        // Tapping the first sticker on the pack's page and then Done must return RESULT_OK with
        // that one path.
        s.row(page.requireView().findViewById(R.id.recycler_viewsticker), 0).performClick()
        picker.findViewById<View>(R.id.tvDone).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(arrayListOf(firstSticker), shadowOf(picker).resultIntent.getStringArrayListExtra(Constant.PICSTICKERPATH))

        // Hands the picker's result to the editor as the reply to the original request, then waits
        // until the editor's sticker view holds one sticker.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        s.waitFor("the sticker in the editor") { editor.findViewById<StickerView>(R.id.stickerView).allSticker.size == 1 }
    }

    @Test
    fun aPackWhoseFolderIsGoneIsLeftOutAndTheStoreIsOffered() {
        // Deletes the downloaded folder while its table row remains; the picker must offer the
        // store and build no pack page.
        File(downloadStickerPack()).deleteRecursively()
        val picker = s.launch(StickerImageActivity::class.java)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.tvStore).visibility)
        assertTrue(picker.supportFragmentManager.fragments.none { it is ScreenSlidePageFragmentSticker })
    }

    @Test
    fun withNoPackItOffersTheStoreAndBackCancels() {
        // With no pack downloaded, the picker shows the store link; clicking it starts
        // StoreActivity on its sticker tab, STORE 0.
        val picker = s.launch(StickerImageActivity::class.java)
        val store = picker.findViewById<View>(R.id.tvStore)
        assertEquals(View.VISIBLE, store.visibility)
        store.performClick()
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("STORE", -1))
        // Back must finish the picker with RESULT_CANCELED.
        picker.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }
}
