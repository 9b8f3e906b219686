/*
 * Runs the editors' tool screens (crop, collage crop, effects and overlay blending) on a small
 * picture written into the app's private files, then checks the bitmap each one returns. Every
 * tool is opened with an intent that carries the picture's name; pressing Done must finish with
 * RESULT_OK and a bare file name, which result() opens the same way the callers do. The assertions
 * rest on known colours and sizes, so each expected pixel or dimension can be worked out from the
 * inputs. The blending tests first put overlay packs in the cache folder and the overlay table.
 */
package com.ixvavan.instazz.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.BlandingActivity
import com.ixvavan.instazz.activities.crop.CropActivity
import com.ixvavan.instazz.activities.crop.CropNormalActivity
import com.ixvavan.instazz.activities.editeffect.PhotoEditEffectActivity
import com.ixvavan.instazz.database.ConsDB
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SQLiteHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The editors' tool screens, started with their callers' intents on the test's own picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolScreensTest {

    /**
     * Robolectric gives each test a fresh application, so private files and the database do not
     * carry over between tests.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A w×h JPEG in the private files, the left `edge` columns green, the rest red; returns its bare name. */
    private fun picture(w: Int, h: Int, edge: Int = 0, colour: Int = Color.RED): String {
        // eraseColor fills the whole bitmap first, and the green columns are then painted over its
        // left edge.
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        for (x in 0 until edge) for (y in 0 until h) b.setPixel(x, y, Color.GREEN)
        // Every call overwrites the same private file, so only the most recent picture exists. The
        // data is JPEG even though the name ends in .png.
        app.openFileOutput("photo.png", 0).use { b.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return "photo.png"
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent) =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    private fun done(activity: Activity): Intent {
        activity.findViewById<android.view.View>(R.id.tvDone).performClick()
        // Done has to set RESULT_OK; that result code and the result intent are read back from the
        // activity's shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    /** The returned bare name opened as the callers do (getFileStreamPath / openFileInput). */
    private fun result(data: Intent): Bitmap =
        app.openFileInput(data.getStringExtra(Constant.PICNAME)).use { BitmapFactory.decodeStream(it) }

    /**
     * The loose limits let through the colour shifts that JPEG compression causes.
     */
    private fun isRed(c: Int) = Color.red(c) > 200 && Color.green(c) < 60

    @Test
    fun cropNormalCutsTheCentredFrameOfTheTappedRatioAndReturnsItsIndexAndName() {
        // CropNormalActivity is handed the full path, while the other tools only get the bare
        // name.
        val path = app.getFileStreamPath(picture(400, 300, edge = 40)).path
        val crop = start(CropNormalActivity::class.java, Intent().putExtra(Constant.PICNAME, path)
            .putExtra(Constant.POS, 0).putExtra(Constant.CROPNAME, null as String?))
        crop.findViewById<LinearLayout>(R.id.llRatio).getChildAt(1).performClick()   // 1:1
        val data = done(crop)
        val out = result(data)
        // A centred 1:1 frame on 400 x 300 is 300 x 300, starting at x = 50, so the 40 green
        // columns are entirely outside it.
        assertEquals(300 to 300, out.width to out.height)
        assertTrue(isRed(out.getPixel(0, 150)))   // the green left edge is cut away
        assertEquals(1, data.getIntExtra(Constant.POS, -1))
        assertEquals("1:1", data.getStringExtra(Constant.CROPNAME))
        assertFalse(data.getStringExtra(Constant.PICNAME)!!.contains('/'))
    }

    @Test
    fun collageCropStartsOnFreeAndCropsToTheChosenRatio() {
        val crop = start(CropActivity::class.java, Intent().putExtra(Constant.PICNAME, picture(400, 300)))
        // The first run taps no ratio, so it keeps the full 400 x 300. Then 16:9 at full width
        // gives 400 * 9 / 16 = 225 high.
        assertEquals(400 to 300, result(done(crop)).let { it.width to it.height })
        val again = start(CropActivity::class.java, Intent().putExtra(Constant.PICNAME, picture(400, 300)))
        again.findViewById<LinearLayout>(R.id.llRatio).getChildAt(4).performClick()   // 16:9
        assertEquals(400 to 225, result(done(again)).let { it.width to it.height })
    }

    @Test
    fun editEffectAppliesTheChosenEffectAtTheSeekBarValue() {
        val effect = start(PhotoEditEffectActivity::class.java,
            Intent().putExtra(Constant.PICNAME, picture(60, 40, colour = Color.rgb(100, 100, 100))))
        val menu = effect.findViewById<RecyclerView>(R.id.rvEffect)
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        menu.measure(0, 0)
        menu.layout(0, 0, 1000, 200)
        assertEquals(4, menu.adapter!!.itemCount)
        effect.findViewById<SeekBar>(R.id.sbEffect).progress = 150   // brightness +50 %: +127
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick()   // saturation
        // Choosing another effect puts the bar back at its middle, 100, and the brightness already
        // set stays applied.
        assertEquals(100, effect.findViewById<SeekBar>(R.id.sbEffect).progress)
        val out = result(done(effect))
        assertEquals(60 to 40, out.width to out.height)
        // Grey 100 plus 127 from the brightness gives 227; saturation leaves a grey pixel's
        // channels equal, so only the brightness shows.
        assertEquals(227.0, Color.red(out.getPixel(30, 20)).toDouble(), 3.0)
    }

    @Test
    fun blandingLaysTheChosenOverlayOfADownloadedPackOverThePhotoAtTheOpacity() {
        val folder = File(app.cacheDir, "overlay/pack1").apply { mkdirs() }
        // The overlays are saved as 1.png (blue) and 2.png (green), and llOverlay lists them in
        // the same order.
        listOf(Color.BLUE, Color.GREEN).forEachIndexed { i, c ->
            val b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }
            File(folder, "${i + 1}.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The row's path points at the pack folder, which is how the screen finds its images.
        SQLiteHelper(app).writableDatabase.execSQL("insert into " + ConsDB.OVERLAY + " (id, display_name, path) values (?, ?, ?)",
            arrayOf("7", "Light", folder.path))
        val bland = start(BlandingActivity::class.java, Intent().putExtra(Constant.PICNAME, picture(60, 40))
            .putExtra("overlayMain", 0).putExtra("overlaySub", 0))
        bland.findViewById<LinearLayout>(R.id.llOverlay).getChildAt(1).performClick()   // green, at the default 50 %
        val data = done(bland)
        val c = result(data).getPixel(30, 20)
        // Red 255 mixed half and half with green 255 comes out at about 128 red and 127 green.
        assertEquals(128.0, Color.red(c).toDouble(), 4.0)
        assertEquals(127.0, Color.green(c).toDouble(), 4.0)
        assertEquals(1, data.getIntExtra("overlaySub", -1))
    }

    @Test
    fun blandingLeavesOutAPackWhoseFolderIsGone() {
        // This folder is never created, so the first row points nowhere.
        val gone = File(app.cacheDir, "overlay/gone")
        val folder = File(app.cacheDir, "overlay/pack2").apply { mkdirs() }
        val b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        File(folder, "1.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val db = SQLiteHelper(app).writableDatabase
        db.execSQL("insert into " + ConsDB.OVERLAY + " (id, display_name, path) values (?, ?, ?)", arrayOf("8", "Gone", gone.path))
        db.execSQL("insert into " + ConsDB.OVERLAY + " (id, display_name, path) values (?, ?, ?)", arrayOf("9", "Dark", folder.path))
        val bland = start(BlandingActivity::class.java, Intent().putExtra(Constant.PICNAME, picture(60, 40)))
        val packs = bland.findViewById<LinearLayout>(R.id.llPack)
        // Only the pack whose folder exists is listed, and the overlay strip holds its single
        // image.
        assertEquals(1, packs.childCount)
        assertEquals("Dark", (packs.getChildAt(0) as TextView).text)
        assertEquals(1, bland.findViewById<LinearLayout>(R.id.llOverlay).childCount)
    }

    @Test
    fun backReturnsCanceled() {
        for (cls in listOf(CropNormalActivity::class.java, PhotoEditEffectActivity::class.java, BlandingActivity::class.java)) {
            // Each tool gets a new picture and a new activity; ivBack must finish it with
            // RESULT_CANCELED.
            val tool = start(cls, Intent().putExtra(Constant.PICNAME, picture(40, 30)))
            tool.findViewById<android.view.View>(R.id.ivBack).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(tool.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).resultCode)
        }
    }
}
