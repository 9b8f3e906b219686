/*
 * Runs the template editor, LayoutActivitySquare, under Robolectric with native graphics against
 * the server that StubServerTest provides. editor() follows the app's own path from HomeActivity's
 * templates list through TemplateDetailActivity to the intent it starts, so the template is on the
 * device before the editor opens. Helpers then act as the user: fillSlot() answers the photo
 * picker with a result, menu() taps a bottom menu entry, tap() and drag() send raw touch events,
 * and Gallery.pick() chooses a colour. export() saves through the share button and decodes the
 * written JPEG, so most checks read pixels with at(), near() and count() rather than view state.
 */
package com.ixvavan.instazz.template

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.activities.photoselection.FakeMediaStore
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.utilities.Cols
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import java.io.File
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.StubServerTest
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.activities.dynamic.LayoutActivitySquare
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.template_new_design.TemplateDetailActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The template editor (LayoutActivitySquare) on a template downloaded from the stand-in as the app does it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateEditorTest : StubServerTest() {

    /**
     * Activities may start only after background work ends, so the shadow is polled;
     * nextStartedActivity consumes the intent, which is why it is kept the first time it is
     * non-null.
     */
    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        waitFor("an activity to start") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Template 2 (one photo slot, an overlay, a mask, a text), or the one at [pos], from the templates page, downloaded and opened. */
    private fun editor(pos: Int = 1): LayoutActivitySquare {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tvHomeTemplates).performClick()
        val list = home.findViewById<RecyclerView>(R.id.rvTemplate)
        waitFor("the templates") { list.adapter!!.itemCount > pos }
        // Scrolling gives the row at pos a view holder; positions past the first screen would
        // otherwise be null.
        list.scrollToPosition(pos)
        waitFor("the template") { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // lnBottom turning visible is the sign that the detail screen has the template's
        // components; only then is it clicked.
        waitFor("the template's components") { detail.findViewById<View>(R.id.lnBottom).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.lnBottom).performClick()
        val intent = started(detail)
        assertEquals(LayoutActivitySquare::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(LayoutActivitySquare::class.java, intent).setup().get()
        // Three children of mainFrame mark the template as laid out; slot() reads child 0.
        waitFor("the template laid out") { editor.findViewById<FrameLayout>(R.id.mainFrame).childCount == 3 }
        return editor
    }

    /**
     * Advances the main looper's clock by ms, 1.5 s by default, and runs whatever falls due,
     * including delayed posts that idle() alone would not run.
     */
    private fun idle(ms: Long = 1500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A solid picture file on the device. */
    private fun picture(name: String, color: Int): String {
        // Written to external storage for the fake media store to list; 80 x 80 px in one colour,
        // saved as PNG at quality 100.
        val file = File(Environment.getExternalStorageDirectory(), "$name.png")
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun LayoutActivitySquare.menu(title: String) {
        val list = findViewById<RecyclerView>(R.id.rvMain)
        // Idling first lets the menu list bind its holders; the entry is chosen by title, so a
        // title that is not there throws NoSuchElementException.
        idle()
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.mainmenu_title).text == title }.performClick()
        idle()
    }

    private fun View.tap() {
        val t = SystemClock.uptimeMillis()
        // Down and up 50 ms apart at (5, 5) read as a click near the view's top-left corner.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
    }

    /**
     * Child 0 of mainFrame is the photo slot; its ivPickImage shows the placeholder until a photo
     * is set.
     */
    private fun LayoutActivitySquare.slot() = findViewById<FrameLayout>(R.id.mainFrame).getChildAt(0)
        .findViewById<AppCompatImageView>(R.id.ivPickImage)

    /** Taps the empty slot and picks a green photo in SingleselectActivity (request 204). */
    private fun LayoutActivitySquare.fillSlot() {
        FakeMediaStore.install(picture("green", Color.GREEN))
        slot().tap()
        val pick = shadowOf(this).nextStartedActivityForResult
        assertEquals(204, pick.requestCode)
        val picker = Robolectric.buildActivity(SingleselectActivity::class.java, pick.intent).setup().get()
        // Clicking grid item 0 picks the one installed green picture, and the picker's result
        // intent is handed to the editor as if the picker had finished.
        picker.findViewById<android.widget.GridView>(R.id.gvImages).performItemClick(null, 0, 0)
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitFor("the photo in its slot") { slot().drawable is BitmapDrawable } // not the placeholder
    }

    /** Taps save; the JPEG handed to ShareImageActivity. */
    private fun LayoutActivitySquare.export(): Bitmap {
        idle()
        // Saving starts ShareImageActivity with the written file's path, and the exported pixels
        // are read from that file.
        findViewById<View>(R.id.imageButton_share).performClick()
        val share = shadowOf(this).nextStartedActivity
        assertEquals(ShareImageActivity::class.java.name, share.component!!.className)
        val path = share.getStringExtra(Constant.PATH)!!
        assertTrue(path.endsWith(".jpg"))
        return BitmapFactory.decodeFile(path)
    }

    /**
     * Samples at fractions of width and height, so (0.5, 0.6) is pixel (width / 2, 0.6 × height)
     * whatever the export size.
     */
    private fun Bitmap.at(fx: Double, fy: Double) = getPixel((width * fx).toInt(), (height * fy).toInt())

    /**
     * Compares the red, green and blue bytes (shifts 16, 8, 0) and accepts each within 39,
     * ignoring alpha, since JPEG makes exact matches fail; e.g. green 0xFF00FF00 against
     * 0xFF10E010 differs by 16, 31 and 16, so they are near.
     */
    private fun near(expected: Int, actual: Int) = listOf(16, 8, 0).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) < 40 }

    /**
     * Counts the pixels passing test across the full width, in rows from fy.start up to but not
     * including fy.endInclusive of height; 0.85..1.0 on a 1920 px image covers rows 1632 to 1919.
     */
    private fun Bitmap.count(fy: ClosedRange<Double>, test: (Int) -> Boolean): Int {
        var n = 0
        for (y in (height * fy.start).toInt() until (height * fy.endInclusive).toInt()) for (x in 0 until width) if (test(getPixel(x, y))) n++
        return n
    }

    /**
     * The int colour for Cols.COLORS entry i, the same value the pickers apply, so assertions
     * compare like with like.
     */
    private fun color(i: Int) = Cols.getColorCode(Cols.COLORS[i])

    /**
     * A Gallery's children cover only visible positions, so the child index is position minus
     * firstVisiblePosition; position 12 with first visible 10 is child 2.
     */
    private fun Gallery.pick(position: Int) {
        idle()
        performItemClick(getChildAt(position - firstVisiblePosition), position, position.toLong())
    }

    @Test
    fun laysTheTemplateOutAndExportsOnceEverySlotIsFilled() {
        val editor = editor()
        // single() fails unless template 2 carries exactly one text sticker.
        val text = editor.findViewById<StickerView>(R.id.sticker_view).allTextSticker.single()
        assertEquals("Birthday 2", text.text)
        editor.findViewById<View>(R.id.imageButton_share).performClick()
        // Saving with the slot still empty only toasts and starts nothing.
        assertEquals("Select image 1", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(editor).nextStartedActivity)

        editor.fillSlot()
        val jpeg = editor.export()
        assertTrue(near(Color.GREEN, jpeg.at(0.5, 0.6)))              // the photo through the overlay's window
        assertFalse(near(Color.GREEN, jpeg.at(0.03, 0.6)))            // the overlay's border
        assertTrue(jpeg.count(0.85..1.0) { Color.red(it) > 150 && Color.blue(it) > 150 } > 0) // the template's white text
    }

    @Test
    fun aTemplateThatIsNotOnTheDeviceClosesTheEditor() {
        // template 2 has not been downloaded, so the database has no row for it
        val intent = Intent(RuntimeEnvironment.getApplication(), LayoutActivitySquare::class.java)
            .putExtra(Constant.SELECTEDID, 2).putExtra(Constant.PREMIUM, false)
            .putExtra(Constant.WIDTH, 1080).putExtra(Constant.HEIGHT, 1920)
        val editor = Robolectric.buildActivity(LayoutActivitySquare::class.java, intent).setup().get()
        // Polled, since the finish happens after the editor's startup work rather than within
        // setup().
        waitFor("the editor to close") { editor.isFinishing }
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the loading dialog is gone
    }

    @Test
    fun aTemplatesTextLiesInsideItsCanvas() {
        val editor = editor(5) // template 6: 1080 x 1920, "Travel 1" at 64 px in a 900 x 200 box 120 px from the bottom
        val canvas = editor.findViewById<View>(R.id.frameRoot)
        val text = editor.findViewById<StickerView>(R.id.sticker_view).allTextSticker.single()
        assertEquals("Travel 1", text.text)
        val points = text.mappedBoundPoints
        // mappedBoundPoints alternates x and y, so even indices are x values checked against the
        // width and odd ones are y values checked against the height.
        assertTrue(points.filterIndexed { i, _ -> i % 2 == 0 }.all { it in 0f..canvas.width.toFloat() })
        assertTrue(points.filterIndexed { i, _ -> i % 2 == 1 }.all { it in 0f..canvas.height.toFloat() })
    }

    @Test
    fun editsASlotsPhotoInThePhotoEditorAndGetsItBack() {
        val editor = editor()
        editor.fillSlot()
        val before = editor.slot().drawable
        editor.slot().tap()
        // The tap opens a popup row of TextViews; the one labelled Edit starts the photo editor
        // for a result.
        val row = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.view.ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text == "Edit" }.performClick()
        val edit = shadowOf(editor).nextStartedActivityForResult
        assertEquals(405, edit.requestCode)
        assertTrue(edit.intent.getBooleanExtra(Constant.TYPE, false))
        // POS carries the slot's index, 0 for the template's only slot.
        assertEquals(0, edit.intent.getIntExtra(Constant.POS, -1))
        val photoEditor = Robolectric.buildActivity(PhotoEditingKotlinActivity::class.java, edit.intent).setup().get()
        waitFor("the photo and its blurred background in the photo editor") {
            listOf(R.id.ivImageBackground, R.id.ivBlur).all { photoEditor.findViewById<ImageView>(it).drawable is BitmapDrawable }
        }
        idle() // laid out and drawn, as the user sees it before tapping save
        photoEditor.findViewById<View>(R.id.imageButton_share).performClick()
        idle()
        // Saving finishes the photo editor with a result, which is handed back to the editor as
        // RESULT_OK for the same request intent.
        assertTrue(photoEditor.isFinishing)
        val back = shadowOf(photoEditor).resultIntent
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_OK, back)
        // The drawable must be a new BitmapDrawable, not the one shown before editing, so a slot
        // left unchanged would time out here.
        waitFor("the edited photo") { editor.slot().drawable.let { it is BitmapDrawable && it !== before } }
        assertTrue(near(Color.GREEN, editor.export().at(0.5, 0.6)))
    }

    @Test
    fun addsAndStylesText() {
        val editor = editor()
        editor.fillSlot()
        editor.menu("Text")
        val dialog = ShadowDialog.getLatestDialog() as BubbleInputDialog
        dialog.editText.setText("Hello")
        (dialog.editText.parent as android.view.ViewGroup).getChildAt(1).performClick()
        val stickers = editor.findViewById<StickerView>(R.id.sticker_view)
        assertEquals(listOf("Birthday 2", "Hello"), stickers.allTextSticker.map { it.text })
        editor.findViewById<RecyclerView>(R.id.rvTextMenu).findViewHolderForAdapterPosition(2)!!.itemView.performClick() // Color
        editor.findViewById<Gallery>(R.id.gallaryTextColor).pick(5)
        // currentSticker is the newly added Hello text, so the colour lands on it and not on
        // Birthday 2.
        assertEquals(color(5), (stickers.currentSticker as TextSticker).textColor)
        val inked = { c: Int -> Color.red(c) < 60 && Color.green(c) < 200 } // indigo on the green photo
        // More than five inked pixels in the middle band show the coloured text reached the
        // export.
        assertTrue(editor.export().count(0.2..0.8, inked) > 5)
    }

    /**
     * Down, a move by dx and up over 100 ms, all at the same y, so only the x position should
     * change.
     */
    private fun View.drag(fromX: Float, fromY: Float, dx: Float) {
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, fromX + dx, fromY, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, fromX + dx, fromY, 0))
        idle()
    }

    @Test
    fun lockedTextsAndStickersStayPut() {
        val editor = editor()
        val stickers = editor.findViewById<StickerView>(R.id.sticker_view)
        val text = stickers.allTextSticker.single()
        // Point 0 is the text's mapped left x, read again after each drag.
        val x = { text.mappedBoundPoints[0] }
        val start = x()
        editor.menu("Lock")
        // Starts 5 px inside the text's top-left corner so the touch lands on the sticker; while
        // locked, x must stay within 0.1 px.
        stickers.drag(x() + 5, text.mappedBoundPoints[1] + 5, 20f)
        assertEquals(start, x(), 0.1f)
        editor.menu("Unlock")
        stickers.drag(x() + 5, text.mappedBoundPoints[1] + 5, 20f)
        // Unlocked, the 20 px drag moves the text by 20, with 0.5 px allowed for rounding.
        assertEquals(start + 20, x(), 0.5f)
    }

    @Test
    fun backgroundColourFillsTheTemplatesMask() {
        val editor = editor()
        editor.fillSlot()
        editor.menu("Background")
        // The Background entry shows relBackgroundView, whose gallery then picks colour 12.
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.relBackgroundView).visibility)
        editor.findViewById<Gallery>(R.id.gallaryBackgroundColor).pick(12)
        // (0.5, 0.15) lies in the template's mask, which is filled with the chosen colour.
        assertTrue(near(color(12), editor.export().at(0.5, 0.15)))
    }

    @Test
    fun backClosesTheOpenPanelThenAsksBeforeLeaving() {
        val editor = editor()
        editor.menu("Text")
        // The text dialog is dismissed first so that the back presses reach the editor.
        ShadowDialog.getLatestDialog().dismiss()
        editor.onBackPressed()
        idle()
        // The first back press only hides the text panel and shows no leave sheet.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.relTextView).visibility)
        assertTrue(editor.supportFragmentManager.fragments.none { it is MyRoundedBottomSheet })
        editor.onBackPressed()
        idle()
        // The second back press shows exactly one MyRoundedBottomSheet, and its btnProject button
        // finishes the editor.
        val sheet = editor.supportFragmentManager.fragments.filterIsInstance<MyRoundedBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.btnProject).performClick()
        idle()
        assertTrue(editor.isFinishing)
    }
}
