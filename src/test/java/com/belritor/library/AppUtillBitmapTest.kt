/*
 * Exercises AppUtill's bitmap calls under Robolectric with blank bitmaps and JPEGs built on the
 * fly. The tests assert output sizes, pixels that show which region a crop kept, and rotation
 * driven by EXIF. jpegFile writes a temporary JPEG into the app's cache and, when asked, stamps an
 * orientation tag so that decoding and rotating see a turned photo.
 */
package com.belritor.library

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.media.ExifInterface
import android.os.Environment
import android.os.Looper
import com.belritor.library.interfaceutill.SaveImageInterface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

/** AppUtill's save, decode, compress, crop, rotate and resize calls. */
@RunWith(RobolectricTestRunner::class)
class AppUtillBitmapTest {

    private fun bitmap(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

    private fun size(b: Bitmap) = b.width to b.height

    private fun jpeg(w: Int, h: Int) =
        ByteArrayOutputStream().also { bitmap(w, h).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    private fun jpegFile(w: Int, h: Int, orientation: Int?): File {
        val file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().cacheDir)
        file.writeBytes(jpeg(w, h))
        if (orientation != null) {
            // saveAttributes rewrites the file so that later ExifInterface readers see the tag.
            ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation") }.saveAttributes()
        }
        return file
    }

    @Test
    fun saveBitmapWritesAJpegInSuperSelfieAndReportsItOnTheUiThread() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var path: String? = null
        var onUiThread = false
        val callback = SaveImageInterface { path = it; onUiThread = Looper.myLooper() == Looper.getMainLooper() }
        // saveBitmap returns null at once; the path arrives later through the callback.
        assertNull(AppUtill.saveBitmap(activity, bitmap(40, 30), callback))
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, idling the paused main looper each round so that the
        // callback posted there can run.
        while (path == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val file = File(path!!)
        assertTrue(onUiThread)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        assertEquals(File(pictures, "SuperSelfie"), file.parentFile)
        assertTrue(file.name, file.name.matches(Regex("Image-\\d+\\.jpg")))
        // -1 and -40 are the signed forms of 0xFF and 0xD8.
        assertArrayEquals(byteArrayOf(-1, -40), file.readBytes().copyOf(2)) // JPEG SOI marker
    }

    @Test
    fun compressImageFitsTheLimitsAndTurnsGalleryInput() {
        // 4000x2000 is halved to 2000x1000, while the 300x200 case below shows that small images
        // keep their size.
        assertEquals(2000 to 1000, size(AppUtill.compressImage(jpeg(4000, 2000), "a.jpg", true)))
        // a gallery image is fitted to 750x2024, then mirrored and turned by 90 degrees
        assertEquals(2024 to 750, size(AppUtill.compressImage(jpeg(1500, 4048), "b.jpg", false)))
        // near-square portrait: 2000 wide
        assertEquals(2000 to 2009, size(AppUtill.compressImage(jpeg(2040, 2050), "c.jpg", true)))
        assertEquals(300 to 200, size(AppUtill.compressImage(jpeg(300, 200), "d.jpg", true)))
    }

    @Test
    fun decodeFileQuartersTheImageAndTurnsItByExif() {
        // Each side shrinks to a quarter, 400x200 to 100x50, and the ROTATE_90 tag then swaps it
        // to 50x100.
        assertEquals(50 to 100, size(AppUtill.decodeFile(jpegFile(400, 200, ExifInterface.ORIENTATION_ROTATE_90).path)))
        assertEquals(100 to 50, size(AppUtill.decodeFile(jpegFile(400, 200, null).path)))
        // A missing file and a null path both give null instead of throwing.
        assertNull(AppUtill.decodeFile(File("/no/such/photo.jpg").path))
        assertNull(AppUtill.decodeFile(null))
    }

    @Test
    fun cropsKeepTheRegionTheyName() {
        val landscape = bitmap(1920, 1080).apply { setPixel(648, 0, Color.RED) }
        // 192 is 10 % of 1920, so the kept square starts at x 648 and the red pixel set there
        // lands at (0, 0).
        val square = AppUtill.cropBitmapToSquare(null, landscape, 10f) // starts at 1920 - 1080 - 192
        assertEquals(1080 to 1080, size(square))
        assertEquals(Color.RED, square.getPixel(0, 0))

        val portrait = bitmap(1080, 1920).apply { setPixel(0, 192, Color.RED) }
        val back = AppUtill.cropBitmapToSquareForBackCamera(null, portrait, 10f) // starts at 10 % from the top
        assertEquals(1080 to 1080, size(back))
        assertEquals(Color.RED, back.getPixel(0, 0))

        // A 1436-wide window centred on x 960 starts at 242, where the red pixel is set.
        val wide = bitmap(1920, 1080).apply { setPixel(242, 0, Color.RED) }
        val ratio = AppUtill.cropBitmapToRatio_3_4(wide) // centred: 960 - 1436 / 2
        assertEquals(1436 to 1080, size(ratio))
        assertEquals(Color.RED, ratio.getPixel(0, 0))
        val tooNarrow = bitmap(1000, 1000)
        // A bitmap too narrow for the ratio comes back as the same instance.
        assertSame(tooNarrow, AppUtill.cropBitmapToRatio_3_4(tooNarrow))
    }

    @Test
    fun rotateImageTurnsByExifAndRecyclesTheSource() {
        val src = bitmap(40, 20)
        assertEquals(20 to 40, size(AppUtill.rotateImage(src, jpegFile(40, 20, ExifInterface.ORIENTATION_ROTATE_90).path)))
        // After a real turn the input bitmap is recycled, so callers must use only the returned
        // one.
        assertTrue(src.isRecycled)
        val upright = bitmap(40, 20)
        // With no rotation tag, or with the unreadable path below, the input itself comes back.
        assertSame(upright, AppUtill.rotateImage(upright, jpegFile(40, 20, null).path))
        assertSame(upright, AppUtill.rotateImage(upright, "/no/such/photo.jpg"))
        assertNull(AppUtill.rotateImage(null, "/no/such/photo.jpg"))
    }

    @Test
    fun resizeBitmapBringsTheLongerSideTo1080() {
        // The longer side goes to 1080: 2000x1500 scales by 0.54 to 1080x810, and 540x540 is
        // enlarged to 1080x1080.
        assertEquals(1080 to 810, size(AppUtill.getResizeBitmap(bitmap(2000, 1500))))
        assertEquals(1080 to 1080, size(AppUtill.getResizeBitmap(bitmap(540, 540))))
    }
}
