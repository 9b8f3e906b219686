/*
 * Launches the app's launcher activity against a freshly started stub server, the way a device
 * home screen would, and then reports what ended up on screen. After the activity is set up and
 * the paused main looper has drained, the window's decor view is walked recursively to print each
 * visible view that has an id or text. That same view is then drawn into a bitmap and saved as a
 * PNG.
 */
package com.ixvavan.instazz

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ixvavan.instazz.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as the host does, against the stand-in server (stubs/server): the manifest's LAUNCHER activity, then prints what the screen shows
 * (texts and the ids of visible views) and writes a PNG of it to target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartApp {

    @Test
    fun start() {
        val server = StubServer.start()
        // The property is set before the activity is built, so it is already in place when the app
        // starts.
        System.setProperty("instazz.server", server.root())
        val context = RuntimeEnvironment.getApplication()
        // If the package manager gives no launch intent, an explicit MAIN/LAUNCHER intent limited
        // to this package is built instead.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // first() throws NoSuchElementException when no activity answers the intent, so the test
        // fails straight away.
        val component = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(component.name) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // In PAUSED looper mode, tasks posted during setup only run once the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("Screen: ${component.name}")
        describe(root, 0)
        // Bitmap.createBitmap throws for a zero width or height, so a view that was never laid out
        // still gets a 1 x 1 bitmap.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start.png")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${out.absolutePath}")
    }

    private fun describe(view: View, depth: Int) {
        // A view that is hidden or off screen returns here, and its whole subtree is skipped with
        // it.
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(android.graphics.Rect())) return
        // getResourceEntryName throws for ids that have no resource entry, such as generated ids;
        // runCatching turns that into no name.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (id != null || text != null) {
            println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        // Children are printed one level deeper, so each extra indent step means one more level of
        // nesting.
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1)
    }
}
