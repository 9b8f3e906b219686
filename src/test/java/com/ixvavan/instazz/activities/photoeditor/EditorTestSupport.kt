package com.ixvavan.instazz.activities.photoeditor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.utilities.ConstantUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editor opened as its starters open it, on a picture of the test's own, and its menu clicked. */
object EditorTestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    /** A w×h picture of one colour in the cache folder. */
    fun picture(colour: Int = Color.RED, w: Int = 60, h: Int = 80, name: String = "photo.jpg"): File {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!check() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    /** The editor on a red photo, with its photo loaded (resizeBitmap, the low-quality copy). */
    fun openEditor(extras: Intent.() -> Unit = {}): PhotoEditingKotlinActivity {
        val intent = Intent(app, PhotoEditingKotlinActivity::class.java).putExtra(ConstantUtil.CAP_GAL_PATH, picture().path)
        intent.extras()
        val editor = Robolectric.buildActivity(PhotoEditingKotlinActivity::class.java, intent).setup().get()
        waitFor { editor.resizeBitmap != null }
        return editor
    }

    /** Lays a list out wide enough for every row and returns its rows. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 8000, 300)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Clicks row [pos] of a panel's list, as a user does. */
    fun PhotoEditingKotlinActivity.click(list: Int, pos: Int) {
        rows(findViewById(list))[pos].performClick()
        idle()
    }

    /** Clicks the main menu's row titled [title], as a user does. */
    fun PhotoEditingKotlinActivity.menu(title: String) {
        rows(findViewById(R.id.listMainmenu)).single { it.findViewById<TextView>(R.id.mainmenu_title).text == title }.performClick()
        idle()
    }

    /** The centre pixel of the bitmap an image view shows, once it shows one. */
    fun centre(view: ImageView): Int? = ((view.drawable as? BitmapDrawable)?.bitmap)?.let { it.getPixel(it.width / 2, it.height / 2) }
}
