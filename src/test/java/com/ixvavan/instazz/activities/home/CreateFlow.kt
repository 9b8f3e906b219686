package com.ixvavan.instazz.activities.home

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoselection.MultiPhotoSelectActivity
import com.ixvavan.instazz.home.HomeActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import androidx.core.content.FileProvider
import com.ixvavan.instazz.utilities.Constant
import java.io.File
import java.time.Duration

/** The create flow as a user goes through it: Home's create button, the menu's rows, the photo picker. */
object CreateFlow {

    lateinit var home: HomeActivity

    /** Home's create button opens the create menu. */
    fun openCreateMenu(): AddActivity {
        // the app's folders are fixed when Constant loads, FileProvider's roots when first asked: both per
        // process on a device, but here each test has its own storage, so both are pointed at this test's
        ShadowEnvironment.setExternalStorageDirectory(File(Constant.MAIN_DIRECTORY).parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tvHomeCreate).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(AddActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(AddActivity::class.java, started).setup().get()
    }

    /** Taps the clickable view of row item [position] of [list]; returns the activity it started. */
    fun tap(activity: Activity, list: Int, position: Int, clickable: Int = 0): Intent? {
        val rv = activity.findViewById<RecyclerView>(list)
        waitFor { rv.adapter != null && rv.adapter!!.itemCount > position }
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 2000, 4000)
        val item = rv.findViewHolderForAdapterPosition(position)!!.itemView
        (if (clickable == 0) item else item.findViewById(clickable)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    /** The picker, opened with [intent], showing the device's [photos]; picks the first. */
    fun pick(intent: Intent, vararg photos: File): Intent {
        Media.photos = photos.map { it.absolutePath }
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val picker = Robolectric.buildActivity(MultiPhotoSelectActivity::class.java, intent).setup().get()
        return tap(picker, R.id.rvMultiPhotos, 0)!!
    }

    /** The device's media store, holding [photos]. */
    class Media : ContentProvider() {
        companion object {
            var photos = listOf<String>()
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { photos.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** A 900x600 JPEG: red top half, blue bottom half. */
    fun picture(name: String = "test.jpg"): File {
        val bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLUE)
        canvas.clipRect(0, 0, 900, 300)
        canvas.drawColor(Color.RED)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    /** Runs the main looper until [done] holds (network answers and background tasks post to it). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The next activity [activity] starts, waiting for it. */
    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }
}
