package com.ixvavan.instazz.activities.photoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.utilities.ConstantUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The single-photo editor as its starters open it: a picture path under CAP_GAL_PATH. */
@RunWith(RobolectricTestRunner::class)
class PhotoEditorTest {

    private fun picture(): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra(ConstantUtil.CAP_GAL_PATH, picture().path)
        intent.extras()
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun Activity.menu(tag: String) {
        val list = findViewById<RecyclerView>(R.id.listMainmenu)
        (this as PhotoEditingKotlinActivity).onMainMenuItemClick(
            (0 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)?.itemView?.let { v -> (v.findViewById<android.widget.TextView>(R.id.mainmenu_title)).text == tag } ?: false })
    }

    @Test
    fun opensThePhotoOverABlurredCopy() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        assertNotNull(editor.findViewById<AppCompatImageView>(R.id.ivImageBackground).drawable)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.ivBlur).visibility)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.linearMain).visibility)
    }
}
