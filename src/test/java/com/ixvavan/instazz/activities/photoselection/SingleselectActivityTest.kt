/*
 * FakeMediaStore answers every query with a one-column DATA cursor holding the given paths in
 * order, whatever the uri, selection or sort. install() registers it under MediaStore's authority
 * in Robolectric's content resolver, so the picker lists exactly those paths. The test then checks
 * that tapping an image returns its path and that backing out cancels.
 */
package com.ixvavan.instazz.activities.photoselection

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.GridView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** The device's image list, as MediaStore answers it. */
class FakeMediaStore(private val paths: List<String>) : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores projection, selection, args and sort; every call returns a fresh cursor with all
     * paths.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Registers the fake for MediaStore's authority, so queries against it reach this
         * provider.
         */
        fun install(vararg paths: String) = ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, FakeMediaStore(paths.toList()))
    }
}

@RunWith(RobolectricTestRunner::class)
class SingleselectActivityTest {

    /**
     * Each call builds and resumes a new picker with SELECTIONTAG 1.
     */
    private fun picker() = Robolectric.buildActivity(SingleselectActivity::class.java,
        Intent().putExtra(Constant.SELECTIONTAG, 1)).setup().get()

    @Test
    fun returnsThePickedImagesPathOrCancelsOnBack() {
        FakeMediaStore.install("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")
        val picker = picker()
        val grid = picker.findViewById<GridView>(R.id.gvImages)
        assertEquals(2, grid.count)
        // Position 1 is the second row, so the picker must return "/sdcard/DCIM/b.jpg" and finish
        // with RESULT_OK.
        grid.performItemClick(null, 1, 1)
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("/sdcard/DCIM/b.jpg", shadowOf(picker).resultIntent.getStringExtra(ConstantUtil.CAP_GAL_PATH))

        // A fresh picker left with back and no pick must finish with RESULT_CANCELED.
        val cancelled = picker()
        cancelled.onBackPressed()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }
}
