/*
 * Writes small solid-colour JPEGs into per-bucket folders of the app's files directory and lists
 * them through a MediaStore content provider, so code that queries images finds exactly these
 * files. Every write appends to the shared rows list and registers Media under the MediaStore
 * authority again. The rows stay until a test clears them.
 */
package com.ixvavan.instazz.collage

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import java.io.File

/** The test's own photos (small JPEGs it writes) and a MediaStore that lists them. */
object TestPhotos {
    class Row(val id: Long, val bucketId: String, val bucket: String, val path: String)

    /**
     * Shared by every write and by each Media query; nothing here clears it.
     */
    val rows = ArrayList<Row>()

    /** Writes [count] JPEGs into bucket [bucket] and registers the fake MediaStore; returns their paths. */
    fun write(count: Int, bucket: String = "Camera"): List<String> {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, bucket).apply { mkdirs() }
        return (0 until count).map {
            // rows.size grows inside the loop, so names stay unique across calls until rows is
            // cleared: a second write after two photos starts at photo2.jpg.
            val file = File(dir, "photo${rows.size}.jpg")
            // Width grows by 10 per index at a height of 30: index 0 is 40x30, 1 is 50x30 and 2 is
            // 60x30.
            val bitmap = Bitmap.createBitmap(40 + 10 * it, 30, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(40 * it, 120, 200))
            file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) }
            // Ids start at 1 in insertion order; the bucket id is the bucket name's hashCode as
            // text.
            rows.add(Row(rows.size + 1L, bucket.hashCode().toString(), bucket, file.absolutePath))
            file.absolutePath
        }.also { Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY) }
    }

    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cols = projection ?: arrayOf(MediaStore.Images.Media.DATA)
            val cursor = MatrixCursor(cols)
            // With any selection, only rows whose bucket id equals the first argument match; a
            // null selection returns all rows.
            rows.filter { selection == null || it.bucketId == args!![0] }.forEach { row ->
                cursor.addRow(cols.map {
                    // Each requested column gets its row value, and any column not named here gets
                    // the file path, so DATA needs no case of its own.
                    when (it) {
                        MediaStore.Images.ImageColumns._ID -> row.id
                        MediaStore.Images.ImageColumns.BUCKET_ID -> row.bucketId
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME -> row.bucket
                        else -> row.path
                    }
                })
            }
            return cursor
        }
        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
